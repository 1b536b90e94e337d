/*
 * Holds one tax entry's description and amount as strings, which DAO writes to and reads from the
 * tax table.
 */
package com.selravia.graborders.model;

public class TaxModel {

    private String taxDesc, taxAmount;


    public String getTaxDesc() {
        return taxDesc;
    }

    public void setTaxDesc(String taxDesc) {
        this.taxDesc = taxDesc;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }
}
