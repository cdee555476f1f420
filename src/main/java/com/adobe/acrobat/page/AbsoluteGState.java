/*
 * Holds a full, flat set of graphics and text state values in its own fields. The no-argument
 * constructor fills them with defaults, and the copying constructor reads each value from another
 * GState through its getters. Every getter returns its field unchanged, so an instance answers the
 * same questions as any GState without consulting anything else. The copying constructor stores
 * whatever the source's getters return as is; it does not duplicate the dash array or the color
 * objects itself.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.VPDFFont;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.UserClip;

/**
 * The parser and drawing code see this only through the GState methods, so any new state value
 * needs a field, a default, a copy in the GState constructor and a getter.
 */
class AbsoluteGState extends GState {
    private ColorValue strokeColor;
    private ColorValue fillColor;
    private double flatness;
    private int lineCap;
    private double dash[];
    private double dashPhase;
    private int lineJoin;
    private double lineWidth;
    private double miterLimit;
    private AffineTransform ctm;
    private UserClip clip;
    private VPDFFont vfont;
    private double fontSize;
    private double horizontalTextScale;
    private double leading;
    private double textRise;
    private double charSpacing;
    private double wordSpacing;
    private boolean forPrinting;
    private int textRenderMode;

    public AbsoluteGState() {
        strokeColor = new ColorValue();
        fillColor = new ColorValue();
        flatness = 0;
        lineCap = 0;
        // The empty dash array stands for a solid line, and the code never uses null to mean that.
        dash = new double[0];
        dashPhase = 0;
        lineJoin = 0;
        lineWidth = 1.0;
        miterLimit = 10.0;
        // The default transform is the identity, so user space equals device space until content
        // changes it.
        ctm = AffineTransform.getIdentityMatrix();
        clip = UserClip.universalClip();
        // There is no font until the content selects one, so callers of getVFont must handle null.
        vfont = null;
        fontSize = 1;
        horizontalTextScale = 1.0;
        leading = 0.0;
        textRise = 0.0;
        charSpacing = 0.0;
        wordSpacing = 0.0;
        // textRenderMode is not assigned here, so it keeps Java's default of 0.
        forPrinting = false;
    }

    public AbsoluteGState(GState source) {
        strokeColor = source.getStrokeColor();
        fillColor = source.getFillColor();
        flatness = source.getFlatness();
        lineCap = source.getLineCap();
        dash = source.getDash();
        dashPhase = source.getDashPhase();
        lineJoin = source.getLineJoin();
        lineWidth = source.getLineWidth();
        miterLimit = source.getMiterLimit();
        ctm = source.getCTM();
        clip = source.getClip();
        vfont = source.getVFont();
        fontSize = source.getFontSize();
        // Every value is read from the source, including textRenderMode, which the default
        // constructor leaves unset.
        textRenderMode = source.getTextRenderMode();
        horizontalTextScale = source.getHorizontalTextScale();
        leading = source.getLeading();
        textRise = source.getTextRise();
        charSpacing = source.getCharSpacing();
        wordSpacing = source.getWordSpacing();
        forPrinting = source.getForPrinting();
    }

    public AffineTransform getCTM() {
        return ctm;
    }

    public UserClip getClip() {
        return clip;
    }

    public ColorValue getStrokeColor() {
        return strokeColor;
    }

    public ColorValue getFillColor() {
        return fillColor;
    }

    public double getFlatness() {
        return flatness;
    }

    public int getLineCap() {
        return lineCap;
    }

    public double[] getDash() {
        return dash;
    }

    public double getDashPhase() {
        return dashPhase;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public double getMiterLimit() {
        return miterLimit;
    }

    public VPDFFont getVFont() {
        return vfont;
    }

    public double getFontSize() {
        return fontSize;
    }

    public int getTextRenderMode() {
        return textRenderMode;
    }

    public double getHorizontalTextScale() {
        return horizontalTextScale;
    }

    public double getLeading() {
        return leading;
    }

    public double getTextRise() {
        return textRise;
    }

    public double getCharSpacing() {
        return charSpacing;
    }

    public double getWordSpacing() {
        return wordSpacing;
    }

    public boolean getForPrinting() {
        return forPrinting;
    }
}
