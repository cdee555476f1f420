/*
 * Common base for every one-value change. It keeps the parent state, forwards each accessor a
 * subclass does not override to a cached source, and replays itself onto a DrawContext by first
 * applying its parent.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.VPDFFont;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.UserClip;

abstract class GStateDelta extends GState {

    private GState superState;
    /**
     * Starts as the parent, so reads walk up the chain; after cacheState it becomes an
     * AbsoluteGState built from this delta, cutting the walk to one step.
     */
    private GState cachedState;
    private boolean cached = false;

    GStateDelta(GState superState) {
        this.superState = superState;
        this.cachedState = superState;
    }

    /**
     * Runs at most once per delta, because the flag is set after the first snapshot.
     */
    public void cacheState() {
        if (cached == false) {
            cachedState = new AbsoluteGState(this);
            cached = true;
        }
    }


    /**
     * Take C whose parent B sits on A, with A already current. C calls B and B calls A, which
     * returns at once; then B's delta and C's delta run in that order, and C is recorded. If
     * nothing in the chain is current, the walk reaches the top state and starts from its apply.
     */
    public void apply(DrawContext dc) throws Exception {
        if (this != dc.getCurrState()) {
            superState.apply(dc);
            applyDelta(dc);
            dc.setCurrState(this);
        }
    }

    public AffineTransform getCTM() {
        return cachedState.getCTM();
    }

    public ColorValue getStrokeColor() {
        return cachedState.getStrokeColor();
    }

    public ColorValue getFillColor() {
        return cachedState.getFillColor();
    }

    public double getFlatness() {
	return cachedState.getFlatness();
    }

    public int  getLineCap() {
        return cachedState.getLineCap();
    }

    public double[] getDash() {
	return cachedState.getDash();
    }

    public double getDashPhase() {
	return cachedState.getDashPhase();
    }

    public int getLineJoin() {
	return cachedState.getLineJoin();
    }

    public double getLineWidth() {
	return cachedState.getLineWidth();
    }

    public double getMiterLimit() {
	return cachedState.getMiterLimit();
    }

    public UserClip getClip() {
	return cachedState.getClip();
    }

    public VPDFFont getVFont() {
        return cachedState.getVFont();
    }

    public double getFontSize() {
        return cachedState.getFontSize();
    }

    public int getTextRenderMode() {
        return cachedState.getTextRenderMode();
    }

    public double getHorizontalTextScale() {
        return cachedState.getHorizontalTextScale();
    }

    public double getLeading() {
        return cachedState.getLeading();
    }

    public double getTextRise() {
        return cachedState.getTextRise();
    }

    public double getCharSpacing() {
        return cachedState.getCharSpacing();
    }

    public double getWordSpacing() {
        return cachedState.getWordSpacing();
    }

    public boolean getForPrinting() {
        return cachedState.getForPrinting();
    }


    /**
     * Pushes only this delta's change onto dc.awtg. It runs after the parent has been applied, so
     * the graphics already holds every earlier value.
     */
    protected abstract void applyDelta(DrawContext dc) throws Exception;
}
