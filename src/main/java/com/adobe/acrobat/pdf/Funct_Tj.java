package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.pe.notify.Requester;

/** Handles the 'Tj' operator, in which a string is to be shown.
 * handleText is called with the string and the
 * offsets to position that string properly.
 */
class Funct_Tj extends Funct_text
{

	/** The setup for Tj consists of the string and an array of 
	 * the offsets of each character.
	 */
	public void setUp(Requester req, ContentParser parser) throws Exception {
		// The string is popped before the text state is set up, so it is the operand that sits on
		// top of the stack.
		String s = popString(req, parser);
		parser.setGStateForText();
		GState gs = parser.getGState();

		// get offsets
		double[] offsets = computeLogicalOffsets(req, gs, s, true);
		double totalWidth = 0;
		// calc total width
		if (offsets.length > 0)
			totalWidth = calcGreekWidth(gs, req, offsets);

		handleText(req, parser, s, offsets, totalWidth);
	}
}
