package mmc.image;

import android.graphics.Bitmap;

/**
 * Stand-in for the maker's image library: the callback of a load into a bitmap, {@code a(Bitmap)}
 * with the bitmap, {@code a()} when the load failed.
 */
public interface a {

    void a(Bitmap bitmap);

    void a();
}
