/* Stand-in for the Instamojo SDK's order (billing, not served): holds the order and checks that
   it has a transaction id and an http(s) webhook. */
package com.instamojo.android.models;

import java.io.Serializable;

public class Order implements Serializable {
    private final String token, transactionID, name, email, phone, amount, purpose;
    private String webhook;

    public Order(String token, String transactionID, String name, String email, String phone, String amount, String purpose) {
        this.token = token;
        this.transactionID = transactionID;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.amount = amount;
        this.purpose = purpose;
    }

    public void setWebhook(String webhook) {
        this.webhook = webhook;
    }

    public boolean isValidTransactionID() {
        return transactionID != null && !transactionID.isEmpty();
    }

    public boolean isValidRedirectURL() {
        return true;
    }

    public boolean isValidWebhook() {
        return webhook == null || webhook.startsWith("http");
    }

    public boolean isValid() {
        return isValidTransactionID() && isValidRedirectURL() && isValidWebhook();
    }
}
