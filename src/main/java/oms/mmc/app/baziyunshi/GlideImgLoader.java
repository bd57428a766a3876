/*
 * Implements the image library's ImageLoader with Glide; an instance is registered in
 * BaseApplication.initModules. Each request is started through Glide.with(activity), so it is
 * bound to that Activity. Three methods are left empty: clearing the memory cache, and the corner
 * and round URL loads.
 */
package oms.mmc.app.baziyunshi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import mmc.image.ImageLoader;
import mmc.image.a;

/**
 * 用Glide来加载图片
 */
public class GlideImgLoader implements ImageLoader {

    @Override
    public void clearMemoryCache(Activity activity) {
    }

    @Override
    public void loadDrawableResId(Activity activity, ImageView imageView, int drawableResId) {
        Glide.with(activity).load(drawableResId).into(imageView);
    }

    @Override
    public void loadFileImage(Activity activity, ImageView imageView, String filePath, int placeholderResId) {
        // The placeholder id is accepted but not applied here, unlike in loadUrlImage.
        Glide.with(activity).load(new File(filePath)).into(imageView);
    }

    @Override
    public void loadImageToBitmap(Activity activity, String imagePath, final a callback) {
        // The bitmap goes to the callback's one-argument method and a failure goes to its
        // no-argument one. With a null callback, the result is dropped.
        Glide.with(activity).asBitmap().load(imagePath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if(callback != null) callback.a(resource);
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                if(callback != null) callback.a();
            }
        });
    }

    @Override
    public void loadUrlImage(Activity activity, ImageView imageView, String imageUrl, int placeholderResId) {
        // The same resource serves as the placeholder while loading and as the image shown on
        // error.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderResId)
                .error(placeholderResId);

        Glide.with(activity).load(imageUrl).apply(requestOptions).into(imageView);
    }

    @Override
    public void loadUrlImageToCorner(Activity activity, ImageView imageView, String imageUrl, int placeholderResId) {


    }

    @Override
    public void loadUrlImageToRound(Activity activity, ImageView imageView, String imageUrl, int placeholderResId) {

    }
}
