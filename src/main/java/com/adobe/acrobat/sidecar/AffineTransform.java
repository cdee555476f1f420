/*
 * Holds a 2D affine matrix in six doubles and applies it to single points, coordinate arrays,
 * integer rectangles and Bezier paths. The building methods (scale, translate, rotate,
 * appendTransform and the like) return new instances and leave the receiver's matrix as it was.
 * getInverse computes the inverse on first use and caches it in inverseTransform, linking the
 * inverse back to its source so later calls on either side reuse the pair. The shared identity
 * instance is created already counting itself as its own inverse.
 */
package com.adobe.acrobat.sidecar;

import java.awt.Rectangle;

/**
 * AffineTransform represents an affine transformation matrix like so:
 * 
 * <pre>
 *  [ a  b  0 ]
 *  [ c  d  0 ]
 *  [ x  y  1 ]
 * </pre>
 * 
 * on transform the new X position is calculated like so:
 * 
 * <pre>
 *   px' = ( px * a + py * c + x )
 * </pre>
 * 
 * and the new Y position is calculated like so:
 * 
 * <pre>
 *   py' = ( px * b + py * d + y )
 * </pre>
 */
public class AffineTransform implements Cloneable {
    /**
     * Shared instance returned by getIdentityMatrix; because its inverse link points to itself,
     * getInverse on it does no arithmetic.
     */
    private static AffineTransform gIdentityMatrix = new AffineTransform();
    /**
     * Degrees-to-radians factor used only by setItalicDegrees.
     */
    static private double Deg2Rad = Math.PI / 180.0;

    public static AffineTransform getIdentityMatrix() {
        return gIdentityMatrix;
    }

    /**
     * Arguments come in the order a, b, c, d, x, y; the inverse cache starts empty so getInverse
     * computes it on the first call.
     */
    public AffineTransform(double inScaleX, double inShearY, double inShearX,
            double inScaleY, double inTranslateX, double inTranslateY) {
        a = inScaleX;
        d = inScaleY;
        b = inShearY;
        c = inShearX;
        x = inTranslateX;
        y = inTranslateY;
        inverseTransform = null;
    }

    /**
     * Copies the cached inverse reference as well, so the copy shares the original's inverse,
     * whose back-link still points at the original.
     */
    protected AffineTransform(AffineTransform src) {
        a = src.a;
        b = src.b;
        c = src.c;
        d = src.d;
        x = src.x;
        y = src.y;
        inverseTransform = src.inverseTransform;
    }

    public double geta() {
        return a;
    }

    public double getb() {
        return b;
    }

    public double getc() {
        return c;
    }

    public double getd() {
        return d;
    }

    public double getx() {
        return x;
    }

    public double gety() {
        return y;
    }

    /**
     * Compares with exact double equality and no tolerance, so an entry that is NaN makes this
     * false even against itself.
     */
    public boolean equals(AffineTransform xform) {
        return (xform != null) && (a == xform.a) && (b == xform.b)
                && (c == xform.c) && (d == xform.d) && (x == xform.x)
                && (y == xform.y);
    }

    public boolean isIdentity() {
        return (a == 1.0) && (d == 1.0) && (b == 0.0) && (c == 0.0)
                && (x == 0.0) && (y == 0.0);
    }

    public boolean isInvertable() {
        // This is bc - ad, the negative of the usual determinant, which does not matter for a zero
        // and finiteness test; scale(2, 3) of the identity gives 0 - 6 = -6, so it is invertible.
        double det = b * c - a * d;
        return !Double.isNaN(det) && !Double.isInfinite(det) && (det != 0.0);
    }

    /**
     * The angle is in radians, and the rotation is appended, so points pass through this transform
     * first and are then rotated.
     */
    public AffineTransform rotate(double angle) {
        double cos_tt = Math.cos(angle);
        double sin_tt = Math.sin(angle);
        AffineTransform rot = new AffineTransform(cos_tt, sin_tt, -sin_tt, cos_tt, 0., 0.);
        return appendTransform(rot);
    }

    public AffineTransform scale(double ax, double ay) {
        // Scales the output: a, c and x are multiplied by ax, and b, d and y by ay; identity
        // translated by (5, 0) then scale(2) has x = 10.
        return new AffineTransform(ax * a, ay * b, ax * c, ay * d, ax * x, ay * y);
    }

    public AffineTransform scale(double ax) {
        return scale(ax, ax);
    }

    public AffineTransform preScale(double ax, double ay) {
        // Scales the input point before the transform, leaving the translation unchanged; px' =
        // px*ax*a + py*ay*c + x.
        return new AffineTransform(ax * a, ax * b, ay * c, ay * d, x, y);
    }

    public AffineTransform preScale(double ax) {
        return preScale(ax, ax);
    }

    public AffineTransform translate(double dx, double dy) {
        return new AffineTransform(a, b, c, d, x + dx, y + dy);
    }

    public AffineTransform preTranslate(double dx, double dy) {
        // Offsets the input point, so the shift passes through the linear part; with a = d = 2,
        // preTranslate(1, 0) adds 2 to x.
        return new AffineTransform(a, b, c, d,
                x + a * dx + c * dy, y + b * dx
                        + d * dy);
    }

    public AffineTransform setTranslate(double tx, double ty) {
        return new AffineTransform(a, b, c, d, tx, ty);
    }

    public AffineTransform setItalicDegrees(double degrees) {
        // Zero returns this rather than a copy; otherwise c grows by sin(degrees)*a, so 30 degrees
        // with a = 1 adds 0.5.
        if (degrees == 0.0)
            return this;
        double x = a;
        double y = b;
        double t = Math.sin(degrees * Deg2Rad) * a;
        // The locals x and y shadow the fields, so the translation has to be read through this.x
        // and this.y.
        return new AffineTransform(x, y, c + t, d, this.x, this.y);
    }

    /**
     * The result is written to newFull[0] and newFull[1], so the caller must pass an array of
     * length at least 2.
     */
    public void mult(double x, double y, double newFull[]) {
        double m00 = this.a;
        double m10 = this.c;
        double m01 = this.b;
        double m11 = this.d;
        double m02 = this.x;
        double m12 = this.y;
        newFull[0] = m00 * x + m10 * y + m02;
        newFull[1] = m01 * x + m11 * y + m12;
    }

    /**
     * Append a transform to the current transform. This is the same as
     * multiplying two transformation matrices thus:. <br>
     * (new transform) = (this transform) . (newIn)
     */
    public AffineTransform appendTransform(AffineTransform newIn) {
        // The entries are the row-vector product this . newIn, with newIn's translation added last
        // so that newIn acts after this.
        double m00 = this.a * newIn.a + this.b * newIn.c;
        double m10 = this.a * newIn.b + this.b * newIn.d;
        double m01 = this.c * newIn.a + this.d * newIn.c;
        double m11 = this.c * newIn.b + this.d * newIn.d;
        double m02 = this.x * newIn.a + this.y * newIn.c
                + newIn.x;
        double m12 = this.x * newIn.b + this.y * newIn.d
                + newIn.y;
        return new AffineTransform(m00, m10, m01, m11, m02, m12);
    }

    /**
     * Throws AffineException when any inverse entry comes out NaN or infinite, as a zero
     * determinant does through an infinite rcpDet.
     */
    public AffineTransform getInverse() throws AffineException {
        if (inverseTransform == null) {
            double m00 = this.a;
            double m10 = this.c;
            double m01 = this.b;
            double m11 = this.d;
            double m02 = this.x;
            double m12 = this.y;
            // With this sign of det, a = -m11/det equals d/(ad - bc), the standard inverse; for a
            // = d = 2, det = -4 and a = -2/-4 = 0.5.
            double det = m01 * m10 - m00 * m11;
            double rcpDet = 1.0 / det;
            double a = -m11 * rcpDet;
            double b = m01 * rcpDet;
            double c = m10 * rcpDet;
            double d = -m00 * rcpDet;
            // The inverse translation is the negated original translation run through the inverse
            // linear part.
            double e = -(m02 * a + m12 * c);
            double f = -(m02 * b + m12 * d);
            if (Double.isNaN(a) || Double.isInfinite(a) || Double.isNaN(b)
                    || Double.isInfinite(b) || Double.isNaN(c) || Double.isInfinite(c)
                    || Double.isNaN(d) || Double.isInfinite(d) || Double.isNaN(e)
                    || Double.isInfinite(e) || Double.isNaN(f) || Double.isInfinite(f))
                throw new AffineException(
                        "Singular matrix passed to invert: " + this.a + " " + this.b + " "
                                + this.c + " " + this.d + " " + this.x + " " + this.y);
            inverseTransform = new AffineTransform(a, b, c, d, e, f);
            // The back-link lets the inverse's own getInverse return this without recomputing it.
            inverseTransform.inverseTransform = this;
        }
        return inverseTransform;
    }

    public BezierPath transformPath(BezierPath path) {
        return path.transform(this);
    }

    /**
     * src is read into locals before dest is written, so both may be the same object, as the
     * one-argument overload relies on.
     */
    public void transformPoint(FloatPoint src, FloatPoint dest) {
        double px = src.x;
        double py = src.y;
        dest.x = a * px + c * py + x;
        dest.y = b * px + d * py + y;
    }

    /**
     * Transform a FloatPoint in place.
     */
    public void transformPoint(FloatPoint p) {
        transformPoint(p, p);
    }

    /**
     * All four corners are mapped and the bounding box is rounded, so a rotation enlarges the box;
     * rotating (0,0,2,1) by 90 degrees maps the corners to (0,0), (-1,0), (0,2) and (-1,2), giving
     * x=-1, y=0, width 1, height 2.
     */
    public void transformRectangle(Rectangle r) {
        int left = r.x;
        int right = r.x + r.width;
        int top = r.y;
        int bottom = r.y + r.height;
        double lx = a * left + c * top + x;
        double ly = b * left + d * top + y;
        double bx = a * left + c * bottom + x;
        double by = b * left + d * bottom + y;
        double tx = a * right + c * top + x;
        double ty = b * right + d * top + y;
        double rx = a * right + c * bottom + x;
        double ry = b * right + d * bottom + y;
        left = (int) Math.round(Math.min(Math.min(lx, bx), Math.min(tx, rx)));
        top = (int) Math.round(Math.min(Math.min(ly, by), Math.min(ty, ry)));
        right = (int) Math.round(Math.max(Math.max(lx, bx), Math.max(tx, rx)));
        bottom = (int) Math.round(Math.max(Math.max(ly, by), Math.max(ty, ry)));
        r.x = left;
        r.y = top;
        r.width = right - left;
        r.height = bottom - top;
    }

    /**
     * src supplies the x coordinates and dest the y coordinates at each index, and both are
     * overwritten: src with the new x values and dest with the new y values.
     */
    public void transformPoints(double src[], double dest[], int count) {
        for (int aCurLoc = 0; aCurLoc < count; aCurLoc++) {
            double x = src[aCurLoc];
            double y = dest[aCurLoc];
            src[aCurLoc] = a * x + c * y + this.x;
            dest[aCurLoc] = b * x + d * y + this.y;
        }
    }

    @Override
    public int hashCode() {
        // The sum of the entries, truncated to int; equal matrices hash alike, and the identity
        // hashes to 2.
        return (int) (a + b + c + d + x + y);
    }

    private static String roundedValue(double val) {
        // Rounds to six decimals before formatting, so 0.1234567 prints as 0.123457.
        return Double.toString(Math.round(val * 1000000.0) / 1000000.0);
    }

    @Override
    public String toString() {
        // Produces "[ a b c d x y ]" in field order.
        StringBuffer sb = new StringBuffer("[ ");
        sb.append(roundedValue(a));
        sb.append(" ");
        sb.append(roundedValue(b));
        sb.append(" ");
        sb.append(roundedValue(c));
        sb.append(" ");
        sb.append(roundedValue(d));
        sb.append(" ");
        sb.append(roundedValue(x));
        sb.append(" ");
        sb.append(roundedValue(y));
        sb.append(" ");
        sb.append("]");
        return sb.toString();
    }

    @Override
    public Object clone() {
        // Built through the copy constructor, so the clone shares the cached inverse.
        return new AffineTransform(this);
    }

    protected AffineTransform() {
        a = 1.0;
        d = 1.0;
        b = 0.0;
        c = 0.0;
        x = 0.0;
        y = 0.0;
        // The identity is its own inverse, which saves getInverse any computation.
        inverseTransform = this;
    }

    protected double d;
    protected double a;
    protected double y;
    protected double x;
    protected double c;
    protected double b;
    /**
     * Null until getInverse fills it in; not cleared by anything here, because the matrix entries
     * are never reassigned after construction.
     */
    protected AffineTransform inverseTransform;

}
