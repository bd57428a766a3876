package oms.mmc.app.baziyunshi.analysis;

import oms.mmc.numerology.Lunar;

public class ElementPairCounter {

  /**
   * Row per stem holding the two stems four places ahead mod 10, e.g. 甲 0 gives {4, 5}.
   */
  public static int[][] stemsFourAhead = {
      {
          4, 5 // 戊己
      }, // 甲
      {
          4, 5 // 戊己
      }, // 乙
      {
          6, 7 // 庚辛
      }, // 丙
      {
          6, 7 // 庚辛
      }, // 丁
      {
          8, 9 // 壬癸
      }, // 戊
      {
          8, 9 // 壬癸
      }, // 己
      {
          0, 1 // 甲乙
      }, // 庚
      {
          0, 1 // 甲乙
      }, // 辛
      {
          2, 3 // 丙丁
      }, // 壬
      {
          2, 3 // 丙丁
      }, // 癸
  };

  /**
   * Row per stem holding the two stems six places ahead mod 10, e.g. 甲 0 gives {6, 7}.
   */
  public static int[][] stemsSixAhead = {
      {
          6, 7 // 庚辛
      }, // 甲
      {
          6, 7 // 庚辛
      }, // 乙
      {
          8, 9 // 壬癸
      }, // 丙
      {
          8, 9 // 壬癸
      }, // 丁
      {
          0, 1 // 甲乙
      }, // 戊
      {
          0, 1 // 甲乙
      }, // 己
      {
          2, 3 // 丙丁
      }, // 庚
      {
          2, 3 // 丙丁
      }, // 辛
      {
          4, 5 // 戊己
      }, // 壬
      {
          4, 5 // 戊己
      }, // 癸
  };

  public static int countPairHits(Lunar lunar, int pairType) {
    int yearGan = GanZhiIndex.getYearGanIndex(lunar);
    int monthGan = GanZhiIndex.getMonthGanIndex(lunar);
    int dayGan = GanZhiIndex.getDayGanIndex(lunar);
    int timeGan = GanZhiIndex.getTimeGanIndex(lunar);

    // Any pairType other than 0 or 1 leaves this empty, so the count is 0.
    int[] dstGans = new int[0];

    switch (pairType) {
    case 0:
      dstGans = stemsSixAhead[dayGan];
      break;

    case 1:
      dstGans = stemsFourAhead[dayGan];
      break;
    }

    int pairHits = 0;
    // The day stem is the key and is not counted. The two targets differ, so each of the year,
    // month and time stems hits at most once, giving 0..3.
    for (int i = 0; i < dstGans.length; i++) {
      if (yearGan == dstGans[i]) { // 年干
        pairHits++;
      }
      if (monthGan == dstGans[i]) { // 月干
        pairHits++;
      }
      if (timeGan == dstGans[i]) { // 时干
        pairHits++;
      }
    }
    return pairHits;
  }
}
