package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.pe.notify.Requester;

/** Handles the 'J', 'j', 'w', 'M' and 'i' operators
 */
class Funct_attrib extends ContentOperator
{
    /**
     * Each constant selects which operand type setUp pops and which attribute it sets.
     */
    static final int J = 1;

    static final int j = 2;

    static final int w = 3;

    static final int M = 4;

    static final int i = 5;

    /** Set to J, j, w, M or i */
    int myType;

    /**
     * @param type
     *            J, j, etc
     */
    Funct_attrib(int type)
    {
        this.myType = type;
    }

    /**
     * Pops the operand and sets the matching attribute of the graphics state.
     *
     * @param req
     * @param parser
     */
    public void setUp(Requester req, ContentParser parser)
            throws Exception {
        // The setters return the state to use, and nothing reaches the parser until setGState
        // below.
        GState gs = parser.getGState();
        switch (myType)
        {
            case i:
                gs = gs.setFlatness(parser.popDouble());
                break;

            case J:
                // Line cap and line join are popped as integers, while the other attributes are
                // popped as doubles.
                gs = gs.setLineCap(parser.popInt());
                break;

            case j:
                gs = gs.setLineJoin(parser.popInt());
                break;

            case w:
                gs = gs.setLineWidth(parser.popDouble());
                break;

            case M:
                gs = gs.setMiterLimit(parser.popDouble());
                break;

            // An unknown type throws before any operand is popped or any state is stored.
            default:
                throw new IllegalArgumentException("Unknown Funct_simple type");
        }
        parser.setGState(gs);
    }
}
