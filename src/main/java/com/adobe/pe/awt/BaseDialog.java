/*
 * Base for AWT dialogs that report whether the user accepted or canceled. The OK button, Escape,
 * Enter or Space on OK, and the close box all end in ok() or cancel(), which set wasCanceled and
 * hide the dialog, so didUserCancel gives the outcome once a modal setVisible(true) returns.
 * setVisible first places the dialog centered on its owner frame and kept on screen, and the size
 * getters cap it at the screen size less 40 pixels.
 */
package com.adobe.pe.awt;

import com.adobe.pe.util.PEUtil;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * A base class for dialogs.
 */
public abstract class BaseDialog extends Dialog implements ActionListener, WindowListener, MouseListener, KeyListener
{
	protected Frame frame;
	protected boolean wasCanceled = false;
	protected Button ok;
	protected String actionCmd;
	private boolean restoreLocation = false;
	/**
	 * While true, each setVisible(true) recenters the dialog; a call to restoreLocation makes it
	 * false after the first centering.
	 */
	private boolean centerIt = true;

	
	/**
	 * Create a dialog with a receiving frame.
	 */		
	public BaseDialog (Frame frame, String title, boolean modal)
	{
		super (frame, title, modal);
				
		this.frame = frame;
		addWindowListener(this);
		// The action command is the resource key, not the localized label, so getActionCommand
		// returns this key whatever the label reads.
		ok = new Button(PEUtil.getString("General:OK"));
		ok.setActionCommand("General:OK");
		ok.addActionListener(this);
		ok.addKeyListener(this);	
		setBackground(SystemColor.menu);	
	}
	
	public String getActionCommand()
	{
		return actionCmd;
	}
	
	public Insets getInsets()
	{
		// Keeps the superclass top and bottom insets plus 10 pixels each, and forces 10-pixel left
		// and right margins.
		return new Insets(super.getInsets().top + 10, 10, super.getInsets().bottom + 10, 10);
	}
	
	protected void restoreLocation()
	{
		restoreLocation = true;
	}
 	
	public void setVisible (boolean show)
	{
		// With no owner frame, or one that has no width yet, the dialog is centered on the screen
		// instead; this branch runs when hiding too.
		if (frame == null || frame.getSize().width == 0)
		{
			Dimension dlgSize = getSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(screenSize.width / 2 - dlgSize.width / 2, screenSize.height / 2 - dlgSize.height / 2);
		}
		else if (show && centerIt)
		{
			Point frameLoc  = frame.getLocation ();
			Dimension dlgSize = getSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
			// A frame at (100, 50) sized 800 by 600 and a 200 by 100 dialog give x = 100 + 400 -
			// 100 = 400 and y = 50 + 300 - 50 = 300.
			int x = frameLoc.x + frame.getSize().width / 2 - dlgSize.width / 2;
			int y = frameLoc.y + frame.getSize().height / 2 - dlgSize.height / 2;
			
			// Pulls the dialog back inside the screen edges on each axis.
			if (x < 0)
			{
				x = 0;
			}
			else if (x + dlgSize.width > screenSize.width)	// too wide?
			{
				x = screenSize.width - dlgSize.width;
			}
			
			if (y < 0)
			{
				y = 0;
			}
			else if (y + dlgSize.height > screenSize.height) // too tall
			{
				y = screenSize.height - dlgSize.height;
			}
			
			setLocation(x, y);
			
			// After one centering, a dialog that called restoreLocation keeps wherever it was on
			// later shows.
			centerIt = !restoreLocation;
		}
			
		super.setVisible (show);
	}

	public Dimension getPreferredSize()
	{
		Dimension d1 = super.getPreferredSize();
		Dimension d2 = Toolkit.getDefaultToolkit().getScreenSize();
		return new Dimension(Math.min(d1.width, d2.width - 40),
				Math.min(d1.height, d2.height - 40));
	}

	public Dimension getMinimumSize()
	{
		Dimension d1 = super.getMinimumSize();
		Dimension d2 = Toolkit.getDefaultToolkit().getScreenSize();
		return new Dimension(Math.min(d1.width, d2.width - 40),
				Math.min(d1.height, d2.height - 40));
	}
		
	protected void ok()
	{
		wasCanceled = false;
		// Clears the cancel flag before hiding, so a modal caller sees the result as soon as
		// setVisible returns.
		setVisible(false);
	}
	
	protected void cancel()
	{
		wasCanceled = true;
		setVisible(false);
	}

	public boolean didUserCancel()
	{
		return wasCanceled;
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		// Records the command of every action event, but only the OK button closes the dialog
		// here.
		actionCmd = evt.getActionCommand();
		if (evt.getSource() == ok)
			ok();
	}
		
	//-----------------------------------------------------------------------------------
	//		KeyListener
	//-----------------------------------------------------------------------------------
		
	public void keyPressed(KeyEvent event){}			
	public void keyReleased(KeyEvent event)
	{
		int key = event.getKeyCode();
		// Escape cancels from any component this listener is on; Enter or Space confirm only when
		// the event comes from the OK button.
		if ( key == KeyEvent.VK_ESCAPE )
		{
			cancel();
		}
		else if ( event.getSource() == ok && (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_SPACE) )
		{
			ok();
		}
		event.consume();
	}
	public void keyTyped(KeyEvent event){}
	
	//-----------------------------------------------------------------------------------
	//		MouseListener
	//-----------------------------------------------------------------------------------
		
	public void mouseClicked(MouseEvent event){}
	public void mousePressed(MouseEvent event){}
	public void mouseReleased(MouseEvent event){}
	public void mouseEntered(MouseEvent event){}
	public void mouseExited(MouseEvent event){}

	//-----------------------------------------------------------------------------------
	//		WindowListener
	//-----------------------------------------------------------------------------------
	
	public void windowClosing(WindowEvent event)
	{
		// Closing the window counts as a cancel rather than a plain dispose.
		cancel();
	}
	public void windowActivated(WindowEvent event)
	{
		// Gives OK the keyboard focus on each activation so Enter and Space act on it.
		ok.requestFocus();
	}
	public void windowClosed(WindowEvent event){}
	public void windowDeactivated(WindowEvent event){}
	public void windowDeiconified(WindowEvent event){}
	public void windowIconified(WindowEvent event){}
	public void windowOpened(WindowEvent event){}
}
