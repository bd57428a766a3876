package oms.mmc.util;

import android.content.Context;

/**
 * Stand-in for the maker's online-parameter reader. The maker's library fetches the parameters
 * from its server when the app starts; here they are local, so there is nothing to fetch.
 */
public final class ConfigReader {

    private ConfigReader() {
    }

    public static void load(Context context) {
    }
}
