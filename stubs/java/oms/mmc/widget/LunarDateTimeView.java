package oms.mmc.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.nlf.calendar.Solar;

import java.util.Calendar;

import oms.mmc.widget.wheel.ArrayWheelAdapter;

/**
 * Stand-in for the maker's date widget: wheels for a birth's year, month, day and hour (or
 * 时辰不详), in the solar or the lunar calendar. What is set is reported as a solar date.
 */
public class LunarDateTimeView extends LinearLayout {

    /** The date set: its lunar year, the solar year, month (1..12) and day, the hour, its text, and whether the hour is known. */
    public interface b {
        void a(LunarDateTimeView view, int lunarYear, int year, int month, int day, int hour, String dateText,
               boolean hourKnown);
    }

    static final int FIRST_YEAR = 1901;
    private static final String[] HOURS = new String[25];

    static {
        HOURS[0] = "时辰不详";
        for (int hour = 0; hour < 24; hour++) {
            HOURS[hour + 1] = hour + "时";
        }
    }

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private boolean lunar;

    public LunarDateTimeView(Context context) {
        super(context);
        yearWheel = addWheel(context, numbers(FIRST_YEAR, 2049, "年"));
        monthWheel = addWheel(context, numbers(1, 12, "月"));
        dayWheel = addWheel(context, numbers(1, 31, "日"));
        hourWheel = addWheel(context, HOURS);
        yearWheel.setCurrentItem(1990 - FIRST_YEAR);
        hourWheel.setCurrentItem(13);
    }

    private WheelView addWheel(Context context, String[] items) {
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(context, items));
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static String[] numbers(int from, int to, String unit) {
        String[] texts = new String[to - from + 1];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = (from + i) + unit;
        }
        return texts;
    }

    /** Whether the wheels are lunar. */
    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    /** Tells the listener the date set; a day past the month's end is its last day. */
    public void report(b listener) {
        int year = FIRST_YEAR + yearWheel.getCurrentItem();
        int month = monthWheel.getCurrentItem() + 1;
        int day = dayWheel.getCurrentItem() + 1;
        boolean hourKnown = hourWheel.getCurrentItem() > 0;
        int hour = hourKnown ? hourWheel.getCurrentItem() - 1 : 12;
        Solar solar;
        if (lunar) {
            day = Math.min(day, com.nlf.calendar.LunarYear.fromYear(year).getMonth(month).getDayCount());
            solar = com.nlf.calendar.Lunar.fromYmdHms(year, month, day, hour, 0, 0).getSolar();
        } else {
            Calendar first = Calendar.getInstance();
            first.set(year, month - 1, 1);
            day = Math.min(day, first.getActualMaximum(Calendar.DAY_OF_MONTH));
            solar = Solar.fromYmdHms(year, month, day, hour, 0, 0);
        }
        com.nlf.calendar.Lunar date = solar.getLunar();
        String text = lunar
                ? "农历" + date.getYear() + "年" + date.getMonthInChinese() + "月" + date.getDayInChinese()
                : "公历" + solar.getYear() + "年" + solar.getMonth() + "月" + solar.getDay() + "日";
        text += " " + (hourKnown ? hour + "时" : HOURS[0]);
        listener.a(this, date.getYear(), solar.getYear(), solar.getMonth(), solar.getDay(), hour, text, hourKnown);
    }
}
