/*
 * Counts a document's pages, preferring the figure in the linearization data over walking to the
 * page tree.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.LinearizerInfo;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VInt;

class VNumPages extends VInt{
    private static final String Count_K = "Count";

    private PDFObjStore store;
    VNumPages(PDFObjStore store){
        this.store = store;
    }

    protected final int computeInt(Requester req)throws Exception{
        LinearizerInfo linInfo = store.getVLinearizerInfo().linearizerInfoValue(req);
        // A linearized file reports its page count directly. Otherwise the method uses the Count
        // entry of the page tree root, which covers every page below it.
        if(linInfo.isLinearized())
            return linInfo.getNumPages();
        else{
            PDFReference pageTreeRootRef = Document.getPageTreeRoot(store).pdfReferenceValue(req);
            PDFDict pageTreeRootDict = pageTreeRootRef.dictValue(req);
            return pageTreeRootDict.get(Count_K).integerValue(req);
        }
    }
}
