package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.numerology.Lunar;

/**
 * Texts and keys of the personality page.
 */
public class BaziFormatUtils {

    /** Such as 1990年5月20日10时出生，日主为甲木. */
    public static String getAnalysisTitle(Context context, Lunar lunar, String birthday, boolean defaultHour) {
        int dayGan = GanZhiIndex.getDayGanIndex(lunar);
        return context.getString(R.string.eightcharacters_xingge_title,
                TextFormatter.formatBirthday(context, birthday, defaultHour),
                Lunar.getTianGanString(context, dayGan),
                context.getResources().getStringArray(R.array.oms_mmc_wuxing)[WuxingCounter.getStemElement(dayGan)]);
    }

    /** The day master's element and whether it is strong (1) or not (0), such as "11". */
    public static String getPersonalityKey(Context context, Lunar lunar) {
        DayMasterCalculator dayMaster = new DayMasterCalculator(lunar, context);
        return dayMaster.getElementIndex() + (LunarCycleHelper.getDayMasterStrength(lunar) >= 50 ? "1" : "0");
    }
}
