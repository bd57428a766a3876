/*
 * Builds drawables in code: a filled box with a 1-pixel border and rounded corners, and a selector
 * that swaps in a second drawable while pressed.
 */
package oms.mmc.app.baziyunshi.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    public static GradientDrawable createRoundedBox(int fillColor, int strokeColor, int cornerPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColor(fillColor);
        drawable.setStroke(1, strokeColor);
        drawable.setCornerRadius(cornerPx);
        return drawable;
    }

    public static StateListDrawable createPressedSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // A state list uses the first entry whose states all match. The pressed entry must
        // therefore come before the plain enabled one, and the empty set goes last to catch
        // disabled views.
        selector.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        selector.addState(new int[]{android.R.attr.state_enabled}, normal);
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
