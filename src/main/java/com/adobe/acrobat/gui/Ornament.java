package com.adobe.acrobat.gui;

import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.awt.VRectangle;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.vtypes.VString;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

/** An <code>Ornament</code> is state associated with some part of the document which is made
 *  visible to the end-user.
 */

public abstract class Ornament {

    /**
     * A non-null value is what hasPopupWindow reports as having a popup.
     */
    protected Window popupWindow = null;

    private VRectangle vBounds;

    /**
	    Control drawing of the Ornament on the visible page.
	 */
    public abstract VPainting getVPainting();

    protected PageView pv;

    /**
	    Construct a <code>Ornament</code>.
	 */
    protected Ornament(PageView pv) {
        this.pv = pv;
    }

    /**
	    Answer with the bounds of the Ornament on the page.
	 */
    public VRectangle getVBounds() {
        // Created on first use. The bounds are those of the current painting, or null when there
        // is none.
        if (vBounds == null)
            vBounds = new VOrnamentRectangle();
        return vBounds;
    }

    /**
	    Determines whether the ornament would like to handle the given <code>MouseEvent</code>.
	    Answers <code>null</code> by default.
	 */
    public MouseTransactionClient wantsMouseTransactionControl(Transaction transaction,
                                                               MouseEvent e) throws Exception {
        // Subclasses return a client to take over the mouse transaction; null declines.
        return null;
    }

    /**
	    Sent when the mouse has not moved for a reasonable amount of time.
	    @param trans the requester
	    @param mouseLoc the location of the mouse
	    @return true if the method handled the mouse hover, false otherwise.
	 */
    public boolean mouseHover(Requester trans, Point mouseLoc) throws Exception {
        return false;
    }

    public boolean hasPopupWindow() {
        return popupWindow != null;
    }

    public void setPopupWindow(Window window) {
        popupWindow = window;
    }

    public Window getPopupWindow() {
        return popupWindow;
    }

    /**
	    Asks the ornament what it wants the cursor to be at this time.
	    @param trans the requester
	    @return null if the object wants default cursor, otherwise this contains the cursor it wants.
	 */
    public Cursor getCursor(Requester trans) throws Exception {
        return null;
    }

    /**
	    Does nothing by default.
	    @param trans the requester
	 */
    public void isInvisible(Requester trans) {
        // default behavior does nothing
    }

    /**
	    Answer with the status text of this <code>Ornament</code>, or <code>null</code>.
	 */
    public VString getStatusVString() {
        return null;
    }

    class VOrnamentRectangle extends VRectangle {

        /**
         * Yields null when the ornament has nothing to paint.
         */
        protected final Rectangle computeRectangle(Requester transaction) throws Exception {
            Painting painting = getVPainting().paintingValue(transaction);
            if (painting == null)
                return null;
            else
                return painting.getBounds();
        }
    }

}
