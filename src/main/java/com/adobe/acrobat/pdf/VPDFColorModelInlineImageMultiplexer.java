/*
 * Builds, for each resource dictionary passed in, a VPDFColorModel over an inline image
 * dictionary, where the short keys CS, BPC and D are checked first.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.VValue;

class VPDFColorModelInlineImageMultiplexer extends ResourceMultiplexer {
    private PDFReference imDict;

    VPDFColorModelInlineImageMultiplexer(PDFReference imDict) {
        this.imDict = imDict;
    }

    @Override
    protected final VValue createVObjectForResources(PDFReference rsrc) {
        return new VPDFColorModel(null, imDict, true, true, rsrc);
    }
}
