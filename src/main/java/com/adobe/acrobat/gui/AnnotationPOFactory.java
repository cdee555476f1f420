package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.AnnotList;
import com.adobe.acrobat.pdf.VAnnotList;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

/** Creates PageOrnaments out of the Annot's in a page.
**/
class AnnotationPOFactory extends PageOrnamentFactory
	{
	// Registers an instance of this factory in order to create PageOrnaments for Annots.
	public static void register ()
		{
			PageOrnamentFactory.registerFactory (new AnnotationPOFactory ());
		}

public void createPageOrnaments (OrnamentList listToAddTo, VisiblePage page, Requester req)
	throws Exception
	{
		VAnnotList vAnnotList = VAnnotList.getVAnnotList (page.vPageRef.pdfReferenceValue(req));
		AnnotList annotList =vAnnotList.annotListValue(req);
		//iterate through all the annots in the page, offering to create a subclass of AnnotView.
		for (int i = 0 ; i < annotList.size() ; i++)
			{
			String annotSubtype = annotList.nthSubtype (i);
			PDFReference annotRef = annotList.nthAnnotRef (i);
			AnnotView annotView = AnnotViewFactory.createAnnotViewForType (page, annotSubtype, annotRef, req);
			listToAddTo.addOrnament (annotView);
			}
	}

	}
