/*
 * Builds the day view of the fortune screens: a 0–100 score for today against a user's chart,
 * today's solar, cyclical and lunar date strings, a branch-plus-animal label, and the
 * suitable/unsuitable activity texts from the HuangLi almanac. Every "today" value comes from its
 * own Calendar.getInstance() call. The score path takes a favourable stem group from
 * DayMasterCalculator, reads two ten-god indexes from shiShenMatrix and then a base score from
 * yunShiScores. Both almanac methods call HuangLiFactory.init before asking the factory for a
 * HuangLi object.
 */
package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;

import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.io.ResourceLoader;
import oms.mmc.util.Logger;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

public class DayFortune {
   // 基准日期：1901-01-01 in Calendar months = 0..11
    public static final Calendar baseCalendar = new GregorianCalendar(1901, 0, 1);

    private static final int[] digits = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] scores = new int[]{95, 90, 85, 80, 75, 70, 55, 50};
    private static final int[] monthFlags = new int[]{0, 0, 1, 1, 0, 0, 1, 0, 1, 1, 0, 1};
    
    // 十神映射表，根据日干与其他干支元素的关系定义不同的关系
    static final int[][] shiShenMatrix = new int[][]
    { { 0, 1, 3, 2, 5, 4, 7, 6, 9, 8 }, 
            { 1, 0, 2, 3, 4, 5, 6, 7, 8, 9 }, 
            { 9, 8, 0, 1, 3, 2, 5, 4, 7, 6 }, 
            { 8, 9, 1, 0, 2, 3, 4, 5, 6, 7 }, 
            { 7, 6, 9, 8, 0, 1, 3, 2, 5, 4 }, 
            { 6, 7, 8, 9, 1, 0, 2, 3, 4, 5 },
            {5, 4, 7,6, 9, 8, 0,1, 3,2 },
            { 4, 5, 6, 7, 8, 9, 1, 0, 2, 3 }, 
            { 3, 2, 5, 4, 7, 6, 9, 8, 0, 1 }, 
            { 2, 3, 4, 5, 6, 7, 8, 9, 1, 0 } };

    // 运势分数表，行为喜用干对应的十神，列为当日日干对应的十神
    private static int[][] yunShiScores = new int[][]
    { { 85, 50, 85, 95, 85, 55, 75, 50, 95, 50 },
            { 85, 50, 55, 95, 50, 50, 75, 75, 85, 50 },
            { 85, 75, 50, 90, 80, 95, 55, 55, 90, 75 },
            { 90, 70, 80, 95, 95, 95, 90, 50, 95, 50 },
            { 95, 85, 75, 95, 95, 85, 95, 90, 95, 75 },
            { 85, 50, 90, 95, 90, 95, 80, 85, 95, 55 },
            { 95, 85, 50, 95, 95, 95, 90, 55, 95, 55 },
            { 85, 80, 50, 80, 95, 80, 50, 50, 95, 80 },
            { 90, 90, 50, 95, 55, 90, 95, 95, 85, 85 },
            { 85, 50, 55, 55, 98, 95, 80, 50, 80, 55 } };

    private static final int[][] ganElementTable = new int[][]
    { { 1, 1, 4, 4, 5, 5, 3, 3, 2, 2 },
            { 3, 3, 2, 2, 1, 1, 5, 5, 4, 4 } };
    private static final int[] ganElementCodes = new int[]{1, 1, 2, 2, 5, 5, 4, 4, 3, 3};
    private static final int[] ganElementCodesAlt = new int[]{2, 2, 1, 1, 4, 4, 5, 5, 3, 3};


    /**
     * Returns one entry of the almanac's shichenxiongji array for the current moment, so index
     * must lie within that array. The jianfanti string resource must hold an integer, or parseInt
     * throws NumberFormatException.
     */
    public static int getShichenXiongji(final Context context, int index){
        // 读取黄历数据
        Calendar today = Calendar.getInstance();
        int jianfantiInt = Integer.parseInt(UiUtils.getStringRes(context, R.string.eightcharacters_data_jianfanti));
        HuangLiFactory.init(context);
        HuangLi hl = HuangLiFactory.getHuangLi(jianfantiInt).calculate(today);
        return hl.shichenxiongji[index];
    }

    // 1. 获取当日运势分数
    public static int getYunShiScore(Context context,Lunar user) {
        // The score is yunShiScores[ten-god of the favourable stem][ten-god of today's stem], plus
        // the lunar day % 5, capped at 100. Both ten-gods come from row userGan of shiShenMatrix,
        // and the table holds 50–98, so the result lies in 50–100.
        int yongShenType = getYongShenType(context,user);
        Lunar today = getTodayLunar();
        int todayGan = Lunar.getTianGanIndex(today.getCyclicalDay());
        int userGan = Lunar.getTianGanIndex(user.getCyclicalDay());

        int xiYongGan = 0;
        // Maps yongShenType 0→3, 1→0, 2→4, 3→1, 4→2 into a stem-pair group 0..4; any other value
        // keeps group 0.
        switch (yongShenType) {
            case 0:
                xiYongGan = 3;
                break;
            case 1:
                xiYongGan = 0;
                break;
            case 2:
                xiYongGan = 4;
                break;
            case 3:
                xiYongGan = 1;
                break;
            case 4:
                xiYongGan = 2;
                break;
            default:
                break;
        }
        Logger.log("今日运势喜用神：" + xiYongGan);
        // Example: userGan 3 (odd) with group 3 gives 1 + 3*2 = 7, while an even userGan would
        // give 6, so the stem keeps the day stem's parity and stays in 0..9.
        xiYongGan = userGan % 2 + xiYongGan * 2; // 按日干阴阳取喜用干
        // Rows are the user's day stem and columns the other stem; the values match
        // GanZhiRelation.ganRelationTable and YearFortune.shiShenMatrix, so edits must be copied
        // there. Continuing the example, shiShenMatrix[3][7] = 5.
        int userShiShenId = shiShenMatrix[userGan][xiYongGan];
        int todayShiShenId = shiShenMatrix[userGan][todayGan];

        // With todayGan 0, shiShenMatrix[3][0] = 8 and yunShiScores[5][8] = 95.
        int yunShiFenShu = yunShiScores[userShiShenId][todayShiShenId];
        Logger.log(" xiYongGan:" + xiYongGan + " userShiShenId " + userShiShenId + " todayShiShenId" + todayShiShenId + " yunShiFenShu" + yunShiFenShu);
        // Lunar day 17 adds 2, giving 97; the bonus is always 0..4.
        yunShiFenShu += today.getLunarDay() % 5; // 按农历日加分
        // Only a base of 97 or more can pass 100, e.g. yunShiScores[9][4] = 98 plus 4 gives 102,
        // clamped to 100.
        if (yunShiFenShu > 100) {
            yunShiFenShu = 100;
        }
        return yunShiFenShu;
    }

    // 2. 获取今日公历字符串（年月日及星期）
    public static String getTodayDateString(Context context) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so weekDay is 0..6 and the
        // eightcharacters_day_of_week array needs seven entries starting at Sunday. The month adds
        // 1 because Calendar months are 0-based.
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        int weekDay = today.get(Calendar.DAY_OF_WEEK) - 1;

        // The localized year, month and day strings become part of the format pattern itself, so a
        // '%' in any of them would be parsed as a format specifier.
        String format = "%d" + context.getString(R.string.oms_mmc_year)
                + "%d" + context.getString(R.string.oms_mmc_month)
                + "%d" + context.getString(R.string.oms_mmc_day)
                + " " + context.getResources().getStringArray(R.array.eightcharacters_day_of_week)[weekDay];

        return String.format(format, year, month, day);
    }
    /**
     * Only called after an instanceof check. The four listed constants get fixed text, and any
     * other constant yields an empty string.
     */
    private static String getYijiText(HuangLiFactory.YIJI yiji){
        switch (yiji){
        case WUYONG:
            return "大事勿用";
        case BUYI:
            return "大事不宜";
        case SUIPO:
            return "日值岁破";
        case SHANGSHUO:
            return "日值上朔";
        }
        return "";
    }

    public static Lunar getTodayLunar() {
        Calendar today = Calendar.getInstance();
        return LunarCalendar.solarToLunar(today);
    }

    public static int getYongShenType(Context context,Lunar user){
        DayMasterCalculator calculator=new DayMasterCalculator(user,context);
        return calculator.calculate();
    }

    public static String getLunarDateText(Context context) {
        Lunar today = getTodayLunar();
        return Lunar.getLunarDateString(context,today);
    }

    public static String getCyclicalDateString(Context context) {
        Lunar today = getTodayLunar();

        String yearCN = context.getString(R.string.oms_mmc_year); // 年
        String monthCN = context.getString(R.string.oms_mmc_month); // 月
        String dayCN = context.getString(R.string.oms_mmc_day); // 日

        String yearGanZhi= Lunar.getCyclicalString(context, today.getCyclicalYear());
        String monthGanZhi= Lunar.getCyclicalString(context, today.getCyclicalMonth());
        String dayGanZhi= Lunar.getCyclicalString(context, today.getCyclicalDay());

        return String.format("%s" + yearCN + " %s" + monthCN + " %s" + dayCN + " ",
                yearGanZhi, monthGanZhi, dayGanZhi);
    }

    public static String getDiZhiAnimal(Context context) {
        Lunar today = getTodayLunar();
        String[] zhis = context.getResources().getStringArray(R.array.oms_mmc_di_zhi);
        // The cyclical day is taken mod 12 and shifted by 6, e.g. cyclical day 10 gives (10 + 6) %
        // 12 = 4. The same index picks both the branch name and the animal.
        int dzOffset = (today.getCyclicalDay() % 12 + 6) % 12;
        return zhis[dzOffset] + Lunar.getAnimal(context,dzOffset);
    }

    /**
     * Returns {yi, ji}, each left empty when the almanac value is neither a String nor a YIJI.
     * Unlike getShichenXiongji, this builds the almanac from the data_hl.dt resource through a
     * StreamProvider.
     */
    public static String[] getYiJiStrings(final Context context) {
        String[] yiJi = new String[2];
        String yiText = "";
        String jiText = "";
        Calendar today = Calendar.getInstance();

        // 读取黄历数据
        int jianfantiInt = Integer.parseInt(UiUtils.getStringRes(context, R.string.eightcharacters_data_jianfanti));
        HuangLiFactory.init(context);
        HuangLiFactory.StreamProvider streamProvider = new HuangLiFactory.StreamProvider() {
            @Override
            public InputStream open(String fileName) {
                // Any exception while opening is swallowed, and null goes back to the factory.
                try {
                    return ResourceLoader.openStream(context, "data_hl.dt", fileName);
                } catch (Exception e) {
                }
                return null;
            }
        };
        HuangLi hl = HuangLiFactory.getHuangLiFromSource(jianfantiInt, streamProvider);
        hl = hl.calculate(today);

        Object yi = hl.yidata;
        Object yiExt = hl.yidataExt;
        Object ji = hl.jidata;

        // 处理“宜”项
        if (yi instanceof String) {
            // String data separates items with '#', which becomes the '、' list separator.
            yiText = ((String) yi).replace("#", "、");
        } else if (yi instanceof HuangLiFactory.YIJI) {
            yiText = getYijiText((HuangLiFactory.YIJI) yi);
        }
        // RUZHAI appends 入宅 with a leading separator to whatever yi text was built; other YI_EXT
        // values add nothing.
        if (yiExt!=null&&yiExt instanceof HuangLiFactory.YI_EXT) {
            switch ((HuangLiFactory.YI_EXT) yiExt) {
                case RUZHAI:
                   yiText+="、入宅";
                    break;
            }
        }

        // 处理“忌”项
        if (ji instanceof String) {
            jiText = ((String) ji).replace("#", "、");
        } else if (ji instanceof HuangLiFactory.YIJI) {
            jiText = getYijiText((HuangLiFactory.YIJI) ji);
        }
        yiJi[0] = yiText;
        yiJi[1] = jiText;
        return yiJi;
    }
}
