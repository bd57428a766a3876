package oms.mmc.util;

import android.content.Context;

import oms.mmc.config.OnlineConfig;

/**
 * Stand-in for the maker's online-parameter reader. The maker's library fetches the parameters
 * from its server when the app starts; here they are local ({@link OnlineConfig}), so there is
 * nothing to fetch.
 */
public final class ConfigReader {

    private ConfigReader() {
    }

    public static void load(Context context) {
    }

    /** The value of an online parameter, or "" when it has none. */
    public static String readConfig(Context context, String key) {
        return OnlineConfig.getInstance().getValue(context, key, "");
    }

    /** An online entry that opens a page: its title, address and switch. */
    public static class ConfigItem {
        public String title;
        public String url;
        public boolean isOpen;
    }
}
