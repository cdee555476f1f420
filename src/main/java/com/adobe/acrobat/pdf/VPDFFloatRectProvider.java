/*
 * Serves as the extension-data factory that VPDFFloatRect registers under VPDFFloatRect_K. For
 * that key it builds a VPDFFloatRect around the PDFReference being extended, and for any other key
 * it throws ProviderNotFoundException.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

final class VPDFFloatRectProvider
    implements ExtensionDataProvider {
    public Object provide(String key, Extensible ext) {
        // The cast below needs a PDFReference, and the assertion checks that before casting.
        Assert.notFalse(ext instanceof PDFReference);
        PDFReference aRef = (PDFReference)ext;
        if (key.equals(VPDFFloatRect.VPDFFloatRect_K)) {
            return new VPDFFloatRect(aRef);
        }
        throw new ProviderNotFoundException(key);
    }
}
