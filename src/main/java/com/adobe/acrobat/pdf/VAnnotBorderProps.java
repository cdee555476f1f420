/*
 * Builds an annotation's border properties on demand from its dictionary and keeps them in an
 * AnnotBorderProps held by one instance per annotation reference. getVAnnotBorderProps registers
 * the provider once and fetches that instance as extension data of the reference.
 * annotBorderPropsValue runs the VValue request cycle, whose compute reads the color from C and
 * the border either from the BS dictionary or, only when BS is absent, from the Border array.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.vtypes.VColorValue;
import com.adobe.acrobat.vtypes.VDashArray;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

/**
 * Computes when needed the table of Border Properties of an annotation.
 *
 */
public class VAnnotBorderProps extends VValue {

    static final String VAnnotBorderProps_K = "VAnnotBorderProps";

    private static final String BS_K = "BS";
    private static final String Border_K = "Border";

    private static final String W_K = "W";
    private static final String S_K = "S";
    private static final String C_K = "C";
    private static final String D_K = "D";

    /**
     * Created and registered by initProvider on first use; being static, it serves every
     * annotation reference.
     */
    private static VAnnotBorderPropsProvider provider;

    private PDFReference annotRef;
    private AnnotBorderProps props;

    private static synchronized void initProvider() {
        if (provider == null) {
            provider = new VAnnotBorderPropsProvider();
            Extension.registerProvider(VAnnotBorderProps_K, provider);
        }
    }

    /**
     * Callers go through here rather than the constructor, so each reference yields the instance
     * the extension mechanism keeps for it.
     */
    public static VAnnotBorderProps getVAnnotBorderProps(PDFReference annotPDFRef)
                                                                throws Exception {
        initProvider();

        return (VAnnotBorderProps)annotPDFRef.getExtensionData(VAnnotBorderProps_K);
    }

    VAnnotBorderProps(PDFReference annotRef) {
        this.annotRef = annotRef;
    }

    public AnnotBorderProps annotBorderPropsValue(Requester requester)
                                                                throws Exception {
        // handleRequest comes from VValue; the props returned are whatever the last compute
        // stored.
        handleRequest(requester);
        return props;
    }

    @Override
    protected void compute(Requester requester) throws Exception {
        // A fresh object on each compute, so entries missing from the dictionary leave the
        // AnnotBorderProps defaults rather than values from an earlier compute.
        props = new AnnotBorderProps();

        PDFDict annotDict = annotRef.dictValue(requester);

        if (annotDict.hasKey(C_K)) {
            PDFReference colorRef = annotDict.get(C_K).pdfReferenceValue(requester);
            VColorValue vcolor = VPDFColorValue.getVPDFColorValue(colorRef);

            props.color = vcolor.colorValue(requester);
        }

        // The else-if makes BS win: a dictionary holding both BS and Border ignores Border
        // entirely.
        if (annotDict.hasKey(BS_K)) {
            PDFReference borderRef = annotDict.get(BS_K).pdfReferenceValue(requester);
            PDFDict borderDict = borderRef.dictValue(requester);

            if (borderDict.hasKey(S_K)) {
                props.borderType = borderDict.get(S_K).nameValue(requester);
            }

            if (borderDict.hasKey(W_K)) {
                props.borderWidth = borderDict.get(W_K).doubleValue(requester);
            }

            // The dash array is read only when the style name S is D; a D entry under any other
            // style is ignored.
            if (borderDict.hasKey(D_K) && props.borderType.equals(D_K)) {
                PDFReference dashArrayRef = borderDict.get(D_K).pdfReferenceValue(requester);
                VDashArray vdasharray = VPDFDashArray.getVPDFDashArray(dashArrayRef);

                props.dashArray = vdasharray.dashArrayValue(requester);
            }
        } else if (annotDict.hasKey(Border_K)) {
            PDFReference borderRef = annotDict.get(Border_K).pdfReferenceValue(requester);
            PDFArray borderArray = borderRef.arrayValue(requester);

            // Border holds the horizontal and vertical corner radii, then the width, then an
            // optional dash array. For example, [0 0 2] gives radii 0 and width 2, while [0 0 2
            // [3]] also sets the dash array and forces the style to D. Any other length throws.
            if (borderArray.size() == 3 || borderArray.size() == 4) {

                props.hCornerRadius = borderArray.get(0).
                                                floatValue(requester);
                props.vCornerRadius = borderArray.get(1).
                                                floatValue(requester);
                props.borderWidth = borderArray.get(2).
                                                floatValue(requester);

                if (borderArray.size() == 4) {
                    PDFReference dashArrayRef = borderArray.get(3).pdfReferenceValue(requester);
                    VDashArray vdasharray = VPDFDashArray.getVPDFDashArray(dashArrayRef);

                    props.dashArray = vdasharray.dashArrayValue(requester);
                    props.borderType = D_K;
                }
            } else {
                throw new Exception ("Malformed Border array");
            }
        }
    }
}
