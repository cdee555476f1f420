/*
 * Pairs one shading reference with each page resources reference, building a VShadingByRef for
 * each one through createVObjectForResources.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.VValue;

class VShadingMultiplexer extends ResourceMultiplexer
{
    VShadingMultiplexer(PDFReference shadeDict)
    {
        this.shadeDict = shadeDict;
    }

    protected final VValue createVObjectForResources(PDFReference rsrcs)
    {
        return new VShadingByRef(shadeDict, rsrcs);
    }

    private PDFReference shadeDict;
}
