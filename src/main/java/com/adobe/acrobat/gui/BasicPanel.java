/*
 * Routes mouse and keyboard input for a focusable lightweight panel. Popup-trigger presses show
 * the panel's popup menu, but only after setPopupMenu has supplied one. Released keys go to the
 * command keymap, except the context-menu key, which also shows the popup, and an Enter or Escape
 * swallowed once after ignoreEscAndEnter. Mouse clicks, presses and releases all request focus.
 * The constructor builds a popup-menu observer from the viewer menus, and setStrobeActive forwards
 * to it.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.LightWeightPanel;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.awt.VPopupMenu;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.notify.Transaction;

import java.awt.Component;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** BasicPanel is the base class of panels that use the default CUA (Common User Access paradigm), to process keyboard and mouse input */
public class BasicPanel extends LightWeightPanel implements StrobeContainer, MouseListener, KeyListener
{
	/** root menu */
	private PopupMenu popup;
	/** consume escape and return? */
	private boolean ignoreEscAndEnter = false;

	public void setStrobeActive(Transaction t, boolean flag) 
	{
		vViewerPopupMenuObserver.setStrobeActive(t, flag);
	}
	
	public void mouseClicked(MouseEvent e) 
	{
		requestFocus();
	}
	public void mouseEntered(MouseEvent e) 
	{
	}
	public void mouseExited(MouseEvent e) 
	{
	}
	public void mousePressed(MouseEvent e) 
	{
		// isPopupTrigger is false while no menu is set, so showPopup is not reached from here with
		// a null popup.
		if (isPopupTrigger(e))
		{
			showPopup(e.getComponent(), e.getX(), e.getY());
			e.consume();
		}
		requestFocus();
		e.consume();
	}
	
	public void showPopup(Component owner, int x, int y)
	{
 		owner.getLocationOnScreen();
		popup.show(owner, x, y);
	}

	public void mouseReleased(MouseEvent e) 
	{
		requestFocus();
	}
	private boolean isPopupTrigger(MouseEvent e)
	{
		if (popup == null)
			return false;
		else
			return isPopupEvent(e);
	}

	public static boolean isPopupEvent(MouseEvent e)
	{
		int modifiers = e.getModifiers();
		// && binds tighter than ||, so the Control key only qualifies a button-1 event; a button-3
		// event or the platform trigger alone is enough.
		return e.isPopupTrigger() ||
			(modifiers & InputEvent.BUTTON3_MASK) != 0 ||
			(modifiers & InputEvent.BUTTON1_MASK) != 0 && e.isControlDown();
	}

	PopupMenu getPopupMenu()
	{
		return popup;
	}


	synchronized void setPopupMenu(PopupMenu popup)
	{
		// The previous menu is removed before the new one is added, so the panel keeps only the
		// latest menu set here.
		if (this.popup != null)
			remove (this.popup);
		this.popup = popup;
		this.add(popup);
	}

	private AcroViewContext context;
	VPopupMenuObserver vViewerPopupMenuObserver;
	
	
	public BasicPanel(AcroViewContext context)
	{		
		super();
		
		VUIElement vViewerMenus = VViewerMenus.getVViewerMenus(context);
		VPopupMenu vViewerPopupMenu = new VPopupMenu(vViewerMenus, context);
		vViewerPopupMenuObserver = new VPopupMenuObserver(this, vViewerPopupMenu);

		addMouseListener(this);
		addKeyListener(this);
		this.context = context;
	}
	
	/**
	 * One-shot switch: it only affects the next Enter or Escape release.
	 */
	void ignoreEscAndEnter()
	{
		this.ignoreEscAndEnter = true;
	}

	public void keyReleased(KeyEvent e)
	{
		Log.clog(e.toString());
		int code = e.getKeyCode();

		if (this.ignoreEscAndEnter)
		{
			if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ESCAPE)
			{
				// Clearing the flag here means a second Enter or Escape goes through to the
				// keymap.
				ignoreEscAndEnter = false;
				e.consume();
				return;
			}
		}
		// 93 is the key code delivered by the context-menu key
		if (code == 93 && e.getKeyChar()=='\0')
		{
			Component owner = e.getComponent();
			Point where = owner.getLocation();
			if (popup != null)
				popup.show(owner, where.x, where.y);
			e.consume();
		}
		else {
			CommandRegistry.executeKeymap(context, e);
		}
		// Tab moves focus on from the parent; any other key pulls focus back to this panel.
		if (code == e.VK_TAB)
		{
			// Transfer focus from the parent. Otherwise it'll go up too far.

			Component c = getParent();
			if (c != null)
				c.transferFocus();
		}
		else
			this.requestFocus();
		
		
	}
	public void keyTyped(KeyEvent e)
	{
	}
	
	public void keyPressed(KeyEvent e)
	{
	}

	public boolean isFocusTraversable()
	{
		return true;
	}
}
