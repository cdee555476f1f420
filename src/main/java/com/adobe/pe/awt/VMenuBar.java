package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.TransactionExecutionContext;

import java.awt.Font;
import java.awt.MenuBar;

/**
 * VMenuBar creates a Menubar at runtime based upon the
 * value of the VUIElement passed in.
 */
public class VMenuBar extends VMenuComponent
{
	private MenuBar menubar;

	/**
	 *  Creates a menubar
	 */
	public VMenuBar(VUIElement vuie, TransactionExecutionContext exContext)
	{
		super(vuie, exContext);
	}

    public MenuBar menuBarValue(Requester resource) throws Exception
    {
        handleRequest(resource);
        return menubar;
    }

	private void createMenubar()
	{
			menubar = new MenuBar();
			// Every menubar uses a plain 12-point sans-serif font.
			menubar.setFont(new Font("sansserif", Font.PLAIN, 12));
	}

	protected void createMenu()
	{
		// The menubar is created only when none exists, so recomputes reuse it, emptied of its old
		// menus, until setMenuToNull clears it.
		if (menubar == null)
			createMenubar();
		else
			while (menubar.getMenuCount() > 0)
				menubar.remove(0);
	}

	protected void setMenuToNull()
	{
		menubar = null;
	}

	protected void addMenu(PEMenu menu)
	{
		// A help menu is installed with setHelpMenu, and all other menus are appended.
		if (menu.isHelpMenu())
			menubar.setHelpMenu(menu);
		else
			menubar.add(menu);
	}

}
