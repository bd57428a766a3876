package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

/**
 * A service a person bought: the person (uid), the order, the service's name and its parameters
 * as JSON, such as {"year":"2019"}.
 */
public class OrderWrapper {
    private String uid;
    private String orderId;
    private String service;
    private String extendInfo;

    public OrderWrapper(String uid, String orderId, String service, String extendInfo) {
        this.uid = uid;
        this.orderId = orderId;
        this.service = service;
        this.extendInfo = extendInfo;
    }

    public String getUid() {
        return uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getService() {
        return service;
    }

    public String getExtendInfo() {
        return extendInfo;
    }
}
