package oms.mmc.app.baziyunshi.analysis;

import android.content.Context;

import oms.mmc.numerology.ShiShenNames;

/**
 * The ten gods of a branch's hidden stems, one per line.
 */
public class ZhishenText {

    public static String getZhishen(Context context, int dayGan, int[] hiddenStems) {
        StringBuilder text = new StringBuilder();
        for (int stem : hiddenStems) {
            text.append(text.length() == 0 ? "" : "\n").append(ShiShenNames.getShiShen(context, dayGan, stem));
        }
        return text.toString();
    }
}
