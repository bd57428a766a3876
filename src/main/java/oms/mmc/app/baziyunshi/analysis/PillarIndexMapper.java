/*
 * Converts a chart's year, month, day and hour branch indexes into positions that depend on the
 * day stem, using a 10-by-12 lookup table. In even rows the value steps up with the branch index
 * and in odd rows it steps down, each wrapping modulo 12.
 */
package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import oms.mmc.numerology.Lunar;

/**
 * 取四柱索引
 */
public class PillarIndexMapper {
    // shiftTable[日干索引][地支索引]
    private static final int shiftTable[][] = new int[][] {
            { 1,  2,  3,  4,  5,  6,  7,  8,  9,  10, 11, 0  },
            { 6,  5,  4,  3,  2,  1,  0,  11, 10, 9,  8,  7  },
            { 10, 11, 0,  1,  2,  3,  4,  5,  6,  7,  8,  9  },
            { 9,  8,  7,  6,  5,  4,  3,  2,  1,  0,  11, 10 },

            { 10, 11, 0,  1,  2,  3, 4,  5,  6,  7,  8,  9},
            { 9,  8,  7,  6,  5,  4,  3,  2,  1,  0,  11, 10 },
            { 7,  8,  9,  10, 11, 0,  1,  2,  3,  4,  5,  6  },
            { 0,  11, 10, 9,  8,  7,  6,  5,  4,  3,  2,  1  },

            { 4,  5,  6,  7,  8,  9,  10, 11, 0,  1,  2,  3  },
            { 3,  2,  1,  0,  11, 10, 9,  8,  7,  6,  5,  4  },
    };

    /**
     * 根据日干把年、月、日、时地支换算为对应的索引
     *
     * <p/>
     * 年 0
     * 月 1
     * 日 2
     * 时 3
     */
    public static int[] computeShiftedValues(Context context, Lunar l) {
        // The output order is year, month, day, hour, the same as original.
        int[] shifted = new int[4];

        int dayGan =  GanZhiIndex.getDayGanIndex(l);
        int year = GanZhiIndex.getYearZhiIndex(l); // 年
        int month = GanZhiIndex.getMonthZhiIndex(l); // 月
        int day = GanZhiIndex.getDayZhiIndex(l); // 日
        int hour = GanZhiIndex.getTimeZhiIndex(l);

        int[] original = new int[] {
                year, month, day, hour
        };

        int j;
        for (int i = 0; i < shifted.length; i++) {
            j = original[i];
            // dayGan must be 0..9 and each branch 0..11. For example, day stem 1 with branch 0
            // gives 6, and with branch 1 gives 5.
            shifted[i] = shiftTable[dayGan][j];
        }

        return shifted;
    }

}
