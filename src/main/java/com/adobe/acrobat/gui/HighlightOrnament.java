/*
 * Shows a Highlight chain as an ornament on one visible page. getVPainting returns a painting that
 * reads the page reference and the galley transform through the requester. It yields no painting
 * when the chain has nothing on that page. Otherwise its painting is bounded by the chain's boxes
 * on that page, and drawing is handed to Highlight.draw.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.util.SidecarPainting;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;

class HighlightOrnament extends Ornament {

    VisiblePage vp;
    Highlight highlight;

    HighlightOrnament(VisiblePage vp, Highlight highlight) {
        super(vp.pv);
        this.vp = vp;
        this.highlight = highlight;
    }

    public VPainting getVPainting() {
        return new VHighlightOrnamentPainting();
    }

    class VHighlightOrnamentPainting extends VPainting {

        protected final Painting computePainting(Requester requester)
                throws Exception {
            PDFReference pageRef;
            AffineTransform galleyTransform;
            pageRef = vp.vPageRef.pdfReferenceValue(requester);
            // Returning null here also keeps getBounds from being called for a page with no paths,
            // where it would return null.
            if (!highlight.includesPage(pageRef)) {
                return null;
            }
            galleyTransform = vp.vGalleyTransform
                    .affineTransformValue(requester);
            return new HighlightOrnamentPainting(pageRef, galleyTransform,
                    highlight);
        }
    }

    class HighlightOrnamentPainting extends SidecarPainting {

        private PDFReference pageRef;
        private Highlight highlight;

        HighlightOrnamentPainting(PDFReference pageRef,
                AffineTransform galleyTransform, Highlight highlight) {
            // The bounds are the union of the bounding boxes of every path in the chain that lies
            // on pageRef.
            super(galleyTransform, highlight.getBounds(pageRef), false, true);
            this.pageRef = pageRef;
            this.highlight = highlight;
        }

        public void draw(AWTGraphics g) throws Exception {
            highlight.draw(pageRef, g);
        }
    }

}
