/*
 * Wraps a virtual page reference. Once the reference resolves, the page's contents stream factory
 * comes from the instance that VContentsStreamFactory attaches to that PDFReference.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;
import com.adobe.pe.vtypes.VStreamFactory;

class VContentsStreamFactoryForVRef  extends VStreamFactory {
    private VPDFReference vref;
    VContentsStreamFactoryForVRef(VPDFReference vref){
        this.vref = vref;
    }
    protected final StreamFactory computeStreamFactory(Requester req) throws Exception{
        return VContentsStreamFactory.getVContentsStreamFactory(vref.pdfReferenceValue(req)).
            streamFactoryValue(req);
    }        
}
