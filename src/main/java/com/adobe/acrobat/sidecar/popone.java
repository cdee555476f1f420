/*
 * When executed, calls popObject once on the AWTOutlines interpreter it is given.
 */
package com.adobe.acrobat.sidecar;

class popone extends PSOp {

	void executeOp(AWTOutlines interp) {
		interp.popObject();
	}

}
