/*
 * Counts how many of the month, day and time branches equal a target branch index looked up from
 * the year branch, giving 0 to 3.
 */
package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

public class MonthBranchStarCounter {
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

  public static int countMonthBranchStars(Lunar lunar) {
    int yearZhiIndex = GanZhiIndex.getYearZhiIndex(lunar);
    int monthZhiIndex = GanZhiIndex.getMonthZhiIndex(lunar);
    int dayZhiIndex = GanZhiIndex.getDayZhiIndex(lunar);
    int timeZhiIndex = GanZhiIndex.getTimeZhiIndex(lunar);

    // The year branch picks the target and is not compared itself. For example, year branch 0
    // picks 9, so a day branch of 9 counts once.
    int monthBranchStar = starTable[yearZhiIndex];
    int starCounter = 0;
    if (monthZhiIndex == monthBranchStar) { // 月支
      starCounter++;
    }
    if (dayZhiIndex == monthBranchStar) { // 日支
      starCounter++;
    }
    if (timeZhiIndex == monthBranchStar) { // 时支
      starCounter++;
    }
    return starCounter;
  }
}
