/*
 * Implements the text operator that moves to the next line and then shows a string. It appends a
 * ContentText built from the string's logical offsets and greek width.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.pe.notify.Requester;

// Referenced classes of package com.adobe.acrobat.pdf:
//            Funct_text

class Funct_SingleQuote extends Funct_text
{

    Funct_SingleQuote()
    {
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws Exception
    {
        String s = popString(rq, parser);
        moveToNextLine(parser);
        parser.setGStateForText();
        GState gs = parser.getGState();
        ReaderPrefs.initialize();
        // maxChars is -1 when greeking is off, and otherwise the configured greek-text limit.
        // ReaderPrefs is initialized first so both preferences can be read.
        int maxChars = ReaderPrefs.fGreekText.booleanValue(rq) ? ReaderPrefs.fGreekTextLimit.intValue(rq) : -1;
        double offsets[] = computeLogicalOffsets(rq, gs, s, true);
        double greekWidth = calcGreekWidth(gs, rq, offsets);
        ContentText c = new ContentText(gs, maxChars, gs.getTextRenderMode(), s, offsets, greekWidth, parser.getContentObjStart(), parser.getContentObjEnd());
        parser.addContent(c);
    }
}
