package com.talvavan.pay.model;

/**
 * A way to pay: its id, its mark (alipay_app, wechat_app, wechat_h5) and its name.
 */
public class PayChannelModel {
    private String id;
    private String mark;
    private String name;

    public String getId() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }
}
