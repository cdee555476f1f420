package com.adobe.acrobat.gui;

import com.adobe.pe.awt.BaseDialog;
import com.adobe.pe.util.PEUtil;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;

/** A BasicDialog.  Extends <code>BaseDialog</code> with a Cancel button. */


public abstract class BasicDialog extends BaseDialog
	{
	/** A cancel button. */
	protected Button cancel;

	/** The panel that holds the ok and cancel buttons. */
	protected Panel okCancelPanel;
	
	/** The panel that holds the buttons themselves. */
	protected Panel buttons;

	/** Constructor for the BasicDialog. 
		@param parent The parent <code>Frame</code>.
		@param title The dialog title.
		@param modal The modality of the dialog.
	*/
	public BasicDialog (Frame parent, final String title, boolean modal)
		{
		super (parent, title, modal);
		this.cancel = new Button(PEUtil.getString("General:Cancel"));
		cancel.setActionCommand("General:Cancel");
		cancel.addActionListener (this);
		okCancelPanel = new Panel ();
		okCancelPanel.setLayout (new FlowLayout (FlowLayout.RIGHT, 5, 5));
		buttons = new Panel ();
		okCancelPanel.add (buttons);
		arrangeButtons();
		}
		
	/** Lays out the ok and cancel buttons side by side. */
	protected void	arrangeButtons()
		{
		GridLayout gl = new GridLayout();
		gl.setHgap(5);
		buttons.setLayout (gl);
		buttons.add (ok);
		buttons.add (cancel);
		}	

	public void addButton	(Button inButton)
		{
		buttons.add (inButton);
		}
		
	public void removeButton	(Button inButton)
		{
		buttons.remove (inButton);
		}
	
	public void actionPerformed (ActionEvent inEvent)
		{
		if (inEvent.getSource() == cancel)
			{
			actionCmd = inEvent.getActionCommand();
			cancel();
			}
		else
			super.actionPerformed(inEvent);
		}
	}
