package oms.mmc.numerology;

import android.content.Context;

import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;

/**
 * Stand-in for the maker's calendar library, over cn.6tail's lunar calendar: conversions between
 * the solar and the Chinese calendar, and day arithmetic.
 */
public final class LunarCalendar {

    private LunarCalendar() {
    }

    public static Lunar solarToLunar(Calendar solar) {
        return new Lunar(Solar.fromCalendar(solar).getLunar());
    }

    /** Noon of a solar date (month 1..12). */
    public static Lunar solarDateToLunar(int year, int month, int day) {
        return new Lunar(Solar.fromYmdHms(year, month, day, 12, 0, 0).getLunar());
    }

    /**
     * The solar date of a lunar date (month 1..12, not a leap month), at midnight; a day past the
     * month's end is its last day.
     */
    public static Calendar lunarToSolar(int lunarYear, int lunarMonth, int lunarDay) {
        int day = Math.min(lunarDay, LunarYear.fromYear(lunarYear).getMonth(lunarMonth).getDayCount());
        Solar solar = com.nlf.calendar.Lunar.fromYmd(lunarYear, lunarMonth, day).getSolar();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(solar.getYear(), solar.getMonth() - 1, solar.getDay());
        return calendar;
    }

    /** A copy at midnight of the same day. */
    public static Calendar toDayCalendar(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        adjustCalendar(day);
        return day;
    }

    /** Moves the calendar to midnight of its day. */
    public static void adjustCalendar(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Whole days from one day to another, by their dates. */
    public static long daysBetween(Calendar from, Calendar to) {
        return Solar.fromCalendar(toDayCalendar(to)).subtract(Solar.fromCalendar(toDayCalendar(from)));
    }

    /** Such as 农历一九九〇年四月廿六 巳时, without the hour when it is unknown. */
    public static String getLunarDateText(Context context, Calendar solar, boolean hourUnknown) {
        com.nlf.calendar.Lunar lunar = Solar.fromCalendar(solar).getLunar();
        String text = context.getString(R.string.eightcharacters_nongli) + lunar.getYearInChinese()
                + context.getString(R.string.oms_mmc_year) + lunar.getMonthInChinese()
                + context.getString(R.string.oms_mmc_month) + lunar.getDayInChinese();
        return hourUnknown ? text : text + " " + lunar.getTimeZhi() + "时";
    }
}
