package oms.mmc.pay;

/**
 * Stand-in for the maker's string decoder. The app hides an address this way; per the project's
 * rules the stand-in decodes nothing, so the hidden address stays unknown and is given as "".
 */
public final class CodeDecoder {

    private CodeDecoder() {
    }

    public static String decode(int[] codes) {
        return "";
    }
}
