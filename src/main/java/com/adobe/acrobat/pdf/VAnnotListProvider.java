/*
 * Supplies a VAnnotListForRef bound to the target reference for VAnnotList_K only; any other key
 * raises ProviderNotFoundException, and a target that is not a PDFReference fails the assertion
 * first.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

class VAnnotListProvider implements ExtensionDataProvider {

    @Override
    public Object provide(String extensionDataKey, Extensible target) {

        if (extensionDataKey.equals(VAnnotList.VAnnotList_K)) {
            Assert.notFalse(target instanceof PDFReference);

            return new VAnnotListForRef((PDFReference)target);

        } else {
            throw new ProviderNotFoundException(extensionDataKey);
        }
    }
}
