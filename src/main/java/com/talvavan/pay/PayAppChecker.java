package com.talvavan.pay;

import android.app.Activity;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The pay module's helpers: birthdays as yyyyMMddHHmm in the device's time zone, and the checks
 * made before a result is handed back.
 */
public class PayAppChecker {

    private static final String BIRTHDAY_PATTERN = "yyyyMMddHHmm";

    private static c feedbackHelper;

    static void setFeedbackHelper(c helper) {
        feedbackHelper = helper;
    }

    public static c getFeedbackHelper() {
        return feedbackHelper;
    }

    /** True when the context is an activity that is going away, so its results are dropped. */
    public static boolean check(Context context) {
        return context instanceof Activity && isActivityFinishing((Activity) context);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /** The device's time zone as its offset from GMT in whole hours. */
    public static int getTimezone() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    public static String formatBirthday(long millis) {
        return new SimpleDateFormat(BIRTHDAY_PATTERN, Locale.US).format(millis);
    }

    /** The millis of a birthday written by {@link #formatBirthday}, or 0 when it can't be read. */
    public static long parseTime(String birthday) {
        return parseTime(BIRTHDAY_PATTERN, birthday);
    }

    public static long parseTime(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
