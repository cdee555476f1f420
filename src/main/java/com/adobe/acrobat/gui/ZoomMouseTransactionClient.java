/*
 * Runs one zoom-tool mouse gesture on a page view, from press through drag to release or abort.
 * The press records the start point and seeds the shared zoom tracking rectangle, which the drag
 * keeps updating while it also autoscrolls, so that the ornament and status text can follow it.
 * The release clears that rectangle, works out a new scale from either a click or the dragged box,
 * and then scrolls so that the chosen point stays centred. An abort only clears the rectangle.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.awt.VRectangle;
import com.adobe.pe.notify.Transaction;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class ZoomMouseTransactionClient
        extends ScrollingMouseTransactionClient {
	static final String FixedZoom_K = "FixedZoom";

	Point		startPt;
	PageView	pv;
	static int	counter;
	boolean zoomIn;
	VRectangle vZoomRectangle;

	ZoomMouseTransactionClient(PageView pv, boolean zoomIn) 
	{
		super(pv);
		this.pv = pv;
		this.zoomIn = zoomIn;
		this.vZoomRectangle = ZoomTool.getVZoomTrackingRectangle(pv);
		}
		
	//──────────────────────────────────────────────────────────────────────

	public void mousePressed(Transaction x, MouseEvent evt) throws Exception 
		{
		super.mousePressed(x, evt);
		startPt = evt.getPoint();
		
		// A zero-size rectangle at the start point marks tracking as begun; notifying the strobes
		// lets observers of the rectangle redraw.
		vZoomRectangle.setRectangleValue(x, new Rectangle(startPt.x, startPt.y, 0, 0));
		x.notifyStrobes();
		}

	//──────────────────────────────────────────────────────────────────────

	public void mouseDragged(Transaction x, Point pt) throws Exception 
		{
		Rectangle aperture = pv.getAperture(x);
		// dragRef receives the unclamped offset, and only dragPoint is clamped into the aperture.
		// With a width of 400, an x of -20 becomes 0 and 450 becomes 399.
		dragPoint.setLocation(pt.x - aperture.x, pt.y-aperture.y);		// scroll needs apt origin relative, not abs
		dragRef.setLocation(dragPoint);
		if (dragPoint.x < 0)
			{
			dragPoint.x = 0;
			} 
		else if (dragPoint.x >= aperture.width) 
			{
			dragPoint.x = aperture.width - 1;
			}
		if (dragPoint.y < 0) 
			{
			dragPoint.y = 0;
			} 
		else if (dragPoint.y >= aperture.height) 
			{
			dragPoint.y = aperture.height - 1;
			}
		
		scrollTo(x, dragPoint);

		// The rectangle is normalised so that dragging up or left still gives a positive width and
		// height.
		Rectangle r = new Rectangle(Math.min(pt.x, startPt.x),Math.min(pt.y, startPt.y),Math.abs(pt.x - startPt.x),Math.abs(pt.y - startPt.y));
		vZoomRectangle.setRectangleValue(x, r);
		x.notifyStrobes();

		}

	//──────────────────────────────────────────────────────────────────────

	public void mouseReleased(Transaction x, Point pt) throws Exception 
		{
		super.mouseAborted(x);
		// Setting the tracking rectangle to null hides the marching ants and returns the status
		// text to its click estimate.
		vZoomRectangle.setRectangleValue(x, null);

		float oldScale = pv.getScale(x);
		float newScale;
		Point clickPt = new Point(pt);

		Dimension aperture = pv.getApertureSize(x);
		// Moves of under 5 pixels on both axes count as a click. With oldScale 1.0, zoom in gives
		// about 1.414 and zoom out about 0.707.
		if (Math.abs(pt.x - startPt.x) < 5 && Math.abs(pt.y - startPt.y) < 5) 
			{
			// a click zooms by the default ratio
			if (zoomIn) 
				{
				newScale = (float) (oldScale *ZoomTool.defaultZoomRatio);
				} 
			else 
				{
				newScale = (float) (oldScale/ZoomTool.defaultZoomRatio);
				}
			} 
		else 
			{
			Rectangle r = new Rectangle(Math.min(startPt.x, pt.x),Math.min(startPt.y, pt.y),Math.abs(pt.x - startPt.x),Math.abs(pt.y - startPt.y));
			clickPt.x = r.x+r.width/2;		// use center of rect for scroll
			clickPt.y = r.y+r.height/2;
			// With an 800x600 aperture and a 200x100 box, hZoom is 4 and vZoom is 6. The smaller
			// value, 4, keeps the whole box visible, giving 4.0 for zoom in or 0.25 for zoom out.
			// A box with zero height makes vZoom infinite, so the min falls back to hZoom.
			float hZoom = aperture.width / (float) r.width;
			float vZoom = aperture.height / (float) r.height;
			float t = Math.min( hZoom, vZoom);
			if (!zoomIn) 
				{
				t = 1.0f / t;
				}
			newScale = oldScale * t;	// zoom to scale
			}

		// The point is made relative to its page before the scale changes, because the page layout
		// moves once the scale is set.
		int slownum = pv.findPage(clickPt,x);
		Rectangle pageRect = pv.getPageRectangle(slownum,x);
		if (pageRect != null) 
			{
			clickPt.x -= pageRect.x;	// subtract page rect
			clickPt.y -= pageRect.y;	// subtract page rect
			}

		pv.setScale(x, newScale);
		// we now have current scale, use as basis for actual scroll calc
		float zoomRatio = pv.getScale(x) / oldScale;		
		// Subtracting half the aperture centres the point. A page-relative (100,50) at ratio 4
		// becomes (400,200), which with an 800x600 aperture gives (0,-100) before the new page
		// origin is added.
		clickPt.x = Math.round(clickPt.x * zoomRatio) - aperture.width / 2;
		clickPt.y = Math.round(clickPt.y * zoomRatio) - aperture.height / 2;

		pageRect = pv.getPageRectangle(slownum,x);
		if (pageRect != null) 
			{
			clickPt.x += pageRect.x;	// add page rect
			clickPt.y += pageRect.y;	// add page rect
			}
		
		PVNavigation.scrollTo(x, pv, clickPt);
		}
		
	//──────────────────────────────────────────────────────────────────────
	public void mouseAborted(Transaction x) throws Exception 
		{
		super.mouseAborted(x);
		vZoomRectangle.setRectangleValue(x, null);
		}
	//──────────────────────────────────────────────────────────────────────
	}
