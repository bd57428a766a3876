/*
 * Loads a network image into an ImageView through Glide, which fetches in the background and ties
 * the request to the given context's lifecycle.
 */
package com.velviria.core.share.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载：经 Glide 把网络图片载入 ImageView
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        // Keeps the context exactly as given, so an Activity passed in bounds each request to that
        // screen.
        this.context = context;
    }

    public void load(String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
