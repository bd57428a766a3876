package oms.mmc.numerology;

import com.nlf.calendar.eightchar.DaYun;
import com.nlf.calendar.eightchar.Yun;
import com.nlf.calendar.util.LunarUtil;

/**
 * Stand-in for the maker's calendar library, over cn.6tail's lunar calendar: the eight luck
 * periods (大运) of a birth for a sex (1 male, 0 female), and when the first begins.
 */
public class DayunCalculator {

    private final Yun yun;
    private final DaYun[] periods;

    public DayunCalculator(Lunar birth, int sex) {
        yun = birth.lunar.getEightChar().getYun(sex, 2);
        periods = yun.getDaYun(9);
    }

    /** The calendar year each of the eight periods begins in. */
    public int[] getDigits() {
        int[] years = new int[8];
        for (int i = 0; i < years.length; i++) {
            years[i] = periods[i + 1].getStartYear();
        }
        return years;
    }

    /** The cyclical index of each of the eight periods. */
    public int[] getCyclicalIndexes() {
        int[] indexes = new int[8];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = LunarUtil.getJiaZiIndex(periods[i + 1].getGanZhi());
        }
        return indexes;
    }

    /** The years after birth that the first period begins. */
    public int getStartYear() {
        return yun.getStartYear();
    }

    /** And the months after those years. */
    public int getStartMonth() {
        return yun.getStartMonth();
    }
}
