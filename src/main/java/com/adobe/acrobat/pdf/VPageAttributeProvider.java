/*
 * Supplies the empty Hashtable attached under VPageAttribute_K to each PDFReference or
 * VPDFReference, where getVPageAttribute stores its per-descriptor values. Any other key throws
 * ProviderNotFoundException.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

import java.util.Hashtable;

class VPageAttributeProvider
    implements ExtensionDataProvider
{
    public Object provide(String key, Extensible ext) {
        if (key.equals(VPageAttribute.VPageAttribute_K)) {
            Assert.notFalse((ext instanceof PDFReference) ||
                            (ext instanceof VPDFReference));
            return new Hashtable();
        }
        throw new ProviderNotFoundException(key);
    }
}
