package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import oms.mmc.widget.wheel.ArrayWheelAdapter;

/**
 * Stand-in for the maker's wheel widget, on the platform's NumberPicker: one item of an adapter
 * chosen by scrolling; the current item is its index.
 */
public class WheelView extends NumberPicker {

    public interface OnScrollListener {
        void onScrollStarted(WheelView wheel);

        void onScrollFinished(WheelView wheel);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        String[] texts = adapter.getItemTexts();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public void addScrollListener(final OnScrollListener listener) {
        setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    listener.onScrollFinished(WheelView.this);
                } else {
                    listener.onScrollStarted(WheelView.this);
                }
            }
        });
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
