/*
 * Resolves the page tree root of a document: it follows the store's root dictionary reference,
 * reads that dictionary's Pages entry and returns it as a reference, passing the requester to
 * every lookup.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.notify.Requester;

// package access only

class VPageTreeRoot extends VPDFReference
{
    private PDFObjStore store;
    private static final String Pages_K = "Pages";

    VPageTreeRoot(PDFObjStore store)
    {
        this.store = store;
    }

    protected final PDFReference computeReference(Requester r) throws Exception
    {
        return store.getRootDict().pdfReferenceValue(r).
            dictValue(r).get(Pages_K).pdfReferenceValue(r);
    }

}
