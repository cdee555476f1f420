/*
 * A combo button that shows the current page as "page X of Y" and opens the go-to-page dialog when
 * pressed. It observes the view through a VStrobe. change rebuilds the label whenever notified,
 * and isEnabled enables the button only for documents with more than one page.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

/**
 * A button that displays the page number. Pressing the button opens
 * a dialog for the user to enter a new page number.
 */
public 
class PageButton extends ComboButton implements VObserver, StrobeContainer 
{
  private AcroViewContext  context;
  private PageView  pv;
  private VStrobe  strobe;

  public PageButton(AcroViewContext context) 
    {
      super(null, "page.gif", true);
      this.context = context;
      this.pv      = context.getPageView();
      this.strobe  = new VStrobe(this);
    }

  public void setStrobeActive(Transaction t, boolean active)
    {
      strobe.setActive(t, active);
    }

  /**
   * Shows 1 + currentPage, so zero-based page 0 reads as page 1. A current page of -1 shows only
   * the page count. WriteLockException is rethrown to the notifier, while any other failure blanks
   * the label.
   */
  public void change(Requester r) throws WriteLockException 
    {
      try {
	if (SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(r)) {
	  int currentPage = pv.getCurrentPage(r);
	  int numPages = pv.getNumPages(r);

	  if (currentPage == -1) 
	    setString(Util.getAcroViewContextString("GoToPageButton:NumPages", new Integer(numPages)));
	  else 
	    setString(Util.getAcroViewContextString("GoToPageButton:PageXOfY", new Integer(1+currentPage), new Integer(numPages)));
	}
	else {
	  setString("");
	}
      }
      catch (WriteLockException e) {
	throw e;
      }
      catch (Exception e) {
	setString("");
      }
      invalidate();
      repaint();
    }

	/**
	 * Queries with a null requester. Any exception leaves the button disabled, as does a document
	 * with one page or none.
	 */
	public boolean isEnabled()
	{
		boolean enabled = false;
		try {
			if (super.isEnabled() && (pv.getNumPages(null) > 1)) {
				enabled = true;
				}
			}
		catch (Exception e) {
			}
		return enabled;
		}

  public void performComboButtonAction()
    {
		new GoToPageDialog(context);
    }
}
