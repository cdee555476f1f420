package com.adobe.acrobat.sidecar;

/** A class for maintaining the state of a stroke's characteristics or attributes. */
public class Stroke {

  /** Miter joins, see the PDF Reference: Stroking Properties */
  public final static int JOIN_MITER = 0;
  /** Rounded joins, see the PDF Reference: Stroking Properties */
  public final static int JOIN_ROUND = 1;
  /** Beveled joins, see the PDF Reference: Stroking Properties */
  public final static int JOIN_BEVEL = 2;

  /** Flat cap styles, see the PDF Reference: Stroking Properties */
  public final static int CAP_BUTT = 0;
  /** Round cap styles, see the PDF Reference: Stroking Properties */
  public final static int CAP_ROUND = 1;
  /** Square cap styles, see the PDF Reference: Stroking Properties */
  public final static int CAP_SQUARE = 2;
  /**
   * Styles should be the JOIN_ and CAP_ constants above. They are not checked.
   */
  protected int join_style, cap_style;
  protected double miter_limit, segment_width, dash_phase;
  protected double[] dash_array;

  /** Construct a new Stroke.
      @param mitlimit the miter limit */
  public Stroke(int jstyle, int cstyle, double mitlimit, double width, double[] dash,
                double dstart) {
      join_style = jstyle;
      cap_style = cstyle;
      miter_limit = mitlimit;
      segment_width = width;
      dash_phase = dstart;
      // The dash array is copied here and again in getDashArray, so outside arrays never share
      // storage with this stroke.
      if (dash != null)
          dash_array = dash.clone();
      else
          dash_array = null;
  }
  
  /** Construct a new Stroke with default dash attribute and phase. 
      @param mitlimit the miter limit */
  public Stroke(int jstyle, int cstyle, double mitlimit, double width) {
    this(jstyle, cstyle, mitlimit, width, null, 0);
  }

  /** Construct a new Stroke with a segment width of <i>width</i>.
      The miter limit is defaulted to 10.
      @param width the segment width */
  public Stroke(int jstyle, int cstyle, double width) {
    this(jstyle, cstyle, 10., width);
  }
  
  /** Construct a new Stroke with miter line joins, flat cap styles, and a segment
      width of 1.  The miter limit is defaulted to 10. */
  public Stroke() {
    // The zeros are JOIN_MITER and CAP_BUTT.
    this(0, 0, 10., 1.);
  }

  int getCapStyle() {
      return cap_style;
  }
  
  int getJoinStyle() {
      return join_style;
  }
  
  double getMiterLimit() {
      return miter_limit;
  }
  
  /** Get the Stroke's width. */
  public double getWidth() {
    return segment_width;
  }

  /** Change the Stroke's width. */
  public void setWidth(double w) {
    segment_width = w;
  }
  
  public double[] getDashArray() {
	  return dash_array != null ? dash_array.clone() : null;
  }

  public double getDashPhase() {
	  return dash_phase;
  }
}
