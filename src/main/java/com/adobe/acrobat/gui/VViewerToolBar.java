/*
 * Builds the viewer toolbar as a flat group of button groups: file actions, the bookmark toggle,
 * tools, navigation, the short zoom set and Find. Buttons carry a .gif icon name and are added
 * only when CommandRegistry allows their command name. Groups shared with the menus are fetched
 * from the context and evaluated with the caller's requester. Unlike the menus, the toolbar is
 * created with a public constructor rather than through an extension provider.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.ViewerCommand;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.UIElement;
import com.adobe.pe.awt.UIElementGroup;
import com.adobe.pe.awt.UIElementVerb;
import com.adobe.pe.awt.VImage;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.notify.Requester;

/**
  * A ToolBar for Acrobat Viewer
  */

public class VViewerToolBar extends VUIElement implements ViewerCommand {

    private AcroViewContext context;

    public VViewerToolBar(AcroViewContext context) {
        this.context = context;
    }

    /**
     * Navigation is requested with false, where the View menu passes true. Zoom is requested with
     * kShort, which omits the ZoomTo entry that kMedium adds.
     */
    protected final UIElement computeUIElement(Requester requester) throws Exception {
        UIElementGroup grp = new UIElementGroup(UIElement.kNoSeparator);

	grp.addUIElement(createFileGroup(requester));
	grp.addUIElement(VTocUIElements.getVTocUIElements(context).uiElementValue(requester));
	grp.addUIElement(createToolsGroup(requester));
	grp.addUIElement(VNavigationUIElements.getVNavigationUIElements(context,false).uiElementValue(requester));
	grp.addUIElement(ViewModes.getVZoomUIElementGroup(context,ViewModes.kShort).uiElementValue(requester));
	grp.addUIElement(createFindGroup(requester));


        return grp;
    }

    private UIElement createAuxViewGroup(Requester requester) throws Exception {
        UIElementGroup grp = new UIElementGroup(UIElement.kLineSeparator);
        if ( CommandRegistry.isCommandAllowed("PageOnly") ) { grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kPageOnly, context), null, null, "pageonly.gif")); }
                if ( CommandRegistry.isCommandAllowed("ShowBookmarks" ) )
        { grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kShowBookmarks, context), null, null, "bookmarks.gif")); }
                if (CommandRegistry.isCommandAllowed("Thumbnails" ) )
        { grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kShowThumbs, context), null, null, "thumbnails.gif")); }

        return grp;
    }

    private UIElement createFindGroup(Requester requester) throws Exception {
        UIElementGroup grp = new UIElementGroup(UIElement.kLineSeparator);
        // Find carries both a label and an icon; with Find disallowed, the group is returned
        // empty.
        if ( CommandRegistry.isCommandAllowed("Find") ) { grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kFind, context), Util.getMenuVString("Find"), null, "find.gif")); }

        return grp;
    }


     /**
      * Open, OpenURL and Reload are built here with labels and icons. Print is delegated to
      * PrintUI.getPrintUIElement and, unlike the menu's print elements, is gated on the Print
      * command.
      */
     private UIElement createFileGroup(Requester requester) throws Exception {
        UIElementGroup grp = new UIElementGroup(UIElement.kSubmenuSeparator);
        if ( CommandRegistry.isCommandAllowed("Open") ) { grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kOpenFile, context), Util.getMenuVString("Open"), null, "open.gif")); }
                if ( CommandRegistry.isCommandAllowed("OpenURL") ) { grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
            new SimpleUIVerb(SimpleUIVerb.kOpenURL, context), Util.getMenuVString("OpenURL"), null, "openurl.gif")); }
            if ( CommandRegistry.isCommandAllowed("Reload") ) { grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
            new SimpleUIVerb(SimpleUIVerb.kReload, context), Util.getMenuVString("Reload"), null, "reload.gif")); }
            if ( CommandRegistry.isCommandAllowed("Print") )  {  grp.addUIElement(PrintUI.getPrintUIElement(context)); }

        return grp;
    }

    /**
     * Wraps the tools in a labeled submenu group, mirroring createToolMenu in the menus.
     */
    private UIElement createToolsGroup(Requester requester) throws Exception {
        UIElementGroup grp = new UIElementGroup(UIElement.kSubmenuSeparator,Util.getMenuVString("Tools"));
        grp.addUIElement(Tool.getVToolUIElementGroup(context).uiElementValue(requester));
        return grp;
    }


    private VImage createVImage(String name) {
        return new VImage(Util.getResourceImage(name));

    }
}
