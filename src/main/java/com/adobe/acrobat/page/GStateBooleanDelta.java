/*
 * Delta that overrides a boolean setting, with the printing flag as the only selector. Applying it
 * hands the value to AWTGraphics.setPrinting; any other selector throws on apply, while
 * getForPrinting falls back to the parent.
 */
package com.adobe.acrobat.page;

class GStateBooleanDelta extends GStateDelta {

    static final int kOverrideForPrinting            = 0x01;

    private int selector;
    private boolean value;

    GStateBooleanDelta(GState superState, int selector, boolean value) {
        super(superState);
        this.selector = selector;
        this.value = value;
    }

    protected void applyDelta(DrawContext dc) {
        switch (selector) {
        case kOverrideForPrinting:
            dc.awtg.setPrinting(value);
            break;
        default:
            throw new IllegalArgumentException("Unheard of int selector");
        }
    }

    public boolean getForPrinting() {
        switch (selector) {
        case kOverrideForPrinting:
            return value;
        default:
            return super.getForPrinting();
        }
    }

}
