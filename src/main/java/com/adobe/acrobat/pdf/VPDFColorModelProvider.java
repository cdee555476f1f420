/*
 * Supplies the extension data that VPDFColorModel asks a PDFReference for: a new multiplexer of
 * one of three kinds wrapping that reference, or a new table for color space names. VPDFColorModel
 * registers this provider for all four keys in its initProvider, and any other key raises
 * ProviderNotFoundException.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

import java.util.Hashtable;

final class VPDFColorModelProvider implements ExtensionDataProvider {
    @Override
    public Object provide(String key, Extensible extee) {
        Assert.notFalse(extee instanceof PDFReference);

        if (key.equals(VPDFColorModel.VPDFColorModelInlineImageMultiplexer_K)) {
            return new VPDFColorModelInlineImageMultiplexer((PDFReference)extee);
        } else if (key.equals(VPDFColorModel.VPDFColorModelImageMultiplexer_K)) {
            return new VPDFColorModelImageMultiplexer((PDFReference)extee);
        } else if (key.equals(VPDFColorModel.VPDFColorModelMultiplexer_K)) {
            return new VPDFColorModelMultiplexer((PDFReference)extee);
        } else if (key.equals(VPDFColorModel.VPDFColorModelTable_K)) {
            // The table maps color space names to shared models for one resource dictionary; 19 is
            // only its initial capacity.
            return new Hashtable(19);
        } else {
            throw new ProviderNotFoundException(key);
        }
    }
}
