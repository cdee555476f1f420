/*
 * Turns a press, drag and release over a page view into a text selection that can span pages. Each
 * event stores the current point and calls computeTextSelection, which finds the page under a
 * point from the column and row grid, maps the point through the inverse galley transform into
 * page space, and asks that page's text for the character there. The press end is resolved only
 * once per instance, while the moving end is resolved on every call. The two ends are put in
 * reading order, the selection is built page by page and set on the view, and strobes are
 * notified.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.VPageTextWordy;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.pe.notify.Transaction;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class TextSelectionMTC extends ScrollingMouseTransactionClient {
	private PageView pv;
	/**
	 * A value of -1 means the press end is not yet resolved; computeTextSelection fills the press
	 * page and character on its first call and keeps them for the rest of the gesture.
	 */
	private int mouseDownPage = -1;
	private int mouseDownCharAt = -1;
	private int mouseOverPage = -1;
	private int mouseOverCharAt = -1;
	private Point mouseDownPoint;
	private Point mouseOverPoint;
	
	TextSelectionMTC(PageView pv) {
		super(pv);
		this.pv = pv;
	}
	/**
	 * Walks the column starts left to right until the next one lies past point.x, and the row
	 * starts likewise, so points left of or above the grid fall in column or row 0. For example,
	 * topLeft 4 with 2 columns and a point in the second row and second column gives 4 + 1*2 + 1 =
	 * 7, which is clamped to 5 if there are only 6 pages.
	 */
	private int getPageAt(Point point, Transaction tx) throws Exception {
		int pages = pv.getNumPages(tx);
		int columns = pv.getNumColumns(tx);
		int rows = pv.getNumRows(tx);
		int topLeft = pv.getTopLeftPage(tx);
		int xpos = 0;
		int ypos = 0;
		while (xpos < columns-1 && point.x >= pv.getNthColumnStart(xpos+1, tx)) {
			xpos = xpos + 1;
		}
		while (ypos < rows-1 && point.y >= pv.getNthRowStart(ypos+1, tx)) {
			ypos = ypos + 1;
		}
		int result = topLeft + ypos * columns + xpos;
		if (result < 0) {
			result = 0;
		}
		else if (result >= pages) {
			result = pages - 1;
		}
		return result;
	}
	private void computeTextSelection(Transaction tx) throws Exception {
		// Resolving the press end only once keeps the anchor fixed while drags move the other end.
		if (mouseDownPage < 0) {
			mouseDownPage = getPageAt(mouseDownPoint, tx);
			PDFReference ref = pv.getPageRef(mouseDownPage, tx);
			AffineTransform inv =
				pv.getGalleyTransform(mouseDownPage, tx).getInverse();
			// findCharAt works in page coordinates, so the view point is mapped back through the
			// inverse of the page's galley transform.
			FloatPoint fp = new FloatPoint(mouseDownPoint);
			inv.transformPoint(fp);
			mouseDownCharAt =
				VPageTextWordy.getVPageTextWordy(ref).wordyValue(tx).findCharAt(fp);
		}
		mouseOverPage = getPageAt(mouseOverPoint, tx);
		PDFReference ref = pv.getPageRef(mouseOverPage, tx);
		AffineTransform inv =
			pv.getGalleyTransform(mouseOverPage, tx).getInverse();
		FloatPoint fp = new FloatPoint(mouseOverPoint);
		inv.transformPoint(fp);
		mouseOverCharAt =
			VPageTextWordy.getVPageTextWordy(ref).wordyValue(tx).findCharAt(fp);

		int startPage;
		int endPage;
		int startChar;
		int endChar;
		
		// Ends on different pages are ordered by page; on the same page they are ordered by
		// character. For example, a press at char 40 and the pointer at char 12 on one page give
		// start 12 and end 40.
		if (mouseDownPage < mouseOverPage) {
			startPage = mouseDownPage;
			endPage = mouseOverPage;
			startChar = mouseDownCharAt;
			endChar = mouseOverCharAt;
		}
		else if (mouseDownPage > mouseOverPage) {
			startPage = mouseOverPage;
			endPage = mouseDownPage;
			startChar = mouseOverCharAt;
			endChar = mouseDownCharAt;
		}
		else if (mouseDownCharAt <= mouseOverCharAt) {
			startPage = mouseDownPage;
			endPage = mouseOverPage;
			startChar = mouseDownCharAt;
			endChar = mouseOverCharAt;
		}
		else {
			startPage = mouseDownPage;
			endPage = mouseOverPage;
			startChar = mouseOverCharAt;
			endChar = mouseDownCharAt;
		}
		
		TextSelection sel = TextSelection.getEmptyTextSelection();
		// Each page before the end page is selected from startChar to the end of the page.
		// startChar is then reset to 0, so pages between the ends are selected whole.
		for (int i = startPage; i < endPage; ++i) {
			ref = pv.getPageRef(i, tx);
			VPageTextWordy.getVPageTextWordy(ref).wordyValue(tx); // ensure wordy is in memory
			sel = sel.addToSelection(pv, ref, startChar, Integer.MAX_VALUE, tx);
			startChar = 0;
		}
		ref = pv.getPageRef(endPage, tx);
		VPageTextWordy.getVPageTextWordy(ref).wordyValue(tx); // ensure wordy is in memory
		// The +1 makes the end character inclusive: chars 12 to 40 select 29 characters.
		sel = sel.addToSelection(pv, ref, startChar, endChar-startChar+1, tx);
		pv.setSelection(tx, sel);
	}
	public void mousePressed(Transaction tx, MouseEvent e) throws Exception {
		super.mousePressed(tx, e);
		mouseDownPoint = e.getPoint();
		// Starting with both ends at the press point makes the first selection begin and end on
		// the same character.
		mouseOverPoint = mouseDownPoint;
		computeTextSelection(tx);
		tx.notifyStrobes();
	}
	public void mouseReleased(Transaction tx, Point at) throws Exception {
		super.mouseAborted(tx);
		mouseOverPoint = at;
		computeTextSelection(tx);
		tx.notifyStrobes();
	}
	public void mouseDragged(Transaction tx, Point at) throws Exception {
		Rectangle aperture = pv.getAperture(tx);
		// The offset is taken relative to the aperture. dragRef keeps the unclamped offset, while
		// dragPoint is clamped into the aperture before scrolling; with width 300, an x of 350
		// becomes 299. The selection itself still uses the unclamped point at.
		dragPoint.setLocation(at.x - aperture.x, at.y - aperture.y);
		dragRef.setLocation(dragPoint);
		if (dragPoint.x < 0) {
			dragPoint.x = 0;
		}
		else if (dragPoint.x >= aperture.width) {
			dragPoint.x = aperture.width-1;
		}
		if (dragPoint.y < 0) {
			dragPoint.y = 0;
		}
		else if (dragPoint.y >= aperture.height) {
			dragPoint.y = aperture.height-1;
		}
		scrollTo(tx, dragPoint);
		mouseOverPoint = at;
		computeTextSelection(tx);
		tx.notifyStrobes();
	}
}
