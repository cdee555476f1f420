/*
 * Dispatches the path-closing, save, restore and clip operators by type code; W and W* only set
 * the clip style, which the next painting operator then applies.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.pe.notify.Requester;

/** Implements the 'h', 'q', 'Q', 'W' and 'W*' operators
 */
class Funct_simple extends ContentOperator
{
	public static final int  Q = 3;
	public static final int W = 4;
	public static final int WStar = 5;
	public static final int  h = 1;
	public static final int q = 2;
	int myType;

	Funct_simple(int type)
	{
		myType = type;
	}
	
	public void setUp(Requester req, ContentParser parser)
			throws PageException {
		// A type code not listed here does nothing.
		switch(myType)
		{
			case W:
				parser.setClipStyle(1);	
				break;

			case WStar:
				parser.setClipStyle(2);	
				break;
			
			case h:
				parser.closePath();
				break;
			
			case Q:
				parser.restoreGState();
				break;
			
			case q:
				parser.saveGState();
				break;
		}
	}
}
