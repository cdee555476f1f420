package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.pe.notify.Requester;

/** An operator that puts nothing on the stack and does nothing
 **/
class Funct_noOp extends ContentOperator
{
	/**
	 * setUp pops nothing, so any operands of a matched operator would stay on the stack.
	 */
	public Funct_noOp()
	{
	}

	/** Leaves the Consumer's stack intact.
	 */
	public void setUp(Requester req, ContentParser parser)
			throws Exception {
    }
}
