/*
 * Menu item bound to a UI verb element. Selecting the item invokes the verb in exContext, and
 * change() copies the element's title and enabled state onto it. The item's strobe is switched on
 * or off through setStrobeActive within a transaction.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Menu;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PEMenuItem extends MenuItem implements VObserver, StrobeContainer, ActionListener {
	private UIElementVerb			element;
	private VStrobe					strobe;
	private TransactionExecutionContext	exContext;

	PEMenuItem(UIElementVerb element, TransactionExecutionContext exContext) {
		this.element = element;
		this.exContext = exContext;
		this.strobe = new VStrobe(this);
		addActionListener(this);
	}
	/**
	 * Failures from the verb are logged.
	 */
	public void actionPerformed(ActionEvent ae) {
		try {
			element.getUIVerb().invoke(exContext);
		} catch(Exception e) {
			Log.clog("PEMenuItem.actionPerformed: " + e.toString());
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
			// Runs in finally so the item returns to its index even if relabelling throws; an item
			// found at index 2 is removed, relabelled and inserted back at 2. When the item has no
			// Menu parent, insertPoint stays -1 and only the label changes.
			if (insertPoint != -1)
				parent.insert(this, insertPoint);
		}
	}
	public void change(Requester r) throws WriteLockException {
		try {
			setLabel(element.getVTitle().stringValue(r));
			setEnabled(element.getUIVerb().enabled(r));
		}
		catch (WriteLockException wle) {
			throw wle;
		}
		catch (Exception e) {
			Log.clog("PEMenuItem.change: " + e.toString());
			// Any other failure leaves the item disabled. Its label may also stay unchanged if the
			// title could not be read.
			setEnabled(false);
		}
	}
}
