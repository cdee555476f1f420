/*
 * Delta that overrides one double-valued setting picked by selector: flatness, line width, miter
 * limit, or one of the text spacing values. Each getter returns the stored value only when the
 * selector matches and otherwise asks the parent, so one delta changes exactly one setting.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.sidecar.Stroke;

class GStateDoubleDelta extends GStateDelta {


    /**
     * Selector codes; any other code is accepted by the constructor but makes applyDelta throw.
     */
    static final int kOverrideFlatness               = 0x01;
    static final int kOverrideLineWidth              = 0x02;
    static final int kOverrideMiterLimit             = 0x03;
    static final int kOverrideHorizontalTextScale    = 0x04;
    static final int kOverrideLeading                = 0x05;
    static final int kOverrideTextRise               = 0x06;
    static final int kOverrideCharSpacing            = 0x07;
    static final int kOverrideWordSpacing            = 0x08;


    private int selector;
    private double value;

    GStateDoubleDelta(GState superState, int selector, double value) {
        super(superState);
        this.selector = selector;
        this.value = value;
    }


    protected void applyDelta(DrawContext dc) {
        switch (selector) {
        // These selectors rebuild the entire stroke from this state's values. For example,
        // setLineWidth(2.0) over a state with width 1.0 builds a stroke with width 2.0 and the
        // parent's join, cap, miter limit and dash. Flatness is not one of the stroke's arguments,
        // yet it still triggers the rebuild.
        case kOverrideFlatness:
	case kOverrideMiterLimit:
	case kOverrideLineWidth:
            Stroke s = new Stroke(getLineJoin(), getLineCap(),
                                  getMiterLimit(), getLineWidth(),
                                  getDash(), getDashPhase());
            dc.awtg.setStroke(s);
	    break;
        // Text values send nothing to the graphics; they are only read back through the getters.
        case kOverrideHorizontalTextScale:
        case kOverrideLeading:
        case kOverrideTextRise:
        case kOverrideCharSpacing:
        case kOverrideWordSpacing:
	    break;
	default:
            throw new IllegalArgumentException("unknown double selector");
        }
    }

    public double getFlatness() {
        switch (selector) {
        case kOverrideFlatness:
            return value;
        default:
            return super.getFlatness();
        }
    }

    public double getLineWidth() {
        switch (selector) {
        case kOverrideLineWidth:
            return value;
        default:
            return super.getLineWidth();
        }
    }

    public double getMiterLimit() {
        switch (selector) {
        case kOverrideMiterLimit:
            return value;
        default:
            return super.getMiterLimit();
        }
    }

    public double getHorizontalTextScale() {
        switch (selector) {
        case kOverrideHorizontalTextScale:
            return value;
        default:
            return super.getHorizontalTextScale();
        }
    }

    public double getLeading() {
        switch (selector) {
        case kOverrideLeading:
            return value;
        default:
            return super.getLeading();
        }
    }

    public double getTextRise() {
        switch (selector) {
        case kOverrideTextRise:
            return value;
        default:
            return super.getTextRise();
        }
    }

    public double getCharSpacing() {
        switch (selector) {
        case kOverrideCharSpacing:
            return value;
        default:
            return super.getCharSpacing();
        }
    }

    public double getWordSpacing() {
        switch (selector) {
        case kOverrideWordSpacing:
            return value;
        default:
            return super.getWordSpacing();
        }
    }

}
