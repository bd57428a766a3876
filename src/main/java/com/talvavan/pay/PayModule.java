package com.talvavan.pay;

import android.app.Activity;
import android.content.Intent;

import com.talvavan.pay.api.GsonHelper;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.model.PayOrderModel;

/**
 * The pay module's entry: its start-up, and the reading of the pay screen's result.
 */
public class PayModule {

    /** The request code the pay screen is started with. */
    public static final int REQUEST_CODE = 0x7a41;

    /** Starts the pay module: the server (sandbox or not), the API keys and the feedback handler. */
    public static void init(boolean sandbox, String accessKey, String secretKey, FeedbackHelper feedbackHelper) {
        PayApi.setSandbox(sandbox);
        PayApi.setAccessKey(accessKey);
        PayApi.setSecretKey(secretKey);
        PayAppChecker.setFeedbackHelper(feedbackHelper);
    }

    /**
     * Reads the pay screen's result: a paid order goes to {@code listener.onPaid}, anything else it
     * returns to {@code listener.onUnpaid}. Results of other requests are left alone.
     */
    public static void handleResult(int requestCode, int resultCode, Intent data, PayResultListener listener) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        PayOrderModel order = null;
        int status = 0;
        if (resultCode == Activity.RESULT_OK && data != null) {
            order = GsonHelper.fromJson(data.getStringExtra("pay_order_data"), PayOrderModel.class);
            status = data.getIntExtra("pay_status", 0);
        }
        if (status == 2 && order != null) {
            listener.onPaid(order);
        } else {
            listener.onUnpaid(order);
        }
    }
}
