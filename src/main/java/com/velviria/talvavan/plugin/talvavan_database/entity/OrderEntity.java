package com.velviria.talvavan.plugin.talvavan_database.entity;

/**
 * A bought service of a person (uid): the order it came with, the service's name and its
 * parameters as JSON.
 */
public class OrderEntity {
    private Long id;
    private String uid;
    private String orderId;
    private String service;
    private String extendInfo;

    public OrderEntity(Long id, String uid, String orderId, String service, String extendInfo) {
        this.id = id;
        this.uid = uid;
        this.orderId = orderId;
        this.service = service;
        this.extendInfo = extendInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
