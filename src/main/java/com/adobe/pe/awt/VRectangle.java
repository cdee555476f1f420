package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

import java.awt.Rectangle;

/**
 * A VRectangle is a VValue that contains a Rectangle
 */
public class VRectangle extends VValue implements DependencyInspectorFriend {

	/**
	 * Leaves rectangle null and skips initializeSettable. For subclasses that override
	 * computeRectangle.
	 */
	protected VRectangle() {
		super();
	}

	/** create a VRectangle with an initial value
	* @param r the initial rectangle to store
	*/
	public VRectangle(Rectangle r) {
		super();
		rectangle = r;
		initializeSettable();
	}

	Rectangle rectangle;

	public Rectangle rectangleValue(Requester requester) throws Exception {
		handleRequest(requester);
		return rectangle;
	}

	/**
	 * The change is recorded in the transaction rather than stored directly. The field changes
	 * only when the transaction applies it.
	 */
	public void setRectangleValue(Transaction transaction, Rectangle newRectangle) throws Exception {
		transaction.registerChange(new VRectangleChange(newRectangle, this));
	}

	protected final void compute(Requester requester) throws Exception {
		rectangle = computeRectangle(requester);
	}

	/**
	* Override this method to give the VRectangle a way to compute
	* its value.
	* @param requester The Requester requesting the value of the VRectangle.
	* @return the current value of the contained rectangle
	*/
	protected Rectangle computeRectangle(Requester requester) throws Exception {
		throw new ComputeSettableException();
	}


	/**
	* Debugging information about the VRectangle.
	* If the usage is 3, converts the rectangle to a String, otherwise
	* delegates to superclass.
	* @param usage the type of information to return
	* @return A String describing the VRectangle
	*/
	public String getInfo(int usage) {
		if (usage == 3) {
			return rectangle == null ?  "null" : rectangle.toString();
		} else {
			return super.getInfo(usage);
		}
	}

	/**
	 * Remembers the rectangle held at creation, so repeal returns to the value from before this
	 * change.
	 */
	class VRectangleChange extends VChange {
		private Rectangle oldValue, newValue;

		VRectangleChange(Rectangle newValue, VRectangle vRectangle) {
			super(vRectangle);
			oldValue = rectangle;
			this.newValue = newValue;
		}

		public void apply() {
			rectangle = newValue;
		}

		public void repeal() {
			rectangle = oldValue;
		}

		public boolean isNoOp() {
			// Compares with equals and handles null. Setting an equal rectangle is a no-op.
			return newValue == null ? oldValue == null : newValue.equals(oldValue);
		}

		public VChange mergeChange(VChange previousChange) {
			// The merged change spans both changes: the oldest old value and the newest new value.
			VRectangleChange change = new VRectangleChange(newValue, VRectangle.this);
			change.oldValue = ((VRectangleChange) previousChange).oldValue;
			return change;
		}

	}
}
