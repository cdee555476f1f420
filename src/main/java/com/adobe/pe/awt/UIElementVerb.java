package com.adobe.pe.awt;

import com.adobe.pe.vtypes.VString;

/**
 * A UI element that runs a verb: a menu item or a toolbar button. Title, tip text and icons are
 * those of UIElement.
 */
public class UIElementVerb extends UIElement
	{
	private UIVerb verb;

	public UIElementVerb( int pSeparatorSelector, UIVerb verb, VString vT, VString vTT, String resourceName )
		{
		super( pSeparatorSelector, vT, vTT, resourceName );
		this.verb = verb;
		}

	public UIVerb getUIVerb()
		{
		return verb;
		}
	}
