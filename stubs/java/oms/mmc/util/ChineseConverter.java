package oms.mmc.util;

/**
 * Stand-in for the maker's simplified-to-traditional converter. This build's texts are simplified
 * Chinese only (eightcharacters_data_jianfanti is 0), so the text is given back as it is.
 */
public final class ChineseConverter {

    private ChineseConverter() {
    }

    public static String convert(String text) {
        return text;
    }
}
