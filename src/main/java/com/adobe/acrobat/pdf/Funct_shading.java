/*
 * Handles the sh operator: looks up the named shading in the page resources, resolves it for the
 * requester and records it as content with the current graphics state.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdf.image.Shading;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

/**
 * Implements the sh operator.
 */
class Funct_shading
	extends ContentOperator {

	public void setUp(Requester req, ContentParser parser) throws Exception {
		PDFReference resources = parser.getResources();
		VShading v = VShading.getVShading(parser.popName(), resources);
		Shading shading = v.shading(req);
		parser.addContent(new ContentShading(shading, parser.getGState(), 
			parser.getContentObjStart(), parser.getContentObjEnd()));
    }
}
