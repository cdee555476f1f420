/*
 * Serves both bookmark keys: VBookmark_K builds a VBookmark for one bookmark reference, and
 * VBookmarkRoot_K builds the root VBookmark for a whole object store. The key must match the
 * target type, because each branch casts without checking which kind passed the assertion.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

class VBookmarkProvider implements ExtensionDataProvider {

    @Override
    public Object provide(String extensionDataKey, Extensible target) {

	Assert.notFalse(target instanceof PDFReference ||
			target instanceof PDFObjStore);
	
	if (extensionDataKey.equals(VBookmark.VBookmark_K))
	    return new VBookmark((PDFReference)target);
	else if (extensionDataKey.equals(VBookmark.VBookmarkRoot_K))
	    return new VBookmark((PDFObjStore)target);
	else
	    throw new ProviderNotFoundException(extensionDataKey);
    }
}
