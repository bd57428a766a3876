package oms.mmc.common;

import android.view.View;

/**
 * Stand-in for the maker's view helper: a click listener set on a view found in a layout.
 */
public final class ViewBinder {

    private ViewBinder() {
    }

    public static void bindClick(View root, int id, View.OnClickListener listener) {
        root.findViewById(id).setOnClickListener(listener);
    }
}
