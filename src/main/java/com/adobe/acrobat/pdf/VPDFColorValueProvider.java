/*
 * Answers extension data requests for the VPDFColorValue key by wrapping the reference in a new
 * VPDFColorValue; the key is checked before the type assertion, so an unknown key raises
 * ProviderNotFoundException.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

final class VPDFColorValueProvider implements ExtensionDataProvider {
  @Override
  public Object provide(String key, Extensible extee) {
    if (!key.equals(VPDFColorValue.VPDFColorValue_K)) {
      throw new ProviderNotFoundException(key);
    }

    Assert.notFalse(extee instanceof PDFReference);
    return new VPDFColorValue((PDFReference)extee);
  }
}
