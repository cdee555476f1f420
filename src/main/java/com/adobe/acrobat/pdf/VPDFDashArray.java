/*
 * Reads a PDF dash array reference into doubles for VDashArray. getVPDFDashArray registers the
 * provider once and fetches the reference's extension data, which the provider builds as a
 * VPDFDashArray; computeDashArray then converts each element through the requester.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.vtypes.VDashArray;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;
import com.adobe.util.MemUtil;

public class VPDFDashArray extends VDashArray {
  /**
   * Returns a VPDFDashArray for a PDFReference.
   */
  public static VDashArray getVPDFDashArray(PDFReference pdfRef)
   throws Exception {
    initProvider();

    return (VDashArray)pdfRef.getExtensionData(VPDFDashArray_K);
  }

  private static synchronized void initProvider() {
    if (provider == null) {
      provider = new VPDFDashArrayProvider();

      Extension.registerProvider(VPDFDashArray_K, provider);
    }
  }

  VPDFDashArray(PDFReference pdfRef) {
    this.pdfRef = pdfRef;
  }

  @Override
  final protected double[] computeDashArray(Requester requester)
    throws Exception {
    PDFArray dary = pdfRef.arrayValue(requester);
    double[] darray = MemUtil.allocDouble(dary.size());
    // Fills from the last index down, which does not change the result: for example, [3 2] gives
    // {3.0, 2.0}.
    for(int i=darray.length-1; i>=0; i--) {
      darray[i] = dary.get(i).doubleValue(requester);
    }
    return darray;
  }

  /**
   * The phase is always 0, because only the array itself is read from the reference.
   */
  protected final double computeDashPhase() {
    return 0;
  }

  static final String VPDFDashArray_K = "VPDFDashArray";

  private static ExtensionDataProvider provider;

  private PDFReference pdfRef;
}
