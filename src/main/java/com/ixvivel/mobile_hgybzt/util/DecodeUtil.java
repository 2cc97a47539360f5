package com.ixvivel.mobile_hgybzt.util;

import java.io.UnsupportedEncodingException;

/**
 * Encoding of the protected text in the standards database (jkybzt.db and the DB/*.db files of
 * a standard's package), read by db.BZTSystenDBOperation:
 * - t_item.name with encryptState 1 is stored as TEXT,
 * - t_chapter brief, caption and content with encryptState 2 are stored as BLOBs of UTF-8 bytes,
 * each holding encode1(plain text): every UTF-16 char of the plain text XOR KEY (0x100), so
 * ASCII moves to U+0120..U+017F and CJK stays in its block (no NUL or control chars appear).
 *
 * The mapping works char by char, so encode1 of a search word is a substring of the stored
 * value exactly where the word is a substring of the plain name; this is what lets the searches
 * match stored names with "name like '%" + encode1(keyword) + "%'". XOR with a key below 0x400
 * keeps surrogate halves in their ranges, so the result is valid text. encode1 and decode are
 * each other's inverse.
 */
public class DecodeUtil {

    private static final int KEY = 0x100;

    private static String xor(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY);
        }
        return new String(chars);
    }

    /** Encodes plain text into its stored form. */
    public static String encode1(String text) {
        return xor(text);
    }

    /** The plain text of a stored value given as its UTF-8 bytes. */
    public static String decode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return xor(new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of a stored value, as UTF-8 bytes. */
    public static byte[] decodeToByte(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return decode(data).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
