/*
 * Supplies one shared sampler, built with no painting and no clip, whose sampling draws nothing
 * and returns true.
 */
package com.adobe.pe.painting;

import java.awt.Graphics;

/**
 * NullPaintingSampler. A shared sampler that draws nothing.
 */

public class NullPaintingSampler extends PaintingSampler {

    /**
     * The single instance; the private constructor keeps it the only one.
     */
    private static PaintingSampler gNullPaintingSampler = new NullPaintingSampler();

    public static PaintingSampler getNullPaintingSampler() {
	return gNullPaintingSampler;
    }

    private NullPaintingSampler() {
	super(null, null);
    }

    public void stopDrawing() {
    }

    public boolean waitAndSample(Graphics g, boolean checkForTimeout,
				 long msEndTime) throws Exception {
	return true;
    }
}
