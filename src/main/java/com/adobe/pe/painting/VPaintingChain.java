/*
 * Stacks two painting values into one: it yields a PaintingChain when both give a painting, and
 * otherwise whichever one is non-null.
 */
package com.adobe.pe.painting;

import com.adobe.pe.notify.Requester;
import com.adobe.util.Assert;

public class VPaintingChain extends VPainting
{
	public VPaintingChain(VPainting aboveV, VPainting belowV)
	{
		// A below value may not be given without an above value; the below value itself may be
		// omitted.
		Assert.notFalse(aboveV != null || belowV == null);
		above = aboveV;
		below = belowV;
	}
	
	@Override
	protected final Painting computePainting(Requester fb)
		throws Exception
	{
		Painting aboveP = above.paintingValue(fb);
		Painting belowP = below == null ? null : below.paintingValue(fb);
		
		// A null painting on one side yields the other side unwrapped, with no chain object.
		if (aboveP == null) return belowP;
		if (belowP == null) return aboveP;
		return new PaintingChain(aboveP, belowP);
	}
	
	private VPainting above, below;
}
