/*
 * Delta that changes no value but saves the graphics state when applied.
 */
package com.adobe.acrobat.page;

class GStateSave extends GStateDelta {

    GStateSave(GState superState) {
        super(superState);
    }

    protected void applyDelta(DrawContext dc) {
	dc.awtg.save();
    }

}
