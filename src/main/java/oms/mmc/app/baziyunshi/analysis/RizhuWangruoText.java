package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.numerology.Lunar;

/**
 * Whether the day master is strong (日主旺衰): strength 60 and more strong, 40 and less weak.
 */
public class RizhuWangruoText {

    public static String rizhuWangruo(Context context, Lunar lunar) {
        int strength = LunarCycleHelper.getDayMasterStrength(lunar);
        int text = strength >= 60 ? R.string.eightcharacters_rizhu_wang
                : strength <= 40 ? R.string.eightcharacters_rizhu_ruo : R.string.eightcharacters_rizhu_zhonghe;
        return context.getString(text);
    }
}
