package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;

import java.awt.Point;
import java.awt.event.MouseEvent;

/** Interface for objects which perform mouse transactions based on mouse gestures. 
 */
public interface MouseTransactionClient
{
	/** The mouse has just been pressed. <code>evt</code> is the press event.
	 */
	public void mousePressed ( Transaction t, MouseEvent evt ) throws Exception;
	/** The mouse is being dragged to the <code>stop</code> point.
	 */
	public void mouseDragged ( Transaction t, Point stop ) throws Exception;
	/** The mouse has just been released at the <code>stop</code> point.
	 */
	public void mouseReleased ( Transaction t , Point stop ) throws Exception;
	/** The last drag has been aborted.
	 */
 	public void mouseAborted ( Transaction t ) throws Exception;
}
