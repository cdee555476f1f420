/*
 * Adapts a painting defined in its own coordinate space to the AWT painting framework. The
 * constructor gives the superclass the bounding box mapped through the transform and widened to an
 * enclosing rectangle. draw(Graphics) wraps the AWT context, applies the transform and the clip,
 * then calls the subclass's draw(AWTGraphics).
 */
package com.adobe.acrobat.util;

import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.painting.Painting;

import java.awt.Graphics;

public abstract class SidecarPainting extends Painting {
    public SidecarPainting(AffineTransform transform, FloatRect bbox, boolean paintsEntirePane, boolean paintsSolidly) {
        super(bbox.transformRect(transform).toEnclosingRect(), paintsEntirePane, paintsSolidly);
        this.transform = transform;
        this.bbox = bbox;
    }

    @Override
    public void draw(Graphics g) throws Exception {
        AWTGraphics sidecarGC = new AWTGraphics(g);
        try {
            sidecarGC.setTransform(transform);
            sidecarGC.clipRect(bbox);
            draw(sidecarGC);
        }
        finally {
            // Disposed in finally so the wrapper is released even when the subclass draw throws.
            sidecarGC.dispose();
        }
    }

    protected AffineTransform getTransform() { return transform; }
    protected FloatRect getBoundingBox() { return bbox; }

    public abstract void draw(AWTGraphics g) throws Exception;
    
    private AffineTransform transform;
    private FloatRect bbox;
}
