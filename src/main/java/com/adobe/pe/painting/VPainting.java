/*
 * Holds a Painting as a lazily computed value built on VValuePurgeable. computeObject forwards to
 * computePainting, which subclasses override; the base version throws ComputeSettableException.
 * paintingValue casts the stored object back to a Painting.
 */
package com.adobe.pe.painting;

import com.adobe.pe.awt.VRectangle;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValuePurgeable;

import java.awt.Rectangle;

public class VPainting extends VValuePurgeable
{
	public Painting paintingValue(Requester fb)
		throws Exception
		{ return (Painting) objectValue(fb); }
		
	public VRectangle getVBounds()
	{
		// A single VRectangle is created on first use and reused afterwards; it computes its
		// rectangle from the current painting's bounds.
		if (vBounds == null)
			vBounds = new VRectangle()
			{
				@Override
				protected final Rectangle computeRectangle(Requester fb)
					throws Exception
				{ return paintingValue(fb).getBounds(); }
			};
		return vBounds;
	}
	
	private VRectangle vBounds;
	
	@Override
	protected final Object computeObject(Requester fb)
		throws Exception
		{ return computePainting(fb); }
		
	protected Painting computePainting(Requester fb)
		throws Exception
		{ throw new ComputeSettableException(); }
}
