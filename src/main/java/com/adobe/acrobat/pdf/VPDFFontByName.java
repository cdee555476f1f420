/*
 * Resolves a font by its resource name. It reads the Font subdictionary of the page resources and
 * takes the entry for the name. It then hands that entry's reference and the resources to
 * VPDFFont.getVPDFFont and returns the resulting PDFFont.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

class VPDFFontByName extends VPDFFont {
    private static final String Font_K = "Font";
    private String name;

    VPDFFontByName(String aName, PDFReference aPageResources) {
        super(aPageResources);
        name = aName;
    }

    protected final PDFFont computePDFFont(Requester rqstr) throws Exception {
        PDFDict resourcesDict = pageResources.dictValue(rqstr);
        PDFDict fontDict =  resourcesDict.get(Font_K).dictValue(rqstr);
        PDFObj fontDictRef = fontDict.get(name);
        // Passing pageResources along lets Type3 fonts without their own Resources be built
        // against this page's resources.
        return getVPDFFont(fontDictRef.pdfReferenceValue(rqstr), pageResources)
            .pdfFontValue(rqstr);
    }
}
