package com.talvavan.pay.model;

/**
 * A person's record uploaded from the old local store: the entity name and the record as JSON.
 */
public class UpLoadRecordModel {
    private String entityName;
    private String record;

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
