/*
 * Handles two operators chosen by a type byte (BX = 1, EX = 2) with an empty setUp, so they
 * consume no operands and add no content.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.pe.notify.Requester;

class Funct_BXEX extends ContentOperator
{

    public Funct_BXEX(byte type)
    {
        myType = type;
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws Exception
    {
    }

    byte myType;
    public static final byte BX = 1;
    public static final byte EX = 2;
}
