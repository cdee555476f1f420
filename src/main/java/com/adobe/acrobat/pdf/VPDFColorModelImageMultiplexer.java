/*
 * Builds, for each resource dictionary passed in, a VPDFColorModel that reads the color space,
 * bits per component and Decode of a non-inline image dictionary.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.VValue;

class VPDFColorModelImageMultiplexer extends ResourceMultiplexer {
    private PDFReference imDict;

    VPDFColorModelImageMultiplexer(PDFReference imDict) {
        this.imDict = imDict;
    }

    @Override
    protected final VValue createVObjectForResources(PDFReference rsrc) {
        return new VPDFColorModel(null, imDict, true, false, rsrc);
    }
}
