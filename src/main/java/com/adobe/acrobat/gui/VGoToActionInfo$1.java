package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

/**
 * Builds a new VGoToActionInfo for the key "VGoToActionInfo" only. Any other key throws
 * ProviderNotFoundException, and the container must be a PDFReference.
 */
final class VGoToActionInfo$1 implements ExtensionDataProvider
{
	public Object provide (String key, Extensible container)
	{
		if (! key.equals("VGoToActionInfo"))
		{
			throw new ProviderNotFoundException(key);
		}
		Assert.notFalse(container instanceof PDFReference);
		return new VGoToActionInfo((PDFReference)container);
	}
}
