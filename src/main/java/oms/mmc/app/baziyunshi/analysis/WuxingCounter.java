/*
 * Builds the list of elements for a chart: the four pillar stems, then every hidden stem of the
 * four pillar branches. Percent summaries for each of the five elements are derived from that
 * list. Each summary divides the count of one element by the list's length. Because the length
 * depends on how many hidden stems each branch holds, the denominator varies from chart to chart.
 */
package oms.mmc.app.baziyunshi.analysis;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.baziyunshi.bazi.BaziCalculator;
import oms.mmc.numerology.Lunar;

public class WuxingCounter {

	/**
	 * Stem index 0 to 9 mapped to element index, matching the stem table in TextFormatter.
	 */
	public static final int[] stemElementIndex = { 1, 1, 3,
			3, 4, // 甲乙丙丁戊
			4, 0, 0, 
			2, 2 }; // 己庚辛壬癸

	/**
	 * Branch index 0 to 11 mapped to element index. It is not used by getPillarElements, which
	 * maps branches through their hidden stems instead.
	 */
	public static final int[] branchElementIndex = { 2, 4, 1,
			1, 4, // 子丑寅卯辰
			3, 3, 4, 0, 0, // 巳午未申酉
			4, 2 }; // 戌亥

	public static int getStemElement(int tianganIdx) {
		return stemElementIndex[tianganIdx];
	}

	public static int getBranchElement(int sizhuDiZhi) {
		return branchElementIndex[sizhuDiZhi];
	}

	/**
	 * Rebuilds the full element list on each call and counts entries equal to element. For
	 * example, three matching entries out of twelve return 3.
	 */
	public static int countElement(Lunar sol, int element) {
		int[] elements = getPillarElements(sol);

		int counter = 0;
		for (int i = 0; i < elements.length; i++) {
			if (element == elements[i])
				counter++;
		}

		return counter;
	}

	/**
	 * Percent of 金 among all pillar elements, e.g. 3 of 12 entries gives "25.00%". The
	 * denominator changes with the hidden-stem counts. Each summary rounds on its own, so the five
	 * need not total exactly 100%.
	 */
	public static String getGoldSummary(Lunar sol) {
		int[] elements = getPillarElements(sol);

		int counter = countElement(sol, BaziCalculator.WUXING_JIN);
		return TextFormatter.formatPercent(counter, elements.length);
	}

	/**
	 * Converts each hidden stem index through the stem table. An empty input gives an empty
	 * result.
	 */
	private static int[] mapStemElements(int[] hiddenStems) {
		int[] result = new int[hiddenStems.length];
		for (int i = 0; i < hiddenStems.length; i++) {
			int element = getStemElement(hiddenStems[i]);
			result[i] = element;
		}
		return result;
	}

	/**
	 * Same as getGoldSummary for 木. The next three cover 水, 火 and 土.
	 */
	public static String getWoodSummary(Lunar sol) {
		int[] elements = getPillarElements(sol);

		int counter = countElement(sol, BaziCalculator.WUXING_MU);
		return TextFormatter.formatPercent(counter, elements.length);
	}

	public static String getWaterSummary(Lunar sol) {
		int[] elements = getPillarElements(sol);

		int counter = countElement(sol, BaziCalculator.WUXING_SHUI);
		return TextFormatter.formatPercent(counter, elements.length);
	}

	public static String getFireSummary(Lunar sol) {
		int[] elements = getPillarElements(sol);

		int counter = countElement(sol, BaziCalculator.WUXING_HUO);
		return TextFormatter.formatPercent(counter, elements.length);
	}

	public static String getEarthSummary(Lunar sol) {
		int[] elements = getPillarElements(sol);

		int counter = countElement(sol, BaziCalculator.WUXING_TU);
		return TextFormatter.formatPercent(counter, elements.length);
	}

	/**
	 * Order is year, month, day and time stems, then the hidden-stem elements of the year, month,
	 * day and time branches. The length is 4 plus the total number of hidden stems.
	 */
	public static int[] getPillarElements(Lunar sol) {
		List<Integer> ints = new ArrayList<Integer>();

		int gy = GanZhiIndex.getYearGanIndex(sol); // 年干
		int gm = GanZhiIndex.getMonthGanIndex(sol); // 月干
		int gd = GanZhiIndex.getDayGanIndex(sol); // 日干
		int gt = GanZhiIndex.getTimeGanIndex(sol); // 时干

		// The stem elements go in first, so the first four entries are always the visible stems.
		ints.add(getStemElement(gy));
		ints.add(getStemElement(gm));
		ints.add(getStemElement(gd));
		ints.add(getStemElement(gt));

		int zy = GanZhiIndex.getYearZhiIndex(sol);
		int zm = GanZhiIndex.getMonthZhiIndex(sol);
		int zd = GanZhiIndex.getDayZhiIndex(sol);
		int zt = GanZhiIndex.getTimeZhiIndex(sol);

		// 地支藏干
		int yearHiddenStems[] = ElementLookup.getHiddenStems(zy);
		int monthHiddenStems[] = ElementLookup.getHiddenStems(zm);
		int dayHiddenStems[] = ElementLookup.getHiddenStems(zd);
		int timeHiddenStems[] = ElementLookup.getHiddenStems(zt);
		
		int[] yearHiddenElements = mapStemElements(yearHiddenStems);
		int[] monthHiddenElements = mapStemElements(monthHiddenStems);
		int[] dayHiddenElements = mapStemElements(dayHiddenStems);
		int[] timeHiddenElements = mapStemElements(timeHiddenStems);

		// Hidden stems are appended branch by branch, keeping each branch's own order.
		for (int i = 0; i < yearHiddenElements.length; i++) {
			ints.add(yearHiddenElements[i]);
		}
		for (int i = 0; i < monthHiddenElements.length; i++) {
			ints.add(monthHiddenElements[i]);
		}
		for (int i = 0; i < dayHiddenElements.length; i++) {
			ints.add(dayHiddenElements[i]);
		}
		for (int i = 0; i < timeHiddenElements.length; i++) {
			ints.add(timeHiddenElements[i]);
		}

		// Copies the boxed list into a plain int array for the callers.
		int[] result = new int[ints.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ints.get(i);
		return result;
	}
}
