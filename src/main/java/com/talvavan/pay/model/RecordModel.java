/*
 * Gson maps the record to and from JSON, with snake_case keys given by SerializedName. The boolean
 * setters store the server's words: setMale writes "male" or "female", setSolar writes "solar" or
 * "lunar", and setDefaultHour(boolean) writes "yes" or "no". The male_ and female_ fields hold a
 * second set of name, birthday, calendar, hour and timezone for each gender, beside the
 * single-person fields. Getters exist only for id, name, gender, birthday, default hour and
 * attributes.
 */
package com.talvavan.pay.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A person's record on the pay server: sent as the record's attributes, read back from the
 * key/value list under {@code attributes}.
 */
public class RecordModel {
    private String id;
    private String name;
    @SerializedName("family_name")
    private String familyName;
    /** "male" or "female". */
    private String gender;
    /** yyyyMMddHHmm. */
    private String birthday;
    /** "solar" or "lunar". */
    @SerializedName("calendar_type")
    private String calendarType;
    /**
     * An Integer rather than an int, so an unset zone stays null instead of 0, which is itself a
     * real offset.
     */
    private Integer timezone;
    /** "yes" when the birth hour is unknown. */
    @SerializedName("default_hour")
    private String defaultHour;
    private String relation;
    @SerializedName("male_name")
    private String maleName;
    @SerializedName("male_birthday")
    private String maleBirthday;
    @SerializedName("male_calendar_type")
    private String maleCalendarType;
    @SerializedName("male_default_hour")
    private String maleDefaultHour;
    @SerializedName("male_timezone")
    private Integer maleTimezone;
    @SerializedName("female_name")
    private String femaleName;
    @SerializedName("female_birthday")
    private String femaleBirthday;
    @SerializedName("female_calendar_type")
    private String femaleCalendarType;
    @SerializedName("female_default_hour")
    private String femaleDefaultHour;
    @SerializedName("female_timezone")
    private Integer femaleTimezone;
    /**
     * Has no setter, so only Gson fills it, from a response.
     */
    private JsonObject attributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * false gives "female". When PayEntry stores the contact, anything other than exactly "male"
     * is stored as 0.
     */
    public void setMale(boolean male) {
        gender = male ? "male" : "female";
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * PayAppChecker.formatBirthday writes this form, and PayAppChecker.parseTime reads it back,
     * returning 0 for text it can't parse.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    /**
     * false means lunar; there is no third value.
     */
    public void setSolar(boolean solar) {
        calendarType = solar ? "solar" : "lunar";
    }

    /**
     * Whole hours, the same unit PayAppChecker.getTimezone returns.
     */
    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public String getDefaultHour() {
        return defaultHour;
    }

    public void setDefaultHour(String defaultHour) {
        this.defaultHour = defaultHour;
    }

    /**
     * true becomes "yes", the only value PayEntry.startPay reads as true when it stores the
     * contact.
     */
    public void setDefaultHour(boolean defaultHour) {
        this.defaultHour = defaultHour ? "yes" : "no";
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setMaleName(String maleName) {
        this.maleName = maleName;
    }

    public void setMaleBirthday(String maleBirthday) {
        this.maleBirthday = maleBirthday;
    }

    public void setMaleCalendarType(String maleCalendarType) {
        this.maleCalendarType = maleCalendarType;
    }

    public void setMaleDefaultHour(String maleDefaultHour) {
        this.maleDefaultHour = maleDefaultHour;
    }

    public void setMaleTimezone(int maleTimezone) {
        this.maleTimezone = maleTimezone;
    }

    public void setFemaleName(String femaleName) {
        this.femaleName = femaleName;
    }

    public void setFemaleBirthday(String femaleBirthday) {
        this.femaleBirthday = femaleBirthday;
    }

    public void setFemaleCalendarType(String femaleCalendarType) {
        this.femaleCalendarType = femaleCalendarType;
    }

    public void setFemaleDefaultHour(String femaleDefaultHour) {
        this.femaleDefaultHour = femaleDefaultHour;
    }

    public void setFemaleTimezone(int femaleTimezone) {
        this.femaleTimezone = femaleTimezone;
    }

    public JsonObject getAttributes() {
        return attributes;
    }
}
