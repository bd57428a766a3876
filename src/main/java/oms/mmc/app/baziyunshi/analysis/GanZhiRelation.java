/*
 * Two lookup tables give the ten-god index 0..9 that a stem or branch holds toward a stem, and the
 * public methods are thin readers of them. Every getGan* method returns the same ganRelationTable
 * cell, and every getZhi* method returns the same zhiRelationTable cell.
 */
package oms.mmc.app.baziyunshi.analysis;

public class GanZhiRelation {

    /**
     * The row is the first stem and the column is the second. The diagonal is 0, so a stem
     * compared with itself gives 0, and an index outside 0..9 throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[][] ganRelationTable = new int[][] {
            // 甲 乙 丙 丁 戊 己 庚 辛 壬 癸
            { 0, 1, 3, 2, 5, 4, 7, 6, 9, 8 }, // 十干查十神
            { 1, 0, 2, 3, 4, 5, 6, 7, 8, 9 }, { 9, 8, 0, 1, 3, 2, 5, 4, 7, 6 }, { 8, 9, 1, 0, 2, 3, 4, 5, 6, 7 },
            { 7, 6, 9, 8, 0, 1, 3, 2, 5, 4 }, { 6, 7, 8, 9, 1, 0, 2, 3, 4, 5 }, { 5, 4, 7, 6, 9, 8, 0, 1, 3, 2 },
            { 4, 5, 6, 7, 8, 9, 1, 0, 2, 3 }, { 3, 2, 5, 4, 7, 6, 9, 8, 0, 1 }, { 2, 3, 4, 5, 6, 7, 8, 9, 1, 0 } };

    // 行为天干，列为地支
    static final int[][] zhiRelationTable = new int[][] { 
                // 子 丑 寅 卯 辰 巳 午 未 申 酉 戌 亥
            { 8, 4, 0, 1, 5, 3, 2, 4, 7, 6, 5, 9 }, // 甲
            { 9, 5, 1, 0, 4, 2, 3, 5, 6, 7, 4, 8 }, // 乙
            { 6, 2, 9, 8, 3, 0, 1, 2, 5, 4, 3, 7 }, // 丙
            { 7, 3, 8, 9, 2, 1, 0, 3, 4, 5, 2, 6 }, // 丁
            { 4, 1, 7, 6, 0, 9, 8, 1, 3, 2, 0, 5 }, // 戊
            { 5, 0, 6, 7, 1, 8, 9, 0, 2, 3, 1, 4 }, // 己
            { 2, 8, 5, 4, 9, 7, 6, 8, 0, 1, 9, 3 }, // 庚
            { 3, 9, 4, 5, 8, 6, 7, 9, 1, 0, 8, 2 }, // 辛
            { 1, 6, 3, 2, 7, 5, 4, 6, 9, 8, 7, 0 }, // 壬
            { 0, 7, 2, 3, 6, 4, 5, 7, 8, 9, 6, 1 } };// 癸

    public static int getGanRelation(int tianGan1, int tianGan2) {
        return ganRelationTable[tianGan1][tianGan2];
    }
    public static int getGanConflict(int tianGan1, int tianGan2) {
        return ganRelationTable[tianGan1][tianGan2];
    }

    public static int getGanHarmony(int tianGan1, int tianGan2) {
        return ganRelationTable[tianGan1][tianGan2];
    }

    /**
     * The first argument picks a row of the 10-row table, which its comments label by stem, so it
     * must be 0..9. The second is a branch 0..11.
     */
    public static int getZhiRelation(int diZhi1, int diZhi2) {
        return zhiRelationTable[diZhi1][diZhi2];
    }
    
    public static int getZhiConflict(int diZhi1, int diZhi2) {
        return zhiRelationTable[diZhi1][diZhi2];
    }

    public static int getZhiHarmony(int diZhi1, int diZhi2) {
        return zhiRelationTable[diZhi1][diZhi2];
    }
    
    public static int getZhiCombine(int diZhi1, int diZhi2){
        return zhiRelationTable[diZhi1][diZhi2];
    }

}
