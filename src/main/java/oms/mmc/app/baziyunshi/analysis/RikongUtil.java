package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import oms.mmc.numerology.Lunar;

/**
 * The two empty branches (日空, 旬空) of the day pillar's decade (旬): the two branches its ten stems
 * leave out.
 */
public class RikongUtil {

    public static String format(Context context, int dayGan, int dayZhi) {
        int decadeStart = (dayZhi - dayGan + 12) % 12;
        return Lunar.getDiZhiString(context, (decadeStart + 10) % 12)
                + Lunar.getDiZhiString(context, (decadeStart + 11) % 12);
    }
}
