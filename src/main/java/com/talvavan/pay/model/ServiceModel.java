package com.talvavan.pay.model;

import com.google.gson.JsonObject;

/**
 * A service that a paid order unlocks: its name and its parameters (such as the year).
 */
public class ServiceModel {
    private String name;
    private JsonObject params;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }
}
