package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MessageDialog;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

/**
 * This class displays a dialog that allows the user to select
 * the range of pages to print.
 */
public
class PDFPrint 
{
	private PageRangeDialog fPageDialog = null;
	

	/**
	* Create a print dialog with a given range of pages .
	*
	* @param frame The owning frame.
	* @param printRes true to preselect shrink to fit
	* @param start selected start page
	* @param end selected end page
	* @param max Maximum pages in document.
	*/
	public PDFPrint(Frame frame, boolean printRes, int start, int end, int max)
	{
		// The getters below read the dialog's fields, so they report the user's choice only after
		// setVisible has returned.
		fPageDialog = new PageRangeDialog(this, PEUtil.getFrame(frame), printRes,
													 start, end, max);
		fPageDialog.setVisible(true);
	}


	/**
	 * Returns true to indicate the user didn't cancel.
	 */
	public boolean okToPrint() 
	{
		// This reports whatever BasicDialog records as a cancel. It does not say which print
		// button was used; getActionCommand does.
		return !fPageDialog.didUserCancel();
	}
	
	/**
	 * The page to start at.
	 */
	public int getFromPage()
	{
		// This stays at the constructor's start page until validateFields accepts a range.
		return fPageDialog.getStartPage();
	}
	
	/**
	 * The page to end at.
	 */
	public int getToPage()
	{
		return fPageDialog.getEndPage();
	}
	
	/**
	 * Returns the action command of the button that closed the dialog,
	 * e.g. "Print:PrintServer" or "Print:PrintLocal".
	 */
	public String getActionCommand() 
	{
		return fPageDialog.getActionCommand();
	}

	/**
	 * Returns TRUE if Shrink to Fit was chosen; returns FALSE otherwise.
	 */
	public boolean getShrinkToFit()
	{
		return fPageDialog.getShrinkToFit();
	}
	
	
	/**
	 * Asks for a page range and a resolution option. The range is checked only when OK, Enter or
	 * the server button closes the dialog.
	 */
	static class PageRangeDialog extends BasicDialog 
	{
		private final PDFPrint owner;
		private boolean firstTime;
		private int fStartPage;
		private int fEndPage;
		private int fMaxPages;
	
		private Button serverButton;
		private Button firstButton;
		private TextField fFromPage;
		private TextField fToPage;
		private Panel resizePanel;
		private CheckboxGroup cbg;
		private Checkbox fFullRes;
		private Checkbox fShrink;
	
		public PageRangeDialog(PDFPrint pdfPrint, Frame parent, 
							   boolean shrinkToFit, int start, int end, int max) 
		{
			super(parent, Util.getDialogString("Print:Title"), true);
	
			owner = pdfPrint;
			firstTime = true;
			fStartPage = start;
			fEndPage = end;
			fMaxPages = max;
	
			// If the preference is ON, create the button that allows printing
			// at the server
			boolean isUsingAPS = ReaderPrefs.fUsePrintServer;
	
			ok.setLabel(Util.getDialogString("Print:PrintLocal"));
			ok.setActionCommand("Print:PrintLocal");
			Button OKButton = ok;
			
			// create APS button
			if (isUsingAPS) {
				serverButton = new Button(Util.getDialogString("Print:PrintServer"));
				serverButton.setActionCommand("Print:PrintServer");
				okCancelPanel.add(serverButton,0);
	
				serverButton.addActionListener(this);
				serverButton.addKeyListener(this);
	
				// observe serverButton
			}
			// The server button gets first focus when it exists; otherwise the local print button
			// does.
			firstButton = (ReaderPrefs.fUsePrintServer && (serverButton != null))? serverButton: OKButton;
	
			// Page range panel
			Panel pageRangePanel = new Panel();
			pageRangePanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
	
			// The fields are seeded from start and end without checking them against max.
			// validateFields clamps them later.
			fFromPage = new TextField(String.valueOf(fStartPage), 4);
			fToPage = new TextField(String.valueOf(fEndPage), 4);
			pageRangePanel.add(new Label(Util.getDialogString("Print:PrintPages")));
			pageRangePanel.add(fFromPage);
			pageRangePanel.add(new Label(Util.getDialogString("Print:FromTo")));
			pageRangePanel.add(fToPage);
	
			fFromPage.addActionListener(this); fFromPage.addKeyListener(this);
			fToPage.addActionListener(this); fToPage.addKeyListener(this);
	
			// Res options panel
			resizePanel = new Panel();
			resizePanel.setLayout(new GridLayout(1,2));
	
			cbg = new CheckboxGroup();
			// Both checkboxes share cbg, so exactly one is selected; shrinkToFit picks which one.
			fFullRes = new Checkbox(Util.getDialogString("Print:FullRes"), cbg, !shrinkToFit);
			fShrink = new Checkbox(Util.getDialogString("Print:ShrinkToFit"), cbg, shrinkToFit);
	
			resizePanel.add(fFullRes);
			resizePanel.add(fShrink);
	
			setLayout(new BorderLayout(5,5));
			add(pageRangePanel, BorderLayout.NORTH);
			add(resizePanel, BorderLayout.CENTER);
			add(okCancelPanel, BorderLayout.SOUTH);
	
			pack();
			}
	
		/**
		 * firstTime is cleared on every activation, so focus is grabbed only once. Later
		 * activations keep the focus where the user left it.
		 */
		public void windowActivated(WindowEvent e) 
		{
			// If this is the first time the window has been activated then
			// grab the focus for the default button.
	
			if ( firstTime )
				firstButton.requestFocus();
			firstTime = false;
		}
	
		public void keyReleased(KeyEvent e) 
		{
			// Both print buttons stay enabled only while both fields are non-empty. Enter goes
			// through ok(), so it gets the same validation as a click. Keys from other components
			// go to BasicDialog.
			if (e.getComponent() == fFromPage || e.getComponent() == fToPage ) {
	
				// Enable buttons
				ok.setEnabled(fFromPage.getText().length() > 0 && fToPage.getText().length() > 0);
	
				// Disable APS button if any field is empty
				if (serverButton != null)
				serverButton.setEnabled(!(fFromPage.getText().length() <= 0 || fToPage.getText().length() <= 0));
	
				// Process Enter key as OK
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					ok();
				}
			else
				super.keyReleased(e);
			}
	
		public void actionPerformed(ActionEvent e)
		{
			// actionCmd is set before ok(), so getActionCommand returns "Print:PrintServer" for
			// this button. The local button is handled by BasicDialog.
			if (e.getSource() == serverButton) 
				{
					// serverButton was pressed
					actionCmd = e.getActionCommand();
					ok();
					}
			else 
				super.actionPerformed(e);
	
			}
	
		public void ok()
		{
			// On failed validation the dialog stays open with the offending field selected.
			if (validateFields()) 
				super.ok();
			}
	
		public int getStartPage() 
		{
			return fStartPage;
			}
	
		public int getEndPage()
		{
			return fEndPage;
			}
	
		public boolean getShrinkToFit() 
		{
			// This is false if no checkbox group exists or Full Res is selected.
			return (cbg != null) && (cbg.getSelectedCheckbox() == fShrink);
			}
	
		private void doErrorDialog(String badEntry)
		{
			new MessageDialog(PEUtil.getFrame(this),
							  Util.getDialogString("Dialog:InvalidEntry"),
							  Util.getDialogString("Dialog:NotValidFromTo", badEntry, new Integer(1),
								  new Integer(fMaxPages))).runDialog();
			}
	
		/**
		 * Validate the from and to page text fields.
		 * On erroneous fields pop a dialog and return false.
		 * Cancel event handling if return is false.
		 */
		public boolean validateFields()
		{
			// badField and badContents are set before each parse, so a parse error names and
			// focuses the field that failed. "x" in To selects the To field.
			int start, end;
			String contents = fFromPage.getText();
			String toContents = fToPage.getText();
			String badContents = contents;
			TextField badField = null;
			try {
				badField = fFromPage;
				start = new Integer(contents).intValue();
				badContents = toContents;
				badField = fToPage;
				end = new Integer(toContents).intValue();
	
				}
			catch ( NumberFormatException nfe ) {
				doErrorDialog(badContents);
				badField.selectAll();
				badField.requestFocus();
				return false;
				}
	
			// Check for valid values
			if (start < 1 || start > end || end > fMaxPages) 
				{
					badContents = toContents;
					if ( start < 1 ) 
						{
							badField = fFromPage;
							fFromPage.setText(Integer.toString(start = 1));
							badContents = contents;
							}
					if ( start > fMaxPages ) 
						{
							badField = fFromPage;
							fFromPage.setText(Integer.toString(start = fMaxPages));
							badContents = contents;
							}
					if ( end < start ) 
						{
							// badField is set only if From was not already flagged, so focus goes
							// to the first bad field.
							if ( badField == null ) badField = fToPage;
							fToPage.setText(Integer.toString(end = start));
							badContents = toContents;
							}
					if ( end > fMaxPages ) 
						{
							if ( badField == null ) badField = fToPage;
							fToPage.setText(Integer.toString(end = fMaxPages));
							badContents = toContents;
							}
					doErrorDialog(badContents);
					badField.selectAll();
					badField.requestFocus();
					return false;
					}
			else {
				// Only an accepted range replaces the stored pages.
				fStartPage = start;
				fEndPage = end;
				}
	
			return true;
			}
		}
	}
