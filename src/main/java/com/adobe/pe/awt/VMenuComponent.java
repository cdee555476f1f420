package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.VValue;
import com.adobe.util.Assert;

import java.awt.Menu;
import java.awt.MenuItem;

public abstract class VMenuComponent extends VValue 
{
    VUIElement vuie;
	TransactionExecutionContext exContext;

    public VMenuComponent(VUIElement vuie,TransactionExecutionContext exContext)
    {
        this.vuie = vuie;
		this.exContext = exContext;
    }

    /**
     * Handle re-calculation of the menubar
     */
    protected final void compute(Requester resource) throws Exception
    {
		  // The menu is created before the element is read, so a non-group element still reaches
		  // setMenuToNull and clears it.
		  createMenu();
		  
        UIElement uiElement = vuie.uiElementValue(resource);
        // A null element also fails instanceof, so no menu is built.
        if (!(uiElement instanceof UIElementGroup))
        {
				setMenuToNull();
            return;
        }
        
        UIElementGroup menuGroup = (UIElementGroup)uiElement;

		  for (int i = 0; i < menuGroup.size(); i++)
		  {
  				UIElement currElement = menuGroup.getNthUIElement(i);
  				MenuItem menuItem = buildMenuItemFromElement(currElement);
  				// At the top level only submenus with at least one item are added. Top-level verbs
  				// and empty groups are dropped.
  				if (menuItem instanceof PEMenu)
  				{
				    	PEMenu menu = (PEMenu) menuItem;
				    	if (menu.getItemCount() > 0)
				    		addMenu(menu);
  				}
		 }
   }

   /**
    * A group becomes a PEMenu filled through appendUIElement, starting with no pending separator.
    * Any other element must be a verb.
    */
   protected MenuItem buildMenuItemFromElement(UIElement currElement) throws Exception
   {
		MenuItem menuItem;

		if (currElement instanceof UIElementGroup)
			{
				UIElementGroup menuGroup = (UIElementGroup) currElement;
				PEMenu menu = new PEMenu(menuGroup,menuGroup.isHelpGroup());
				menuItem = menu;

				boolean isSeparator = false;
  				for (int i1 = 0; i1 < menuGroup.size(); i1++)
				{
					UIElement uiElt = menuGroup.getNthUIElement(i1);
  					isSeparator = appendUIElement(menu,uiElt,isSeparator);
	  			}
	      	
        	return menuItem;
        }

        // if not a group, must be a UIVerb
		 Assert.notFalse(currElement instanceof UIElementVerb);
		 UIElementVerb currVerb = (UIElementVerb) currElement;

		 // Checkable verbs become checkbox items, and other verbs become plain items.
		 menuItem = (currVerb.getUIVerb().isCheckable() ?
	                    new PECheckboxMenuItem(currVerb, exContext) : 
							  new PEMenuItem(currVerb, exContext)
						  );

		 return menuItem;
	}

   protected void addSeparator(Menu menu)
   {
   	if (menu.getItemCount() == 0)	// never add separator from front
   		return;

		// An AWT separator is an item labelled "-", so this detects a trailing separator.
		if (menu.getItem(menu.getItemCount() - 1).getLabel().equals("-"))
			return; 	// no double separators

		menu.addSeparator();
   }

   protected boolean appendUIElement(Menu menu,UIElement currElement, boolean isSeparator) throws Exception
   {
      // append a verb, or a group that is separated after it, as a single item
      {
			// The returned flag becomes isSeparator for the next element and puts a separator in
			// front of it.
			int sepPosition = currElement.separationSelector;
			// separation selectors 1 and 3 ask for a separator before the element
			boolean separate = (sepPosition == UIElement.kLineSeparator) || (sepPosition == UIElement.kSubmenuAndLineSeparator);

         // A verb, or a group with selector 2 or 3, is added as a single item, so a group becomes
         // a submenu.
         if ((currElement instanceof UIElementVerb) || 
         	  (sepPosition == UIElement.kSubmenuSeparator) ||
         	  (sepPosition == UIElement.kSubmenuAndLineSeparator) ) 
         {
            /* Sometimes (especially when merging menus of two apps),
               we may get a separation request on the first element
               being appended. addSeparator prevents the menu from
               starting with a separator. */
	
	// if there was a separator after the previous elements,
	// add another separator here
				if (separate || isSeparator)
					addSeparator(menu);

				MenuItem menuItem = buildMenuItemFromElement(currElement);

            menu.add(menuItem);
            
            return separate;
			}
		}
         // if this is a top-level group, append its elements
         // at the current position
		 Assert.notFalse(currElement instanceof UIElementGroup);
		 // A group merged inline may only have selector 0 or 1.
		 int sepPosition = currElement.separationSelector;
		 Assert.notFalse( (sepPosition == UIElement.kLineSeparator) || 
       		(sepPosition == UIElement.kNoSeparator) );

		 UIElementGroup subMenuGroup = (UIElementGroup) currElement;
		 for (int subElt = 0; subElt < subMenuGroup.size(); subElt++)
		 {
       	    UIElement nthUIElement = subMenuGroup.getNthUIElement(subElt);
			int sepPos = nthUIElement.separationSelector;
       	    // A child's own selector 1 also sets the pending flag, so it gets a separator before
       	    // it.
       	    isSeparator = appendUIElement(menu,nthUIElement, isSeparator ||
			 	(sepPos == UIElement.kLineSeparator) );
		  }
      	
		 // After an inline group with selector 1, the next element gets a separator. For verbs a
		 // and b in such a group, followed by verb c, the items are a, b, -, c.
		 if (isSeparator || (sepPosition == UIElement.kLineSeparator))
			return true;
		return false;
		}


	/**
	 *	add a top-level menu to the menu or menubar
	 */
    
   protected abstract void addMenu(PEMenu menu);

   /**
	 *  create menu/menubar if needed
	 */
   protected abstract void createMenu();

   /**
	 *  set menu to null in case we have no menus
	 */
   protected abstract void setMenuToNull();
}
