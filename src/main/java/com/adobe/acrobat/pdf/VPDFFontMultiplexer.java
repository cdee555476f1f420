/*
 * Attaches to a font dictionary reference; for each resources reference it is asked about, it
 * creates a VPDFFontByRef that pairs that font dictionary with those resources.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.VValue;

class VPDFFontMultiplexer extends ResourceMultiplexer {

    private PDFReference fontDict;

    VPDFFontMultiplexer(PDFReference aFontDict) {
        fontDict = aFontDict;
    }

    protected final VValue createVObjectForResources(PDFReference aRef) {
        return new VPDFFontByRef(fontDict, aRef);
    }
}
