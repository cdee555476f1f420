/*
 * Sets the current font and size. The size is popped before the font name because it is the last
 * operand, and the name is resolved through VPDFFont in the current resources.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

// Referenced classes of package com.adobe.acrobat.pdf:
//            VPDFFont

class Funct_Tf extends ContentOperator
{

    public Funct_Tf()
    {
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws Exception
    {
        double s = parser.popDouble();
        String pName = parser.popName();
        GState gs = parser.getGState();
        PDFReference pageResources = parser.getResources();
        VPDFFont vFont = VPDFFont.getVPDFFont(pName, pageResources);
        // When no font is found, the popped size is dropped too and the graphics state stays
        // unchanged.
        if(vFont != null)
        {
            gs = gs.setFont(vFont, s);
            parser.setGState(gs);
        }
    }
}
