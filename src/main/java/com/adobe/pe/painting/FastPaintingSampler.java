package com.adobe.pe.painting;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * FastPaintingSampler. An implementation to sample paintings which are
 * known to be fast, drawing them directly onto the given Graphics.
 */

public class FastPaintingSampler extends PaintingSampler {
    private boolean done = false;

    public FastPaintingSampler(Painting srcPainting, Rectangle clipBounds) {
	super(srcPainting, clipBounds);
    }

    public void stopDrawing() {
    }

    public boolean waitAndSample(Graphics g, boolean checkForTimeout,
				 long msEndTime) throws Exception {
	// A timed call always redraws. Untimed calls do nothing once a draw has succeeded.
	if (checkForTimeout) {
	    this.done = false;
	}
	if (!done) {

	    // Limit the clip to the painting's bounds

	    Rectangle paintImageBounds = this.srcPainting.getBounds();

	    // With no bounds or no overlap nothing is drawn, and done stays false.
	    if (paintImageBounds != null && this.clipBounds.intersects(paintImageBounds)) {
		this.clipBounds = this.clipBounds.intersection(paintImageBounds);

		Shape oldClip = g.getClip();
		try {
		    g.clipRect(this.clipBounds.x, this.clipBounds.y, this.clipBounds.width, this.clipBounds.height);
		    this.srcPainting.draw(g);
		    this.done = true;
		} finally {
		    g.setClip(oldClip);
		}
	    }
	}
	// Drawing is synchronous, so the sample always reports complete.
	return true;
    }
}
