/*
 * A navigation verb for one PageView, chosen by a selector string such as "NextPage" or
 * "LineDown". Its enabled state and its action are inner classes that branch on the selector. The
 * enabled state reads the view's page counts and PVNavigation.pageScrollEnabled. The action runs
 * PVNavigation.pageScroll or goToPage inside a transaction. invoke does not act directly: it
 * passes the action's transactor to the view context's navigation synchronizer.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VBoolean;

//-------------------------------------------------------------
// A UIVerb that enables keyboard navigation of a PageView.
//-------------------------------------------------------------

class PVNavigationVerb extends UIVerb {
      
  private PageView pv;
  private String selector;

  /**
   * Both attributes read pv and selector from the enclosing verb, so these fields must be set
   * before setAttributes.
   */
  PVNavigationVerb(PageView pv, String str) {
    this.pv = pv;
    this.selector = str;

    VPVNavEnabledBoolean vpvneb = new VPVNavEnabledBoolean();
    setAttributes(new PVNavTransactor(), vpvneb, null);
  }

  public void invoke(TransactionExecutionContext tec) throws Exception {
    AcroViewContext context = pv.getAcroViewContext();
    context.getVNavigationSynchronizer().setTransactor(tec, 
						       getTransactor());

  }
  
  class VPVNavEnabledBoolean extends VBoolean {

    /**
     * Page indices are zero-based. With 10 pages and current page 9, LastPage and NextPage are
     * disabled while FirstPage and PrevPage are enabled. An unknown selector is always disabled.
     */
    protected final boolean computeBoolean(Requester r) throws Exception { 
      int numPages = pv.getNumPages(r);
      // With no pages, every navigation verb is disabled, scrolling included.
      if (numPages < 1) return false;

      if( selector.equals("PageUp") || selector.equals("LineUp")) 
	return PVNavigation.pageScrollEnabled(pv, true, r);
      else if( selector.equals("PageDown") || selector.equals("LineDown")) 
	return PVNavigation.pageScrollEnabled(pv, false, r);
      else if (selector.equals("FirstPage"))          
	return (pv.getCurrentPage(r) != 0);
      else if (selector.equals("LastPage"))          
	return (pv.getCurrentPage(r) != (pv.getNumPages(r) - 1));
      else if (selector.equals("PrevPage"))
	return (pv.getCurrentPage(r) > 0);
      else if (selector.equals("NextPage"))
	return (pv.getCurrentPage(r) < (pv.getNumPages(r) - 1));
      else if (selector.equals("GoToPage"))
	return (pv.getNumPages(r) > 1);
      else {
	return false;
      }
    }

  }


  class PVNavTransactor extends Transactor {

    /**
     * An unknown selector makes no change. GoToPage only opens the dialog and does not change the
     * page in this transaction.
     */
    public void buildChanges(Transaction t) throws Exception {

      if ( selector.equals("PageUp")) 
	PVNavigation.pageScroll(t, pv, true, false);
      else if (selector.equals("PageDown")) 
	PVNavigation.pageScroll(t, pv, false,false);
      else if (selector.equals("LineUp")) 
	PVNavigation.pageScroll(t, pv, true, true);
      else if (selector.equals("LineDown")) 
	PVNavigation.pageScroll(t, pv, false,true);
      else 
	if (selector.equals("FirstPage"))
	pv.goToPage(t, 0);
      else if (selector.equals("LastPage"))
	pv.goToPage(t, pv.getNumPages(t)-1);
      else if (selector.equals("PrevPage"))
	pv.goToPage(t, pv.getCurrentPage(t)-1);
      else if (selector.equals("NextPage"))
	pv.goToPage(t, pv.getCurrentPage(t)+1);
      else if(selector.equals("GoToPage"))
	new GoToPageDialog(pv.getAcroViewContext());
	
      
    }
  }

}
