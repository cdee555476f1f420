/*
 * Delta closing a save. Applying it replays its parent chain and then calls AWTGraphics.restore,
 * while every accessor answers from popState instead of the parent. The chain that apply walks and
 * the values the getters report therefore come from two different states, the ones passed as
 * superState and popState.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.VPDFFont;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.UserClip;

class GStateRestore extends GStateDelta {

    /**
     * Source of every value. Because all getters are overridden here, the cached source from
     * GStateDelta and cacheState have no effect on what this delta reports.
     */
    private GState popState;

    GStateRestore(GState superState, GState popState) {
        super(superState);
        this.popState = popState;
    }

    protected void applyDelta(DrawContext dc) {
	dc.awtg.restore();
    }

    public AffineTransform getCTM() {
        return popState.getCTM();
    }

    public ColorValue getStrokeColor() {
        return popState.getStrokeColor();
    }

    public ColorValue getFillColor() {
        return popState.getFillColor();
    }

    public double getFlatness() {
	return popState.getFlatness();
    }

    public int  getLineCap() {
        return popState.getLineCap();
    }

    public double[] getDash() {
	return popState.getDash();
    }

    public double getDashPhase() {
	return popState.getDashPhase();
    }

    public int getLineJoin() {
	return popState.getLineJoin();
    }

    public double getLineWidth() {
	return popState.getLineWidth();
    }

    public double getMiterLimit() {
	return popState.getMiterLimit();
    }

    public UserClip getClip() {
	return popState.getClip();
    }

    public VPDFFont getVFont() {
        return popState.getVFont();
    }

    public double getFontSize() {
        return popState.getFontSize();
    }

    public int getTextRenderMode() {
        return popState.getTextRenderMode();
    }

    public double getHorizontalTextScale() {
        return popState.getHorizontalTextScale();
    }

    public double getLeading() {
        return popState.getLeading();
    }

    public double getTextRise() {
        return popState.getTextRise();
    }

    public double getCharSpacing() {
        return popState.getCharSpacing();
    }

    public double getWordSpacing() {
        return popState.getWordSpacing();
    }

    public boolean getForPrinting() {
        return popState.getForPrinting();
    }

}
