package oms.mmc.app.baziyunshi.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {

    /**
     * URL-decodes {@code text} in the given charset, or returns {@code defaultValue} when the text
     * is null or cannot be decoded.
     */
    public static String decode(String text, String defaultValue, String charset) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
