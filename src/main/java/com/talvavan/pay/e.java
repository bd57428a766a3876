package com.talvavan.pay;

import com.talvavan.pay.model.PayOrderModel;

/**
 * The outcome of the pay screen: {@code a} the paid order, {@code b} an order left unpaid (or null
 * when the screen gave none).
 */
public interface e {

    void a(PayOrderModel order);

    void b(PayOrderModel order);
}
