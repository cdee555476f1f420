package com.adobe.acrobat.gui;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;

import java.awt.datatransfer.Transferable;

/**
 * Subclasses that can be copied override both methods. By default a selection reports it cannot be
 * copied, and copy returns null.
 */
public abstract class Selection {
    public Selection() {
    }

	/**
	 * Returns true if this selection can be copied and false if it cannot.
	 * By default a selection cannot be copied.
	 * @param r The requester
	 * @return A boolean indicating the copyability of the selection
	 */
	public boolean canCopy(Requester r) throws Exception {
		return false;
	}

	/**
	 * Returns the selection as a transferable object. If the selection cannot be copied,
	 * it should return null, which is the default.
	 * @param t The transaction
	 * @return The selection as a java.awt.datatransfer.Transferable object
	 */
	public Transferable copy(Transaction t) throws Exception {
		return null;
	}

}
