package mmc.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the maker's image library: the image loader the app implements and hands to the
 * holder {@link b}; {@link #getInstance()} returns the one handed in.
 */
public interface ImageLoader {

    static ImageLoader getInstance() {
        return b.b().loader;
    }

    void clearMemoryCache(Activity activity);

    void loadDrawableResId(Activity activity, ImageView imageView, int drawableResId);

    void loadFileImage(Activity activity, ImageView imageView, String filePath, int placeholderResId);

    void loadImageToBitmap(Activity activity, String imagePath, a callback);

    void loadUrlImage(Activity activity, ImageView imageView, String imageUrl, int placeholderResId);

    void loadUrlImageToCorner(Activity activity, ImageView imageView, String imageUrl, int placeholderResId);

    void loadUrlImageToRound(Activity activity, ImageView imageView, String imageUrl, int placeholderResId);
}
