/*
 * Shows a page's content painting in a canvas above a 2x2 grid of checkboxes. Each checkbox drives
 * one VBoolean flag passed into VContentPainting. itemStateChanged writes a checkbox's new state
 * into its flag inside a committed Transaction. The painting reads the flags, along with the crop
 * box, transform, content array and selected index, to decide what to draw.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.page.VContentArray;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.awt.VComponentDimension;
import com.adobe.pe.awt.VPaintingCanvas;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VInt;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ContentView extends Panel implements ItemListener {
	private static final Font cbFont = new Font("Helvetica", Font.PLAIN, 11);

	VBoolean vAllContent;
	VBoolean vZoomToContent;
	VBoolean vShowBB;
	VBoolean vShowClip;

	private VPaintingCanvas contentCanvas;

	// Interface controls
	Checkbox allContentCB;
	Checkbox zoomToContentCB;
	Checkbox showBBCB;
	Checkbox showClipCB;

	ContentView(VFloatRect vCropBox, VAffineTransform vDefaultTransform, VContentArray vContent, VInt vSelectedIndex) throws Exception {
		super();

		setLayout(new BorderLayout());

		// All flags start false, which matches the checkboxes' initially unchecked state.
		vAllContent = new VBoolean(false);
		vZoomToContent = new VBoolean(false);
		vShowBB = new VBoolean(false);
		vShowClip = new VBoolean(false);

		// The canvas is created before its painting because the painting needs a dimension value
		// that tracks this canvas's own size.
		contentCanvas = new VPaintingCanvas(null);
		VComponentDimension contentSize = new VComponentDimension(contentCanvas);
		contentCanvas.setVPainting(new VContentPainting(contentSize, vCropBox, vDefaultTransform, vContent, vSelectedIndex, vAllContent, vZoomToContent, vShowBB, vShowClip));
		add(contentCanvas, BorderLayout.CENTER);
	
		Panel cbGrid = new Panel();
		// The grid fills row by row, so the first two checkboxes added form the top row.
		cbGrid.setLayout(new GridLayout(2, 2));

		allContentCB = new Checkbox("Display lower content");
		allContentCB.setFont(cbFont);
		allContentCB.addItemListener(this);
		cbGrid.add(allContentCB);

		zoomToContentCB = new Checkbox("Zoom to content");
		zoomToContentCB.addItemListener(this);
		zoomToContentCB.setFont(cbFont);
		cbGrid.add(zoomToContentCB);

		showBBCB = new Checkbox("Show bounding boxes");
		showBBCB.addItemListener(this);
		showBBCB.setFont(cbFont);
		cbGrid.add(showBBCB);

		showClipCB = new Checkbox("Show clip");
		showClipCB.addItemListener(this);
		showClipCB.setFont(cbFont);
		cbGrid.add(showClipCB);

		add(cbGrid, BorderLayout.SOUTH);
	}

	public void itemStateChanged(final ItemEvent e) {
		try {
			new Transactor() {
				public void buildChanges(Transaction t) throws Exception {
					// The event source is matched by identity against the four checkboxes, and
					// only the matching flag is written in this transaction.
					if (e.getSource() == allContentCB)
						vAllContent.setBooleanValue(t, allContentCB.getState());
					else if (e.getSource() == zoomToContentCB)
						vZoomToContent.setBooleanValue(t, zoomToContentCB.getState());
					else if (e.getSource() == showBBCB)
						vShowBB.setBooleanValue(t, showBBCB.getState());
					else if (e.getSource() == showClipCB)
						vShowClip.setBooleanValue(t, showClipCB.getState());
				}
			}.commit();
		} catch (Exception ex) {
			Log.clog("ContentView.actionPerformed: " + ex.toString());
		}	
	}
}
