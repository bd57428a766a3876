package oms.mmc.widget.wheel;

import android.content.Context;

/**
 * Stand-in for the maker's wheel widget: the items of a wheel. The stand-in wheel draws its rows
 * itself, so the row layout given here is not used.
 */
public class ArrayWheelAdapter<T> {

    final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public void setItemResource(int layoutId) {
    }

    public void setItemTextResource(int textViewId) {
    }

    public String[] getItemTexts() {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = String.valueOf(items[i]);
        }
        return texts;
    }
}
