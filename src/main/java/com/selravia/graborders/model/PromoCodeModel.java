/*
 * Carries one promo between the push handler and DAO. The handler fills it through the
 * seven-argument constructor, while DAO builds it from database rows with the no-argument
 * constructor and setters. Every field is a string, including the dates, the discount and the read
 * flag.
 */
package com.selravia.graborders.model;

public class PromoCodeModel {

    /**
     * read holds "0" while unread and "1" once DAO marks promos read. promoPercentage is stored in
     * the promoDiscount column, and promoEndDate is filled from the promoToDate payload key.
     */
    String promoID,promoCode,promoStartDate,promoEndDate,promoPercentage,deleteStatus,read;

    public PromoCodeModel() {
    }

    public PromoCodeModel(String promoID, String promoCode, String promoStartDate, String promoEndDate, String promoPercentage, String deleteStatus, String read) {
        this.promoID = promoID;
        this.promoCode = promoCode;
        this.promoStartDate = promoStartDate;
        this.promoEndDate = promoEndDate;
        this.promoPercentage = promoPercentage;
        this.deleteStatus = deleteStatus;
        this.read = read;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getPromoEndDate() {
        return promoEndDate;
    }

    public void setPromoEndDate(String promoEndDate) {
        this.promoEndDate = promoEndDate;
    }

    public String getPromoID() {
        return promoID;
    }

    public void setPromoID(String promoID) {
        this.promoID = promoID;
    }

    public String getPromoPercentage() {
        return promoPercentage;
    }

    public void setPromoPercentage(String promoPercentage) {
        this.promoPercentage = promoPercentage;
    }


    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getPromoStartDate() {
        return promoStartDate;
    }

    public void setPromoStartDate(String promoStartDate) {
        this.promoStartDate = promoStartDate;
    }

    public String getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(String deleteStatus) {
        this.deleteStatus = deleteStatus;
    }
}
