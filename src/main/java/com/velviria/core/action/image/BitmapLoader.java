/*
 * Fetches an image through Glide and blocks the calling thread until it is decoded; any failure
 * gives null.
 */
package com.velviria.core.action.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

/**
 * 同步加载网络图片，不能在主线程调用
 */
public class BitmapLoader {
    private final Context context;

    public BitmapLoader(Context context) {
        // Keeps the application context, so Glide ties these requests to the app's lifetime
        // instead of one screen's.
        this.context = context.getApplicationContext();
    }

    /**
     * @return the image, or null when it can't be loaded.
     */
    public Bitmap loadBitmap(String url) {
        try {
            // get() waits for the load to finish; its exceptions, interruption included, are
            // turned into null.
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
