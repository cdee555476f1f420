/*
 * Wraps an AWT checkbox menu item around a UI verb element. Clicking the item invokes the verb,
 * while change() reads the enabled state, label and check mark from the element through a
 * Requester. The check mark shown always goes back to realMarkedState, the last mark read in
 * change(), so a click on its own never leaves the box toggled. The item's VStrobe is switched on
 * and off through setStrobeActive within a transaction.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuContainer;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class PECheckboxMenuItem extends CheckboxMenuItem implements VObserver, StrobeContainer, ItemListener {
	private UIElementVerb			element;
	private VStrobe					strobe;
	private TransactionExecutionContext	exContext;
	/**
	 * Mark last reported by the verb; it is false until change() succeeds and is set back to false
	 * when change() fails.
	 */
	private boolean realMarkedState = false;

	PECheckboxMenuItem(UIElementVerb element, TransactionExecutionContext exContext) {
		this.element = element;
		this.exContext = exContext;
		this.strobe = new VStrobe(this);
		addItemListener(this);
	}
	public void itemStateChanged(ItemEvent ie) {
		try {
			element.getUIVerb().invoke(exContext);
			// AWT has already flipped the check mark for the click, so restoring the stored mark
			// keeps the item in step with the verb until change() reads a new one.
			setState(realMarkedState);
		} catch(Exception e) {
			Log.clog("PECheckedMenuItem.itemStateChanged: " + e.toString());
			setState(realMarkedState);
		}
	}

	public void setStrobeActive(Transaction tx, boolean active) {
		this.strobe.setActive(tx, active);
	}
	public void setLabel(String s) {
		if (s.equals(getLabel()))
			return;
		// Detach from the parent menu while relabelling, then put back at the same position.
		int insertPoint = -1;
		Menu parent = null;
		MenuContainer mc = getParent();
		try {
			if (mc instanceof Menu) {
				parent = (Menu) mc;
				int n = parent.getItemCount();
				for (int i = 0; i < n; i++) {
					if (parent.getItem(i) == this) {
						insertPoint = i;
						break;
					}
				}
			}
			if (insertPoint != -1)
				parent.remove(insertPoint);
			super.setLabel(s);
		} finally {
			if (insertPoint != -1)
				parent.insert(this, insertPoint);
		}
	}
	public void change(Requester r) throws WriteLockException {
		try {
			setEnabled(element.getUIVerb().enabled(r));
			setLabel(element.getVTitle().stringValue(r));
			// Stores the mark and shows it in one step. A WriteLockException is passed up to the
			// caller instead of turning the item off.
			setState(realMarkedState = element.getUIVerb().marked(r));
		}
		catch (WriteLockException wle) {
			throw wle;
		}
		catch (Exception e) {
			Log.clog("PEMenuItem.change: " + e.toString());
			setState(realMarkedState = false);
			setEnabled(false);
		}
	}
}
