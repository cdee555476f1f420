/*
 * Follows whatever reference the VPDFReference currently resolves to and returns that reference's
 * own annotation list, so the reading of Annots stays in VAnnotListForRef.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.notify.Requester;

/**
 * Computes the annotation list of the reference held by a VPDFReference.
 *
 */
class VAnnotListForVRef extends VAnnotList {

    VPDFReference vref;

    VAnnotListForVRef(VPDFReference ref) {
        vref = ref;
    }
    
    @Override
    protected final AnnotList computeAnnotList(Requester requester) throws Exception {
        PDFReference pdfRef = vref.pdfReferenceValue(requester);
        return VAnnotList.getVAnnotList(pdfRef).annotListValue(requester);
    }
}
