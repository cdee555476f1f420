/*
 * Builds the page-layout menu group for a view with three entries: single page, continuous single
 * column, and continuous two-column right. Each entry is a PageLayoutUIVerb bound to the context
 * and a layout name. The menu labels come from Util.getMenuVString under keys that are not always
 * the layout names.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.UIElement;
import com.adobe.pe.awt.UIElementGroup;
import com.adobe.pe.awt.UIElementVerb;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.notify.Requester;

/**
 * This class represents the pulldown menu for choosing a particular page layout
 * style for a document View.
 */    
class VPageLayoutUIElementGroup extends VUIElement {

  AcroViewContext context;

  VPageLayoutUIElementGroup (AcroViewContext context) {
    this.context = context; }


  protected final UIElement computeUIElement (Requester r) throws Exception {

    UIElementGroup g = new UIElementGroup(UIElement.kLineSeparator);
    // The first argument of each verb is the layout name passed to PageLayoutUIVerb; the label key
    // is looked up separately.
    UIElementVerb singlePage = new UIElementVerb(UIElement.kNoSeparator,  
                                                 new PageLayoutUIVerb(context, "SinglePage"), 
                                                 Util.getMenuVString("SinglePage"), 
                                                 null, 
                                                 null);
    
    // The OneColumn layout is labelled with the "Continuous" menu string.
    UIElementVerb oneColumn = new UIElementVerb(UIElement.kNoSeparator,  
                                                new PageLayoutUIVerb(context, "OneColumn"), 
                                                Util.getMenuVString("Continuous"), 
                                                null, 
                                                null);

    // The TwoColumnRight layout is labelled with the "Continuous-FPR" menu string.
    UIElementVerb twoColumn = new UIElementVerb(UIElement.kNoSeparator,  
                                                new PageLayoutUIVerb(context, "TwoColumnRight"), 
                                                Util.getMenuVString("Continuous-FPR"), 
                                                null, 
                                                null);
    
    // Entries are added in this order, which is the order they have in the group.
    g.addUIElement(singlePage);
    g.addUIElement(oneColumn);
    g.addUIElement(twoColumn);

    return g;
  }
}
