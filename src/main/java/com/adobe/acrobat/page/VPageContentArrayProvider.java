/*
 * Creates a VPageContentArray for the VPageContentArray key; the target must be a PDFReference or
 * a VPDFReference and is stored as given, and other keys raise ProviderNotFoundException.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

class VPageContentArrayProvider implements ExtensionDataProvider
{	public Object provide(String key, Extensible target)
	{
		if (!key.equals(VPageContentArray.VPageContentArray_K))
			throw new ProviderNotFoundException(key);
		Assert.notFalse(target instanceof PDFReference ||
						target instanceof VPDFReference);
		return new VPageContentArray(target);
	}
}
