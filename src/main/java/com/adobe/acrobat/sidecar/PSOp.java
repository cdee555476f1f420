package com.adobe.acrobat.sidecar;

/**
 * An operator of the small PostScript interpreter that AWTOutlines runs over a Type 1 font's
 * dictionary; executing it works on the interpreter's operand stack.
 */
abstract class PSOp {

    abstract void executeOp(AWTOutlines interp);
}
