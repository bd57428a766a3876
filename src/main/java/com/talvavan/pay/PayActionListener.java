package com.talvavan.pay;

/**
 * The outcome a pay channel reports, on the main thread.
 */
public interface PayActionListener {

    void onPaySuccess();

    void onPayFail();

    void onPayCancel();
}
