package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.security.SecurityHandler;
import com.adobe.acrobat.util.Util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyEvent;

/**
 *  A password dialog. Shows a text field with an OK and a Cancel button.
 */
public class PasswordDialog extends BasicDialog
{
	private byte password[];
	private String encryptionMethod;
	private TextField fText;

	/**
	 *  Shows the dialog to process a new document password, and returns a hash created using the
	 *  appropriate info for the given encryption method. If the user cancels the dialog, this method
	 *  will return "null."
	 * @param parent the parent window 
	 * @param encryptionMethod the name of the encryption method used by the document (see
	 * {@link com.adobe.acrobat.pdfobjstore.security.SecurityHandler}) 
	 * @param stringToShow descriptive text used to prompt the user for the password
	 * @return the object for use in processing the document, or null if the user cancels
	 */
	public static Object getPasswordHash(Frame parent, String encryptionMethod, String stringToShow)
	{
		// The result is read only after setVisible returns, so it reflects the user's OK or
		// Cancel.
		PasswordDialog dlog = new PasswordDialog(parent, encryptionMethod, stringToShow);
		dlog.setVisible(true);
		parent.toFront();
		return dlog.getPasswordHash();
	}

	/**
	 * @param parent the parent frame.
	 * @param encryptionMethod the name of the encryption method used by the document.
	 * @param stringToShow key of the prompt text shown above the password field.
	 */
	private PasswordDialog(Frame parent, String encryptionMethod, String stringToShow)
	{
		super(parent, Util.getDialogString("Pass:Title"), true);
		this.encryptionMethod = encryptionMethod;
		setLayout(new BorderLayout(5, 5));
		fText = new TextField(40);
		fText.setEchoChar('*');
		fText.addActionListener(this);
		fText.addKeyListener(this);
		add(fText, "Center");
		// stringToShow is a dialog-string key that is looked up here, not the prompt text itself.
		add(new Label(Util.getDialogString(stringToShow)), "North");
		add(okCancelPanel, "South");
		pack();
		setResizable(false);
	}

	/**
	 *  To get ENTER do the same thing as clicking OK.
	 */
	public void keyReleased(KeyEvent ke)
	{
		// ENTER in the password field acts as OK. Other keys and components keep the base
		// handling.
		if (ke.getComponent() == fText && ke.getKeyCode() == KeyEvent.VK_ENTER)
			ok();
		else
			super.keyReleased(ke);
	}

	public void ok()
	{
		// The text is copied to raw bytes and then the field is emptied, so the typed password is
		// not left in the widget.
		password = Util.rawBytesFromString(fText.getText());
		fText.setText("");
		super.ok();
	}

	private Object getPasswordHash()
	{
		if (!wasCanceled)
		{
			return SecurityHandler.getPasswordHash(encryptionMethod, password);
		}
		else
		{
			// Cancel yields null, which callers take as the user declining to give a password.
			return null;
		}
	}
}
