/*
 * Builds the actual PDFFont from a font dictionary reference, together with page resources that
 * may be null.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

class VPDFFontInstance extends VPDFFont {
    private static final String Subtype_K = "Subtype";
    private static final String Type3_K = "Type3";
    private static final String Resources_K = "Resources";
    protected PDFReference fontDictRef;

    VPDFFontInstance(PDFReference aRef, PDFReference aPageResources) {
        super(aPageResources);
        fontDictRef = aRef;
    }

    /**
     * Only instances created with page resources are purged. The instances the provider attaches
     * with null resources keep their computed font.
     */
    protected void purgeMemory(boolean complete) {
        if (pageResources != null)
            super.purgeMemory(complete);
    }

    protected final PDFFont computePDFFont(Requester rqstr) throws Exception {
        return new PDFFont(fontDictRef, pageResources, rqstr);
    }
}
