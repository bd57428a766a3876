/*
 * Time picker with two looping wheels, hours and minutes, filled from string-array resources.
 * Pressing confirm reads each wheel's selected index and passes both to the OnTimeSetListener. The
 * wheels are also exposed so callers can read or move them directly.
 */
package oms.mmc.app.baziyunshi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.widget.WheelView;
import oms.mmc.widget.wheel.ArrayWheelAdapter;

/**
 * 天时控件
 */
public class DayTimeView extends LinearLayout implements WheelView.OnScrollListener {
    private Button confirmButton;
    private Button cancelButton;

    private WheelView hourWheel;
    private WheelView minuteWheel;

    private ArrayWheelAdapter<String> hourAdapter;
    private ArrayWheelAdapter<String> minuteAdapter;

    private String[] hourValues;
    private String[] minuteValues;

    /**
     * Package-private; set through setOnTimeSetListener and read only when confirm is pressed.
     */
    OnTimeSetListener listener;

    public DayTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this view, so the findViewById lookups below search the inflated layout.
        inflate(context, R.layout.eightcharacters_time_layout_main, this);
        Resources resource = context.getResources();

        hourWheel = findViewById(R.id.time_hour);
        minuteWheel = findViewById(R.id.time_minute);
        confirmButton = findViewById(R.id.time_confirm_btn);
        cancelButton = findViewById(R.id.time_cancel_btn);

        confirmButton.setOnClickListener(confirmClickListener);

        hourValues = resource.getStringArray(R.array.eightcharacters_day_hour);
        minuteValues = resource.getStringArray(R.array.eightcharacters_day_minute);

        hourAdapter = new ArrayWheelAdapter<>(context, hourValues);
        minuteAdapter = new ArrayWheelAdapter<>(context, minuteValues);

        // Both wheels use the same item layout and text id, so their entries look alike.
        hourAdapter.setItemResource(R.layout.eightcharacters_time_layout_item);
        hourAdapter.setItemTextResource(R.id.date_text_time_item);

        minuteAdapter.setItemResource(R.layout.eightcharacters_time_layout_item);
        minuteAdapter.setItemTextResource(R.id.date_text_time_item);

        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.addScrollListener(this);
        // Cyclic wheels wrap from the last entry back to the first.
        hourWheel.setCyclic(true);

        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.addScrollListener(this);
        minuteWheel.setCyclic(true);
    }

    OnClickListener confirmClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            notifyTimeSet();
        }
    };

    protected void notifyTimeSet() {
        // Hour and minute are positions in the string arrays, not parsed text: the third hour
        // entry gives 2.
        int hours = getHours();
        int minutes = getMinutes();
        // The listener is used without a null check, so setOnTimeSetListener must run before
        // confirm can be pressed.
        listener.onTimeSet(this,hours,minutes);
    }

    @Override
    public void onScrollStarted(WheelView wheel) {
        
    }

    @Override
    public void onScrollFinished(WheelView wheel) {
        
    }


    public int getHours() {
        return hourWheel.getCurrentItem();
    }

    public int getMinutes() {
        return minuteWheel.getCurrentItem();
    }

    /**
     * Lets callers read or move the wheel directly; getHours reads the same wheel's index.
     */
    public WheelView getHourView() {
        return hourWheel;
    }

    public WheelView getMinuteView() {
        return minuteWheel;
    }

    public void setOnTimeSetListener(OnTimeSetListener callBack) {
        this.listener = callBack;
    }

    /**
     * The call back interface
     */
    public static interface OnTimeSetListener {
        public void onTimeSet(DayTimeView view, int hour, int minute);
    }
}
