/*
 * Builds the bookmark-toggle control used by both the viewer menus and the toolbar: a group
 * holding one button when the ToggleBookmarks command is allowed, and nothing otherwise. Callers
 * get an instance through getVTocUIElements. It first makes sure a provider is registered under
 * the VTocUIElements key, then asks the context for that key's extension data. The provider
 * answers by constructing a VTocUIElements bound to the context.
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
  * A VUIElement that provides the togglebookmark UIElement.
  */

public class VTocUIElements extends VUIElement {

    public static void registerCommands(AcroViewContext context) {
        // Tell our context about our commands.
        TocUIVerb.registerCommands(context);

    }

    public static VUIElement getVTocUIElements(AcroViewContext context) throws Exception {
        // Registration has to come before the lookup so that a provider exists for this key.
        initProvider();
        Object data = context.getExtensionData(VTocUIElements_K);
        return (VUIElement) data;
    }

     /**
      * Synchronized together with the null check, so concurrent first calls create and register
      * the provider only once.
      */
     private static synchronized void initProvider() {
      if (provider == null) {
        provider = new ExtensionDataProvider() {
          public Object provide(String providerName, Extensible extensible) {
            Assert.notFalse(extensible instanceof AcroViewContext);
            AcroViewContext context = (AcroViewContext)extensible;
            if (providerName.equals(VTocUIElements_K))
              return new VTocUIElements(context);
            throw new ProviderNotFoundException(providerName);
          }
        };

        Extension.registerProvider(VTocUIElements_K, provider);
      }
    }

    private static final String VTocUIElements_K = "VTocUIElements";
    private static ExtensionDataProvider provider;

    private AcroViewContext context;

    VTocUIElements(AcroViewContext context) {
        this.context = context;
    }

    protected final UIElement computeUIElement(Requester requester) throws Exception {
    	
        // Without permission the group is returned empty rather than null, so callers can add it
        // unconditionally.
        UIElementGroup grp = new UIElementGroup(UIElement.kLineSeparator);

        if (CommandRegistry.isCommandAllowed("ToggleBookmarks")) {
            UIElementVerb tocButton = new UIElementVerb(UIElement.kNoSeparator,
                new TocUIVerb(SimpleUIVerb.kToggleBookmarks, context),
                Util.getMenuVString("Bookmark"),
                null, "bookmarks.gif");

            grp.addUIElement(tocButton);
        }

        return grp;
    }
}
