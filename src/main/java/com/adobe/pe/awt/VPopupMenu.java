package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.TransactionExecutionContext;

import java.awt.Font;
import java.awt.PopupMenu;

/**
 *
 * <code>VPopupMenu</code> is a concrete subclass of {@link VMenuComponent}. An instance of this
 * class contains the value of a <code>PopupMenu</code>. 
 *
 */
public class VPopupMenu extends VMenuComponent {

	/** create a VPopupMenu
	* @param menuDescriptor The description of the PopupMenu; if it changes, so will
	*	the returned PopupMenu
	* @param actionHandler The object which will receive the actions performed by the
	*	MenuItems of this PopupMenu
	*/
	public VPopupMenu(VUIElement menuDescriptor, TransactionExecutionContext actionHandler) {
		super(menuDescriptor, actionHandler);
	}

	/** get the PopupMenu described by the VPopup descriptor and the action handler
	* @return the PopupMenu
	*/
	public PopupMenu popupMenuValue(Requester requester) throws Exception {
		handleRequest(requester);
		return popup;
	}

	private PopupMenu popup;

	/**
	 * Every new popup gets a plain 12-point sansserif font.
	 */
	protected void createMenu() {
		popup = new PopupMenu();
		Font defaultFont = new Font("sansserif", Font.PLAIN, 12);
		popup.setFont(defaultFont);
	}

	/**
	 * After this, popupMenuValue returns null until createMenu runs again.
	 */
	protected void setMenuToNull() {
		popup = null;
	}

	/**
	 * Needs createMenu to have run first; with popup null this throws.
	 */
	protected void addMenu(PEMenu menu) {
		popup.add(menu);
	}
}
