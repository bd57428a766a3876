package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

/**
 * The five elements' shares of a chart, from the WuxingCounter summaries.
 */
public class PillarUtil {
	public static String getGoldSummary(Lunar lunar) {
		return WuxingCounter.getGoldSummary(lunar);
	}

	public static String getWoodSummary(Lunar lunar) {
		return WuxingCounter.getWoodSummary(lunar);
	}

	public static String getWaterSummary(Lunar lunar) {
		return WuxingCounter.getWaterSummary(lunar);
	}

	public static String getFireSummary(Lunar lunar) {
		return WuxingCounter.getFireSummary(lunar);
	}

	public static String getEarthSummary(Lunar lunar) {
		return WuxingCounter.getEarthSummary(lunar);
	}

	/**
	 * The percent as a whole number: the summary must start with two digits, e.g. "07…" gives 7.
	 * Shorter text throws StringIndexOutOfBoundsException and non-numeric text throws
	 * NumberFormatException. The same holds for the other percent getters.
	 */
	public static int getGoldPercent(Lunar lunar) {
		return Integer.parseInt(getGoldSummary(lunar).substring(0, 2));
	}

	public static int getWoodPercent(Lunar lunar) {
		return Integer.parseInt(getWoodSummary(lunar).substring(0, 2));
	}

	public static int getWaterPercent(Lunar lunar) {
		return Integer.parseInt(getWaterSummary(lunar).substring(0, 2));
	}

	public static int getFirePercent(Lunar lunar) {
		return Integer.parseInt(getFireSummary(lunar).substring(0, 2));
	}

	public static int getEarthPercent(Lunar lunar) {
		return Integer.parseInt(getEarthSummary(lunar).substring(0, 2));
	}
}
