/*
 * Delta that stores a font and its size for the text getters; applying it sends no font to the
 * graphics.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.VPDFFont;

class GStateFontDelta extends GStateDelta {

    private VPDFFont vfont;
    private double fontSize;

    GStateFontDelta(GState superState, VPDFFont vfont, double fontSize) {
        super(superState);
        this.vfont = vfont;
        this.fontSize = fontSize;
    }

    protected void applyDelta(DrawContext dc) {
	dc.awtg.isOffscreen();
    }

    public VPDFFont getVFont() {
        return vfont;
    }

    public double getFontSize() {
        return fontSize;
    }

}
