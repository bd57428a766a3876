package oms.mmc.viewpaper.model;

import android.content.Context;

/**
 * Stand-in for the maker's guide library: which guides were shown, by key (preferences file
 * "mmc_guide").
 */
public final class GuideRecord {

    private GuideRecord() {
    }

    public static boolean isShown(Context context, String key) {
        return context.getSharedPreferences("mmc_guide", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void markShown(Context context, String key) {
        context.getSharedPreferences("mmc_guide", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }
}
