package oms.mmc.app.baziyunshi.b;

/**
 * 支付结果回调，成功失败都回调
 */
public interface PayCallback {

    /**
     * 购买成功
     *
     * @param orderId 订单ID
     */
    void onPaySucceed(String orderId);

    /**
     * 购买失败
     */
    void onPayFailed();
}
