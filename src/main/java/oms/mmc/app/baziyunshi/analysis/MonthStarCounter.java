/*
 * Counts how many of the four pillar branches equal a target branch index looked up from the day
 * stem, giving 0 to 4.
 */
package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

public class MonthStarCounter {
  /**
   * Indexed by day stem 0 to 9. The values are branch indices from 0 to 11, and 3 and 8 are each
   * shared by several stems.
   */
  public static int[] starTable = {
      0, // 甲
      5, // 乙
      3, // 丙
      8, // 丁
      3, // 戊
      8, // 己
      6, // 庚
      11, // 辛
      9, // 壬
      3 // 癸
  };

  public static int countMonthStars(Lunar lunar) {
    int dayGanIndex = GanZhiIndex.getDayGanIndex(lunar);
    int yearZhiIndex = GanZhiIndex.getYearZhiIndex(lunar);
    int monthZhiIndex = GanZhiIndex.getMonthZhiIndex(lunar);
    int dayZhiIndex = GanZhiIndex.getDayZhiIndex(lunar);
    int timeZhiIndex = GanZhiIndex.getTimeZhiIndex(lunar);

    // Day stem 1 looks up 5, so a year branch and a day branch of 5 give a count of 2.
    int monthStar = starTable[dayGanIndex];
    int starCounter = 0;
    if (yearZhiIndex == monthStar) {
      starCounter++;
    }
    if (monthZhiIndex == monthStar) { // 月支
      starCounter++;
    }
    if (dayZhiIndex == monthStar) { // 日支
      starCounter++;
    }
    if (timeZhiIndex == monthStar) { // 时支
      starCounter++;
    }
    return starCounter;
  }
}
