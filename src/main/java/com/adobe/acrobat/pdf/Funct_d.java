/*
 * Handles the d operator: pops the dash phase and then the dash array, and stores both in a new
 * graphics state.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.pe.notify.Requester;

class Funct_d extends ContentOperator
{
	public void setUp(Requester req, ContentParser parser) throws Exception {
		double phase = parser.popDouble();
		PDFArray array = parser.popArray();
		int c = array.size();
		double[] dash = new double[c];
		// Fills dash from the last index down; an empty array gives a zero-length dash.
		while(c > 0) {
			--c;
			dash[c] = array.get(c).floatValue(req);
		}
		parser.setGState(parser.getGState().setDash(dash, phase));
	}	
}
