/*
 * Handles three operand-free text operators by type: 1 begins a text object, 2 ends it, and 3
 * moves to the start of the next line. Other types do nothing.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.acrobat.sidecar.AffineException;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.pe.notify.Requester;

class Funct_TextSimple extends ContentOperator
{

    public Funct_TextSimple(int myType)
    {
        this.myType = myType;
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws PageException, UnexpectedTypeException, AffineException
    {
        if(myType == 1)
        {
            parser.beginText();
        } else
        {
            if(myType == 2)
            {
                parser.endText();
                return;
            }
            if(myType == 3)
            {
                // The line matrix is translated down by the leading in text space, so leading 12
                // moves it by (0, -12). The text matrix is reset to the same new line start.
                AffineTransform lineMatrix = parser.getLineMatrix();
                double TL = parser.getGState().getLeading();
                lineMatrix = lineMatrix.preTranslate(0.0D, -TL);
                parser.setLineMatrix(lineMatrix);
                parser.setTextMatrix(lineMatrix);
            }
        }
    }

    int myType;
    public static final int BT = 1;
    public static final int ET = 2;
    public static final int TStar = 3;
}
