package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VInt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.ScrollPane;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * A VScrollPane is a ScrollPane that represents the combination of vInterior and containee
 * such that only a portion of containee's extents can be seen.
 */
public class VScrollPane extends ScrollPane implements VObserver, AdjustmentListener,
												ComponentListener, StrobeContainer {

	private Component containee;

	private VSynchronizer scrollPaneSynchronizer = new VSynchronizer(true);

	ScrollerLogic logic;

	/** create a VScrollPane with a ScrollerLogic and a containee
	* @param scrollerLogic the ScrollerLogic that specifies the dimensions
	*	and scroll positions
	* @param containee the component to embed in the scrollpane, or null
	*/
	public VScrollPane(ScrollerLogic scrollerLogic, Component containee) {
		super(SCROLLBARS_AS_NEEDED);
		logic = scrollerLogic;
		addComponentListener(this);
		// 15-pixel unit steps, the same width that change() sets aside for a scrollbar.
		getHAdjustable().setUnitIncrement(15);
		getVAdjustable().setUnitIncrement(15);
		getHAdjustable().addAdjustmentListener(this);
		getVAdjustable().addAdjustmentListener(this);
		strobe = new VStrobe(this);
		if (containee != null) {
			setContainee(containee);
		}
	}

	/** create a VScrollPane with a ScrollerLogic; a containee must
	* be assigned with calls to setContainee().
	* @param scrollerLogic the ScrollerLogic that specifies the dimensions
	*	and scroll positions
	*/
	public VScrollPane(ScrollerLogic scrollerLogic) {
		this(scrollerLogic, null);
	}
	
	/** Change the embedded component of the scrollpane.
	* @param containee the new component to embed in the scrollpane.
	*/
	public void setContainee(Component containee) {
		this.containee = containee;
		this.add(containee);
	}

	private VStrobe strobe;
	private boolean alreadyChanging = false;

	public void setStrobeActive(Transaction transaction, boolean active) {
		strobe.setActive(transaction, active);
	}

	/**
	 * Lays out the containee from the logic's values. An absent scroll output counts as 0, and an
	 * absent containee size falls back to the interior size.
	 */
	public void change(Requester requester) throws WriteLockException {
		try {
			int newHValue = (logic.vHOutValue == null) ? 0 :
								logic.vHOutValue.intValue(requester);
			int newVValue = (logic.vVOutValue == null) ? 0 :
								logic.vVOutValue.intValue(requester);

			boolean setWidth = logic.vContaineeWidth != null;
			boolean setHeight = logic.vContaineeHeight != null;

			Dimension interior = logic.vInterior.dimensionValue(requester);

			int desiredWidth = interior.width;
			int desiredHeight = interior.height;

			if (setWidth) {
				desiredWidth = logic.vContaineeWidth.intValue(requester);
			}
			if (setHeight) {
				desiredHeight = logic.vContaineeHeight.intValue(requester);
			}

			// leave room for the scrollbar that will appear
			if (setWidth && !setHeight) {
				if (desiredWidth > interior.width) {
					desiredHeight -= 15;
				}
			} else if (setHeight && !setWidth) {
				if (desiredHeight > interior.height) {
					desiredWidth -= 15;
				}
			}

			if (containee != null) {
				containee.setSize(desiredWidth, desiredHeight);
				// Adjustment events raised by setScrollPosition are ignored while this is set, so
				// they are not written back into the logic's input values.
				alreadyChanging = true;
				try {
					setScrollPosition(newHValue, newVValue);
				} finally {
					alreadyChanging = false;
				}
			}
		} catch (WriteLockException wle) {
			throw wle;
		} catch (Exception e) {
			Log.clog("VScrollPane.change: "+ e.toString());
		} finally {
			invalidate();
			validate();
		}
	}

	/**
	 * Posts the user's new scrollbar value to the matching horizontal or vertical input through
	 * the synchronizer.
	 */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		if (alreadyChanging) {
			return;
		}
		final VInt vInt = (event.getSource() == getHAdjustable()) ?
						logic.vHInValue : logic.vVInValue;
		final int value = event.getValue();
		scrollPaneSynchronizer.setTransactor(null,
			new Transactor() {
				protected final void buildChanges(Transaction t) throws Exception {
					vInt.setIntValue(t, value);
				}
			});
	}

	/** Publishes the new insets and size of the scrollpane to the scroller logic. */
	public void componentResized(ComponentEvent event) {
		Transactor ts = new Transactor() {
			protected final void buildChanges(Transaction t) throws Exception {
				logic.vScrollPaneInsets.setInsetsValue(t, getInsets());
				logic.vScrollPaneSize.setDimensionValue(t, getSize());
			}
		};
		
		try {
			// Any failure to commit is only logged.
			ts.commit();
		} catch (Exception e) {
			Log.clog("VScrollPane.componentResized: "+ e.toString());
		}
	}

	public void componentHidden(ComponentEvent event) {
	}

	public void componentMoved(ComponentEvent event) {
	}

	public void componentShown(ComponentEvent event) {
	}
}
