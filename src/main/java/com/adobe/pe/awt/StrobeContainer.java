package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;

/**
	An object whose strobes can be switched on or off within a transaction.
*/
public interface StrobeContainer {
	/**
	 * The implementations shown pass tx on, so the switch is part of that transaction.
	 */
	public void setStrobeActive(Transaction tx, boolean active);
}
