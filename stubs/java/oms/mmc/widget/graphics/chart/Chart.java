package oms.mmc.widget.graphics.chart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's graphics library: a drawing made of shapes and layers on a board. It
 * is created once its board has a size.
 */
public abstract class Chart {

    private final List<Layer> layers = new ArrayList<>();
    private Context context;
    private Board board;

    /** Gives the chart its board and lets it build itself. */
    public void create(Context context, Board board) {
        this.context = context;
        this.board = board;
        onCreate();
    }

    protected void onCreate() {
    }

    public Board getBoard() {
        return board;
    }

    public Context getContext() {
        return context;
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
        layer.onCreate();
    }

    /** Updates the layers before a frame is drawn. */
    public void update() {
        for (Layer layer : layers) {
            layer.onUpdate();
        }
    }
}
