package oms.mmc.widget.graphics.draw;

import android.graphics.Canvas;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.widget.graphics.chart.Board;
import oms.mmc.widget.graphics.chart.Chart;

/**
 * Stand-in for the maker's graphics library: what a view draws, the chart and the parameters its
 * board is given.
 */
public class DrawManager {

    private final View view;
    private final Map<String, Object> params = new HashMap<>();
    private Chart chart;

    public DrawManager(View view) {
        this.view = view;
    }

    public void reset() {
        params.clear();
        chart = null;
        view.invalidate();
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public void setDrawer(Chart chart) {
        this.chart = chart;
        view.invalidate();
    }

    /** Draws the chart, creating it on a board of the view's size the first time. */
    public void draw(Canvas canvas) {
        if (chart == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (chart.getBoard() == null) {
            chart.create(view.getContext(), new Board(view.getWidth(), view.getHeight(), new HashMap<>(params)));
        }
        chart.update();
        chart.getBoard().draw(canvas);
    }
}
