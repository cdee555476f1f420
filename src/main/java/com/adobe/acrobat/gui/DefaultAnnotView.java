package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

/** 
 * Default annot view, with no behaviour beyond AnnotView.
 */
class DefaultAnnotView extends AnnotView {
    /**
     * Constructs a default annot view.
     */
    DefaultAnnotView(VisiblePage visiblePage,
                            String type, PDFReference annotRef,
                            Requester parent) throws Exception
    {
        // Passes every argument through unchanged; AnnotView does all the setup.
        super(visiblePage, type, annotRef, parent);
    }
}
