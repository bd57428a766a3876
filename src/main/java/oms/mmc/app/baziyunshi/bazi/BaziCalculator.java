/*
 * Builds a filled Bazi chart from the contact on an OrderChecker. The static calculate entry point
 * goes through the lazily created singleton to buildBazi, which parses the birthday into a
 * Calendar, converts it once to a Lunar, and passes that same Lunar to each private helper. The
 * helpers turn stem indexes (0–9), branch indexes (0–11) and element codes (0–4) into display
 * text, either by indexing the static tables and resource string arrays here or by delegating to
 * analysis and numerology classes. Pillar helpers use the order year, month, day, time for their
 * four slots. The instance has no fields, so the singleton carries nothing from one call to the
 * next.
 */
package oms.mmc.app.baziyunshi.bazi;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.talvavan.pay.PayAppChecker;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.DayMasterCalculator;
import oms.mmc.app.baziyunshi.analysis.ElementLookup;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.GongHengCalculator;
import oms.mmc.app.baziyunshi.analysis.PillarUtil;
import oms.mmc.app.baziyunshi.analysis.RikongUtil;
import oms.mmc.app.baziyunshi.analysis.RizhuWangruoText;
import oms.mmc.app.baziyunshi.analysis.TextFormatter;
import oms.mmc.app.baziyunshi.analysis.ZhishenText;
import oms.mmc.app.baziyunshi.entity.Bazi;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.util.Logger;
import oms.mmc.numerology.DayunCalculator;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;
import oms.mmc.numerology.ShiShenNames;

/**
 * Holds the element lookup tables and the chart-building helpers; instances come only from
 * getInstance, since the constructor is private.
 */
public class BaziCalculator {

    /**
     * Stem indexes run from 0 to 9. The tianGanWuxing positions, the tianGanPairs entries and the
     * dishiTable rows all use this numbering, and tianGanSpan expects a value in this range.
     */
    public static final int TIAN_GAN_JIA = 0;
    public static final int TIAN_GAN_YI = 1;
    public static final int TIAN_GAN_BING = 2;
    public static final int TIAN_GAN_DING = 3;
    public static final int TIAN_GAN_WU = 4;
    public static final int TIAN_GAN_JI = 5;
    public static final int TIAN_GAN_GENG = 6;
    public static final int TIAN_GAN_XIN = 7;
    public static final int TIAN_GAN_REN = 8;
    public static final int TIAN_GAN_GUI = 9;

    // 对应10个天干的五行属性
    /** Qualified, since the WUXING_* constants are declared further down. */
    public static final int[] tianGanWuxing = {BaziCalculator.WUXING_MU, BaziCalculator.WUXING_MU,
            BaziCalculator.WUXING_HUO, BaziCalculator.WUXING_HUO, BaziCalculator.WUXING_TU,
            BaziCalculator.WUXING_TU, BaziCalculator.WUXING_JIN, BaziCalculator.WUXING_JIN,
            BaziCalculator.WUXING_SHUI, BaziCalculator.WUXING_SHUI};

    //五行图标
    private static final int[] wuxingIcons = {
            R.drawable.eightcharacters_wuxing_gold,
            R.drawable.eightcharacters_wuxing_wood,
            R.drawable.eightcharacters_wuxing_water,
            R.drawable.eightcharacters_wuxing_fire,
            R.drawable.eightcharacters_wuxing_earth,
    };
    /**
     * Parallel to wuxingIcons: both are indexed by a WUXING_* code, so position 0 must stay metal,
     * 1 wood, 2 water, 3 fire and 4 earth to match the constants below.
     */
    private static final int[] wuxingColors = {
            R.color.eightcharacters_wuxing_color_gold,
            R.color.eightcharacters_wuxing_color_wood,
            R.color.eightcharacters_wuxing_color_water,
            R.color.eightcharacters_wuxing_color_fire,
            R.color.eightcharacters_wuxing_color_earth,
    };

    // 五行（金木水火土）的标识
    public static final int WUXING_JIN = 0;
    public static final int WUXING_MU = 1;
    public static final int WUXING_SHUI = 2;
    public static final int WUXING_HUO = 3;
    public static final int WUXING_TU = 4;

    // 五行正序（金木水火土）
    public static final int[] wuxingOrder = {WUXING_JIN, WUXING_MU,
            WUXING_SHUI, WUXING_HUO, WUXING_TU};

    // 五行另一排列顺序（水火木土金）
    public static final int[] wuxingCycleOrder = {WUXING_SHUI, WUXING_HUO,
            WUXING_MU, WUXING_TU, WUXING_JIN};

    // 五行（金木水火土）各自所克的五行
    public static final int[] wuxingMap = {WUXING_MU, WUXING_TU,
            WUXING_HUO, WUXING_JIN, WUXING_SHUI};

    /**
     * Element of each branch index 0–11, read by diZhiSpan. For example, branch 0 maps to
     * WUXING_SHUI (2), so it is drawn with the water colour and icon.
     */
    public static final int[] diZhiWuxing = {WUXING_SHUI, WUXING_TU, WUXING_MU,
            WUXING_MU, WUXING_TU, WUXING_HUO, WUXING_HUO, WUXING_TU,
            WUXING_JIN, WUXING_JIN, WUXING_TU, WUXING_SHUI};

    // 五行（金木水火土）对应的两个天干
    public static final int[][] tianGanPairs = {
            {TIAN_GAN_GENG, TIAN_GAN_XIN}, {TIAN_GAN_JIA, TIAN_GAN_YI},
            {TIAN_GAN_REN, TIAN_GAN_GUI}, {TIAN_GAN_BING, TIAN_GAN_DING},
            {TIAN_GAN_WU, TIAN_GAN_JI},};

    /**
     * Indexed by lunar.getAnimal() in buildBazi, so it needs twelve entries in animal-number
     * order; an index outside 0–11 throws.
     */
    private static final int[] zodiacIcons = {
            R.drawable.eightcharacters_zodiac_shu,
            R.drawable.eightcharacters_zodiac_niu,
            R.drawable.eightcharacters_zodiac_hu,
            R.drawable.eightcharacters_zodiac_tu,
            R.drawable.eightcharacters_zodiac_long,
            R.drawable.eightcharacters_zodiac_she,
            R.drawable.eightcharacters_zodiac_ma,
            R.drawable.eightcharacters_zodiac_yang,
            R.drawable.eightcharacters_zodiac_hou,
            R.drawable.eightcharacters_zodiac_ji,
            R.drawable.eightcharacters_zodiac_gou,
            R.drawable.eightcharacters_zodiac_zhu,
    };

    // 日干（行）对应各地支（列）的十二长生序号
    private static final int[][] dishiTable = {
            {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0},
            {6, 5, 4, 3, 2, 1, 0, 11, 10, 9, 8, 7},
            {10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 11, 10},
            {10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 11, 10},
            {7, 8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6},
            {0, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1},
            {4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2, 3},
            {3, 2, 1, 0, 11, 10, 9, 8, 7, 6, 5, 4},
    };

    /**
     * 旺相休囚死表（农历十二个月，每月一组五行序号）
     */
    private static final int[][] wangxiangTable = {
            {WUXING_MU, WUXING_HUO, WUXING_SHUI, WUXING_JIN, WUXING_TU},// 孟春
            {WUXING_MU, WUXING_HUO, WUXING_SHUI, WUXING_JIN, WUXING_TU},// 仲春
            {WUXING_TU, WUXING_JIN, WUXING_HUO, WUXING_MU, WUXING_SHUI},// 季春
            {WUXING_HUO, WUXING_TU, WUXING_MU, WUXING_SHUI, WUXING_JIN},// 孟夏
            {WUXING_HUO, WUXING_TU, WUXING_MU, WUXING_SHUI, WUXING_JIN},// 仲夏
            {WUXING_TU, WUXING_JIN, WUXING_HUO, WUXING_MU, WUXING_SHUI},// 季夏
            {WUXING_JIN, WUXING_SHUI, WUXING_TU, WUXING_HUO, WUXING_MU},// 孟秋
            {WUXING_JIN, WUXING_SHUI, WUXING_TU, WUXING_HUO, WUXING_MU},// 仲秋
            {WUXING_TU, WUXING_JIN, WUXING_HUO, WUXING_MU, WUXING_SHUI},// 季秋
            {WUXING_SHUI, WUXING_MU, WUXING_JIN, WUXING_TU, WUXING_HUO},// 孟冬
            {WUXING_SHUI, WUXING_MU, WUXING_JIN, WUXING_TU, WUXING_HUO},// 仲冬
            {WUXING_TU, WUXING_JIN, WUXING_HUO, WUXING_MU, WUXING_SHUI},// 季冬
    };

    /**
     * Marked volatile so that the unsynchronized first null check in getInstance sees a fully
     * constructed object published by another thread.
     */
    private static volatile BaziCalculator instance;

    //构造方法
    private BaziCalculator() {
    }

    /**
     * 获得天干的五行属性（对应*五行*表）：exp1 甲[木]
     */
    private SpannableString tianGanSpan(Context ctx, int gan, boolean use_wuxing) {
        // The stem index gan must be 0–9, since it also indexes tianGanWuxing.
        String tiangan = Lunar.getTianGanString(ctx, gan);//天干汉字
        int wuxing = tianGanWuxing[gan];//天干对应的五行属性
        // In icon mode a trailing space is appended and then covered by an ImageSpan, so the
        // result reads as the stem followed by its element icon; only the stem characters get the
        // colour.
        if (use_wuxing) { // 命盘中的天干五行金木水火土（用图标表示）
            SpannableString span5 = new SpannableString(tiangan + " ");
            int color = wuxingColors[wuxing];
            int draw = wuxingIcons[wuxing];
            span5.setSpan(new ForegroundColorSpan(ctx.getResources()
                    .getColor(color)), 0, tiangan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The ImageSpan covers exactly the one added space, at [length, length+1).
            span5.setSpan(new ImageSpan(ctx, draw), tiangan.length(),
                    tiangan.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span5;
        } else {
            // In plain mode the text gets the same colour but no icon slot; this mode is used for
            // hidden stems and luck-pillar text.
            SpannableString span3 = new SpannableString(tiangan);
            int color = wuxingColors[wuxing];
            span3.setSpan(
                    new ForegroundColorSpan(ctx.getResources().getColor(color)),
                    0, tiangan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span3;
        }
    }

    /**
     * 组合天干地支 命盘中的天干地支（五行） pillar：柱，支柱
     */
    private SpannableStringBuilder pillarSpan(Context ctx, Lunar lunar, boolean use_wuxing, int pillar) {
        int gan = 0;
        int zhi = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The pillar value 0–3 selects year, month, day or time. Any other value leaves both
        // indexes at 0 and renders that stem/branch pair.
        if (pillar == 0) {
            gan = GanZhiIndex.getYearGanIndex(lunar);
            zhi = GanZhiIndex.getYearZhiIndex(lunar);
        } else if (pillar == 1) {
            gan = GanZhiIndex.getMonthGanIndex(lunar);
            zhi = GanZhiIndex.getMonthZhiIndex(lunar);
        } else if (pillar == 2) {
            gan = GanZhiIndex.getDayGanIndex(lunar);
            zhi = GanZhiIndex.getDayZhiIndex(lunar);
        } else if (pillar == 3) {
            gan = GanZhiIndex.getTimeGanIndex(lunar);
            zhi = GanZhiIndex.getTimeZhiIndex(lunar);
        }
        Logger.d("Bazi", "年支：" + zhi);

        // The stem goes above the branch, separated by a newline; buildDayunCyclicaSpans reuses
        // the same layout.
        builder.append(tianGanSpan(ctx, gan, use_wuxing));
        builder.append("\n");
        builder.append(diZhiSpan(ctx, zhi, use_wuxing));
        return builder;
    }

    //获得命宫字符串
    private String minggongText(Context ctx, Calendar c) {
        return GongHengCalculator.getMinggongText(ctx, c);
    }

    //计算胎元字符串：exp1 乙丑
    private String taiyuanText(Context ctx, Lunar lunar) {
        // Both indexes are derived from the month's cyclical number.
        int monthGan = Lunar.getTianGanIndex(lunar.getCyclicalMonth());//月干
        int monthZhi = Lunar.getDiZhiIndex(lunar.getCyclicalMonth());//月支
        int taiyuanGan = 0;//胎元天干
        int taiyuanZhi = 0;//胎元地支
        // Takes the next stem with wrap-around, i.e. (monthGan + 1) % 10: stem 9 becomes 0 and
        // stem 3 becomes 4.
        if (monthGan == 9) {
            taiyuanGan = 0;
        } else {
            taiyuanGan = monthGan + 1;
        }

        // Moves three branches ahead with wrap-around, i.e. (monthZhi + 3) % 12: 11→2, 10→1, 9→0,
        // and 4→7 for the general case.
        if (monthZhi == 11) {
            taiyuanZhi = 2;
        } else if (monthZhi == 10) {
            taiyuanZhi = 1;
        } else {
            if (monthZhi == 9) {
                taiyuanZhi = 0;
            } else {
                taiyuanZhi = monthZhi + 3;
            }
        }

        // Indexes the stem and branch resource arrays, so their order must match the 0–9 and 0–11
        // numbering. For example, a month with stem 0 and branch 10 yields stem 1 and branch 1.
        return ctx.getResources().getStringArray(R.array.oms_mmc_tian_gan)[taiyuanGan]
                + ctx.getResources().getStringArray(R.array.oms_mmc_di_zhi)[taiyuanZhi];
    }

    //获得单例对象
    public static BaziCalculator getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists; the
        // inner check stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (BaziCalculator.class) {
                if (instance == null) {
                    instance = new BaziCalculator();
                }

            }
        }
        return instance;
    }

    //返回八字对象
    public static Bazi calculate(Context ctx, OrderChecker checker, boolean use_wuxing) {
        // Entry point; behaves the same as getInstance().buildBazi with the same arguments.
        return BaziCalculator.getInstance().buildBazi(ctx, checker, use_wuxing);
    }

    /**
     * 获得八个大运的起始年份
     */
    private int[] getNumerologyDigits(Context ctx, Lunar lunar, int sex) {
        // The result is fixed at eight entries. digits must hold at least eight values or the copy
        // loop throws, and any values beyond eight are dropped.
        int[] res = new int[8];
        lunar.getSolarYear();
        // A separate DayunCalculator is built here, in qidayun and in buildDayunCyclicaSpans from
        // the same lunar and sex, so the start ages, start text and luck pillars are each computed
        // independently.
        DayunCalculator dayun = new DayunCalculator(lunar, sex);
        int[] digits = dayun.getDigits();
        for (int i = 0; i < res.length; i++) {
            res[i] = digits[i];
        }
        return res;
    }


    //获取十神
    private String[] shishens(Context ctx, Lunar lunar) {
        int nianGan = GanZhiIndex.getYearGanIndex(lunar);
        int yueGan = GanZhiIndex.getMonthGanIndex(lunar);
        int riGan = GanZhiIndex.getDayGanIndex(lunar);
        int shiGan = GanZhiIndex.getTimeGanIndex(lunar);
        String[] res = new String[4];
        // Each ten-god label compares the day stem with another pillar's stem. Slot 2 is the day
        // pillar itself, so it gets a fixed day-master label instead of a comparison.
        res[0] = ShiShenNames.getShiShen(ctx, riGan, nianGan);
        res[1] = ShiShenNames.getShiShen(ctx, riGan, yueGan);
        res[2] = ctx.getString(R.string.eightcharacters_riyuan);
        res[3] = ShiShenNames.getShiShen(ctx, riGan, shiGan);
        return res;
    }

    //获得旺相休囚死
    private String wangxiangxiuqiusi(Context ctx, Lunar lunar) {
        // 旺相休囚死 代表月令不同阶段中对五行的影响
        int yueling = lunar.getLunarMonth();
        // Month values above 12 are folded back by 12, so 13 reads row 0 just like month 1.
        // Because the row is yueling - 1, any value below 1 or above 24 would index outside the
        // twelve rows.
        if (yueling > 12) {
            yueling = yueling - 12;
        }
        Logger.i("旺相休囚死" + yueling + " 月分：" + yueling);
        // Each row lists five element codes in 旺相休囚死 stage order. The rows for months 3, 6, 9 and
        // 12 are identical, and so are the first two months of each season.
        int[] wangxiang = wangxiangTable[yueling - 1];
        String res = "";
        // Each code indexes the resource array, and the names are concatenated in row order to
        // give a five-name string.
        for (int i : wangxiang) {
            res += ctx.getResources().getStringArray(R.array.eightcharacters_bazi_wangxiangxiuqiusi_wuxing)[i];
        }
        return res;
    }

    /**
     * 获取四柱的纳音五行
     */
    private String[] nayins(Context ctx, Lunar lunar) {
        String[] nayin = new String[4];
        // Slots follow the pillar order year, month, day, time, and each uses that pillar's
        // cyclical number.
        nayin[0] = Lunar.getNaYingWuXingFromCyclica(ctx,
                lunar.getCyclicalYear());
        nayin[1] = Lunar.getNaYingWuXingFromCyclica(ctx,
                lunar.getCyclicalMonth());
        nayin[2] = Lunar.getNaYingWuXingFromCyclica(ctx,
                lunar.getCyclicalDay());
        nayin[3] = Lunar.getNaYingWuXingFromCyclica(ctx,
                lunar.getCyclicalTime());
        return nayin;

    }

    /**
     * 获取四柱地支的十二长生
     */
    private String[] dishis(Context ctx, Lunar lunar) {
        String[] dishi = new String[4];
        int rigan = GanZhiIndex.getDayGanIndex(lunar);

        int[] zhis = new int[4];
        zhis[0] = GanZhiIndex.getYearZhiIndex(lunar);
        zhis[1] = GanZhiIndex.getMonthZhiIndex(lunar);
        zhis[2] = GanZhiIndex.getDayZhiIndex(lunar);
        zhis[3] = GanZhiIndex.getTimeZhiIndex(lunar);

        for (int i = 0; i < dishi.length; i++) {
            int zhi = zhis[i];

            // The row is the day stem and the column is the pillar's branch; the stored value 0–11
            // indexes eightcharacters_dishis. Even-numbered stems step forward through that list
            // as the branch rises, and odd-numbered stems step backward. For example, stem 0 with
            // branch 0 gives 1, and with branch 11 gives 0.
            int idx = dishiTable[rigan][zhi];
            dishi[i] = ctx.getResources().getStringArray(
                    R.array.eightcharacters_dishis)[idx];
        }
        return dishi;
    }

    // 纪年支（五行）：exp1 卯["*木*"]
    private SpannableString diZhiSpan(Context ctx, int zhi_num, boolean use_wuxing) {
        // The branch index zhi_num must be 0–11, since it also indexes diZhiWuxing.
        String dizhi = Lunar.getDiZhiString(ctx, zhi_num);//某一地支
        int wuxing = diZhiWuxing[zhi_num];//地支对应的五行属性
        if (use_wuxing) {
            SpannableString span = new SpannableString(dizhi + " ");
            int color = wuxingColors[wuxing];
            int draw = wuxingIcons[wuxing];
            // Unlike in tianGanSpan, the colour span here runs to span.length(), so it also covers
            // the icon slot.
            span.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(color)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ImageSpan(ctx, draw), dizhi.length(), dizhi.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        } else {
            SpannableString span4 = new SpannableString(dizhi);
            int color = wuxingColors[wuxing];
            span4.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(color)), 0, dizhi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span4;
        }
    }

    /**
     * 获取藏干
     */
    private SpannableStringBuilder[] zanggans(Context ctx, Lunar lunar) {
        int[] zhis = new int[4];
        zhis[0] = GanZhiIndex.getYearZhiIndex(lunar);
        zhis[1] = GanZhiIndex.getMonthZhiIndex(lunar);
        zhis[2] = GanZhiIndex.getDayZhiIndex(lunar);
        zhis[3] = GanZhiIndex.getTimeZhiIndex(lunar);

        SpannableStringBuilder[] zanggans = new SpannableStringBuilder[4];
        for (int i = 0; i < zanggans.length; i++) {
            SpannableStringBuilder b = new SpannableStringBuilder();
            // Each branch yields one or more hidden stems, which are appended back to back in
            // plain coloured form with no separator.
            int[] cs = ElementLookup.getHiddenStems(zhis[i]);
            for (int j = 0; j < cs.length; j++) {
                b.append(tianGanSpan(ctx, cs[j], false));
            }
            zanggans[i] = b;
        }
        return zanggans;
    }

    /**
     * 获取四柱地支藏干对应的十神
     */
    private String[] zhishens(Context ctx, Lunar lunar) {
        int rigan = GanZhiIndex.getDayGanIndex(lunar);
        int[] yearStems = ElementLookup.getHiddenStems(GanZhiIndex.getYearZhiIndex(lunar));
        int[] monthStems = ElementLookup.getHiddenStems(GanZhiIndex.getMonthZhiIndex(lunar));
        int[] dayStems = ElementLookup.getHiddenStems(GanZhiIndex.getDayZhiIndex(lunar));
        int[] timeStems = ElementLookup.getHiddenStems(GanZhiIndex.getTimeZhiIndex(lunar));
        // Each pillar's hidden stems are judged against the day stem, and the output order is
        // year, month, day, time.
        return new String[]{ZhishenText.getZhishen(ctx, rigan, yearStems),
                ZhishenText.getZhishen(ctx, rigan, monthStems),
                ZhishenText.getZhishen(ctx, rigan, dayStems),
                ZhishenText.getZhishen(ctx, rigan, timeStems)};
    }

    // 喜用神
    private String xiyongShen(Context ctx, Lunar lunar) {
        return new DayMasterCalculator(lunar, ctx).getText();
    }

    //获得起大运字符串
    private String qidayun(Context ctx, Lunar lunar, int sex) {
        // The start offset in years and months is substituted, as strings, into the two
        // placeholders of the message format.
        DayunCalculator calcu = new DayunCalculator(lunar, sex);
        int years = calcu.getStartYear();
        int months = calcu.getStartMonth();
        return String.format(ctx.getString(R.string.eightcharacters_qi_dayun_message), String.valueOf(years), String.valueOf(months));
    }

    //获取日空
    private String rikong(Context ctx, Lunar lunar) {
        // Uses only the day pillar's stem and branch.
        return RikongUtil.format(ctx,
                Lunar.getTianGanIndex(lunar.getCyclicalDay()),
                Lunar.getDiZhiIndex(lunar.getCyclicalDay()));
    }

    // 生成八字排盘
    private SpannableStringBuilder[] buildPillarSpans(Context ctx, Lunar lunar,
                                                      boolean use_wuxing) {
        SpannableStringBuilder[] pillars = new SpannableStringBuilder[4];
        for (int i = 0; i < pillars.length; i++) {
            // The loop index is passed as the pillar selector, so the slots are year, month, day,
            // time.
            pillars[i] = pillarSpan(ctx, lunar, use_wuxing, i);
        }
        return pillars;
    }

    //生成八个大运对象，每个大运包含：天干+地支
    private SpannableStringBuilder[] buildDayunCyclicaSpans(Context ctx,
                                                            Lunar lunar, int sex) {
        DayunCalculator dayun = new DayunCalculator(lunar, sex);
        // The array is fixed at eight slots while the loop runs over cs.length. More than eight
        // indexes would throw, and fewer would leave trailing null entries.
        SpannableStringBuilder[] dayuns = new SpannableStringBuilder[8];
        int[] cs = dayun.getCyclicalIndexes();
        for (int i = 0; i < cs.length; i++) {
            // Each cyclical index is split into a stem and a branch and laid out like a chart
            // pillar, but always without element icons.
            int gan = Lunar.getTianGanIndex(cs[i]);
            int zhi = Lunar.getDiZhiIndex(cs[i]);
            SpannableStringBuilder b = new SpannableStringBuilder();
            b.append(tianGanSpan(ctx, gan, false));
            b.append("\n");
            b.append(diZhiSpan(ctx, zhi, false));
            dayuns[i] = b;
        }
        return dayuns;
    }

    /**
     * 根据排盘信息生成对象
     *
     * @param context      上下文
     * @param checker      订单信息
     * @param use_wuxingV4 命盘中的天干五行金木水火土（用图标表示）
     */
    public Bazi buildBazi(Context context, OrderChecker checker, boolean use_wuxingV4) {
        //获得出生时间
        long birthday = PayAppChecker.parseTime(checker.getContact().getBirthday());
        // The parsed millisecond time is read in the default time zone. This same Calendar feeds
        // the lunar conversion, the lunar date text and minggongText.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(birthday);
        //获得性别
        int sex = checker.getContact().getGender();
        //获取农历信息
        Lunar lunar = LunarCalendar.solarToLunar(c);

        Bazi bazi = new Bazi();
        bazi.setName(checker.getContact().getName());//姓名
        // Only gender codes 0 and 1 are mapped; any other value leaves the sex field unset.
        if (sex == 0) {
            bazi.setSex(context.getString(R.string.eightcharacters_female));//性别
        } else if (sex == 1) {
            bazi.setSex(context.getString(R.string.eightcharacters_male));//性别
        }
        boolean is_defaulthour = checker.getContact().defaultHour();//默认小时
        bazi.setGongli(TextFormatter.formatBirthday(context, checker.getContact().getBirthday(), is_defaulthour));//阳历时间
        bazi.setNongli(LunarCalendar.getLunarDateText(context, c, is_defaulthour));//农历时间
        int animal_year = lunar.getAnimal();//十二生肖序号（从鼠开始）
        // animal_year must be 0–11 to index zodiacIcons.
        bazi.setZodiacPhotoId(zodiacIcons[animal_year]);
        bazi.setZodiac(Lunar.getAnimal(context, animal_year));//十二生肖字符串

        bazi.setShishens(shishens(context, lunar));//设置十神字符串
        bazi.setQianzaoKunzaos(buildPillarSpans(context, lunar, use_wuxingV4));//设置命盘天干地支（五行）

        bazi.setZanggans(zanggans(context, lunar)); // 设置藏干
        bazi.setZhishens(zhishens(context, lunar));//设置地支藏干对应的十神
        bazi.setNayins(nayins(context, lunar)); // 设置纳音五行
        bazi.setDishis(dishis(context, lunar));//设置十二长生
        // Each of the five elements gets a percentage here and a summary text below, all computed
        // from the same lunar.
        bazi.setGoldProgress(PillarUtil.getGoldPercent(lunar)); // 设置五行进度
        bazi.setWoodProgress(PillarUtil.getWoodPercent(lunar));
        bazi.setWaterProgress(PillarUtil.getWaterPercent(lunar));
        bazi.setFireProgress(PillarUtil.getFirePercent(lunar));
        bazi.setEarthProgress(PillarUtil.getEarthPercent(lunar));

        bazi.setGoldProgressStr(PillarUtil.getGoldSummary(lunar)); // 设置五行进度文字
        bazi.setWoodProgressStr(PillarUtil.getWoodSummary(lunar));
        bazi.setWaterProgressStr(PillarUtil.getWaterSummary(lunar));
        bazi.setFireProgressStr(PillarUtil.getFireSummary(lunar));
        bazi.setEarthProgressStr(PillarUtil.getEarthSummary(lunar));

        bazi.setXiyongShen(xiyongShen(context, lunar)); // 设置喜用神
        bazi.setTaiyuan(taiyuanText(context, lunar));//设置胎元
        bazi.setMinggong(minggongText(context, c));
        bazi.setRikong(rikong(context, lunar)); // 设置日空
        bazi.setQidayun(qidayun(context, lunar, sex));

        bazi.setWangxiangxiuqiusi(wangxiangxiuqiusi(context, lunar));//设置旺相休囚死
        bazi.setRizhuWangruo(RizhuWangruoText.rizhuWangruo(context, lunar)); // 日主旺衰


        // 大运起始年份
        bazi.setDayunAges(getNumerologyDigits(context, lunar, sex));
        // Pairs with the start ages set just above. Both arrays come from DayunCalculator
        // instances built with the same lunar and sex, and each is sized for eight luck periods.
        bazi.setDayunCyclicaYears(buildDayunCyclicaSpans(context, lunar, sex));

        return bazi;
    }
}
