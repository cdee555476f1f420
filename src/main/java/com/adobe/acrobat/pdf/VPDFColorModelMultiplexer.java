/*
 * Builds, for each resource dictionary passed in, a VPDFColorModel that resolves the ColorSpace
 * entry of a color dictionary instead of an image dictionary.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.VValue;

class VPDFColorModelMultiplexer extends ResourceMultiplexer {
    private PDFReference colorDict;

    VPDFColorModelMultiplexer(PDFReference colorDict) {
        this.colorDict = colorDict;
    }

    @Override
    protected final VValue createVObjectForResources(PDFReference rsrc) {
        return new VPDFColorModel(null, colorDict, false, false, rsrc);
    }
}
