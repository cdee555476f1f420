/*
 * Draws a note-style annotation on a page, highlights it while it is pressed, and on a click
 * toggles a small window showing the annotation's Contents with its T entry as the title. The
 * constructor records once whether the dictionary has AP and Popup entries, and these two flags
 * decide the painting, the flag lookup and the bounds used everywhere else. Mouse press, drag and
 * release drive the shared vHilite value that the painting reads. A release inside the bounds
 * calls perform, which builds the NotesFrame on first use and then only toggles its visibility.
 * isInvisible and finalize dispose of the frame so that the next click rebuilds it.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.MemByteArray;
import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.pdf.AppearancePainting;
import com.adobe.acrobat.pdf.VAnnotBoundingBox;
import com.adobe.acrobat.pdf.VPDFColorValue;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFDirectObj;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.PDFUnfilteredStreamFactory;
import com.adobe.acrobat.sidecar.AffineException;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.awt.VRectangle;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VString;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * AnnotView for note-like annotations (Text and the markup types registered
 * by NotesAnnotViewFactory).
 * <P>
 * A click on the annotation toggles a NotesFrame that shows the annotation's
 * Contents with its T entry as title.  If the annotation has a Popup, the
 * frame is placed at the Popup's Rect; otherwise at the annotation's bounding box.
 * <P>
 * Annotations without an appearance stream are drawn with a default note icon.
 */
class NotesAnnotView extends AnnotView implements MouseTransactionClient {

	// Keys for dicts:
	private static final String Popup_K = "Popup";
	private static final String A_K = "A";
	private static final String Dest_K = "Dest";
	private static final String C_K = "C";

	/**
	 * Recomputed whenever vHilite changes, so the highlight state is passed on as the press flag
	 * and the pressed look follows the mouse.
	 */
	class VNotesAnnotPainting extends VPainting {
		public Painting computePainting(Requester p) throws Exception {
			boolean isPress = vHilite.booleanValue(p);
			return createPainting(p,isPress);
		}
	}
	/**
	 * Routes through this class's annotBoundsDeviceSpace, so an annotation without a popup gets
	 * bounds the size of the icon.
	 */
	class VNotesAnnotDeviceRect extends VRectangle {
		protected final Rectangle computeRectangle(Requester p) throws Exception {
			return NotesAnnotView.this.annotBoundsDeviceSpace(p);
		}
	}
	/**
	 * The status text is the note's T entry, or an empty string when the key is absent.
	 */
	class VNotesAnnotStatusString extends VString {
		protected final String computeString(Requester p) throws Exception{
			PDFDict annot = NotesAnnotView.this.annotRef.dictValue(p);
			String t_key = "T"; // title of the note
			if (!annot.hasKey(t_key)) return "";
			return annot.get(t_key).stringValue(p);
		}
	}

	/**
	 * Shared by the painting and all mouse handlers; true only while the button is held with the
	 * pointer inside the bounds.
	 */
	VBoolean vHilite = new VBoolean(false);
	private VString statusVString;
	/**
	 * Read from the dictionary once in the constructor; later changes to AP or Popup are not seen.
	 */
	boolean hasAppearances,hasPopup;
	/**
	 * Created lazily by perform and reset to null on disposal, so the next click builds a fresh
	 * frame.
	 */
	private NotesFrame f;
	/**
	 * Assigned at the start of each perform; toScreenSpace reads it, so it must be set before the
	 * frame bounds are computed.
	 */
	private Frame parentFrame;


	NotesAnnotView(VisiblePage vp, String annotType_, PDFReference annotRef_, Requester p) throws Exception {
		super(vp,annotType_,annotRef_,p);
		PDFDict annotDict = annotRef_.dictValue(p);
		hasAppearances = annotDict.hasKey("AP");
		hasPopup = annotDict.hasKey(Popup_K);
	}

	@Override
	public Cursor getCursor(Requester p) throws Exception {
		return Cursor.getDefaultCursor();
	}

	@Override
	public VString getStatusVString() {
		// Created on first request; every later call returns the same instance.
		if (statusVString == null) statusVString = new VNotesAnnotStatusString();
		return statusVString;
	}

	@Override
	public VPainting getVPainting() {
		if (vPainting == null) vPainting = new VNotesAnnotPainting();
		return vPainting;
	}

	@Override
	protected Painting createAppearancePainting(Requester p,String appearanceName) throws Exception {
		if (hasAppearances)
			return super.createAppearancePainting(p, appearanceName);
		else
			return defaultNoteAppearance(p);
	}

	/**
	 * The NotesAnnotView could be created with NO appearance stream.
	 * In that case, the flags 0x08 and 0x10 are taken as set.
	 */
	@Override
	protected boolean getFlag(int flag, Requester p) throws Exception {
		// Without an appearance, any query that includes bit 0x08 or 0x10 is true: getFlag(0x08)
		// and getFlag(0x0A) return true, while getFlag(0x02) returns false.
		if (hasAppearances)
			return super.getFlag(flag, p);
		else
			return (flag & 0x18) != 0;
	}

	/**
	 * Color of the note (the C entry, yellow if absent); used for the frame title
	 * and the default appearance.
	 */
	protected Color highlightColor(Requester p) throws Exception {
		Color retval = null;
		PDFDict annotDict = annotRef.dictValue(p);
		if (annotDict.hasKey(C_K) ) {
			// The C entry is resolved through its reference to a VPDFColorValue and then converted
			// to an RGB AWT color.
			PDFReference ndash = annotDict.get(C_K).pdfReferenceValue(p);
			VPDFColorValue vpdfcv = (VPDFColorValue) VPDFColorValue.getVPDFColorValue(ndash);
			retval = vpdfcv.colorValue(p).getRGBColor();
		}
		else
			retval = Color.yellow;
		return retval;
	}

	@Override
	public VRectangle getVBounds() {
		if (vBounds == null) vBounds = new VNotesAnnotDeviceRect();
		return vBounds;
	}

	/**
	 * Without a popup, the user space bounds are derived from the default-sized
	 * device space bounds.
	 */
	@Override
	protected FloatRect annotBoundsUserSpace(Requester p) throws Exception {
		FloatRect retval;
		if (hasPopup)
			retval = super.annotBoundsUserSpace(p);
		else {
			// Maps the icon-sized device rectangle back through the inverse annotation transform,
			// so user bounds match what is drawn.
			AffineTransform annotTransform = annotTransform(p);
			AffineTransform inverseMouseTransform = annotTransform.getInverse();
			Rectangle rd = annotBoundsDeviceSpace(p);
			retval = new FloatRect(rd).transformRect(inverseMouseTransform);
		}
		return retval;
	}

	/**
	 * Without a popup, the device space bounds get the size of the default note icon.
	 */
	@Override
	protected Rectangle annotBoundsDeviceSpace(Requester p) throws Exception {
		// Keeps the origin from the superclass and replaces only the size: without a popup the
		// result is always 21 by 25, the 20 by 24 icon plus one.
		Rectangle retval = super.annotBoundsDeviceSpace(p);
		if (!hasPopup) {
			retval.width = defaultTextRect.width +1;
			retval.height = defaultTextRect.height +1;
		}
		return retval;
	}

	@Override
	public void mousePressed(Transaction t, MouseEvent e) throws Exception {
		// A press always highlights, because the transaction was claimed only after the hit test.
		vHilite.setBooleanValue(t,true);
	}

	@Override
	public void mouseDragged(Transaction t, Point screenPoint) throws Exception{
		Rectangle rect = getVBounds().rectangleValue(t);
		// During a drag the highlight follows whether the pointer is still inside; notifyStrobes
		// pushes the change so the painting updates.
		vHilite.setBooleanValue(t,rect.contains(screenPoint));
		t.notifyStrobes();
	}

	@Override
	public boolean sizeInUserSpace(Requester p) throws Exception {
		return false;
	}

	@Override
	public void mouseReleased(Transaction t, Point screenPoint) throws Exception{
		// The highlight is cleared first, and the note toggles only when the release lands inside
		// the bounds.
		vHilite.setBooleanValue(t,false);
		Rectangle rect = getVBounds().rectangleValue(t);
		if (rect.contains(screenPoint)) {
			AffineTransform vGalleyTransform = vp.vGalleyTransform.affineTransformValue(t);
			// With no galley transform there is no way to map the point, so the note is toggled
			// without one.
			if (vGalleyTransform == null)
				perform(t);
			else try {
				AffineTransform galleyTransform = vGalleyTransform.getInverse();
				VAnnotBoundingBox v = (VAnnotBoundingBox) VAnnotBoundingBox.getVAnnotBoundingBox(annotRef);
				FloatRect bbox = v.floatRectValue(t);
				// point relative to the top-left corner of the annotation's bounding box
				FloatPoint userPoint = new FloatPoint(screenPoint).deltaTransform(galleyTransform);
				userPoint.x -= bbox.getxMin();
				userPoint.y = bbox.getyMax() - userPoint.y;
				perform(t,userPoint);
			}
			catch (AffineException ex) {
				// A non-invertible transform falls back to toggling without a point.
				perform(t);
			}
		}
	}

	@Override
	public MouseTransactionClient wantsMouseTransactionControl(Transaction t, MouseEvent e) {
		// Always claims the mouse transaction, so every press on this view reaches the handlers
		// above.
		return this;
	}

	@Override
	public boolean mouseHover(Requester p, Point screenPoint) throws Exception {
		return true;
	}

	@Override
	public void mouseAborted(Transaction t) throws Exception {
		vHilite.setBooleanValue(t,false);
	}

	private void perform(Transaction t) throws Exception {
		perform(t, null);
	}

	private void perform(Transaction t, FloatPoint userPoint) throws Exception {
		PDFDict annotDict = annotRef.dictValue(t);
		// Looked up again on each click, because the display component may sit in a different
		// frame than before.
		parentFrame = PEUtil.getFrame(vp.pv.getDisplayComponent());
		// create the frame of our very simple text display box
		if (f == null) {
			f = new NotesFrame(PEUtil.getFrame(vp.pv.getDisplayComponent()));
			f.setTitleColor(highlightColor(t));
			FloatRect popBBox = null;
			// set the location of the mini-frame
			if (hasPopup) {
				PDFDict popUpDict = annotDict.get(Popup_K).dictValue(t);
				PDFArray rectArray = popUpDict.get("Rect").arrayValue(t);
				// Each Rect number is truncated to an int, so 10.7 becomes 10, before the corners
				// form a FloatRect.
				int x0 = (int)rectArray.get(0).floatValue(t);
				int y0 = (int)rectArray.get(1).floatValue(t);
				int x1 = (int)rectArray.get(2).floatValue(t);
				int y1 = (int)rectArray.get(3).floatValue(t);
				popBBox = new FloatRect(x0,y0,x1,y1).upright();
			}
			else
				popBBox = VAnnotBoundingBox.getVAnnotBoundingBox(annotRef).floatRectValue(t);
			Rectangle frameRect = toScreenSpace(t,popBBox);
			f.setBounds(frameRect);

			// The listener captures the transaction of the click that created the frame and, on
			// close, clears the highlight through it.
			f.addWindowListener(
				new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						try {
							vHilite.setBooleanValue(t,false);
							t.notifyStrobes();
						}
						catch (Exception ex) { }
					}
				}
			);

			String contents;
			if (annotDict.hasKey("Contents"))
				contents = annotDict.get("Contents").stringValue(t); // Contents key
			else
				contents = "";
			String name;
			if (annotDict.hasKey("T"))
				name = annotDict.get("T").stringValue(t);
			else
				name = "";
			f.setTitle(name); // T key
			f.setContent(contents);
		}
		// Each click flips visibility, and setPopupWindow is given the frame when it opens and
		// null when it closes.
		if (f.isVisible()) { // a click closes the window
			f.setVisible(false);
			setPopupWindow(null);
		}
		else { // a click opens the window
			f.setVisible(true);
			setPopupWindow(f);
		}
	}

	@Override
	public synchronized void isInvisible(Requester r) {
		// Disposing the frame and clearing the field makes the next click on a visible page
		// rebuild it.
		if (f != null) {
			f.dispose();
			f = null;
		}
	}

	private Rectangle toScreenSpace(Transaction t,FloatRect paintRect) throws Exception {
		// The galley transform gives coordinates relative to the parent frame, and adding the
		// frame's screen location turns them into screen coordinates for setBounds.
		Rectangle rect = paintRect.transformRect(vp.vGalleyTransform.affineTransformValue(t)).toRect();
		Point polloLoco = parentFrame.getLocationOnScreen();
		rect.x += polloLoco.x;
		rect.y += polloLoco.y;
		return rect;
	}

	/**
	 * The fill colour operands are inserted between this part and the next one to form the
	 * complete content stream.
	 */
	private static final String defaultTextAppearance1 = "q 0.5 g 0.75 G 0 i 4 M 2.0938 18.2158 m 2.0938 0.5 l 12.0962 0.5 l 17.1577 5.5615 l 17.1577 18.2158 l 2.0938 18.2158 l h B ";
	private static final String defaultTextAppearance2 = " rg 0 G 0.5 19.8096 m 0.5 2.0938 l 10.5024 2.0938 l 15.564 7.1553 l 15.564 19.8096 l 0.5 19.8096 l h B 10.46 2.1338 m 10.46 7.167 l 15.5225 7.208 l S 4.0537 15.9824 m 12.0537 15.9824 l S 4.0537 12.9824 m 12.0537 12.9824 l S 4.0537 9.9824 m 8.9912 9.9824 l S Q";

	// Bounds of the default note icon drawn by the content stream above
	private static final Rectangle defaultTextRect = new Rectangle(0,0,20,24);

	/**
	 * Make an appearance whence this one doesn't already have one.
	*/
	private Painting defaultNoteAppearance(Requester p) throws Exception {
		ByteArray byteArray;
		int byteArrayLength;
		PDFUnfilteredStreamFactory streamFactory;
		PDFDict resourcesDict;
		PDFDirectObj streamResources;
		String hexString;
		String content;
		String[] resourceKeys;
		PDFObj[] resourceVals;
		ContentArray contentArray;

		Painting retval = null;
		FloatRect bboxUser = null;
		AffineTransform annotTransform = null;
		FloatRect appBBox = null;
		AffineTransform appMatrix = null;

		// Each channel becomes a value from 0 to 1 separated by spaces: yellow (255, 255, 0) gives
		// "1.0 1.0 0.0", which precedes the rg operator.
		Color contrastColor = highlightColor(p);
		// fill color as "r g b" operands in the range 0..1
		hexString = String.valueOf((double)contrastColor.getRed()/(double)0xFF) +" ";
		hexString += String.valueOf((double)contrastColor.getGreen()/(double)0xFF) +" ";
		hexString += String.valueOf((double)contrastColor.getBlue()/(double)0xFF);
		content = defaultTextAppearance1+hexString+defaultTextAppearance2;

		byteArray = new MemByteArray(Util.rawBytesFromString(content));
		byteArrayLength = byteArray.getLength();
		// The stream covers the whole byte array, from offset 0 to its length.
		streamFactory = new PDFUnfilteredStreamFactory(byteArray, 0, byteArrayLength, true);

		// The resource dictionary is empty because the stream only names path and colour
		// operators, not fonts or images.
		resourceKeys = new String[0];
		resourceVals = new PDFObj[0];
		resourcesDict = new PDFDict(resourceKeys,resourceVals);
		streamResources = new PDFDirectObj(null,resourcesDict);

		contentArray = new ContentArray(streamResources,streamFactory,null);
		// The target box comes from annotBoundsUserSpace, which without a popup is derived from
		// the icon-sized device bounds.
		bboxUser = annotBoundsUserSpace(p);
		// The appearance box is the fixed 20 by 24 icon rectangle with an identity matrix, so the
		// stream's coordinates are used as they are.
		appBBox = new FloatRect(defaultTextRect);
		annotTransform = annotTransform(p);
		appMatrix = AffineTransform.getIdentityMatrix();
		retval = new AppearancePainting(annotTransform, bboxUser, contentArray, appMatrix,appBBox,p);

		return retval;
	}

	@Override
	public synchronized void finalize() throws Exception { // an Object method
		// Same cleanup as isInvisible, so a frame still open when the view is collected is
		// disposed.
		if (f != null) {
			f.dispose();
			f = null;
		}
	}
}
