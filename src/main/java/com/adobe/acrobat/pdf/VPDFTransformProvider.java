/*
 * Serves as the extension-data factory registered under VPDFTransform_K. For that key it wraps the
 * extended PDFReference in a VPDFTransform, and for any other key it throws
 * ProviderNotFoundException.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

class
VPDFTransformProvider
    implements ExtensionDataProvider
{
    public Object
    provide(String key,
            Extensible ext)
    {
        Assert.notFalse(ext instanceof PDFReference);
        PDFReference aRef = (PDFReference)ext;
        if (key.equals(VPDFTransform.VPDFTransform_K)) return new VPDFTransform(aRef);
        throw new ProviderNotFoundException(key);
    }
}
