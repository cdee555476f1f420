package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;

//--------------------------------------------------------------------------

class GoToActionInfo
{
	/**
	 * The defaults mean a move of zero pages from the current one, with no scroll or zoom change.
	 */
	public PDFObj destObj = null;		// a file spec, might be null
	public PDFObjStore store = null;	// a pdfObjStore, might be null
	public int pageNum = 0;			// the target page number
	public boolean pageNumRelative = true;		// is resolution of the page number relative?
	public PDFArray destArray = null; 	// the destination array
	public boolean newWindow = false;	// true iff new window requested
	public String destName = null;		// if named destination, this is the name
}
//--------------------------------------------------------------------------
