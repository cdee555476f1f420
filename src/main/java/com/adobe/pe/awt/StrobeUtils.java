/*
 * Walks an AWT component tree or a menu tree depth-first and sets every node that holds a strobe
 * to the given active state under one transaction. Each overload handles the node itself before
 * recursing into its children, so a container's strobe changes before those of its descendants.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.util.Assert;

import java.awt.Component;
import java.awt.Container;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;

public class StrobeUtils {
public static void setAllStrobesActive(Transaction t,Component pCo,boolean pState) {
			// Any node that observes values must also be a strobe container, or this walk would
			// skip its strobe; otherwise the assertion fails.
			Assert.notFalse(!(pCo instanceof VObserver) || (pCo instanceof StrobeContainer));

			if (pCo instanceof StrobeContainer)
				{
				StrobeContainer	sc = (StrobeContainer)pCo;
				sc.setStrobeActive(t,pState);
				}
				
			if (pCo instanceof Container)
				{
				Container	container = (Container)pCo;
				// Containers with no strobe of their own are still descended, since their children
				// may hold strobes.
				for (int i = 0;i < container.getComponentCount();i++)
					setAllStrobesActive(t,container.getComponent(i),pState);
				}
			}

		//---------------------------------------------------------------------------------------------------------------------------------------------------------------
		//	setAllStrobesActive
		//---------------------------------------------------------------------------------------------------------------------------------------------------------------
public static void setAllStrobesActive(Transaction t,MenuComponent pMc,boolean pState)
			{
			Assert.notFalse(!(pMc instanceof VObserver) || (pMc instanceof StrobeContainer));
			
			if (pMc instanceof StrobeContainer)
				{
				StrobeContainer	sc = (StrobeContainer)pMc;
				sc.setStrobeActive(t,pState);
				}
				
			// Menus recurse through their items, which reach nested submenus; menu bars recurse
			// through their menus.
			if (pMc instanceof Menu)
				{
				Menu	menu = (Menu)pMc;
				for (int i = 0;i < menu.getItemCount();i++)
					setAllStrobesActive(t,menu.getItem(i),pState);
				}
				
			else if (pMc instanceof MenuBar)
				{
				MenuBar menuBar = (MenuBar)pMc;
				for (int i = 0;i < menuBar.getMenuCount();i++)
					setAllStrobesActive(t,menuBar.getMenu(i),pState);
				}
			}

	}
