package oms.mmc.numerology;

import android.content.Context;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.I18n;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;

/**
 * Stand-in for the maker's calendar library, over cn.6tail's lunar calendar: a moment in the
 * Chinese calendar. Cyclical indexes run 0..59 from 甲子; stems 0..9 from 甲, branches and animals
 * 0..11 from 子 and 鼠. The pillars are the eight characters' (the year from 立春, the month from
 * its 节, the day from midnight). A leap month has the number of the month it follows.
 */
public class Lunar {

    private static final String[] SOLAR_TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明",
            "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露",
            "霜降", "立冬", "小雪", "大雪", "DONG_ZHI"};

    static {
        // Puts cn.6tail's name tables (LunarUtil) into Chinese.
        I18n.init();
    }

    final com.nlf.calendar.Lunar lunar;
    private final EightChar eightChar;

    Lunar(com.nlf.calendar.Lunar lunar) {
        this.lunar = lunar;
        eightChar = lunar.getEightChar();
        eightChar.setSect(2);
    }

    /** Now. */
    public static Lunar getInstance() {
        return LunarCalendar.solarToLunar(Calendar.getInstance());
    }

    public static int getTianGanIndex(int cyclical) {
        return cyclical % 10;
    }

    public static int getDiZhiIndex(int cyclical) {
        return cyclical % 12;
    }

    /** The cyclical index of a Gregorian year, 1984 being 甲子. */
    public static int getCyclicalYear(int gregorianYear) {
        return ((gregorianYear - 1984) % 60 + 60) % 60;
    }

    public static String getTianGanString(Context context, int gan) {
        return context.getResources().getStringArray(R.array.oms_mmc_tian_gan)[gan];
    }

    public static String getDiZhiString(Context context, int zhi) {
        return context.getResources().getStringArray(R.array.oms_mmc_di_zhi)[zhi];
    }

    public static String getCyclicalString(Context context, int cyclical) {
        return getTianGanString(context, getTianGanIndex(cyclical)) + getDiZhiString(context, getDiZhiIndex(cyclical));
    }

    public static String getAnimal(Context context, int animal) {
        return context.getResources().getStringArray(R.array.oms_mmc_animals)[animal];
    }

    /** The 纳音 of a cyclical index. */
    public static String getNaYingWuXingFromCyclica(Context context, int cyclical) {
        return LunarUtil.NAYIN.get(LunarUtil.JIA_ZI[cyclical]);
    }

    /** Such as 甲辰年正月初一. */
    public static String getLunarDateString(Context context, Lunar lunar) {
        return lunar.lunar.getYearInGanZhi() + context.getString(R.string.oms_mmc_year)
                + getLunarMonthString(context, lunar) + lunar.lunar.getDayInChinese();
    }

    /** Such as 正月, 闰四月. */
    public static String getLunarMonthString(Context context, Lunar lunar) {
        return lunar.lunar.getMonthInChinese() + context.getString(R.string.oms_mmc_month);
    }

    /** The moment solar term {@code termIndex} of a year begins, 0 being 小寒 and 23 冬至. */
    public static Calendar getSolarTermCalendar(int year, int termIndex) {
        Solar term = Solar.fromYmd(year, 6, 1).getLunar().getJieQiTable().get(SOLAR_TERMS[termIndex]);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(term.getYear(), term.getMonth() - 1, term.getDay(), term.getHour(), term.getMinute(), term.getSecond());
        return calendar;
    }

    public int getCyclicalYear() {
        return LunarUtil.getJiaZiIndex(eightChar.getYear());
    }

    public int getCyclicalMonth() {
        return LunarUtil.getJiaZiIndex(eightChar.getMonth());
    }

    public int getCyclicalDay() {
        return LunarUtil.getJiaZiIndex(eightChar.getDay());
    }

    public int getCyclicalTime() {
        return LunarUtil.getJiaZiIndex(eightChar.getTime());
    }

    public int getLunarYear() {
        return lunar.getYear();
    }

    public int getLunarMonth() {
        return Math.abs(lunar.getMonth());
    }

    public int getLunarDay() {
        return lunar.getDay();
    }

    /** The animal of the year pillar's branch. */
    public int getAnimal() {
        return getDiZhiIndex(getCyclicalYear());
    }

    public int getSolarYear() {
        return lunar.getSolar().getYear();
    }
}
