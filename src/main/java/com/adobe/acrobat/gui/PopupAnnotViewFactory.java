/*
 * Creates PopupAnnotView instances, passing the page, subtype, annotation reference and requester
 * through unchanged.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

class PopupAnnotViewFactory extends AnnotViewFactory
{
	public PopupAnnotViewFactory() { }
	
	// create a new AnnotView

	public AnnotView createAnnotView(VisiblePage page, String subtype, PDFReference annot_ref, Requester r) throws Exception
	{
		return new PopupAnnotView(page, subtype, annot_ref, r);
	}
}
