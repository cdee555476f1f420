/*
 * Stacks two paintings into one whose bounds are the union of both, drawing the lower layer first
 * and the upper layer over it. Drawing and sampling both handle the below layer before the above
 * one. An InterruptedException passes straight out; any other failure is held until both layers
 * have had their turn, and then the first one is rethrown. Each sampler from the chain wraps one
 * sampler per layer and keeps its own progress flags.
 */
package com.adobe.pe.painting;

import java.awt.Graphics;
import java.awt.Rectangle;

public class PaintingChain extends Painting
{
	boolean aboveDone, belowDone;
	Painting above, below;

	public PaintingChain(Painting above, Painting below)
		throws Exception
	{
		// Both paintings must have non-null bounds, since the union is taken of the below bounds
		// with the above bounds.
		super(below.getBounds().union(above.getBounds()), false, true);
		this.above = above;
		this.below = below;
	}

	public void draw(Graphics g)
		throws Exception
	{
		// Holds the first failure so the above layer is still drawn even when the below layer
		// failed.
		Exception theExc = null;
		try
			{ below.draw(g); }
		catch (InterruptedException intE)
			{ throw intE; }
		catch (Exception e)
			{ theExc = e; }
		
		try
			{ above.draw(g); }
		catch (InterruptedException intE)
			{ throw intE; }
		catch (Exception e)
			{ if (theExc == null) theExc = e; }
		
		if (theExc != null) throw theExc;
	}
	
	public PaintingSampler acquireSampler(Rectangle clipBounds)
	{ return new PaintingChainSampler(clipBounds, this); }
	
	class PaintingChainSampler extends PaintingSampler
	{
		private PaintingSampler belowSampler, aboveSampler;
		private Throwable paintException;
		private boolean aboveDone, belowDone;

		PaintingChainSampler(Rectangle clipBounds, Painting srcPaining)
		{
			super(srcPaining, clipBounds);
			belowSampler = below.acquireSampler(clipBounds);
			aboveSampler = above.acquireSampler(clipBounds);
			// belowDone and aboveDone belong to this sampler, so samplers from the same chain
			// track their layers independently.
			belowDone = aboveDone = false;
		}
		
		public void stopDrawing()
			{ belowSampler.stopDrawing(); aboveSampler.stopDrawing(); }
		
		/**
		 * The above layer is sampled only once the below layer reports done. For example, a first
		 * call where below returns false skips above and returns false; a later call where below
		 * returns true then samples above, and returns false if above is not finished yet.
		 */
		public boolean waitAndSample(Graphics g, boolean continuous, long runAfterTimeOut)
			throws Throwable
		{
			boolean atDrawEnd = true;
			// Continuous mode clears the flags and any held failure, so every call samples both
			// layers from the start.
			if (continuous)
			{
				belowDone = aboveDone = false;
				paintException = null;
			}
			try
			{ if (!belowDone) atDrawEnd = belowDone = belowSampler.waitAndSample(g, continuous, runAfterTimeOut); }
			catch (InterruptedException intE)
				{ throw intE; }
			catch (Throwable t)
			{
				belowDone = true;
 				if (paintException == null) paintException = t;
			}
			
			try
			{ if (belowDone & !aboveDone) atDrawEnd = aboveDone = aboveSampler.waitAndSample(g, continuous, runAfterTimeOut) & atDrawEnd; }
			catch (InterruptedException intE)
				{ throw intE; }
			catch (Throwable t)
			{
				aboveDone = true;
 				if (paintException == null) paintException = t;
			}
			
			// A held failure surfaces only after both layers are finished, so it does not cut
			// short the other layer.
			if (belowDone & aboveDone &&
					paintException != null) throw paintException;
			return atDrawEnd;
		}
	}
}
