package oms.mmc.app.baziyunshi.analysis;

/**
 * The ten gods (GanZhiRelation's codes) of a row of stems, seen from the day stem.
 */
public class ElementAdjustTable {

    public static int[] getRelations(int dayGan, int[] stems) {
        int[] relations = new int[stems.length];
        for (int i = 0; i < stems.length; i++) {
            relations[i] = GanZhiRelation.getGanRelation(dayGan, stems[i]);
        }
        return relations;
    }
}
