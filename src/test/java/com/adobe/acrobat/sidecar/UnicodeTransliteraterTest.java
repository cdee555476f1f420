package com.adobe.acrobat.sidecar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnicodeTransliteraterTest {

    @Test
    public void japan1CidsReadAsUnicode() {
        UnicodeTransliterater t = new UnicodeTransliterater(UnicodeTransliterater.Japan1, true);
        // 日本語テキスト, then a CID above U+FFFF (a surrogate pair) and a CID past the collection.
        String cids = "\u0cd4\u0e8a\u07a0\u03c2\u03a9\u03b5\u03c4" + (char) 7641 + (char) 60000;
        assertEquals("\u65e5\u672c\u8a9e\u30c6\u30ad\u30b9\u30c8" + new String(Character.toChars(0x28cdd)) + "\ufffd",
                t.transliterateString(cids).toString());
    }

    @Test
    public void verticalFormsReadAsTheirHorizontalCharacters() {
        String cid = String.valueOf((char) 8169); // the vertical right curly bracket
        assertEquals("}", new UnicodeTransliterater(UnicodeTransliterater.Japan1, false).transliterateString(cid).toString());
        assertEquals("\ufe38", new UnicodeTransliterater(UnicodeTransliterater.Japan1, true).transliterateString(cid).toString());
    }
}
