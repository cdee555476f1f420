/*
 * Supplies the Debug menu for an AcroViewContext as a lazily computed UI element.
 * getVDebugUIElementGroup first makes sure a provider is registered under VDebugUIElementGroup_K,
 * then asks the context for extension data under that key. The provider answers by building a
 * VDebugUIElementGroup bound to that context. When the element is computed, computeUIElement
 * assembles a "Debug" group holding a page-flipper verb and an "Inspect" submenu. Each entry is
 * backed by a DebugUIVerb that carries the context and an action code.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.gui.AcroViewContext;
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
import com.adobe.pe.vtypes.VString;
import com.adobe.util.Assert;

/**
 * Creates a UIElementGroup that enables the Debug menu and its sub-entries.
 */
    
public  class VDebugUIElementGroup extends VUIElement
{

    /**
     * Key used both to register the provider and to look the element up on the context; the
     * provider rejects any other key.
     */
    static final String VDebugUIElementGroup_K = "VDebugUIElementGroup"; //$NON-NLS-1$

    /**
     * Provider shared by all contexts; it stays null until the first call to initProvider.
     */
    private static  ExtensionDataProvider provider;
    
    
    public static VUIElement getVDebugUIElementGroup(AcroViewContext context) throws Exception
    {
	// Registration runs before the lookup below so the provider is in place when the context asks
	// for this key.
	initProvider();
	
	return (VUIElement) context.getExtensionData(VDebugUIElementGroup_K);
    }
    
    
    /**
     * Hook up the callback for our computed method.
     */
    
    private static synchronized void initProvider() {
	// The null check inside a synchronized method means the provider is created and registered
	// once, even when first calls race.
	if (provider == null) {
	    Extension.registerProvider(VDebugUIElementGroup_K, provider = new ExtensionDataProvider(){
		public Object provide(String str, Extensible proxiedImpls)
		{
		    // Any key other than VDebugUIElementGroup_K raises ProviderNotFoundException, and the
		    // extensible object is asserted to be an AcroViewContext before the cast.
		    if ( !str.equals(VDebugUIElementGroup_K)) throw new ProviderNotFoundException(str);
		    Assert.notFalse(proxiedImpls instanceof AcroViewContext);
		    return new VDebugUIElementGroup((AcroViewContext) proxiedImpls);
		}
	    } );
	}
    }
    
    

    /**
     * View context handed to every DebugUIVerb built in computeUIElement.
     */
    AcroViewContext context;
    
    VDebugUIElementGroup(AcroViewContext context)
    {
	this.context = context;
    }


    
    protected final UIElement computeUIElement( Requester requester) throws Exception
    {   
	UIElementGroup outerGroup = new UIElementGroup(UIElement.kLineSeparator, Util.getMenuVString("Debug")); //$NON-NLS-1$

	// Its title comes from PageFlipper.createPageFlipperTitle for this context.
	UIElementVerb pageFlipper = new UIElementVerb( UIElement.kNoSeparator, new DebugUIVerb(context, DebugUIVerb.kFlipPages), PageFlipper.createPageFlipperTitle(context), null, null );	   
	
	// Submenu group; the six inspect verbs built below are placed inside it.
	UIElementGroup uiEG = new UIElementGroup(UIElement.kSubmenuSeparator, Util.getMenuVString("Inspect")); //$NON-NLS-1$
	UIElementVerb inspectDocumentUIElement = new UIElementVerb( UIElement.kNoSeparator,
								    new DebugUIVerb(context, DebugUIVerb.kInspectDocument), Util.getMenuVString("InspectDocument"),   //$NON-NLS-1$
								    null, null );	    

	UIElementVerb inspectPageUIElement = new UIElementVerb( UIElement.kNoSeparator, 
								new DebugUIVerb(context, DebugUIVerb.kInspectPage), Util.getMenuVString("InspectPage"), //$NON-NLS-1$
								null, null );	    

	UIElementVerb inspectPageContentUIElement = new UIElementVerb( UIElement.kNoSeparator, 
								       new DebugUIVerb(context, DebugUIVerb.kInspectContents), Util.getMenuVString("InspectPageContents"),  //$NON-NLS-1$
								       null, null );	    

	UIElementVerb inspectDependencyUIElement = new UIElementVerb( UIElement.kNoSeparator, 
								      new DebugUIVerb(context, DebugUIVerb.kInspectDependencies), Util.getMenuVString("InspectDependencies"),  //$NON-NLS-1$
								      null, null );	    

	UIElementVerb inspectDocumentStreamUIElement = new UIElementVerb( UIElement.kNoSeparator, 
									  new DebugUIVerb(context, DebugUIVerb.kInspectDocStream), Util.getMenuVString("InspectDocumentStream"), //$NON-NLS-1$
									  null, null );	    

	UIElementVerb inspectPageViewUIElement = new UIElementVerb( UIElement.kNoSeparator, 
									  new DebugUIVerb(context, DebugUIVerb.kInspectPageView), Util.getMenuVString("InspectPageView"), //$NON-NLS-1$
									  null, null );	    

	
	// These add calls, not the construction order above, set the menu order: document, document
	// stream, page, page contents, dependencies, page view.
	uiEG.addUIElement( inspectDocumentUIElement );
	uiEG.addUIElement( inspectDocumentStreamUIElement );
	uiEG.addUIElement( inspectPageUIElement );
	uiEG.addUIElement( inspectPageContentUIElement );
	uiEG.addUIElement( inspectDependencyUIElement );
	uiEG.addUIElement( inspectPageViewUIElement );


	UIElementVerb growMediaBox = new UIElementVerb( UIElement.kNoSeparator, 
							new DebugUIVerb(context, DebugUIVerb.kGrowMediaBox), new VString("Grow Media Box"),  //$NON-NLS-1$
							null, null );	    

	
	// The flipper is added before the Inspect submenu, so it comes first in the Debug group.
	outerGroup.addUIElement( pageFlipper );
	outerGroup.addUIElement( uiEG );
	
	return outerGroup;
    }
   
}
