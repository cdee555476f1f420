package com.adobe.acrobat.sidecar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import com.adobe.acrobat.util.Util;

/**
 * Turns the CIDs of a CID font's text (one char per CID) into Unicode for find and text
 * extraction. The CID -> Unicode tables of the four orderings are resources, read on first use;
 * Identity gives the text as it is. For vertical text the vertical presentation forms come out as
 * the characters they stand for, so "(" set vertically is found as "(".
 */
public class UnicodeTransliterater {

    public static final int Identity = 0;
    public static final int Japan1 = 1;
    public static final int Korea1 = 2;
    public static final int GB1 = 3;
    public static final int CNS1 = 4;

    private static final String[] orderingNames = { null, "Japan1", "Korea1", "GB1", "CNS1" };

    /** Code point per CID of each ordering, once read. */
    private static final int[][] tables = new int[orderingNames.length][];

    /** The horizontal characters of U+FE10..U+FE19 and of U+FE30..U+FE48. */
    private static final String verticalForms1 = "\u002c\u3001\u3002\u003a\u003b\u0021\u003f\u3016\u3017\u2026";
    private static final String verticalForms2 = "\u2025\u2014\u2013\u005f\u005f\u0028\u0029\u007b\u007d\u3014\u3015"
            + "\u3010\u3011\u300a\u300b\u3008\u3009\u300c\u300d\u300e\u300f\ufe45\ufe46\u005b\u005d";

    private final int[] cidToUnicode;

    private final boolean horizontal;

    public UnicodeTransliterater(int ordering, boolean horizontal) {
        this.horizontal = horizontal;
        cidToUnicode = ordering == Identity ? null : getTable(ordering);
    }

    private static synchronized int[] getTable(int ordering) {
        if (tables[ordering] == null) {
            try {
                InputStream s = Util.getResourceAsStream("cidToUnicode/" + orderingNames[ordering]);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = s.read(buf)) > 0)
                    b.write(buf, 0, n);
                s.close();
                String u = new String(b.toByteArray(), "UTF-16BE");
                int[] t = new int[u.codePointCount(0, u.length())];
                for (int i = 0, cid = 0; i < u.length(); cid++) {
                    t[cid] = u.codePointAt(i);
                    i += Character.charCount(t[cid]);
                }
                tables[ordering] = t;
            } catch (Exception e) {
                throw new RuntimeException("UnicodeTransliterater: " + orderingNames[ordering] + ": " + e);
            }
        }
        return tables[ordering];
    }

    /** One character per CID, or a surrogate pair for a code point above U+FFFF. */
    public StringBuffer transliterateString(String cids) {
        int n = cids.length();
        StringBuffer sb = new StringBuffer(n);
        for (int i = 0; i < n; i++) {
            int c = cids.charAt(i);
            if (cidToUnicode != null)
                c = c < cidToUnicode.length ? cidToUnicode[c] : EncodingVector.MissingGlyphCode;
            if (!horizontal) {
                if (c >= 0xFE10 && c <= 0xFE19)
                    c = verticalForms1.charAt(c - 0xFE10);
                else if (c >= 0xFE30 && c <= 0xFE48)
                    c = verticalForms2.charAt(c - 0xFE30);
            }
            sb.appendCodePoint(c);
        }
        return sb;
    }
}
