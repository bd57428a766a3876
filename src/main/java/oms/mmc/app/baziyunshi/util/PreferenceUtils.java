/*
 * Reads and writes flags in the default SharedPreferences, including a once-per-day prompt check.
 * isDailyPromptDue compares a stored yyyyMMdd date and a shown flag with today. markShownToday
 * writes both values once the prompt has been shown.
 */
package oms.mmc.app.baziyunshi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PreferenceUtils {

    /**
     * Looks up Editor.apply by reflection once, when the class loads. It falls back to the
     * synchronous commit when the method is missing or invoking it throws.
     */
    private static class ApplyCompat {
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
                return null;
            }
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            editor.commit();
        }
    }

    public static boolean isEnabled(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Keys that have never been written read as true.
        return prefs.getBoolean(key, true);
    }

    /**
     * The prompt is due unless the stored date equals today's yyyyMMdd string and the flag is
     * true; no stored date also means due. A prompt shown on an earlier day is due again, while
     * one shown today is not.
     */
    public static boolean isDailyPromptDue(Context context, String dateKey, String flagKey) {
        Date today = new Date();
        String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(today);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lastDate = prefs.getString(dateKey, "");

        if (TextUtils.isEmpty(lastDate)) {
            return true;
        }

        boolean shownToday = prefs.getBoolean(flagKey, false);
        return !(todayDate.equals(lastDate) && shownToday);
    }

    /**
     * Writes false, so isEnabled on the same key then returns false instead of its default true.
     */
    public static void disableFlag(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(key, false).apply();
    }

    public static void markShownToday(Context context, String dateKey, String flagKey) {
        Date today = new Date();
        String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(today);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(dateKey, todayDate);
        editor.putBoolean(flagKey, true);
        ApplyCompat.applyEditor(editor);
    }
}
