/*
 * Models a graphics state as a chain in which setters never change the receiver: each one returns
 * a new delta object that points to the state it was called on and overrides one value. Accessors
 * answer from the delta's own value or fall back up the chain. apply pushes a state onto a
 * DrawContext's AWTGraphics. The base version rebuilds everything, while deltas first apply their
 * parent and then replay only their own change, stopping early at whatever state the context says
 * is already current.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.VPDFFont;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineException;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.Stroke;
import com.adobe.acrobat.sidecar.UserClip;

public abstract class GState {

    /**
     * Named values for the text render mode stored through setTextRenderMode; the names give the
     * fill, stroke and clip behaviour of each.
     */
    public static final int kTextRenderFill            = 0;
    public static final int kTextRenderStroke          = 1;
    public static final int kTextRenderFillAndStroke   = 2;
    public static final int kTextRenderInvisible       = 3;
    public static final int kTextRenderFillAndClip     = 4;
    public static final int kTextRenderStrokeAndClip   = 5;
    public static final int kTextRenderFillStrokeAndClip   = 6;
    public static final int kTextRenderClip            = 7;

    /**
     * One root instance handed out by getInitialGState, so every chain started by
     * DrawContext.reset shares it.
     */
    private static GState initGState = new AbsoluteGState();

    public static GState getInitialGState() {
        return initGState;
    }

    /**
     * Wraps prevGState in a delta whose apply also saves the graphics state.
     */
    static GState getGStateSave(GState prevGState) {
        return new GStateSave(prevGState);
    }

    /**
     * The restore delta replays pairedGState's chain and then restores the graphics, but reports
     * every value from prevGState.
     */
    static GState getGStateRestore(GState pairedGState, GState prevGState) {
        return new GStateRestore(pairedGState, prevGState);
    }

    /**
     * Used by states that are not deltas. The stroke is built from this state's values, the
     * graphics is cleared with restoreAll, and the context's base transform is set. The clip is
     * applied before the CTM is appended, and only then is the stroke set. Printing is only
     * switched on here, never off, and nothing happens when the context already holds this state.
     */
    public void apply(DrawContext dc) throws Exception {
        if (dc.getCurrState() != this) {
            // Rebuild the whole graphics state from scratch
            Stroke stroke = new Stroke(getLineJoin(), getLineCap(),
                                       getMiterLimit(), getLineWidth(),
                                       getDash(), getDashPhase());

            AWTGraphics awtg = dc.awtg;
            awtg.restoreAll();
            awtg.setTransform(dc.transform);
            getClip().applyClip(dc);
            awtg.appendTransform(getCTM());
            awtg.setStroke(stroke);
	    if (getForPrinting()) {
		awtg.setPrinting(true);
	    }
            // Recording the state lets the next apply of the same object return at once, and lets
            // a delta's apply stop its walk up the chain here.
            dc.setCurrState(this);
        }
    }

    // All of the following "mutators" return a more complicated GState

    public GState appendTransform(AffineTransform at) throws AffineException {
        // appendTransform and setTransform differ only in the absolute flag: an appended transform
        // composes with the current CTM, while a set one replaces it relative to the context's
        // base transform.
        return new GStateCTMDelta(this, at, false);
    }

    public GState setTransform(AffineTransform at) throws AffineException {
        return new GStateCTMDelta(this, at, true);
    }

    /**
     * The new clip is combined with this state's clip at the moment the delta is made.
     */
    public GState appendClip(BezierPath clip) {
        return new GStateClipDelta(this, clip);
    }

    public GState appendClip(String chars, VPDFFont font,
			     Object fontDict, double[] chortTrans) {
	return new GStateClipDelta(this, chars, font, fontDict, chortTrans);
    }

    /**
     * Colour deltas change only what getStrokeColor and getFillColor report; applying them sends
     * nothing to the graphics.
     */
    public GState setStrokeColor(ColorValue strokeColor) {
        return new GStateColorDelta(this, GStateColorDelta.kOverrideStrokeColor,
                                    strokeColor);
    }

    public GState setFillColor(ColorValue fillColor) {
        return new GStateColorDelta(this, GStateColorDelta.kOverrideFillColor,
                                    fillColor);
    }

    public GState setFlatness(double flatness) {
        return new GStateDoubleDelta(this, GStateDoubleDelta.kOverrideFlatness,
                                     flatness);
    }

    public GState setLineCap(int lineCap) {
        return new GStateIntDelta(this,GStateIntDelta.kOverrideLineCap,lineCap);
    }

    /**
     * Dash array and phase live in one delta, so setting one always supplies the other.
     */
    public GState setDash(double[] dash, double dashPhase) {
        return new GStateDashDelta(this, dash, dashPhase);
    }

    public GState setLineJoin(int lineJoin) {
        return new GStateIntDelta(this,GStateIntDelta.kOverrideLineJoin,
                                  lineJoin);
    }

    public GState setLineWidth(double lineWidth) {
        return new GStateDoubleDelta(this,GStateDoubleDelta.kOverrideLineWidth,
                                     lineWidth);
    }

    public GState setMiterLimit(double miterLimit) {
        return new GStateDoubleDelta(this,GStateDoubleDelta.kOverrideMiterLimit,
                                     miterLimit);
    }

    public GState setFont(VPDFFont font, double fontSize) {
        return new GStateFontDelta(this, font, fontSize);
    }

    public GState setTextRenderMode(int textRenderMode) {
        return new GStateIntDelta(this,
                                  GStateIntDelta.kOverrideTextRenderMode,
                                  textRenderMode);
    }

    public GState setHorizontalTextScale(double horizontalTextScale) {
        return new GStateDoubleDelta(this,
                                     GStateDoubleDelta.kOverrideHorizontalTextScale,
                                     horizontalTextScale);
    }

    public GState setLeading(double leading) {
        return new GStateDoubleDelta(this,
                                     GStateDoubleDelta.kOverrideLeading,
                                     leading);
    }

    public GState setTextRise(double textRise) {
        return new GStateDoubleDelta(this,
                                     GStateDoubleDelta.kOverrideTextRise,
                                     textRise);
    }
    public GState setCharSpacing(double charSpacing) {
        return new GStateDoubleDelta(this,
                                     GStateDoubleDelta.kOverrideCharSpacing,
                                     charSpacing);
    }

    public GState setWordSpacing(double wordSpacing) {
        return new GStateDoubleDelta(this,
                                     GStateDoubleDelta.kOverrideWordSpacing,
                                     wordSpacing);
    }

    /**
     * Used by DrawContext.reset when the context prints; applying the delta passes the flag to the
     * graphics.
     */
    public GState setForPrinting(boolean forPrinting) {
        return new GStateBooleanDelta(this,
				      GStateBooleanDelta.kOverrideForPrinting,
				      forPrinting);
    }


    // The following are accessors
    public abstract AffineTransform getCTM();
    public abstract ColorValue getStrokeColor();
    public abstract ColorValue getFillColor();
    public abstract double getFlatness();
    public abstract int getLineCap();
    public abstract double[] getDash();
    public abstract double getDashPhase();
    public abstract int getLineJoin();
    public abstract double getLineWidth();
    public abstract double getMiterLimit();
    public abstract UserClip getClip();
    public abstract VPDFFont getVFont();
    public abstract double getFontSize();
    public abstract int getTextRenderMode();
    public abstract double getHorizontalTextScale();
    public abstract double getLeading();
    public abstract double getTextRise();
    public abstract double getCharSpacing();
    public abstract double getWordSpacing();
    public abstract boolean getForPrinting();

    /**
     * A no-op for the root; GStateDelta overrides it to snapshot its values so later reads skip
     * the chain.
     */
    public void cacheState() {}
}
