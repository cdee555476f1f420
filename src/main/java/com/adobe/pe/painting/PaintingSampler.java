/*
 * Base for objects that render a painting into a clip rectangle, possibly over several calls.
 * Subclasses supply stopDrawing and the three-argument waitAndSample. The offset overload shifts
 * the graphics around one such call, and subclasses can store a Throwable that callers then read.
 */
package com.adobe.pe.painting;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class PaintingSampler
{
	protected Rectangle clipBounds;
	protected Painting srcPainting;

	public PaintingSampler(Painting srcPainting, Rectangle clipBounds)
	{
		this.srcPainting = srcPainting;
		this.clipBounds = clipBounds;
	}
	
	public abstract void stopDrawing();
	
	public abstract boolean waitAndSample(Graphics g, boolean continuous, long runAfterTimeout)
		throws Throwable;

	/** Samples with the graphics translated by offset; an interruption counts as done. */
	public boolean waitAndSample(Graphics g, boolean continuous, long runAfterTimeout, Point offset)
		throws Throwable
	{
		// The translation is undone in the finally block, so the caller's Graphics origin comes
		// back even when sampling throws.
		g.translate(offset.x, offset.y);
		try { return waitAndSample(g, continuous, runAfterTimeout); }
		catch (InterruptedException intE)
			{ return true; }
		finally { g.translate(-offset.x, -offset.y); }
	}
	
	public Rectangle getClipBounds()
		{ return clipBounds; }

	protected void setException(Throwable t)
		{ exception = t; }

	public Throwable getException()
		{ return exception; }

	private Throwable exception = null;
}
