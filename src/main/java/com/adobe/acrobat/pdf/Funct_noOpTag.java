package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.pe.notify.Requester;

/** An operator that pops one name off the stack.
 **/
class Funct_noOpTag extends ContentOperator
{
	/**
	 * Consumes exactly one name operand so the stack stays balanced.
	 */
	public Funct_noOpTag()
	{
	}

	/** Pops a name off the stack and does nothing else.
	 */
	public void setUp(Requester req, ContentParser parser)
			throws Exception
	{
		parser.popName();
	}
}
