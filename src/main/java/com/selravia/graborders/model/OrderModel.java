/*
 * An immutable record of one order that CallServices builds from each order history row; the total
 * and date stay the strings the backend sent.
 */
package com.selravia.graborders.model;

/**
 * One past order as the order history shows it.
 */
public class OrderModel {

    /**
     * No setters, so these values are fixed at construction.
     */
    String orderID, orderAddress, orderTotal, orderDate;

    public OrderModel(String orderID, String orderAddress, String orderTotal, String orderDate) {
        this.orderID = orderID;
        this.orderAddress = orderAddress;
        this.orderTotal = orderTotal;
        this.orderDate = orderDate;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public String getOrderDate() {
        return orderDate;
    }
}
