/*
 * Builds the zoom control group for a context: three fixed zoom buttons, each a ZoomUIVerb with
 * its own ZoomValueSpec and icon, plus a ZoomTo entry when the selector is kMedium. Instances are
 * created by the ViewModes provider with either kShort or kMedium.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.UIElement;
import com.adobe.pe.awt.UIElementGroup;
import com.adobe.pe.awt.UIElementVerb;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.notify.Requester;

    /**
     * Create a UIElementGroup contain the basic ZoomValue choices
     */
    class VZoomUIElementGroup extends VUIElement {

	VZoomUIElementGroup(AcroViewContext context, int selector) {
	    this.selector = selector;
	    this.context = context;
	}

	/**
	 * Fixed at construction and compared only against ViewModes.kMedium, so any other value gives
	 * the short set.
	 */
	private int selector;
	AcroViewContext context;

	protected final UIElement computeUIElement(Requester requester) throws Exception {
	    //this is the btn group for the zoom factor choice group
	    UIElementGroup grp = new UIElementGroup(UIElement.kLineSeparator);

	    // **** Zoom buttons ****

	    // First create all the verbs...
	    UIElementVerb actualSizeVerb = new UIElementVerb(UIElement.kNoSeparator,
		new ZoomUIVerb(context, new ZoomValueSpec(null, "FixedZoom", 1.0)),
		Util.getMenuVString("ActualSize"),
		null, "100perc.gif");

	    UIElementVerb fitPageVerb = new UIElementVerb(UIElement.kNoSeparator,
		new ZoomUIVerb(context, new ZoomValueSpec(null, "FitPage", 1.0)),
		Util.getMenuVString("FitPage"),
		null, "fitpage.gif");

	    UIElementVerb fitWidthVerb = new UIElementVerb(UIElement.kNoSeparator,
		new ZoomUIVerb(context, new ZoomValueSpec(null, "FitWidth", 1.0)),
		Util.getMenuVString("FitWidth"),
		null, "fitwidth.gif");

	    // ...now add them ...
	    grp.addUIElement(actualSizeVerb);
	    grp.addUIElement(fitPageVerb);
	    grp.addUIElement(fitWidthVerb);

	    // Example: kShort yields three entries and kMedium four. The extra ZoomTo verb is built
	    // with a null spec instead of a ZoomValueSpec and has no icon.
	    if (selector == ViewModes.kMedium) {
		grp.addUIElement(new UIElementVerb(UIElement.kNoSeparator,
		    new ZoomUIVerb(context, null), Util.getMenuVString("ZoomTo"),
		    null, null));
	    }

	    return grp;
	}
    }
