/*
 * Moves to the next text line by translating the current line matrix by the popped tx and ty; the
 * TD variant first sets the leading from ty.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.pe.notify.Requester;

/** Handles the 'Td' and 'TD' operators
 */
class Funct_TwoParam extends ContentOperator
{
    public static final byte TD = 2;

    public static final byte Td = 1;

    /** Set to TD or Td */
    byte myType;

    Funct_TwoParam(byte type)
    {
	myType = type;
    }
    
    public void setUp(Requester req, ContentParser parser)
	throws PageException, UnexpectedTypeException
	{
	double ty = parser.popDouble();
	double tx = parser.popDouble();
	GState gs = parser.getGState();
	if(myType == TD)
	    {
	    // Leading is stored as the negation of ty, so TD with ty = -12 sets a leading of 12.
	    gs = gs.setLeading(-ty);
	    parser.setGState(gs);
	    }
	AffineTransform lm = parser.getLineMatrix();
	AffineTransform newlm = lm.preTranslate(tx, ty);
	parser.setLineMatrix(newlm);
	// Both matrices end up equal, so any advance the text matrix had gathered from earlier shown
	// text is dropped.
	parser.setTextMatrix(newlm);
	}
    
}
