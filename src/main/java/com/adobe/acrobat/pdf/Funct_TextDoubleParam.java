/*
 * Pops one number and stores it in the graphics state as character spacing, word spacing,
 * horizontal scale, text rise or leading, chosen by the type byte. An unknown type consumes the
 * operand and changes nothing.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.pe.notify.Requester;

class Funct_TextDoubleParam extends ContentOperator
{

    Funct_TextDoubleParam(byte type)
    {
        myType = type;
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws PageException, UnexpectedTypeException
    {
        double parameter = parser.popDouble();
        GState gs = parser.getGState();
        switch(myType)
        {
        case 2: // '\002'
            gs = gs.setCharSpacing(parameter);
            parser.setGState(gs);
            break;

        case 4: // '\004'
            gs = gs.setWordSpacing(parameter);
            parser.setGState(gs);
            break;

        case 5: // '\005'
            // The operand is a percentage, so 50 becomes a scale of 0.5.
            gs = gs.setHorizontalTextScale(parameter / 100D);
            parser.setGState(gs);
            break;

        case 3: // '\003'
            gs = gs.setTextRise(parameter);
            parser.setGState(gs);
            break;

        case 1: // '\001'
            gs = gs.setLeading(parameter);
            parser.setGState(gs);
            break;
        }
    }

    byte myType;
    static final byte Tc = 2;
    static final byte Tw = 4;
    static final byte Tz = 5;
    static final byte Ts = 3;
    static final byte TL = 1;
}
