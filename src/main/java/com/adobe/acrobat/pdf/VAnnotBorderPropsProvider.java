/*
 * Creates a VAnnotBorderProps for a PDFReference when asked under VAnnotBorderProps_K, and refuses
 * any other key with ProviderNotFoundException; the assertion checks that the target is a
 * PDFReference before the cast.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

class VAnnotBorderPropsProvider implements ExtensionDataProvider {

    @Override
    public Object provide(String extensionDataKey, Extensible target) {

        if (extensionDataKey.equals(VAnnotBorderProps.VAnnotBorderProps_K)) {
            Assert.notFalse(target instanceof PDFReference);

            return new VAnnotBorderProps((PDFReference)target);

        } else {
            throw new ProviderNotFoundException(extensionDataKey);
        }
    }
}
