package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;
import android.text.SpannableStringBuilder;

import oms.mmc.numerology.DayunCalculator;
import oms.mmc.numerology.Lunar;

/**
 * 四柱信息以及大运数字显示，计算类
 */
public class GanZhiTable {
    /**
     * <p/>
     * 金-0
     * 木-1
     * 水-2
     * 火-3
     * 土-4
     **/
    private static final int tianGanElement[] = new int[]{
            /* 甲 乙 丙 丁 戊 己 庚 辛 壬 癸 */
            1, 1, 3, 3, 4, 4, 0, 0, 2, 2,
    };

    private static final int diZhiElement[] = new int[]{
            /* 子 丑 寅 卯 辰 巳 午 未 申 酉 戌 亥 */
            2, 4, 1, 1, 4, 3, 3, 4, 0, 0, 4, 2,
    };

    /**
     * elementRelation[day-master element][branch element], both in the order 金0 木1 水2 火3 土4; the
     * same element gives 4. E.g. 木 against 金 is elementRelation[1][0] = 0.
     */
    private static final int elementRelation[][] = new int[][]{
            /*             金 木 水 火 土     */
            /*      金  */ {4, 1, 2, 0, 3,},
            /*      木  */ {0, 4, 3, 2, 1,},
            /*      水  */ {3, 2, 4, 1, 0,},
            /*      火  */ {1, 3, 0, 4, 2,},
            /*      土  */ {2, 0, 1, 3, 4,},
    };

    /**
     * 根据公历年份获取所在大运的索引
     */
    public static int findPillarIndex(Lunar l, int gender, int year) {
        int[] pillarStart = new DayunCalculator(l, gender).getDigits();

        int count = pillarStart.length;
        for (int i = 0; i < count; i++) {
            if (i < count-1) {
                // Start years are taken as ascending. A pillar covers its start year up to the next
                // start, and the last one covers ten years inclusive. E.g. a last start of 2063
                // covers 2063..2072; a year before the first start or past 2072 returns 0, the same as
                // the first pillar.
                if (pillarStart[i] <= year && pillarStart[i+1] > year) {
                    return i;
                }
            } else {
                if (pillarStart[i] <= year && (pillarStart[i] + 9) >= year) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * 获取文字描述的大运干支
     */
    public static SpannableStringBuilder[] buildPillarTexts(Context context, Lunar l, int gender) {
        // Fixed at eight slots: fewer pillars leave trailing nulls, and more overflow the array.
        SpannableStringBuilder[] texts = new SpannableStringBuilder[8];

        int[] tianGan = new DayunCalculator(l, gender).getCyclicalIndexes();

        for (int i = 0; i < tianGan.length; i++) {
            int gan = Lunar.getTianGanIndex(tianGan[i]);
            int zhi = Lunar.getDiZhiIndex(tianGan[i]);

            SpannableStringBuilder t = new SpannableStringBuilder();

            t.append(TextFormatter.formatTianGan(context, gan, false));
            t.append(TextFormatter.formatDiZhi(context, zhi, false));

            texts[i] = t;
        }

        return texts;
    }

    /**
     * 构建大运表，每步大运（x轴）的天干、地支、五行等（y轴）
     * <p/>
     * textTable[y][x]
     * 0：天干
     * 1：地支
     * 2：天干五行
     * 3：地支五行
     * 4：大运起始年份
     */
    public static int[][] buildPillarTable(Lunar l, int gender) {
        // Columns beyond the number of pillars stay 0. getDigits must be at least as long as
        // getCyclicalIndexes.
        int[][] textTable = new int[5][8];

        DayunCalculator s = new DayunCalculator(l, gender);
        int[] tianGan = s.getCyclicalIndexes();// 大运干支
        int[] yunLiuS = s.getDigits();

        for (int i = 0; i < tianGan.length; i++) {
            int gan = Lunar.getTianGanIndex(tianGan[i]);
            int zhi = Lunar.getDiZhiIndex(tianGan[i]);

            textTable[0][i] = gan;
            textTable[1][i] = zhi;

            textTable[2][i] = WuxingCounter.getStemElement(gan);
            textTable[3][i] = WuxingCounter.getBranchElement(zhi);

            textTable[4][i] = yunLiuS[i];
        }

        return textTable;
    }

    /**
     * 获取每一个大运从哪一年开始
     */
    public static String[] buildPillarStrings(Context context, Lunar l, int gender) {
        // Always reads eight start years, however many pillars exist.
        String[] yunLiuSStrings = new String[8];
        int[] yunLiuS = new DayunCalculator(l, gender).getDigits();
        for (int i = 0; i < yunLiuSStrings.length; i++) {
            yunLiuSStrings[i] = String.valueOf(yunLiuS[i]);
        }
        return yunLiuSStrings;
    }

    public static int[] computeScores(Context context, Lunar l, int gender) {
        int[] toScore = new int[8];

        // The day master's element selects an elementRelation row, so it must be 0..4.
        int dayElement = new DayMasterCalculator(l, context).getElementIndex();
        int[] pillarGods = new DayunCalculator(l, gender).getCyclicalIndexes();

        int branchElement;
        for (int i = 0; i < toScore.length; i++) {
            // Reads eight pillars, so getCyclicalIndexes must return at least eight.
            branchElement = diZhiElement[Lunar.getDiZhiIndex(pillarGods[i])];
            toScore[i] = elementRelation[dayElement][branchElement];
        }

        return toScore;
    }


}
