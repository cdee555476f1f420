/*
 * Builds and shows a modal dialog for print-server preferences: a checkbox that turns server
 * printing on, and three text fields for the host and two program entries. The constructor lays
 * out nested GridBagLayout panels, packs, loads current values through preFill, then calls
 * setVisible(true), which blocks for a modal dialog until it is closed. Toggling the checkbox
 * enables or disables the three fields through itemStateChanged. Only ok() copies the fields back
 * into ReaderPrefs, so cancelling leaves stored values unchanged.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.LightWeightPanel;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//===========================================================

public class PrintServerSetupDialog extends BasicDialog implements ItemListener {
//-----------------------------------------------------------

private Container 		pMain, pServer, pUse;
/**
 * Each panel has its own layout and one reusable constraints object. The addRow helpers change
 * that object in place, and GridBagLayout.setConstraints stores a copy, so components added
 * earlier keep the values they were added with.
 */
private GridBagLayout 		gMain, gServer, gUse;
private GridBagConstraints	cMain, cServer, cUse;

//--- private fields for our GUI
private TextField		serverHome;
private TextField		serverPrint;
private TextField		serverPrinters;
private Checkbox		useServer;


//-------------------------------------------------------
// NOTE!
// The preFill() method is only called after the dialog's
//  pack() method has been called on it.
//-------------------------------------------------------
private void preFill ()
//-------------------------------------------------------
{
boolean set;

	serverHome.setText(ReaderPrefs.fPrintServerPath);
	serverPrint.setText(ReaderPrefs.fPrintServerPrint);
	serverPrinters.setText(ReaderPrefs.fPrintServerGetPrinters);

	// Checkbox.setState fires no item event, so the fields' enabled state is set here explicitly.
	// Without it, the fields would stay editable while server printing is off.
	set = ReaderPrefs.fUsePrintServer;
	useServer.setState(set);
	serverHome.setEnabled(set);
	serverPrint.setEnabled(set);
	serverPrinters.setEnabled(set);
}


//------------------------------------------------------
protected void arrangeButtons()
//------------------------------------------------------
{
	// Stacks OK above Cancel in one column of two rows, with 5-pixel gaps.
	buttons.setLayout(new GridLayout(2, 1, 5, 5));
	buttons.add(ok);
	buttons.add(cancel);
}

//------------------------------------------------------
private void addRow(Container panel, GridBagLayout gl, GridBagConstraints c,
	String label, Component item)
//------------------------------------------------------
{
	// The label takes one cell, and the item's REMAINDER width closes the row; both span two grid
	// rows. The shared constraints keep these values, including REMAINDER, for the next call.
	c.gridwidth = 1;
	c.gridheight = 2;
	c.weightx = 1.0;

	Label l = new Label(label, Label.RIGHT);
	gl.setConstraints(l, c);
	panel.add(l);

	c.gridwidth = GridBagConstraints.REMAINDER;

	gl.setConstraints(item, c);
	panel.add(item);
}


//------------------------------------------------------
private void addRow(Container panel, GridBagLayout gl, GridBagConstraints c,
	String label)
//------------------------------------------------------
{
	// The gridwidth of 1 is overwritten by REMAINDER before it is applied, so the left-aligned
	// label fills a whole row.
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 1.0;

	Label l = new Label(label, Label.LEFT);
	c.gridwidth = GridBagConstraints.REMAINDER;

	gl.setConstraints(l, c);
	panel.add(l);
}

//------------------------------------------------------
private void addRow(Container panel, GridBagLayout gl, GridBagConstraints c,
	Component item)
//------------------------------------------------------
{
	// Used for the checkbox: the item alone spans the row, since the gridwidth of 1 is replaced by
	// REMAINDER.
	c.gridwidth = 1;
	c.gridheight = 1;
	c.weightx = 1.0;

	c.gridwidth = GridBagConstraints.REMAINDER;

	gl.setConstraints(item, c);
	panel.add(item);
}

//------------------------------------------------------
private void addRowFill(Container panel, GridBagLayout gl,
	GridBagConstraints c, Component item, int topInset)
//------------------------------------------------------
{
	// Places a sub-panel as a full-width, left-anchored row of the main panel, stretched
	// horizontally and padded 5 pixels in height. topInset replaces the insets set in
	// createGridPanels, so each call sets the gap above its own row.
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.weightx = 1.0;

	c.ipady = 5;

	c.anchor = GridBagConstraints.WEST;
	c.fill = GridBagConstraints.HORIZONTAL;

	c.insets = new Insets(topInset, 4, 1, 4);

	gl.setConstraints(item, c);
	panel.add(item);
}


//------------------------------------------------------
private void createGridPanels()
//------------------------------------------------------
{
	//--- the panels that are arranged in a GridBagLayout
	pServer = new GroupBox(Util.getDialogString("PrintServer:ServerGroup"));
	// pServer is a titled GroupBox, while pUse and pMain are lightweight panels; all three start
	// with 1/4-pixel insets and BOTH fill.
	gServer = new GridBagLayout();
	cServer = new GridBagConstraints();
	pServer.setLayout(gServer);
	cServer.insets = new Insets(1, 4, 1, 4);
	cServer.fill = GridBagConstraints.BOTH;

	pUse = new LightWeightPanel();
	gUse = new GridBagLayout();
	cUse = new GridBagConstraints();
	pUse.setLayout(gUse);
	cUse.insets = new Insets(1, 4, 1, 4);
	cUse.fill = GridBagConstraints.BOTH;

	pMain = new LightWeightPanel();
	gMain = new GridBagLayout();
	cMain = new GridBagConstraints();
	pMain.setLayout(gMain);
	cMain.insets = new Insets(1, 4, 1, 4);
	cMain.fill = GridBagConstraints.BOTH;
}

//--------------------------------------------------------
private void createServerElements()
//--------------------------------------------------------
{
	serverHome = new TextField(30);
	serverPrint = new TextField(30);
	serverPrinters = new TextField(30);

	addRow(pServer, gServer, cServer,
		Util.getDialogString("PrintServer:Host"), serverHome);

	addRow(pServer, gServer, cServer,
		Util.getDialogString("PrintServer:PrintProgram"), serverPrint);

	addRow(pServer, gServer, cServer,
		Util.getDialogString("PrintServer:PrintersProgram"), serverPrinters);
}

//--------------------------------------------------------
private void createUseElements()
//--------------------------------------------------------
{
	// The listener is this dialog, so itemStateChanged can switch the three fields on or off.
	useServer = new Checkbox(
		Util.getDialogString("PrintServer:UseServer"));

	useServer.addItemListener(this);
	addRow(pUse, gUse, cUse, useServer);
}

//--------------------------------------------------------
public void itemStateChanged(ItemEvent evt)
//--------------------------------------------------------
{
	// Enable the proper fields on demand
	if (evt.getSource() == useServer) {
		// When the box is checked, the fields become editable. Unchecking only disables them and
		// keeps their text, which save still stores.
		boolean enable = (evt.getStateChange() == ItemEvent.SELECTED);
		serverHome.setEnabled(enable);
		serverPrint.setEnabled(enable);
		serverPrinters.setEnabled(enable);
	}
}


//--------------------------------------------------------
private void save()
//--------------------------------------------------------
{
	// Text is trimmed, so " host " is stored as "host"; the checkbox state is stored as well.
	ReaderPrefs.fPrintServerPath = serverHome.getText().trim();
	ReaderPrefs.fPrintServerPrint = serverPrint.getText().trim();
	ReaderPrefs.fPrintServerGetPrinters = serverPrinters.getText().trim();
	ReaderPrefs.fUsePrintServer = useServer.getState();
}


//--------------------------------------------------------
public void ok()
//--------------------------------------------------------
{
	// Preferences are written before super.ok() runs the base dialog's close handling.
	save();
	super.ok();
}


//--------------------------------------------------------
public PrintServerSetupDialog( AcroViewContext c, Transaction t)
//--------------------------------------------------------
{
	super(PEUtil.getFrame(c.getRootComponent()),
		Util.getDialogString("PrintServer:Title"), true);

	setLayout(new BorderLayout(5, 5));

	createGridPanels();

	createServerElements();
	createUseElements();

	addRowFill(pMain, gMain, cMain, pUse, 1);
	// The checkbox row comes first with a 1-pixel top gap; the server group follows 15 pixels
	// below it.
	addRowFill(pMain, gMain, cMain, pServer, 15);

	//--- add all the panels in the center.
	add(pMain, BorderLayout.CENTER);

	//--- put up the buttons
	add(okCancelPanel, BorderLayout.EAST);

	// The layout is sized before any values are filled in, as the note on preFill requires;
	// showing comes last because the modal dialog blocks there.
	pack();
	setResizable(false);

	preFill();
	setVisible(true);
}


}
