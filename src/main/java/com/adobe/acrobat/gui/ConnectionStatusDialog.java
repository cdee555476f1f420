package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * Class to handle dialogs providing information on the status
 * of an open connection
 */
class ConnectionStatusDialog extends BasicDialog {
    private Label msg;
    private Label status;
    
    private Authenticator parent;
    
    private Panel pMain;
    private GridBagLayout gMain;
    private GridBagConstraints cMain;
	
    /*
     * Overrides the BasicDialog's arrangeButtons so that only the
     * `Cancel' button is shown. 
     */
    @Override
    protected void arrangeButtons() {
        buttons.setLayout(new GridLayout(1, 1, 5, 5));
        buttons.add(cancel);
    }

	private void addRow(Component c) {
        cMain.gridwidth = 1;
        cMain.gridheight = 1;
        cMain.weightx = 1;
        // REMAINDER ends the row, so each component sits on its own line. cMain is shared, so
        // every call resets its fields.
        cMain.gridwidth = GridBagConstraints.REMAINDER;
        gMain.setConstraints(c,cMain);
        pMain.add(c);
    }
    
    /**
     * Must run before createElements, because addRow uses pMain, gMain and cMain.
     */
    private void createGridPanels() {
        pMain = new Panel();     // Panel to place status set in grid.
        gMain = new GridBagLayout();      
        cMain = new GridBagConstraints(); 
        
        pMain.setLayout(gMain);
        cMain.insets = new Insets(1,4,1,4);
        cMain.fill = GridBagConstraints.BOTH;
    }

	public void setStatus(String theString) {
		status.setText(theString);
	}

	private void createElements() {
        // A message label and a status label
        msg = new Label();
        msg.setText(Util.getDialogString("ConnectionStatus:Message"));
        status = new Label();
        status.setForeground(Color.blue);
        addRow(msg);
        addRow(status);
	}
	
	public ConnectionStatusDialog(Frame frame, Authenticator from) {
        // Modal: blocks input to the owner frame while shown.
        super(frame, Util.getDialogString("ConnectionStatus:Title"), true);
        parent = from;

        setLayout(new BorderLayout(5,5));
    
		createGridPanels();
		createElements();
        
        // Add the main panel and the button panel to our dialog
        add(pMain, "Center");
        // The button panel filled by arrangeButtons, holding only Cancel.
        add(okCancelPanel, "East");
        
        // Size the dialog
        pack();
        setResizable(false);
	}

	// Also cancels the authenticator that opened this dialog.
	@Override
	public void cancel() {
		super.cancel();
		
		// The authenticator passed to the constructor must be non-null, or cancelling fails here
		// after the dialog is already cancelled.
		parent.cancel();
	}
}
