/*
 * A Serializable set of everything a purchase needs. genPayParams builds it and startPay sends it
 * to PayActivity as a single intent extra. genPayParams fills the app, module, record, products,
 * channel, device id and coupon fields. The other fields stay null or false, and only the coupon
 * id and installation id have setters to change them afterwards. Any field added must also be
 * Serializable, or passing the params to the pay screen fails at runtime.
 */
package com.talvavan.pay.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.PayModule;
import com.talvavan.pay.api.GsonHelper;
import com.velviria.core.share.util.ChannelUtil;
import com.velviria.push.core.util.DeviceUtil;

import java.io.Serializable;
import java.util.List;

/**
 * What the pay screen is to sell: the app, the products (kept as JSON, since a JsonObject is not
 * Serializable), the person's record and the order's extras.
 */
public class PayParams implements Serializable {
    private String appId;
    private String module;
    private String recordId;
    private String productString;
    private String channel;
    private String entityName;
    /**
     * Typed Serializable so the whole object can still be written. getEntityAttributes returns it
     * as a plain Object.
     */
    private Serializable entityAttributes;
    private String userId;
    private String orderId;
    /**
     * A boxed Float, so it can be null where a float could not. Check it before unboxing.
     */
    private Float customAmount;
    private boolean useCoupon;
    private String couponAppId;
    private String couponRule;
    private String couponExtend;
    private String couponExtend2;
    private String couponId;
    private String installationId;
    private String subject;
    private String description;
    private String extendInfo;
    private String location;

    /**
     * The params of a purchase of the app's products for a record. The app has no sign-in, so the
     * device stands for the user whose coupons apply.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String recordId,
                                         List<Products> products) {
        PayParams params = new PayParams();
        params.appId = appId;
        params.module = module;
        params.recordId = recordId;
        // The products become a JSON string here, such as
        // [{"id":"p1","parameters":{"year":"2019"}}].
        params.productString = GsonHelper.toJson(products);
        params.channel = ChannelUtil.getChannel(context);
        params.userId = DeviceUtil.getUniqueId(context);
        // Coupons are on by default and looked up under the same app id as the purchase.
        params.useCoupon = true;
        params.couponAppId = appId;
        return params;
    }

    /** Opens the pay screen; its result comes back to the activity's onActivityResult. */
    public static void startPay(Activity activity, PayParams params) {
        // The key under which the pay screen reads the params back. PayActivity passes all of its
        // extras to its fragment as arguments.
        Intent intent = new Intent(activity, PayActivity.class).putExtra("com_velviria_pay_intent_params", params);
        // The fixed REQUEST_CODE lets PayModule.handleResult pick out this screen's result in the
        // caller's onActivityResult.
        activity.startActivityForResult(intent, PayModule.REQUEST_CODE);
    }

    public String getAppId() {
        return appId;
    }

    public String getModule() {
        return module;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getProductString() {
        return productString;
    }

    public String getChannel() {
        return channel;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object getEntityAttributes() {
        return entityAttributes;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public Float getCustomAmount() {
        return customAmount;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public String getCouponAppId() {
        return couponAppId;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public String getCouponExtend() {
        return couponExtend;
    }

    public String getCouponExtend2() {
        return couponExtend2;
    }

    public String getCouponId() {
        return couponId;
    }

    /**
     * couponId and installationId are the only fields that can change after genPayParams.
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getLocation() {
        return location;
    }

    /** A product to buy and its parameters, such as {"year":"2019"}. */
    public static class Products {
        private String id;
        /**
         * Products doesn't implement Serializable, so PayParams holds products only as the JSON
         * string in productString.
         */
        private JsonObject parameters;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public JsonObject getParameters() {
            return parameters;
        }

        public void setParameters(JsonObject parameters) {
            this.parameters = parameters;
        }
    }
}
