/*
 * Counts how many of the year and month branches equal a target branch index looked up from the
 * day branch, giving 0 to 2.
 */
package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

public class HourStarCounter {
  public static int[] starTable = {
      9, // 子
      6, // 丑
      3, // 寅
      0, // 卯
      9, // 辰
      6, // 巳
      3, // 午
      0, // 未
      9, // 申
      6, // 酉
      3, // 戌
      0 // 亥
  };

  public static int countHourStars(Lunar lunar) {
    int yearZhiIndex = GanZhiIndex.getYearZhiIndex(lunar);
    int monthZhiIndex = GanZhiIndex.getMonthZhiIndex(lunar);
    int dayZhiIndex = GanZhiIndex.getDayZhiIndex(lunar);

    // Day branch 2 looks up 3, so a year branch of 3 with any other month branch gives 1.
    int hourStar = starTable[dayZhiIndex];
    int starCounter = 0;
    if (yearZhiIndex == hourStar) {
      starCounter++;
    }
    if (monthZhiIndex == hourStar) { // 月支
      starCounter++;
    }
    return starCounter;
  }
}
