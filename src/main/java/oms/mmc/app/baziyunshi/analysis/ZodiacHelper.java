/*
 * Supplies zodiac names and icons for a lunar date, and builds a three-digit code key. The key
 * joins a strength flag, a balance result from the ten-god relations of the day stem, and a
 * favourable-god result. getCodeKey needs the favourable element that getFavorableElement returns,
 * so the caller computes that first and passes it in. Favourable and avoided stems come from
 * tables held in BaziCalculator. Relation values 6 and 7 are the only ones that affect the balance
 * and the favourable-god results.
 */
package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.bazi.BaziCalculator;
import oms.mmc.util.Logger;
import oms.mmc.numerology.Lunar;

public class ZodiacHelper {

	/**
	 * Zodiac icons indexed 0 to 11 in the same order as the animal index returned by
	 * Lunar.getAnimal.
	 */
	private static int[] zodiacImages = { R.drawable.eightcharacters_zodiac_shu, R.drawable.eightcharacters_zodiac_niu,
			R.drawable.eightcharacters_zodiac_hu, R.drawable.eightcharacters_zodiac_tu,
			R.drawable.eightcharacters_zodiac_long, R.drawable.eightcharacters_zodiac_she,
			R.drawable.eightcharacters_zodiac_ma, R.drawable.eightcharacters_zodiac_yang,
			R.drawable.eightcharacters_zodiac_hou, R.drawable.eightcharacters_zodiac_ji,
			R.drawable.eightcharacters_zodiac_gou, R.drawable.eightcharacters_zodiac_zhu };

	/**
	 * For each animal index, three zodiac indices. The first is always the row's own index, and
	 * the other two are the indices 4 and 8 steps away mod 12, listed in ascending order.
	 */
	private static int[][] animalBranchSlots = { { 0, 4, 8 }, { 1, 5, 9 }, { 2, 6, 10 }, { 3, 7, 11 },
			{ 4, 0, 8 }, { 5, 1, 9 },
			{ 6, 2, 10 }, { 7, 3, 11 },
			{ 8, 0, 4 }, { 9, 1, 5 },
			{ 10, 2, 6 }, { 11, 3, 7 }
	};

	/**
	 * 获取传入农历的喜用神五行
	 */
	public static int getFavorableElement(Context context, Lunar lunar) {
		// Builds a new calculator for every call, so no result is cached between calls.
		DayMasterCalculator dayMaster = new DayMasterCalculator(lunar, context);
		return dayMaster.calculate();
	}

	/**
	 * 获取秘笈前缀
	 */
	private static int getLuckyFlag(Lunar c) {
		// 1 when the day master's strength is 60 or more, else 0. This is the first digit of the code
		// key.
		return LunarCycleHelper.getDayMasterStrength(c) >= 60 ? 1 : 0;
	}

	/**
	 * 获取秘笈后缀
	 */
	private static int getFavorableGod(Lunar sol, int favorableElement) {

		// The day stem is the reference point for every relation checked below.
		int ri = GanZhiIndex.getDayGanIndex(sol);

		// 查找喜用神对应的忌神
		int[] elementOrder = BaziCalculator.wuxingMap;
		// Stays 0 if favorableElement is not found in wuxingMap. If it appears more than once, the
		// last match wins.
		int avoidElement = 0;
		for (int i = 0; i < elementOrder.length; i++) {
			if (favorableElement == elementOrder[i]) {
				avoidElement = BaziCalculator.wuxingOrder[i];
			}
		}
		// Logs the favourable element and the avoided element it mapped to.
		Logger.info("\u559c\u7528\u795e\u4e94\u884c\uff1a" + favorableElement + " \u559c\u7528\u5fcc\u795e\uff1a" + avoidElement);

		// 日主与喜用神的关系
		int[] wuxingGans = BaziCalculator.tianGanPairs[favorableElement];
		int[] wuxingYgans = BaziCalculator.tianGanPairs[avoidElement];
		// -1 means no stem of either element had relation 6 or 7 with the day stem, so the method
		// can return -1, 0 or 1.
		int resultBonus = -1;
		for (int yg : wuxingGans) {
			if (isSpecialElement(GanZhiRelation.getGanRelation(ri, yg))) {
				resultBonus = 1;
			}
		}
		// This loop runs after the favourable loop, so a hit here overrides an earlier 1 with 0.
		for (int yg : wuxingYgans) {
			if (isSpecialElement(GanZhiRelation.getGanRelation(ri, yg))) {
				resultBonus = 0;
			}
		}

		// 获取得分
		return resultBonus;
	}

	/**
	 * 获取发展前缀
	 */
	private static int getBalanceResult(Lunar sol) {
		// 天干
		int gy = GanZhiIndex.getYearGanIndex(sol);
		int gm = GanZhiIndex.getMonthGanIndex(sol);
		int gd = GanZhiIndex.getDayGanIndex(sol);
		int gt = GanZhiIndex.getTimeGanIndex(sol);

		// 地支
		int zy = GanZhiIndex.getYearZhiIndex(sol);
		int zm = GanZhiIndex.getMonthZhiIndex(sol);
		int zd = GanZhiIndex.getDayZhiIndex(sol);
		int zt = GanZhiIndex.getTimeZhiIndex(sol);

		// 天干组合关系
		int rby = GanZhiRelation.getGanRelation(gd, gy);
		// The year, month and time stems are each compared with the day stem through a different
		// relation method, and all three results are tested against the same 6 and 7 values below.
		int rbm = GanZhiRelation.getGanConflict(gd, gm);
		int rbt = GanZhiRelation.getGanHarmony(gd, gt);

		// 地支藏干
		int[] cgys = ElementLookup.getHiddenStems(zy);
		int[] cgms = ElementLookup.getHiddenStems(zm);
		int[] cgds = ElementLookup.getHiddenStems(zd);
		int[] cgts = ElementLookup.getHiddenStems(zt);

		// 藏干十神
		int[] cgSsys = ElementAdjustTable.getRelations(gd, cgys);
		int[] cgSsms = ElementAdjustTable.getRelations(gd, cgms);
		int[] cgSsds = ElementAdjustTable.getRelations(gd, cgds);
		int[] cgSsts = ElementAdjustTable.getRelations(gd, cgts);

		// Counts relations equal to 6 or 7 across the hidden stems of all four branches, plus the
		// three stem relations.
		int specialSsCounter = 0;
		for (int i = 0; i < cgSsys.length; i++) {
			if (isSpecialElement(cgSsys[i]))
				specialSsCounter++;
		}
		for (int i = 0; i < cgSsms.length; i++) {
			if (isSpecialElement(cgSsms[i]))
				specialSsCounter++;
		}
		for (int i = 0; i < cgSsds.length; i++) {
			if (isSpecialElement(cgSsds[i]))
				specialSsCounter++;
		}
		for (int i = 0; i < cgSsts.length; i++) {
			if (isSpecialElement(cgSsts[i]))
				specialSsCounter++;
		}
		if (isSpecialElement(rby))
			specialSsCounter++; // 年柱天干
		if (isSpecialElement(rbm))
			specialSsCounter++; // 月柱天干
		if (isSpecialElement(rbt))
			specialSsCounter++; // 时柱天干
		// For example, two hidden-stem hits plus year and time stem hits make 4, which returns 1
		// without the later checks.
		if (specialSsCounter >= 4)
			return 1; // 有4个及以上特殊十神直接返回成功

		// Counted separately from sevens, so a stem 6 and a stem 7 give 1 each and fall through to
		// the hidden-stem checks.
		int sixSsCounter = 0;
		if (isSixValue(rby))
			sixSsCounter++; // 年柱天干
		if (isSixValue(rbm))
			sixSsCounter++; // 月柱天干
		if (isSixValue(rbt))
			sixSsCounter++; // 时柱天干

		int sevenSsCounter = 0;
		if (isSevenValue(rby))
			sevenSsCounter++; // 年柱天干
		if (isSevenValue(rbm))
			sevenSsCounter++; // 月柱天干
		if (isSevenValue(rbt))
			sevenSsCounter++; // 时柱天干

		// 天干六七十神
		if (sixSsCounter < 2 && sevenSsCounter < 2) {

			// 藏干六七十神
			for (int i = 0; i < cgSsys.length; i++) {
				// A year hidden stem counts only when it carries the same value, 6 or 7, as the
				// year stem relation.
				int cgSsy = cgSsys[i];
				if (isSixValue(cgSsy) && isSixValue(rby))
					return 1; // 藏干六神等于天干六神
				if (isSevenValue(cgSsy) && isSevenValue(rby))
					return 1; // 藏干七神等于天干七神
			}
			for (int i = 0; i < cgSsms.length; i++) {
				int cgSsm = cgSsms[i];
				if (isSixValue(cgSsm) && isSixValue(rbm))
					return 1; // 藏干六神等于天干六神
				if (isSevenValue(cgSsm) && isSevenValue(rbm))
					return 1; // 藏干七神等于天干七神
			}
			// The day branch's hidden stems are not checked in this step, because the day pillar
			// has no stem relation of its own.
			for (int i = 0; i < cgSsts.length; i++) {
				int cgSst = cgSsts[i];
				if (isSixValue(cgSst) && isSixValue(rbt))
					return 1; // 藏干六神等于天干六神
				if (isSevenValue(cgSst) && isSevenValue(rbt))
					return 1; // 藏干七神等于天干七神
			}
			// Reached when fewer than four special relations were found, no value appeared twice
			// in the stems, and no hidden stem matched its pillar's stem.
			return 0;
		} else {
			return 1; // 有两个六神七神直接走这里
		}

	}

	/**
	 * Relation values 6 and 7 are the only ones treated as special, both here and in
	 * getFavorableGod.
	 */
	private static boolean isSpecialElement(int relationIndex) {
		return relationIndex == 6 || relationIndex == 7;
	}

	private static boolean isSixValue(int ssIndex) {
		return ssIndex == 6;
	}

	private static boolean isSevenValue(int ssIndex) {
		return ssIndex == 7;
	}

	/**
	 * 根据所给农历日重新计算生肖<br>
	 * 
	 * @param context
	 * @param lunar
	 * @return 三个生肖名称，第一个为本命生肖
	 */
	public static String[] getZodiacNames(Context context, Lunar lunar) {

		String[] zodiacs = new String[3];
		// getAnimal must return 0 to 11, since it indexes animalBranchSlots directly.
		int animal = lunar.getAnimal();
		int[] zodiacIndexs = animalBranchSlots[animal];

		for (int i = 0; i < zodiacIndexs.length; i++) {
			int zodiacIndex = zodiacIndexs[i];
			String zodiacName = Lunar.getAnimal(context, zodiacIndex);
			// Only the first entry, which is the row's own animal, is wrapped in the formatted
			// resource string.
			if (i == 0) { // 第一个设为本命生肖
				zodiacName = String.format(context.getString(R.string.eightcharacters_nide_shengxiao), zodiacName);
			}
			zodiacs[i] = zodiacName;
		}

		return zodiacs;
	}

	/**
	 * 根据所给农历日重新计算生肖图标<br>
	 * 
	 * @param context
	 * @param lunar
	 * @return 三个生肖图标，第一个为本命生肖
	 */
	public static int[] getZodiacImages(Context context, Lunar lunar) {

		// Same rows as getZodiacNames, so the names and images line up by position.
		int[] zodiacs = new int[3];
		int animal = lunar.getAnimal();
		int[] zodiacIndexs = animalBranchSlots[animal];
		for (int i = 0; i < zodiacIndexs.length; i++) {
			int zodiacIndex = zodiacIndexs[i];
			int zodiacImg = zodiacImages[zodiacIndex];
			zodiacs[i] = zodiacImg;
		}
		return zodiacs;
	}

	/**
	 * 获取扭蛋宫格位置序号<br>
	 */
	public static String getCodeKey(Lunar sol, int favorableElement) {
		// The empty string makes the + string concatenation rather than integer addition. Flag 1,
		// balance 0 and favourable god -1 give "10-1", while 1, 1, 1 give "111".
		return getLuckyFlag(sol) + "" + getBalanceResult(sol) + getFavorableGod(sol, favorableElement);
	}
}
