package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

/**
 * Pillar-named wrappers over the WuxingCounter summaries.
 */
public class PillarUtil {
	public static String getYearPillar(Lunar lunar) {
		return WuxingCounter.getElementSummary(lunar);
	}

	public static String getMonthPillar(Lunar lunar) {
		return WuxingCounter.getElementSummaryB(lunar);
	}

	public static String getDayPillar(Lunar lunar) {
		return WuxingCounter.getElementSummaryC(lunar);
	}

	public static String getHourPillar(Lunar lunar) {
		return WuxingCounter.getElementSummaryD(lunar);
	}

	public static String getRestPillar(Lunar lunar) {
		return WuxingCounter.getElementSummaryE(lunar);
	}

	/**
	 * The summary must start with two digits, e.g. "07…" gives 7. Shorter text throws
	 * StringIndexOutOfBoundsException and non-numeric text throws NumberFormatException. The same
	 * holds for the other index getters.
	 */
	public static int getYearPillarIndex(Lunar lunar) {
		return Integer.parseInt(getYearPillar(lunar).substring(0, 2));
	}

	public static int getMonthPillarIndex(Lunar lunar) {
		return Integer.parseInt(getMonthPillar(lunar).substring(0, 2));
	}

	public static int getDayPillarIndex(Lunar lunar) {
		return Integer.parseInt(getDayPillar(lunar).substring(0, 2));
	}

	public static int getHourPillarIndex(Lunar lunar) {
		return Integer.parseInt(getHourPillar(lunar).substring(0, 2));
	}

	public static int getRestPillarIndex(Lunar lunar) {
		return Integer.parseInt(getRestPillar(lunar).substring(0, 2));
	}
}
