/*
 * Stores counters and ids in two places. A private "dade_data" preferences file holds the upload
 * records and the default person id and is written with commit. The default SharedPreferences hold
 * type-dispatched values and launch counters and are written with apply. checkUploadInterval
 * compares a last upload time with BaziConstants.requestTimeoutMillis and records the outcome
 * under a key the caller supplies.
 */
package oms.mmc.app.baziyunshi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

import oms.mmc.app.baziyunshi.constants.BaziConstants;

public class PrefsHelper {

    public static int getOrderUploadRecord(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dade_data",
                Context.MODE_PRIVATE);
        return preferences.getInt("order_upload_record", 0);
    }

    /**
     * Returns 0 when there is no last time, 1 when at least requestTimeoutMillis has passed (also
     * storing true under prefKey in the default preferences), and 2 when less time has passed. If
     * the timeout were 1000 ms, a last time 1500 ms ago would give 1 and one 400 ms ago would give
     * 2.
     */
    public static int checkUploadInterval(Context context, Date lastUploadTime, String prefKey) {
        if (lastUploadTime != null) {
            Date now = new Date();
            if (now.getTime() - lastUploadTime.getTime() >= BaziConstants.requestTimeoutMillis) {
                putPreference(context, prefKey, true);
                return 1;
            }
            return 2;
        }
        return 0;
    }

    public static void setOrderUploadRecord(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences("dade_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("order_upload_record", value);
        // commit writes to disk before returning, unlike the apply used by putPreference.
        editor.commit();
    }

    public static void setDefaultPersonId(Context context, String personId) {
        SharedPreferences preferences = context.getSharedPreferences("dade_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("default_person_id", personId);
        editor.commit();
    }

    /**
     * Chooses the typed putter from the value's runtime class. Any other type is stored as its
     * toString text, so it reads back only as a String.
     */
    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }

        editor.apply();
    }

    public static int getRecordUploadRecord(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dade_data",
                Context.MODE_PRIVATE);
        return preferences.getInt("record_upload_record", 0);
    }

    /**
     * Picks the typed getter from the default value's class, so the default's type must match the
     * stored type. A default of any other type, including null, returns null.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        }

        return null;
    }

    public static void setRecordUploadRecord(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences("dade_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("record_upload_record", value);
        editor.commit();
    }

    public static String getDefaultPersonId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dade_data",
                Context.MODE_PRIVATE);
        // Returns null when no default person has been set.
        return preferences.getString("default_person_id", null);
    }

    /**
     * Counts up to 2 and then stops: 0 becomes 1, 1 becomes 2, and at 2 nothing is written. The
     * other two counters below follow the same cap.
     */
    public static void incrementLaunchCount(Context context) {
        // The Integer default makes getPreference return an Integer, which the cast depends on.
        int launchCount = (Integer) getPreference(context, "bazi_launch_bazi_key_count", 0);
        if (launchCount < 2) {
            launchCount++;
            putPreference(context, "bazi_launch_bazi_key_count", launchCount);
        }
    }

    public static int getLaunchCount(Context context) {
        return (Integer) getPreference(context, "bazi_launch_bazi_key_count", 0);
    }

    public static void incrementMarriageLaunchCount(Context context) {
        int count = (Integer) getPreference(context, "bazi_launch_bazi_key_count_hunyin", 0);
        if (count < 2) {
            count++;
            putPreference(context, "bazi_launch_bazi_key_count_hunyin", count);
        }
    }

    public static void incrementDailyLaunchCount(Context context) {
        int count = (Integer) getPreference(context, "bazi_launch_bazi_key_count_jinriyuncheng", 0);
        if (count < 2) {
            count++;
            putPreference(context, "bazi_launch_bazi_key_count_jinriyuncheng", count);
        }
    }

    public static int getDailyLaunchCount(Context context) {
        return (Integer) getPreference(context, "bazi_launch_bazi_key_count_jinriyuncheng", 0);
    }
}
