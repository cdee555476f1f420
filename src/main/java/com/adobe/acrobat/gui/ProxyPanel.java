/*
 * Builds a panel for editing proxy settings. It holds HTTP and FTP proxy host and port fields, a
 * checkbox that disables the FTP fields when checked, a field of hosts that bypass the proxy, and
 * a warning text. The constructor only builds and lays out the widgets; init must be called
 * afterwards to load values from ReaderPrefs. save writes trimmed values back and then calls
 * ReaderPrefs.writeProxySettings. The checkbox state is always the inverse of fFtpProxySet.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.LightWeightPanel;
import com.adobe.pe.awt.MultilineLabel;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ProxyPanel extends Panel implements ItemListener {

/**
 * Each container has its own GridBagLayout and constraints object. The helpers change the
 * constraints in place, so values set for one row carry into the next row of the same container.
 */
private Container 		main, proxy, except, warn;
private GridBagLayout 		gMain, gProxy, gExcept, gWarn;
private GridBagConstraints 	cMain, cProxy, cExcept, cWarn;

private TextField 		http, httpPort;
private TextField 		ftp, ftpPort;
private TextField 		nonProxy;
private Checkbox 		sameProxy;

private void addRow(Container panel, GridBagLayout gl, GridBagConstraints c,
	String label, Component item)
{
	// The label sits right-aligned in one cell, and the item closes the row with REMAINDER; both
	// span two grid rows.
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


private void addRow(Container panel, GridBagLayout gl, GridBagConstraints c,	Component item)
{
	// Sets fill NONE and anchor WEST, so the item keeps its preferred size at the row's left.
	// Because the constraints are shared, later rows keep fill NONE, as happens for all three rows
	// of the exception group.
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.weightx = 1.0;

	c.anchor = GridBagConstraints.WEST;
	c.fill = GridBagConstraints.NONE;

	gl.setConstraints(item, c);
	panel.add(item);
}


private void addRowFill(Container panel, GridBagLayout gl,
	GridBagConstraints c, Component item, int topInset)
{
	// ipady 10 pads each section's height. The insets are rebuilt on every call from topInset.
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.weightx = 1.0;

	c.ipady = 10;
	
	c.anchor = GridBagConstraints.WEST;
	c.fill = GridBagConstraints.HORIZONTAL;

	//--- topInset sets the spacing above each row
	c.insets = new Insets(topInset, 4, 1, 4);

	gl.setConstraints(item, c);
	panel.add(item);
}


private void createGridPanels()
{
	//--- the panels that are arranged in a GridBagLayout
	warn = new LightWeightPanel();
	gWarn = new GridBagLayout();
	cWarn = new GridBagConstraints();
	warn.setLayout(gWarn);
        cWarn.insets = new Insets(1, 4, 1, 4);
	cWarn.fill = GridBagConstraints.BOTH;

	proxy = new GroupBox(Util.getDialogString("Proxy:Server"));
	gProxy = new GridBagLayout();
	cProxy = new GridBagConstraints();
	proxy.setLayout(gProxy);
        cProxy.insets = new Insets(1, 4, 1, 4);
	cProxy.fill = GridBagConstraints.BOTH;
	
	except = new GroupBox(Util.getDialogString("Proxy:Except"));
	gExcept = new GridBagLayout();
	cExcept = new GridBagConstraints();
	except.setLayout(gExcept);
        cExcept.insets = new Insets(1, 4, 1, 4);
	cExcept.fill = GridBagConstraints.BOTH;
	
	main = new LightWeightPanel();
	gMain = new GridBagLayout();
	cMain = new GridBagConstraints();
	main.setLayout(gMain);
	// The main panel gets no insets here; addRowFill supplies them per row.
	cMain.fill = GridBagConstraints.BOTH;
}

private void createWarningElements()
{
	MultilineLabel label;
	
	label = new MultilineLabel(Util.getDialogString("Proxy:Warn"), -1);
	// The constructor sets the menu system color before this runs, so the warning area becomes a
	// brighter shade of it.
	warn.setBackground(getBackground().brighter());
	addRow(warn, gWarn, cWarn, label);
}


private void createProxyElements()
{
	Label label;
	Container panel;
	
	// HTTP proxy host and port
        panel = new LightWeightPanel(new FlowLayout());
	
	// Host and port share one FlowLayout panel, added as a single labelled row: a 30-column host
	// field, a port label, then a 5-column port field.
	http = new TextField(30);
	panel.add(http);

	httpPort = new TextField(5);
	label = new Label(Util.getDialogString("Proxy:PORT"));
	panel.add(label);
	panel.add(httpPort);
	
	addRow(proxy, gProxy, cProxy, Util.getDialogString("Proxy:HTTP"), panel);

	// FTP proxy host and port

	panel = new LightWeightPanel(new FlowLayout());

	ftp = new TextField(30);
	panel.add(ftp);

	ftpPort = new TextField(5);
	panel.add(new Label(Util.getDialogString("Proxy:PORT")));
	panel.add(ftpPort);

	addRow(proxy, gProxy, cProxy, Util.getDialogString("Proxy:FTP"), panel);

	sameProxy = new Checkbox(Util.getDialogString("Proxy:SameServer"));
	addRow(proxy, gProxy, cProxy,  sameProxy);
	// With this listener, checking the box toggles the FTP fields through itemStateChanged.
	sameProxy.addItemListener(this);
}


private void createExceptElements()
{
	// Hosts that bypass the proxy
	Label label1;
	MultilineLabel label2;
	label1 = new Label(Util.getDialogString("Proxy:ExceptTop"));
	nonProxy = new TextField(50);
	label2 = new MultilineLabel(Util.getDialogString("Proxy:ExceptBottom"), -1);
	
	addRow(except, gExcept, cExcept, label1);
	addRow(except, gExcept, cExcept, nonProxy);
	addRow(except, gExcept, cExcept, label2);
}

	
void init()
{
	ftp.setText(ReaderPrefs.fFtpProxyHost);
	ftpPort.setText(ReaderPrefs.fFtpProxyPort);
	// When fFtpProxySet is true the box starts cleared and the FTP fields stay enabled. Setting
	// the state fires no item event, so enablement is applied explicitly below.
	sameProxy.setState(!ReaderPrefs.fFtpProxySet);
	nonProxy.setText(ReaderPrefs.fHttpNonProxyHosts);
	http.setText(ReaderPrefs.fHttpProxyHost);
	httpPort.setText(ReaderPrefs.fHttpProxyPort);

	setEnabledNonHTTP(!sameProxy.getState());
}


public void save()
{
	ReaderPrefs.fFtpProxyHost = ftp.getText().trim();
	ReaderPrefs.fFtpProxyPort = ftpPort.getText().trim();
	// FTP host and port are stored even while the box is checked and the fields are disabled; only
	// fFtpProxySet records the choice, for example false when checked.
	ReaderPrefs.fFtpProxySet = !sameProxy.getState();
	ReaderPrefs.fHttpNonProxyHosts = nonProxy.getText().trim();
	ReaderPrefs.fHttpProxyHost = http.getText().trim();
	ReaderPrefs.fHttpProxyPort = httpPort.getText().trim();

	ReaderPrefs.writeProxySettings();
}


private void setEnabledNonHTTP(boolean enabled)
{
	ftp.setEnabled(enabled);
	ftpPort.setEnabled(enabled);
}


public void itemStateChanged(ItemEvent evt)
{
	// Enable the proper fields on demand
	if (evt.getSource() == sameProxy) {
		setEnabledNonHTTP(!sameProxy.getState());
	}
}


public ProxyPanel()
{
	// The outer FlowLayout keeps main at its preferred size, centered.
	setLayout(new FlowLayout());
	setBackground(SystemColor.menu);
	
	createGridPanels();

	createWarningElements();
	createProxyElements();
	createExceptElements();

	// The call order sets the vertical order: the proxy group on top with a 1-pixel gap, then the
	// exceptions and the warning, each 5 pixels below.
	addRowFill(main, gMain, cMain, proxy, 1);
	addRowFill(main, gMain, cMain, except, 5);
	addRowFill(main, gMain, cMain, warn, 5);

	add(main);
}

}
