package com.velviria.alg.huangli.core;

import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the maker's almanac library, over cn.6tail's lunar calendar: a day's 宜 and 忌
 * ('#'-separated) and whether each of its twelve two-hour periods (子 to 亥) is good (1) or bad (0).
 */
public class HuangLi {

    public int[] shichenxiongji;
    public Object yidata;
    public Object yidataExt;
    public Object jidata;

    /** The almanac of the day of {@code day}. */
    public HuangLi calculate(Calendar day) {
        com.nlf.calendar.Lunar lunar = Solar.fromYmd(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH)).getLunar();
        HuangLi almanac = new HuangLi();
        List<LunarTime> times = lunar.getTimes();
        almanac.shichenxiongji = new int[12];
        for (int i = 0; i < 12; i++) {
            almanac.shichenxiongji[i] = "吉".equals(times.get(i).getTianShenLuck()) ? 1 : 0;
        }
        almanac.yidata = join(lunar.getDayYi());
        almanac.jidata = join(lunar.getDayJi());
        return almanac;
    }

    private static String join(List<String> items) {
        StringBuilder joined = new StringBuilder();
        for (String item : items) {
            joined.append(joined.length() == 0 ? "" : "#").append(item);
        }
        return joined.toString();
    }
}
