/*
 * Counts how many of the four pillar branches (year, month, day and time) equal one target branch
 * index looked up from the day stem, giving a result from 0 to 4.
 */
package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

public class DayStarCounter {
  /**
   * Indexed by day stem 0 to 9. Each value is a branch index from 0 to 11 that the pillar branches
   * are compared against.
   */
  public static int[] starTable = {
      6, // 甲
      8, // 乙
      6, // 丙
      8, // 丁
      6, // 戊
      4, // 己
      9, // 庚
      10, // 辛
      0, // 壬
      8 // 癸
  };

  public static int countDayStars(Lunar lunar) {
    int dayGanIndex = GanZhiIndex.getDayGanIndex(lunar);
    int yearZhiIndex = GanZhiIndex.getYearZhiIndex(lunar);
    int monthZhiIndex = GanZhiIndex.getMonthZhiIndex(lunar);
    int dayZhiIndex = GanZhiIndex.getDayZhiIndex(lunar);
    int timeZhiIndex = GanZhiIndex.getTimeZhiIndex(lunar);

    // For example, day stem 6 looks up 9, so a month branch and a time branch of 9 give a count of
    // 2.
    int dayStar = starTable[dayGanIndex];
    int starCounter = 0;
    if (yearZhiIndex == dayStar) {
      starCounter++;
    }
    if (monthZhiIndex == dayStar) { // 月支
      starCounter++;
    }
    if (dayZhiIndex == dayStar) { // 日支
      starCounter++;
    }
    if (timeZhiIndex == dayStar) { // 时支
      starCounter++;
    }
    return starCounter;
  }
}
