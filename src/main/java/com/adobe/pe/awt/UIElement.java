/*
 * Base for entries in a UI element tree: holds a separator selector, a title and tip text as value
 * strings, and three icons loaded once when the element is built.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.vtypes.VString;
import com.adobe.util.EmbossFilter;
import com.adobe.util.ImageUtil;

import java.awt.Image;
import java.awt.image.FilteredImageSource;

public abstract class UIElement
	{
	private Image defaultIcon;
	private Image grayscaleIcon;
	private Image disabledIcon;
	
	/**
	 * 0 means no separator; ToolBar splits its row for any other value.
	 */
	public static final int kNoSeparator = 0;
	public static final int kLineSeparator = 1;
	public static final int kSubmenuSeparator = 2;
	public static final int kSubmenuAndLineSeparator = 3;
	
	int separationSelector;
	
	private VString vTipText;
	private VString vTitle;

	public UIElement( int pSeparatorSelector, VString vT, VString vTT, String resourceName )
		{
		separationSelector = pSeparatorSelector;
		vTitle = vT;
		// With no tip text given, the title also serves as the tip.
		vTipText = vTT != null ? vTT : vTitle;
		prepareIcons( resourceName );
		}

	public Image getDefaultIcon()
		{
		return defaultIcon;
		}
		
	public Image getGrayscaleIcon()
		{
		return grayscaleIcon;
		}
		
	public Image getDisabledIcon()
		{
		return disabledIcon;
		}

	private void prepareIcons( String resourceName )
		{
		// With no resource name, all three icons stay null.
		if ( resourceName != null )
			{
			defaultIcon = Util.getResourceImage( "icons/default/" + resourceName );
			grayscaleIcon = Util.getResourceImage( "icons/grayscale/" + resourceName );

			// The disabled icon is not read from a resource; it is the grayscale icon passed
			// through the emboss filter.
			disabledIcon = ImageUtil.getRegisteredComponent().getToolkit().createImage(
           	new FilteredImageSource( grayscaleIcon.getSource(), EmbossFilter.theFilter ));
			}
		}

	public VString getVTitle()
		{
		return vTitle;
		}
	public VString getVTipText()
		{
		return vTipText;
		}
	}
