package oms.mmc.app.baziyunshi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.request.a.f;
import com.bumptech.glide.request.b.b;
import com.bumptech.glide.request.e;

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
        c_2.a(activity).a(Integer.valueOf(drawableResId)).a(imageView);
    }

    @Override
    public void loadFileImage(Activity activity, ImageView imageView, String filePath, int placeholderResId) {
        c_2.a(activity).a(new File(filePath)).a(imageView);
    }

    @Override
    public void loadImageToBitmap(Activity activity, String imagePath, final a callback) {
        final a mCallback = callback;
        c_2.a(activity).f().a(imagePath).a(new f<Bitmap>() {
            @Override
            public void a(Bitmap resource, b<? super Bitmap> transition) {
                if(mCallback != null) mCallback.a(resource);
            }

            @Override
            public void c(Drawable placeholder) {
                if(mCallback != null) mCallback.a();
            }
        });
    }

    @Override
    public void loadUrlImage(Activity activity, ImageView imageView, String imageUrl, int placeholderResId) {
        e requestOptions = new e()
                .a(placeholderResId)
                .b(placeholderResId);

        c_2.a(activity).a(imageUrl).a(requestOptions).a(imageView);
    }

    @Override
    public void loadUrlImageToCorner(Activity activity, ImageView imageView, String imageUrl, int placeholderResId) {


    }

    @Override
    public void loadUrlImageToRound(Activity activity, ImageView imageView, String imageUrl, int placeholderResId) {

    }
}
