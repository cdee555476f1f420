package com.adobe.acrobat.gui;

import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

final class VNavigationUIElements$1 implements ExtensionDataProvider
{
	public Object provide (String key, Extensible container)
	{
		// The container is checked before the key, so a wrong container fails the assertion even
		// for an unknown key.
		Assert.notFalse(container instanceof AcroViewContext);
		AcroViewContext context = (AcroViewContext) container;
		if (key.equals("VNavigationUIElementsLong"))
		{
			return new VNavigationUIElements(context, true);
		}
		// Any key other than the two navigation keys throws ProviderNotFoundException.
		if (! key.equals("VNavigationUIElementsShort"))
		{
			throw new ProviderNotFoundException(key);
		}
		return new VNavigationUIElements(context, false);
	}
}
