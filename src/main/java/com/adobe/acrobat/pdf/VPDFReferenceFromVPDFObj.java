/*
 * Turns a VPDFObj into a reference value by resolving the object on demand and returning its
 * PDFReference.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.notify.Requester;

class VPDFReferenceFromVPDFObj extends VPDFReference {
    private VPDFObj vObj;
    VPDFReferenceFromVPDFObj(VPDFObj aVObj) { vObj = aVObj; }

    protected final PDFReference computeReference(Requester rqstr)
        throws Exception {
        PDFObj anObj = vObj.pdfObjValue(rqstr);
        return anObj.pdfReferenceValue(rqstr);
    }
}
