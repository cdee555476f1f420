/*
 * Paints one visible page of a page view by wrapping a content painting built from the page's
 * content array, crop box and page transform. The inner painting is built once in the constructor
 * from the VisiblePage's fields. computePainting returns null once the page number is at or beyond
 * the view's current page count, and otherwise returns the inner painting's value.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.page.VContentArray;
import com.adobe.acrobat.page.VContentPainting;
import com.adobe.acrobat.page.VPageContentArray;
import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;

public class VPDFPagePainting extends VPainting implements DependencyInspectorFriend {

    VisiblePage visPage;
    PageView pv;
    int pageNum;
    VPDFReference vPageRef;
    private VPainting vContentPainting;

    public String getInfo(int n)
        {
            String s = super.getInfo(n);
            // Only detail level 1 gets the page number appended; for page 3 the text ends in "
            // [3]", and other levels return the inherited text unchanged.
            return n==1? s + " ["+pageNum+"]" : s; }

    public VPDFPagePainting ( VisiblePage vp ) {
        visPage = vp;
        pv = vp.pv;
        pageNum = vp.pageNum;
        vPageRef = vp.vPageRef;

        VContentArray vContentArray = VPageContentArray.getVPageContentArray(vPageRef);

        VFloatRect pageSize = VPageProps.getCropBox(vPageRef);
        VAffineTransform vPageTransform = vp.vPageTransform;
        vContentPainting = new VContentPainting(vContentArray,pageSize,vPageTransform);
    }

    protected final Painting computePainting (Requester r) throws Exception { 

        // nothing to paint if the page is no longer in the document

        int numPages = pv.getNumPages(r);
        // The page count is read on each computation, so if pages are removed, a page number of 5
        // with 5 pages left yields null instead of painting.
        if (pageNum >= numPages) return null;

        return vContentPainting.paintingValue(r);
        
    }
}
