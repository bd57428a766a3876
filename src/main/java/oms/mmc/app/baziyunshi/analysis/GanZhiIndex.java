/*
 * Turns a Lunar date's cyclical year, month, day and hour into stem indexes 0..9 and branch
 * indexes 0..11 through Lunar.getTianGanIndex and Lunar.getDiZhiIndex. It then maps those indexes
 * to five-element codes 0..4 through two lookup tables. ganElementCodes and elementStemPairs are
 * inverses: element 0 holds stems 6 and 7, which ganElementCodes maps back to 0, and likewise for
 * every code, so changing one table means changing the other. The year helpers can also start from
 * a plain solar year number.
 */
package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

/**
 * 多处使用的公用类，提供流年，月，日等等的使用
 */
public class GanZhiIndex {
    // 天干映射五行表，根据天干的序号定义五行关系
    private static final int[] ganElementCodes = new int[]
    { 1, 1, 3, 3, 4, 4, 0, 0, 2, 2 };

    /**
     * 各五行对应的天干序号
     */
    public static final int[][] elementStemPairs = new int[][] { { 6, 7 }, { 0, 1 }, { 8, 9 }, { 2, 3 }, { 4, 5 } };

    // 地支映射五行表，根据地支的序号定义五行关系
    private static final int[] zhiElementCodes = new int[]
    { 2, 4, 1, 1, 4, 3, 3, 4, 0, 0, 4, 2 };

    /**
     * @param calendarYear 阳历年份
     * @return 返回该年的年干，取公历该年的 6月 6日
     */
    public static int getGanIndexFromYear(int calendarYear) {
        // June 6 falls after the lunar new year, so the cyclical year read here belongs to
        // calendarYear and not to the year before; getZhiIndexFromYear relies on the same date.
        Lunar juneSixth = LunarCalendar.solarDateToLunar(calendarYear, 6, 6);
        return getYearGanIndex(juneSixth);
    }
    
    // 我的岁数是 = 哪一年的 周岁 - 我的生日的周岁 + 1
    public static int getAgeOffset(int calendarYear, Lunar birth) {
        // Counts the birth lunar year as 1: a calendarYear equal to the birth year gives 1, and
        // thirty years later gives 31.
        return calendarYear - birth.getLunarYear() + 1;
    }

    /**
     * 获取年天干的序号
     */
    public static int getYearGanIndex(Lunar lunar) {
        return Lunar.getTianGanIndex(lunar.getCyclicalYear());
    }

    /**
     * @param calendarYear 阳历年份
     * @return 返回该年的年支，取公历该年的 6月 6日
     */
    public static int getZhiIndexFromYear(int calendarYear) {
        return getYearZhiIndex(LunarCalendar.solarDateToLunar(calendarYear, 6, 6));
    }

    /**
     * 获取当前的月的天干序号
     */
    public static int getMonthGanIndex(Lunar lunar) {
        return Lunar.getTianGanIndex(lunar.getCyclicalMonth());
    }

    public static int getZodiacIndex(int year) {
        // Year 1 gives 0 and year 13 wraps back to 0. Java's % keeps the sign, so year 0 gives -1.
        return (year - 1) % 12;
    }


    /**
     * 获取当前日的天干序号
     */
    public static int getDayGanIndex(Lunar lunar) {
        return Lunar.getTianGanIndex(lunar.getCyclicalDay());
    }

    /**
     * 获取时辰的天干序号
     */
    public static int getTimeGanIndex(Lunar lunar) {
        return Lunar.getTianGanIndex(lunar.getCyclicalTime());
    }

    /**
     * 获取当前的年地支序号
     */
    public static int getYearZhiIndex(Lunar lunar) {
        return Lunar.getDiZhiIndex(lunar.getCyclicalYear());
    }

    /**
     * 获取当月的地支序号
     */
    public static int getMonthZhiIndex(Lunar lunar) {
        return Lunar.getDiZhiIndex(lunar.getCyclicalMonth());
    }

    /**
     * 获取当日的地支序号
     */
    public static int getDayZhiIndex(Lunar lunar) {
        return Lunar.getDiZhiIndex(lunar.getCyclicalDay());
    }

    /**
     * 获取当前的时辰地支
     */
    public static int getTimeZhiIndex(Lunar lunar) {
        return Lunar.getDiZhiIndex(lunar.getCyclicalTime());
    }

    /**
     * 年干的五行
     */
    public static int getYearGanElement(Lunar lunar) {
        int yearGanIndex = getYearGanIndex(lunar);
        // Stems 0 and 1 map to 1, stems 2 and 3 to 3, stems 4 and 5 to 4, stems 6 and 7 to 0, and
        // stems 8 and 9 to 2; the other stem-element methods use the same table.
        return ganElementCodes[yearGanIndex];
    }

    /**
     * 月干的五行
     */
    public static int getMonthGanElement(Lunar lunar) {
        int monthGanIndex = getMonthGanIndex(lunar);
        return ganElementCodes[monthGanIndex];
    }

    public static int getDayGanElement(Lunar lunar) {
        int dayGanIndex = getDayGanIndex(lunar);
        return ganElementCodes[dayGanIndex];
    }

    /**
     * 时干的五行
     */
    public static int getTimeGanElement(Lunar lunar) {
        int timeGanIndex = getTimeGanIndex(lunar);
        return ganElementCodes[timeGanIndex];
    }

    /**
     * 年地支的五行
     */
    public static int getYearZhiElement(Lunar lunar) {
        int yearZhiIndex = getYearZhiIndex(lunar);
        // Branch codes use the same 0..4 scale as the stem codes, e.g. branches 8 and 9 give 0
        // like stems 6 and 7.
        return zhiElementCodes[yearZhiIndex];
    }

    /**
     * 月令的五行
     */
    public static  int getMonthZhiElement(Lunar lunar) {
        int monthZhiIndex = getMonthZhiIndex(lunar);
        return zhiElementCodes[monthZhiIndex];
    }

    /**
     * 日支的五行
     */
    public static int getDayZhiElement(Lunar lunar) {
        int dayZhiIndex = getDayZhiIndex(lunar);
        return zhiElementCodes[dayZhiIndex];
    }

    /**
     * 时支的五行 
     */
    public static int getTimeZhiElement(Lunar lunar) {
        int timeZhiIndex = getTimeZhiIndex(lunar);
        return zhiElementCodes[timeZhiIndex];
    }

}
