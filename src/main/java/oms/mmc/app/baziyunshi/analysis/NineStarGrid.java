/*
 * Builds a daily nine-star grid, a Monday-to-Sunday list of scores for a chart's day stem, and a
 * short code that summarizes the chart. buildNineStarGrid finds which solar-term segment a date
 * falls in and shifts each term anchor to a nearby 甲子 day. It then counts days from the segment's
 * anchor and rotates the fixed luoShuGrid so the center cell holds that day's star;
 * findGridPosition searches today's grid. getWeekGodSequence takes the seven dates from
 * getWeekCalendars and scores each date through elementGodTable. getYongShenCode joins
 * getPolarity, getStrengthFlag and getFavorableFlag, which read stem and branch relations through
 * GanZhiIndex, GanZhiRelation, ElementLookup, ElementAdjustTable and the BaziCalculator tables.
 */
package oms.mmc.app.baziyunshi.analysis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.baziyunshi.bazi.BaziCalculator;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;
import oms.mmc.util.Logger;

/**
 * Every member is static and no instance state is kept. Methods that take no date, such as
 * findGridPosition and getWeekCalendars, read the current time through Calendar.getInstance.
 */
public class NineStarGrid {

    // 九宫排法，根据节气确定顺逆飞星
    public static final int[][] luoShuGrid = {
            { 9, 5, 7 },
            { 8, 1, 3 },
            { 4, 6, 2 }
    };

    /**
     * Turns an elementGodTable row number into a score: row 0 gives 5, falling to 0 at row 5, so
     * earlier rows score higher.
     */
    private static final int[] indexOrder = {
            5, 4, 3, 2, 1, 0
    };

    /**
     * Indexed first by day stem 0..9, then by six rows that getWeekGodSequence scans in order.
     * Each entry is compared both with a date's stem index and with its branch index plus 10, so
     * values from 10 up only meet branches. A date that matches no entry keeps a score of 0, the
     * same score that row 5 gives.
     */
    private static final int[][][] elementGodTable = {
            // 0: 甲木
            {
                    { 17, 11 },
                    { 14, 10 },
                    { 15 },
                    { 4 },
                    { 12, 15, 18 },
                    { -1 }
            },
            // 1: 乙木
            {
                    { 14, 20 },
                    { 17, 11 },
                    { 4 },
                    { 15 },
                    { 12, 15, 18 },
                    { -1 }
            },
            // 2: 丙火
            {
                    { 19 },
                    { 18 },
                    { 6 },
                    { 7 },
                    { 15, 20, 11 },
                    { -1 }
            },
            // 3: 丁火
            {
                    { 18 },
                    { 19 },
                    { 7 },
                    { 8 },
                    { 15, 20, 11 },
                    { -1 }
            },
            // 4: 戊土
            {
                    { 21 },
                    { 10 },
                    { 9 },
                    { 8 },
                    { 14, 18, 11 },
                    { -1 }
            },
            // 5: 己土
            {
                    { 10 },
                    { 21 },
                    { 8 },
                    { 9 },
                    { 14, 18, 11 },
                    { -1 }
            },
            // 6: 庚金
            {
                    { 13 },
                    { 12 },
                    { 1 },
                    { 0 },
                    { 14, 17, 8 },
                    { -1 }
            },
            // 7: 辛金
            {
                    { 12 },
                    { 13 },
                    { 0 },
                    { 1 },
                    { 14, 17, 8 },
                    { -1 }
            },
            // 8: 壬水
            {
                    { 15 },
                    { 16 },
                    { 2 },
                    { 3 },
                    { 12, 17, 20 },
                    { -1 }
            },
            // 9: 癸水
            {
                    { 16 },
                    { 15 },
                    { 3 },
                    { 4 },
                    { 12, 17, 20 },
                    { -1 }
            }
    };

    private static final int[][] pillarFlagTable = {
            { 0, 1, 0 },
            { 0, 1, 1 },
            { 0, 1, -1 },
            { 0, 0, 0 },
            { 0, 0, 1 },
            { 0, 0, -1 },
            { 1, 0, 1 },
            { 1, 0, 0 },
            { 1, 0, -1 },
            { 1, 1, 1 },
            { 1, 1, 0 },
            { 1, 1, -1 }
    };

    /**
     * 生成九星运势标记
     */
    public static String getYongShenCode(Lunar l, int dayOrMonHuShen) {
        // Appends three ints as decimal text in the order polarity, strength, favorable. The first
        // two are 0 or 1 and the last is -1, 0 or 1, so the code has three or four characters; for
        // example 1, 0, -1 gives "10-1".
        return new StringBuilder()
                .append(getPolarity(l))
                .append(getStrengthFlag(l))
                .append(getFavorableFlag(l, dayOrMonHuShen))
                .toString();
    }

    /**
     * 获得日期加上天数的日期
     *
     * @param date 当前日期
     * @param day  加上多少天
     */
    public static Calendar addDays(long date, int day) {
        // Starts from a new default-zone calendar set to the given instant. Adding to DAY_OF_MONTH
        // rolls over months and years and keeps the time of day.
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(date);
        temp.add(Calendar.DAY_OF_MONTH, day);
        return temp;
    }

    /**
     * 获得一周的日期的集合
     */
    public static List<Calendar> getWeekCalendars() {
        List<Calendar> calendars = new ArrayList<Calendar>();
        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so exactly one branch below matches and
        // the list always holds seven dates in Monday-to-Sunday order.
        int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        // Every offset is taken from this instant, so all seven entries share the current time of
        // day. The slot for today holds the today instance itself rather than a copy.
        long now = today.getTimeInMillis();
        // 如果到了晚上11点，飞星立刻切换为第二天的星数
        if (today.get(Calendar.HOUR_OF_DAY) >= 23) {
            // From 23:00 on, the week is laid out as if it were the next day, but now does not
            // move. For example, Monday 23:30 is handled as Tuesday, giving now-1 through now+5
            // with the real Monday in the second slot. Saturday wraps to Sunday and gives now-6
            // through now.
            dayOfWeek += 1;
            if (dayOfWeek > Calendar.SATURDAY)
                dayOfWeek = Calendar.SUNDAY;
        }
        if (dayOfWeek == Calendar.MONDAY) { // 星期一
            calendars.add(today);
            calendars.add(addDays(now, 1));
            calendars.add(addDays(now, 2));
            calendars.add(addDays(now, 3));
            calendars.add(addDays(now, 4));
            calendars.add(addDays(now, 5));
            calendars.add(addDays(now, 6));
            System.out.print("今天是星期一");
        } else if (dayOfWeek == Calendar.TUESDAY) { // 星期二
            calendars.add(addDays(now, -1));
            calendars.add(today);
            calendars.add(addDays(now, 1));
            calendars.add(addDays(now, 2));
            calendars.add(addDays(now, 3));
            calendars.add(addDays(now, 4));
            calendars.add(addDays(now, 5));
            System.out.print("今天是星期二");
        } else if (dayOfWeek == Calendar.WEDNESDAY) { // 星期三
            calendars.add(addDays(now, -2));
            calendars.add(addDays(now, -1));
            calendars.add(today);
            calendars.add(addDays(now, 1));
            calendars.add(addDays(now, 2));
            calendars.add(addDays(now, 3));
            calendars.add(addDays(now, 4));
            System.out.print("今天是星期三");
        } else if (dayOfWeek == Calendar.THURSDAY) { // 星期四
            calendars.add(addDays(now, -3));
            calendars.add(addDays(now, -2));
            calendars.add(addDays(now, -1));
            calendars.add(today);
            calendars.add(addDays(now, 1));
            calendars.add(addDays(now, 2));
            calendars.add(addDays(now, 3));
            System.out.print("今天是星期四");
        } else if (dayOfWeek == Calendar.FRIDAY) { // 星期五
            calendars.add(addDays(now, -4));
            calendars.add(addDays(now, -3));
            calendars.add(addDays(now, -2));
            calendars.add(addDays(now, -1));
            calendars.add(today);
            calendars.add(addDays(now, 1));
            calendars.add(addDays(now, 2));
            System.out.print("今天是星期五");
        } else if (dayOfWeek == Calendar.SATURDAY) { // 星期六
            calendars.add(addDays(now, -5));
            calendars.add(addDays(now, -4));
            calendars.add(addDays(now, -3));
            calendars.add(addDays(now, -2));
            calendars.add(addDays(now, -1));
            calendars.add(today);
            calendars.add(addDays(now, 1));
            System.out.print("今天是星期六");
        } else if (dayOfWeek == Calendar.SUNDAY) { // 星期日
            calendars.add(addDays(now, -6));
            calendars.add(addDays(now, -5));
            calendars.add(addDays(now, -4));
            calendars.add(addDays(now, -3));
            calendars.add(addDays(now, -2));
            calendars.add(addDays(now, -1));
            calendars.add(today);
            System.out.print("今天是星期日");
        }
        return calendars;
    }

    // 判断时间是否早于给定日期
    private static boolean isBefore(long timeInMillisOfSolarTerm, Calendar dayCalendar) {
        // The comparison is strict, so a date whose millis equal an anchor's counts as not before
        // it and falls into the segment that starts at that anchor.
        return timeInMillisOfSolarTerm < dayCalendar.getTimeInMillis();
    }

    /**
     * 干支序号是否不超过29
     */
    private static boolean isCyclicalDayEarly(Lunar l) {
        // The cutoff of 29 sets which way an anchor moves to reach its 甲子 day: back for values
        // 0..29 and forward for 30 and above.
        int cyclicalDay = l.getCyclicalDay();
        return cyclicalDay <= 29;
    }

    /**
     * 返回指定星数在九宫中的行列位置
     */
    public static int[] findGridPosition(int star) {
        // Always builds the grid for the current time, so the position found is for today.
        Calendar c = Calendar.getInstance();
        int[][] grid = buildNineStarGrid(c);
        int[] coordinates = new int[2];
        // 查找星数所在的宫位
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // The grid is a permutation of 1..9, so at most one cell matches. A star outside
                // 1..9 leaves {0, 0}, the top-left cell.
                if (grid[i][j] == star) {
                    coordinates[0] = i;
                    coordinates[1] = j;
                }
            }
        }
        return coordinates;
    }

    /**
     * 根据传入的时间排出九宫飞星盘
     */
    public static int[][] buildNineStarGrid(Calendar c) {
        Calendar dayCalendar = LunarCalendar.toDayCalendar(c);
        // 起星数
        int startStar = 7;
        // 与起星日相差的天数
        int daysSinceStart;
        // 1顺飞，0逆飞
        int flyOrder;
        // 中宫星数
        int centerStar;
        // Terms are looked up for the calendar year of c, while dayCalendar is used only for the
        // comparisons and day counts.
        int year = c.get(Calendar.YEAR);

        // Previous year's term 23, named dongzhi. It anchors dates that fall before this year's
        // xiaohan anchor.
        Calendar dongzhi = Lunar.getSolarTermCalendar(year - 1, 23);
        LunarCalendar.adjustCalendar(dongzhi);

        long dayMillis = dayCalendar.getTimeInMillis(); // 日期的毫秒值

        Lunar dongzhiLunar = LunarCalendar.solarToLunar(dongzhi);
        Calendar xiaohan = Lunar.getSolarTermCalendar(year, 3);
        LunarCalendar.adjustCalendar(xiaohan);
        Lunar xiaohanLunar = LunarCalendar.solarToLunar(xiaohan);
        // 移到最近的甲子日
        if (isCyclicalDayEarly(xiaohanLunar)) {
            // An anchor moves back by d when d is 0..29 and forward by 60 - d otherwise. For
            // example, d = 12 moves it back 12 days and d = 45 moves it forward 15.
            int dpos = xiaohanLunar.getCyclicalDay();
            xiaohan.add(Calendar.DAY_OF_MONTH, -dpos);
        } else {
            int dpos = xiaohanLunar.getCyclicalDay();
            xiaohan.add(Calendar.DAY_OF_MONTH, 60 - dpos);
        }

        // Segments are tested in time order, and each later anchor is built only once the date is
        // known to be past the one before it. Dates before the xiaohan anchor count days from the
        // dongzhi anchor, using start star 2 and forward order.
        if (isBefore(dayMillis, xiaohan)) {
            if (isCyclicalDayEarly(dongzhiLunar)) {
                int dpos = dongzhiLunar.getCyclicalDay();
                dongzhi.add(Calendar.DAY_OF_MONTH, -dpos);
            } else {
                int dpos = dongzhiLunar.getCyclicalDay();
                dongzhi.add(Calendar.DAY_OF_MONTH, 60 - dpos);
            }
            daysSinceStart = (int) LunarCalendar.daysBetween(dongzhi, dayCalendar);
            startStar = 2;
            flyOrder = 1;
        } else {
            // The rest of the chain repeats one pattern: build the next term's anchor, and if the
            // date is before it, count days from the previous anchor. Start star and order per
            // segment: from xiaohan 7 forward, from term7 4 forward, from term11 9 reverse, from
            // term15 3 reverse, from term19 6 reverse, from term23 1 forward.
            Calendar term7 = Lunar.getSolarTermCalendar(year, 7);
            LunarCalendar.adjustCalendar(term7);
            Lunar term7Lunar = LunarCalendar.solarToLunar(term7);
            if (isCyclicalDayEarly(term7Lunar)) {
                int dpos = term7Lunar.getCyclicalDay();
                term7.add(Calendar.DAY_OF_MONTH, -dpos);
            } else {
                int dpos = term7Lunar.getCyclicalDay();
                term7.add(Calendar.DAY_OF_MONTH, 60 - dpos);
            }
            if (isBefore(dayMillis, term7)) {
                // startStar keeps its initial value of 7 in this segment.
                daysSinceStart = (int) LunarCalendar.daysBetween(xiaohan, dayCalendar);
                flyOrder = 1;
            } else {
                Calendar term11 = Lunar.getSolarTermCalendar(year, 11);
                LunarCalendar.adjustCalendar(term11);
                Lunar term11Lunar = LunarCalendar.solarToLunar(term11);
                if (isCyclicalDayEarly(term11Lunar)) {
                    int dpos = term11Lunar.getCyclicalDay();
                    term11.add(Calendar.DAY_OF_MONTH, -dpos);
                } else {
                    int dpos = term11Lunar.getCyclicalDay();
                    term11.add(Calendar.DAY_OF_MONTH, 60 - dpos);
                }
                if (isBefore(dayMillis, term11)) {
                    daysSinceStart = (int) LunarCalendar.daysBetween(term7, dayCalendar);
                    startStar = 4;
                    flyOrder = 1;
                } else {
                    Calendar term15 = Lunar.getSolarTermCalendar(year, 15);
                    LunarCalendar.adjustCalendar(term15);
                    Lunar term15Lunar = LunarCalendar.solarToLunar(term15);
                    if (isCyclicalDayEarly(term15Lunar)) {
                        int dpos = term15Lunar.getCyclicalDay();
                        term15.add(Calendar.DAY_OF_MONTH, -dpos);
                    } else {
                        int dpos = term15Lunar.getCyclicalDay();
                        term15.add(Calendar.DAY_OF_MONTH, 60 - dpos);
                    }
                    if (isBefore(dayMillis, term15)) {
                        daysSinceStart = (int) LunarCalendar.daysBetween(term11, dayCalendar);
                        startStar = 9;
                        flyOrder = 0;
                    } else {
                        Calendar term19 = Lunar.getSolarTermCalendar(year, 19);
                        LunarCalendar.adjustCalendar(term19);
                        Lunar term19Lunar = LunarCalendar.solarToLunar(term19);
                        if (isCyclicalDayEarly(term19Lunar)) {
                            int dpos = term19Lunar.getCyclicalDay();
                            term19.add(Calendar.DAY_OF_MONTH, -dpos);
                        } else {
                            int dpos = term19Lunar.getCyclicalDay();
                            term19.add(Calendar.DAY_OF_MONTH, 60 - dpos);
                        }
                        if (isBefore(dayMillis, term19)) {
                            daysSinceStart = (int) LunarCalendar.daysBetween(term15, dayCalendar);
                            startStar = 3;
                            flyOrder = 0;
                        } else {
                            Calendar term23 = Lunar.getSolarTermCalendar(year, 23);
                            LunarCalendar.adjustCalendar(term23);
                            Lunar term23Lunar = LunarCalendar.solarToLunar(term23);
                            if (isCyclicalDayEarly(term23Lunar)) {
                                int dpos = term23Lunar.getCyclicalDay();
                                term23.add(Calendar.DAY_OF_MONTH, -dpos);
                            } else {
                                int dpos = term23Lunar.getCyclicalDay();
                                term23.add(Calendar.DAY_OF_MONTH, 60 - dpos);
                            }
                            if (isBefore(dayMillis, term23)) {
                                daysSinceStart = (int) LunarCalendar.daysBetween(term19, dayCalendar);
                                startStar = 6;
                                flyOrder = 0;
                            } else {
                                // Past the year's last anchor, the day count keeps growing from
                                // term23; the modulo below keeps the star in range.
                                daysSinceStart = (int) LunarCalendar.daysBetween(term23, dayCalendar);
                                startStar = 1;
                                flyOrder = 1;
                            }
                        }
                    }
                }
            }
        }
        // 定中宫星数
        if (flyOrder != 0) {
            // Forward order, where a result of 0 ends up as 9 in the center cell. For example,
            // with start 7, day 0 gives 7, day 1 gives 8, day 2 gives 0 (read as 9), and day 3
            // gives 1.
            centerStar = (daysSinceStart + startStar) % 9;
        } else {// 逆飞
            // Reverse order. Java's % keeps the sign of the dividend, so the result drops to 0 and
            // then below 0 once daysSinceStart reaches startStar. For example, with start 9, day 8
            // gives 1, day 9 gives 0 (read as 9), and day 10 gives -1, which the grid loop turns
            // into 8.
            centerStar = ((startStar - daysSinceStart) - 1) % 9 + 1;
        }
        int[][] grid = new int[luoShuGrid.length][luoShuGrid[0].length];
        for (int i = 0; i < luoShuGrid.length; i++) {
            for (int j = 0; j < luoShuGrid[i].length; j++) {
                // Each Luo Shu value is shifted by centerStar - 1, so the center cell (Luo Shu
                // 1) holds centerStar. Luo Shu holds 1..9 once each, so the result is a
                // permutation of 1..9. E.g. centerStar 3: top-left (9 - 1 + 3) % 9 = 2.
                grid[i][j] = (luoShuGrid[i][j] - 1 + centerStar) % 9;

                // The stars run 1..9, so a remainder of 0 stands for star 9.
                if (grid[i][j] == 0) {
                    grid[i][j] = 9;
                } else if (grid[i][j] < 0) {
                    // A negative centerStar leaves negative remainders here, down to -7; adding
                    // 9 brings them back into 1..8.
                    grid[i][j] = 9 + grid[i][j];
                }
            }
        }

        return grid;
    }

    /**
     * 根据喜用神五行获取对应的喜用忌神
     */
    public static int getElementGod(int dayGanIndex) {
        // Scans wuxingMap for the given value and returns the wuxingOrder entry at the same
        // position. If several positions match, the last one wins; if none match, the result is 0.
        int god = 0;
        for (int i = 0; i < BaziCalculator.wuxingMap.length; i++) {
            if (dayGanIndex == BaziCalculator.wuxingMap[i]) {
                god = BaziCalculator.wuxingOrder[i];
            }
        }

        return god;
    }

    /***
     * 返回阴阳符号
     */
    private static int getPolarity(Lunar l) {
        // A strength of 60 or more gives 1; anything lower gives 0.
        int d = LunarCycleHelper.getDayMasterStrength(l);
        if (d >= 60) {
            return 1;
        } else {
            return 0;
        }
    }

    /***
     * 喜用神标记
     */
    private static int getFavorableFlag(Lunar l, int dayOrMonHuShen) {
        int dayGanIndex = GanZhiIndex.getDayGanIndex(l);
        // This value is used both as a key into wuxingMap and as a row index into tianGanPairs, so
        // it must be a valid tianGanPairs index.
        int maxWuXing = dayOrMonHuShen;

        // Same lookup as getElementGod: the wuxingOrder entry paired with maxWuXing, with the last
        // match winning and 0 when nothing matches.
        int maxhushengod = 0;
        for (int i = 0; i < BaziCalculator.wuxingMap.length; i++) {
            if (maxWuXing == BaziCalculator.wuxingMap[i]) {
                maxhushengod = BaziCalculator.wuxingOrder[i];
            }
        }

        // Stays -1 when neither group has a stem in relation 4 or 5 with the day stem.
        int favorableFlag = -1;

        Logger.log("喜用神五行：" + maxWuXing + " 喜用忌神：" + maxhushengod);

        int[] shishen_my = BaziCalculator.tianGanPairs[maxWuXing]; // 喜用神
        int[] shishen_bad = BaziCalculator.tianGanPairs[maxhushengod]; // 忌神

        int r = 0;
        for (int i = 0; i < shishen_my.length; i++) {
            r = GanZhiRelation.getGanRelation(dayGanIndex, shishen_my[i]);
            if (isFourOrFive(r))
                favorableFlag = 1; // 有透出的喜用神
        }
        // Runs after the favorable loop, so a match here overrides it; when both groups match, the
        // result is 0.
        for (int i = 0; i < shishen_bad.length; i++) {
            r = GanZhiRelation.getGanRelation(dayGanIndex, shishen_bad[i]);
            if (isFourOrFive(r))
                favorableFlag = 0; // 有透出的忌神
        }

        return favorableFlag;
    }


    /***
     * 藏干、年干、月干、日干时干的是否为喜用神、忌神
     */
    private static int getStrengthFlag(Lunar l) {
        // Reads all four stems and branches of the chart. Every relation below is measured from
        // the day stem d.
        int y = GanZhiIndex.getYearGanIndex(l);
        int m = GanZhiIndex.getMonthGanIndex(l);
        int d = GanZhiIndex.getDayGanIndex(l);
        int ts = GanZhiIndex.getTimeGanIndex(l);

        int yz = GanZhiIndex.getYearZhiIndex(l);
        int mz = GanZhiIndex.getMonthZhiIndex(l);
        int dz = GanZhiIndex.getDayZhiIndex(l);
        int tz = GanZhiIndex.getTimeZhiIndex(l);

        // Each outer stem goes through a different relation method: the year through
        // getGanRelation, the month through getGanConflict and the hour through getGanHarmony.
        int year = GanZhiRelation.getGanRelation(d, y);
        int month = GanZhiRelation.getGanConflict(d, m);
        int clock = GanZhiRelation.getGanHarmony(d, ts);

        int[] yzinfo = ElementLookup.getHiddenStems(yz);
        int[] mzinfo = ElementLookup.getHiddenStems(mz);
        int[] dzinfo = ElementLookup.getHiddenStems(dz);
        int[] tzinfo = ElementLookup.getHiddenStems(tz);

        // Compares each branch's hidden stems with the day stem, giving one relation value per
        // hidden stem.
        int[] yearZhiInfo = ElementAdjustTable.getRelations(d, yzinfo);
        int[] monthZhiInfo = ElementAdjustTable.getRelations(d, mzinfo);
        int[] dayZhiInfo = ElementAdjustTable.getRelations(d, dzinfo);
        int[] clockZhiInfo = ElementAdjustTable.getRelations(d, tzinfo);

        // The tally covers the hidden-stem relations of all four branches, including the day
        // branch, plus the three stem relations.
        int paipanCount = 0;

        for (int i = 0; i < yearZhiInfo.length; i++) {
            if (isFourOrFive(yearZhiInfo[i]))
                paipanCount += 1;
        }
        for (int i = 0; i < monthZhiInfo.length; i++) {
            if (isFourOrFive(monthZhiInfo[i]))
                paipanCount += 1;
        }
        for (int i = 0; i < dayZhiInfo.length; i++) {
            if (isFourOrFive(dayZhiInfo[i]))
                paipanCount += 1;
        }
        for (int i = 0; i < clockZhiInfo.length; i++) {
            if (isFourOrFive(clockZhiInfo[i]))
                paipanCount += 1;
        }

        if (isFourOrFive(year))
            paipanCount += 1;
        if (isFourOrFive(month))
            paipanCount += 1;
        if (isFourOrFive(clock))
            paipanCount += 1;

        // 统计如果有4个或4个以上，则直接断定结果
        if (paipanCount >= 4)
            return 1;

        // Used when the tally is below four: counts 4s and 5s among the three stem relations
        // separately. Two or more 4s, or two or more 5s, give 1; for example, year 4, month 4 and
        // hour 0 return 1.
        paipanCount = 0;
        if (isFour(year))
            paipanCount++;
        if (isFour(month))
            paipanCount++;
        if (isFour(clock))
            paipanCount++;

        int paipanCount2 = 0;
        if (isFive(year))
            paipanCount2++;
        if (isFive(month))
            paipanCount2++;
        if (isFive(clock))
            paipanCount2++;


        if (paipanCount < 2) {
            if (paipanCount2 >= 2) {
                return 1;
            } else {
                // Otherwise a branch whose hidden-stem relation equals its own pillar's stem
                // relation, both 4 or both 5, gives 1. The day branch has no stem relation of its
                // own, so it is not checked here. For example, month 5 with a month hidden-stem
                // relation of 5 returns 1.
                for (int i = 0; i < yearZhiInfo.length; i++) {
                    if (isFour(yearZhiInfo[i]) && isFour(year)) {
                        return 1;
                    } else if (isFive(yearZhiInfo[i]) && isFive(year)) {
                        return 1;
                    }
                }
                for (int i = 0; i < monthZhiInfo.length; i++) {
                    if (isFour(monthZhiInfo[i]) && isFour(month)) {
                        return 1;
                    } else if (isFive(monthZhiInfo[i]) && isFive(month)) {
                        return 1;
                    }
                }
                for (int i = 0; i < clockZhiInfo.length; i++) {
                    if (isFour(clockZhiInfo[i]) && isFour(clock)) {
                        return 1;
                    } else if (isFive(clockZhiInfo[i]) && isFive(clock)) {
                        return 1;
                    }
                }

                // Reached only when neither the counts nor any pairing met a threshold.
                return 0;
            }
        } else {
            return 1;
        }
    }

    /**
     * 得到一周运势的数据
     *
     * @param DayGanIndex 日干索引
     */
    public static int[] getWeekGodSequence(int dayGanIndex) {
        int[] gods = new int[7];
        // dayGanIndex must be 0..9. gods[i] lines up with the Monday-to-Sunday slots of
        // getWeekCalendars.
        int[][] weekGanInfo = elementGodTable[dayGanIndex];

        // Built from the clock at call time, so the 23:00 shift in getWeekCalendars also moves
        // which dates get scored.
        List<Calendar> calendars = getWeekCalendars();
        Lunar lunar;
        int cday;
        int weekgan = 0;
        int weekzhi = 0;
        int god;

        for (int i = 0; i < calendars.size(); i++) {
            lunar = LunarCalendar.solarToLunar(calendars.get(i));
            cday = lunar.getCyclicalDay();
            weekgan = Lunar.getTianGanIndex(cday);
            // Offset by 10 so branch values cannot equal the stem values 0..9 in elementGodTable.
            weekzhi = Lunar.getDiZhiIndex(cday) + 10;

            Logger.log("" + i + "  日元：" + dayGanIndex + " 日天干：" + weekgan + " 日地支：" + weekzhi);

            // Rows are scanned top-down and entries left to right, and the first match sets the
            // score. break leaves only the inner loop, so found is what stops later rows. For
            // example, with day stem 0 and a date with stem 4 and branch 5 (weekzhi 15), rows 0
            // and 1 miss and row 2 {15} matches, giving indexOrder[2] = 3, even though row 3 {4}
            // would also match.
            boolean found = false;
            for (int row = 0; row < weekGanInfo.length; row++) {
                int[] ganinfo = weekGanInfo[row];
                for (int col = 0; col < ganinfo.length; col++) {
                    int re = ganinfo[col];
                    if (!found)
                        if (re == weekgan || re == weekzhi) {
                            god = indexOrder[row];
                            gods[i] = god;

                            found = true;
                            break;
                        }
                }
            }
        }

        return gods;
    }

    /**
     * Relation codes 4 and 5 are the only values counted by the checks in this class; isFour and
     * isFive tell the two apart.
     */
    private static boolean isFourOrFive(int gan_relation) {
        return (gan_relation == 5 || gan_relation == 4);
    }

    private static boolean isFour(int gan_relation) {
        return (gan_relation == 4);
    }

    private static boolean isFive(int gan_relation) {
        return (gan_relation == 5);
    }
}
