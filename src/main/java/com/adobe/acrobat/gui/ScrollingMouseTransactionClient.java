package com.adobe.acrobat.gui;

import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.notify.Transaction;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Scrolls the PageView while the mouse is dragged over it.
 * While the pointer is held outside the aperture, a background thread keeps
 * repeating the drag every 200 ms so that scrolling continues.
 */
public class ScrollingMouseTransactionClient implements MouseTransactionClient, Runnable {
	private boolean mouseDragsOccurred = false;
	private PageView pv;
	private Thread clientThread;
	private Transaction dragTransaction;
	private long nextTickTime;
	private Exception autoException;
	Point dragRef;
	Point dragPoint;
	private Point grabPoint;
	
	ScrollingMouseTransactionClient(PageView pageview) {
		pv = pageview;
		clientThread = new Thread(this);
		// A tick time this far ahead keeps the background thread waiting until a drag leaves the
		// aperture.
		nextTickTime = System.currentTimeMillis() + 0x1fffffffffffffffL;
		dragPoint = new Point();
		clientThread.start();
	}

	/**
	 * Monitors for a mouse down inside the client area.  It stores a grab point which is used on
	 * mouse up to see whether the user clicked without moving.
	 */
	public synchronized void mousePressed(Transaction transaction, MouseEvent event) throws Exception {
		grabPoint = event.getPoint();
		Rectangle rectangle = pv.getAperture(transaction);
		// dragRef and dragPoint are kept relative to the aperture origin.
		dragRef = new Point(grabPoint.x - rectangle.x, grabPoint.y - rectangle.y);
		dragPoint.setLocation(dragRef);
		mouseDragsOccurred = false;
		pv.suspendNavigation(transaction);
	}

	public synchronized void mouseDragged(Transaction transaction, Point point) throws Exception {
		if (autoException != null){
			throw autoException;
		}
		Rectangle rectangle = pv.getAperture(transaction);
		dragPoint.setLocation(point.x - rectangle.x, point.y - rectangle.y);
		dragTransaction = transaction;
		scrollTo(transaction, dragPoint);
		mouseDragsOccurred = true; // flag that a drag happened since the mouse press
	}
	
	public synchronized void mouseReleased(Transaction transaction, Point point) throws Exception {
		// Stops the auto-scroll thread before the final scroll, so no repeated drag follows the
		// release.
		stopClientThread();
		Rectangle rectangle = pv.getAperture(transaction);
		dragPoint.setLocation(point.x - rectangle.x, point.y - rectangle.y);
		scrollTo(transaction, dragPoint);

		// a click without dragging clears the selection
		if (!mouseDragsOccurred && point.equals(grabPoint))
			pv.setSelection(transaction, null);
		
		pv.resumeNavigation(transaction);
	}
	
	/**
	 * Scrolls by the distance moved since the last point, then clamps dragRef into the aperture. A
	 * clamp schedules a tick in 200 ms, and each tick scrolls again by the overshoot. Example:
	 * with x held at -10, every tick scrolls 10 pixels.
	 */
	public synchronized void scrollTo(Transaction transaction, Point dragPoint) throws Exception {
		dragTransaction = transaction;
		if (autoException != null){
			throw autoException;
		}
		Rectangle rectangle = pv.getAperture(transaction);
		int i = dragPoint.x;
		int j = dragPoint.y;
		int k = dragRef.x - i;
		int l = dragRef.y - j;
		if (k != 0 || l != 0)
			PVNavigation.scrollTo(transaction, pv, new Point(rectangle.x + k, rectangle.y + l));
		dragRef.setLocation(i, j);
		long nextTickDelta = 0x1fffffffffffffffL;
		if (dragRef.x < 0) {
			nextTickDelta = 200L;
			dragRef.x = 0;
		} else
		if (dragRef.x >= rectangle.width) {
			nextTickDelta = 200L;
			dragRef.x = rectangle.width - 1;
		}
		if (dragRef.y < 0) {
			nextTickDelta = 200L;
			dragRef.y = 0;
		} else
		if (dragRef.y >= rectangle.height) {
			nextTickDelta = 200L;
			dragRef.y = rectangle.height - 1;
		}
		nextTickTime = System.currentTimeMillis() + nextTickDelta;
		// Wakes run() so it recomputes its timeout from the new nextTickTime.
		notifyAll();
		transaction.notifyStrobes();
	}

	/**
	 * Stops the thread once; later calls skip the stop. Any exception caught by the thread is
	 * rethrown here.
	 */
	public synchronized void mouseAborted(Transaction transaction) throws Exception {
		try {
			stopClientThread();
		} finally {
			pv.resumeNavigation(transaction);
		}
	}

	private void stopClientThread() throws Exception {
		if (clientThread != null){
			clientThread.stop();
			clientThread = null;
		}
		if (autoException != null) {
			throw autoException;
		}
	}

	/**
	 * Waits until the next tick is due and then repeats the last drag, so that
	 * scrolling goes on while the pointer stays outside the aperture.
	 */
	public synchronized void run() {
		// wait() releases this monitor, so the mouse handlers can run in between. The inner loop
		// waits again until nextTickTime has really passed, because a wakeup can come early or
		// move the tick.
		long prevWakeup = nextTickTime;
		long now = System.currentTimeMillis();
		try {
			do
			{
				long timeout = prevWakeup - now;
				do {
					if (autoException != null)
						return;
					if (timeout > 0L)
						wait(timeout);
					timeout = nextTickTime - System.currentTimeMillis();
				} while (timeout > 0L);
				try {
					// Reset before repeating the drag, so another tick is scheduled only if the
					// pointer is still outside.
					nextTickTime = System.currentTimeMillis() + 0x1fffffffffffffffL;
					Rectangle rectangle = pv.getAperture(dragTransaction);
					mouseDragged(dragTransaction, new Point(dragPoint.x + rectangle.x, dragPoint.y + rectangle.y));
				}
				catch (Exception exception) {
					// A stored exception ends the loop on its next pass and is rethrown by the
					// next mouse call.
					autoException = exception;
				}
				prevWakeup = nextTickTime;
				now = System.currentTimeMillis();
			} while (true);
		} catch (InterruptedException _ex) {
			return;
		}
	}
}
