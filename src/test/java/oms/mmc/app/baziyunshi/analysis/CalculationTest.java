/*
 * Checks the bazi calculations on fixed dates: the chart built from a birthday, the day fortune
 * score and almanac lists, the twelfth lunar month's date range and the peach-blossom helpers.
 * Charts come from BaziCalculator through an OrderChecker wrapped around one contact, so the
 * birthday string is the only input that varies. Some expected values are computed for today's
 * date with the lunar calendar library, so those checks follow the date the tests run on.
 */
package oms.mmc.app.baziyunshi.analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nlf.calendar.Solar;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.bazi.BaziCalculator;
import oms.mmc.app.baziyunshi.entity.Bazi;
import oms.mmc.numerology.LunarCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bazi calculations, on known dates. */
@RunWith(RobolectricTestRunner.class)
public class CalculationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chartHasTheCalendarsPillarsHiddenStemsAndLuckPeriods() {
        Bazi bazi = chart("199005201030");
        String[] pillars = new String[4];
        for (int i = 0; i < 4; i++) {
            // Each pillar prints its stem and branch on separate lines; removing the newline gives
            // two-character strings to compare.
            pillars[i] = bazi.getQianzaoKunzaos()[i].toString().replace("\n", "");
        }
        assertArrayEquals(new String[]{"庚午", "辛巳", "乙酉", "辛巳"}, pillars);
        assertEquals("丁己", bazi.getZanggans()[0].toString());
        assertEquals("丙庚戊", bazi.getZanggans()[1].toString());
        assertEquals("伤官\n正官\n正财", bazi.getZhishens()[3]);
        assertEquals("路旁土", bazi.getNayins()[0]);
        String[] periods = new String[8];
        for (int i = 0; i < 8; i++) {
            periods[i] = bazi.getDayunCyclicaYears()[i].toString().replace("\n", "");
        }
        assertArrayEquals(new String[]{"壬午", "癸未", "甲申", "乙酉", "丙戌", "丁亥", "戊子", "己丑"}, periods);
        // Luck periods start ten years apart, from 1995 for this 1990 chart.
        assertArrayEquals(new int[]{1995, 2005, 2015, 2025, 2035, 2045, 2055, 2065}, bazi.getDayunAges());
        assertEquals("午未", bazi.getRikong());

        // Birthdays on 10 September and 1 October 1990 give the same order of the five elements.
        assertEquals("金水土火木", chart("199009101200").getWangxiangxiuqiusi());
        assertEquals("金水土火木", chart("199010011200").getWangxiangxiuqiusi());
    }

    @Test
    public void todaysFortuneScoresInRangeWithTheAlmanacsYiJi() {
        int score = DayFortune.getYunShiScore(context, LunarCalendar.solarDateToLunar(1990, 5, 20));
        // The score is only checked to lie within 50 to 100 inclusive; the message shows the
        // actual value on failure.
        assertTrue(String.valueOf(score), score >= 50 && score <= 100);
        com.nlf.calendar.Lunar today = Solar.fromCalendar(Calendar.getInstance()).getLunar();
        String[] yiJi = DayFortune.getYiJiStrings(context);
        // The expected yi and ji lists come from the lunar library for today, joined with 、.
        assertEquals(String.join("、", today.getDayYi()), yiJi[0]);
        assertEquals(String.join("、", today.getDayJi()), yiJi[1]);
    }

    @Test
    public void twelfthLunarMonthRunsToTheNewYear() {
        // Uses the lunar year of today's date. The range runs from the solar date of lunar 12-1 to
        // the day before the next lunar new year, written as month.day~month.day.
        int year = com.nlf.calendar.Lunar.fromDate(new java.util.Date()).getYear();
        Solar start = com.nlf.calendar.Lunar.fromYmd(year, 12, 1).getSolar();
        Solar end = com.nlf.calendar.Lunar.fromYmd(year + 1, 1, 1).getSolar().next(-1);
        assertEquals(start.getMonth() + "." + start.getDay() + "~" + end.getMonth() + "." + end.getDay(),
                MonthFortune.getMonthRangeText(context, 12).toString());
    }

    @Test
    public void peachBlossomPairsAndEmptyTiers() {
        assertTrue(TaohuaCalc.hasHePair(5, 11));
        assertFalse(TaohuaCalc.hasHePair(5, 10));
        assertTrue(TaohuaCalc.hasSanHeTriad(5, 9));
        assertTrue(TaohuaCalc.hasSanHeTriad(9, 1));
        assertFalse(TaohuaCalc.hasSanHeTriad(4, 9));
        // For this 1999 date and argument 4, the result is the text 空.
        assertEquals("空", TaohuaCalc.getTaohuaBranches(LunarCalendar.solarDateToLunar(1999, 6, 1), 4));

        Calendar birth = Calendar.getInstance();
        birth.set(1990, Calendar.MAY, 20, 10, 30, 0);
        // The luck period picked for now must contain the current year, so start <= year < start +
        // 10; for example, a start of 2025 covers 2025 through 2034.
        int start = chart("199005201030").getDayunAges()[TaohuaCalc.getDaYunIndex(LunarCalendar.solarToLunar(birth), 1)];
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(start + " for " + year, start <= year && year < start + 10);
    }

    /**
     * Builds a chart for the same contact every time, with only the yyyyMMddHHmm birthday
     * changing.
     */
    private Bazi chart(String birthday) {
        return BaziCalculator.calculate(context,
                new OrderChecker(new ContactWrapper("record-1", "张三", 1, birthday, false)), false);
    }
}
