package com.talvavan.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The pay module's bridge to the pay channels (Alipay, WeChat), and its helpers: birthdays as
 * yyyyMMddHHmm in the device's time zone, and the checks made before a result is handed back.
 */
public class PayAppChecker {

    private static final String BIRTHDAY_PATTERN = "yyyyMMddHHmm";

    private static FeedbackHelper feedbackHelper;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean released;

    /**
     * Pays the charge with Alipay's SDK, off the main thread as the SDK asks; its result code
     * 9000 is paid, 6001 cancelled by the user, anything else failed.
     */
    public void payWithAlipay(final Activity activity, final String charge, final PayActionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(charge, true);
                final String status = result.get("resultStatus");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if ("9000".equals(status)) {
                            listener.onPaySuccess();
                        } else if ("6001".equals(status)) {
                            listener.onPayCancel();
                        } else {
                            listener.onPayFail();
                        }
                    }
                });
            }
        }).start();
    }

    /** WeChat's SDK is not part of this build, so a WeChat payment ends as cancelled. */
    public void payWithWechat(Activity activity, String charge, PayActionListener listener) {
        listener.onPayCancel();
    }

    public void payWithWechatH5(Activity activity, String charge, PayActionListener listener) {
        listener.onPayCancel();
    }

    /** Results that arrive after this are dropped. */
    public void release() {
        released = true;
    }

    public static boolean isWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Time left as HH:mm:ss. */
    public static String formatCountDown(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static void setFeedbackHelper(FeedbackHelper helper) {
        feedbackHelper = helper;
    }

    public static FeedbackHelper getFeedbackHelper() {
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
