/*
 * Resolves a pattern given by name: it reads the name from the Pattern subdictionary of the page
 * resources, then returns the pattern of the reference-based VPattern for that entry and the same
 * resources, so by-name and by-reference lookups share one computed Pattern.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

class VPatternByName extends VPattern
{
    VPatternByName(String pattName, PDFReference pageResources)
    {
        super(pageResources);
        this.name = pattName;
    }

    protected final Pattern computePattern(Requester r) throws Exception
    {
        // figure out who the pattern is...
        PDFDict pageResourcesDict = pageResources.dictValue(r);
        PDFDict pattDict =
           pageResourcesDict.get(PATTERN_KEY).dictValue(r);

        PDFReference pattRef =
            pattDict.get(name).pdfReferenceValue(r);

        VPattern vPatt = VPattern.getVPattern(pattRef, pageResources);
        return vPatt.patternValue(r);
    }

    private String name;
}
