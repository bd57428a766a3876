package oms.mmc.app.baziyunshi.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class BitmapUtils {

    /**
     * Draws the view as it shows on screen into a new bitmap, for sharing. A ScrollView is drawn
     * whole, with the part scrolled out of sight.
     */
    public static Bitmap createViewBitmap(View view) {
        int height = view.getHeight();
        if (view instanceof ScrollView && ((ViewGroup) view).getChildCount() > 0) {
            height = ((ViewGroup) view).getChildAt(0).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, height),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
