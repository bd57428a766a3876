/*
 * Relates a solar year's stem to a user's day stem. getLiuNianShiShen returns the ten-god index
 * 0..9 from shiShenMatrix, whose values match GanZhiRelation.ganRelationTable, and
 * getLiuNianAnalysis puts the year and its ten-god name into a resource sentence.
 */
package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.ShiShenNames;

public class YearFortune {

    // 十神映射表，根据日干与其他干支元素的关系定义不同的关系
    static final int[][] shiShenMatrix = new int[][]
    { { 0, 1, 3, 2, 5, 4, 7, 6, 9, 8 }, // 十干查十神
            { 1, 0, 2, 3, 4, 5, 6, 7, 8, 9 }, 
            { 9, 8, 0, 1, 3, 2, 5, 4, 7, 6 }, 
            { 8, 9, 1, 0, 2, 3, 4, 5, 6, 7 }, 
            { 7, 6, 9, 8, 0, 1, 3, 2, 5, 4 }, 
            { 6, 7, 8, 9, 1, 0, 2, 3, 4, 5 },
            {5, 4, 7,6, 9, 8, 0,1, 3,2 },
            { 4, 5, 6, 7, 8, 9, 1, 0, 2, 3 }, 
            { 3, 2, 5, 4, 7, 6, 9, 8, 0, 1 }, 
            { 2, 3, 4, 5, 6, 7, 8, 9, 1, 0 } };
    

    /**
     * The ten-god index 0..9 of the year's stem, seen from the user's day stem.
     */
    public static int getLiuNianShiShen(Lunar user, int calendarYear) {
        int userGan = GanZhiIndex.getDayGanIndex(user);
        // The year stem comes from Lunar.getCyclicalYear applied to the plain year number, not
        // from a converted date as in GanZhiIndex.getGanIndexFromYear.
        int calGan = Lunar.getTianGanIndex(Lunar.getCyclicalYear(calendarYear));

        return shiShenMatrix[userGan][calGan];
    }
    
    public static String getLiuNianAnalysis(Context context, Lunar user, int calendarYear){
        int userGan = GanZhiIndex.getDayGanIndex(user);
        int calGan = Lunar.getTianGanIndex(Lunar.getCyclicalYear(calendarYear));
        String formatStr = context.getString(R.string.eightcharacters_liunian_fenxi_message);
        String shiShen=ShiShenNames.getShiShen(context, userGan,calGan);
        // The resource format gets the year as its first argument and the name as its second, so
        // its specifiers must accept an int and then a string.
        return String.format(formatStr,calendarYear, shiShen);
    }
    
}
