package oms.mmc.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the maker's user utilities: sharing through the system share sheet, a picture
 * through the app's FileProvider; the user's stored values (preferences file "mmc_user_state");
 * rating and other apps' pages, opened in a market app (a store that can't be had: the intent is
 * all); no sign-in (the maker's account service is not rebuilt), so the login type is always 0.
 */
public final class UserState {

    private UserState() {
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("mmc_user_state", Context.MODE_PRIVATE).getString(key, null);
    }

    public static int getLoginType(Context context) {
        return 0;
    }

    public static boolean isLoggedIn(Context context) {
        return false;
    }

    /** Sign-in is the maker's account service, not rebuilt: nothing opens. */
    public static void login(Context context) {
    }

    public static void rateApp(Context context) {
        openMarket(context, context.getPackageName());
    }

    /** The Google Play page, for the GM build. */
    public static void rateAppInMarket(Context context) {
        openGooglePlay(context, context.getPackageName());
    }

    /** An app's page in the phone's market app. */
    public static void openMarket(Context context, String packageName) {
        open(context, "market://details?id=" + packageName);
    }

    public static void openGooglePlay(Context context, String packageName) {
        open(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    private static void open(Context context, String page) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        if (!(context instanceof android.app.Activity)) {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(market);
    }

    public static void share(Context context, String appName, String title, String message) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, message);
        startChooser(context, send, appName);
    }

    public static void share(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality,
                             String appName, String title, String message) {
        File file = new File(context.getCacheDir(), "share." + format.name().toLowerCase());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            share(context, appName, title, message);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, message)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, send, appName);
    }

    private static void startChooser(Context context, Intent send, String chooserTitle) {
        Intent chooser = Intent.createChooser(send, chooserTitle);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
