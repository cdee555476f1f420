package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.pe.notify.Requester;

/** An operator that pops a name and an unknown type off the stack.
 **/
class Funct_noOpTagProps extends ContentOperator
{
	public Funct_noOpTagProps()
	{
	}

	/** Pops the properties operand and the name, and does nothing else.
	 */
	public void setUp(Requester req, ContentParser parser)
			throws Exception
	{
                // The properties operand sits above the name, so it must come off first.
                parser.popAny();
		parser.popName();
	}
}
