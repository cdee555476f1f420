package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;

/**
 * The modal licence agreement shown at start until the user has accepted it. Accept (the dialog's
 * ok button) records the acceptance in the preferences; Reject, Escape or closing the window
 * record nothing, and the caller then finds the agreement still unaccepted. Either way the dialog
 * closes and setVisible(true) returns.
 */
public class LicAgreement extends BaseDialog
{
    private Button reject;

    public LicAgreement(Frame frame)
    {
	super(frame, Util.getDialogString("LicAgreement:Title"), true);
	setLayout(new BorderLayout(5, 5));

	TextArea agreement = new TextArea(Util.getDialogString("LicAgreement:Agreement"),
					  24, 76, TextArea.SCROLLBARS_VERTICAL_ONLY);
	agreement.setEditable(false);
	add(agreement, BorderLayout.CENTER);

	ok.setLabel(Util.getDialogString("LicAgreement:Accept"));
	ok.setActionCommand("LicAgreement:Accept");
	reject = new Button(Util.getDialogString("LicAgreement:Reject"));
	reject.setActionCommand("LicAgreement:Reject");
	reject.addActionListener(this);
	reject.addKeyListener(this);

	Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
	buttons.add(ok);
	buttons.add(reject);
	add(buttons, BorderLayout.SOUTH);
	pack();
    }

    public void actionPerformed(ActionEvent evt)
    {
	if (evt.getSource() == reject)
	{
	    actionCmd = evt.getActionCommand();
	    cancel();
	}
	else
	    super.actionPerformed(evt);
    }

    /**
     * Accept.
     */
    protected void ok()
    {
	ReaderPrefs.setUserAcceptedLicAgreement(true);
	super.ok();
	dispose();
    }

    /**
     * Reject.
     */
    protected void cancel()
    {
	super.cancel();
	dispose();
    }
}
