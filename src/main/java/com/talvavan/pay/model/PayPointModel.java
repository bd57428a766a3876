package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * The products to pay for, as the pay server prices them.
 */
public class PayPointModel {
    private String name;
    private float amount;
    @SerializedName("origin_amount")
    private float originAmount;
    /** ISO code, such as CNY. */
    private String currency;
    @SerializedName("price_adjustment")
    private boolean priceAdjustment;
    /** End of the price adjustment, yyyy-MM-dd HH:mm:ss. */
    @SerializedName("price_adjustment_e")
    private String priceAdjustmentE;

    public String getName() {
        return name;
    }

    public float getAmount() {
        return amount;
    }

    public float getOriginAmount() {
        return originAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isPriceAdjustment() {
        return priceAdjustment;
    }

    public String getPriceAdjustmentE() {
        return priceAdjustmentE;
    }
}
