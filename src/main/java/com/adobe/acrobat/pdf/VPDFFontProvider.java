/*
 * Acts as the single extension-data factory behind all three VPDFFont keys, each applied to a
 * PDFReference. The multiplexer key yields a VPDFFontMultiplexer for that font dictionary, and the
 * table key yields an empty Hashtable that getVPDFFont fills with VPDFFontByName entries. The font
 * key yields a VPDFFontInstance with null resources. Any other key throws
 * ProviderNotFoundException.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

import java.util.Hashtable;

final class VPDFFontProvider
    implements ExtensionDataProvider {
    public Object provide(String key, Extensible ext) {
        if (key.equals(VPDFFont.VPDFFontMultiplexer_K)) {
            Assert.notFalse(ext instanceof PDFReference);
            PDFReference aRef = (PDFReference)ext;
            return new VPDFFontMultiplexer(aRef);
        }
        if (key.equals(VPDFFont.VPDFFontTable_K)) {
            Assert.notFalse(ext instanceof PDFReference);
            return new Hashtable();
        }
        if (key.equals(VPDFFont.VPDFFont_K)) {
            Assert.notFalse(ext instanceof PDFReference);
            PDFReference aRef = (PDFReference)ext;
            // Null resources mark this as the instance attached to the font dictionary, which
            // VPDFFontInstance.purgeMemory leaves alone.
            return new VPDFFontInstance(aRef, null);
        }
        throw new ProviderNotFoundException(key);
    }
}
