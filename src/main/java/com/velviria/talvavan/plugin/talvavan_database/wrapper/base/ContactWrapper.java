/*
 * A contact as the rest of the app sees it, without the database id. ContactConverter maps it to
 * and from ContactEntity, and contactId becomes the entity's uid. The constructor does not set
 * orders, so it stays null until setOrders is called.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

import java.util.List;

/**
 * A person and, when read with them, his orders.
 */
public class ContactWrapper {
    /**
     * Stored as ContactEntity's uid, which the table keeps unique.
     */
    private String contactId;
    private String name;
    /** 1 male, 0 female. */
    private int gender;
    /** yyyyMMddHHmm. */
    private String birthday;
    private boolean defaultHour;
    /**
     * Null unless setOrders was called, so a contact read on its own has no list rather than an
     * empty one.
     */
    private List<OrderWrapper> orders;

    public ContactWrapper(String contactId, String name, int gender, String birthday, boolean defaultHour) {
        this.contactId = contactId;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.defaultHour = defaultHour;
    }

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    /** True when the birth hour is unknown. */
    public boolean defaultHour() {
        return defaultHour;
    }

    public List<OrderWrapper> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderWrapper> orders) {
        this.orders = orders;
    }
}
