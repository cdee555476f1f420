/*
 * A toolbar combo button that shows the current page's crop-box size in the user's chosen units.
 * When clicked, it pops up a three-item menu for choosing the page layout, with a check mark on
 * the current one. The VStrobe created in the constructor observes this button, and
 * setStrobeActive turns it on or off so that change() recomputes the size label. Picking a menu
 * item commits a transaction that writes the matching layout key to the page view.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;

import java.awt.CheckboxMenuItem;
import java.awt.ItemSelectable;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class PageLayoutButton extends ComboButton implements VObserver, ItemListener, StrobeContainer
{
	
	/**
	 * Layout keys exchanged with the page view. When the menu is shown, all three TwoColumn keys
	 * check "facing pages", but selecting that item writes only TwoColumnRight_K.
	 */
	private static final String OneColumn_K = "OneColumn";
	private static final String SinglePage_K = "SinglePage";
	private static final String TwoColumnLeft_K = "TwoColumnLeft";
	private static final String TwoColumnRight_K = "TwoColumnRight";
	private static final String TwoColumn_K = "TwoColumn";
	
	private boolean				fAddedPopup	= false;
	AcroViewContext				context;
	
	private PageView			pv;
	private PopupMenu			popup;
	private CheckboxMenuItem	fSinglePage, fContinuous, fFacingPages;
	private VStrobe				strobe;

	public PageLayoutButton(AcroViewContext context)
	{
		super("", "pagesize.gif", false);
		this.context = context;
		pv = context.getPageView();

		popup = new PopupMenu();
		
		// Single page selection
		fSinglePage = new CheckboxMenuItem(Util.getDialogString("PageView:SinglePage"), true);
		fSinglePage.addItemListener(this);
		popup.add(fSinglePage);
		
		// continuous selection
		fContinuous = new CheckboxMenuItem(Util.getDialogString("PageView:Continuous"), false);
		fContinuous.addItemListener(this);
		popup.add(fContinuous);
		
		// facing page selection
		fFacingPages = new CheckboxMenuItem(Util.getDialogString("PageView:FacingPages"), false);
		fFacingPages.addItemListener(this);
		popup.add(fFacingPages);
		
		add(popup); // Register popup with button

		strobe = new VStrobe(this);
	}

	public void setStrobeActive(com.adobe.pe.notify.Transaction t, boolean active)
	{
		strobe.setActive(t, active);
	}

	public void change(com.adobe.pe.notify.Requester r) throws com.adobe.pe.notify.WriteLockException
	{
		try
		{
			// A null page reference, for example when no page is current, leaves the label blank.
			PDFReference pagenum = context.getPageView().getCurrentPageRef(r);
			if (pagenum == null)
			{
				setString("");
				return;
			}
			// Crop-box dimensions are in points. Any units string other than "Millimeters" or
			// "Points" is treated as inches. For example, 612 x 792 points gives 8.5 x 11 in
			// inches, or 215.9 x 279.4 in millimeters.
			FloatRect mbox = VPageProps.getCropBox(pagenum).floatRectValue(r);
			double width = mbox.width(), height = mbox.height();
			// adjust page size dimensions based on measurement units preference
			String measurementUnits = ReaderPrefs.fPageUnitsStr.stringValue(r);
			String measurementUnitsAbbrevStr = Util.getDialogString(new StringBuffer("Units:").append(measurementUnits).append(":Abbr")
					.toString());
			double dimAdjust = 1.0 / 72.0; // 72 points equal 1 inch
			if (measurementUnits.equals("Millimeters"))
				dimAdjust = 25.4 / 72.0; // 25.4 millimeters equal 1 inch
			else if (measurementUnits.equals("Points"))
				dimAdjust = 1;
			width *= dimAdjust;
			height *= dimAdjust;
			setString(Util.getAcroViewContextString("PageLayoutButton:PageSizeString", new Double(width), new Double(height),
					measurementUnitsAbbrevStr));
		}
		catch (com.adobe.pe.notify.WriteLockException e)
		{
			// A write-lock failure is passed up to the caller, while any other failure just blanks
			// the label.
			throw e;
		}
		catch (Exception e)
		{
			setString("");
		}
		repaint(); // ensure page size string is updated
	}

	public boolean isEnabled()
	{
		boolean ret = false;
		try
		{
			// Enabled only when the document has more than one page. If the page count cannot be
			// read, the button stays disabled.
			ret = super.isEnabled() && pv.getNumPages(null) > 1;
		}
		catch (Exception e)
		{
		}
		return ret;
	}

	public void performComboButtonAction()
	{
		// All three items are cleared first, so exactly one ends up checked. A layout key not
		// listed above falls back to single page. If the layout cannot be read, the error is
		// logged and the menu is not shown.
		fSinglePage.setState(false);
		fContinuous.setState(false);
		fFacingPages.setState(false);
		try
		{
			String pageLayout = context.getPageView().getPageLayout(null);
			if (pageLayout.equals(OneColumn_K))
				fContinuous.setState(true);
			else if (pageLayout.equals(TwoColumn_K) || pageLayout.equals(TwoColumnLeft_K) || pageLayout.equals(TwoColumnRight_K))
				fFacingPages.setState(true);
			else
				fSinglePage.setState(true);				
		}
		catch (Exception ex)
		{
			Log.clog(new StringBuffer("PageLayoutButton.action: ").append(ex.toString()).toString());
			return;
		}
		popup.show(this, 0, 0);
	}

	/**
	 * Handles changing the page layout
	 */
	public void itemStateChanged(final ItemEvent e)
	{
		ItemSelectable is = e.getItemSelectable();
		// Only SELECTED events act. Clicking the already-checked item deselects it and changes
		// nothing; the check marks are rebuilt the next time the menu is shown.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			String tlayout = null;
			if (is == fSinglePage)
				tlayout = SinglePage_K;
			else if (is == fContinuous)
				tlayout = OneColumn_K;
			else if (is == fFacingPages)
				tlayout = TwoColumnRight_K;
			if (tlayout == null)
				return;
			final String newVal = tlayout;
			// The layout change is committed as a transaction against the view context.
			Transactor t = new Transactor()
			{
				public void buildChanges(Transaction trans) throws Exception
				{
					context.getPageView().setPageLayout(trans, newVal);
				}
			};
			try
			{
				t.commit(context);
			}
			catch (Exception ex)
			{
				Log.clog(new StringBuffer("PageLayoutButton.action: ").append(ex.toString()).toString());
			}
		}
	}

}
