package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//====================================================================================================
// ZoomLevelButton is the combo menu in the button bar
// that has the zoom percentage

public class ZoomLevelButton 
		extends ComboButton 
		implements VObserver, ActionListener, 
			   StrobeContainer
	{
	private boolean fAddedPopup = false;
    private AcroViewContext context;
    PageView pv;
    private Component fParent;
	private PopupMenu popup;
    private VStrobe strobe;

	public ZoomLevelButton(AcroViewContext context)
		{
		// The zoom percentage is shown as this button's text string, which change() refreshes.
		super(null, "zoomlevel.gif", false);
        
        this.context = context;
        this.pv = context.getPageView();
        fParent = context.getRootComponent();
        
		popup = new PopupMenu();
		// Null table entries become separators. Every other entry's action command is its
		// menu-item string, which actionPerformed matches back against this same table.
		for (int i = 0;i< ZoomValueSpec.zoomValuesTable.length;i++)
			{
			ZoomValueSpec spec = ZoomValueSpec.zoomValuesTable[i];	
			if (spec == null) 
			    {
				popup.addSeparator();
			    } 
            else 
			    {
				MenuItem item = new MenuItem(spec.getUIString(true));
				item.setActionCommand(spec.getMenuItemString());	// must match cmd skeleton
				popup.add(item);
			    }
			}
		// The Zoom To entry is checked by its command before the table lookup, so no table entry
		// should use "Zoom:ZoomTo" as its menu-item string.
		popup.addSeparator();
		MenuItem item = new MenuItem(Util.getDialogString("Zoom:ZoomTo"));
		item.setActionCommand("Zoom:ZoomTo");
		popup.add(item);

		add(popup);

		// Only events whose source is this popup are handled. actionPerformed ignores all others.
		popup.addActionListener(this);
		strobe = new VStrobe(this);
		}

    public void setStrobeActive(Transaction t, boolean active) {
        strobe.setActive(t, active);
    }
	
	//──────────────────────────────────────────────────────────────────────
	// change
	
	public void change(Requester r) 
		{
		try {
			// A closed document or any exception while reading the scale leaves the text blank.
			if (SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(r)) 
				{
				// do it based on the actual scale, not the scale value spec, 
				// because there are ways to set the scale directly (to combine a scale value and a scroll request)
				setString(ZoomValueSpec.formatZoomLevel(pv.getScale(r),true));       
				} 
			else 
				{
				setString(""); 
				}
            invalidate();
            repaint();  // make sure that the text is updated.
			} 
		catch (Exception e) 
			{
			setString("");
			}

		}

	//──────────────────────────────────────────────────────────────────────
	// action
	
	public void actionPerformed(ActionEvent e) 
		{
		if (e.getSource() != popup) return;

		final String actionCommand = e.getActionCommand();

		try 
			{ 
			if (actionCommand.equals("Zoom:ZoomTo")) 	// call dialog directly
				{
				new ZoomToDialog(context);
				} 
			else 
				{
				// The loop does not stop at the first match. Every spec with this menu string is
				// applied in the same transaction, and a command with no match leaves the zoom
				// unchanged.
				new Transactor() 	// apply the zoom value matching the menu item
					{
					public void buildChanges(Transaction t) throws Exception 
						{
						for (int i = 0; i< ZoomValueSpec.zoomValuesTable.length; i++)
							{
							ZoomValueSpec spec = ZoomValueSpec.zoomValuesTable[i];
							if (spec != null && spec.getMenuItemString().equals(actionCommand))
								{
								pv.setZoomValueSpec(t, spec);
								}
							}
						}
					}.commit(context);
				}
			} 
		catch (Exception ee) 
			{
			// Failures are only logged. The menu choice is then lost without telling the user.
			Log.clog("ZoomLevelButton.action: "+ee.toString());
			}
		
		}
	//──────────────────────────────────────────────────────────────────────
	
	public boolean isEnabled() 
		{
		boolean result = false;
		try 
			{
			// A null requester is passed here. With no pages, or if the query throws, the button
			// reports disabled.
			result = super.isEnabled() && pv.getNumPages(null) > 0;
			} 
		catch (Exception e) 
			{
		}
		return result;
		}

	//──────────────────────────────────────────────────────────────────────
	
	public void performComboButtonAction() 
		{
		popup.show(this,0,0);
		}
	//──────────────────────────────────────────────────────────────────────
	// handle dialog is actually static, so that the cmd skeleton can call it
	// independent of the presence of the magnification button or menu popup
	
	public static void handleZoomDialog(AcroViewContext context) 
		{
		// Exceptions from the dialog are only logged, so a failed Zoom To does nothing visible.
		try {
			new ZoomToDialog(context) ;
			} 
		catch (Exception e) 
			{
			Log.clog("ZoomLevelButton.handleZoomDialog: "+e.toString());
			}
		}	
	//──────────────────────────────────────────────────────────────────────

	}
