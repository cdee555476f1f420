/*
 * Handles the cm operator: builds an affine transform from six popped numbers and applies it
 * according to the parser's level.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.pe.notify.Requester;

/** Implements the cm operator.
 **/
class Funct_cm extends ContentOperator
{

	public void setUp(Requester req, ContentParser parser) throws Exception {
		AffineTransform t;
		double ff = parser.popDouble();
		double ef = parser.popDouble();
		double df = parser.popDouble();
		double cf = parser.popDouble();
		double bf = parser.popDouble();
		double af = parser.popDouble();

		t = new AffineTransform(af, bf, cf, df, ef, ff);

		// At level 2 the transform becomes the text base matrix, at level 0 it is appended to the
		// graphics state's transform, and any other level raises PageException 45.
		if(parser.level == 2)
			parser.setTextBaseMatrix(t);
		else if(parser.level == 0)
			parser.setGState(parser.getGState().appendTransform(t));
		else
			throw new PageException(45);
	}
}
