/*
 * Abstract annotation list computed on demand for a page or other dictionary; compute is final and
 * stores whatever the subclass returns from computeAnnotList. A PDFReference is served by the
 * registered provider, which yields a VAnnotListForRef, while a VPDFReference gets a new
 * VAnnotListForVRef that defers to the per-reference list.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

/**
 * Computes when needed the list of annotations that belong to a page. 
 */
public abstract class VAnnotList extends VValue {

    static final String VAnnotList_K = "VAnnotList";
    
    private AnnotList annotList;
    
    private static VAnnotListProvider provider;
    
    private static synchronized void initProvider() {
        if (provider == null) {
            provider = new VAnnotListProvider();
            Extension.registerProvider(VAnnotList_K, provider);
        }
    }
    
    public static VAnnotList getVAnnotList(PDFReference containingDictRef) throws Exception {
        initProvider();
        
        return (VAnnotList)containingDictRef.getExtensionData(VAnnotList_K);
    }
    
    /**
     * Not kept as extension data: each call builds a new wrapper, though the list it resolves to
     * comes from the per-reference instance.
     */
    public static VAnnotList getVAnnotList(VPDFReference vref) {
        return new VAnnotListForVRef(vref);
    }
    
    protected VAnnotList() {
    }
    
    @Override
    protected final void compute(Requester requester) throws Exception {
        annotList = computeAnnotList(requester);
    }
    
    protected abstract AnnotList computeAnnotList(Requester requester) throws Exception;
    
    public AnnotList annotListValue(Requester requester) 
                                                        throws Exception {
        handleRequest(requester);
        
        return annotList;
    }
}
