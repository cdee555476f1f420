/*
 * Turns a PDF array reference into a VColorValue in the default DeviceRGB color model.
 * getVPDFColorValue registers the provider once, then asks the reference for its extension data,
 * which the provider fills with a new VPDFColorValue. computeColorValue later reads the three
 * numbers through the requester.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdf.image.DeviceRGBColorModel;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.vtypes.VColorValue;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;

/**
  Color values are DeviceRGB arrays of exactly three elements.
 */
public class VPDFColorValue extends VColorValue {
  /**
   * Returns a VColorValue for a PDFReference.
   */
  public static VColorValue getVPDFColorValue(PDFReference color)
   throws Exception {
    initProvider();
    return (VColorValue)color.getExtensionData(VPDFColorValue_K);
  }

  /**
   * Synchronized so that concurrent first calls register the provider only once.
   */
  private static synchronized void initProvider() {
    if (provider == null) {
      provider = new VPDFColorValueProvider();

      Extension.registerProvider(VPDFColorValue_K, provider);
    }
  }

  VPDFColorValue(PDFReference pdfRef) {
    this.pdfRef = pdfRef;
  }

  @Override
  protected ColorValue computeColorValue(Requester requester)
   throws Exception {
    PDFArray color= pdfRef.arrayValue(requester);
    float[] values = new float[3];
    // A two- or four-element array throws here, so missing channels are never padded and extra
    // ones are never dropped.
    if (color.size() != 3) {
      throw new Exception("Color " +
       "object must be an array of exactly 3 elements");
    }
    for(int i=0; i<3; i++) {
      PDFObj ch= color.get(i);
      values[i] = ch.floatValue(requester);
    }

    return new ColorValue(DeviceRGBColorModel.DefaultColorModel, values);
  }

  static final String VPDFColorValue_K = "VPDFColorValue";

  private static ExtensionDataProvider provider;

  private PDFReference pdfRef;
}
