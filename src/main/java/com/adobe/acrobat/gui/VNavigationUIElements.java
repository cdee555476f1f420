/*
 * Builds the page-navigation menu group for a view: First, Previous, Next and Last page entries,
 * plus a Go To Page entry in the long variant. Each AcroViewContext holds one instance per
 * variant, created on demand by a single provider registered under both the short and the long
 * key. getVNavigationUIElements picks the key from longList. computeUIElement fetches the
 * context's page view each time it runs and binds each entry to the PVNavigation verb of the same
 * name, together with its menu string and icon.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.UIElement;
import com.adobe.pe.awt.UIElementGroup;
import com.adobe.pe.awt.UIElementVerb;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.util.Assert;

/**
 * This represents the pulldown menu people use to navigate among pages in
 * a document View.
 */
public class VNavigationUIElements extends VUIElement
{
  private AcroViewContext context;
  /**
   * When true, computeUIElement appends the GoToPage entry after the four fixed entries.
   */
  private boolean longList;
  private static final String VNavigationUIElementsLong_K = "VNavigationUIElementsLong";
  private static final String VNavigationUIElementsShort_K = "VNavigationUIElementsShort";


    /**
     * initProvider runs first so that both keys are registered before the context is asked for
     * extension data; the boolean only selects which of the two keys is used.
     */
    public static VUIElement getVNavigationUIElements(AcroViewContext context, boolean longList) throws Exception
      {
        initProvider();
        return (VUIElement)(context.getExtensionData(longList
                                                    ? VNavigationUIElementsLong_K
                                                    : VNavigationUIElementsShort_K));
      }

    private static ExtensionDataProvider provider;

    /**
     * The same provider object is registered under both keys, and its provide method tells the
     * variants apart by key. The method is synchronized with a null check so both registrations
     * happen at most once.
     */
    private static synchronized void initProvider()
    {
        if (provider == null) {
            Extension.registerProvider(VNavigationUIElementsShort_K,
                                        provider = new ExtensionDataProvider() {
                public Object provide (String key, Extensible container)
                {
                    Assert.notFalse(container instanceof AcroViewContext);
                    AcroViewContext context = (AcroViewContext) container;
                    // The long key yields a long list and the short key a short one; any other key
                    // throws ProviderNotFoundException.
                    if (key.equals("VNavigationUIElementsLong"))
                    {
                        return new VNavigationUIElements(context, true);
                    }
                    if (! key.equals("VNavigationUIElementsShort"))
                    {
                        throw new ProviderNotFoundException(key);
                    }
                    return new VNavigationUIElements(context, false);
                }
            });
            // This reuses the provider assigned inside the first registerProvider call, so both
            // keys share one object.
            Extension.registerProvider(VNavigationUIElementsLong_K, provider);
        }
    }


  VNavigationUIElements(AcroViewContext context, boolean longList)
    {
      this.context = context;
      this.longList = longList;
    }


  protected final UIElement computeUIElement (Requester r) throws Exception {
    UIElementGroup g = new UIElementGroup(UIElement.kLineSeparator);
    // The page view is fetched from the context on every computation, not stored, so the verbs are
    // bound to whatever page view the context holds at that time.
    PageView pv = context.getPageView();

    // Each entry pairs the PVNavigation verb looked up by name for this page view with the menu
    // string under the same name and an icon file; the fourth argument is passed as null.
    UIElementVerb firstPage = new UIElementVerb(UIElement.kNoSeparator,  
                                                PVNavigation.getUIVerb(pv, "FirstPage"), 
                                                Util.getMenuVString("FirstPage"), 
                                                null,
                                                "firstpage.gif");
    UIElementVerb prevPage  = new UIElementVerb(UIElement.kNoSeparator,  
                                                PVNavigation.getUIVerb(pv, "PrevPage"), 
                                                Util.getMenuVString("PrevPage"), 
                                                null,
                                                "prevpage.gif");
    UIElementVerb nextPage = new UIElementVerb(UIElement.kNoSeparator,  
                                                PVNavigation.getUIVerb(pv, "NextPage"), 
                                                Util.getMenuVString("NextPage"), 
                                                null,
                                                "nextpage.gif");
    UIElementVerb lastPage  = new UIElementVerb(UIElement.kNoSeparator,  
                                                PVNavigation.getUIVerb(pv, "LastPage"), 
                                                Util.getMenuVString("LastPage"), 
                                                null,
                                                "lastpage.gif");
    // Entries are added in this order, which is the order they have in the group.
    g.addUIElement(firstPage);
    g.addUIElement(prevPage);
    g.addUIElement(nextPage);
    g.addUIElement(lastPage);

    if (longList)
    {
       // The GoToPage entry also passes null as its icon argument, unlike the four entries above.
       UIElementVerb goToPage = new UIElementVerb(UIElement.kNoSeparator, 
                                                PVNavigation.getUIVerb(pv, "GoToPage"), 
                                                Util.getMenuVString("GoToPage"), 
                                                null, 
                                                null);
      g.addUIElement(goToPage);
    }
    return g;
  }
}
