package com.velviria.alg.huangli.core;

import android.content.Context;

import java.io.InputStream;

/**
 * Stand-in for the maker's almanac library: gives the almanac, worked out from cn.6tail's lunar
 * calendar, so it reads none of the maker's almanac data.
 */
public final class HuangLiFactory {

    /** A source of the maker's almanac data. */
    public interface StreamProvider {
        InputStream open(String entryName);
    }

    /** Special days whose 宜 or 忌 is a single note. */
    public enum YIJI {
        WUYONG, BUYI, SUIPO, SHANGSHUO
    }

    /** An extra 宜. */
    public enum YI_EXT {
        RUZHAI
    }

    private HuangLiFactory() {
    }

    public static void init(Context context) {
    }

    /** The almanac in simplified (0) or traditional (1) Chinese; this one has simplified texts only. */
    public static HuangLi getHuangLi(int jianfanti) {
        return new HuangLi();
    }

    public static HuangLi getHuangLiFromSource(int jianfanti, StreamProvider source) {
        return new HuangLi();
    }
}
