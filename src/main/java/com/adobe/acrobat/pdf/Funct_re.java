/*
 * Handles the re operator by building a closed rectangular subpath from the popped corner x, y and
 * the size w, h.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.pe.notify.Requester;

/** Handles the 're' operator
 */
class Funct_re extends ContentOperator
{
	public void setUp(Requester req, ContentParser parser) throws Exception {
		double h = parser.popDouble();
		double w = parser.popDouble();
		double y = parser.popDouble();
		double x = parser.popDouble();
		parser.moveTo(x, y);
		// For x=0, y=0, w=2 and h=1 the corners are (0,0), (2,0), (2,1) and (0,1).
		parser.lineTo(x + w, y);
		parser.lineTo(x + w, y + h);
		parser.lineTo(x, y + h);
		parser.closePath();
    }
}
