/*
 * Adds in-place setters, scaling and translation to AffineTransform. Each mutator clears the
 * cached inverseTransform so that a stale inverse is not kept.
 */
package com.adobe.acrobat.sidecar;

public class MutableAffineTransform extends AffineTransform {

    public MutableAffineTransform() {
        super();
    }

    public MutableAffineTransform(AffineTransform tx) {
        super(tx);
    }

    public MutableAffineTransform(double m00, double m10,
            double m01, double m11, double m02, double m12) {
        super(m00, m10, m01, m11, m02, m12);
    }

    public void seta(double v) {
        a = v;
        inverseTransform = null;
    }

    public void setb(double v) {
        b = v;
        inverseTransform = null;
    }

    public void setc(double v) {
        c = v;
        inverseTransform = null;
    }

    public void setd(double v) {
        d = v;
        inverseTransform = null;
    }

    public void setx(double v) {
        x = v;
        inverseTransform = null;
    }

    public void sety(double v) {
        y = v;
        inverseTransform = null;
    }

    public void scaleInPlace(double s) {
        scaleInPlace(s, s);
    }

    /**
     * s0 scales the x output (a, c, x) and s1 the y output (b, d, y), so the scale applies after
     * the transform. scaleInPlace(2, 1) doubles device x.
     */
    public void scaleInPlace(double s0, double s1) {
        a *= s0;
        b *= s1;
        c *= s0;
        d *= s1;
        x *= s0;
        y *= s1;
        inverseTransform = null;
    }

    /**
     * The translation applies before the matrix. With a=2, d=3, b=c=0, preTranslateInPlace(1, 1)
     * adds (2, 3) to the offset.
     */
    public void preTranslateInPlace(double tx, double ty) {
        x += tx * a + ty * c;
        y += tx * b + ty * d;
        inverseTransform = null;
    }

    /**
     * The translation applies after the matrix, so it adds to the offset unchanged.
     */
    public void translateInPlace(double tx, double ty) {
        x += tx;
        y += ty;
        inverseTransform = null;
    }
}
