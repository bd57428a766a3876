package com.talvavan.pay;

import com.talvavan.pay.model.PayOrderModel;

/**
 * The outcome of the pay screen: the paid order, or an order left unpaid (null when the screen
 * gave none).
 */
public interface PayResultListener {

    void onPaid(PayOrderModel order);

    void onUnpaid(PayOrderModel order);
}
