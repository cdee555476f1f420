package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

/**
 * Annotation view whose flag test accepts either of two bits rather than a single one.
 */
class PopupAnnotView extends AnnotView
{
	public PopupAnnotView(VisiblePage pageView, String subtype, PDFReference annot_ref, Requester r) throws Exception
	{
		super(pageView, subtype, annot_ref, r);
	}

	/**
	 * Return true if either of the flag bits 0x02 or 0x20 is set.
	 */
	protected boolean getFlag(int flags, Requester reqr) throws Exception
	{
		return (flags & 0x22) != 0;
	}	
}
