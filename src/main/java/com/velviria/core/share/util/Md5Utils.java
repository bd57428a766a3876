/*
 * Computes MD5 digests and renders them as 32-character uppercase hex strings. The String overload
 * encodes the text as UTF-8 and delegates to the byte overload, which formats each digest byte
 * through appendHex. Both overloads return null instead of throwing when the encoding or the
 * algorithm is unavailable.
 */
package com.velviria.core.share.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * 32位MD5加密算法
     *
     * @param content 加密内容
     * @return String 32位加密串
     */
    public static String md5(String content) {
        try {
            return md5(content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 32位MD5加密算法
     *
     * @param plain 加密内容
     * @return String 32位加密串
     */
    public static String md5(byte[] plain) {
        try {
            MessageDigest valueMD5 = MessageDigest.getInstance("MD5");
            byte[] results = valueMD5.digest(plain);
            StringBuffer buf = new StringBuffer();
            // MD5 yields 16 bytes, each written as two characters, giving 32.
            for (int i = 0; i < results.length; i++) {
                appendHex(results[i], buf);
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException exception) {
            return null;
        }
    }

    /**
     * The digits are uppercase, so comparing against lowercase hex digests needs a
     * case-insensitive check.
     */
    private final static char[] HEX_DIGITS = {'0', '1', '2',
            '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'};

    public static void appendHex(byte b, StringBuffer sb) {
        // Masking with 0xf0 before shifting discards the sign extension of negative bytes: for b =
        // (byte) 0xAB, (b & 0xf0) >> 4 is 10, giving 'A', and b & 0xf is 11, giving 'B'.
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0xf];
        sb.append(c0);
        sb.append(c1);
    }
}
