package com.adobe.acrobat.pdfobjstore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PDFDocEncodingTest {

    /** Text strings without a byte order mark are PDFDocEncoding, which differs from Latin-1 at 0x18-0x1F and 0x80-0xA0. */
    @Test
    public void textStringsDecodeAsPDFDocEncoding() {
        byte[] b = { 'a', (byte) 0x18, (byte) 0x80, (byte) 0x8D, (byte) 0xA0, (byte) 0xE9, (byte) 0xAD };
        assertEquals("a\u02d8\u2022\u201c\u20ac\u00e9\ufffd", new PDFString(b).stringValue());
    }
}
