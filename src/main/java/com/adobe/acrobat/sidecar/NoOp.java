/*
 * An operation whose execution leaves the receiver untouched.
 */
package com.adobe.acrobat.sidecar;

class NoOp extends PSOp {

    @Override
    void executeOp(AWTOutlines receiver) {
    }

}
