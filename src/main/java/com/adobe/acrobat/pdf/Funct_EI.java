/*
 * Turns an inline image into a ContentImage. The image dictionary is popped as a reference, and
 * width and height are read from the short key or else the long one. The image data is read
 * straight from the content stream through the declared filters, and the SidecarImage is produced
 * at once. For unfiltered data the shared stream is then advanced up to the end marker.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdf.image.PDFColorModel;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFFilter;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.SidecarImage;
import com.adobe.pe.notify.Requester;

import java.io.InputStream;

// Referenced classes of package com.adobe.acrobat.pdf:
//            ContentImage

public class Funct_EI extends ContentOperator
{

    public Funct_EI()
    {
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws Exception
    {
        PDFReference IR = parser.popRef();
        PDFDict imageDict = IR.dictValue(rq);
        int width = imageDict.hasKey("W") ? imageDict.get("W").integerValue(rq) : imageDict.get("Width").integerValue(rq);
        int height = imageDict.hasKey("H") ? imageDict.get("H").integerValue(rq) : imageDict.get("Height").integerValue(rq);
        VPDFColorModel vPCM = VPDFColorModel.getVPDFColorModel(IR.pdfReferenceValue(rq), true, parser.getResources());
        PDFColorModel colorModel = vPCM.colorModel(rq);
        InputStream s = parser.getContentStream();
        // One byte is peeked: a single space after the data-start operator is skipped, and
        // anything else is pushed back as image data.
        s.mark(1);
        int c = s.read();
        if(c != 32)
            s.reset();
        IR.getFilterRules(true);
        PDFFilter imageFilterRules[] = IR.getFilterRules(true).filterRulesValue(rq);
        s = PDFFilter.applyFilters(imageFilterRules, s);
        SidecarImage sci = new SidecarImage(width, height, colorModel, s);
        // Production is started before the end-marker handling below, while the stream still holds
        // the image data.
        sci.startProduction(null);
        int previousHexChar = 0;
        // Filtered data is closed. Unfiltered data is scanned byte by byte for ASCII 'E' (69)
        // followed by 'I' (73), resetting to just before the 'E' when found. An 'E' followed by
        // another 'E' rewinds so the second one can start a match. End of stream (-1) stops the
        // loop.
        if(imageFilterRules.length > 0)
            s.close();
        else
        if(s.markSupported())
        {
            do
            {
                s.mark(2);
                c = s.read();
                if(c == 69)
                {
                    previousHexChar = s.read();
                    if(previousHexChar == 73)
                    {
                        s.reset();
                        break;
                    }
                    if(previousHexChar == 69)
                    {
                        s.reset();
                        c = s.read();
                    }
                }
            } while(c >= 0 && previousHexChar >= 0);
        }
        ContentImage contentImage = new ContentImage(parser.getGState(), sci, parser.getContentObjStart(), parser.getContentObjEnd());
        parser.addContent(contentImage);
    }

    private static final String H_K = "H";
    private static final String W_K = "W";
    private static final String Height_K = "Height";
    private static final String Width_K = "Width";
    private static final String Page_K = "Page";
}
