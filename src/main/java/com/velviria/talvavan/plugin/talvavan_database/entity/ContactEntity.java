/*
 * Row object for CONTACT_ENTITY. ContactEntityDao builds it from a cursor and binds its getters
 * back in column order. Only the id can change after construction, and the DAO sets it once an
 * insert returns the row id.
 */
package com.velviria.talvavan.plugin.talvavan_database.entity;

/**
 * A person whose orders are kept, one row per uid (the record id on the pay server).
 */
public class ContactEntity {
    /**
     * Null until the row is inserted, and hasKey relies on that.
     */
    private Long id;
    private String uid;
    private String name;
    private int gender;
    private String birthday;
    /**
     * Stored in the table as 1 or 0.
     */
    private boolean defaultHour;

    public ContactEntity(Long id, String uid, String name, int gender, String birthday, boolean defaultHour) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.defaultHour = defaultHour;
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

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean getDefaultHour() {
        return defaultHour;
    }
}
