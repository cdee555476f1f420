/*
 * Delta that overrides the stroke or fill colour, chosen by selector; it changes only what the
 * colour getters return.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.ColorValue;

class GStateColorDelta extends GStateDelta {

    static final int kOverrideStrokeColor = 0x01;
    static final int kOverrideFillColor   = 0x02;

    private int selector;
    private ColorValue value;

    GStateColorDelta(GState superState, int selector, ColorValue value) {
        super(superState);
        this.selector = selector;
        this.value = value;
    }

    /**
     * Replaying this delta leaves the graphics untouched, so the colour exists only through the
     * getters. An unknown selector makes both getters fall back to the parent and throws nothing.
     */
    protected void applyDelta(DrawContext dc) {
    }

    public ColorValue getStrokeColor() {
        switch (selector) {
        case kOverrideStrokeColor:
            return value;
        default:
            return super.getStrokeColor();
        }
    }

    public ColorValue getFillColor() {
        switch (selector) {
        case kOverrideFillColor:
            return value;
        default:
            return super.getFillColor();
        }
    }

}
