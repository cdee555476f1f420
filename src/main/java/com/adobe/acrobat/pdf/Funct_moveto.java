/*
 * Handles the m operator by popping y, then x, and passing them to the parser's moveTo.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.pe.notify.Requester;

/** Handles the 'm' operator
 */
class Funct_moveto extends ContentOperator
{
	public void setUp(Requester req, ContentParser parser) throws Exception {
		double y = parser.popDouble();
		double x = parser.popDouble();
		parser.moveTo(x, y);
    }
}
