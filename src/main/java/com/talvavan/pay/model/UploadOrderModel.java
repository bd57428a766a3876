/*
 * A body with setters only: it is filled field by field, then Gson writes it out as JSON with
 * snake_case keys. It carries one order: its id, module and products, the person as a RecordModel,
 * the amount, currency and status, the subject and description, two timestamps and the
 * installation id. setProduct and setProducts both write products, so whichever runs last wins.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * An old paid order uploaded to the pay server.
 */
public class UploadOrderModel {
    @SerializedName("order_id")
    private String orderId;
    private String module;
    /**
     * Written as a JSON array of objects, each with an id and its parameters.
     */
    private List<PayParams.Products> products;
    @SerializedName("entity_name")
    private String entityName;
    @SerializedName("entity_attributes")
    private RecordModel entityAttributes;
    private float amount;
    private String currency;
    @SerializedName("pay_status")
    private String payStatus;
    private String subject;
    private String description;
    /**
     * Both timestamps are plain strings sent as given; no format is enforced here.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("paid_at")
    private String paidAt;
    @SerializedName("installation_id")
    private String installationId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setProduct(PayParams.Products product) {
        // Wraps a single product in an immutable one-element list, so adding to the list
        // afterwards throws UnsupportedOperationException.
        products = Collections.singletonList(product);
    }

    public void setProducts(List<PayParams.Products> products) {
        this.products = products;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityAttributes(RecordModel entityAttributes) {
        this.entityAttributes = entityAttributes;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPaidAt(String paidAt) {
        this.paidAt = paidAt;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }
}
