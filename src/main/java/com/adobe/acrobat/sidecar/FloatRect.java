package com.adobe.acrobat.sidecar;

import java.awt.Rectangle;

/*
 * This utility class implements a Rect specified in floating-point X and Y
 * coordinates.
 */
public class FloatRect {
  // The empty rect is inverted (xMin = MAX, xMax = -MAX, ...) so that it
  // never overlaps or intersects anything.

  static private final int    pinMin =  0xC0000001;
  /**
   * 0xC0000001 is -1073741823, so the range is +-(2^30-1). The difference of two pinned values, at
   * most 2147483646, then fits in an int width.
   */
  static private final int    pinMax = -pinMin;

  /**
   * These shared instances are handed out directly, as are this and rhs below. No method here
   * writes a rect's fields after construction.
   */
  static private FloatRect    emptyRect = new FloatRect(  Double.MAX_VALUE,  Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE );
  static private FloatRect    fullRect  = new FloatRect( -Double.MAX_VALUE, -Double.MAX_VALUE,  Double.MAX_VALUE,  Double.MAX_VALUE );

  public double getxMin() {
    return xMin;
  }

  public double getyMin() {
    return yMin;
  }

  public double getxMax() {
    return xMax;
  }

  public double getyMax() {
    return yMax;
  }
  
  /**
   * Inverted rects report zero size, not negative.
   */
  public double width() {
    return (xMax >= xMin) ? (xMax - xMin) : 0.0 ;
  }

  public double height() {
    return (yMax >= yMin) ? (yMax - yMin) : 0.0;
  }

  /**
   * Constructs an empty (inverted) FloatRect.
   */
  public FloatRect() {
    xMin = yMin =  Double.MAX_VALUE;
    xMax = yMax = -Double.MAX_VALUE;
  }

  /**
   * Constructs and initializes a FloatRect with the given coordinates.
   */
  public FloatRect(double xmin, double ymin, double xmax, double ymax) {
    xMin = xmin;
    xMax = xmax;
    yMin = ymin;
    yMax = ymax;
  }

  public FloatRect(FloatPoint a, FloatPoint b) {
    xMin = Math.min(a.x, b.x);
    xMax = Math.max(a.x, b.x);
    yMin = Math.min(a.y, b.y);
    yMax = Math.max(a.y, b.y);
  }

  /**
   * Initialize this FloatRect from an array {xMin, yMin, xMax, yMax}.
   */
  public FloatRect(double[] r) {
    xMin = r[0];
    xMax = r[2];
    yMin = r[1];
    yMax = r[3];
  }

  /**
   * Initialize this FloatRect with a Java Integer Rectangle.
   */
  public FloatRect(Rectangle rect) {
    // Negative widths or heights are flipped so the result is upright. A zero width gives xMin ==
    // xMax, which isEmpty treats as empty but isReallyEmpty does not.
    if (rect.width > 0) {
      xMin = rect.x;
      xMax = rect.x + rect.width;
    }
    else {
      xMin = rect.x + rect.width;
      xMax = rect.x;
    }
    if (rect.height > 0) {
      yMin = rect.y;
      yMax = rect.y + rect.height;
    }
    else {
      yMin = rect.y + rect.height;
      yMax = rect.y;
    }
  }

  public static FloatRect getEmptyRect() {
    return emptyRect;
  }

  public static FloatRect getFullRect() {
    return fullRect;
  }

  public void getFloatRect(double r[]) {
    r[0] = xMin;
    r[1] = yMin;
    r[2] = xMax;
    r[3] = yMax;
  }

  /**
   * Returns whether or not a given point is inside this rectangle.
   */	
  public boolean ptInRect(FloatPoint here) {
    // The max edges are excluded, so a point on xMax or yMax is outside and a zero-width rect
    // contains no point.
    return  ((here.x >= xMin) &&
             (here.x < xMax) &&
	     (here.y >= yMin) &&
	     (here.y < yMax));
  }
  
  /** 
   * Determines whether or not the two FloatRect's are equal.
   */
  public boolean equals(Object obj) {
    FloatRect r;
    boolean result = false;
    
    if ((obj != null) && (obj instanceof FloatRect)) {
      r = (FloatRect)obj;
      // Every inverted rect equals every other inverted rect, whatever its coordinates.
      result = (r == this) || (isReallyEmpty() && r.isReallyEmpty()) ||
        ((xMin == r.xMin) &&
         (r.xMax == xMax) &&
         (yMin == r.yMin) &&
         (r.yMax == yMax));
    }

    return result;
  }

  public int hashCode() {
    // Returning 0 for all empty rects keeps equal inverted rects at equal hashes.
    if (isEmpty()) { return 0; }
    // The shift before each addition makes the order of the coordinates count.
    long bits = ((((( Double.doubleToLongBits(xMin) >>>1) + Double.doubleToLongBits(xMax)) >>>1)
                                                        + Double.doubleToLongBits(yMin)) >>>1)
                                                        + Double.doubleToLongBits(yMax);
    return (int)(bits ^ (bits >>> 32));
  }
  
  public FloatRect grow(double dx, double dy) {
    return new FloatRect(xMin-dx, yMin-dy, xMax+dx, yMax+dy);
  }

  /**
   * Return the union of this FloatRect and the argument.
   * Is not affected by the handedness of this FloatRect's height and width.
   * If this FloatRect or the argument is empty, then the returned rectangle is
   * the other.
   *
   * @param	rhs The FloatRect to add to this FloatRect.
   */
  public FloatRect union(FloatRect rhs) {
    FloatRect   result;

    // A zero-width rect is not really empty, so it still extends the union. For example, (5,5,5,5)
    // with (0,0,1,1) gives (0,0,5,5).
    if ((rhs == null) || rhs.isReallyEmpty()) {
	result = this;
    } else if (isReallyEmpty()) {
	result = rhs;
    } else {
      double left = Math.min(xMin, rhs.xMin);
      double top = Math.min(yMin, rhs.yMin);
      double right = Math.max(xMax, rhs.xMax);
      double bot = Math.max(yMax, rhs.yMax);
      if (left > right || top > bot) {
	result = FloatRect.getEmptyRect();
      } else if (left == xMin
		 && right == xMax
		 && top == yMin
		 && bot == yMax) {
	result = this;
      } else if (left == rhs.xMin
		 && right == rhs.xMax
		 && top == rhs.yMin
		 && bot == rhs.yMax) {
	result = rhs;
      } else {
	result = new FloatRect(left, top, right, bot);
      }
    }

    return result;
  }

  /**
   * Returns a FloatRect whose coordinates are swapped if necessary so that
   * xMin <= xMax and yMin <= yMax.
   */
  public FloatRect upright() {
    FloatRect result;

    if (xMin > xMax) {
      if (yMin > yMax) {
	result = new FloatRect(xMax, yMax, xMin, yMin);
      } else {
	result = new FloatRect(xMax, yMin, xMin, yMax);
      }
    } else {
      if (yMin > yMax) {
	result = new FloatRect(xMin, yMax, xMax, yMin);
      } else {
	result = this;
      }
    }

    return result;
  }

  /*
   * Returns true if the FloatRect has no area, that is if its width or
   * height is zero or negative.
   */
  public boolean isEmpty() {
    return (xMin >= xMax ) || (yMin >= yMax);
  }

  /*
   * Returns true only if the FloatRect is inverted; a rectangle of zero
   * width or height is not really empty.
   */
  public boolean isReallyEmpty() {
    return  (xMin> xMax) || (yMin>yMax) ;
  }

  /**
   * Intersects this FloatRect with the given FloatRect.
   */
  public FloatRect intersect(FloatRect rhs) {
    FloatRect   result;

    if ((rhs == null) || rhs.isReallyEmpty() || isReallyEmpty()) {
      result = FloatRect.getEmptyRect();
    } else {
      double left = Math.max(xMin, rhs.xMin);
      double top = Math.max(yMin, rhs.yMin);
      double right = Math.min(xMax, rhs.xMax);
      double bot = Math.min(yMax, rhs.yMax);
      // Touching edges are not rejected. For example, (0,0,10,10) with (10,0,20,10) gives
      // (10,0,10,10), which isEmpty but not isReallyEmpty.
      if (left > right || top > bot) {
	result = FloatRect.getEmptyRect();
      } else if (left == xMin
		 && right == xMax
		 && top == yMin
		 && bot == yMax) {
	result = this;
      } else if (left == rhs.xMin
		 && right == rhs.xMax
		 && top == rhs.yMin
		 && bot == rhs.yMax) {
	result = rhs;
      } else {
	result = new FloatRect(left, top, right, bot);
      }
    }

    return result;
  }

  /**
   * Determines if the two FloatRects have overlapping areas.
   */
  public boolean overlap(FloatRect rhs) {
    // The strict comparisons mean that rects sharing only an edge do not overlap, unlike in
    // intersect.
    return !isReallyEmpty() && (rhs != null) && !rhs.isReallyEmpty() &&
           xMin < rhs.xMax &&
           rhs.xMin < xMax &&
           yMin < rhs.yMax &&
           rhs.yMin < yMax;
  }

  /**
   * Determines if this FloatRect is inside the other FloatRect. 
   */
  public boolean inFloatRect(FloatRect rhs) {
    return !isReallyEmpty() && (rhs != null) && !rhs.isReallyEmpty() &&
	   (xMin >= rhs.xMin) &&
	   (xMax <= rhs.xMax) &&
	   (yMin >= rhs.yMin) &&
	   (yMax <= rhs.yMax);
  }

  /**
   * Determines if this FloatRect is strictly inside the other FloatRect. 
   */
  public boolean strictlyInFloatRect(FloatRect rhs) {
    return !isReallyEmpty() && (rhs != null) && !rhs.isReallyEmpty() &&
	   (xMin > rhs.xMin) &&
	   (xMax < rhs.xMax) &&
	   (yMin > rhs.yMin) &&
	   (yMax < rhs.yMax);
  }

  /**
   * Returns the bounding box of this FloatRect's four corners transformed
   * by the given transform.
   *
   * @param    im    The transform to apply.
   * @return A new FloatRect enclosing the transformed rectangle.
   */
  public FloatRect transformRect(AffineTransform im) {
    // All four corners are mapped as x' = a*x + c*y + x and y' = b*x + d*y + y, because rotation
    // or a negative scale can make any corner the extreme. For example, a=0, b=1, c=-1, d=0 maps
    // (0,0,2,1) to (-1,0,0,2).
    double a  = im.geta();
    double b  = im.getb();
    double c  = im.getc();
    double d  = im.getd();
    double x  = im.getx();
    double y  = im.gety();
    
    double mnx, mxx, mny, mxy;
    
    double  xmin = xMin;
    double  xmax = xMax;
    double  ymin = yMin;
    double  ymax = yMax;
    double  ax0 = a *xmin;
    double  cy0 = c *ymin;
    double  dy0 = d*ymin;
    double  ax1 = a *xmax;
    double  cy1 = c *ymax;
    double  dy1 = d *ymax;
    mnx = Math.min(
    		       Math.min (ax0 + cy0 + x, ax0 + cy1 + x),
    		       Math.min (ax1 + cy0 + x, ax1 + cy1 + x));
    			   
    mxx = Math.max (
  		              Math.max(ax0 + cy0 + x, ax0 + cy1 + x),
  		              Math.max(ax1 + cy0 + x, ax1 + cy1 + x));
    mny = Math.min (
			          Math.min(dy0 + (b * xmin) + y, dy1 + (b * xmin) + y),
			          Math.min(dy0 + (b * xmax) + y, dy1 + (b * xmax) + y));
  
    mxy = Math.max (
			          Math.max (dy0 + (b * xmin) + y, dy1 + (b * xmin) + y),
			          Math.max (dy0 + (b * xmax) + y, dy1 + (b * xmax) + y));
  			   
    return new FloatRect(mnx,mny,mxx,mxy);
  }
  
  public Rectangle toRect() {
    // Each edge is rounded, so (0.2,0.2,3.4,3.4) becomes (0,0,3,3), while toEnclosingRect gives
    // (0,0,4,4) so that every partly covered pixel is included.
    int x1 = pin(Math.round(xMin));
    int x2 = pin(Math.round(xMax));
    int y1 = pin(Math.round(yMin));
    int y2 = pin(Math.round(yMax));

    // An inverted rect gives a negative width here. For emptyRect that is -2147483646, and the pin
    // keeps it from overflowing.
    return new Rectangle(x1, y1, x2 - x1, y2 - y1);
  }

  public Rectangle toEnclosingRect() {
    int x1 = pin(Math.floor(xMin));
    int x2 = pin(Math.ceil(xMax));
    int y1 = pin(Math.floor(yMin));
    int y2 = pin(Math.ceil(yMax));

    return new Rectangle(x1, y1, x2 - x1, y2 - y1);
  }
    
  public String toString() {
    StringBuffer buf = new StringBuffer("(");
 
    buf.append(Math.round(xMin * 100.0) / 100.0);
    buf.append(", ").append(Math.round(yMin * 100.0) / 100.0);
    buf.append(", ").append(Math.round(xMax * 100.0) / 100.0);
    buf.append(", ").append(Math.round(yMax * 100.0) / 100.0);
    return buf.append(")").toString();
  }
 
  // Clamps a coordinate into the int range used for java.awt.Rectangle.
  private int pin(double d) {
    // A NaN fails both tests, and the int cast turns it into 0.
    if (d <= pinMin) {
      return pinMin;
    } else if (d >= pinMax) {
      return pinMax;
    } else return (int)d;
  }
  
  private double    xMin, xMax, yMin, yMax;
}
