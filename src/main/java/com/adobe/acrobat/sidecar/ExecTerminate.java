package com.adobe.acrobat.sidecar;

/**
 * An operator with no fields whose execution only pushes this instance.
 */
class ExecTerminate extends PSOp
{
    // Pushes this operator itself onto the stack as a marker.
    void executeOp(AWTOutlines so) {
		so.pushObject(this);
	}
}
