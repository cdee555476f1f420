/*
 * Lays out the pages of the document held by an AcroViewContext as a scrollable grid (the galley),
 * and drives zooming, scrolling, mouse hovering and page open/close actions for it. The raw inputs
 * are the layout string, the zoom type and level, and the requested page. VGalleySpecUserSpace
 * sizes rows and columns from each page's transformed crop box, VScale turns the zoom type into a
 * factor, and VGalleySpecDeviceSpace turns both into pixel offsets that size the ScrollerLogic.
 * The aperture selects the visible grid cells, whose VisiblePage objects are cached and released.
 * Navigation is bracketed by suspendNavigation/resumeNavigation, and page close/open actions run
 * only when the outermost bracket ends.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.Document;
import com.adobe.acrobat.pdf.VAdditionalAction;
import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdf.VPageRefByNum;
import com.adobe.acrobat.pdf.VPageTreeNodeProps;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.Util;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.awt.MessageDialog;
import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.awt.ScrollerLogic;
import com.adobe.pe.awt.StatusTextProvider;
import com.adobe.pe.awt.VCursor;
import com.adobe.pe.awt.VPoint;
import com.adobe.pe.awt.VRectangle;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.painting.VPaintingChain;
import com.adobe.pe.painting.VTranslatedPainting;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VFloat;
import com.adobe.pe.vtypes.VInt;
import com.adobe.pe.vtypes.VString;
import com.adobe.util.MemUtil;
import com.adobe.util.WeakRef;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.InterruptedIOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

public class PageView implements Extensible, StatusTextProvider {
	
	/**
	 * Additional-action key run for the page that stops being current; O_K is the key run for the
	 * page that becomes current.
	 */
	static final String C_K = "C";
	/**
	 * Zoom types read by VScale. FixedZoom uses vInScale directly; each Visible variant is handled
	 * exactly like its plain Fit counterpart.
	 */
	public static final String FitHeight_K = "FitHeight";
	public static final String FitPage_K = "FitPage";
	public static final String FitVisibleHeight_K = "FitVisibleHeight";
	public static final String FitVisibleWidth_K = "FitVisibleWidth";
	public static final String FitVisible_K = "FitVisible";
	public static final String FitWidth_K = "FitWidth";
	public static final String FixedZoom_K = "FixedZoom";
	static final String O_K = "O";
	/**
	 * Layout names read by VGalleySpecUserSpace. SinglePage shows only the current page, OneColumn
	 * stacks every page, and TwoColumn or TwoColumnRight leave the first cell empty when there are
	 * more than two pages.
	 */
	public static final String OneColumn_K = "OneColumn";
	public static final String SinglePage_K = "SinglePage";
	public static final String TwoColumnLeft_K = "TwoColumnLeft";
	public static final String TwoColumnRight_K = "TwoColumnRight";
	public static final String TwoColumn_K = "TwoColumn";
	static final int kDropShadowThickness = 2;
	static final int kHGutterMargin = 5;
	static final int kHInterpageMargin = 6;
	/**
	 * VScale clamps every computed factor into the range kMinimumZoom to kMaximumZoom. These
	 * fields are public and not final, so changing them changes the clamping for every view.
	 */
	public static float kMaximumZoom = 8.0F;
	public static float kMinimumZoom = 1.0F / 12.0F;
	static final int kPageBorderThickness = 1;
	static final int kVGutterMargin = 5;
	static final int kVInterpageMargin = 6;
	private Component component;
	private VRectangle vContentBounds;
	/**
	 * Created lazily by getExtensionData. Until then extensionDataIsAvailable reports false
	 * without creating it.
	 */
	private ExtensibleProxy exProxy = null;
	/**
	 * Rebuilt through OrnamentFactory. The same list feeds the ornament painting, hover detection
	 * and mouse dispatch, and it is searched in list order.
	 */
	VOrnamentList vOrnaments = new VGalleyOrnaments();
	/**
	 * Chained ahead of the galley painting in the constructor, so both share the scroll
	 * translation.
	 */
	VPainting vOrnamentPainting = new VPainting() {
		protected Painting computePainting(Requester requester)
				throws Exception {
			return vOrnaments.ornamentListValue(requester).getVPainting()
					.paintingValue(requester);
		}
	};
	/**
	 * A range of grid cells: x and width count columns, y and height count rows. It is not
	 * measured in pixels.
	 */
	private VRectangle vVisiblePagesRect = new VVisiblePagesRectangle();
	/**
	 * Indexed by page number; each slot holds a WeakRef to that page's VisiblePage or is null. It
	 * grows on demand in getVisiblePage.
	 */
	private Vector visPageCache = new Vector(0, 50);
	private VVisiblePages vVisiblePages = new VVisiblePages();
	private VHoveredOverOrnament vHoveredOverOrnament = new VHoveredOverOrnament();
	/**
	 * Serializes the hover transactions queued by setMouseHoverPosition(Point).
	 */
	VSynchronizer mouseSynchronizer = new VSynchronizer();
	private VCursor vCursor = new VPageViewCursor();
	private VPoint vMouseHoverPosition = new VPoint(null);
	private VSelection vSelection = new VSelection(null);
	/**
	 * Runs the deferred page-open action queued by performPendingPageCloseAction.
	 */
	private VSynchronizer openActionSynchronizer = new VSynchronizer(true, true);
	/**
	 * Depth of nested suspendNavigation calls. Page actions fire only when it drops back to zero.
	 */
	private VInt vNavigationSuspensionCounter = new VInt(0);
	/**
	 * The current page recorded when navigation was first suspended. resumeNavigation compares it
	 * with the new current page by reference.
	 */
	private VPDFReference vLastMostVisiblePage = new VPDFReference(null);
	private AcroViewContext context;
	private VString vPageLayout;
	/**
	 * Raw requested page index. vCurrPage is its value clamped to the document.
	 */
	private VInt vInCurrPage;
	private VString vInScaleType;
	/**
	 * Requested zoom level. vScale is the effective factor, which depends on vInScaleType and is
	 * clamped.
	 */
	private VFloat vInScale;
	private VFloat vScale;
	private VInt vCurrPage;
	VGalleySpecUserSpace vGalleySpecUserSpace;
	VGalleySpecDeviceSpace vGalleySpecDeviceSpace;
	VInt vGalleyWidth;
	VInt vGalleyHeight;
	private ScrollerLogic scrollerLogic;
	private VPainting vPainting;

	/**
	 * Initial layout and zoom come from ReaderPrefs. ScrollerLogic is built from vGalleyWidth and
	 * vGalleyHeight, so those values must be created first. The final painting is the ornaments
	 * chained with the galley, offset by the scroller's horizontal and vertical output.
	 */
	PageView(AcroViewContext acroviewcontext, Requester requester)
			throws Exception {
		context = acroviewcontext;
		String s = ReaderPrefs.fDefPageLayout.stringValue(requester);
		vPageLayout = new VString(s);
		vInCurrPage = new VInt(0);
		ZoomValueSpec zoomvaluespec = ReaderPrefs.fDefaultZoom
				.zoomValueSpecValue(requester);
		vInScaleType = new VString(zoomvaluespec.zoomType);
		vInScale = new VFloat(zoomvaluespec.zoomLevel);
		vScale = new VScale();
		vCurrPage = new VCurrPage();
		vGalleySpecUserSpace = new VGalleySpecUserSpace();
		vGalleySpecDeviceSpace = new VGalleySpecDeviceSpace();
		vGalleyWidth = new VGalleySize(true);
		vGalleyHeight = new VGalleySize(false);
		scrollerLogic = new ScrollerLogic(vGalleyWidth, vGalleyHeight, 0, 0);
		VGalleyPainting vgallerypainting = new VGalleyPainting(this);
		VPaintingChain vpaintingchain = new VPaintingChain(vOrnamentPainting,
				vgallerypainting);
		vPainting = new VTranslatedPainting(vpaintingchain,
				scrollerLogic.vHOutValue, scrollerLogic.vVOutValue);
	}

	void setDisplayComponent(Component component1) {
		component = component1;
	}

	public Component getDisplayComponent() {
		return component;
	}

	/**
	 * Returns null when the context has no object store, that is, when no document is loaded.
	 */
	public PDFReference getPageRef(int i, Requester requester) throws Exception {
		PDFObjStore pdfobjstore = context.getPDFObjStore(requester);
		if (pdfobjstore == null)
			return null;
		else
			return VPageRefByNum.getVPageRefByNum(pdfobjstore, i)
					.pdfReferenceValue(requester);
	}

	/**
	 * The zero-based page index equals the count of pages before this node in the page tree. A
	 * reference that is not a page throws.
	 */
	public int getPageNum(PDFReference pdfreference, Requester requester)
			throws Exception {
		VPageTreeNodeProps vpagetreenodeprops = VPageTreeNodeProps
				.getVPageTreeNodeProps(pdfreference);
		if (!vpagetreenodeprops.isPage(requester))
			throw new Exception("Page not in page tree");
		else
			return vpagetreenodeprops.numPagesBefore(requester);
	}

	/**
	 * Reports 0 without a document. Every page-index range check in this class relies on this
	 * count.
	 */
	public int getNumPages(Requester requester) throws Exception {
		PDFObjStore pdfobjstore = context.getPDFObjStore(requester);
		if (pdfobjstore == null)
			return 0;
		else
			return Document.getNumPages(pdfobjstore).intValue(requester);
	}

	public Dictionary createActionParamsDictionary(Requester requester)
			throws Exception {
		Dictionary dictionary = context.createActionParamsDictionary(requester);
		// Adds this view and the VisiblePage of the clamped current page to the context's
		// parameters.
		dictionary.put("PageView", this);
		dictionary.put("VisiblePage", getVisiblePage(getCurrentPage(requester)));
		return dictionary;
	}

	/**
	 * The first request creates the proxy, and later requests reuse it.
	 */
	public Object getExtensionData(String extType) {
		if (exProxy == null)
			exProxy = new ExtensibleProxy(this);
		return exProxy.getExtensionDataFor(extType);
	}

	public boolean extensionDataIsAvailable(String extType) {
		return exProxy == null ? false : exProxy
				.extensionDataExistsFor(extType);
	}

	public float getScale(Requester requester) throws Exception {
		return vScale.floatValue(requester);
	}

	public int getNumColumns(Requester requester) throws Exception {
		return vGalleySpecUserSpace.numColumns(requester);
	}

	public int getNumRows(Requester requester) throws Exception {
		return vGalleySpecUserSpace.numRows(requester);
	}

	/**
	 * Gives the page index that would sit in grid cell (0,0). In SinglePage that is the current
	 * page. Otherwise it is 0, or -1 when startColumn is 1 and the first cell is empty.
	 * VVisiblePages adds this offset to row*columns+column.
	 */
	public int getTopLeftPage(Requester requester) throws Exception {
		String s = vPageLayout.stringValue(requester);
		if (s.equals("SinglePage"))
			return vCurrPage.intValue(requester);
		else
			return -(vGalleySpecUserSpace.startColumn(requester));
	}

	/**
	 * Clamped by VCurrPage, so it is -1 only when the document has no pages.
	 */
	public int getCurrentPage(Requester requester) throws Exception {
		return vCurrPage.intValue(requester);
	}

	public PDFReference getCurrentPageRef(Requester requester) throws Exception {
		int i = getCurrentPage(requester);
		if (i == -1)
			return null;
		else
			return getPageRef(i, requester);
	}

	public String getPageLayout(Requester requester) throws Exception {
		return vPageLayout.stringValue(requester);
	}

	/**
	 * User-space sizes are the largest page extents in that column or row. The device-space
	 * variants below are pixel spans that include the margins around each page.
	 */
	double getNthColumnWidthUserSpace(int i, Requester requester)
			throws Exception {
		return vGalleySpecUserSpace.NthColumnWidth(i, requester);
	}

	int getNthColumnWidthDeviceSpace(int i, Requester requester)
			throws Exception {
		return vGalleySpecDeviceSpace.NthColumnWidth(i, requester);
	}

	int getNthColumnStart(int i, Requester requester) throws Exception {
		return vGalleySpecDeviceSpace.NthColumnStart(i, requester);
	}

	double getNthRowHeightUserSpace(int i, Requester requester) throws Exception {
		return vGalleySpecUserSpace.NthRowHeight(i, requester);
	}

	int getNthRowHeightDeviceSpace(int i, Requester requester) throws Exception {
		return vGalleySpecDeviceSpace.NthRowHeight(i, requester);
	}

	int getNthRowStart(int i, Requester requester) throws Exception {
		return vGalleySpecDeviceSpace.NthRowStart(i, requester);
	}

	/**
	 * Returns null for an index outside 0 to pageCount-1. Otherwise it reads the value from the
	 * cached VisiblePage, creating one if needed. The getters below follow the same pattern.
	 */
	public AffineTransform getGalleyTransform(int i, Requester requester)
			throws Exception {
		if (i >= 0 && i < getNumPages(requester)) {
			VisiblePage visiblepage = getVisiblePage(i);
			if (visiblepage != null)
				return visiblepage.vGalleyTransform
						.affineTransformValue(requester);
		}
		return null;
	}

	Painting getPagePainting(int i, Requester requester) throws Exception {
		if (i >= 0 && i < getNumPages(requester)) {
			VisiblePage visiblepage = getVisiblePage(i);
			if (visiblepage != null)
				return visiblepage.vPagePainting.paintingValue(requester);
		}
		return null;
	}

	OrnamentList getOrnamentList(int i, Requester requester) throws Exception {
		if (i >= 0 && i < getNumPages(requester)) {
			VisiblePage visiblepage = getVisiblePage(i);
			if (visiblepage != null)
				return visiblepage.vPageOrnaments.ornamentListValue(requester);
		}
		return null;
	}

	public VPainting getVPainting() {
		return vPainting;
	}

	Rectangle getPageCellRectangle(int i, Requester requester) throws Exception {
		if (i >= 0 && i < getNumPages(requester)) {
			VisiblePage visiblepage = getVisiblePage(i);
			if (visiblepage != null)
				return visiblepage.vPageCellRectangle.rectangleValue(requester);
		}
		return null;
	}

	public Rectangle getPageRectangle(int i, Requester requester)
			throws Exception {
		if (i >= 0 && i < getNumPages(requester)) {
			VisiblePage visiblepage = getVisiblePage(i);
			if (visiblepage != null)
				return visiblepage.vPageRectangle.rectangleValue(requester);
		}
		return null;
	}

	public FloatPoint getOriginForPage(int i, Requester requester)
			throws Exception {
		if (i >= 0 && i < getNumPages(requester)) {
			VisiblePage visiblepage = getVisiblePage(i);
			if (visiblepage != null)
				return visiblepage.vPageOrigin.floatPointValue(requester);
		}
		return null;
	}

	public FloatRect getAperturePageSpace(int i, Requester requester)
			throws Exception {
		if (i >= 0 && i < getNumPages(requester)) {
			VisiblePage visiblepage = getVisiblePage(i);
			if (visiblepage != null)
				return visiblepage.vAperturePageSpace.floatRectValue(requester);
		}
		return null;
	}

	/**
	 * Returns -1 instead of null when the index is out of range.
	 */
	int getPageColumn(int i, Requester requester) throws Exception {
		if (i >= 0 && i < getNumPages(requester)) {
			VisiblePage visiblepage = getVisiblePage(i);
			if (visiblepage != null)
				return visiblepage.getColumn(requester);
		}
		return -1;
	}

	int getPageRow(int i, Requester requester) throws Exception {
		if (i >= 0 && i < getNumPages(requester)) {
			VisiblePage visiblepage = getVisiblePage(i);
			if (visiblepage != null)
				return visiblepage.getRow(requester);
		}
		return -1;
	}

	public Rectangle getVisiblePagesRectangle(Requester requester)
			throws Exception {
		return vVisiblePagesRect.rectangleValue(requester);
	}

	/**
	 * Returns the single live VisiblePage for index i, or null for a negative i. When the index is
	 * past the end, setSize pads the cache with nulls. A collected or missing entry is replaced by
	 * a new VisiblePage stored in the slot's existing WeakRef. The index is not checked against
	 * the page count, so callers do that.
	 */
	VisiblePage getVisiblePage(int i) {
		VisiblePage visiblepage = null;
		if (i >= 0) {
			if (visPageCache.size() > i) {
				WeakRef weakref = (WeakRef) visPageCache.elementAt(i);
				if (weakref != null)
					visiblepage = (VisiblePage) weakref.get();
			} else {
				visPageCache.setSize(i + 1);
			}
			if (visiblepage == null) {
				WeakRef weakref1 = (WeakRef) visPageCache.elementAt(i);
				if (weakref1 == null)
					visPageCache.setElementAt(weakref1 = new WeakRef(), i);
				visiblepage = new VisiblePage(this, i);
				weakref1.set(visiblepage);
			}
		}
		return visiblepage;
	}

	/**
	 * The rectangle is in cells (x is the column, y is the row). Each locked cached page whose
	 * cell lies outside it is told it is invisible and its reference is unlocked. An empty
	 * rectangle such as (0,0,0,0) matches no cell, so every locked page is released.
	 */
	void releaseInvisiblePages(Rectangle rectangle, Requester requester)
			throws Exception {
		for (int i = 0; i < visPageCache.size(); i++) {
			WeakRef weakref = (WeakRef) visPageCache.elementAt(i);
			if (weakref != null && weakref.isLocked()) {
				VisiblePage visiblepage = (VisiblePage) weakref.get();
				if (visiblepage != null) {
					int j = visiblepage.getRow(requester);
					int k = visiblepage.getColumn(requester);
					if (j < rectangle.y || k < rectangle.x
							|| j >= rectangle.y + rectangle.height
							|| k >= rectangle.x + rectangle.width) {
						visiblepage.pageIsInvisible(requester);
						weakref.unlockAll();
					}
				}
			}
		}

	}

	/**
	 * Only pages in the current visible set are tested, against their cell rectangles in galley
	 * coordinates. The first match wins, and -1 means the point is in a gutter or on no visible
	 * page.
	 */
	public int findPage(Point point, Requester requester) throws Exception {
		int i = vVisiblePages.numVisiblePages(requester);
		for (int j = 0; j < i; j++) {
			VisiblePage visiblepage = vVisiblePages.NthVisiblePage(j, requester);
			if (visiblepage.vPageCellRectangle.rectangleValue(requester)
					.contains(point))
				return visiblepage.pageNum;
		}

		return -1;
	}

	public PDFReference findPageRef(Point point, Requester requester)
			throws Exception {
		int i = findPage(point, requester);
		if (i == -1)
			return null;
		else
			return VPageRefByNum.getVPageRefByNum(getPDFObjStore(requester), i)
					.pdfReferenceValue(requester);
	}

	public Ornament getHoveredOverOrnament(Requester requester) throws Exception {
		return vHoveredOverOrnament.ornamentValue(requester);
	}

	public VPoint getVMousePosition() {
		return vMouseHoverPosition;
	}

	/**
	 * Records the position and picks the first ornament, in list order, whose bounds contain the
	 * point and whose mouseHover accepts it. If none does, the hovered ornament is cleared. A null
	 * point leaves the hovered ornament unchanged.
	 */
	void setMouseHoverPosition(Transaction transaction, Point point)
			throws Exception {
		vMouseHoverPosition.setPointValue(transaction, point);
		if (point != null) {
			Enumeration enumeration = vOrnaments.ornamentListValue(transaction)
					.getOrnaments();
			do {
				if (!enumeration.hasMoreElements())
					break;
				Ornament ornament = (Ornament) enumeration.nextElement();
				Rectangle rectangle = ornament.getVBounds().rectangleValue(
						transaction);
				if (rectangle != null && rectangle.contains(point)
						&& ornament.mouseHover(transaction, point)) {
					vHoveredOverOrnament.setOrnamentValue(transaction, ornament);
					return;
				}
			} while (true);
			vHoveredOverOrnament.setOrnamentValue(transaction, null);
		}
	}

	/**
	 * Queues the update on mouseSynchronizer rather than running it now; the point is captured in
	 * the transactor.
	 */
	void setMouseHoverPosition(final Point point) {
		Transactor transactor = new Transactor() {
			protected final void buildChanges(Transaction transaction)
					throws Exception {
				setMouseHoverPosition(transaction, point);
			}

		};
		mouseSynchronizer.setTransactor(null, transactor);
	}

	/**
	 * The status text and the cursor below both come from whichever tool is currently active in
	 * the context.
	 */
	public String provideStatusString(Requester requester) throws Exception {
		return context.getVTool().toolValue(requester).getStatusString(this,
				requester);
	}

	public VCursor getVCursor() {
		return vCursor;
	}

	/**
	 * A press on a page first makes that page current through the raw input, without a navigation
	 * bracket. Ornaments under the point get the first chance to claim the drag, then the active
	 * tool. The result is null if neither claims it or there is no tool.
	 */
	MouseTransactionClient createMouseTransactionClient(Transaction transaction,
			MouseEvent mouseevent) throws Exception {
		int i = findPage(mouseevent.getPoint(), transaction);
		if (i >= 0)
			vInCurrPage.setIntValue(transaction, i);
		MouseTransactionClient mousetransactionclient = getOrnamentMouseTransactionClient(
				transaction, mouseevent);
		if (mousetransactionclient == null) {
			Tool tool = context.getVTool().toolValue(transaction);
			if (tool != null)
				mousetransactionclient = tool.wantsMouseTransactionControl(
						transaction, this, mouseevent);
		}
		return mousetransactionclient;
	}

	/**
	 * Ornaments are tried in list order. An ornament whose bounds contain the point but which
	 * returns null does not stop the search.
	 */
	public MouseTransactionClient getOrnamentMouseTransactionClient(
			Transaction transaction, MouseEvent mouseevent) throws Exception {
		OrnamentList ornamentlist = vOrnaments.ornamentListValue(transaction);
		Point point = mouseevent.getPoint();
		for (Enumeration enumeration = ornamentlist.getOrnaments(); enumeration
				.hasMoreElements();) {
			Ornament ornament = (Ornament) enumeration.nextElement();
			Rectangle rectangle = ornament.getVBounds().rectangleValue(
					transaction);
			if (rectangle != null && rectangle.contains(point)) {
				MouseTransactionClient mousetransactionclient = ornament
						.wantsMouseTransactionControl(transaction, mouseevent);
				if (mousetransactionclient != null)
					return mousetransactionclient;
			}
		}

		return null;
	}

	public Selection getSelection(Requester requester) throws Exception {
		return vSelection.selectionValue(requester);
	}

	public VSelection getVSelection() {
		return vSelection;
	}

	public void setSelection(Transaction transaction, Selection selection)
			throws Exception {
		vSelection.setSelectionValue(transaction, selection);
	}

	public AcroViewContext getAcroViewContext() {
		return context;
	}

	public PDFObjStore getPDFObjStore(Requester requester) throws Exception {
		return context.getPDFObjStore(requester);
	}

	ScrollerLogic getScrollerLogic() {
		return scrollerLogic;
	}

	public Dimension getApertureSize(Requester requester) throws Exception {
		return scrollerLogic.vAperture.dimensionValue(requester);
	}

	public Rectangle getAperture(Requester requester) throws Exception {
		return scrollerLogic.vApertureRectangle.rectangleValue(requester);
	}

	/**
	 * Current scroller output offsets, in the same galley pixel space as the aperture.
	 */
	public Point getScrollPosition(Requester requester) throws Exception {
		return new Point(scrollerLogic.vHOutValue.intValue(requester),
				scrollerLogic.vVOutValue.intValue(requester));
	}

	public String getScaleType(Requester requester) throws Exception {
		return vInScaleType.stringValue(requester);
	}

	/**
	 * The bracket makes close and open actions fire once, after both steps. The page is made
	 * current before the scroll target is computed, so getPageRectangle reflects the new current
	 * page; in SinglePage that page is the only one laid out.
	 */
	public void goToPage(Transaction transaction, int pageIndex)
			throws Exception {
		suspendNavigation(transaction);
		goToPageGalley(transaction, pageIndex);
		scrollTo(transaction, computeDesiredScrollPos(pageIndex, transaction));
		resumeNavigation(transaction);
	}

	/**
	 * An out-of-range index counts as in view. A one-cell grid compares only the top-left page.
	 * Otherwise the page must lie in the cell range and the scroll must already equal
	 * computeDesiredScrollPos. For example, TwoColumn with 5 pages has 3 rows, 2 columns and a
	 * top-left of -1, so indices -1 to 4 pass the range test.
	 */
	public boolean pageIsScrolledIntoView(int pageIndex, Requester requester)
			throws Exception {
		if (pageIndex < 0 || getNumPages(requester) <= pageIndex) {
			return true;
		} else {
			int i = vGalleySpecUserSpace.numRows(requester);
			int j = vGalleySpecUserSpace.numColumns(requester);
			int k = getTopLeftPage(requester);
			if (i == 1 && j == 1)
				return k == pageIndex;
			if (pageIndex < k || k + i * j <= pageIndex)
				return false;
			Point vector = computeDesiredScrollPos(pageIndex, requester);
			return getScrollPosition(requester).equals(vector);
		}
	}

	/**
	 * Keeps the current scroll when any part of the page rectangle overlaps the aperture.
	 * Otherwise it puts the page's top-left corner 4 pixels (1 plus 3) inside the aperture.
	 * Expects a valid page index.
	 */
	private Point computeDesiredScrollPos(int pageIndex, Requester requester)
			throws Exception {
		Rectangle rectangle = getAperture(requester);
		Rectangle rectangle1 = getPageRectangle(pageIndex, requester);
		int i = rectangle.x;
		int j = rectangle.y;
		if (!rectangle.intersects(rectangle1)) {
			i = rectangle1.x - 1 - 3;
			j = rectangle1.y - 1 - 3;
		}
		return new Point(i, j);
	}

	public int getHScrollMax(Requester requester) throws Exception {
		return scrollerLogic.getHScrollMax(requester);
	}

	public int getVScrollMax(Requester requester) throws Exception {
		return scrollerLogic.getVScrollMax(requester);
	}

	/**
	 * Changes the zoom while keeping the point under the aperture centre fixed on the same page
	 * spot. Take an aperture (0,0,400,300) with centre (200,150) over a page at (10,20): the
	 * offset is (190,130). At double scale it becomes (380,260), minus half the aperture gives
	 * (180,110), plus the new page origin gives the scroll. With the centre over no page, only the
	 * inputs change. The divisor f is never 0 here because VScale clamps to kMinimumZoom.
	 */
	public void setScale(Transaction transaction, float scale)
			throws Exception {
		if (scale != vInScale.floatValue(transaction)
				|| !"FixedZoom".equals(vInScaleType.stringValue(transaction))) {
			float f = 0.0F;
			Rectangle rectangle = getAperture(transaction);
			Point vector = new Point(rectangle.x + rectangle.width / 2,
					rectangle.y + rectangle.height / 2);
			int j = findPage(vector, transaction);
			suspendNavigation(transaction);
			if (j >= 0) {
				Rectangle rectangle1 = getPageRectangle(j, transaction);
				if (rectangle1 != null) {
					vector.x -= rectangle1.x;
					vector.y -= rectangle1.y;
				}
				f = getScale(transaction);
			}
			vInScaleType.setStringValue(transaction, "FixedZoom");
			vInScale.setFloatValue(transaction, scale);
			if (j >= 0) {
				float f1 = getScale(transaction) / f;
				vector.x = Math.round((float) vector.x * f1)
						- rectangle.width / 2;
				vector.y = Math.round((float) vector.y * f1)
						- rectangle.height / 2;
				Rectangle rectangle2 = getPageRectangle(j, transaction);
				if (rectangle2 != null) {
					vector.x += rectangle2.x;
					vector.y += rectangle2.y;
				}
				goToPageGalley(transaction, j);
				scrollTo(transaction, vector);
			}
			resumeNavigation(transaction);
		}
	}

	/**
	 * Same centre-anchored recomputation as setScale, triggered by a change of zoom type only.
	 */
	void setScaleType(Transaction transaction, String s)
			throws Exception {
		if (!s.equals(vInScaleType.stringValue(transaction))) {
			float f = 0.0F;
			Rectangle rectangle = getAperture(transaction);
			Point vector = new Point(rectangle.x + rectangle.width / 2,
					rectangle.y + rectangle.height / 2);
			int j = findPage(vector, transaction);
			suspendNavigation(transaction);
			if (j >= 0) {
				Rectangle rectangle1 = getPageRectangle(j, transaction);
				if (rectangle1 != null) {
					vector.x -= rectangle1.x;
					vector.y -= rectangle1.y;
				}
				f = getScale(transaction);
			}
			vInScaleType.setStringValue(transaction, s);
			if (j >= 0) {
				float f1 = getScale(transaction) / f;
				vector.x = Math.round((float) vector.x * f1)
						- rectangle.width / 2;
				vector.y = Math.round((float) vector.y * f1)
						- rectangle.height / 2;
				Rectangle rectangle2 = getPageRectangle(j, transaction);
				if (rectangle2 != null) {
					vector.x += rectangle2.x;
					vector.y += rectangle2.y;
				}
				goToPageGalley(transaction, j);
				scrollTo(transaction, vector);
			}
			resumeNavigation(transaction);
		}
	}

	/**
	 * Same anchoring as setScale, but both the type and the level come from the spec. It does
	 * nothing when both already match.
	 */
	public void setZoomValueSpec(Transaction transaction,
			ZoomValueSpec zoomvaluespec) throws Exception {
		if (zoomvaluespec.zoomLevel != vInScale.floatValue(transaction)
				|| !zoomvaluespec.zoomType.equals(vInScaleType
						.stringValue(transaction))) {
			float f = 0.0F;
			Rectangle rectangle = getAperture(transaction);
			Point vector = new Point(rectangle.x + rectangle.width / 2,
					rectangle.y + rectangle.height / 2);
			int j = findPage(vector, transaction);
			suspendNavigation(transaction);
			if (j >= 0) {
				Rectangle rectangle1 = getPageRectangle(j, transaction);
				if (rectangle1 != null) {
					vector.x -= rectangle1.x;
					vector.y -= rectangle1.y;
				}
				f = getScale(transaction);
			}
			vInScaleType.setStringValue(transaction, zoomvaluespec.zoomType);
			vInScale.setFloatValue(transaction, zoomvaluespec.zoomLevel);
			if (j >= 0) {
				float f1 = getScale(transaction) / f;
				vector.x = Math.round((float) vector.x * f1)
						- rectangle.width / 2;
				vector.y = Math.round((float) vector.y * f1)
						- rectangle.height / 2;
				Rectangle rectangle2 = getPageRectangle(j, transaction);
				if (rectangle2 != null) {
					vector.x += rectangle2.x;
					vector.y += rectangle2.y;
				}
				goToPageGalley(transaction, j);
				scrollTo(transaction, vector);
			}
			resumeNavigation(transaction);
		}
	}

	/**
	 * With one page or none, every request becomes SinglePage. The layout change is then anchored
	 * on the centre point like setScale.
	 */
	public void setPageLayout(Transaction transaction, String s)
			throws Exception {
		if (getNumPages(transaction) <= 1)
			s = "SinglePage";
		if (!s.equals(vPageLayout.stringValue(transaction))) {
			float f = 0.0F;
			Rectangle rectangle = getAperture(transaction);
			Point vector = new Point(rectangle.x + rectangle.width / 2,
					rectangle.y + rectangle.height / 2);
			int j = findPage(vector, transaction);
			suspendNavigation(transaction);
			if (j >= 0) {
				Rectangle rectangle1 = getPageRectangle(j, transaction);
				if (rectangle1 != null) {
					vector.x -= rectangle1.x;
					vector.y -= rectangle1.y;
				}
				f = getScale(transaction);
			}
			vPageLayout.setStringValue(transaction, s);
			if (j >= 0) {
				float f1 = getScale(transaction) / f;
				vector.x = Math.round((float) vector.x * f1)
						- rectangle.width / 2;
				vector.y = Math.round((float) vector.y * f1)
						- rectangle.height / 2;
				Rectangle rectangle2 = getPageRectangle(j, transaction);
				if (rectangle2 != null) {
					vector.x += rectangle2.x;
					vector.y += rectangle2.y;
				}
				goToPageGalley(transaction, j);
				scrollTo(transaction, vector);
			}
			resumeNavigation(transaction);
		}
	}

	/**
	 * Writes the scroller inputs inside a navigation bracket, so a pending page action can run
	 * when an outer bracket ends.
	 */
	public void scrollTo(Transaction transaction, Point vector)
			throws Exception {
		suspendNavigation(transaction);
		scrollerLogic.vHInValue.setIntValue(transaction, vector.x);
		scrollerLogic.vVInValue.setIntValue(transaction, vector.y);
		resumeNavigation(transaction);
	}

	/**
	 * With flag true, the zoom is set so the rectangle, mapped by the page's default transform,
	 * fits the aperture. For a 600x400 aperture and a 300x100 rectangle that is min(2,4)=2. It
	 * then calls itself with flag false, which maps the rectangle into galley pixels and centres
	 * it. For example, xMin 100, width 200 and aperture width 600 give x = 100 + (200-600)/2 =
	 * -100.
	 */
	public void scrollToPageSpaceRect(Transaction transaction, int pageIndex,
			FloatRect floatrect, boolean flag) throws Exception {
		suspendNavigation(transaction);
		goToPageGalley(transaction, pageIndex);
		PDFReference pdfreference = getPageRef(pageIndex, transaction);
		Dimension dimension = getApertureSize(transaction);
		if (flag) {
			AffineTransform affinetransform = VPageProps
					.getDefaultTransform(pdfreference).affineTransformValue(
							transaction);
			FloatRect floatrect1 = floatrect.transformRect(affinetransform);
			setScale(transaction, (float) Math.min(
					(double) dimension.width / floatrect1.width(),
					(double) dimension.height / floatrect1.height()));
			scrollToPageSpaceRect(transaction, pageIndex, floatrect, false);
		} else {
			AffineTransform affinetransform1 = getGalleyTransform(pageIndex,
					transaction);
			FloatRect floatrect2 = floatrect.transformRect(affinetransform1);
			scrollTo(transaction, new Point(
					(int) (floatrect2.getxMin() + (floatrect2.width() - (double) dimension.width) / 2D),
					(int) (floatrect2.getyMin() + (floatrect2.height() - (double) dimension.height) / 2D)));
		}
		resumeNavigation(transaction);
	}

	/**
	 * Sets only the raw index. VCurrPage clamps it, and the bracket lets a change of current page
	 * fire its actions.
	 */
	public void goToPageGalley(Transaction transaction, int pageIndex)
			throws Exception {
		suspendNavigation(transaction);
		vInCurrPage.setIntValue(transaction, pageIndex);
		resumeNavigation(transaction);
	}

	/**
	 * Does nothing when the page has no action under key `as`. Write-lock and interruption
	 * exceptions are rethrown unchanged. Any other failure, when flag is set, asks the user
	 * through a dialog, and a true answer swallows the error. Otherwise the error is marked as
	 * reported on the transaction and rethrown.
	 */
	final void performPageAction(Transaction transaction,
			VisiblePage visiblepage, String as, boolean flag) throws Exception {
		PDFReference pdfreference = VAdditionalAction.getAdditionalAction(as,
				visiblepage.getPageRef(transaction), transaction);
		if (pdfreference != null) {
			boolean flag1 = false;
			try {
				ActionHandler.performAction(transaction, pdfreference,
						visiblepage
								.createActionParamsDictionary(transaction));
			} catch (WriteLockException writelockexception) {
				throw writelockexception;
			} catch (InterruptedException interruptedexception) {
				throw interruptedexception;
			} catch (InterruptedIOException interruptedioexception) {
				throw interruptedioexception;
			} catch (Throwable throwable1) {
				if (flag) {
					String s1 = Util.getAcroViewContextString(
							"ErrorDialog:ContinueQuery", PEUtil
									.getThrowableMessage(throwable1, true));
					flag1 = MessageDialog
							.run(PEUtil
									.getFrame(context.getRootComponent()),
									Util.getAcroViewContextString("ErrorDialog:Title"),
									s1,
									Util.getAcroViewContextString("ErrorDialog:Continue"));
				}
				if (flag1)
					return;
				transaction.errorAlreadyReported(throwable1);
				PEUtil.throwThrowable(throwable1);
			}
		}
	}

	/**
	 * Runs any pending close action first, then releases every cached page through the empty cell
	 * rectangle.
	 */
	void performDocumentCloseAction(Transaction transaction) throws Exception {
		performPendingPageCloseAction(transaction);
		releaseInvisiblePages(new Rectangle(0, 0, 0, 0), transaction);
	}

	/**
	 * First, if a page was recorded and belongs to the current object store, its close action runs
	 * with the error dialog allowed, and the record is cleared. Then, if the recorded page is not
	 * the same reference as the current one, the current page is recorded and its open action is
	 * queued on openActionSynchronizer. That open action runs without a dialog.
	 */
	void performPendingPageCloseAction(Transaction transaction)
			throws Exception {
		PDFObjStore pdfobjstore = getPDFObjStore(transaction);
		if (pdfobjstore == null)
			return;
		int i = getCurrentPage(transaction);
		final PDFReference pdfreference;
		if (i == -1)
			pdfreference = null;
		else
			pdfreference = VPageRefByNum.getVPageRefByNum(pdfobjstore, i)
					.pdfReferenceValue(transaction);
		PDFReference pdfreference1 = vLastMostVisiblePage
				.pdfReferenceValue(transaction);
		if (pdfreference1 != null) {
			if (getPDFObjStore(transaction) == pdfreference1.getObjStore()) {
				int j = VPageTreeNodeProps.getVPageTreeNodeProps(
						pdfreference1).numPagesBefore(transaction);
				VisiblePage visiblepage = getVisiblePage(j);
				if (visiblepage != null)
					performPageAction(transaction, visiblepage,
							PageView.C_K, true);
			}
			vLastMostVisiblePage.setReferenceValue(transaction, null);
		}
		// pdfreference1 still holds the reference read before it was cleared above.
		if (pdfreference1 != pdfreference) {
			Transactor transactor = new Transactor() {
				protected final void buildChanges(Transaction transaction1)
						throws Exception {
					if (pdfreference != null) {
						int k = VPageTreeNodeProps.getVPageTreeNodeProps(
								pdfreference).numPagesBefore(transaction1);
						VisiblePage visiblepage1 = getVisiblePage(k);
						if (visiblepage1 != null)
							performPageAction(transaction1, visiblepage1,
									PageView.O_K, false);
					}
				}

			};
			vLastMostVisiblePage.setReferenceValue(transaction, pdfreference);
			openActionSynchronizer.setTransactor(
					transaction.getExecutionContext(), transactor);
		}
	}

	/**
	 * Only the outermost call records the page that is current before navigation. Each call must
	 * be matched by one resumeNavigation, and nesting is common, for example goToPage calls
	 * goToPageGalley.
	 */
	public void suspendNavigation(Transaction transaction) throws Exception {
		int i = vNavigationSuspensionCounter.intValue(transaction);
		if (i == 0) {
			int j = getCurrentPage(transaction);
			PDFReference pdfreference;
			if (j == -1)
				pdfreference = null;
			else
				pdfreference = VPageRefByNum.getVPageRefByNum(
						getPDFObjStore(transaction), j).pdfReferenceValue(
						transaction);
			vLastMostVisiblePage.setReferenceValue(transaction, pdfreference);
		}
		vNavigationSuspensionCounter.setIntValue(transaction, i + 1);
	}

	/**
	 * When the depth returns to 0, a changed current page triggers the close and open actions. The
	 * view's painting is then requested within the transaction, which evaluates the layout values
	 * it depends on.
	 */
	public void resumeNavigation(Transaction transaction) throws Exception {
		int i = vNavigationSuspensionCounter.intValue(transaction);
		vNavigationSuspensionCounter.setIntValue(transaction, --i);
		if (i == 0) {
			if (getCurrentPageRef(transaction) != vLastMostVisiblePage
					.pdfReferenceValue(transaction))
				performPendingPageCloseAction(transaction);
			getVPainting().paintingValue(transaction);
		}
	}

	public int navigationSuspensionDepth(Transaction transaction)
			throws Exception {
		return vNavigationSuspensionCounter.intValue(transaction);
	}

	/**
	 * Debug text reporting the aperture rectangle and the galley pixel size.
	 */
	public String dumpState(Requester requester) throws Exception {
		String s = "";
		Rectangle rectangle = getAperture(requester);
		s = s + "Aperture: (" + rectangle.x + ", " + rectangle.y + ", "
				+ rectangle.width + ", " + rectangle.height + ")\n";
		Dimension dimension = new Dimension(vGalleyWidth.intValue(requester),
				vGalleyHeight.intValue(requester));
		s = s + "Galley size: (" + dimension.width + ", " + dimension.height
				+ ")\n";
		return s;
	}

	/**
	 * The effective zoom factor. It is 1 with no pages, vInScale for FixedZoom, and otherwise a
	 * fit computed from the scroller interior, with the result clamped to the zoom limits. An
	 * unknown zoom type throws IllegalArgumentException.
	 */
	private class VScale extends VFloat {

		protected final float computeFloat(Requester requester)
				throws Exception {
			String s = vInScaleType.stringValue(requester);
			int i = getNumPages(requester);
			float f = 1.0F;
			if (i != 0)
				if (s.equals("FixedZoom")) {
					f = vInScale.floatValue(requester);
				} else {
					// j is the vertical scrollbar's width and k the horizontal scrollbar's height.
					// They are subtracted only when the fitted galley would overflow the other
					// direction.
					Dimension dimension = scrollerLogic.vInterior
							.dimensionValue(requester);
					int j = scrollerLogic.vVscrollbar.getSize().width;
					int k = scrollerLogic.vHscrollbar.getSize().height;
					int l = vGalleySpecUserSpace.numColumns(requester);
					// Horizontal pixels taken by margins: 15 for one column and 26 for two. The
					// vertical allowance is a fixed 15.
					int i1 = (l - 1) * 6 + 10 + l * 5;
					double d11 = vGalleySpecUserSpace.totalWidth(requester);
					double d12 = vGalleySpecUserSpace.totalHeight(requester);
					double d13 = vGalleySpecUserSpace.maxHeight(requester);
					// Returns 1 when no page has any extent yet.
					if (d11 <= 0.0D || d12 <= 0.0D)
						return f;
					// Fits the widest row sum to the width and the tallest row to the height. For
					// an 800x600 interior and a 612x792 page the fit is min(785/612, 585/792),
					// about 0.739. If the whole galley would then be taller than the interior, the
					// width fit is redone without the vertical scrollbar.
					if (s.equals("FitPage") || s.equals("FitVisible")) {
						double d14 = dimension.width - i1;
						double d15 = dimension.height - 15;
						double d16 = d15 / d13;
						f = (float) Math.min(d14 / d11, d16);
						if ((int) Math.ceil(d12 * (double) f) + 15 > dimension.height) {
							double d18 = (dimension.width - i1) - j;
							f = (float) Math.min(d18 / d11, d16);
						}
					} else if (s.equals("FitWidth")
							|| s.equals("FitVisibleWidth")) {
						double d17 = dimension.width - i1;
						double d = d17 / d11;
						if ((int) Math.ceil(d12 * d) + 15 > dimension.height)
							d = ((double) (dimension.width - i1) - (double) j) / d11;
						f = (float) d;
					} else if (s.equals("FitHeight")
							|| s.equals("FitVisibleHeight")) {
						double d19 = dimension.height - 15;
						double d = d19 / d13;
						int j1 = (int) Math.ceil(d11 * d) + i1;
						boolean flag = (int) Math.ceil(d12 * d) + 15 > dimension.height;
						if (flag)
							j1 += j;
						if (j1 > dimension.width)
							d = ((double) (dimension.height - 15) - (double) k) / d13;
						f = (float) d;
					} else {
						throw new IllegalArgumentException("Unknown fit type");
					}
				}
			if (f < PageView.kMinimumZoom)
				f = PageView.kMinimumZoom;
			if (f > PageView.kMaximumZoom)
				f = PageView.kMaximumZoom;
			return f;
		}

		VScale() {
		}
	}

	/**
	 * Clamps the raw index into 0 to count-1. A request of 7 with 5 pages gives 4, and any request
	 * with no pages gives -1.
	 */
	private class VCurrPage extends VInt {

		protected final int computeInt(Requester requester) throws Exception {
			int i = getNumPages(requester);
			int j = vInCurrPage.intValue(requester);
			if (j < 0)
				j = 0;
			if (j >= i)
				j = i - 1;
			return j;
		}

		VCurrPage() {
		}
	}

	private class VGalleySpecUserSpace extends VValue {

		/**
		 * Page-rect values are rebuilt when none exist or the page count changes while pages
		 * exist. Rows are ceil((pages+startColumn)/columns); 5 pages in TwoColumn give (5+1+1)/2 =
		 * 3. Each column's width is the widest page placed in it and each row's height the
		 * tallest, walking the cells from startColumn.
		 */
		protected void compute(Requester requester) throws Exception {
			numPages = getNumPages(requester);
			if (vPageRect == null || numPages > 0
					&& vPageRect.length != numPages) {
				vPageRect = new VPageRectUserSpace[numPages];
				for (int i = 0; i < numPages; i++)
					vPageRect[i] = new VPageRectUserSpace(i);

			}
			String s = vPageLayout.stringValue(requester);
			if (s.equals("SinglePage") || s.equals("OneColumn")
					|| numPages < 2)
				numColumns = 1;
			else
				numColumns = 2;
			if ((s.equals("TwoColumn") || s.equals("TwoColumnRight"))
					&& numPages > 2)
				startColumn = 1;
			else
				startColumn = 0;
			if (numPages == 0 || s.equals("SinglePage"))
				numRows = 1;
			else
				numRows = (numPages + startColumn + numColumns - 1)
						/ numColumns;
			columnWidth = MemUtil.allocDouble(numColumns);
			rowHeight = MemUtil.allocDouble(numRows);
			// Both arrays have at least one entry, because numColumns and numRows are each at
			// least 1.
			columnWidth[0] = rowHeight[0] = 0.0D;
			if (!s.equals("SinglePage")) {
				for (int i1 = columnWidth.length; --i1 >= 0;)
					columnWidth[i1] = 0.0D;

				for (int l = rowHeight.length; --l >= 0;)
					rowHeight[l] = 0.0D;

				int j = startColumn;
				int k = 0;
				for (int j1 = 0; j1 < numPages; j1++) {
					FloatRect floatrect = vPageRect[j1]
							.floatRectValue(requester);
					columnWidth[j] = Math.max(floatrect.width(),
							columnWidth[j]);
					rowHeight[k] = Math.max(floatrect.height(), rowHeight[k]);
					j++;
					if (j == numColumns) {
						j = 0;
						k++;
					}
				}

			} else {
				// In SinglePage only the current page sizes the single cell. With no pages the
				// index is -1 and the cell stays 0 by 0.
				int k1 = getTopLeftPage(requester);
				if (k1 >= 0) {
					FloatRect floatrect1 = vPageRect[k1]
							.floatRectValue(requester);
					columnWidth[0] = floatrect1.width();
					rowHeight[0] = floatrect1.height();
				}
			}
			totalWidth = 0.0D;
			for (int i2 = numColumns; --i2 >= 0;)
				totalWidth += columnWidth[i2];

			totalHeight = 0.0D;
			maxHeight = 0.0D;
			// maxHeight is the tallest single row, and VScale fits that row to the window height.
			for (int j2 = numRows; --j2 >= 0;) {
				totalHeight += rowHeight[j2];
				maxHeight = Math.max(rowHeight[j2], maxHeight);
			}

		}

		/**
		 * Each accessor calls handleRequest so the layout is recomputed first if its inputs
		 * changed, then returns the cached field.
		 */
		int numColumns(Requester requester) throws Exception {
			handleRequest(requester);
			return numColumns;
		}

		int startColumn(Requester requester) throws Exception {
			handleRequest(requester);
			return startColumn;
		}

		int numRows(Requester requester) throws Exception {
			handleRequest(requester);
			return numRows;
		}

		double NthRowHeight(int i, Requester requester) throws Exception {
			handleRequest(requester);
			return rowHeight[i];
		}

		double totalHeight(Requester requester) throws Exception {
			handleRequest(requester);
			return totalHeight;
		}

		double maxHeight(Requester requester) throws Exception {
			handleRequest(requester);
			return maxHeight;
		}

		double NthColumnWidth(int i, Requester requester) throws Exception {
			handleRequest(requester);
			return columnWidth[i];
		}

		double totalWidth(Requester requester) throws Exception {
			handleRequest(requester);
			return totalWidth;
		}

		private VPageRectUserSpace vPageRect[];
		private int numColumns;
		private int startColumn;
		private int numRows;
		private double columnWidth[];
		private double rowHeight[];
		private double totalWidth;
		private double maxHeight;
		private double totalHeight;
		private int numPages;

		private VGalleySpecUserSpace() {
			vPageRect = null;
		}

	}

	/**
	 * A page's size for layout: its crop box mapped through the page's default transform.
	 */
	private class VPageRectUserSpace extends VFloatRect {

		protected final FloatRect computeFloatRect(Requester requester)
				throws Exception {
			PDFReference pdfreference = getPageRef(pageNum, requester);
			FloatRect floatrect = VPageProps.getCropBox(pdfreference)
					.floatRectValue(requester);
			AffineTransform affinetransform = VPageProps.getDefaultTransform(
					pdfreference).affineTransformValue(requester);
			return floatrect.transformRect(affinetransform);
		}

		private int pageNum;

		VPageRectUserSpace(int i) {
			pageNum = i;
		}
	}

	/**
	 * Pixel layout of the grid at the current scale. columnStart and rowStart have count+1
	 * entries, and the last entry holds the total. A width or height is the difference of two
	 * adjacent starts, so valid indices run from 0 to count-1.
	 */
	private class VGalleySpecDeviceSpace extends VValue {

		int NthRowStart(int i, Requester requester) throws Exception {
			handleRequest(requester);
			return rowStart[i];
		}

		int NthRowHeight(int i, Requester requester) throws Exception {
			handleRequest(requester);
			return rowStart[i + 1] - rowStart[i];
		}

		int NthColumnStart(int i, Requester requester) throws Exception {
			handleRequest(requester);
			return columnStart[i];
		}

		int NthColumnWidth(int i, Requester requester) throws Exception {
			handleRequest(requester);
			return columnStart[i + 1] - columnStart[i];
		}

		int totalHeight(Requester requester) throws Exception {
			handleRequest(requester);
			return totalHeight;
		}

		int totalWidth(Requester requester) throws Exception {
			handleRequest(requester);
			return totalWidth;
		}

		protected final void compute(Requester requester) throws Exception {
			int i = getNumPages(requester);
			int j = vGalleySpecUserSpace.numColumns(requester);
			vGalleySpecUserSpace.startColumn(requester);
			int k = vGalleySpecUserSpace.numRows(requester);
			double d = vScale.floatValue(requester);
			columnStart = MemUtil.allocInt(j + 1);
			rowStart = MemUtil.allocInt(k + 1);
			// With no pages there is one column and one row, so both two-entry arrays are filled
			// with zeros.
			if (i == 0) {
				columnStart[0] = columnStart[1] = 0;
				rowStart[0] = rowStart[1] = 0;
				totalHeight = totalWidth = 0;
				return;
			}
			int l = 0;
			int j1 = 0;
			do {
				if (j1 >= j)
					break;
				columnStart[j1] = l;
				// Each column takes 5 pixels before the first column or 3 otherwise, then
				// ceil(width*scale)+4, then 3, or 5 after the last column. Two 612-wide columns at
				// scale 1 start at 0 and 624 and total 1248.
				l += j1 != 0 ? 3 : 5;
				l += (int) Math.ceil(vGalleySpecUserSpace
						.NthColumnWidth(j1, requester) * d)
						+ 4;
				l += j1 != j - 1 ? 3 : 5;
				j1++;
			} while (true);

			columnStart[j1] = totalWidth = l;
			int k1 = 0;
			int i1 = 0;
			for (; i1 < k; i1++) {
				rowStart[i1] = k1;
				k1 += i1 != 0 ? 3 : 5;
				k1 += (int) Math.ceil(vGalleySpecUserSpace
						.NthRowHeight(i1, requester) * d)
						+ 4;
				k1 += i1 != k - 1 ? 3 : 5;
			}

			rowStart[i1] = totalHeight = k1;
		}

		private int columnStart[];
		private int totalWidth;
		private int rowStart[];
		private int totalHeight;

		private VGalleySpecDeviceSpace() {
		}

	}

	/**
	 * Builds a fresh list on each recompute and lets every registered factory add ornaments for
	 * this view.
	 */
	private class VGalleyOrnaments extends VOrnamentList {

		protected final OrnamentList computeOrnamentList(Requester requester)
				throws Exception {
			OrnamentList ornamentlist = new OrnamentList();
			OrnamentFactory.invokeFactories(ornamentlist, PageView.this,
					requester);
			return ornamentlist;
		}

		VGalleyOrnaments() {
		}
	}

	class VVisiblePagesRectangle extends VRectangle {

		/**
		 * Finds the first and last columns and rows that overlap the aperture. The first is the
		 * last one starting at or before the aperture's left or top edge; the last is the last one
		 * starting before its right or bottom edge. With columns at 0 and 624, an aperture at
		 * x=700 of width 400 gives column 1 only. Each recompute also releases cached pages
		 * outside the range.
		 */
		protected final Rectangle computeRectangle(Requester requester)
				throws Exception {
			Rectangle rectangle = getAperture(requester);
			// An aperture of zero size in both directions shows no cells.
			if (rectangle.width < 1 && rectangle.height < 1)
				return new Rectangle(0, 0, 0, 0);
			int i = vGalleySpecUserSpace.numRows(requester);
			int j = vGalleySpecUserSpace.numColumns(requester);
			int l = 0;
			int i1 = 0;
			for (int l1 = 0; l1 < j; l1++) {
				int k1 = vGalleySpecDeviceSpace.NthColumnStart(l1, requester);
				if (k1 <= rectangle.x)
					l = l1;
				if (k1 >= rectangle.x + rectangle.width)
					break;
				i1 = l1;
			}

			int j1 = 0;
			int l2 = 0;
			for (int j2 = 0; j2 < i; j2++) {
				int i2 = vGalleySpecDeviceSpace.NthRowStart(j2, requester);
				if (i2 <= rectangle.y)
					j1 = j2;
				if (i2 >= rectangle.y + rectangle.height)
					break;
				l2 = j2;
			}

			if (l > i1 || j1 > l2)
				return new Rectangle(0, 0, 0, 0);
			Rectangle rectangle1 = new Rectangle(l, j1, i1 - l + 1, l2 - j1 + 1);
			releaseInvisiblePages(rectangle1, requester);
			return rectangle1;
		}

		VVisiblePagesRectangle() {
		}
	}

	/**
	 * VisiblePage objects for the visible cells, in row-major order. The page index is row*columns
	 * + column + top-left page, and cells whose index falls outside the document are skipped.
	 */
	private class VVisiblePages extends VValue {

		int numVisiblePages(Requester requester) throws Exception {
			handleRequest(requester);
			return visiblePages.size();
		}

		VisiblePage NthVisiblePage(int i, Requester requester) throws Exception {
			handleRequest(requester);
			return (VisiblePage) visiblePages.elementAt(i);
		}

		/**
		 * Searches from the end of the visible list and returns null when the page is not
		 * currently visible.
		 */
		VisiblePage forPage(int i, Requester requester) throws Exception {
			handleRequest(requester);
			int j = visiblePages.size();
			do {
				if (--j < 0)
					break;
				VisiblePage visiblepage = (VisiblePage) visiblePages
						.elementAt(j);
				if (visiblepage.pageNum == i)
					return visiblepage;
			} while (true);
			return null;
		}

		protected final void compute(Requester requester) throws Exception {
			Rectangle rectangle = getVisiblePagesRectangle(requester);
			int i = getTopLeftPage(requester);
			int j = vGalleySpecUserSpace.numColumns(requester);
			int k = getNumPages(requester);
			Vector vector = new Vector();
			for (int l = rectangle.y; l < rectangle.y + rectangle.height; l++) {
				for (int i1 = rectangle.x; i1 < rectangle.x + rectangle.width; i1++) {
					int k1 = l * j + i1 + i;
					if (k1 >= 0 && k1 < k) {
						getPageRef(k1, requester);
						VisiblePage visiblepage = getVisiblePage(k1);
						if (visiblepage != null)
							vector.addElement(visiblepage);
					}
				}

			}

			visiblePages = vector;
		}

		private Vector visiblePages;

		private VVisiblePages() {
			visiblePages = null;
		}
	}

	/**
	 * A settable value whose only writes are changes registered on a transaction. Apply and repeal
	 * swap the stored ornament, and computing just returns it. It starts as null with the
	 * no-argument constructor.
	 */
	private class VHoveredOverOrnament extends VOrnament {
		public final void setOrnamentValue(Transaction transaction,
				Ornament ornament) throws WriteLockException {
			transaction.registerChange(new VHoveredOverOrnamentChange(
					ornament, this));
		}

		public Ornament computeOrnament(Requester requester) {
			return value;
		}

		public Ornament ornamentValue(Requester requester) throws Exception {
			handleRequest(requester);
			return value;
		}

		private Ornament value;

		public VHoveredOverOrnament() {
		}

		public VHoveredOverOrnament(Ornament ornament) {
			value = ornament;
			initializeSettable();
		}

		class VHoveredOverOrnamentChange extends VChange {
			public void apply() {
				value = newValue;
			}

			public void repeal() {
				value = oldValue;
			}

			public boolean isNoOp() {
				return newValue == oldValue;
			}

			/**
			 * The merged change keeps this change's new value and the other change's old value, so
			 * the two sets collapse into one.
			 */
			public VChange mergeChange(VChange vchange) {
				VHoveredOverOrnamentChange vhoveredornamentchange1 = VHoveredOverOrnament.this.new VHoveredOverOrnamentChange(
						newValue, VHoveredOverOrnament.this);
				vhoveredornamentchange1.oldValue = ((VHoveredOverOrnamentChange) vchange).oldValue;
				return vhoveredornamentchange1;
			}

			private Ornament newValue;
			private Ornament oldValue;

			VHoveredOverOrnamentChange(Ornament ornament,
					VHoveredOverOrnament vhoveredornament) {
				super(vhoveredornament);
				// The old value is captured when the change is created, before apply runs.
				oldValue = vhoveredornament.value;
				newValue = ornament;
			}
		}

	}

	private class VPageViewCursor extends VCursor {

		protected final Cursor computeCursor(Requester requester)
				throws Exception {
			return getAcroViewContext().getVTool().toolValue(requester)
					.getCursor(PageView.this, requester);
		}

		VPageViewCursor() {
		}
	}

	/**
	 * Reads the device-space total width when horizontal is true and the total height otherwise.
	 * These two values size the scroller.
	 */
	private class VGalleySize extends VInt {

		protected int computeInt(Requester requester) throws Exception {
			if (horizontal)
				return vGalleySpecDeviceSpace.totalWidth(requester);
			else
				return vGalleySpecDeviceSpace.totalHeight(requester);
		}

		private boolean horizontal;

		VGalleySize(boolean flag) {
			horizontal = flag;
		}
	}

}
