/*
 * Draws a vertical list of a content array, one fixed-height row per element, with its index at
 * the left, a short description right-aligned, and the selected row filled green. As a VObserver,
 * change reads the current array and the selection index through the given Requester, then
 * repaints the whole canvas or just the old and new selected rows. A mouse press commits a
 * Transaction that writes the row under the pointer into vSelectionIndex, and change later picks
 * it up to move the highlight. vHeight gives the pixel height of all rows so a container can size
 * the canvas.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.ContentInspectorFriend;
import com.adobe.acrobat.page.VContentArray;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VStrobeAsync;
import com.adobe.pe.vtypes.VInt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

class ContentSelectorGrid extends Canvas implements VObserver, StrobeContainer {
	private static final int kFontSize = 11;
	/**
	 * Rows are 12 pixels tall: the font size plus one pixel.
	 */
	private static final int kRowHeight = (kFontSize + 1);
	private static final int kInset = 2;
	private static Font indexFont = new Font("Helvetica", Font.BOLD, kFontSize);
	private static Font descFont = new Font("Helvetica", Font.PLAIN, kFontSize);
	static Font unknownDescFont = new Font("Helvetica", Font.ITALIC, kFontSize);

	private MouseAdapter mouseAdapter = new ContentSelectorGridMouseAdapter(this);

	/**
	 * Holds -1 when no row is selected; change needs the old value here so it can repaint the row
	 * that loses the highlight.
	 */
	private int lastSelectedCell = -1;

	private ContentArray contentArray;
	private Vector contentCells = new Vector();
	private VContentArray vContent;
	VInt vSelectionIndex;
	/**
	 * Pixel height of every row, recomputed from the array's element count.
	 */
	public VInt vHeight;

	private VStrobe strobe;

	ContentSelectorGrid(VContentArray vArray, VInt vSelectionIndex) throws Exception {
		super();
		this.vContent = vArray;
		this.vSelectionIndex = vSelectionIndex;
		this.vHeight = new VContentSelectorGridHeight();
		// The strobe is built on this grid, and setStrobeActive only forwards to it.
		strobe = new VStrobeAsync(this);
		addMouseListener(mouseAdapter);
	}

	public void setStrobeActive(Transaction t, boolean isActive) {
		strobe.setActive(t, isActive);
	}
	
	public void change(Requester r) {
		try {
			ContentArray newArray = vContent.contentArrayValue(r);
			// Compared by identity, so the full canvas repaints only when a different array object
			// arrives.
			if (newArray != contentArray)
				repaint();	
			contentArray = newArray;

			Rectangle dirtyRect;
			
			// Dirty the entry establishing the last selection
			if (lastSelectedCell != -1) {
				// Still the previous selection at this point, so its row is repainted before the
				// new index overwrites it.
				dirtyRect = getRectangleForCell(lastSelectedCell);
				repaint(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
			}

			lastSelectedCell = vSelectionIndex.intValue(r);

			// Dirty the entry establishing the new selection
			if (lastSelectedCell != -1) {
				dirtyRect = getRectangleForCell(lastSelectedCell);
				repaint(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
			}
		} catch (Exception e) {
			Log.clog("ContentSelectorGrid.change: " + e.toString());
		}
	}

	public void paint(Graphics g) {
		try {
			paintImpl(g);
		} catch (Exception e) {
			Log.clog("ContentSelectorGrid.paint: " + e.toString());
		}
	}

	private void paintImpl(Graphics g) throws Exception {
		if (contentArray == null)
			return;

		Rectangle clipRect = g.getClipBounds();
		// Converts the clip bounds into a row range; a clip at y=30 with height 20 maps to rows
		// 30/12=2 through 50/12=4.
		int firstCellToDraw = getCellAtY(clipRect.y);
		int lastCellToDraw = getCellAtY(clipRect.y + clipRect.height);
		// The dirty rect must have been entirely above or entirely below us
		if (firstCellToDraw < 0)
			firstCellToDraw = 0;
		// If the clip's bottom falls past the last row, drawing runs to the final element.
		if (lastCellToDraw == -1)
			lastCellToDraw = contentArray.numElements() - 1;

		// Draw valid cells in the range within the clip rectangle
		for (int i = firstCellToDraw; i <= lastCellToDraw; i++) {
			Rectangle cellRect = getRectangleForCell(i);
			drawCell(g, cellRect, i);
		}
	}

	private void drawCell(Graphics g, Rectangle cellRect, int cellNum) throws Exception {
		// The green fill goes first so the text draws over it, and the colour goes back to black
		// for that text.
		if (cellNum == lastSelectedCell) {
			g.setColor(Color.green);
			g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
			g.setColor(Color.black);
		}
		Content content = contentArray.nthContent(cellNum);
		String desc;
		g.setFont(indexFont);
		// Text baselines sit kInset pixels above the row's bottom edge.
		g.drawString(String.valueOf(cellNum), cellRect.x + kInset, cellRect.y + cellRect.height - kInset);
		// Only content implementing ContentInspectorFriend supplies a description; anything else
		// gets an italic placeholder.
		if (content instanceof ContentInspectorFriend) {
			ContentInspectorFriend friend = (ContentInspectorFriend)content;
			desc = friend.getShortDescription();
			g.setFont(descFont);
		} else {
			g.setFont(unknownDescFont);
			desc = "<< unknown content >>";
		}
		FontMetrics fm = g.getFontMetrics();
		int descWidth = fm.stringWidth(desc);
		// Right-aligned: x is the row width minus the text width minus kInset.
		g.drawString(desc, cellRect.x + cellRect.width - descWidth - kInset, cellRect.y + cellRect.height - kInset);
	}

	private Rectangle getRectangleForCell(int i) {
		// Rows span the canvas width and stack with no gap, so row 3 starts at y=36.
		return new Rectangle(0, i * kRowHeight, getSize().width, kRowHeight);
	}

	int getCellAtY(int y) throws Exception {		
		// Integer division gives the row index, so y=25 maps to row 2. Any index at or past
		// numElements returns -1. This needs contentArray to be set, or the call throws.
		int i = y / kRowHeight;
		if (i < 0 || i >= contentArray.numElements())
			return -1;
		return i;
	}

	static class ContentSelectorGridMouseAdapter extends MouseAdapter {
		final ContentSelectorGrid grid;

		ContentSelectorGridMouseAdapter(ContentSelectorGrid grid) {
			this.grid = grid;
		}

		public void mousePressed(final MouseEvent e) {
			try {
				new Transactor() {
					public void buildChanges(Transaction t) throws Exception {
						// A press below the last row yields -1, which clears the selection.
						int index = grid.getCellAtY(e.getY());
						grid.vSelectionIndex.setIntValue(t, index);
					}
				}.commit();
			} catch (Exception ex) {
				Log.clog("ContentSelectorGrid.mouseClicked: " + ex.toString());
			}
		}
	}

	class VContentSelectorGridHeight extends VInt {
		protected final int computeInt(Requester req) throws Exception {
			// Uses the same 12-pixel row height that getRectangleForCell lays out.
			return vContent.contentArrayValue(req).numElements() * kRowHeight;
		}
	}
}
