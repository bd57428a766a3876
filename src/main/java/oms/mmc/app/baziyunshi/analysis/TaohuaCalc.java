/*
 * Tests the eight-character chart held by a Lunar for taohua signs and turns the results into
 * text, sorted year sets and list items. Pillar stem and branch indices come from GanZhiIndex;
 * each index is mapped to a letter through branchLetters, and the two letters are searched for, in
 * the given order, inside fixed pair and triad strings, so every has… relation test is
 * directional. Those tests feed findTaohuaYears, findDaYunTaohuaYears, getTaohuaCategory and
 * getTaohuaCode. Separately, computeTaohuaStars gathers nine counts from other counters whose
 * positions line up with the resource string arrays and taohuaImages. Every year scan covers the
 * ten years starting at the device's current calendar year, so results change with the clock.
 */
package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.entity.ContentItem;
import oms.mmc.util.Logger;
import oms.mmc.numerology.DayunCalculator;
import oms.mmc.numerology.Lunar;

public class TaohuaCalc {

	// 按生肖索引的地支表，-1 表示空
	static int[][][] branchRelations = {
			{ { 1 }, { 8, 4 }, { 2, 5, 9, 10, 11 }, { 0, 7 }, { 3 }, { 6 } },
			{ { 0 }, { 5, 9 }, { 2, 3, 4, 8, 11 }, { 6, 1 }, { 10 }, { 7 } },
			{ { 11 }, { 6, 10 }, { 0, 1, 3, 4, 7, 9 }, { 2 }, { 5 },{ 8 } },
			{ { 10 }, { 11, 7 }, { 1, 2, 3, 5, 6, 8 }, { 0, 4 }, { -1 }, { 9 } },
			{ { 9 }, { 8, 0 }, { 1, 2, 5, 6, 7, 11 }, { 3, 4 }, { -1 }, { 10 } },
			{ { 8 }, { 9, 1 }, { 0, 3, 4, 5, 6, 7, 10 }, { -1 }, { 2 }, { 11 } },
			{ { 7 }, { 2, 8 }, { 3, 4, 5, 9, 10, 11 }, { 6 }, { 1 }, { 0 } },
			{ { 6 }, { 11, 3 }, { 2, 4, 5, 7, 8, 9 }, { 0 }, { 10 }, { 1 } },
			{ { 5 }, { 0, 4 }, { 1, 3, 6, 7, 8, 9, 10 }, { -1 }, { 11 }, { 2 } },
			{ { 4 }, { 5, 1 }, { 0, 2, 6, 7, 8, 11 }, { 10, 9 }, { -1 }, { 3 } },
			{ { 3 }, { 2, 6 }, { 0, 5, 8, 10, 11 }, { 9 }, { 7, 1 }, { 4 } },
			{ { 2 }, { 3, 7 }, { 0, 1, 4, 6, 8, 9, 10 }, { 11 }, { -1 }, { 5 } } };
	/**
	 * Drawable IDs in the same order as the nine counts from computeTaohuaStars; buildTaohuaList
	 * takes the image at the count's index, so reordering either array breaks the pairing.
	 */
	static int[] taohuaImages = { R.drawable.eightcharacters_taohua_tianxi_normal,
			R.drawable.eightcharacters_taohua_hongluan_normal,
			R.drawable.eightcharacters_taohua_qiangnei_normal,
			R.drawable.eightcharacters_taohua_xianchi_normal,
			R.drawable.eightcharacters_taohua_muyu_normal,
			R.drawable.eightcharacters_taohua_zhengyuan_normal,
			R.drawable.eightcharacters_taohua_hongyan_normal,
			R.drawable.eightcharacters_taohua_yumen_normal,
			R.drawable.eightcharacters_taohua_qiangwai_normal
	};

	/**
	 * Turns an index 0 to 11 into one letter so that relations can be matched as substrings;
	 * differing indices outside that range throw ArrayIndexOutOfBoundsException.
	 */
	static String[] branchLetters = new String[] { "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L" };
	/**
	 * Read by hasHaiPair: each entry pairs index i with i+5 for i from 0 to 4, so hasHaiPair(0,5)
	 * is true but hasHaiPair(5,0) is false.
	 */
	static String[] hePairs = new String[] { "AF", "BG", "CH", "DI", "EJ" };
	/**
	 * Read by hasXingPair: entry i pairs i with (i+4) mod 10, e.g. "GA" is 6 with 0; only the
	 * written order matches.
	 */
	static String[] xingPairs = new String[] { "AE", "BF", "CG", "DH", "EI",
			"FJ", "GA", "HB", "IC", "JD" };
	/**
	 * Read by hasChongPair; "CL" matches (2, 11) but not (11, 2).
	 */
	static String[] chongPairs = new String[] { "AB", "CL", "DK", "EJ", "FI",
			"GH" };
	/**
	 * Read by hasHePair: each entry pairs i with i+6 for i from 0 to 5.
	 */
	static String[] haiPairs = new String[] { "AG", "BH", "CI", "DJ", "EK",
			"FL" };
	/**
	 * Read by hasSanHeTriad. A two-letter probe matches only neighbours in written order: "IAE"
	 * gives (8,0) and (0,4) but not (8,4) or (0,8).
	 */
	static String[] sanHeTriads = new String[] { "LDH", "CGK", "FJB", "IAE" };
	static String[] sanHuiTriads = new String[] { "CDE", "FGH", "IJK", "LAB",
			"EKB" };
	/**
	 * Read by hasSixHarmony, e.g. (0,7) matches "AH" but (7,0) does not.
	 */
	static String[] sixHarmonyPairs = new String[] { "AH", "BG", "CF", "DE",
			"IL", "JK" };
	/**
	 * Read by hasKePair, e.g. only (6,3) matches "GD".
	 */
	static String[] kePairs = new String[] { "AJ", "GD", "IF", "CL", "EB", "KG" };

	/**
	 * Lists the years with targetBranch nearest to startYear, one before and one after when the
	 * branches differ. Example: startYear 1990, startBranch 6, target 1 gives offset 5 and "1985
	 * 1997\n". Target 8 gives offset 2 and "1992    1980\n". Target -1 yields "空\n".
	 */
	private static String formatCycleYears(int startYear, int startBranch,
			int targetBranch) {
		int offset = Math.abs(startBranch - targetBranch);
		if (targetBranch == -1) {
			return "空\n";
		} else if (startBranch > targetBranch) {
			return (startYear - offset) + "    " + (startYear - offset + 12)
					+ "\n";
		} else if (startBranch < targetBranch) {
			return (startYear + offset) + "    " + (startYear + offset - 12)
					+ "\n";
		} else if (startBranch == targetBranch) {
			// Equal branches yield a single year, startYear itself.
			return startYear + "\n";
		}
		return null;
	}

	/**
	 * Builds a DayMasterCalculator for the chart and substitutes its getText() into the resource
	 * string's format placeholder.
	 */
	public static String describeWuxingMatch(Context context, Lunar lunar) {
		DayMasterCalculator calc = new DayMasterCalculator(lunar, context);
		return String.format(
				context.getString(R.string.eightcharacters_wuxing_pipei),
				calc.getText());
	}

	public static String describeYearElement(Context context, Lunar lunar,
			int year) {
		// The year is only prepended as text; the summary itself does not depend on it.
		return year + "" + new DayMasterCalculator(lunar, context).getSummaryText();
	}

	/**
	 * Returns, ascending, each of the ten years from the current year on that is absent from
	 * usedYears; an empty set gives all ten, and used years outside the window have no effect.
	 */
	public static List<Integer> findFreeYears(Set<Integer> usedYears) {
		List<Integer> freeYears = new ArrayList<Integer>(0);
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < 10; ++i) {
			boolean isUsed = false;
			for (int usedYear : usedYears) {
				if (usedYear == currentYear + i) {
					isUsed = true;
				}
			}
			if (!isUsed) {
				freeYears.add(currentYear + i);
			}
		}
		return freeYears;
	}

	/**
	 * 桃花年
	 */
	public static Set<Integer> findTaohuaYears(Lunar lunar, int sex) {
		// A TreeSet keeps the years sorted and stores a year matched by both loops only once.
		Set<Integer> taohuaYears = new TreeSet<Integer>();
		int dayBranch = GanZhiIndex.getDayZhiIndex(lunar);
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < 10; ++i) {
			int year = currentYear + i;
			int yearBranch = GanZhiIndex.getZhiIndexFromYear(year);
			// The year branch is the first argument, so with the directional tables a year with
			// branch 1 and a day branch of 0 fails hasChongPair even though "AB" lists (0,1).
			if (hasChongPair(yearBranch, dayBranch)
					|| hasHePair(yearBranch, dayBranch)
					|| hasSanHeTriad(yearBranch, dayBranch)) {
				taohuaYears.add(year);
			}
		}
		int dayGan = GanZhiIndex.getDayGanIndex(lunar);
		for (int i = 0; i < 10; ++i) {
			int year = currentYear + i;
			int gan = GanZhiRelation.getGanRelation(dayGan,
					GanZhiIndex.getGanIndexFromYear(year));
			// Sex 1 accepts relation 4 or 5, sex 0 accepts 6 or 7; any other sex value adds
			// nothing in this loop.
			if ((sex == 1 && (gan == 4 || gan == 5))
					|| (sex == 0 && (gan == 6 || gan == 7))) {
				taohuaYears.add(year);
			}
		}
		return taohuaYears;
	}

	public static boolean hasSixHarmony(int branchA, int branchB) {
		String pair = branchLetters[branchA] + branchLetters[branchB];
		if (branchA == branchB) {
			return false;
		}
		for (int i = 0; i < sixHarmonyPairs.length; ++i) {
			if (containsPair(sixHarmonyPairs[i], pair)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Plain substring search: against a two-letter entry it is an exact ordered match, against a
	 * triad it matches adjacent letters.
	 */
	private static boolean containsPair(String text, String pair) {
		return text.contains(pair);
	}

	/**
	 * Only the year, month and hour stems are compared, never the day stem, each pair earlier
	 * pillar first, against hePairs through hasHaiPair.
	 */
	public static boolean hasElementHe(Lunar lunar) {
		int yearGan = GanZhiIndex.getYearGanIndex(lunar);
		int monthGan = GanZhiIndex.getMonthGanIndex(lunar);
		int timeGan = GanZhiIndex.getTimeGanIndex(lunar);
		return hasHaiPair(yearGan, monthGan) || hasHaiPair(yearGan, timeGan)
				|| hasHaiPair(monthGan, timeGan);
	}

	/**
	 * An empty array gives false.
	 */
	private static boolean hasPositive(int[] values) {
		for (int i = 0; i < values.length; ++i) {
			if (values[i] > 0) {
				return true;
			}
		}
		return false;
	}

	public static String describeShengXiaoHe(Context context, Lunar lunar) {
		String template = context
				.getString(R.string.eightcharacters_shihe_shengxiao);
		int animal = lunar.getAnimal();
		// Group 0 of every row is a real branch, never -1, so it is safe as an index into the
		// animal-name array.
		int he = branchRelations[animal][0][0];
		String animalName = context.getResources().getStringArray(
				R.array.oms_mmc_animals)[he];
		return String.format(template, animalName);
	}

	public static String describeTaohuaText(Context context, Lunar lunar,
			int sex) {
		String result = context
				.getString(R.string.eightcharacters_mingdai_taohua_message);
		String duoWord = context.getString(R.string.eightcharacters_duo);
		int[] counts = computeTaohuaStars(lunar, sex);
		String[] labels = context.getResources().getStringArray(
				R.array.eightcharacters_taohua_fenlei);
		for (int i = 0; i < counts.length; ++i) {
			int value = counts[i];
			if (value > 0) {
				// Each positive count appends label, count, the duo word and a full-width comma;
				// the labels array must have an entry for each of the nine counts.
				result = result + labels[i] + value + duoWord + "，";
			}
		}
		if (!hasPositive(counts)) {
			result = context.getString(R.string.eightcharacters_wu_taohua)
					+ ",";
		}
		// Drops the last separator: the full-width comma after the final item, or the ASCII comma
		// added in the empty case. Example: counts 2 at index 0 and 1 at index 8 give message +
		// label0 + "2" + duo + "，" + label8 + "1" + duo.
		result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * 大运
	 */
	public static Set<Integer> findDaYunTaohuaYears(Lunar lunar, int sex) {
		Set<Integer> taohuaYears = new TreeSet<Integer>();
		DayunCalculator daYunCalculator = new DayunCalculator(
				lunar, sex);
		// getDaYunIndex builds its own DayunCalculator from the same inputs. The entry it selects
		// is then split into stem and branch indices.
		int dayunCyclical = daYunCalculator.getCyclicalIndexes()[getDaYunIndex(lunar, sex)];
		// The cyclical index selected for the current period is split into its stem and branch
		// indices, used by the rules below.
		int dayunGanIndex = Lunar.getTianGanIndex(dayunCyclical);
		int dayunZhiIndex = Lunar.getDiZhiIndex(dayunCyclical);
		Logger.log("Bazi", "大运天干" + dayunGanIndex + "大运地支" + dayunZhiIndex);
		int yearGan = GanZhiIndex.getYearGanIndex(lunar);
		int monthGan = GanZhiIndex.getMonthGanIndex(lunar);
		int dayGan = GanZhiIndex.getDayGanIndex(lunar);
		int timeGan = GanZhiIndex.getTimeGanIndex(lunar);
		int yearZhi = GanZhiIndex.getYearZhiIndex(lunar);
		int monthZhi = GanZhiIndex.getMonthZhiIndex(lunar);
		int dayZhi = GanZhiIndex.getDayZhiIndex(lunar);
		int timeZhi = GanZhiIndex.getTimeZhiIndex(lunar);

		// Five rules follow, each adding to the same sorted set over the ten-year window; a year
		// hit by several rules appears once.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// 天干相合
		if (hasHaiPair(dayunGanIndex, yearGan)
				|| hasHaiPair(dayunGanIndex, monthGan)
				|| hasHaiPair(dayunGanIndex, dayGan)
				|| hasHaiPair(dayunGanIndex, timeGan)) {

			// Rule one runs only when the period stem pairs with a pillar stem; a year then
			// qualifies if its branch clashes or combines with any pillar branch, or with the
			// period branch.
			for (int i = 0; i < 10; ++i) {
				int year = currentYear + i;
				int zhiIndex = GanZhiIndex.getZhiIndexFromYear(year);
				if (hasChongPair(zhiIndex, yearZhi)
						|| hasSanHeTriad(zhiIndex, yearZhi)
						|| hasChongPair(zhiIndex, monthZhi)
						|| hasSanHeTriad(zhiIndex, monthZhi)
						|| hasChongPair(zhiIndex, dayZhi)
						|| hasSanHeTriad(zhiIndex, dayZhi)
						|| hasChongPair(zhiIndex, timeZhi)
						|| hasSanHeTriad(zhiIndex, timeZhi)) {
					taohuaYears.add(year);
					Logger.log("Bazi", "第一个条件添加年份" + year);
				}
				if (hasChongPair(zhiIndex, dayunZhiIndex)
						|| hasSanHeTriad(zhiIndex, dayunZhiIndex)) {
					taohuaYears.add(year);
					Logger.log("Bazi", "第三个条件添加年份" + year);
				}
			}
		}
		// 地支相合
		if (hasChongPair(dayunZhiIndex, yearZhi)
				|| hasSanHeTriad(dayunZhiIndex, yearZhi)
				|| hasChongPair(dayunZhiIndex, monthZhi)
				|| hasSanHeTriad(dayunZhiIndex, monthZhi)
				|| hasChongPair(dayunZhiIndex, dayZhi)
				|| hasSanHeTriad(dayunZhiIndex, dayZhi)
				|| hasChongPair(dayunZhiIndex, timeZhi)
				|| hasSanHeTriad(dayunZhiIndex, timeZhi)) {
			// Rule two needs the period branch to relate to a pillar branch; a year then qualifies
			// when hasHaiPair(period stem, year stem) holds.
			for (int i = 0; i < 10; ++i) {
				int year = currentYear + i;
				int ganIndex = GanZhiIndex.getGanIndexFromYear(year);
				if (hasHaiPair(dayunGanIndex, ganIndex)) {
					taohuaYears.add(year);
					Logger.log("Bazi", "第二个条件添加年份" + year);
				}
			}
		}

		// 桃花年
		for (int i = 0; i < 10; ++i) {
			// Rule three: the year stem pairs with some pillar stem, pillar first, and the year
			// branch clashes or combines with the period branch.
			int year = currentYear + i;
			int ganIndex = GanZhiIndex.getGanIndexFromYear(year);
			if (hasHaiPair(yearGan, ganIndex) || hasHaiPair(monthGan, ganIndex)
					|| hasHaiPair(dayGan, ganIndex)
					|| hasHaiPair(timeGan, ganIndex)) {

				int zhiIndex = GanZhiIndex.getZhiIndexFromYear(year);
				if (hasChongPair(zhiIndex, dayunZhiIndex)
						|| hasSanHeTriad(zhiIndex, dayunZhiIndex)) {
					taohuaYears.add(year);
					Logger.log("Bazi", "第四个条件添加年份" + year);
				}
			}
		}

		// Rule four swaps rule two's roles: year branch against pillar branches, then
		// hasHaiPair(year stem, period stem); because matching is ordered, it hits different stem
		// pairs from rule two.
		for (int i = 0; i < 10; ++i) {
			int year = currentYear + i;
			int zhiIndex = GanZhiIndex.getZhiIndexFromYear(year);
			if (hasChongPair(zhiIndex, yearZhi) || hasSanHeTriad(zhiIndex, yearZhi)
					|| hasChongPair(zhiIndex, monthZhi)
					|| hasSanHeTriad(zhiIndex, monthZhi)
					|| hasChongPair(zhiIndex, dayZhi)
					|| hasSanHeTriad(zhiIndex, dayZhi)
					|| hasChongPair(zhiIndex, timeZhi)
					|| hasSanHeTriad(zhiIndex, timeZhi)) {
				if (hasHaiPair(
						GanZhiIndex.getGanIndexFromYear(year),
						dayunGanIndex)) {
					taohuaYears.add(year);
					Logger.log("Bazi", "第五个条件添加年份" + year);
				}
			}

		}

		// Rule five is the sex-dependent stem relation already used in findTaohuaYears.
		for (int i = 0; i < 10; ++i) {
			int year = currentYear + i;
			int relation = GanZhiRelation.getGanRelation(dayGan,
					GanZhiIndex.getGanIndexFromYear(year));
			if (sex == 1) {
				if (relation == 4 || relation == 5) {
					taohuaYears.add(year);
					Logger.log("Bazi", "男：第六个条件添加年份" + year);
				}
			} else if (sex == 0) {
				if (relation == 6 || relation == 7) {
					taohuaYears.add(year);
					Logger.log("Bazi", "女：第六个条件添加年份" + year);
				}
			}
		}
		return taohuaYears;
	}

	public static boolean hasKePair(int branchA, int branchB) {
		String pair = branchLetters[branchA] + branchLetters[branchB];
		if (branchA == branchB) {
			return false;
		}
		for (int i = 0; i < kePairs.length; ++i) {
			if (containsPair(kePairs[i], pair)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks all six pillar-stem pairs, earlier pillar first; a year stem 0 with hour stem 4
	 * matches "AE".
	 */
	public static boolean hasXingPairs(Lunar lunar) {
		int firstGan = GanZhiIndex.getYearGanIndex(lunar);
		int secondGan = GanZhiIndex.getMonthGanIndex(lunar);
		int thirdGan = GanZhiIndex.getDayGanIndex(lunar);
		int fourthGan = GanZhiIndex.getTimeGanIndex(lunar);
		return hasXingPair(firstGan, secondGan) || hasXingPair(firstGan, thirdGan) || hasXingPair(firstGan, fourthGan)
				|| hasXingPair(secondGan, thirdGan)|| hasXingPair(secondGan, fourthGan) || hasXingPair(thirdGan, fourthGan);
	}

	/**
	 * Returns the position in getDigits() of the period covering the current year. The last
	 * period is taken to span its start year plus nine. Returns 0 when no period covers it.
	 */
	public static int getDaYunIndex(Lunar lunar, int sex) {
		DayunCalculator daYunCalculator = new DayunCalculator(
				lunar, sex);
		int[] dayunList = daYunCalculator.getDigits();
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < dayunList.length; i++) {
			// A period other than the last ends just before the next one starts. Example: starts
			// [1985, 1995, 2005] and current year 2000 give 1; 2012 gives 2 through the
			// last-period rule.
			if (i < dayunList.length - 1) {
				if (dayunList[i] <= currentYear && dayunList[i+1] > currentYear ) {
					return i;
				}
			} else {
				if (dayunList[i] <= currentYear && dayunList[i] + 9 >= currentYear) {
					return i;
				}
			}
		}
		// With the same starts, 1980 or 2020 also gives 0, so a miss looks like the first period
		// to callers.
		return 0;
	}

	/**
	 * One item per positive count, in star order, with its label, description and image; all-zero
	 * counts give an empty list.
	 */
	public static List<ContentItem> buildTaohuaList(Context context,
			Lunar lunar, int sex) {
		List<ContentItem> content = new ArrayList<ContentItem>();
		int[] counts = computeTaohuaStars(lunar, sex);
		String[] labels = context.getResources().getStringArray(
				R.array.eightcharacters_taohua_fenlei);
		String[] descriptions = context.getResources().getStringArray(
				R.array.eightcharacters_taohua_leixiang);
		// The fixed bound 9 relies on computeTaohuaStars always returning nine counts.
		for (int i = 0; i < 9; ++i) {
			int value = counts[i];
			if (value > 0) {
				ContentItem item = new ContentItem();
				item.setTitle(labels[i]);
				item.setContent(descriptions[i]);
				item.setType(taohuaImages[i]);
				content.add(item);
			}
		}
		return content;
	}

	public static boolean hasSanHeTriad(int branchA, int branchB) {
		if (branchA == branchB) {
			return false;
		}
		String pair = branchLetters[branchA] + branchLetters[branchB];
		for (int i = 0; i < sanHeTriads.length; ++i) {
			if (containsPair(sanHeTriads[i], pair)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests the six branch pairs of the four pillars, earlier pillar first, for a clash.
	 */
	public static boolean hasCrossPair(Lunar lunar) {
		int yearBranch = GanZhiIndex.getYearZhiIndex(lunar);
		int monthBranch = GanZhiIndex.getMonthZhiIndex(lunar);
		int dayBranch = GanZhiIndex.getDayZhiIndex(lunar);
		int hourBranch = GanZhiIndex.getTimeZhiIndex(lunar);
		return hasChongPair(yearBranch, monthBranch)
				|| hasChongPair(yearBranch, dayBranch)
				|| hasChongPair(yearBranch, hourBranch)
				|| hasChongPair(monthBranch, dayBranch)
				|| hasChongPair(monthBranch, hourBranch)
				|| hasChongPair(dayBranch, hourBranch);
	}

	/**
	 * Returns 0 to 4. Seven relations of the day stem to the other pillars are scored for sex 0 or
	 * 1; any other sex scores nothing and gives 4.
	 */
	public static int getTaohuaCategory(Lunar lunar, int sex) {
		int yearGan = GanZhiIndex.getYearGanIndex(lunar);
		int monthGan = GanZhiIndex.getMonthGanIndex(lunar);
		int dayGan = GanZhiIndex.getDayGanIndex(lunar);
		int hourGan = GanZhiIndex.getTimeGanIndex(lunar);
		int yearBranch = GanZhiIndex.getYearZhiIndex(lunar);
		int monthBranch = GanZhiIndex.getMonthZhiIndex(lunar);
		int dayBranch = GanZhiIndex.getDayZhiIndex(lunar);
		int hourBranch = GanZhiIndex.getTimeZhiIndex(lunar);
		int ganRelation = GanZhiRelation.getGanRelation(dayGan, yearGan);
		int ganConflict = GanZhiRelation.getGanConflict(dayGan, monthGan);
		int ganCombination = GanZhiRelation.getGanHarmony(dayGan, hourGan);
		int zhiRelation = GanZhiRelation.getZhiRelation(dayGan, yearBranch);
		int zhiConflict = GanZhiRelation.getZhiConflict(dayGan, monthBranch);
		int zhiCombination = GanZhiRelation.getZhiHarmony(dayGan, dayBranch);
		int zhiHarmony = GanZhiRelation.getZhiCombine(dayGan, hourBranch);
		int ganPairSignificance = 0;
		int zhiPairSignificance = 0;
		if (sex == 1) {
			if (ganRelation == 4 || ganRelation == 5) {
				ganPairSignificance += 1;
			}
			if (ganConflict == 4 || ganConflict == 5) {
				ganPairSignificance += 1;
			}
			if (ganCombination == 4 || ganCombination == 5) {
				ganPairSignificance += 1;
			}
			if (zhiRelation == 4 || zhiRelation == 5) {
				zhiPairSignificance += 1;
			}
			if (zhiConflict == 4 || zhiConflict == 5) {
				zhiPairSignificance += 1;
			}
			if (zhiCombination == 4 || zhiCombination == 5) {
				zhiPairSignificance += 1;
			}
			if (zhiHarmony == 4 || zhiHarmony == 5) {
				zhiPairSignificance += 1;
			}
		} else if (sex == 0) {
			if (ganRelation == 6 || ganRelation == 7) {
				ganPairSignificance += 1;
			}
			if (ganConflict == 6 || ganConflict == 7) {
				ganPairSignificance += 1;
			}
			if (ganCombination == 6 || ganCombination == 7) {
				ganPairSignificance += 1;
			}
			if (zhiRelation == 6 || zhiRelation == 7) {
				zhiPairSignificance += 1;
			}
			if (zhiConflict == 6 || zhiConflict == 7) {
				zhiPairSignificance += 1;
			}
			if (zhiCombination == 6 || zhiCombination == 7) {
				zhiPairSignificance += 1;
			}
			if (zhiHarmony == 6 || zhiHarmony == 7) {
				zhiPairSignificance += 1;
			}
		}
		// Stem hits take precedence: when any is counted, the branch checks never run, so 2 and 3
		// are reachable only with no stem hit. Example: sex 1, ganRelation 5, no stem combination,
		// an xing pair present gives 1.
		if (ganPairSignificance > 0) {
			if (hasElementHe(lunar)) {
				return 0;
			}
			if (hasXingPairs(lunar)) {
				return 1;
			}
			return 4;
		} else if (zhiPairSignificance > 0) {
			if (hasCrossPair(lunar)) {
				return 2;
			}
			if (hasHeBranchPair(lunar)) {
				return 3;
			}
			return 4;
		}
		return 4;
	}

	/**
	 * Despite the name, reads haiPairs, so it matches (i, i+6) such as (0,6) but not (6,0).
	 */
	public static boolean hasHePair(int branchA, int branchB) {
		if (branchA == branchB) {
			return false;
		}
		String pair = branchLetters[branchA] + branchLetters[branchB];
		for (int i = 0; i < haiPairs.length; ++i) {
			if (containsPair(haiPairs[i], pair)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies hasHePair to the six pillar branch pairs, earlier pillar first.
	 */
	public static boolean hasHeBranchPair(Lunar lunar) {
		int yearZhi = GanZhiIndex.getYearZhiIndex(lunar);
		int monthZhi = GanZhiIndex.getMonthZhiIndex(lunar);
		int dayZhi = GanZhiIndex.getDayZhiIndex(lunar);
		int timeZhi = GanZhiIndex.getTimeZhiIndex(lunar);
		return hasHePair(yearZhi, monthZhi) || hasHePair(yearZhi, dayZhi)
				|| hasHePair(yearZhi, timeZhi)
				|| hasHePair(monthZhi, dayZhi)
				|| hasHePair(monthZhi, timeZhi)
				|| hasHePair(dayZhi, timeZhi);
	}

	/**
	 * Scores the same seven relations as getTaohuaCategory, but sums stem and branch hits into one
	 * count.
	 */
	public static String getTaohuaCode(Lunar lunar, int sex) {
		int yearGan = GanZhiIndex.getYearGanIndex(lunar);
		int monthGan = GanZhiIndex.getMonthGanIndex(lunar);
		int dayGan = GanZhiIndex.getDayGanIndex(lunar);
		int hourGan = GanZhiIndex.getTimeGanIndex(lunar);
		int yearBranch = GanZhiIndex.getYearZhiIndex(lunar);
		int monthBranch = GanZhiIndex.getMonthZhiIndex(lunar);
		int dayBranch = GanZhiIndex.getDayZhiIndex(lunar);
		int hourBranch = GanZhiIndex.getTimeZhiIndex(lunar);
		int ganRelation = GanZhiRelation.getGanRelation(dayGan, yearGan);
		int ganConflict = GanZhiRelation.getGanConflict(dayGan, monthGan);
		int ganCombination = GanZhiRelation.getGanHarmony(dayGan, hourGan);
		int zhiRelation = GanZhiRelation.getZhiRelation(dayGan, yearBranch);
		int zhiConflict = GanZhiRelation.getZhiConflict(dayGan, monthBranch);
		int zhiCombination = GanZhiRelation.getZhiHarmony(dayGan, dayBranch);
		int zhiHarmony = GanZhiRelation.getZhiCombine(dayGan, hourBranch);
		int pairCount = 0;
		if (sex == 1) {
			if (ganRelation == 4 || ganRelation == 5) {
				pairCount += 1;
			}
			if (ganConflict == 4 || ganConflict == 5) {
				pairCount += 1;
			}
			if (ganCombination == 4 || ganCombination == 5) {
				pairCount += 1;
			}
			if (zhiRelation == 4 || zhiRelation == 5) {
				pairCount += 1;
			}
			if (zhiConflict == 4 || zhiConflict == 5) {
				pairCount += 1;
			}
			if (zhiCombination == 4 || zhiCombination == 5) {
				pairCount += 1;
			}
			if (zhiHarmony == 4 || zhiHarmony == 5) {
				pairCount += 1;
			}
		} else if (sex == 0) {
			if (ganRelation == 6 || ganRelation == 7) {
				pairCount += 1;
			}
			if (ganConflict == 6 || ganConflict == 7) {
				pairCount += 1;
			}
			if (ganCombination == 6 || ganCombination == 7) {
				pairCount += 1;
			}
			if (zhiRelation == 6 || zhiRelation == 7) {
				pairCount += 1;
			}
			if (zhiConflict == 6 || zhiConflict == 7) {
				pairCount += 1;
			}
			if (zhiCombination == 6 || zhiCombination == 7) {
				pairCount += 1;
			}
			if (zhiHarmony == 6 || zhiHarmony == 7) {
				pairCount += 1;
			}
		}
		StringBuilder buffer = new StringBuilder();
		// Code is a band digit followed by sex: 0 hits gives "0", 1 or 2 give "2", 3 or more give
		// "3"; e.g. sex 1 with 4 hits returns "31". A sex other than 0 or 1 always scores 0, e.g.
		// "05".
		if (pairCount == 0) {
			buffer.append(0);
			buffer.append(sex);
		} else if (pairCount > 0 && pairCount < 3) {
			buffer.append(2);
			buffer.append(sex);
		} else if (pairCount >= 3) {
			buffer.append(3);
			buffer.append(sex);
		}
		return buffer.toString();
	}

	public static boolean hasChongPair(int branchA, int branchB) {
		if (branchA == branchB) {
			return false;
		}
		String pair = branchLetters[branchA] + branchLetters[branchB];
		for (int i = 0; i < chongPairs.length; ++i) {
			if (containsPair(chongPairs[i], pair)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The animal index must be 0 to 11, the table's row count.
	 */
	private static int[][] getZodiacRow(Lunar lunar) {
		int animal = lunar.getAnimal();
		return branchRelations[animal];
	}

	public static String getTaohuaBranches(Lunar lunar, int sex) {
		int[][] table = getZodiacRow(lunar);
		int year = lunar.getSolarYear();
		int animal = lunar.getAnimal();
		// The sex value selects one of the six groups in the animal's row, so it must be 0 to 5.
		int[] row = table[sex];
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < row.length; ++i) {
			builder.append(formatCycleYears(year, animal, row[i]));
		}
		// Removes the trailing newline left by the last formatCycleYears result.
		return builder.substring(0, builder.length() - 1);
	}

	public static boolean hasXingPair(int branchA, int branchB) {
		if (branchA == branchB) {
			return false;
		}
		String pair = branchLetters[branchA] + branchLetters[branchB];
		for (int i = 0; i < xingPairs.length; ++i) {
			if (containsPair(xingPairs[i], pair)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks up the target branch for the given year's branch in MonthBranchStarCounter.starTable
	 * and counts how many of the month, day and hour branches equal it, so the result is 0 to 3;
	 * the year pillar is not compared.
	 */
	public static int countTianYiMatches(Lunar lunar, int year) {
		int tianYiBranch = GanZhiIndex.getZhiIndexFromYear(year);
		int zhiA = GanZhiIndex.getMonthZhiIndex(lunar);
		int zhiB = GanZhiIndex.getDayZhiIndex(lunar);
		int zhiC = GanZhiIndex.getTimeZhiIndex(lunar);
		int starTarget = MonthBranchStarCounter.starTable[tianYiBranch];
		int count = 0;
		if (zhiA == starTarget) {
			count += 1;
		}
		if (zhiB == starTarget) {
			count += 1;
		}
		if (zhiC == starTarget) {
			count += 1;
		}
		return count;
	}

	/**
	 * Despite the name, reads hePairs; used on stem indices, where (i, i+5) pairs match.
	 */
	public static boolean hasHaiPair(int branchA, int branchB) {
		if (branchA == branchB) {
			return false;
		}
		String pair = branchLetters[branchA] + branchLetters[branchB];
		for (int i = 0; i < hePairs.length; ++i) {
			if (containsPair(hePairs[i], pair)) {
				return true;
			}
		}
		return false;
	}

	private static int[] computeTaohuaStars(Lunar lunar, int sex) {
		// Position order here fixes the order of labels, descriptions and images in the text and
		// list builders.
		int[] stars = new int[9];
		stars[0] = YearBranchStarCounter.countYearBranchStars(lunar);
		stars[1] = YearStarCounter.countYearStars(lunar);
		stars[2] = HourStarCounter.countHourStars(lunar);
		stars[3] = MonthBranchStarCounter.countMonthBranchStars(lunar);
		stars[4] = MonthStarCounter.countMonthStars(lunar);
		stars[5] = ElementPairCounter.countPairHits(lunar, sex);
		stars[6] = DayStarCounter.countDayStars(lunar);
		stars[7] = HourBranchStarCounter.countHourBranchStars(lunar);
		stars[8] = HourStarMatcher.matchHourStar(lunar);
		return stars;
	}
}
