/*
 * Counts how many of the four pillar branches, including the year branch itself, equal a target
 * branch index looked up from the year branch, giving 0 to 4.
 */
package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

public class YearBranchStarCounter {
  public static int[] starTable = {
      9, // 子
      8, // 丑
      7, // 寅
      6, // 卯
      5, // 辰
      4, // 巳
      3, // 午
      2, // 未
      1, // 申
      0, // 酉
      11, // 戌
      10 // 亥
  };

  public static int countYearBranchStars(Lunar lunar) {
    int yearZhiIndex = GanZhiIndex.getYearZhiIndex(lunar);
    int monthZhiIndex = GanZhiIndex.getMonthZhiIndex(lunar);
    int dayZhiIndex = GanZhiIndex.getDayZhiIndex(lunar);
    int timeZhiIndex = GanZhiIndex.getTimeZhiIndex(lunar);

    // The table gives (9 - index) mod 12. For example, year branch 2 looks up 7, so a month branch
    // of 7 counts once.
    int yearBranchStar = starTable[yearZhiIndex];
    int starCounter = 0;
    if (yearZhiIndex == yearBranchStar) { // 年支
      starCounter++;
    }
    if (monthZhiIndex == yearBranchStar) { // 月支
      starCounter++;
    }
    if (dayZhiIndex == yearBranchStar) { // 日支
      starCounter++;
    }
    if (timeZhiIndex == yearBranchStar) { // 时支
      starCounter++;
    }
    return starCounter;
  }
}
