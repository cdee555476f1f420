/*
 * Lazily reads a six-number PDF array into an AffineTransform, in the same way VPDFFloatRect
 * handles rectangles. getVPDFTransform registers VPDFTransformProvider once, then asks the
 * reference for its extension data under VPDFTransform_K. The provider fills that with a
 * VPDFTransform wrapping the reference. computeAffineTransform parses the array when the value is
 * asked for.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;

public class
VPDFTransform extends VAffineTransform
{
    static final String VPDFTransform_K = "VPDFTransform";
    private static VPDFTransformProvider provider;

    public static VAffineTransform
    getVPDFTransform(PDFReference aRef)
        throws Exception
    {
        initProvider();
        return (VAffineTransform)aRef.getExtensionData(VPDFTransform_K);
    }

    /**
     * Synchronized with a null check so that concurrent first calls still register the provider
     * only once.
     */
    private static synchronized void
    initProvider()
    {
        if (provider == null)
            Extension.registerProvider(VPDFTransform_K,
                                       (provider = new VPDFTransformProvider()));
    }

    PDFReference arrayRef;

    public
    VPDFTransform(PDFReference aRef)
    {
        this.arrayRef = aRef;
    }

    protected AffineTransform
    computeAffineTransform(Requester rqstr)
        throws Exception
    {
        PDFArray ary = arrayRef.arrayValue(rqstr);
        // Only six-element arrays are accepted; any other length throws before any element is
        // read.
        if (ary.size() != 6)
            throw new Exception("Malformed Rectangle");
        // Elements 0 to 5 go to the AffineTransform constructor in array order, each read as a
        // double.
        return new AffineTransform(extractOneFloatValue(ary,0,rqstr),
                                   extractOneFloatValue(ary,1,rqstr),
                                   extractOneFloatValue(ary,2,rqstr),
                                   extractOneFloatValue(ary,3,rqstr),
                                   extractOneFloatValue(ary,4,rqstr),
                                   extractOneFloatValue(ary,5,rqstr));
    }

    private double
    extractOneFloatValue(PDFArray ary,
                         int aIndex,
                         Requester rqstr)
        throws Exception
    {
        return ary.get(aIndex).doubleValue(rqstr);
    }
}
