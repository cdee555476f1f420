/*
 * Creates a VPDFDashArray around the referenced object when asked for the VPDFDashArray key; any
 * other key raises ProviderNotFoundException before the reference type is asserted.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

/**
 * Provides VDashArray instances when requested.
 */

class VPDFDashArrayProvider implements ExtensionDataProvider {
  @Override
  public Object provide(String key, Extensible extee) {
    if (!key.equals(VPDFDashArray.VPDFDashArray_K)) {
      throw new ProviderNotFoundException(key);
    }

    Assert.notFalse(extee instanceof PDFReference);
    return new VPDFDashArray((PDFReference)extee);
  }
}
