/*
 * Implements the text operator that sets word and character spacing, moves to the next line and
 * shows a string, appending a ContentText. Operands are popped in reverse order: first the string,
 * then character spacing, then word spacing.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.pe.notify.Requester;

// Referenced classes of package com.adobe.acrobat.pdf:
//            Funct_text

class Funct_DoubleQuote extends Funct_text
{

    Funct_DoubleQuote()
    {
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws Exception
    {
        String s = popString(rq, parser);
        double ac = parser.popDouble();
        double aw = parser.popDouble();
        GState gs = parser.getGState();
        // Both spacings are stored before the offsets are computed, so this string's positions
        // already include them.
        gs = gs.setWordSpacing(aw);
        gs = gs.setCharSpacing(ac);
        parser.setGState(gs);
        moveToNextLine(parser);
        parser.setGStateForText();
        gs = parser.getGState();
        ReaderPrefs.initialize();
        int maxChars = ReaderPrefs.fGreekText.booleanValue(rq) ? ReaderPrefs.fGreekTextLimit.intValue(rq) : -1;
        double offsets[] = computeLogicalOffsets(rq, gs, s, true);
        // The greek width is the last logical offset minus the character spacing scaled to
        // thousandths of the font size. For example, spacing 2 at size 10 removes 0.2 * 1000 =
        // 200.
        double greekWidth = gs.getCharSpacing() / gs.getFontSize();
        greekWidth = offsets[offsets.length - 1] - greekWidth * 1000D;
        ContentText c = new ContentText(gs, maxChars, gs.getTextRenderMode(), s, offsets, greekWidth, parser.getContentObjStart(), parser.getContentObjEnd());
        parser.addContent(c);
    }
}
