package com.adobe.pe.awt;

import com.adobe.acrobat.RenderingObserver;
import com.adobe.acrobat.gui.SpinnyButton;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.PaintingSampler;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.util.Assert;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.InterruptedIOException;

/**
*
* <code>VPaintingCanvas</code> draws the <code>paintingValue</code> from the given
* VPainting onto itself.
*/
public class VPaintingCanvas extends Component implements VObserver,  StrobeContainer {
	/**
	 * Notified with renderingDone() each time the drawing count falls back to zero, before
	 * vDrawingBoolean is updated.
	 */
	private RenderingObserver rd;
	private VPainting vPainting;
	VBoolean vDrawingBoolean = new VBoolean(false);
	private VSynchronizer vDrawingSynchronizer = new VSynchronizer();

	SpinnyButton spinnyButton;

	private Object drawingMonitor = new Object();
	private VStrobe strobe;
	private Throwable lastException = null;

	/** 
	* initialize a VPaintingCanvas with a specific VPainting
	* @param vPainting the VPainting from which to draw
	*/
	public VPaintingCanvas (VPainting vPainting) {
		super();
		setVPainting(vPainting);
	}

	/**
	*
	* Specify the painting value to use when painting the canvas.
	* @param	painting	New value for the Painting.
	*
	*/
	public void setVPainting(VPainting painting) {
		// A painting may be set only once: the assert fails if one was already set, including
		// through the constructor.
		Assert.notFalse(vPainting == null);
		vPainting = painting;
		strobe = new VStrobe(this);
	}

	/**
	*
	* Obtain the VBoolean that indicates if drawing is occurring in the Canvas.
	*
	*/
	public VBoolean getVDrawingBoolean () {
		return vDrawingBoolean;
	}

	/**
	*
	* For better control over whether there is something being drawn.
	* @param rd	Object to be notified when drawing ceases.
	*
	*/
	public void setRenderingObserver(RenderingObserver rd) {
		this.rd = rd;
	}

	/**
	*
	* Add a SpinnyButton to the canvas so the button can be animated.
	* @param btn	New SpinnyButton.
	*
	*/
	public void addSpinny(SpinnyButton btn) {
		spinnyButton = btn;
	}

	/**
	 * Counts draws still in progress: one per drawFromPainting call, plus one for each background
	 * draw thread until its run() ends.
	 */
	int drawingCount = 0;

	/**
	 * Only the 0 to 1 transition broadcasts, so nested or overlapping draws report "drawing" once.
	 */
	void incDrawing() {
		// The count is also released by the background draw threads, so it changes under
		// drawingMonitor; a lost update would leave the canvas drawing for good.
		boolean firstDrawPending;
		synchronized (drawingMonitor) {
		firstDrawPending = 0 == drawingCount++;
		if (firstDrawPending) {
			broadcastDrawing(true);
		}
		}
	}

	/**
	 * Only the 1 to 0 transition broadcasts and stops the spinner. Every incDrawing must be
	 * matched by exactly one decDrawing, or the canvas stays "drawing" forever.
	 */
	void decDrawing() {
		boolean lastDrawPending;
		synchronized (drawingMonitor) {
		lastDrawPending = 0 == --drawingCount;
		if (lastDrawPending) {
			broadcastDrawing(false);
			if (spinnyButton != null) {
				spinnyButton.setRunning(false);
			}
		}
		}
	}

	private void broadcastDrawing(final boolean happening) {
		if(rd != null && !happening) {			
			rd.renderingDone();
		}
		// The boolean is changed through a transactor on the synchronizer rather than written
		// directly.
		vDrawingSynchronizer.setTransactor(null, 
			new Transactor () {
				protected final void buildChanges(Transaction t) throws Exception {
					vDrawingBoolean.setBooleanValue(t, happening);
				}
			});
	}

	/**
	* setStrobeActive activates or deactivates the strobe that observes the painting
	* @param transaction
	* @param active
	*/
	public void setStrobeActive(Transaction transaction, boolean active) {
		strobe.setActive(transaction, active);
	}

	public void change(Requester requester) throws WriteLockException {
		if (vPainting != null) {
			try {
				// Stops any background draw of the old painting before the new value is fetched
				// and a repaint is requested.
				stopCurrentDrawThread();
				vPainting.paintingValue(requester);
				repaint();
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable e) {
				Log.clog("VPaintingCanvas.change: " + e.toString());
				reportError(e);
			}
		}
	}

	void reportError(Throwable t) {
		if (t instanceof WriteLockException ||
			t instanceof InterruptedException ||
			t instanceof InterruptedIOException) {
			// Interruptions and write lock conflicts are not reported.
			return;
		}
		// this prevents an error from getting reported multiple times
		if (t == lastException) {
			return;
		}
		lastException = t;

		// An error is reported only when the painting's last owner transaction exists and has an
		// execution context.
		Transaction tx = vPainting.getLastOwnerTransaction();
		TransactionExecutionContext ec = (tx == null) ? null : tx.getExecutionContext();
		if (ec != null) {
			ec.reportError(tx, t, false);
		}
	}

	/**
	 * Synchronized on the same monitor as stopCurrentDrawThread, so drawThread is not replaced
	 * while another draw is stopping it. A null painting draws nothing and leaves the count alone.
	 */
	private synchronized void drawFromPainting(Graphics g) throws Throwable {
		Painting painting = vPainting.paintingValue(null);

		if (painting != null) {
  
			Rectangle needToUpdate = painting.getBounds();
			Rectangle clip = g.getClipBounds();
			if (clip != null) {
				needToUpdate = needToUpdate.intersection(clip);
			}
			// Held for the whole foreground draw, so a background thread started below cannot drop
			// the count to zero first.
			incDrawing();
			try {
			PaintingSampler sampler = painting.acquireSampler(painting.getBounds());

			if (sampler != null) {
				// Only want to draw inside the canvas
				Dimension d = getSize();
				Rectangle bounds = new Rectangle(0, 0, d.width, d.height);
				// The painting's bounds might be wider than the canvas
				needToUpdate = needToUpdate.intersection(bounds);

				Shape oldClip = g.getClip();
				g.clipRect(needToUpdate.x, needToUpdate.y,
						needToUpdate.width, needToUpdate.height);

				// An unfinished background draw has its area merged in and is redrawn now. For
				// example, a clip of (0,0,50,50) and a thread area of (40,40,60,60) give
				// (0,0,100,100), cut to the canvas.
				if (drawThread != null && drawThread.isAlive()) {
					needToUpdate = needToUpdate.union(drawThread.clipBounds).intersection(bounds);
					stopCurrentDrawThread();
					g.setClip(needToUpdate);
				}

				boolean complete = sampler.waitAndSample(g, true, 0);

				if (!complete) {
					// finish the drawing in the background
					drawThread = new VPaintingCanvasDrawThread(this, sampler, needToUpdate);
					// This count belongs to the new thread, which releases it when its run() ends.
					incDrawing();
					drawThread.start();
				}

				g.setClip(oldClip);
			}
			} finally {
			decDrawing();
			}
		}
	}

	/**
	 * Calls paint with no background clear of its own.
	 */
	public void update(Graphics g) {
			paint(g);
	}

	public void paint(Graphics g) {
		if (vPainting == null) {
			// With no painting, the whole component is filled in the current color.
			g.fillRect(0,0,getSize().width,getSize().height);
		} else {
			try {
				drawFromPainting(g);
			} catch (Throwable t) {
				Log.logStackTrace(t);
				reportError(t);
			}
		}
	}

	VPaintingCanvasDrawThread drawThread = null;

	/**
	 * Loops until the thread is dead, then always clears drawThread, even if the wait is
	 * interrupted.
	 */
	private synchronized void stopCurrentDrawThread() {
		Thread currentThread = drawThread;
		try {
			while (currentThread != null && currentThread.isAlive()) {
				// Ask the draw thread to stop itself
				((VPaintingCanvasDrawThread) currentThread).setStop();
				// Wait for any drawing being done to finish
				currentThread.join();
			}
		} catch(InterruptedException e) {
		} finally {
			drawThread = null;
		}
	}

	private Rectangle oldClipBounds = null;
}
