/*
 * Filled by Gson from the server's coupon JSON, with snake_case keys mapped through
 * SerializedName. The class has only getters. A key missing from the JSON leaves its number at 0
 * and its string or scope at null.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * A coupon of the user: a fixed saving (random, save) or a discount in percent, usable from a
 * minimum price.
 */
public class CouponModel {
    private String type;
    private float save;
    @SerializedName("max_save")
    private float maxSave;
    private float discount;
    private String name;
    /**
     * Kept as the server's text; no date parsing happens here.
     */
    @SerializedName("expired_at")
    private String expiredAt;
    /**
     * Null when the JSON has no scope object, so check it before calling getAmount or getCouponId.
     */
    private ScopeModel scope;

    public String getType() {
        return type;
    }

    public float getSave() {
        return save;
    }

    public float getMaxSave() {
        return maxSave;
    }

    public float getDiscount() {
        return discount;
    }

    public String getName() {
        return name;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public ScopeModel getScope() {
        return scope;
    }

    /**
     * Matches the nested scope object, with coupon_id mapped to couponId.
     */
    public static class ScopeModel {
        private float amount;
        @SerializedName("coupon_id")
        private String couponId;

        public float getAmount() {
            return amount;
        }

        public String getCouponId() {
            return couponId;
        }
    }
}
