/*
 * Hosts the page view's painting canvas with the scrollbars of a shared ScrollerLogic, and turns
 * AWT component and mouse events into transactions on the page view. A resize sends the panel's
 * insets and size to the ScrollerLogic through a synchronizer. Entering and leaving the canvas
 * gives the status-text provider role to the page view or takes it back, and moves update the
 * hover position. A press opens a MouseTransaction, of which at most one exists at a time under
 * this object's monitor, and asks the page view for a client. Drags feed that client, and a
 * release finishes the transaction, while a failure aborts it. Mouse points are shifted by the
 * scroll position first, so the page view and clients get galley coordinates.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.awt.ScrollerLogic;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.awt.VCursorObserver;
import com.adobe.pe.awt.VPaintingCanvas;
import com.adobe.pe.awt.VScrollbar;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.painting.VPainting;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public
class GalleyScroller extends BasicPanel
    implements StrobeContainer, ComponentListener, MouseListener,
	       MouseMotionListener, TransactionExecutionContext
{
    int H;
    int W;

    ScrollerLogic logic;
    VPaintingCanvas galleyView;
    VCursorObserver vCursorObserver;

    VScrollbar hbar, vbar;

    PageView pv;
    VSynchronizer vGalleySynchronizer = new VSynchronizer();
    boolean listeningToMotion = false;
    
    VSynchronizer vMouseEntrySynchronizer = new VSynchronizer();
    
    /**
     * The following inner classes define transactors
     * that bring the documentView into synchronization
     * with the scrollerLogic.
     */
    class ResizeTransactor extends Transactor {
	/**
	 * Reads the insets and size when the transaction runs rather than when the event arrived, so
	 * the ScrollerLogic gets the panel's current geometry.
	 */
	protected final void buildChanges(Transaction tr) throws Exception {
	    logic.vScrollPaneInsets.setInsetsValue(tr, getInsets());
	    logic.vScrollPaneSize.setDimensionValue(tr, getSize());
	}
    }
    
    /**
     * Standard constructor
     */
    public
	GalleyScroller(PageView pageView)
	throws Exception
    {
	super(pageView.getAcroViewContext());
	setLayout(new BorderLayout());
	pv = pageView;
	
	// The ScrollerLogic is shared with the page view, and the two scrollbars added below belong to
	// it.
	logic = pageView.getScrollerLogic();

    	VPainting vPainting = pageView.getVPainting();
	
	pageView.setDisplayComponent(
                galleyView = new VPaintingCanvas(vPainting));
        vCursorObserver = new VCursorObserver(galleyView, pageView.getVCursor());
        
	hbar = logic.vHscrollbar;
	vbar = logic.vVscrollbar;
	
	add(galleyView, "Center");		
	add(hbar,	"South");
	add(vbar,	"East");
	
	addComponentListener(this);
	// Only the press and click listener is added here; the motion listener is added and removed as
	// the mouse enters and leaves.
	galleyView.addMouseListener(this);
	
	validate();
    }

    /************ implementation of ComponentListener ********* this
     needs to handle when the document pane is resized...*/
    public void componentResized(ComponentEvent e) {
	if (e.getSource() == this) {
	    invalidate();
	    ResizeTransactor transactor = new ResizeTransactor();
	    // Each resize hands the synchronizer a new transactor, with no context.
	    vGalleySynchronizer.setTransactor(null, transactor);
	}
    }
    public void componentShown(ComponentEvent e) { }
    public void componentMoved(ComponentEvent e) { }
    public void componentHidden(ComponentEvent e) { }



	/************* implementation of StrobeContainer ***********/
	public void setStrobeActive(Transaction tr, boolean isActive) {
		super.setStrobeActive(tr, isActive);
		vCursorObserver.setStrobeActive(tr, isActive);
	}

    public void mousePressed(MouseEvent evt) 
    {
	// Popup triggers go to BasicPanel's handling and open no mouse transaction.
	if (BasicPanel.isPopupEvent(evt))
	{
	    super.mousePressed(evt);
	}
	else
	{
	    evt.consume();
            MouseTransaction tr = new MouseTransaction();
            try {
                // This finishes any earlier mouse transaction first; if it or the scroll lookup
                // fails, the new transaction is aborted and the press is not dispatched.
                setCurrentMouseTransaction(tr);
                Point origin = pv.getScrollPosition(tr);
                // Converts to galley coordinates: a press at (10, 20) with scroll position (100,
                // 300) becomes (110, 320).
                evt.translatePoint(origin.x, origin.y);
            } 
            catch (Throwable t) {
                setNoCurrentMouseTransaction(t);
                return;
            }
	    dispatchMousePressed(evt);
	}
	super.requestFocus();
    }
    
    public void mouseReleased(MouseEvent evt) {
	super.mouseReleased(evt);
        Transaction tr = mouseTransaction;
        // A release with no open transaction, as after a popup press or an abort, is ignored.
        if (tr == null)
            return;
        try {
            Point origin = pv.getScrollPosition(tr);
            evt.translatePoint(origin.x, origin.y);
        } 
        catch (Throwable t) {
            setNoCurrentMouseTransaction(t);
        }
        dispatchMouseReleased(evt);
    }
    
    public void mouseClicked(MouseEvent evt) {
	super.mouseClicked(evt);
    }
        
    public void mouseEntered(MouseEvent evt) {
        evt.consume();
	// Start listening for mouse move events...

	if (listeningToMotion == false)
	{
	    galleyView.addMouseMotionListener(this);
	    listeningToMotion = true;
	}

        // false asks the transactor to make the page view the status-text provider; mouseExited
        // passes true to retire it.
        StatusTextTransactor transactor = new StatusTextTransactor(false);
	pv.mouseSynchronizer.setTransactor(pv.getAcroViewContext(),
					   transactor);
    }   

    public void mouseExited(MouseEvent evt) {
        evt.consume();
	// Stop listening for mouse move events...
	if (listeningToMotion == true)
	{
	    galleyView.removeMouseMotionListener(this);
	    listeningToMotion = false;
	}

        StatusTextTransactor transactor = new StatusTextTransactor(true);

	pv.mouseSynchronizer.setTransactor(pv.getAcroViewContext(),
					   transactor);
    }   

    class StatusTextTransactor extends Transactor {
	boolean retiring;
	StatusTextTransactor(boolean retire) {
	    retiring = retire;
	}
	protected final void buildChanges(Transaction tr) throws Exception {
	    PageView pv = GalleyScroller.this.pv;
	    AcroViewContext context = pv.getAcroViewContext();
	    if (retiring)
		context.retireStatusTextProvider(tr, pv);
	    else
		context.setStatusTextProvider(tr, pv);
	}
    }

    /**
     * implementation of mouse motion listener
     * interface. This is used to display the
     * position in the view's status line.
     */
    public void mouseMoved(MouseEvent evt) {
        evt.consume();
    	// The point is translated inside the transaction, using the scroll position current when
    	// it runs.
    	Transactor transactor = new Transactor() {
    		protected final void buildChanges(final Transaction tr) throws Exception {
		    Point origin = pv.getScrollPosition(tr);
		    evt.translatePoint(origin.x, origin.y);
    		    pv.setMouseHoverPosition(tr, evt.getPoint());
    		}
    	};
    	pv.mouseSynchronizer.setTransactor(null, transactor);
    }
    
    public void mouseDragged(MouseEvent evt) {
        try {
            // Drags outside a mouse transaction are ignored, and when the page view gave no client
            // the event is only consumed.
            Transaction tr = mouseTransaction;
            if (tr == null)
                return;
            evt.consume();
            if (mouseClient != null) {
                Point origin = pv.getScrollPosition(tr);
                evt.translatePoint(origin.x, origin.y);
                mouseClient.mouseDragged(tr, evt.getPoint());
            }
        }
        catch (Throwable t) {
            setNoCurrentMouseTransaction(t);
        }
    }


    /* ************ MouseTransaction implementation *********** */
    MouseTransaction    mouseTransaction = null;
    MouseTransactionClient  mouseClient = null;
    class
    MouseTransaction
    extends Transaction {
        /**
         * User Requests an interrupt...
         */
        public void requestInterrupt()
        {
            // An interrupt request aborts the transaction with an InterruptedException.
            abort(new InterruptedException());
        }
    };

    /**
     * Finishes any open transaction normally, then waits, releasing the monitor, until none is
     * left; this panel is passed to begin as the execution context, so endTransaction is called
     * back on it.
     */
    synchronized void
    setCurrentMouseTransaction(MouseTransaction tr)
    throws InterruptedException
    {
        if (mouseTransaction != null)
            setNoCurrentMouseTransaction(null);
        while (mouseTransaction != null)
            wait();
        mouseTransaction = tr;
        tr.begin(this);
    }

    void
    dispatchMousePressed(MouseEvent evt)
    {
        try {
            Point pt = evt.getPoint();
            Transaction tr = mouseTransaction;
            // The client comes from the page view and may be null; the hover position is set in
            // either case, and strobes are notified afterwards.
            pv.setMouseHoverPosition(tr, pt);
            mouseClient = pv.createMouseTransactionClient(tr, evt);
            if (mouseClient != null)
                mouseClient.mousePressed(tr, evt);
            tr.notifyStrobes();
        }
        catch (Throwable t) {
            setNoCurrentMouseTransaction(t);
        }
    }

    void
    dispatchMouseReleased(MouseEvent evt)
    {
        // The transaction is always finished at the end; after an abort in the catch, the later
        // calls with null find no transaction and do nothing.
        try {
            if (mouseClient != null) {
                Point pt = evt.getPoint();
                Transaction tr = mouseTransaction;
                pv.setMouseHoverPosition(tr, pt);
                mouseClient.mouseReleased(tr, pt);
            }
        }
        catch (Throwable t) {
            try {
                setNoCurrentMouseTransaction(t);
            }
            finally { 
            setNoCurrentMouseTransaction(null);
            }
        }
        
        setNoCurrentMouseTransaction(null);
    }

    synchronized void
    setNoCurrentMouseTransaction(Throwable t)
    {
        // ThreadDeath is rethrown rather than treated as a failure.
        if (t instanceof ThreadDeath)
            throw (ThreadDeath)t;
        if (mouseTransaction != null)
        {
            // With a throwable, the client is told of the abort before the transaction is aborted,
            // and an exception from the client is only logged; with null, the transaction finishes
            // normally.
            if (t != null)
            {
                if (mouseClient != null)
                {
                    try {
                        mouseClient.mouseAborted(mouseTransaction);
                    }
                    catch (Exception e) {
                        Log.clog("GalleyScroller.setNoCurrentMouseTransaction: " +
			     e.toString());
                    }
                }
                mouseTransaction.abort(t);
            }
            else
                mouseTransaction.finish();
            // Clearing both fields and notifying wakes any setCurrentMouseTransaction call waiting
            // for the slot.
            mouseClient = null;
            mouseTransaction = null;
            notifyAll();
        }
    }

    /** Implement TransactionExecutionContext:
     */

    synchronized public void
    endTransaction(Transaction tr)
    {
        // Only the current mouse transaction frees the slot; other transactions ending leave it
        // alone.
        if (mouseTransaction == tr)
        {
            mouseClient = null;
            mouseTransaction = null;
            notifyAll();
        }
    }

    public void
    beginTransaction(Transaction tr)
    {
    }

    public void
    abortTransaction(Transaction tr)
    {
    }

    public void
    reportError(Transaction tr, Throwable t, boolean programError) {
        // Errors are forwarded to the viewer context for reporting.
        pv.getAcroViewContext().reportError(tr, t, programError);
    }



public VPaintingCanvas getGalleyView() {return galleyView;}
}
