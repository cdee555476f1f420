/*
 * Presents a painting shifted by hDelta horizontally and vDelta vertically. Its bounds are the
 * source bounds moved by the deltas. Drawing passes the deltas to the source as an offset. A
 * sampler maps the requested clip back into source coordinates, then draws through an offset
 * graphics.
 */
package com.adobe.pe.painting;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class TranslatedPainting extends Painting
{
	Painting srcPainting;
	private int hDelta, vDelta;

	public TranslatedPainting(Painting srcPainting, int hDelta, int vDelta)
	{
		super(computeBounds(srcPainting, hDelta, vDelta), false, true);
		this.srcPainting = srcPainting;
		this.hDelta = hDelta;
		this.vDelta = vDelta;
	}
	
	private static Rectangle computeBounds(Painting painting, int hDelta, int vDelta)
	{
		Rectangle bounds = painting.getBounds();
		// A source without bounds gives this painting no bounds, rather than failing.
		if (bounds == null) return null;
		// Translates a copy, so the source painting's rectangle stays unchanged.
		Rectangle translatedBounds = new Rectangle(bounds);
		translatedBounds.translate(hDelta, vDelta);
		return translatedBounds;
	}
	public void draw(Graphics g)
		throws Exception
	{
		srcPainting.draw(g, new Point(hDelta, vDelta));
	}
	
	public PaintingSampler acquireSampler(Rectangle clipBounds)
	{
		Rectangle srcClipBounds = new Rectangle(clipBounds);
		final Point offset = new Point(hDelta, vDelta);
		// With deltas (10, 20), a clip of (100, 100, 50, 50) becomes (90, 80, 50, 50) in source
		// space, and the offset then moves the output back.
		srcClipBounds.translate(-hDelta, -vDelta);
		final PaintingSampler sampler =
			srcPainting.acquireSampler(srcClipBounds);
			
		return new PaintingSampler(this, clipBounds)
			{
				public void stopDrawing()
					{ sampler.stopDrawing(); }
					
				public boolean waitAndSample(Graphics g, boolean continuous, long runAfterTimeout)
					throws Throwable
					{ return sampler.waitAndSample(g, continuous, runAfterTimeout, offset); }
			};
	}
}
