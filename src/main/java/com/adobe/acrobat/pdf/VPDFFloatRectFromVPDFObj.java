/*
 * Adapts a VPDFObj into a rectangle value: on demand it resolves the object, takes its PDF
 * reference, and returns the FloatRect of the VPDFFloatRect attached to that reference, so all
 * parsing stays in VPDFFloatRect.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.notify.Requester;

class VPDFFloatRectFromVPDFObj extends VFloatRect {
    private VPDFObj vObj;
    VPDFFloatRectFromVPDFObj(VPDFObj aVObj) { vObj = aVObj; }

    protected final FloatRect computeFloatRect(Requester rqstr)
        throws Exception {
        PDFObj anObj = vObj.pdfObjValue(rqstr);
        PDFReference aRef = anObj.pdfReferenceValue(rqstr);
        // Going through getVPDFFloatRect uses the value attached to the reference rather than
        // parsing the array here.
        return VPDFFloatRect.getVPDFFloatRect(aRef).floatRectValue(rqstr);
    }
}
