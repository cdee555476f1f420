/*
 * Makes a PDF link annotation clickable on the page. It shows a hand cursor, highlights while a
 * press stays over it, and on a release inside its bounds runs either the annotation's Dest entry
 * or its A action. The status text and the painting are value objects built once on demand, and
 * both read the annotation dictionary through annotRef. The painting also reads vHilite, which the
 * mouse callbacks set inside the current transaction. A release or an abort clears the highlight
 * before doing anything else.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.VAnnotBoundingBox;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AffineException;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VString;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Dictionary;

class LinkAnnotView extends AnnotView implements MouseTransactionClient {
	private static final String A_K							= "A";
	private static final String Dest_K						= "Dest";

	private static final String GoTo_K						= "GoTo";

	/**
	 * Cached status text; getStatusVString throws it away and builds a new one when it yields null
	 * or fails to evaluate.
	 */
	private VString statusVString;
	private VPainting vPainting = null;
	/**
	 * Highlight flag read by the painting; it is set by a press and kept only while a drag stays
	 * inside the bounds.
	 */
	VBoolean vHilite = new VBoolean( false );

	LinkAnnotView( VisiblePage _vp, String _viewName, PDFReference _annotRef, Requester requester ) throws Exception {
		super( _vp, _viewName, _annotRef, requester );
	}

	public Cursor getCursor(Requester requester) throws Exception {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	public VString getStatusVString() {
	    // The cached object is reused only while it still yields a non-null string with a null
	    // requester. A null result or any exception clears it, so the return below builds a fresh
	    // VLinkAnnotStatusString.
	    if ( statusVString != null ) {
            try {
                if (statusVString.stringValue( null ) == null) {
                    statusVString = null;
                }
            }
            catch (Exception e) {
                statusVString = null;
            }
	    }
	    
        return statusVString == null ? (statusVString = new VLinkAnnotStatusString()) : statusVString;
	}
	
	/**
	 * Status text comes from the annotation dictionary. Dest wins over A when both keys are
	 * present, and a dictionary with neither key gives the empty string.
	 */
	class VLinkAnnotStatusString extends VString {
	    protected final String computeString(Requester requester) throws Exception {
	        PDFDict annotDict = annotRef.dictValue(requester);
            // The parameters are built before the key checks, so they are also computed on the
            // Dest and empty paths, which ignore them.
            Dictionary params = createActionParamsDictionary( requester );
            if (annotDict.hasKey(Dest_K)) {
	            return GoToActionHandler.getStatusText(GoTo_K, annotDict.get(Dest_K), vp.pageNum, pv.getAcroViewContext(), requester);
            }
            else
	        if (annotDict.hasKey(A_K)) {
                    return ActionHandler.getStatusText(annotDict.get(A_K).pdfReferenceValue(requester), params, requester);
	        }
	        else {
	            return "";
	       }
	    }
	}

	public VPainting getVPainting() {
		if (vPainting == null)
			vPainting = new VLinkAnnotPainting();

		return vPainting;
	}

	class VLinkAnnotPainting extends VPainting {
		public Painting computePainting( Requester requester ) throws Exception {
			// The highlight state is read on every computation and passed to createPainting, so
			// the painting reflects the current flag.
			boolean bHilite = vHilite.booleanValue( requester );
			return createPainting( requester, bHilite );
		}
	}

	public void mousePressed(Transaction transaction, MouseEvent e) throws Exception {
		vHilite.setBooleanValue( transaction, true );
	}

	public void mouseDragged(Transaction transaction, Point curPoint) throws Exception {
		Rectangle bounds = getVBounds().rectangleValue( transaction );
		// The highlight follows the pointer: dragging out of the bounds turns it off, and dragging
		// back in turns it on again.
		vHilite.setBooleanValue( transaction, bounds.contains( curPoint ) );
		transaction.notifyStrobes();
	}

	public void mouseReleased(Transaction transaction, Point curPoint) throws Exception {
		// The highlight is cleared first, so it goes off whether or not the release lands on the
		// link.
		vHilite.setBooleanValue( transaction, false );
		Rectangle bounds = getVBounds().rectangleValue( transaction );

		// A release outside the bounds cancels the click without running any action.
		if (bounds.contains( curPoint )) {
			AffineTransform visPageTransform = vp.vGalleyTransform.affineTransformValue( transaction );
			// Without a galley transform the pointer cannot be mapped into the annotation, so the
			// action runs without a MouseLocation.
			if (visPageTransform == null) {
				perform( transaction );
			}
			else {
				try {
					AffineTransform invTr = visPageTransform.getInverse();

					FloatRect annotBB = VAnnotBoundingBox.getVAnnotBoundingBox( annotRef ).floatRectValue( transaction );
					// The full inverse is applied. The point is then made
					// relative to the box's left edge and measured downward from its top. For
					// example, with xMin 100 and yMax 500, a mapped point (130, 420) becomes (30,
					// 80).
					FloatPoint curPointInAnnot = new FloatPoint( curPoint );
					invTr.transformPoint( curPointInAnnot );
					curPointInAnnot.x -= annotBB.getxMin();
					curPointInAnnot.y = annotBB.getyMax() - curPointInAnnot.y;

					perform( transaction, curPointInAnnot );
				}
				catch ( AffineException affineException ) {
					perform( transaction );
				}
			}
		}
	}

	public void mouseAborted(Transaction transaction) throws Exception {
		vHilite.setBooleanValue( transaction, false );
	}

	/**
	 * Dest takes precedence over A, and a dictionary with neither key does nothing. Unlike the
	 * overload below, this one calls goToDest without the page number.
	 */
	private void perform(Transaction transaction) throws Exception {
		PDFDict annotDict = annotRef.dictValue( transaction );
		if (annotDict.hasKey( Dest_K )) {
			GoToActionHandler.goToDest( transaction, annotDict.get( Dest_K ), pv.getAcroViewContext() );
		}
		else if (annotDict.hasKey( A_K )) {
		    Dictionary params = createActionParamsDictionary( transaction );
            ActionHandler.performAction(transaction, annotDict.get( A_K ).pdfReferenceValue( transaction ), params);
		}
	}

	/**
	 * Same dispatch as above, but the Dest path also passes the visible page number and the A path
	 * adds a MouseLocation entry to the parameters.
	 */
	private void perform(Transaction transaction, FloatPoint mousePt) throws Exception {
		PDFDict annotDict = annotRef.dictValue( transaction );
		if (annotDict.hasKey( Dest_K )) {
			GoToActionHandler.goToDest( transaction, annotDict.get( Dest_K ), vp.pageNum, pv.getAcroViewContext() );
		}
		else if (annotDict.hasKey( A_K )) {
			Dictionary params = createActionParamsDictionary( transaction );
			// Coordinates are rounded to the nearest integer; for example, (30.4, 79.6) becomes
			// Point(30, 80).
			params.put( "MouseLocation", new Point( (int)Math.round( mousePt.x ), (int)Math.round( mousePt.y ) ) );
			ActionHandler.performAction(transaction, annotDict.get( A_K ).pdfReferenceValue( transaction ), params);
		}
	}

	public boolean mouseHover(Requester requester, Point curPoint) throws Exception {
		return true;
	}
	
	/**
	 * Claims every mouse event by returning itself as the client that handles the press, drag,
	 * release and abort callbacks.
	 */
	public MouseTransactionClient wantsMouseTransactionControl(Transaction transaction, MouseEvent e) {
		return this;
	}
}
