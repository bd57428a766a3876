package oms.mmc.io;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's resource loader: a data source is a folder of the app's assets named by
 * {@code baseName}, and its entries are the files in it.
 */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    public static InputStream openStream(Context context, String baseName, String entryName)
            throws IOException, Resources.NotFoundException {
        return context.getAssets().open(baseName + "/" + entryName);
    }
}
