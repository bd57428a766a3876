package oms.mmc.widget.graphics.chart;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's graphics library: the surface a chart draws on, its size, its
 * background, its shapes (drawn in the order added) and the parameters it was given.
 */
public class Board {

    private final int width;
    private final int height;
    private final Map<String, Object> extras;
    private final List<Shape> shapes = new ArrayList<>();
    private int backgroundColor;

    public Board(int width, int height, Map<String, Object> extras) {
        this.width = width;
        this.height = height;
        this.extras = extras;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void addShape(Shape shape) {
        shapes.add(shape);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public int getExtra(String key, int defaultValue) {
        Object value = extras.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        for (Shape shape : shapes) {
            shape.draw(canvas);
        }
    }
}
