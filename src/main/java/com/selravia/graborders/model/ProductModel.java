/*
 * An immutable product record that ProductFragment builds from each product table row and passes
 * to the card adapter; the price stays text, as it is stored.
 */
package com.selravia.graborders.model;

/**
 * One product card's fields as strings.
 */
public class ProductModel {

    String productId, productName, productPrice, productImage;

    /**
     * Argument order is id, name, price, image, matching the order of the cursor reads in
     * ProductFragment.
     */
    public ProductModel(String productId, String productName, String productPrice, String productImage) {
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.productImage = productImage;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductImage() {
        return productImage;
    }
}
