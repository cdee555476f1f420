/*
 * Assembles the viewer's menu bar as one group of File, Edit, View, Tools and Help submenus,
 * followed by a debug group when debugging is enabled. Most entries are gated by
 * CommandRegistry.isCommandAllowed on a command name and pair a verb with a label from
 * Util.getMenuVString. Other entries come from shared groups (print, zoom, navigation, page
 * layout, bookmarks, tools) fetched from the context. An instance is obtained through
 * getVViewerMenus, which lazily registers an extension provider and then asks the context for the
 * VViewerMenus key.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.Viewer;
import com.adobe.acrobat.ViewerCommand;
import com.adobe.acrobat.debug.VDebugUIElementGroup;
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
 * Builds the viewer's menus, hooking each menu item to its command.
 */
public class VViewerMenus extends VUIElement implements ViewerCommand {
    private AcroViewContext context;
    private static final String VViewerMenus_K = "VViewerMenus";
    private static ExtensionDataProvider provider;

    /**
     * The static provider must be registered before the context is asked for this key, which is
     * why initProvider runs first on every call.
     */
    static public VUIElement getVViewerMenus(AcroViewContext context) {
        initProvider();
        return (VUIElement) context.getExtensionData(VViewerMenus_K);
    }

    private synchronized static void initProvider() {
      if (provider == null) {
	// Created and registered at most once, guarded by the synchronized null check above.
	provider = new ExtensionDataProvider() {
	  public final Object provide(String name, Extensible context){
	    // The key is checked before the type assertion, so an unknown key fails with
	    // ProviderNotFoundException whatever the extensible is.
	    if (!name.equals(VViewerMenus_K)) {
	      throw new ProviderNotFoundException(name);
	    }

            Assert.notFalse(context instanceof AcroViewContext);
            AcroViewContext acroContext = (AcroViewContext)context;
            return new VViewerMenus(acroContext);
	  }
	};
	Extension.registerProvider(VViewerMenus_K, provider);
      }
    }


    VViewerMenus(AcroViewContext context) {
        this.context = context;
    }

    /**
     * An exception from any submenu builder propagates out, and no menu group is returned at all.
     */
    protected final UIElement computeUIElement(Requester requester) throws Exception {
        UIElementGroup grp = new UIElementGroup(UIElement.kNoSeparator);

        grp.addUIElement(createFileMenu(requester));
        grp.addUIElement(createEditMenu(requester));
        grp.addUIElement(createViewMenu(requester));
        grp.addUIElement(createToolMenu(requester));
        grp.addUIElement(createHelpMenu(requester));

        // now, append the debugging menu when debugging is enabled
        if (Viewer.enabledDebug()) {
            // The debug group is fetched through its own accessor on the context and evaluated
            // with the same requester as the other submenus.
            grp.addUIElement(VDebugUIElementGroup.getVDebugUIElementGroup(context).uiElementValue(requester));
        }
        return grp;
    }

   private UIElement createFileMenu(Requester requester) throws Exception {
        UIElementGroup grp = new UIElementGroup(UIElement.kSubmenuSeparator, Util.getMenuVString("File"));

        createOpenGroup(grp);

         if (CommandRegistry.isCommandAllowed("DocInfo")) {
            grp.addUIElement(new UIElementVerb(UIElement.kLineSeparator,
                new SimpleUIVerb(SimpleUIVerb.kDocInfo, context),
                Util.getMenuVString("DocInfo"),
                null, null));
        }
    	// Print elements are added here without a CommandRegistry check, unlike the toolbar, which
    	// checks the Print command before adding its print control.
    	VUIElement v = PrintUI.getVPrintUIElements(context);
    	UIElement u = v.uiElementValue(requester);
    	grp.addUIElement(u); 

        if (CommandRegistry.isCommandAllowed("GeneralPrefs")) {
            grp.addUIElement(new UIElementVerb(UIElement.kLineSeparator,
                new SimpleUIVerb(SimpleUIVerb.kPreferences, context),
                Util.getMenuVString("GeneralPrefs"),
                null, null));
        }

          if (CommandRegistry.isCommandAllowed("Close")) {
            grp.addUIElement(new UIElementVerb(UIElement.kLineSeparator,
                new SimpleUIVerb(SimpleUIVerb.kCloseWindow, context),
                Util.getMenuVString("Close"),
                null, null));

          }

        return grp;
    }

    /**
     * Collects the open-related items into a nested group and adds it to grp only when at least
     * one item was permitted, so File never gets an empty open group. Example: with only Open
     * allowed, a one-item group is added; with none allowed, grp is left unchanged.
     */
    private void createOpenGroup(UIElementGroup grp) {
        boolean addedOpenItems = false;
        UIElementGroup openItemsGroup = new UIElementGroup(UIElement.kLineSeparator);

	// Permission names and label keys are separate strings: the Window permission shows the
	// NewWindow label, just as About shows AboutThis. Renaming one does not rename the other.
	if (CommandRegistry.isCommandAllowed("Window")) {
            addedOpenItems = true;
            openItemsGroup.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kNewWindow, context),
                Util.getMenuVString("NewWindow"),
                null, null));
        }

	if (CommandRegistry.isCommandAllowed("Open")) {
            addedOpenItems = true;
            openItemsGroup.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kOpenFile, context),
                Util.getMenuVString("Open"),
                null, null));
        }

	if (CommandRegistry.isCommandAllowed("OpenURL")) {
            addedOpenItems = true;
            openItemsGroup.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kOpenURL, context),
                Util.getMenuVString("OpenURL"),
                null, null));
        }

	if (CommandRegistry.isCommandAllowed("Reload")) {
	    addedOpenItems = true;
	    openItemsGroup.addUIElement(new UIElementVerb(UIElement.kLineSeparator,
	        new SimpleUIVerb(SimpleUIVerb.kReload, context),
		Util.getMenuVString("Reload"),
		null, null));
	    }
	
        if (addedOpenItems) {
            grp.addUIElement(openItemsGroup);
        }
    }

    /**
     * Edit nests a data-transfer group for Cut, Copy, Paste and Delete inside an operand group,
     * between Undo and SelectAll, and then adds Find. Unlike createOpenGroup, both nested groups
     * are added whether or not any of their items were permitted.
     */
    private UIElement createEditMenu(Requester requester) {
        UIElementGroup grp = new UIElementGroup(UIElement.kSubmenuSeparator, Util.getMenuVString("Edit"));

        UIElementGroup operandGroup = new UIElementGroup(UIElement.kLineSeparator);

		if (CommandRegistry.isCommandAllowed("EditUndo")) {
	        operandGroup.addUIElement(new UIElementVerb(UIElement.kLineSeparator,
	            new EditVerb(context, EditVerb.kUndo),
	            Util.getMenuVString("Undo"),
	            null, null));
		}

        UIElementGroup dataXferGroup = new UIElementGroup(UIElement.kLineSeparator);

    	if (CommandRegistry.isCommandAllowed("EditCut")) {
	        dataXferGroup.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
	            new EditVerb(context, EditVerb.kCut),
	            Util.getMenuVString("Cut"),
	            null, null));
		}
    	if (CommandRegistry.isCommandAllowed("EditCopy")) {
	        dataXferGroup.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
    	        new EditVerb(context, EditVerb.kCopy),
    	        Util.getMenuVString("Copy"),
    	        null, null));
		}
        if (CommandRegistry.isCommandAllowed("EditPaste")) {
	        dataXferGroup.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
    	        new EditVerb(context, EditVerb.kPaste),
    	        Util.getMenuVString("Paste"),
    	        null, null));
		}
        if (CommandRegistry.isCommandAllowed("EditDelete")) {
	        dataXferGroup.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
    	        new EditVerb(context, EditVerb.kDelete),
    	        Util.getMenuVString("Delete"),
    	        null, null));
		}

        // Adding dataXferGroup after Undo and before SelectAll places its items between those two
        // entries in the operand group.
        operandGroup.addUIElement(dataXferGroup);

        if (CommandRegistry.isCommandAllowed("EditSelectAll")) {
	        operandGroup.addUIElement(new UIElementVerb(UIElement.kLineSeparator,
    	        new EditVerb(context, EditVerb.kSelectAll),
    	        Util.getMenuVString("SelectAll"),
    	        null, null));
		}

        grp.addUIElement(operandGroup);

        if (CommandRegistry.isCommandAllowed("Find")) {
	        grp.addUIElement(new UIElementVerb(UIElement.kLineSeparator,
	            new SimpleUIVerb(SimpleUIVerb.kFind, context),
        	    Util.getMenuVString("Find"),
	            null, null));
		}

         return grp;
     }

    /**
     * Wraps the group returned by Tool.getVToolUIElementGroup in a labeled submenu; the toolbar
     * builds the same wrapper in createToolsGroup.
     */
    private UIElement createToolMenu(Requester requester) throws Exception {
        UIElementGroup grp = new UIElementGroup(UIElement.kSubmenuSeparator, Util.getMenuVString("Tools"));
        grp.addUIElement(Tool.getVToolUIElementGroup(context).uiElementValue(requester));

        return grp;
    }

     private UIElement createViewMenu(Requester requester) throws Exception {
        UIElementGroup grp = new UIElementGroup(UIElement.kSubmenuSeparator, Util.getMenuVString("View"));

        // kMedium selects the zoom group that adds a ZoomTo entry to the three fixed zoom buttons;
        // the toolbar uses kShort, which leaves it out.
        grp.addUIElement(ViewModes.getVZoomUIElementGroup(context, ViewModes.kMedium).uiElementValue(requester));

        if (CommandRegistry.isCommandAllowed("ToggleFullScreen")) {
            grp.addUIElement(new UIElementVerb(UIElement.kLineSeparator,
                context.getFullScreenVerb(),
                Util.getMenuVString("FullScreen"),
                null, null));
        }

        // Passes true, whereas the toolbar requests the same navigation group with false.
        grp.addUIElement(VNavigationUIElements.getVNavigationUIElements(context,true).uiElementValue(requester)); 


        grp.addUIElement(ViewModes.getVPageLayoutUIElementGroup(context).uiElementValue(requester));     	

        // The bookmark toggle is fetched through the same accessor the toolbar uses, so the
        // ToggleBookmarks permission governs both places.
        grp.addUIElement(VTocUIElements.getVTocUIElements(context).uiElementValue(requester));


        return grp;
    }

    private UIElement createHelpMenu(Requester requester) throws Exception {
    	
        // Help is the only submenu here built with the extra true argument to UIElementGroup.
        UIElementGroup grp = new UIElementGroup(UIElement.kSubmenuSeparator,Util.getMenuVString("Help"), true);

        if (CommandRegistry.isCommandAllowed("ListBindings")) {
            grp.addUIElement(new UIElementVerb(UIElement.kLineSeparator,
                new SimpleUIVerb(SimpleUIVerb.kBindings, context),
                Util.getMenuVString("ListBindings"),
                null, null));
        }

          if (CommandRegistry.isCommandAllowed("OpenHelpFile")) {
            grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kOpenHelpFile, context),
                Util.getMenuVString("OpenHelpFile"),
                null, null));
        }

          if (CommandRegistry.isCommandAllowed("OpenLicenseFile")) {
            grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kOpenLicenseFile, context),
                Util.getMenuVString("ViewLicense"),
                null, null));
        }

          if (CommandRegistry.isCommandAllowed("About")) {
            grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
                new SimpleUIVerb(SimpleUIVerb.kAbout, context),
                Util.getMenuVString("AboutThis"),
                null, null));
        }

        return grp;
    }


}
