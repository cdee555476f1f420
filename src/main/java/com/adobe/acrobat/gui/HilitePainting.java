/*
 * Highlights a rectangle by filling its own bounding box in XOR mode.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.SidecarPainting;

/**
 * Fills its bounding box in XOR mode.
 */
public class HilitePainting extends SidecarPainting {

    public HilitePainting(AffineTransform galleyTransform, FloatRect rect) {
        super(galleyTransform, rect, false, true);
    }

    public void draw(AWTGraphics g) throws Exception {
        // The save and restore pair keeps the XOR mode from leaking into later drawing on the same
        // graphics.
        g.save();
        g.setXORMode(true);
        g.fillPath(new BezierPath(getBoundingBox()));
        g.restore();
    }
}
