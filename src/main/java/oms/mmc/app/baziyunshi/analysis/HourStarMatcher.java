package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

public class HourStarMatcher {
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

  public static int matchHourStar(Lunar lunar) {
    int dayZhiIndex = GanZhiIndex.getDayZhiIndex(lunar);
    int timeZhiIndex = GanZhiIndex.getTimeZhiIndex(lunar);

    // Same table as HourStarCounter. Returns 1 only when the time branch equals the day branch's
    // entry.
    int hourStar = starTable[dayZhiIndex];
    if (timeZhiIndex == hourStar) {
      return 1;
    }
    return 0;
  }
}
