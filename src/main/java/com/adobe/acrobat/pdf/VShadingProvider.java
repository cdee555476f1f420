/*
 * Creates the extension data that VShading asks for: a VShadingMultiplexer for the multiplexer key
 * and an empty Hashtable for the name-table key, each asserted to belong to a PDFReference. Any
 * other key throws ProviderNotFoundException.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

import java.util.Hashtable;

final class VShadingProvider implements ExtensionDataProvider
{
    public Object provide(String key, Extensible extensible)
    {
        if (key.equals(VShading.VSHADING_MULTIPLEXER_KEY)) {
            Assert.notFalse(extensible instanceof PDFReference);

            return new VShadingMultiplexer((PDFReference) extensible);
        }
        else if (key.equals(VShading.VSHADING_TABLE_KEY)) {
            Assert.notFalse(extensible instanceof PDFReference);

            return new Hashtable(19);
        }
        else
            throw new ProviderNotFoundException(key);
    }

}
