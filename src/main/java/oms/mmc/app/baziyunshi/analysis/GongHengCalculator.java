package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import com.nlf.calendar.Solar;

import java.util.Calendar;

import oms.mmc.numerology.Lunar;

/**
 * The life palace (命宫) of a solar birth moment.
 */
public class GongHengCalculator {

    /** The life palace's pillar, such as 丙子. */
    public static String getMinggongText(Context context, Calendar birth) {
        return Solar.fromCalendar(birth).getLunar().getEightChar().getMingGong();
    }

    /** The life palace's branch, 0..11 from 子. */
    public static int getGongIndex(Context context, Calendar birth) {
        String branch = getMinggongText(context, birth).substring(1);
        for (int zhi = 0; zhi < 12; zhi++) {
            if (Lunar.getDiZhiString(context, zhi).equals(branch)) {
                return zhi;
            }
        }
        return 0;
    }
}
