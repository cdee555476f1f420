/*
 * Builds the print menu group for a view, adding the Print element from PrintUI and a Print Setup
 * verb only when CommandRegistry allows each command.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.UIElement;
import com.adobe.pe.awt.UIElementGroup;
import com.adobe.pe.awt.UIElementVerb;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.notify.Requester;

class VPrintUIElements extends VUIElement {

  private AcroViewContext context;

  VPrintUIElements (AcroViewContext context) {
    this.context = context; }

  protected final UIElement computeUIElement (Requester r) throws Exception {
    UIElementGroup g = new UIElementGroup(UIElement.kLineSeparator);
    // The two commands are checked independently, so either entry, both or neither may appear; if
    // neither is allowed, an empty group is returned.
    if (CommandRegistry.isCommandAllowed("Print")) 
        g.addUIElement(PrintUI.getPrintUIElement(context)); 
    if (CommandRegistry.isCommandAllowed("PrintSetup")) 
        g.addUIElement(new UIElementVerb(UIElement.kNoSeparator,  
                       new PrintUIVerb(context, PrintUIVerb.kPrintSetup), 
                       Util.getMenuVString("PrintSetup"), 
                       null, 
                       null));

    return g; }
}
