/*
 * Resolves the document root's Dests entry as a dictionary, giving the table in which named
 * destinations are looked up by key.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.pe.notify.Requester;

class VNamedDestinationDict  extends VPDFObj{
    private static final String Dests_K = "Dests";

    private PDFObjStore store;
    VNamedDestinationDict(PDFObjStore store){
        this.store = store;
    }

    /**
     * Each computation reads the catalog through getRootDict and returns the dictionary value
     * itself.
     */
    protected final PDFObj computePDFObj(Requester req)throws Exception{
        PDFReference rootRef = this.store.getRootDict().pdfReferenceValue(req);
        PDFDict rootDict = rootRef.dictValue(req);
        return rootDict.get(Dests_K).dictValue(req);
    }
}
