package oms.mmc.widget.graphics.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Stand-in for the maker's graphics library: a bitmap centred on a point.
 */
public class BitmapShape extends Shape {

    private final Bitmap bitmap;
    private float x;
    private float y;

    public BitmapShape(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    protected void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
    }
}
