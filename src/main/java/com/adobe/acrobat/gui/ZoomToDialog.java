/*
 * Shows a modal Zoom To dialog and, unless it is cancelled, applies the chosen zoom to the page
 * view in one transaction. The constructor runs the whole sequence. It reads the current scale,
 * builds a ZoomFactorDialog with that scale preselected, waits for the dialog to close, and then
 * commits the spec the dialog validated. The inner dialog lists the standard zoom values and
 * accepts a typed percentage. It parses and validates that entry on OK or Enter, and an invalid
 * entry brings up an error message while the dialog stays open.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MessageDialog;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.KeyEvent;

class ZoomToDialog
	{
	ZoomFactorDialog fZoomDialog;
	private Frame fParent;
    private AcroViewContext context;
    PageView pv;
    
    public ZoomToDialog(AcroViewContext context) throws Exception 
        {
        fParent = PEUtil.getFrame(context.getRootComponent());
        this.context = context;
        pv = context.getPageView();
        // The dialog is shown from the constructor, so creating a ZoomToDialog is enough to run
        // the full interaction.
        showZoomFactorDialog();
        }
    
	//──────────────────────────────────────────────────────────────────────
	private void showZoomFactorDialog()
		{
		float scale = 1.0f;		// pick value for use when no doc, though it doesn't matter
		try 
			{
			// Passing a null requester reads the scale directly. If that fails, the fallback of
			// 1.0 stands.
			scale = pv.getScale(null);
			} 
		catch (Exception e) {
			}
		fZoomDialog = new ZoomFactorDialog(this,PEUtil.getFrame(fParent),scale);
				
		// didUserCancel and getZoomSpec are read once setVisible returns, so this sequence relies
		// on the dialog being modal.
		fZoomDialog.setVisible(true);

		if(!fZoomDialog.didUserCancel())
			{
			try {
				new Transactor() 
					{
					public void buildChanges(Transaction t) throws Exception 
						{
						// After a confirmed OK the spec is never null, because ok closes the
						// dialog only once checkZoomSpec succeeds.
						ZoomValueSpec spec = fZoomDialog.getZoomSpec();	
						pv.setZoomValueSpec(t, spec);
						}
					}.commit(context);
				} 
			catch (Exception e) 
				{
				Log.clog("ZoomLevelButton.dialogDismissed: "+e.toString());
				}

			// The parent frame is brought to the front again after the zoom has been applied.
			PEUtil.getFrame(fParent).toFront();
			}
		}
	
	//──────────────────────────────────────────────────────────────────────
	static class ZoomFactorDialog extends BasicDialog
		{
		private final ZoomToDialog owner;
		private ZoomValueSpec fZoomSpec;
		private ComboBox fCombo;
		
		//──────────────────────────────────────────────────────────────────────
		public ZoomFactorDialog(ZoomToDialog owner, Frame parent, double initialZoom)
			{
			super(parent,Util.getDialogString("Zoom:ZoomTo"),true);
			this.owner = owner;

			// The spec stays null until ok validates an entry.
			fZoomSpec = null;
			setLayout(new BorderLayout(5,5));

			fCombo = new ComboBox(this);

			// A null entry in the shared table becomes a separator, matching the popup menu of the
			// toolbar button.
			for (int i = 0; i< ZoomValueSpec.zoomValuesTable.length; i++)
				{
				ZoomValueSpec spec = ZoomValueSpec.zoomValuesTable[i];
				if (spec == null) 
				    {
					fCombo.addSeparator();
				    } 
                else 
				    {
					fCombo.addItem(spec.getUIString(true));
				    }
				}
			// The current scale is preselected using the same formatting as the table entries, for
			// example 1.0 shown as the entry for 100%.
			fCombo.select(ZoomValueSpec.formatZoomLevel((float) initialZoom,true));
			fCombo.requestFocus();			

			Panel zoomPanel = new Panel();
			zoomPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

			zoomPanel.add(new Label(Util.getDialogString("Zoom:Magnification")+":"));
			zoomPanel.add(fCombo);
			
			add(zoomPanel, BorderLayout.NORTH);
			add(okCancelPanel, BorderLayout.SOUTH);

			pack();
			setResizable(false);
			}

	    //──────────────────────────────────────────────────────────────────────
	    
	    private String removePercent(String entry) 
	    	{
			// Only one trailing percent sign is removed, so "150%" becomes "150". An empty string
			// is returned unchanged.
			if (entry.length() > 0 && entry.charAt(entry.length() - 1) == '%') 
				{
				entry = entry.substring(0, entry.length() - 1);
				}
			return entry;
			}
	    
		//──────────────────────────────────────────────────────────────────────
		public void ok() {
			// if the entry is valid, do the zoom and close the dialog. 
			// If the entry is not valid, report it and keep the dialog open
			fZoomSpec = checkZoomSpec();
			if (fZoomSpec == null) return;

			super.ok();
			}

		//──────────────────────────────────────────────────────────────────────

		public ZoomValueSpec getZoomSpec() 
			{
			return fZoomSpec;
			}

		//──────────────────────────────────────────────────────────────────────

		public void doErrorDialog(String entry) 
			{
			// The allowed range is shown in whole percents, truncating kMinimumZoom and
			// kMaximumZoom multiplied by 100.
			new MessageDialog(PEUtil.getFrame(this),Util.getDialogString("Dialog:InvalidEntry"),Util.getDialogString("Dialog:NotValidFromTo", entry,
					new Integer((int) (PageView.kMinimumZoom * 100)),
					new Integer((int) (PageView.kMaximumZoom * 100)))).runDialog();
			}
	    //──────────────────────────────────────────────────────────────────────
			
		public void keyReleased(KeyEvent e)
			{
			// Enter in the combo's editing component submits the entry, just as the OK button
			// does. Every other key goes to the base dialog.
			if (e.getComponent().getParent() == fCombo)
				{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					{
					ok();
					return;
					}
				}
			super.keyReleased(e);
			}

		//──────────────────────────────────────────────────────────────────────
		
		public ZoomValueSpec checkZoomSpec() 
			{
			String entry = removePercent(fCombo.getSelectedItem());
			ZoomValueSpec spec;
			try {
				// Here validateSpec signals an invalid entry by throwing, which turns into the
				// error dialog and a null result.
				spec = ZoomValueSpec.validateSpec(entry, false);
				} 
			catch (Exception e) 
				{
				doErrorDialog(entry);
				fCombo.requestFocus();
				
				spec = null;
				}
			return spec;	
			}
		//──────────────────────────────────────────────────────────────────────

		}
	}
