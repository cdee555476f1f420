/*
 * Delta that overrides line cap, line join or text render mode, chosen by selector. Its getters
 * return the stored value only for the matching selector.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.sidecar.Stroke;

class GStateIntDelta extends GStateDelta {


    static final int kOverrideLineCap                = 0x01;
    static final int kOverrideLineJoin               = 0x02;
    static final int kOverrideTextRenderMode         = 0x03;

    private int selector;
    private int value;


    GStateIntDelta(GState superState, int selector, int value) {
        super(superState);
        this.selector = selector;
        this.value = value;
    }

    protected void applyDelta(DrawContext dc) {
        switch (selector) {
        // Cap and join are part of the stroke, so either change rebuilds the whole stroke from
        // this state's values.
        case kOverrideLineCap:
        case kOverrideLineJoin:
	    Stroke s = new Stroke(getLineJoin(), getLineCap(),
	                          getMiterLimit(), getLineWidth(), getDash(),
				  getDashPhase());
	    dc.awtg.setStroke(s);
	    break;

	// A text render mode change only flushes the graphics; the mode itself is read back through
	// getTextRenderMode.
	case kOverrideTextRenderMode:
            dc.awtg.flush();
	    break;
        // Unknown selectors are accepted at construction and fail only here, when the delta is
        // applied.
        default:
            throw new IllegalArgumentException("Unheard of int selector");
        }
    }

    public int getLineCap() {
        switch (selector) {
        case kOverrideLineCap:
            return value;
        default:
            return super.getLineCap();
        }
    }

    public int getLineJoin() {
        switch (selector) {
        case kOverrideLineJoin:
            return value;
        default:
            return super.getLineJoin();
        }
    }

    public int getTextRenderMode() {
        switch (selector) {
        case kOverrideTextRenderMode:
            return value;
        default:
            return super.getTextRenderMode();
        }
    }
}
