/*
 * Pairs one pattern reference with each page resources reference, building a VPatternByRef for
 * each one through createVObjectForResources.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.VValue;

class VPatternMultiplexer extends ResourceMultiplexer
{
    VPatternMultiplexer(PDFReference pattRef)
    {
        this.pattRef = pattRef;
    }

    protected final VValue createVObjectForResources(PDFReference rsrcs)
    {
        return new VPatternByRef(pattRef, rsrcs);
    }

    private PDFReference pattRef;
}
