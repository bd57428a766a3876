package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

/**
 * The strength of the day master (日主), 0..100: the share of the chart's weight that is of the
 * day master's element or of the element that produces it. The other stems weigh 10 each; a
 * branch's hidden stems weigh 10, 5 and 3, and the month branch (月令) counts twice.
 */
public class LunarCycleHelper {

    /** The element that produces each element: 金 from 土, 木 from 水, 水 from 金, 火 from 木, 土 from 火. */
    static final int[] producedBy = {4, 2, 0, 1, 3};

    private static final int[] hiddenWeights = {10, 5, 3};

    public static int getDayMasterStrength(Lunar lunar) {
        int dayElement = WuxingCounter.getStemElement(GanZhiIndex.getDayGanIndex(lunar));
        int[] weights = new int[5];
        int[] stems = {GanZhiIndex.getYearGanIndex(lunar), GanZhiIndex.getMonthGanIndex(lunar),
                GanZhiIndex.getTimeGanIndex(lunar)};
        for (int stem : stems) {
            weights[WuxingCounter.getStemElement(stem)] += 10;
        }
        int[] branches = {GanZhiIndex.getYearZhiIndex(lunar), GanZhiIndex.getMonthZhiIndex(lunar),
                GanZhiIndex.getDayZhiIndex(lunar), GanZhiIndex.getTimeZhiIndex(lunar)};
        for (int b = 0; b < branches.length; b++) {
            int[] hidden = ElementLookup.getHiddenStems(branches[b]);
            for (int h = 0; h < hidden.length; h++) {
                weights[WuxingCounter.getStemElement(hidden[h])] += hiddenWeights[h] * (b == 1 ? 2 : 1);
            }
        }
        int total = 0;
        for (int weight : weights) {
            total += weight;
        }
        int support = weights[dayElement] + weights[producedBy[dayElement]];
        return Math.round(100f * support / total);
    }
}
