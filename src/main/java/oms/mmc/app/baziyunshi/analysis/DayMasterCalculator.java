package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.bazi.BaziCalculator;
import oms.mmc.numerology.Lunar;

/**
 * The day master (日主) of a chart and its favourable element (喜用神): a strong day master
 * (strength 50 or more) is eased by the element it produces, then by the one it controls; a weak
 * one is helped by the element that produces it, then by its own. Elements are 0 金, 1 木, 2 水,
 * 3 火, 4 土.
 */
public class DayMasterCalculator {

    /** The element each element produces: 金 水, 木 火, 水 木, 火 土, 土 金. */
    private static final int[] produces = {2, 3, 1, 4, 0};

    private final Context context;
    private final int dayElement;
    private final boolean strong;

    public DayMasterCalculator(Lunar lunar, Context context) {
        this.context = context;
        dayElement = WuxingCounter.getStemElement(GanZhiIndex.getDayGanIndex(lunar));
        strong = LunarCycleHelper.getDayMasterStrength(lunar) >= 50;
    }

    /** The day master's element. */
    public int getElementIndex() {
        return dayElement;
    }

    /** The favourable element. */
    public int calculate() {
        return strong ? produces[dayElement] : LunarCycleHelper.producedBy[dayElement];
    }

    /** The favourable elements by name, the first and the second, such as 水、木. */
    public String getText() {
        int second = strong ? BaziCalculator.wuxingMap[dayElement] : dayElement;
        return elementName(calculate()) + "、" + elementName(second);
    }

    /** The favourable element's name. */
    public String getSummaryText() {
        return elementName(calculate());
    }

    private String elementName(int element) {
        return context.getResources().getStringArray(R.array.oms_mmc_wuxing)[element];
    }
}
