/*
 * Pops one integer and stores it as the text render mode, but only for type Tr (1). Other types
 * consume the operand without effect.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.pe.notify.Requester;

class Funct_TextIntParam extends ContentOperator
{

    Funct_TextIntParam(byte type)
    {
        myType = type;
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws PageException, UnexpectedTypeException
    {
        int parameter = parser.popInt();
        if(myType == 1)
            parser.setGState(parser.getGState().setTextRenderMode(parameter));
    }

    byte myType;
    static final byte Tr = 1;
}
