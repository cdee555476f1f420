/*
 * Asks for a URL in an editable combo box whose list is the history from reader preferences.
 * Pressing Enter in the box or confirming runs ok, which parses the text into the URL that getURL
 * returns.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class URLDialog extends TransactionDialog {
	
	private ComboBox urlText = new ComboBox(this);
	private URL url;
	
	/**
	 * If text is present, it is selected and focused before showing, so typing replaces it.
	 */
	public void setVisible(boolean v) {
		if (v && urlText.getText().length() > 0) {
			urlText.selectAll();
			urlText.requestFocus();
		}
		super.setVisible(v);
	}
	public URLDialog(AcroViewContext gvc) {
		super(PEUtil.getFrame(gvc.getRootComponent()), Util.getDialogString("OpenURL:Title"));
		setLayout(new BorderLayout(5, 5));
		add(urlText, "Center");
		add(new Label(Util.getDialogString("OpenURL:EnterURL"), Label.LEFT), "North");
		add(okCancelPanel, "South");
		setResizable(false);
	}	
	/**
	 * The list is rebuilt on each show from the decoded history, and the first entry is placed in
	 * the text field.
	 */
	protected void populate() throws Exception {
		urlText.removeAll();
		Vector h = ReaderPrefs.getHistory();
		for (int i=0; i<h.size();i++) {
				urlText.addItem(Util.decodeURL((String) h.elementAt(i)));
		}
		if (h.size() > 0) {
			urlText.setText(Util.decodeURL((String) h.elementAt(0)));
		}
	}
	public void keyReleased(KeyEvent event)
	{
		// Key events come from a component inside the combo box, so the check is on its parent.
		// Enter confirms, and any other key goes to the base handling.
		if (event.getComponent().getParent() == urlText)
		{
			if (event.getKeyCode() == KeyEvent.VK_ENTER)
			{
				ok();
			}
			else
				super.keyReleased(event);
		}
		else
			super.keyReleased(event);	
	}
	protected void ok() {
		try {
			// If parsing throws, super.ok is not reached, so the dialog stays up with the error
			// text selected. url also keeps its previous value.
			url = new URL(Util.encodeURL(Util.decodeURL(urlText.getText())));
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			super.ok();
    		frame.setCursor(Cursor.getDefaultCursor());   
    	} catch (MalformedURLException e) {
			urlText.setText("Invalid URL. Please try again.");
			urlText.selectAll();
			urlText.requestFocus();
		}
	}
    /**
     * Returns null until some ok call has parsed a URL successfully.
     */
    public URL getURL() {
    	return url;
    }

}
