package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.awt.StrobeUtils;
import com.adobe.pe.awt.VPopupMenu;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.PopupMenu;

/**
 *Observes and updates the current popup menu value for changes
 *in all of the menu items and submenus.
 */
public class VPopupMenuObserver implements StrobeContainer, VObserver
{
    //panel showing the menu
    private BasicPanel panel;

    //menu
    private VPopupMenu vPopupMenu;

    //strobe for this menu
    private VStrobe strobe;

    /**
     * Constructs a menu observer for the popup menu of a panel.
     * 
     * @param p the panel this menu is for.
     * @param vPopupMenu the menu containing the menu items to observe.
     */
    public VPopupMenuObserver (BasicPanel p, VPopupMenu vPopupMenu)
    {
        panel = p;
        this.vPopupMenu = vPopupMenu;
        strobe = new VStrobe(this);
    }

    /**
     * Order matters here. The strobes on the menu now shown are switched off before the new menu
     * is fetched, and then the new menu's strobes are switched on. This leaves only the installed
     * menu's items active, and both steps use the strobe's last owner transaction.
     */
    public void change(Requester r) throws WriteLockException
    {
        try
        {
	    PopupMenu menu = panel.getPopupMenu();
            //turn off all the strobes on current menu. (both top-level and sub)
            StrobeUtils.setAllStrobesActive(strobe.getLastOwnerTransaction(), menu, false);

            //get the new menu .
            PopupMenu newMenu = vPopupMenu.popupMenuValue(r);
            //turn on all the strobes on the new menu.
            StrobeUtils.setAllStrobesActive(strobe.getLastOwnerTransaction(), newMenu, true);
            //set the new menu on the panel.
            panel.setPopupMenu(newMenu);
        }
	catch (WriteLockException wle)
	{
	   // WriteLockException propagates to the caller. Every other exception is only logged and
	   // never leaves change.
	   throw wle; //pass write lock failures on
	}
        catch (Exception e)
        {
            Log.clog("VPopupMenuObserver.change: " + e.toString());
        }
    }

    /**
     * Sets this observer's own strobe first, then the strobes of the menu currently on the panel.
     * With no menu, only the own strobe changes.
     */
    public void setStrobeActive(Transaction t, boolean active)
    {
        strobe.setActive(t, active);
	PopupMenu menu = panel.getPopupMenu();
        if (menu != null)
        {
            //set the strobes of the observed menu.
            StrobeUtils.setAllStrobesActive(t, menu, active);
        }
    }
}
