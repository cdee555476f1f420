package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.FloatRect;

public class Highlight {
    private Highlight superHighlight;
    private BezierPath path;
    private PDFReference page;
    
    /**
     * Create a new Highlight. Highlights are simple chains of paths, each
     * holding a reference to its parent.
     */
    public Highlight(Highlight superHighlight, BezierPath path, PDFReference page) {
        this.superHighlight = superHighlight;
        this.path = path;
        this.page = page;
    }
    
    /**
     * Create a new Highlight with no parent.
     */
    public Highlight(BezierPath path, PDFReference page) {
        // superHighlight stays null, so this highlight ends its chain.
        this.path = path;
        this.page = page;
    }
    
    /**
     * Get the bounds for this highlight on the specified page.
     */
    public FloatRect getBounds(PDFReference page) {
        FloatRect bounds = null;
        
        // Walks from this highlight up through every ancestor. Returns null when no link is on the
        // given page.
        for (Highlight h = this; h != null; h = h.superHighlight) {
            // Pages are compared by reference identity, not equals(), so a link matches only the
            // very same PDFReference object.
            if (h.page == page) {
                if (bounds == null)
                    bounds = h.path.getBoundingBox();
                else
                    bounds = bounds.union(h.path.getBoundingBox());
            }
        }
        return bounds;
    }
    
    /**
     * Does the highlight include any hilites on the specified page.
     */
    public boolean includesPage(PDFReference page) {
        // Recursive: true if this link or any ancestor lies on the page. Uses the same identity
        // test as getBounds.
        if (this.page != page &&
            (superHighlight == null || !superHighlight.includesPage(page))) {
            return false;
        }
        return true;
    }
    
    /**
     * Draw the highlight on the specified page.
     */
    public void draw(PDFReference page, AWTGraphics g) {
        g.save();
        // XOR fill, so painting the same area twice restores it. Overlapping paths on one page
        // cancel where they overlap.
        g.setXORMode(true);
        g.setFillColor(ColorValue.green);
        
        for (Highlight h = this; h != null; h = h.superHighlight) {
            if (page == h.page)
                g.fillPath(h.path);
        }
        
        // Pairs with save() so the XOR mode and fill color do not leak to later drawing.
        g.restore();
    }
    
    /**
     * Create an Ornament for drawing this highlight on the specified VisiblePage.
     */
    public Ornament createOrnament(VisiblePage pageView) {
        return new HighlightOrnament(pageView, this);
    }
}
