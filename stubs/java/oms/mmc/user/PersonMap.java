package oms.mmc.user;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Stand-in for the maker's person library: a person of the old local store, his values by key
 * (name, gender with 1 for male, birth time in millis, flags).
 */
public class PersonMap {

    private final JSONObject values;

    PersonMap(JSONObject values) {
        this.values = values;
    }

    public String getName() {
        return values.optString("name");
    }

    public int getGender() {
        return values.optInt("gender");
    }

    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(values.optLong("time"));
        return calendar;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return values.optBoolean(key, defaultValue);
    }
}
