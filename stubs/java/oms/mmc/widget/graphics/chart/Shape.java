package oms.mmc.widget.graphics.chart;

import android.graphics.Canvas;

/**
 * Stand-in for the maker's graphics library: something drawn on a board.
 */
public abstract class Shape {

    protected abstract void draw(Canvas canvas);
}
