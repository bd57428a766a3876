/*
 * Read by Gson from the server's order JSON, where the key id fills orderId. isPay turns the
 * status text into a flag.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * An order on the pay server.
 */
public class PayOrderModel {
    @SerializedName("id")
    private String orderId;
    private String subject;
    private float amount;
    private String currency;
    /** "paid" once paid. */
    @SerializedName("pay_status")
    private String payStatus;

    public String getOrderId() {
        return orderId;
    }

    public String getSubject() {
        return subject;
    }

    public float getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isPay() {
        // The constant comes first, so a missing status gives false instead of an exception. Any
        // other text also gives false.
        return "paid".equals(payStatus);
    }
}
