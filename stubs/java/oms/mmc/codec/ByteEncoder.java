package oms.mmc.codec;

import android.util.Base64;

/**
 * Stand-in for the maker's codec library: bytes as Base64 text, on one line.
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
