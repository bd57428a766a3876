/*
 * Counts how many of the four pillar branches equal a target branch index looked up from the year
 * branch, including the year branch itself.
 */
package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

public class YearStarCounter {
  public static int[] starTable = {
      3, // 子
      2, // 丑
      1, // 寅
      0, // 卯
      11, // 辰
      10, // 巳
      9, // 午
      8, // 未
      7, // 申
      6, // 酉
      5, // 戌
      4 // 亥
  };

  public static int countYearStars(Lunar lunar) {
    int yearZhiIndex = GanZhiIndex.getYearZhiIndex(lunar);
    int monthZhiIndex = GanZhiIndex.getMonthZhiIndex(lunar);
    int dayZhiIndex = GanZhiIndex.getDayZhiIndex(lunar);
    int timeZhiIndex = GanZhiIndex.getTimeZhiIndex(lunar);

    // The table gives (3 - index) mod 12. For example, year branch 5 looks up 10, so a time branch
    // of 10 adds one.
    int yearStar = starTable[yearZhiIndex];
    int starCounter = 0;
    if (yearZhiIndex == yearStar) {
      starCounter++;
    }
    if (monthZhiIndex == yearStar) { // 月支
      starCounter++;
    }
    if (dayZhiIndex == yearStar) { // 日支
      starCounter++;
    }
    if (timeZhiIndex == yearStar) { // 时支
      starCounter++;
    }
    return starCounter;
  }
}
