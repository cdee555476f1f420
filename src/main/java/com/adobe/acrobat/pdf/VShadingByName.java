/*
 * Resolves a shading given by name: it reads the name from the Shading subdictionary of the page
 * resources, then returns the shading of the reference-based VShading for that entry and the same
 * resources, so by-name and by-reference lookups share one computed Shading.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdf.image.Shading;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

class VShadingByName extends VShading
{
    VShadingByName(String shadeName, PDFReference pageResources)
    {
        super(pageResources);
        this.name = shadeName;
    }

    protected final Shading computeShading(Requester r) throws Exception
    {
        // figure out who the shading is...
        PDFDict pageResourcesDict = pageResources.dictValue(r);
        PDFDict shadeDict =
           pageResourcesDict.get(SHADING_KEY).dictValue(r);

        PDFReference shadeRef =
            shadeDict.get(name).pdfReferenceValue(r);

        VShading vShade = VShading.getVShading(shadeRef, pageResources);
        return vShade.shading(r);
    }

    private String name;
}
