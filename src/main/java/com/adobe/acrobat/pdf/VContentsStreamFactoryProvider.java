/*
 * Supplies extension data for the contents key only, and any other key raises
 * ProviderNotFoundException. The extensible must be a PDFReference, and it becomes the page that
 * the new VContentsStreamFactory reads.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

class VContentsStreamFactoryProvider implements ExtensionDataProvider {
    public Object provide(String key, Extensible ext){
        if(!key.equals(VContentsStreamFactory.VContentsStreamFactory_K))
            throw new ProviderNotFoundException(key);
        Assert.notFalse(ext instanceof PDFReference);
        return new VContentsStreamFactory((PDFReference)ext);
    }        
}
