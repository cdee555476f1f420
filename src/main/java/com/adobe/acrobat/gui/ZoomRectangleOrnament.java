/*
 * Draws the zoom drag rectangle of a page view as an XOR outline. The painting is recomputed from
 * the shared tracking rectangle that ZoomTool keeps for each page view, and none is produced while
 * that rectangle is null.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.awt.VRectangle;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

class ZoomRectangleOrnament extends Ornament {

	ZoomRectangleOrnament (PageView pv)
		{
		super(pv);
		}

	//──────────────────────────────────────────────────────────────────────

	public VPainting getVPainting()
		{
		return new VPainting() 
			{
			protected final Painting computePainting(Requester r) throws Exception 
			    {
				VRectangle vZoomTrackingRectangle = ZoomTool.getVZoomTrackingRectangle(pv);
				Rectangle zoomRect = vZoomTrackingRectangle.rectangleValue(r);
				// The rectangle is null whenever no zoom drag is in progress, so nothing is drawn.
				if (zoomRect == null) return null;	

				return new MarchingAntsPainting(zoomRect);
				
			    }
			};
		}
	//──────────────────────────────────────────────────────────────────────

	class MarchingAntsPainting extends com.adobe.pe.painting.Painting 	// painting with options for marching ants
		{
		FloatRect	zoomRect;	
		
		MarchingAntsPainting(Rectangle r) 
			{
			super(r, false, true);
			zoomRect = new FloatRect(r);
			}

		//──────────────────────────────────────────────────────────────

		public void draw(Graphics g) 
			{
			Color oldColor = g.getColor();
			g.setColor(Color.black);
			// XOR against white keeps the outline visible over any page content.
			g.setXORMode(Color.white);
			Rectangle r = zoomRect.toRect();		// just draw where we were told

			// Taking one pixel off the width and height keeps the outline inside the painting's
			// bounds.
			g.drawRect(r.x, r.y, r.width-1, r.height-1);
			g.setPaintMode();
			g.setColor(oldColor);
			}
			
		//──────────────────────────────────────────────────────────────
		}	// end class
	//──────────────────────────────────────────────────────────────────────
	}
