package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

/**
 * Font dictionary resolved in the context of one page-resources reference.
 */
class VPDFFontByRef extends VPDFFont {
    private static final String Subtype_K = "Subtype";
    private static final String Type3_K = "Type3";
    private static final String Resources_K = "Resources";
    protected PDFReference fontDictRef;

    VPDFFontByRef(PDFReference aRef, PDFReference aPageResources) {
        super(aPageResources);
        fontDictRef = aRef;
    }

    /**
     * A Type3 font without its own Resources takes its resources from the page, so it gets an
     * instance bound to this page. Every other font uses the shared one.
     */
    protected final PDFFont computePDFFont(Requester rqstr) throws Exception {
        PDFDict fontDict = fontDictRef.dictValue(rqstr);
        VPDFFont vFont;
        // We need to detect Type 3 Fonts early, and make sure that we treat
        // them as an instance rather than as a singleton.
        if (fontDict.hasKey(Subtype_K) &&
            fontDict.get(Subtype_K).nameValue(rqstr).equals(Type3_K) &&
            !fontDict.hasKey(Resources_K))
            vFont =
                new VPDFFontInstance(fontDictRef, pageResources);
        else
            vFont = getVPDFFont(fontDictRef);
        return vFont.pdfFontValue(rqstr);
    }
}
