/*
 * Lazily reads a four-number PDF array into a FloatRect. getVPDFFloatRect(PDFReference) registers
 * VPDFFloatRectProvider once, then asks the reference for its extension data under
 * VPDFFloatRect_K, which the provider fills with a VPDFFloatRect wrapping that reference. The
 * VPDFObj overload instead wraps the object in VPDFFloatRectFromVPDFObj, which resolves it to a
 * reference and comes back through the first overload. computeFloatRect does the parsing only when
 * the value is asked for.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;

public class VPDFFloatRect extends VFloatRect {
    static final String VPDFFloatRect_K = "VPDFFloatRect";
    private static ExtensionDataProvider provider;

    public static VFloatRect getVPDFFloatRect(PDFReference aRef) {
        // The provider must be registered before getExtensionData is asked for this key, so every
        // reference-based lookup calls this first.
        initProvider();
        return (VFloatRect)aRef.getExtensionData(VPDFFloatRect_K);
    }

    public static VFloatRect getVPDFFloatRect(VPDFObj aVObj) {
        return new VPDFFloatRectFromVPDFObj(aVObj);
    }

    /**
     * Synchronized with a null check so that threads racing on first use still register the
     * provider only once.
     */
    private static synchronized void initProvider() {
        if (provider == null) {
            Extension.registerProvider(VPDFFloatRect_K,
                                       (provider = new VPDFFloatRectProvider()));
        }
    }

    PDFReference arrayRef;

    public VPDFFloatRect(PDFReference aRef) { arrayRef = aRef; }

    protected FloatRect computeFloatRect(Requester rqstr)
        throws Exception {
        PDFArray ary = arrayRef.arrayValue(rqstr);
        // Any length other than four fails here, so a three-element array does not become a
        // partial rectangle.
        if (ary.size() != 4) throw new Exception("Malformed Rectangle");
        // Elements 0 to 3 go to the FloatRect constructor in array order, each read as a double.
        return new FloatRect(extractOneFloatValue(ary,0,rqstr),
                             extractOneFloatValue(ary,1,rqstr),
                             extractOneFloatValue(ary,2,rqstr),
                             extractOneFloatValue(ary,3,rqstr));
    }

    private double extractOneFloatValue(PDFArray ary, int aIndex,
                                        Requester rqstr) throws Exception {
        return ary.get(aIndex).doubleValue(rqstr);
    }
}
