/*
 * Handles the Tm operator: builds an affine transform from six popped numbers and installs it as
 * both the text matrix and the line matrix.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.pe.notify.Requester;

class Funct_Tm extends ContentOperator
{
	public void setUp(Requester req, ContentParser parser)
			throws UnexpectedTypeException, PageException {
		// Operands come off the stack in reverse, so f, the last one written, is popped first and
		// a last.
		double f = parser.popDouble();
		double e = parser.popDouble();
		double d = parser.popDouble();
		double c = parser.popDouble();
		double b = parser.popDouble();
		double a = parser.popDouble();
		AffineTransform tm = new AffineTransform(a, b, c, d, e, f);
		parser.setTextMatrix(tm);
		parser.setLineMatrix(tm);
	}


}
