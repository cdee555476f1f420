/*
 * Recomputes the galley painting for a page view, building a new GalleyPainting for each
 * computation.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;

public class VGalleyPainting extends VPainting {
	private PageView pv;
	public VGalleyPainting(PageView pv) {
		this.pv = pv;
	}
	protected final Painting computePainting(Requester rt) throws Exception	{
		return new GalleyPainting(pv, rt);
	}
}
