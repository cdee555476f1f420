/*
 * Reads a painting value and two integer values, then wraps the painting in a TranslatedPainting.
 */
package com.adobe.pe.painting;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VInt;

public class VTranslatedPainting extends VPainting
{	
	public VTranslatedPainting(VPainting painting, VInt hDelta, VInt vDelta)
	{
		this.painting = painting;
		this.hDelta = hDelta;
		this.vDelta = vDelta;
	}
	
	@Override
	protected final Painting computePainting(Requester fb)
		throws Exception
	{
		Painting srcPainting = painting.paintingValue(fb);
		int hDeltaI = hDelta.intValue(fb),
			vDeltaI = vDelta.intValue(fb);
		// The deltas are negated here. With an hDelta of 5, bounds at x = 10 move to x = 5, so the
		// painting shifts left.
		return new TranslatedPainting(srcPainting, -hDeltaI, -vDeltaI);
	}
	
	private VPainting painting;
	private VInt hDelta, vDelta;
}
