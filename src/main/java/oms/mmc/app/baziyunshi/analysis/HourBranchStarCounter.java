/*
 * Counts how many of the year, month and time branches equal a target branch index looked up from
 * the day branch, giving 0 to 3. The day branch only picks the target and is never compared
 * itself.
 */
package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

public class HourBranchStarCounter {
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

  public static int countHourBranchStars(Lunar lunar) {
    int yearZhiIndex = GanZhiIndex.getYearZhiIndex(lunar);
    int monthZhiIndex = GanZhiIndex.getMonthZhiIndex(lunar);
    int dayZhiIndex = GanZhiIndex.getDayZhiIndex(lunar);
    int timeZhiIndex = GanZhiIndex.getTimeZhiIndex(lunar);

    // The table repeats every four branches, so day branch 1 or 5 both give 6.
    int hourBranchStar = starTable[dayZhiIndex];
    int starCounter = 0;
    if (yearZhiIndex == hourBranchStar) { // 年支
      starCounter++;
    }
    if (monthZhiIndex == hourBranchStar) { // 月支
      starCounter++;
    }
    if (timeZhiIndex == hourBranchStar) { // 时支
      starCounter++;
    }
    return starCounter;
  }
}
