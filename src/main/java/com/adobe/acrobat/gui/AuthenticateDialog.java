package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.net.URL;

/** Asks for the name and password.*/
@SuppressWarnings("serial")
class AuthenticateDialog extends BasicDialog
{

	private Container pMain;
	private GridBagLayout gMain;
	private GridBagConstraints cMain;
	private URL url;
	private TextField name;
	private TextField passwd;
	private Checkbox save;

	/** Emits true if user check the save state. */
	public boolean getSaveState()
	{
		return save.getState();
	}

	/** Gets the user name */
	public String getUserName()
	{
		return name.getText();
	}

	/** Gets the passwd.*/
	public String getPassword()
	{
		return passwd.getText();
	}

	/** Initialize the fields on the dialog with predefined username and password.*/
	public void preFill(String userName, String password)
	{
		name.setText(userName);
		passwd.setText(password);
		save.setState(true);
	}

	/** Decide the layout of the button. */
	protected void arrangeButtons()
	{
		// Basic Dialog assumes horizontal layout. We want the buttons in a vertical layout.
		buttons.setLayout(new GridLayout(2, 1, 5, 5));
		buttons.add(ok);
		buttons.add (cancel);
	}

	/** To add a row with a label and a component. */
	private void addRow (String label, Component what)
	{
		cMain.gridwidth = 1;
		cMain.gridheight = 2;
		cMain.weightx = 1;

		Label theLabel = new Label(label, Label.RIGHT);
		gMain.setConstraints(theLabel, cMain);
		pMain.add(theLabel);
		cMain.gridwidth = GridBagConstraints.REMAINDER;
		gMain.setConstraints(what, cMain);
		pMain.add(what);
	}

	/** To add a addRow (that has only one column) to the layout. */
	private void addRow (String label)
	{
		cMain.gridwidth = 1;
		cMain.gridheight = 1;
		cMain.weightx = 1;

		Label theLabel = new Label(label, Label.LEFT);
		cMain.gridwidth = GridBagConstraints.REMAINDER;
		gMain.setConstraints(theLabel, cMain);
		pMain.add(theLabel);
	}

	/** To add one component to the addRow layout. */
	private void addRow (Component what)
	{
		cMain.gridwidth = 1;
		cMain.gridheight = 1;
		cMain.weightx = 1;
		cMain.gridwidth = GridBagConstraints.REMAINDER;
		gMain.setConstraints(what, cMain);
		pMain.add(what);
	}

	private void createGridPanels(String title)
	{
		//This pMain is like a regular Java composite.
		//It has a Java layout manager
		//associate with it. The children (it's AWT child things) are
		//arranged according to the layout manager.
		pMain = new GroupBox(title);
		gMain = new GridBagLayout();
		cMain = new GridBagConstraints();

		pMain.setLayout(gMain);

		cMain.insets = new Insets(1, 4, 1, 4);
		cMain.fill = GridBagConstraints.BOTH;
	}

	/** To compose all the elements. This can be broken down to many sub functions. */
	private void createElements()
	{
		name = new TextField(20);
		passwd = new TextField(20);
		passwd.setEchoChar ('*');
		save = new Checkbox(Util.getDialogString ("Authenticate:Save"));
		addRow(Util.getDialogString ("Authenticate:SubTitle", url.getFile(), url.getHost()));
		addRow(Util.getDialogString ("Authenticate:Username"), name);
		addRow(Util.getDialogString ("Authenticate:Password"), passwd);
		addRow(save);
	}

	/** Constructor. Layout the dialog. The dialog is modal.
	@param parent Parent frame.
	@param url the URL to be authenticated.
	@param boxTitle The title of the groupBox, more precisely.
	*/
	public AuthenticateDialog (Frame parent, URL url, String boxTitle)
	{
		super (parent, Util.getDialogString ("Authenticate:Title"), true);

		this.url = url;
		BorderLayout bl = new BorderLayout(5, 5);
		setLayout(bl);

		createGridPanels(boxTitle);
		createElements();

		name.addKeyListener(this);
		passwd.addKeyListener(this);

		add(pMain, "Center");
		add(okCancelPanel, "East");

		pack();
	  setResizable(false);

	}

	/** Overrides the basic behavior. If user pressed Enter on the username or password field, then it reacts
	as if the user pushed the OK button. */
	public void keyReleased(KeyEvent e)
	{
		if ((e.getComponent() != name && e.getComponent() != passwd) || e.getKeyCode() != KeyEvent.VK_ENTER) // user pressed Enter keys
			super.keyReleased(e);
		else
			ok();
	}

}
