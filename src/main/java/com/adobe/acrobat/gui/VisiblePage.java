/*
 * Models one page, by number, of the PageView's grid as a set of value objects that compute from
 * each other through a Requester. Row and column come from the top-left page and grid size and
 * pick a cell rectangle. Inside that cell, the crop box, transformed by the scaled default page
 * transform, is placed to give the page rectangle. Translating the page transform to that
 * rectangle gives the galley transform, whose inverse maps the scroll position and aperture back
 * into page space. Factory-built ornaments add their sized bounds to the content bounding box,
 * which is clipped to the crop box.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.page.VPageContentArray;
import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdf.VPageRefByNum;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatPoint;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.awt.VRectangle;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.vtypes.VInt;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Dictionary;
import java.util.Enumeration;

public class VisiblePage {

	VisiblePage(PageView pv, int pageNum) {

		this.pv = pv;
		this.pageNum = pageNum;

		// Field initializers have already created the value objects that read vPageRef; they only
		// read it when computed, after this assignment.
		this.vPageRef = VPageRefByNum.getVPageRefByNum(pv.getAcroViewContext().getVPDFObjStore(), this.pageNum);

		vPagePainting = new VPDFPagePainting(this);

	}

	public Dictionary createActionParamsDictionary(Requester r) throws Exception {
		Dictionary params = pv.createActionParamsDictionary(r);
		// The caller gets the PageView's parameters plus this page under "VisiblePage".
		params.put("VisiblePage", this);
		return params;
	}

	public int		getRow(Requester r) throws Exception	{ return vPageRow.intValue(r); }
	public int		getColumn(Requester r) throws Exception	{ return vPageColumn.intValue(r); }

	public PDFReference getPageRef(Requester r) throws Exception { return vPageRef.pdfReferenceValue(r); }

	public void pageIsInvisible(Requester r) throws Exception {
		OrnamentList ornamentList = vPageOrnaments.ornamentListValue(r);
		Enumeration e = ornamentList.getOrnaments();
		while (e.hasMoreElements()) {
			Ornament ornament = (Ornament)e.nextElement();
			// Each ornament is told the page is no longer visible.
			ornament.isInvisible(r);
		}
	}

	// Page transform translated to the page's position in galley space.
	VAffineTransform vGalleyTransform = new VTransformForPage(true);

	class VTransformForPage extends VAffineTransform {

		private boolean inGalleySpace;

		VTransformForPage(boolean inGalleySpace) {
			this.inGalleySpace = inGalleySpace;
		}

		protected final AffineTransform computeAffineTransform(Requester r) throws Exception {

			PDFReference pageRef = vPageRef.pdfReferenceValue(r);

			if (inGalleySpace) {

				Rectangle rect = vPageRectangle.rectangleValue(r);
				// A page outside the visible grid has no rectangle, so it has no galley transform
				// either, and VPageOrigin and VAperturePageSpace then return null.
				if (rect == null) 
					return null;

				return vPageTransform.affineTransformValue(r).translate(rect.x, rect.y);
			}

			// Outside galley space the transform is the page's default transform scaled by the
			// view scale, with no translation.
			return	VPageProps.getDefaultTransform(pageRef).affineTransformValue(r).scale(pv.getScale(r));
		}
	}

	// The rectangle occupied by the entire row/column cell
	VRectangle vPageCellRectangle = new VPageCellRectangle();

	class VPageCellRectangle extends VRectangle {

		protected final Rectangle computeRectangle(Requester r) throws Exception {

			int column = pv.getPageColumn(pageNum, r);
			int row = pv.getPageRow(pageNum, r);

			// Row or column -1 means the page is not in the visible grid.
			if (column != -1 && row != -1) {

				int xstart = pv.getNthColumnStart(column, r);
				int ystart = pv.getNthRowStart(row, r);
				int width = pv.getNthColumnWidthDeviceSpace(column, r);
				int height = pv.getNthRowHeightDeviceSpace(row, r);

				return new Rectangle(xstart, ystart, width, height);

			}

			return null;
		}
	}

	// The rectangle containing the page's crop box in page view.
	VRectangle vPageRectangle = new VPageRectangle();

	class VPageRectangle extends VRectangle {

		protected final Rectangle computeRectangle(Requester r) throws Exception {

			FloatRect cropBox = VPageProps.getCropBox(vPageRef).floatRectValue(r);

			// Compute the bounding rectangle that the PDF page will occupy in the viewer scroller.
			AffineTransform rotAndScale = vPageTransform.affineTransformValue(r);
			if (rotAndScale == null)
				return null;

			Rectangle cellRect = vPageCellRectangle.rectangleValue(r);
			if (cellRect == null)
				return null;

			FloatRect pr = cropBox.transformRect(rotAndScale);

			Rectangle pageRect = pr.toEnclosingRect();
			// adjust for alignment within the cell

			// Adjust the y location based on cell geometry.

			if (pv.getNumRows(r) == 1) {
				// With one row the page is centred vertically; otherwise row 0 sits against the
				// cell bottom and later rows against the top. Take a cell at y 0 with height 500
				// and a page 400 high: one row gives y 50, row 0 gives 500-400-6 = 94, and other
				// rows give 4.
				pageRect.y = cellRect.y + (cellRect.height - pageRect.height) / 2;
			} else if (getRow(r) == 0) {
				pageRect.y = cellRect.y + cellRect.height - pageRect.height - 1 - 2 - 3;
			} else {
				pageRect.y = cellRect.y + 1 + 3;
			}

			// Adjust the x location based on cell geometry.

			if (pv.getNumColumns(r) == 1) {
				// Columns follow the same rule horizontally: one column centres the page, column 0
				// puts it against the right side, and later columns against the left.
				pageRect.x = cellRect.x + (cellRect.width - pageRect.width) / 2;
			} else if (getColumn(r) == 0) {
				pageRect.x = cellRect.x + cellRect.width - pageRect.width - 1 - 2 - 3;
			} else {
				pageRect.x = cellRect.x + 1 + 3;
			}

			return pageRect;
		}
	}

	class VPageRowOrColumn extends VInt {
		private boolean forRow;

		VPageRowOrColumn(boolean forRow) {
			this.forRow = forRow;
		}

		protected final int computeInt(Requester r) throws Exception {
			int topPage = pv.getTopLeftPage(r);
			int cols = pv.getNumColumns(r);
			int rows = pv.getNumRows(r);
			// With topPage 4, 2 columns and 3 rows, page 7 is offset 3, so it lands in row 1,
			// column 1; page 11 gives row 3 and so -1. The pageNum < topPage test is needed
			// because integer division rounds toward zero: page 3 gives (3-4)/2 = 0, not a
			// negative row.
			int row = (pageNum - topPage) / cols;
			if (pageNum < topPage || row < 0 || row >= rows)
				return -1;
			if (forRow)
				return row;
			else
				return (pageNum - topPage) % cols;
		}
	}

	// The PDF page reference.
	public VPDFReference vPageRef;

	private VInt vPageRow = new VPageRowOrColumn(true);
	private VInt vPageColumn = new VPageRowOrColumn(false);

	// The page's default transform scaled to the view.
	VAffineTransform vPageTransform = new VTransformForPage(false);

	VFloatPoint vPageOrigin = new VPageOrigin();
	class VPageOrigin extends VFloatPoint {

		protected final FloatPoint computeFloatPoint(Requester r) throws Exception {

			Point pt = pv.getScrollPosition(r);
			AffineTransform t = vGalleyTransform.affineTransformValue(r);
			if (t == null)
				return null;

			// The scroll position is in galley space; inverting the galley transform maps it to a
			// point in this page's space.
			AffineTransform inverse = t.getInverse();
			FloatPoint fpt = new FloatPoint(pt.x, pt.y);
			inverse.transformPoint(fpt, fpt);

			return fpt;
		}
	}

	VFloatRect vAperturePageSpace = new VAperturePageSpace();

	class VAperturePageSpace extends VFloatRect {

		protected final FloatRect computeFloatRect(Requester r) throws Exception {

			Point pt = pv.getScrollPosition(r);

			Dimension size = pv.getApertureSize(r);
			Rectangle rect = new Rectangle(pt.x, pt.y, size.width, size.height);

			// obtain the inverse transform
			AffineTransform t = vGalleyTransform.affineTransformValue(r);
			if (t == null)
				return null;
			AffineTransform inverse = t.getInverse();

			FloatRect fr = new FloatRect(rect);
			// Transforming the viewport rectangle by the inverse gives the page-space area
			// currently in view.
			fr = fr.transformRect(inverse);

			return fr;
		}
	}

	VFloatRect vContentBoundingBox = new VContentBoundingBox();

	class VContentBoundingBox extends VFloatRect {
		protected final FloatRect computeFloatRect(Requester r) throws Exception {
		
			PDFReference pageRef = vPageRef.pdfReferenceValue(r);

			VPageContentArray vPageContentArray = (VPageContentArray) VPageContentArray.getVPageContentArray(pageRef);
			FloatRect fr = vPageContentArray.contentArrayValue(r).getBoundingBox();

			// Either box may be null; ornament bounds are merged into content bounds, and with
			// neither the crop box is returned as is.
			FloatRect fr1 = vPageOrnamentBoundingBox.floatRectValue(r);
			if (fr1 != null) {
				if (fr == null) {
					fr = fr1;
				} else
					fr = fr.union(fr1);
			}

			FloatRect fr2 = VPageProps.getCropBox(pageRef).floatRectValue(r);

			if (fr != null) {
				// The union is clipped to the crop box, so content or ornaments past the page edge
				// do not enlarge the result.
				return fr.intersect(fr2);
			} else {
				return fr2;
			}
		}
	}

	public PageView pv;
	public int pageNum;

	VPainting vPagePainting;

	// The page ornaments

	VOrnamentList vPageOrnaments = new VPageOrnamentList();

	class VPageOrnamentList extends VOrnamentList {
		protected final OrnamentList computeOrnamentList(Requester r) throws Exception {
			// A fresh list is filled by PageOrnamentFactory.invokeFactories for this page.
			OrnamentList list = new OrnamentList();
			PageOrnamentFactory.invokeFactories(list, VisiblePage.this, r);
			return list;
		}	
	}

	private VFloatRect vPageOrnamentBoundingBox = new VPageOrnamentBoundingBox();

	class VPageOrnamentBoundingBox extends VFloatRect {
		protected final FloatRect computeFloatRect(Requester r) throws Exception {
			OrnamentList orList = vPageOrnaments.ornamentListValue(r);
			Enumeration en = orList.getOrnaments();
			FloatRect ret = null;
			while (en.hasMoreElements()) {
				Ornament orn = (Ornament)en.nextElement();
				// Only ornaments implementing OrnamentSizingStrategy that count as contents and
				// are sized in user space contribute; the result is null when none does.
				if (orn instanceof OrnamentSizingStrategy) {
					OrnamentSizingStrategy os = (OrnamentSizingStrategy)orn;
					if (os.partOfContents(r)) {
						if (os.sizeInUserSpace(r)) {
							FloatPoint sz = os.getOrnamentSize(r);
							// Now get the location
							FloatPoint loc = os.getOrnamentPosition(r);
							// The rectangle spans from the position to the position plus size,
							// e.g. position (10,20) with size (5,5) gives corners (10,20) and
							// (15,25).
							FloatRect rect = new FloatRect(loc, new FloatPoint(loc.x + sz.x, loc.y + sz.y));
							if (ret == null) {
								ret = rect;
							} else {
								ret = ret.union(rect);
							}
						}
					}
				}
			}
			return ret;
		}
	}

}
