/*
 * Handles the gs operator by popping its resource name only, so the graphics state stays
 * unchanged.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.pe.notify.Requester;

class Funct_gs extends ContentOperator
{
	public void setUp(Requester req, ContentParser parser)
			throws UnexpectedTypeException {
		// the named parameters are not applied
		parser.popName();
    }
}
