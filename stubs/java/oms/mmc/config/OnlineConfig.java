package oms.mmc.config;

import android.content.Context;

/**
 * Stand-in for the maker's online parameters, which its library fetches from the maker's server.
 * Here they are local: the preferences file "online_config", which a run sets; a key that is not
 * there gives the default.
 */
public class OnlineConfig {

    private static final OnlineConfig INSTANCE = new OnlineConfig();

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    public String getValue(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
