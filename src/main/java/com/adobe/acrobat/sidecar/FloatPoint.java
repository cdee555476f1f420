package com.adobe.acrobat.sidecar;

import java.awt.Point;

/*
 * This utility class implements a point specified in floating-point X and Y
 * coordinates.
 */
public class FloatPoint implements Cloneable {
  static public final double sqrtTwo = Math.sqrt(2.0);

  public double x;
  public double y;

  public void set(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double distance(FloatPoint p) {
    double dx = p.x - x;
    double dy = p.y - y;
    return Math.sqrt((dx * dx) + (dy * dy));
  }
  
  /** 
   * Determines whether or not the two FloatPoint's are equal.
   */
  public boolean equals(Object obj) {
    FloatPoint p;
    boolean result = false;
    // Coordinates are compared with ==, so a point holding NaN equals only itself.
    if ((obj != null) && (obj instanceof FloatPoint)) {
      p = (FloatPoint)obj;
      result = (p == this) || ((x == p.x) && (y == p.y));
    }
    return result;
  }

  public int hashCode() {
    // Shifting x but not y makes (a,b) and (b,a) usually hash differently.
    long bits = Double.doubleToLongBits(x) >>> 1;
    bits += Double.doubleToLongBits(y);
    return (int)(bits ^ (bits >>> 32));
  }

  /**
   * add, subtract and negate change this point and return it for chaining; no copy is made.
   */
  public FloatPoint add(FloatPoint p) {
    x += p.x;
    y += p.y;
    return this;
  }

  public FloatPoint subtract(FloatPoint p) {
    x -= p.x;
    y -= p.y;
    return this;
  }

  /** 
  * Negates the components of this point.
  */
  public FloatPoint negate() {
    x = -x;
    y = -y;
    return this;
  }

  /**
   * Initialize this FloatPoint with the given x, y.
   */
  public FloatPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public FloatPoint(FloatPoint point) {
    x = point.x;
    y = point.y;
  }

  /**
   * Initialize this FloatPoint with a Java integer Point.
   */
  public FloatPoint(Point point) {
    x = point.x;
    y = point.y;
  }

  /**
   * Constructs and initializes a FloatPoint at the origin
   * (0,&nbsp;0) of the coordinate space.
   */
  public FloatPoint() {
    x = y = 0.0;
  }

  /**
   * Clones this FloatPoint object.
   */
  public Object clone() {
    return new FloatPoint(x, y);
  }

  /** 
   * Returns the result of transforming a 2-D point at (x, y) 
   * by matrix.
   *
   * @param im The transform to apply.
   * @param here The incoming point
   * @return Resulting point
   */
  public static FloatPoint deltaTransform(AffineTransform im, FloatPoint here) {
    FloatPoint p = new FloatPoint();
    im.transformPoint(here, p);
    return p;
  }

  /**
   * Returns this FloatPoint transformed by the given transform.
   * 
   * @param         im The transform to apply.
   * @return        A new FloatPoint.
   */
  public FloatPoint deltaTransform(AffineTransform im) {
    return deltaTransform(im, this);
  }

  public double dot(FloatPoint p) {
    return (x * p.x) + (y * p.y);
  }

  /**
   * This is the z part of the 3-D cross product, for example (1,0) x (0,1) = 1. The sign shows on
   * which side p lies.
   */
  public double cross(FloatPoint p) {
    double dx = x;
    double dy = y;

    return (dx * p.y) - (dy * p.x);
  }

  public void normalize() {
    double dx = x;
    double dy = y;
    double length = Math.sqrt((dx * dx) + (dy * dy));
    
    // A zero-length vector is left as (0,0) rather than divided into NaN.
    if (length != 0) {
      x /= length;
      y /= length;
    }
  }

  public double length() {
    double dx = x;
    double dy = y;
      
    return Math.sqrt((dx * dx) + (dy * dy));
  }

  // Return the angle in radians from the vector (0, 1)
  // with rotation in the +X direction.
  // angle() == 0: vector == (0, 1)
  // angle() == HALF_PI: vector == (1, 0)
  // NOTE atan2 takes x first here on purpose.
  
  public double angle() {
    // The result lies in (-PI, PI], for example (0,-1) gives PI and (-1,0) gives -HALF_PI.
    return Math.atan2(x, y);
  }

  public String toString() {
    StringBuffer buf = new StringBuffer("(");

    buf.append(x);
    buf.append(", ");
    buf.append(y);
    buf.append(")");

    return buf.toString();
  }
}
