/*
 * Creates a VFormContentArray for a form reference when extension data is asked for under the
 * VFormContentArray key; any other key raises ProviderNotFoundException.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

class VFormContentArrayProvider implements ExtensionDataProvider
{
	public Object provide(String key, Extensible target)
	{
		if (!key.equals(VFormContentArray.VFormContentArray_K))
			throw new ProviderNotFoundException(key);
		Assert.notFalse(target instanceof PDFReference);
		// Built without a fallback resources reference, so only the form's own Resources entry is
		// used.
		return new VFormContentArray((PDFReference)target);
	}
}
