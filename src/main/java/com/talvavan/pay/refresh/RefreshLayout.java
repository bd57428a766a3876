/*
 * Adds no behaviour of its own to SwipeRefreshLayout and only offers the constructor that XML
 * layout inflation calls.
 */
package com.talvavan.pay.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pay module's pull-to-refresh container.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
