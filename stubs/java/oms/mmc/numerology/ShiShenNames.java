package oms.mmc.numerology;

import android.content.Context;

import com.nlf.calendar.I18n;
import com.nlf.calendar.util.LunarUtil;

/**
 * Stand-in for the maker's calendar library, over cn.6tail's lunar calendar: the ten-god (十神)
 * name of a stem seen from the day stem.
 */
public final class ShiShenNames {

    static {
        // Puts cn.6tail's name tables (LunarUtil) into Chinese.
        I18n.init();
    }

    private ShiShenNames() {
    }

    public static String getShiShen(Context context, int dayGan, int otherGan) {
        return LunarUtil.SHI_SHEN_GAN.get(LunarUtil.GAN[dayGan + 1] + LunarUtil.GAN[otherGan + 1]);
    }
}
