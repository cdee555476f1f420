package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Point;

/**
 * A VPoint is a VValue that contains a Point
 */
public class VPoint extends VValue implements DependencyInspectorFriend {

	Point point;

	protected VPoint() {
		super();
	}

	/** create a VPoint with an initial value
	* @param p the initial point to store
	*/
	public VPoint(Point p) {
		super();
		point = p;
		initializeSettable();
	}

	/** create a VPoint with an initial value
	* @param x the x coordinate of the point to store
	* @param y the y coordinate of the point to store
	*/
	public VPoint(int x, int y) {
		this(new Point(x, y));
	}

	/**
	 * handleRequest runs before the read, so a computed VPoint can refresh the point first.
	 */
	public Point pointValue(Requester requester) throws Exception {
		handleRequest(requester);
		return point;
	}

	public void setPointValue(Transaction transaction, Point newPoint)
		throws WriteLockException {
		transaction.registerChange(new VPointChange(newPoint, this));
	}

	/**
	 * Final: computed subclasses override computePoint instead.
	 */
	protected final void compute(Requester requester) throws Exception {
		point = computePoint(requester);
	}

	/** Override this method to give the VPoint a way to compute
	*	its value.
	*	@param requester The Requester requesting the value of the VPoint.
	*	@return the current value of the contained point
	*/
	protected Point computePoint(Requester requester) throws Exception {
		// By default a VPoint holds a settable value only.
		throw new ComputeSettableException();
	}


	/** Debugging information about the VPoint.
	* If the usage is 3, converts the point to a String, otherwise
	* delegates to superclass.
	* @param usage The usage type of the information.
	* @return A String describing the VPoint
	*/
	public String getInfo(int usage) {
		if (usage == 3) {
			return
				point == null ? "null" :
					"(" + point.x + ", " + point.y + ")";
		} else {
			return super.getInfo(usage);
		}
	}

	/**
	 * Captures the current point when created, so repeal restores the value from before this
	 * change.
	 */
	class VPointChange extends VChange {
		private Point oldValue, newValue;

		VPointChange(Point newValue, VPoint vPoint) {
			super(vPoint);
			oldValue = point;
			this.newValue = newValue;
		}

		public void apply() {
			point = newValue;
		}

		public void repeal() {
			point = oldValue;
		}

		/**
		 * Null-safe. Two equal points count as no change.
		 */
		public boolean isNoOp() {
			return newValue == null ? oldValue == null : newValue.equals(oldValue);
		}

		/**
		 * Keeps the earlier change's old value and this change's new value, so one repeal undoes
		 * both changes.
		 */
		public VChange mergeChange(VChange previousChange) {
			VPointChange change = new VPointChange(newValue, VPoint.this);
			change.oldValue = ((VPointChange) previousChange).oldValue;
			return change;
		}
	}
}
