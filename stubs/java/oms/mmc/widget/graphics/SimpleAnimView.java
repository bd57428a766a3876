package oms.mmc.widget.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import oms.mmc.widget.graphics.draw.DrawManager;

/**
 * Stand-in for the maker's graphics library: a view that draws the chart its DrawManager holds.
 */
public class SimpleAnimView extends View {

    private final DrawManager drawManager = new DrawManager(this);

    public SimpleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawManager getDrawManager() {
        return drawManager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawManager.draw(canvas);
    }
}
