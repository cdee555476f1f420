/*
 * Menu whose label follows a UI element group's title. change() reads the title through a
 * Requester and relabels the menu, ignoring every failure except WriteLockException. Relabelling
 * takes the menu out of its parent and puts it back. In a menu bar, where menus are only appended,
 * it also re-appends every later menu and restores whichever menu was the help menu.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuContainer;
import java.util.Vector;

public class PEMenu extends Menu implements VObserver, StrobeContainer {

	private UIElementGroup element;
	private VStrobe strobe;
	private boolean isHelpMenu;

	PEMenu(UIElementGroup element) {
		this(element, false);
	}
	PEMenu(UIElementGroup element, boolean isHelpMenu) {
		super();
		this.element = element;
		this.isHelpMenu = isHelpMenu;
		this.strobe = new VStrobe(this);
	}
	boolean isHelpMenu() {
		return isHelpMenu;
	}
	public void setStrobeActive(Transaction tx, boolean active) {
		this.strobe.setActive(tx, active);
	}
	public void setLabel(String s) {
		if (s.equals(getLabel()))
			return;
		// Detach from the parent while relabelling; in a menu bar the menus after
		// this one are taken off too, so that re-adding keeps the original order.
		int insertPoint = -1;
		Menu parent = null;
		MenuBar menuBar = null;
		Vector menusToMove = null;
		Menu helpMenu = null;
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
			else if (mc instanceof MenuBar) {
				menuBar = (MenuBar) mc;
				int n = menuBar.getMenuCount();
				for (int i = 0; i < n; i++) {
					if (menuBar.getMenu(i) == this) {
						insertPoint = i;
						break;
					}
				}
			}
			if (insertPoint != -1) {
				if (parent == null) {
					menusToMove = new Vector();
					helpMenu = menuBar.getHelpMenu();
					int n = menuBar.getMenuCount();
					// Removes at insertPoint + 1 on each pass because the later menus shift left.
					// With menus A B C D and this menu B at index 1, C and then D are taken from
					// index 2 and saved in that order.
					for (int i = insertPoint + 1; i < n; i++) {
						Menu m = menuBar.getMenu(insertPoint + 1);
						menuBar.remove(insertPoint + 1);
						menusToMove.addElement(m);
					}
				}
				else
					parent.remove(insertPoint);
			}
			super.setLabel(s);
		} finally {
			if (insertPoint != -1) {
				if (parent == null) {
					// A menu that was the help menu is re-added through setHelpMenu, so it keeps
					// its help role instead of becoming an ordinary menu.
					if (this == helpMenu)
						menuBar.setHelpMenu(this);
					else
						menuBar.add(this);
					for (int i = 0; i < menusToMove.size(); i++) {
						Menu m = (Menu) menusToMove.elementAt(i);
						if (m == helpMenu)
							menuBar.setHelpMenu(m);
						else
							menuBar.add(m);
					}
				}
				else
					parent.insert(this, insertPoint);
			}
		}
	}
	public void change(Requester r) throws WriteLockException {
		try {
			setLabel(element.getVTitle().stringValue(r));
		}
		catch (WriteLockException e) {
			throw e;
		}
		catch(Exception e) {}
	}
}
