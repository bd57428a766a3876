package oms.mmc.widget.graphics.chart;

/**
 * Stand-in for the maker's graphics library: a part of a chart, created when added and updated
 * each time the chart is drawn.
 */
public abstract class Layer {

    protected void onCreate() {
    }

    protected void onUpdate() {
    }
}
