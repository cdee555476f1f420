package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

/** 
 * Factory that makes default annot views.
 */
class DefaultAnnotViewFactory extends AnnotViewFactory {
    /**
     * Creates and returns a default annot view.
     */
    @Override
    public AnnotView createAnnotView(VisiblePage visiblePage,
                                     String type, PDFReference annotRef,
                                     Requester parent) throws Exception
    {
        // Returns a new view on every call. Any exception from the AnnotView constructor reaches
        // the caller.
        return new DefaultAnnotView(visiblePage, type, annotRef, parent);
    }
}
