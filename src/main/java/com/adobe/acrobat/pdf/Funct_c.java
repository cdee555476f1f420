/*
 * Handles the c operator by popping two control points and an end point and passing them to the
 * parser's curveTo.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.pe.notify.Requester;

/** Handles the 'c' operator
 */
class Funct_c extends ContentOperator
{
	public void setUp(Requester req, ContentParser parser)
			throws PageException, UnexpectedTypeException {
		// Popping runs backward, y3 first, because the end point was the last operand written.
		double y3 = parser.popDouble();
		double x3 = parser.popDouble();
		double y2 = parser.popDouble();
		double x2 = parser.popDouble();
		double y1 = parser.popDouble();
		double x1 = parser.popDouble();
		parser.curveTo(x1, y1, x2, y2, x3, y3);
    }
}
