/*
 * Supplies the keyboard navigation verbs for a PageView and the scrolling logic they run.
 * getUIVerb builds each verb once per view and selector and caches it in a Hashtable that the view
 * holds as extension data. The first request for a verb registers an instance of this class as the
 * provider of that table. registerCommands binds nine selectors to commands. pageScroll moves the
 * view, and pageScrollEnabled applies the same top and bottom edge tests without changing
 * anything, so it can decide whether a scroll verb is enabled.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.util.Assert;

import java.awt.Point;
import java.util.Hashtable;

/**
 * Keyboard navigation commands for a PageView.
 */

public class PVNavigation implements ExtensionDataProvider {

  /**
   * Key under which each view stores its verb table, and under which this class registers as the
   * provider of that table.
   */
  static final String PVNavigationVerbTable_K = "PVNavigationVerbTable";

  // Pixels scrolled by the LineUp and LineDown verbs; PageUp and
  // PageDown scroll by the aperture height less this amount.
  static final int kLineSize = 15;

  private PVNavigation() {
  }

  /**
   * Returns the cached verb for this view and selector, creating and storing it on first request;
   * for example, two calls for "NextPage" on one view return the same verb. initProvider must run
   * before getExtensionData so that a provider exists for the key.
   */
  public static synchronized UIVerb getUIVerb(PageView pageView,
                                              String    selector      ) {
    initProvider();
    Hashtable vtab = (Hashtable)pageView.getExtensionData(PVNavigationVerbTable_K);
    UIVerb verb = (UIVerb)vtab.get(selector);
    if (verb == null) {
      verb = new PVNavigationVerb(pageView, selector);
      vtab.put(selector, verb);
    }
    return verb;
  }

  /**
   * Brackets the scroll with suspendNavigation and resumeNavigation in the same transaction, as
   * pageScroll does.
   */
  public static void scrollTo(Transaction t, PageView pv, Point pt) throws Exception { 
      pv.suspendNavigation(t); 
      pv.scrollTo(t,pt); 
      pv.resumeNavigation(t); 
  }

  public static void registerCommands(AcroViewContext context) {
    PageView pageView = context.getPageView();

    CommandRegistry.addCommand( getUIVerb(pageView, "FirstPage"), 
			       context, "FirstPage" );

    CommandRegistry.addCommand( getUIVerb(pageView, "LastPage"), 
			       context, "LastPage" );
    
    CommandRegistry.addCommand( getUIVerb(pageView, "PrevPage"), 
			       context, "PrevPage" );
    
    CommandRegistry.addCommand( getUIVerb(pageView, "NextPage"), 
			       context, "NextPage" );
    
    CommandRegistry.addCommand( getUIVerb(pageView, "PageUp"), 
			       context, "PageUp" );
    
    CommandRegistry.addCommand( getUIVerb(pageView, "PageDown"), 
			       context, "PageDown" );
    
    CommandRegistry.addCommand( getUIVerb(pageView, "LineUp"), 
			       context, "LineUp" );
    
    CommandRegistry.addCommand( getUIVerb(pageView, "LineDown"), 
			       context, "LineDown" );
    
    CommandRegistry.addCommand( getUIVerb(pageView, "GoToPage"), 
			       context, "GoToPage" );
    
  }

  /**
   * Scrolls by one line (line true) or one screen. At the top or bottom edge it instead moves to
   * the previous or next galley of numColumns * numRows pages.
   */
  static void pageScroll(Transaction t, PageView pageView, boolean up, boolean line)
    throws Exception
  {
	pageView.suspendNavigation (t);

    Point scrollPos = pageView.getScrollPosition(t);
    if( up == true ) {
      if( scrollPos.y <= 0 ) {
	// We are at the top edge; see if we can scroll to
	// the previous page.
	int topLeftPage = pageView.getTopLeftPage(t);
	if( topLeftPage > 0 ) {
	  int pageCount = pageView.getNumColumns(t) * pageView.getNumRows(t);
	  int maxPage = pageView.getNumPages(t);
			
	  // Example: in a 2 by 1 layout with top-left page 4, this moves to the galley starting at
	  // page 2, then scrolls to that galley's bottom.
	  pageView.goToPageGalley(t, topLeftPage - pageCount);

	  // Now scroll to last line
	  int newY = pageView.getVScrollMax(t);
	  Point pt = new Point(scrollPos.x, newY);
	  pageView.scrollTo(t, pt);
	}
      }
      else {	// Scroll up by increment lines.
	int increment = -computeDelta(pageView, line, t);
	// Clamped at 0, so a line scroll near the top stops at the edge instead of going negative.
	int newY = Math.max(0, scrollPos.y + increment);
	Point pt = new Point(scrollPos.x, newY);
	pageView.scrollTo(t, pt);
      }
    }
    else {	// Scroll down
      int maxY = pageView.getVScrollMax(t);
      // A maxY of 0 means the galley has no vertical scroll range, so Down always tries the next
      // galley. Example: top-left page 4, pageCount 2 and 5 pages give newPage 6, which is not
      // below 5, so nothing moves.
      if( maxY == 0 || scrollPos.y >= maxY ) {
	// We are at the bottom edge; see if we can scroll to
	// the next page.
	int pageCount = pageView.getNumColumns(t) * pageView.getNumRows(t);
	int topLeftPage = pageView.getTopLeftPage(t);
	int maxPages = pageView.getNumPages(t);

	int newPage = topLeftPage + pageCount;
	if( newPage < maxPages ) {
	  pageView.goToPageGalley(t, newPage);
	  pageView.scrollTo(t, new Point(scrollPos.x, 0));
	}
      }
      else {
	// Scroll down by increment lines.
	int increment = computeDelta(pageView, line, t);
	int newY = Math.min(maxY, scrollPos.y + increment);
	Point pt = new Point(scrollPos.x, newY);
	pageView.scrollTo(t, pt);
      }
    }

	pageView.resumeNavigation (t);
  }
  
    
  /**
   * A line scroll is kLineSize (15) pixels. A page scroll is the aperture height minus 15, so an
   * aperture 600 high scrolls 585 and 15 pixels of the old view stay visible.
   */
  private static int computeDelta(PageView pageView, boolean line, 
				  Requester r) 
    throws Exception
  {
    int increment = 0;
    if (line) 
      increment = kLineSize;
    else {
      increment = pageView.getApertureSize(r).height - kLineSize;
    }
    return increment;
  }

  /**
   * Up at the top edge is enabled only when an earlier galley exists (top-left page above 0), and
   * down at the bottom only when top-left page plus pageCount is below the page count. Any
   * position away from the edge is enabled.
   */
  static boolean pageScrollEnabled(PageView pageView, boolean up, Requester r) 
    throws Exception 
  {
    boolean result = false;

    Point scrollPos = pageView.getScrollPosition(r);
    
    if( up == true ) 
      if( scrollPos.y <= 0 ) {
	// We are at the top edge; see if we can scroll to
	// the previous page.
	int topLeftPage = pageView.getTopLeftPage(r);
	if( topLeftPage > 0 ) 
	  result = true;
      }
      else    
	result = true;
    else { // scrolling down
      int maxY = pageView.getVScrollMax(r);
      if( scrollPos.y >= maxY ) {
	// We are at the bottom edge; see if we can scroll to
	// the next page.
	int topLeftPage = pageView.getTopLeftPage(r);
	int pageCount = pageView.getNumColumns(r) * pageView.getNumRows(r);
	int maxPages = pageView.getNumPages(r);
	
	if( topLeftPage + pageCount < maxPages )
	  result = true;
      }
      else
	result = true;
    }
    return result;
  }

  /**
   * Gives each view its own fresh, empty verb table. Any other id throws
   * ProviderNotFoundException.
   */
  public Object provide(String id, Extensible obj) {
    Assert.notFalse(obj instanceof PageView);
    if (id.equals(PVNavigationVerbTable_K))
      return new Hashtable();
    throw new ProviderNotFoundException(id);
  }

  private static ExtensionDataProvider provider;

  /**
   * Registers the provider once; the static field stays non-null afterwards, so later calls do
   * nothing.
   */
  private static synchronized void initProvider() {
    if (provider == null)
      Extension.registerProvider(PVNavigationVerbTable_K,
				 provider = new PVNavigation());
  }

}
