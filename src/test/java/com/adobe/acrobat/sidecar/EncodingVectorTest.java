/*
 * Tests EncodingVector: a glyph name it does not know gets a private-use code from U+E000 up to
 * but not including U+F6BE. Repeating the name gives the same code, which is also stored in
 * hostGlyphs. An unused code maps to U+FFFD.
 */
package com.adobe.acrobat.sidecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncodingVectorTest {

    @Test
    public void aGlyphNameOutsideTheListKeepsOnePrivateUseCode() {
        int c = EncodingVector.addExternalGlyph("enc.test.glyph");
        // The name must be one no other test registers; the table is static and shared across the
        // run.
        assertTrue(Integer.toHexString(c), c >= 0xE000 && c < 0xF6BE);
        assertEquals(c, EncodingVector.addExternalGlyph("enc.test.glyph"));
        assertEquals(c, EncodingVector.hostGlyphs.getInt("enc.test.glyph"));
        assertTrue(EncodingVector.addExternalGlyph("enc.test.other") != c);
    }

    @Test
    public void unusedCodesAndUnknownEncodings() {
        assertEquals(0xFFFD, EncodingVector.getPredefinedEncoding("StandardEncoding").native2HostEncoding(0x80));
        assertNull(EncodingVector.getPredefinedEncoding("NoSuchEncoding"));
    }
}
