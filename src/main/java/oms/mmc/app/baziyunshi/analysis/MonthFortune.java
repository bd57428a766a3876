/*
 * Builds month-level data by comparing a user's chart with a date's month pillar: the ten-god
 * index of the month stem, a relation index of the month branch, short codes that combine them,
 * and the solar date range that each lunar month spans. Relation lookups go through GanZhiIndex
 * and GanZhiRelation, branch-pair tests through TaohuaCalc, and lunar-to-solar conversion through
 * LunarCalendar.
 */
package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

public class MonthFortune {
    /**
     * Reads ganRelationTable with the user's day stem as the row and the date's month stem as the
     * column, giving 0..9.
     */
    public static int getShiShenRelation(Lunar user, Lunar date) {
        int dayGanIndex = GanZhiIndex.getDayGanIndex(user);
        int monthGanIndex = GanZhiIndex.getMonthGanIndex(date);
        return GanZhiRelation.getGanConflict(dayGanIndex, monthGanIndex);
    }

    /**
     * When previousDay is true, the passed Calendar itself moves back one day and the caller sees
     * that change. The output is unpadded, e.g. "3.5".
     */
    public static String formatMonthDay(Calendar calendar, boolean previousDay) {
        if (previousDay) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format("%d.%d", month, day);
    }

    /**
     * 根据日干与月干、月支的关系生成编码，displayType 为 1 或 0 时在末尾追加该值
     */
    public static String getShenShaCode(Lunar user, Lunar date, int displayType) {
        int shishen = getShiShenRelation(user, date);
        int shishen2 = getWuXingRelation(user, date);
        StringBuilder builder = new StringBuilder();
        // Four pairs of month-stem and month-branch results get codes 10..13, and every other pair
        // falls back to the stem index 0..9. Example: 9 and 3 give "10", and displayType 1 then
        // makes "101"; stem index 4 with displayType 0 gives "40", while displayType 2 adds
        // nothing and leaves "4".
        if (shishen == 9 && shishen2 == 3) {
            builder.append(10);
        } else if (shishen == 2 && shishen2 == 6) {
            builder.append(11);
        } else if (shishen == 6 && shishen2 == 2) {
            builder.append(12);
        } else if (shishen == 3 && shishen2 == 9) {
            builder.append(13);
        } else {
            builder.append(shishen);
        }
        if (displayType == 1) {
            builder.append(1);
        } else if (displayType == 0) {
            builder.append(0);
        }
        return builder.toString();
    }
    
    /**
     * Base year is the lunar year of Lunar.getInstance().
     */
    public static StringBuilder getMonthRangeText(android.content.Context context, int lunarMonth) {
        StringBuilder sb = new StringBuilder();
        // The range uses the lunar year of today, not that of any given date. A lunarMonth of 12
        // ends at month 1 of the next lunar year.
        Lunar today = Lunar.getInstance();
        int baseYear = today.getLunarYear();
        Calendar start = LunarCalendar.lunarToSolar(baseYear, lunarMonth, 1);
        int endYear = baseYear;
        int endMonth;
        if (lunarMonth < 12) {
            endMonth = lunarMonth + 1;
        } else {
            endMonth = lunarMonth - 11;
            endYear++;
        }
        Calendar end = LunarCalendar.lunarToSolar(endYear, endMonth, 1);
        // The end is the first day of the next lunar month, stepped back one day so that the range
        // closes on this month's last day.
        String range = formatMonthDay(start, false) + "~" + formatMonthDay(end, true);
        sb.append(range);
        return sb;
    }

    /**
     * Works like getMonthRangeText but uses the Lunar's own year and month. It returns {nongli
     * label plus month name, range in parentheses formatted by TextFormatter}.
     */
    public static String[] getMonthInfo(Context context, Lunar month) {
        String[] out = new String[2];
        int lunarYear = month.getLunarYear();
        int lunarMonth = month.getLunarMonth();
        Calendar start = LunarCalendar.lunarToSolar(lunarYear, lunarMonth, 1);
        int endYear = lunarYear;
        int endMonth;
        if (lunarMonth < 12) {
            endMonth = lunarMonth + 1;
        } else {
            endMonth = lunarMonth - 11;
            endYear++;
        }
        Calendar end = LunarCalendar.lunarToSolar(endYear, endMonth, 1);
        String range = "(" + TextFormatter.formatDate(context, start, false) + "~" + TextFormatter.formatDate(context, end, true) + ")";
        String lunarMonthName = Lunar.getLunarMonthString(context, month);
        out[0] = UiUtils.getStringRes(context, R.string.eightcharacters_nongli) + lunarMonthName;
        out[1] = range;
        return out;
    }

    /**
     * Uses zhiRelationTable with the user's day stem as the row and the date's month branch as the
     * column.
     */
    public static int getWuXingRelation(Lunar user, Lunar date) {
        int dayGanIndex = GanZhiIndex.getDayGanIndex(user);
        int monthZhiIndex = GanZhiIndex.getMonthZhiIndex(date);
        return GanZhiRelation.getZhiConflict(dayGanIndex, monthZhiIndex);
    }

    public static int getShiShenScore(Lunar user, Lunar date) {
        return getShiShenRelation(user, date);
    }

    public static String getDayZhiCode(Lunar user, Lunar date) {
        int userDayZhi = GanZhiIndex.getDayZhiIndex(user);
        int dateMonthZhi = GanZhiIndex.getMonthZhiIndex(date);

        int resultCode;
        // The tests run in order and the first true one sets the code: hasHePair gives 0,
        // hasChongPair or hasSanHeTriad gives 1, hasSixHarmony gives 2, and anything else gives 3.
        // The result is "0" plus that digit, e.g. "02"; the year and time variants use prefixes 1
        // and 2.
        if (TaohuaCalc.hasHePair(userDayZhi, dateMonthZhi)) {
            resultCode = 0;
        } else if (TaohuaCalc.hasChongPair(userDayZhi, dateMonthZhi)
                || TaohuaCalc.hasSanHeTriad(userDayZhi, dateMonthZhi)) {
            resultCode = 1;
        } else if (TaohuaCalc.hasSixHarmony(userDayZhi, dateMonthZhi)) {
            resultCode = 2;
        } else {
            resultCode = 3;
        }
        StringBuilder result = new StringBuilder();
        result.append(0).append(resultCode);
        return result.toString();
    }

    public static String getYearZhiCode(Lunar user, Lunar date) {
        int userYearZhi = GanZhiIndex.getYearZhiIndex(user);
        int dateMonthZhi = GanZhiIndex.getMonthZhiIndex(date);

        int resultCode;
        if (TaohuaCalc.hasHePair(userYearZhi, dateMonthZhi)) {
            resultCode = 0;
        } else if (TaohuaCalc.hasChongPair(userYearZhi, dateMonthZhi)
                || TaohuaCalc.hasSanHeTriad(userYearZhi, dateMonthZhi)) {
            resultCode = 1;
        } else if (TaohuaCalc.hasSixHarmony(userYearZhi, dateMonthZhi)) {
            resultCode = 2;
        } else {
            resultCode = 3;
        }
        StringBuilder result = new StringBuilder();
        result.append(1).append(resultCode);
        return result.toString();
    }

    public static String getTimeZhiCode(Lunar user, Lunar date) {
        int userTimeZhi = GanZhiIndex.getTimeZhiIndex(user);
        int dateMonthZhi = GanZhiIndex.getMonthZhiIndex(date);

        int resultCode;
        if (TaohuaCalc.hasHePair(userTimeZhi, dateMonthZhi)) {
            resultCode = 0;
        } else if (TaohuaCalc.hasChongPair(userTimeZhi, dateMonthZhi)
                || TaohuaCalc.hasSanHeTriad(userTimeZhi, dateMonthZhi)) {
            resultCode = 1;
        } else if (TaohuaCalc.hasSixHarmony(userTimeZhi, dateMonthZhi)) {
            resultCode = 2;
        } else {
            resultCode = 3;
        }
        StringBuilder result = new StringBuilder();
        result.append(2).append(resultCode);
        return result.toString();
    } 
}
