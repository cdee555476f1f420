/*
 * Reads mesh-shading patches from a bit-packed stream into a linked chain, then turns each patch
 * into triangles. ReadPatchList decodes coordinates and colors through a decode array. When the
 * edge flag asks for it, it reuses an edge and two colors from the previous patch, and CPSurface
 * fills in the four interior points of 12-point patches. elements returns an enumeration that
 * copies each patch and transforms its points. It then splits the copy by halving its Bézier
 * curves until the edges are flat and the outline convex, or until the split limit is hit, and
 * hands out the resulting ShadeEdge triangles one at a time after sorting them with ListSort.
 * Clones share their FloatPoint objects, the color array and bbox, so pieces replace points rather
 * than edit them.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.filters.BitfieldInputStream;
import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.ListSort;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Holds one cubic patch: control points 0 to 3 form the left edge, 3 to 6 the top, 9, 8, 7, 6 the
 * right and 0, 11, 10, 9 the bottom, with corner i at control[i*3] and color[i] belonging to that
 * corner.
 */
public class TPatch implements Cloneable {
  /**
   * Interior points sit at thirds of (u, v): 12 at (1,1), 13 at (1,2), 14 at (2,2) and 15 at
   * (2,1), where u runs from the left edge to the right and v from the bottom to the top.
   */
  FloatPoint[] control;
  
  /**
   * Straight-edge replacements for the corners, used in place of control[i*3] only while locked[i]
   * is set and nulled on the seam side of every split.
   */
  FloatPoint[] corner;
  
  /**
   * Colors at parametric (0,0), (0,1), (1,1) and (1,0) of the original patch; every piece shares
   * this array and interpolates from it.
   */
  ColorValue[] color;
  
  boolean[] locked;
  
  /**
   * Parametric rectangle of the original patch that this piece covers; it starts as the unit
   * square, and DivideInV halves it in y while DivideInU halves it in x.
   */
  FloatRect bbox;
  
  /**
   * Read order, counted even for patches that are not appended.
   */
  int index;
  
  boolean isTensor;
  
  /**
   * Set once the matching boundary curve passes isFlat; flattenSurface only ORs into these flags,
   * and only a split clears them, on the seam side.
   */
  boolean bottomFlat;
  
  boolean topFlat;
  
  boolean rightFlat;
  
  boolean leftFlat;
  
  /**
   * Split counts, incremented on the source before cloning so both halves inherit them; a divider
   * refuses once its count reaches 6.
   */
  int uRecursion;
  
  int vRecursion;
  
  TPatch next;
  
  /**
   * Same value as the literal split limit in DivideInU and DivideInV.
   */
  static final int MAX_RECURSION_LEVEL = 6;
  
  /**
   * Same value as the squared-distance limit compared in isFlat, DivideConvex and flattenSurface's
   * splits.
   */
  static final double FLATNESS_EPSILON = 2.0D;
  
  private static final double oneThird = 0.333333333333333333333333333333333333333D;
  
  /**
   * Arrays are filled later by ReadPatchList, CPSurface or the dividers; the unit bbox makes a
   * fresh patch cover parameters 0 to 1.
   */
  protected TPatch() {
    this.control = new FloatPoint[16];
    this.corner = new FloatPoint[4];
    this.color = new ColorValue[4];
    this.locked = new boolean[4];
    this.bbox = new FloatRect(0.0D, 0.0D, 1.0D, 1.0D);
    this.locked[3] = this.locked[2] = this.locked[1] = this.locked[0] = false;
    this.isTensor = false;
    this.bottomFlat = this.topFlat = this.rightFlat = this.leftFlat = false;
    this.next = null;
  }
  
  /**
   * Copies the control, corner and locked arrays so a piece can store new points without touching
   * its source; the dividers assign a new bbox rather than editing the shared one.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    TPatch pd = (TPatch)super.clone();
    pd.control = this.control.clone();
    pd.corner = this.corner.clone();
    pd.bbox = this.bbox;
    pd.color = this.color;
    pd.locked = this.locked.clone();
    return pd;
  }
  
  /**
   * Decodes patches until the flag read is negative or an IOException occurs, returning the
   * chain's head, or null if none was kept. The decode array holds min/max pairs for x, then y,
   * then each color component, so a length of 10 gives 3 components. Values map linearly: with
   * vprec 8 the denominator is 255, so a raw x of 51 with decode 0 to 100 gives 51/255*100 = 20.
   */
  public static TPatch ReadPatchList(final InputStream stream, int vprec, int cprec, int acprec, float[] decode, final PDFColorModel cm, boolean isTensor) {
    PDFColorModel bcm = cm;
    BitfieldInputStream input = new BitfieldInputStream(stream);
    // For an indexed model the single decoded component is an index, and colors are stored in the
    // base model.
    boolean isIndexed = cm instanceof IndexedColorModel;
    IndexedColorModel indexedCM = null;
    if (isIndexed) {
      indexedCM = (IndexedColorModel)cm;
      bcm = indexedCM.getBaseColorModel();
    } 
    int num_comps = decode.length / 2 - 2;
    double[] min_vals = new double[num_comps + 2];
    double[] range_vals = new double[num_comps + 2];
    double denominator = ((1L << vprec) - 1L);
    double c_denominator = ((1L << cprec) - 1L);
    int i1;
    for (i1 = 0; i1 < num_comps + 2; i1++) {
      min_vals[i1] = decode[i1 * 2];
      range_vals[i1] = decode[i1 * 2 + 1] - decode[i1 * 2];
    } 
    int npoints = isTensor ? 16 : 12;
    TPatch firstPatch = null;
    try {
      int index = 0;
      while (true) {
        TPatch prevPatch = null;
        TPatch thisPatch = new TPatch();
        thisPatch.index = index++;
        thisPatch.uRecursion = thisPatch.vRecursion = 0;
        thisPatch.isTensor = isTensor;
        // Walks to the tail each time, so a shared edge always comes from the last appended patch.
        prevPatch = firstPatch;
        while (prevPatch != null && prevPatch.next != null)
          prevPatch = prevPatch.next; 
        int lastFlag = 0;
        input.read(0);
        int flag = (int)input.read(acprec);
        if (flag < 0)
          return firstPatch; 
        // The first patch has nothing to share from, so its flag is treated as 0.
        if (prevPatch == null)
          flag = 0; 
        lastFlag = flag & 0x3;
        // the edge flag says which edge of the previous patch is shared
        switch (lastFlag) {
          // Flag 1 copies the previous top edge (3 to 6) and its colors 1 and 2 into this patch's
          // left edge and colors 0 and 1; flags 2 and 3 do the same with the right edge (6 to 9)
          // and the bottom edge (9, 10, 11, 0). Reading then starts at point 4, so a 12-point
          // patch reads 8 fresh points.
          case 1:
            thisPatch.control[0] = prevPatch.control[3];
            thisPatch.control[1] = prevPatch.control[4];
            thisPatch.control[2] = prevPatch.control[5];
            thisPatch.control[3] = prevPatch.control[6];
            thisPatch.color[0] = prevPatch.color[1];
            thisPatch.color[1] = prevPatch.color[2];
            i1 = 4;
            break;
          case 2:
            thisPatch.control[0] = prevPatch.control[6];
            thisPatch.control[1] = prevPatch.control[7];
            thisPatch.control[2] = prevPatch.control[8];
            thisPatch.control[3] = prevPatch.control[9];
            thisPatch.color[0] = prevPatch.color[2];
            thisPatch.color[1] = prevPatch.color[3];
            i1 = 4;
            break;
          case 3:
            thisPatch.control[0] = prevPatch.control[9];
            thisPatch.control[1] = prevPatch.control[10];
            thisPatch.control[2] = prevPatch.control[11];
            thisPatch.control[3] = prevPatch.control[0];
            thisPatch.color[0] = prevPatch.color[3];
            thisPatch.color[1] = prevPatch.color[0];
            i1 = 4;
            break;
          default:
            i1 = 0;
            break;
        } 
        while (i1 < npoints) {
          long xlong = input.read(vprec);
          double x = xlong;
          x /= denominator;
          x = min_vals[0] + x * range_vals[0];
          long ylong = input.read(vprec);
          double y = ylong;
          y /= denominator;
          y = min_vals[1] + y * range_vals[1];
          thisPatch.control[i1++] = new FloatPoint(x, y);
        } 
        // Computed here so later code can treat every patch as having 16 points.
        if (!isTensor)
          thisPatch.CPSurface(); 
        // Colors 0 and 1 already came from the previous patch, so only 2 and 3 are read then.
        int currentColor = (lastFlag == 0) ? 0 : 2;
        long value = 0L;
        while (currentColor < 4) {
          float[] color = new float[num_comps];
          int ci = 0;
          while (ci < num_comps) {
            value = input.read(cprec);
            double value2 = value;
            value2 /= c_denominator;
            value2 = min_vals[ci + 2] + value2 * range_vals[ci + 2];
            color[ci++] = (float)value2;
          } 
          if (isIndexed) {
            thisPatch.color[currentColor] = new ColorValue(bcm, indexedCM.getBaseColor(color[0]));
          } else {
            thisPatch.color[currentColor] = new ColorValue(bcm, color);
          } 
          currentColor++;
        } 
        // The last color value read decides whether the patch is kept; a negative value drops it.
        if (value >= 0L) {
          if (firstPatch == null) {
            firstPatch = thisPatch;
          } else {
            firstPatch.append(thisPatch);
          } 
        } 
      } 
    } catch (IOException iOException) {}
    // Also reached after an IOException, returning the patches gathered so far.
    return firstPatch;
  }
  
  /**
   * d is the bottom curve and c2 the top curve, both indexed by u from left to right; c0 is the
   * left curve and c1 the right curve, both indexed by v from bottom to top.
   */
  private void CPSurface() {
    FloatPoint[] d = new FloatPoint[4];
    d[0] = this.control[0];
    d[1] = this.control[11];
    d[2] = this.control[10];
    d[3] = this.control[9];
    FloatPoint[] c2 = new FloatPoint[4];
    c2[0] = this.control[3];
    c2[1] = this.control[4];
    c2[2] = this.control[5];
    c2[3] = this.control[6];
    FloatPoint[] c0 = new FloatPoint[4];
    c0[0] = this.control[0];
    c0[1] = this.control[1];
    c0[2] = this.control[2];
    c0[3] = this.control[3];
    FloatPoint[] c1 = new FloatPoint[4];
    c1[0] = this.control[9];
    c1[1] = this.control[8];
    c1[2] = this.control[7];
    c1[3] = this.control[6];
    this.control[12] = CPEval(1, 1, d, c2, c0, c1);
    this.control[13] = CPEval(1, 2, d, c2, c0, c1);
    this.control[14] = CPEval(2, 2, d, c2, c0, c1);
    this.control[15] = CPEval(2, 1, d, c2, c0, c1);
  }
  
  /**
   * Adds the bottom/top blend at column u to the left/right blend at row v, then subtracts the
   * bilinear blend of the four corners. For a square with corners (0,0), (0,3), (3,3), (3,0) and
   * evenly spaced edge points, (1,1) gives x = 1 + 1 - 1 = 1 and y = 1 + 1 - 1 = 1, so the point
   * lands on the grid.
   */
  private FloatPoint CPEval(int u, int v, FloatPoint[] d, FloatPoint[] c2, FloatPoint[] c0, FloatPoint[] c1) {
    double U3 = u / 3.0D;
    double V3 = v / 3.0D;
    double x = d[u].x * (1.0D - V3) + c2[u].x * V3;
    double y = d[u].y * (1.0D - V3) + c2[u].y * V3;
    x += c0[v].x * (1.0D - U3) + c1[v].x * U3;
    y += c0[v].y * (1.0D - U3) + c1[v].y * U3;
    x -= (d[0].x * (1.0D - U3) + d[3].x * U3) * (1.0D - V3) + (c2[0].x * (1.0D - U3) + c2[3].x * U3) * V3;
    y -= (d[0].y * (1.0D - U3) + d[3].y * U3) * (1.0D - V3) + (c2[0].y * (1.0D - U3) + c2[3].y * U3) * V3;
    return new FloatPoint(x, y);
  }
  
  private void append(TPatch node) {
    TPatch n;
    for (n = this; n.next != null; n = n.next);
    n.next = node;
  }
  
  /**
   * Treats a cubic as flat when p1 and p2 lie within squared distance 2 of the points one third
   * and two thirds along the chord p0 to p3. With p0 (0,0) and p3 (3,0), p1 (1,1) is off by 1 and
   * passes, but p2 (2,2) is off by 4 and fails.
   */
  private static boolean isFlat(FloatPoint p0, FloatPoint p1, FloatPoint p2, FloatPoint p3) {
    double deltaX = p3.x - p0.x;
    double deltaY = p3.y - p0.y;
    deltaX *= 0.333333333333333333333333333333333333333D;
    deltaY *= 0.333333333333333333333333333333333333333D;
    double x1 = p0.x + deltaX;
    double y1 = p0.y + deltaY;
    double diffX = p1.x - x1;
    double diffY = p1.y - y1;
    double dist2 = diffX * diffX + diffY * diffY;
    if (dist2 > 2.0D)
      return false; 
    double x2 = x1 + deltaX;
    double y2 = y1 + deltaY;
    diffX = x2 - p2.x;
    diffY = y2 - p2.y;
    dist2 = diffX * diffX + diffY * diffY;
    if (dist2 > 2.0D)
      return false; 
    return true;
  }
  
  private static FloatPoint MidPoint(FloatPoint p0, FloatPoint p1) {
    return new FloatPoint((p0.x + p1.x) / 2.0D, (p0.y + p1.y) / 2.0D);
  }
  
  /**
   * Halves the cubic at indices p0 to p3 by repeated midpoints, writing the first half into left
   * and the second into right at the same indices, with the join point shared. Points with x 0, 2,
   * 4, 6 become 0, 1, 2, 3 and 3, 4, 5, 6.
   */
  private static void BezierDivide(TPatch oldpatch, TPatch left, TPatch right, int p0, int p1, int p2, int p3) {
    FloatPoint d0 = MidPoint(oldpatch.control[p1], oldpatch.control[p2]);
    left.control[p0] = oldpatch.control[p0];
    right.control[p3] = oldpatch.control[p3];
    left.control[p1] = MidPoint(oldpatch.control[p0], oldpatch.control[p1]);
    right.control[p2] = MidPoint(oldpatch.control[p2], oldpatch.control[p3]);
    left.control[p2] = MidPoint(left.control[p1], d0);
    right.control[p1] = MidPoint(right.control[p2], d0);
    left.control[p3] = right.control[p0] = MidPoint(left.control[p2], right.control[p1]);
  }
  
  /**
   * Halves the four v-direction curves: left gets the lower halves and the lower half of bbox,
   * right the upper halves. Returns left, chained to right and then this patch's old next, so the
   * caller swaps this patch for the pair. Returns null after six v splits.
   */
  private TPatch DivideInV() {
    if (this.vRecursion++ >= 6)
      return null; 
    TPatch right = null, left = null;
    try {
      right = (TPatch)clone();
      left = (TPatch)clone();
    } catch (CloneNotSupportedException cloneNotSupportedException) {}
    left.next = right;
    right.next = this.next;
    BezierDivide(this, left, right, 0, 1, 2, 3);
    BezierDivide(this, left, right, 11, 12, 13, 4);
    BezierDivide(this, left, right, 10, 15, 14, 5);
    BezierDivide(this, left, right, 9, 8, 7, 6);
    double left_x = this.bbox.getxMin();
    double left_y = this.bbox.getyMin();
    double right_x = this.bbox.getxMax();
    double right_y = this.bbox.getyMax();
    double mid_y = (left_y + right_y) / 2.0D;
    left.bbox = new FloatRect(left_x, left_y, right_x, mid_y);
    right.bbox = new FloatRect(left_x, mid_y, right_x, right_y);
    // The seam edge is new, so its flags, corners and locks are reset; the outer left and right
    // edges keep their inherited flags.
    right.bottomFlat = false;
    right.corner[3] = right.corner[0] = null;
    right.locked[3] = right.locked[0] = false;
    left.topFlat = false;
    left.corner[2] = left.corner[1] = null;
    left.locked[2] = left.locked[1] = false;
    // A flat outer edge puts the seam corner on the straight line between its locked corners, so
    // both halves meet at the same point.
    if (this.leftFlat) {
      left.corner[1] = right.corner[0] = MidPoint(this.corner[0], this.corner[1]);
      left.locked[1] = right.locked[0] = true;
    } 
    if (this.rightFlat) {
      left.corner[2] = right.corner[3] = MidPoint(this.corner[3], this.corner[2]);
      left.locked[2] = right.locked[3] = true;
    } 
    return left;
  }
  
  /**
   * Mirrors DivideInV across the four u-direction rows and bbox in x, with left keeping the left
   * side.
   */
  private TPatch DivideInU() {
    if (this.uRecursion++ >= 6)
      return null; 
    TPatch right = null, left = null;
    try {
      right = (TPatch)clone();
      left = (TPatch)clone();
    } catch (CloneNotSupportedException cloneNotSupportedException) {}
    left.next = right;
    right.next = this.next;
    BezierDivide(this, left, right, 3, 4, 5, 6);
    BezierDivide(this, left, right, 2, 13, 14, 7);
    BezierDivide(this, left, right, 1, 12, 15, 8);
    BezierDivide(this, left, right, 0, 11, 10, 9);
    double lowleft_x = this.bbox.getxMin();
    double lowleft_y = this.bbox.getyMin();
    double upright_x = this.bbox.getxMax();
    double upright_y = this.bbox.getyMax();
    double mid_x = (lowleft_x + upright_x) / 2.0D;
    left.bbox = new FloatRect(lowleft_x, lowleft_y, mid_x, upright_y);
    right.bbox = new FloatRect(mid_x, lowleft_y, upright_x, upright_y);
    left.rightFlat = false;
    right.leftFlat = false;
    left.corner[3] = left.corner[2] = right.corner[1] = right.corner[0] = null;
    left.locked[3] = left.locked[2] = right.locked[1] = right.locked[0] = false;
    if (this.topFlat) {
      right.corner[1] = left.corner[2] = MidPoint(this.corner[1], this.corner[2]);
      left.locked[2] = right.locked[1] = true;
    } 
    if (this.bottomFlat) {
      right.corner[0] = left.corner[3] = MidPoint(this.corner[0], this.corner[3]);
      left.locked[3] = right.locked[0] = true;
    } 
    return left;
  }
  
  /**
   * Checks the outline through the four corners, each a locked corner or a boundary point, using
   * the sign of the turn at each corner; s[i] is the edge that ends at corner i. A zero turn
   * returns null. When corners 0 and 3 turn alike and 1 and 2 turn alike, which includes an
   * all-alike convex outline, a bottom or top edge longer than sqrt 2 forces a v split.
   */
  private TPatch DivideConvex(boolean isU) {
    FloatPoint[] p = new FloatPoint[4];
    FloatPoint[] s = new FloatPoint[4];
    int[] vCross = new int[4];
    int i1;
    for (i1 = 0; i1 < 4; i1++)
      p[i1] = this.locked[i1] ? this.corner[i1] : this.control[i1 * 3]; 
    for (i1 = 0; i1 < 4; i1++) {
      int prev = i1 - 1 & 0x3;
      s[i1] = new FloatPoint(p[i1].x - p[prev].x, p[i1].y - p[prev].y);
    } 
    i1 = 0;
    while (i1 < 4) {
      int next = i1 + 1 & 0x3;
      double cross = s[i1].y * s[next].x - s[i1].x * s[next].y;
      if (cross == 0.0D)
        return null; 
      if (cross > 0.0D) {
        vCross[i1] = 1;
      } else {
        vCross[i1] = -1;
      } 
      i1++;
    } 
    if (vCross[0] == vCross[3] && vCross[1] == vCross[2]) {
      double col1 = s[0].x * s[0].x + s[0].y * s[0].y;
      double col2 = s[2].x * s[2].x + s[2].y * s[2].y;
      if (col1 > 2.0D || col2 > 2.0D)
        return DivideInV(); 
    } 
    // With isU set, only the v test applies.
    if (isU)
      return null; 
    // When 0 and 1 turn alike and 2 and 3 turn alike, but not all four, a left or right edge
    // longer than sqrt 2 forces a u split.
    if (vCross[0] == vCross[1] && vCross[2] == vCross[3]) {
      if (vCross[0] == vCross[2])
        return null; 
      double row1 = s[1].x * s[1].x + s[1].y * s[1].y;
      double row2 = s[3].x * s[3].x + s[3].y * s[3].y;
      if (row1 > 2.0D || row2 > 2.0D)
        return DivideInU(); 
    } 
    return null;
  }
  
  /**
   * Bilinearly interpolates the original corner colors at parametric (x, y), returning the stored
   * ColorValue itself at an exact corner. At (0.5, 0.25) it gives 0.75 times the mean of colors 0
   * and 3 plus 0.25 times the mean of colors 1 and 2.
   */
  private ColorValue CornerColor(float x, float y) {
    if (y == 0.0F) {
      if (x == 0.0F)
        return this.color[0]; 
      if (x == 1.0F)
        return this.color[3]; 
    } else if (y == 1.0F) {
      if (x == 1.0F)
        return this.color[2]; 
      if (x == 0.0F)
        return this.color[1]; 
    } 
    float[] c0 = this.color[0].accessColor();
    float[] c1 = this.color[1].accessColor();
    float[] c2 = this.color[2].accessColor();
    float[] c3 = this.color[3].accessColor();
    int len = c0.length;
    float[] row1 = new float[len];
    float[] row2 = new float[len];
    float mx = 1.0F - x;
    float my = 1.0F - y;
    for (int i = 0; i < len; i++) {
      row1[i] = c0[i] * mx + c3[i] * x;
      row2[i] = c1[i] * mx + c2[i] * x;
      // row1 is overwritten only after row2[i] is computed, so each element reuses it for the
      // final value.
      row1[i] = row1[i] * my + row2[i] * y;
    } 
    return new ColorValue(this.color[0].getColorModel(), row1);
  }
  
  /**
   * Tests each boundary curve and locks the end corners of each flat edge to its end points,
   * unless a split has already locked them to a midpoint. It then picks at most one split and
   * returns the new first piece, or null when it does not split.
   */
  private TPatch flattenSurface(boolean convexOnly) {
    this.leftFlat = (this.leftFlat || isFlat(this.control[0], this.control[1], this.control[2], this.control[3]));
    if (this.leftFlat) {
      if (!this.locked[0]) {
        this.corner[0] = this.control[0];
        this.locked[0] = true;
      } 
      if (!this.locked[1]) {
        this.corner[1] = this.control[3];
        this.locked[1] = true;
      } 
    } 
    this.rightFlat = (this.rightFlat || isFlat(this.control[9], this.control[8], this.control[7], this.control[6]));
    if (this.rightFlat) {
      if (!this.locked[2]) {
        this.corner[2] = this.control[6];
        this.locked[2] = true;
      } 
      if (!this.locked[3]) {
        this.corner[3] = this.control[9];
        this.locked[3] = true;
      } 
    } 
    this.topFlat = (this.topFlat || isFlat(this.control[3], this.control[4], this.control[5], this.control[6]));
    if (this.topFlat) {
      if (!this.locked[1]) {
        this.corner[1] = this.control[3];
        this.locked[1] = true;
      } 
      if (!this.locked[2]) {
        this.corner[2] = this.control[6];
        this.locked[2] = true;
      } 
    } 
    this.bottomFlat = (this.bottomFlat || isFlat(this.control[0], this.control[11], this.control[10], this.control[9]));
    if (this.bottomFlat) {
      if (!this.locked[0]) {
        this.corner[0] = this.control[0];
        this.locked[0] = true;
      } 
      if (!this.locked[3]) {
        this.corner[3] = this.control[9];
        this.locked[3] = true;
      } 
    } 
    // Without convexOnly, a non-flat top or bottom, or for tensor patches a non-flat interior row,
    // is split in u first.
    if (!convexOnly)
      if (!this.topFlat || !this.bottomFlat) {
        return DivideInU();
      } else if (this.isTensor && (
        !isFlat(this.control[1], this.control[12], this.control[15], this.control[8]) || 
        !isFlat(this.control[2], this.control[13], this.control[14], this.control[7]))) {
        return DivideInU();
      }  
    if (!this.leftFlat || !this.rightFlat)
      return DivideInV(); 
    // For tensor patches the interior columns must also be flat before the convexity check.
    if (!this.isTensor || (this.isTensor && 
      isFlat(this.control[11], this.control[12], this.control[13], this.control[4]) && 
      isFlat(this.control[10], this.control[15], this.control[14], this.control[5])))
      return DivideConvex(convexOnly); 
    return DivideInV();
  }
  
  /**
   * Prepends up to two ShadeEdge triangles for the piece's corners, choosing the diagonal from the
   * turn signs. If all signs agree it splits along the 0 to 2 diagonal. Mixes not handled below
   * return mesh unchanged.
   */
  private ShadeEdge addQuadToMesh(ShadeEdge mesh) {
    float bbx0 = (float)this.bbox.getxMin();
    float bby0 = (float)this.bbox.getyMin();
    float bbx1 = (float)this.bbox.getxMax();
    float bby1 = (float)this.bbox.getyMax();
    ColorValue[] patColor = new ColorValue[4];
    int[] vCross = new int[4];
    int i;
    // Unlocked corners take the current boundary points so that all four are set before the cross
    // products.
    for (i = 0; i < 4; i++) {
      if (!this.locked[i])
        this.corner[i] = this.control[i * 3]; 
    } 
    // Corners 0 to 3 match bbox corners (min,min), (min,max), (max,max) and (max,min).
    patColor[0] = CornerColor(bbx0, bby0);
    patColor[1] = CornerColor(bbx0, bby1);
    patColor[2] = CornerColor(bbx1, bby1);
    patColor[3] = CornerColor(bbx1, bby0);
    i = 0;
    int numPlus = 0;
    int numMinus = 0;
    while (i < 4) {
      int prev = i - 1 & 0x3;
      int next = i + 1 & 0x3;
      double cross = (this.corner[i].x - this.corner[prev].x) * (this.corner[next].y - this.corner[i].y) - (this.corner[i].y - this.corner[prev].y) * (this.corner[next].x - this.corner[i].x);
      if (cross == 0.0D) {
        vCross[i] = 0;
      } else if (cross > 0.0D) {
        vCross[i] = 1;
        numPlus++;
      } else {
        vCross[i] = -1;
        numMinus++;
      } 
      i++;
    } 
    if (numPlus == 4 || numMinus == 4)
      return new ShadeEdge(this.corner[2], this.corner[3], this.corner[0], patColor[2], patColor[3], patColor[0], bbx1, bby1, new ShadeEdge(this.corner[0], this.corner[1], this.corner[2], patColor[0], patColor[1], patColor[2], bbx1, bby1, mesh)); 
    // Flipping the signs when most are negative lets the cases below handle both orientations.
    if (numMinus > numPlus) {
      for (i = 0; i < 4; i++)
        vCross[i] = -vCross[i]; 
      int tmp = numPlus;
      numPlus = numMinus;
      numMinus = tmp;
    } 
    // With three alike, the remaining corner i lies in both triangles, which share the diagonal
    // from i to the corner opposite it.
    if (numPlus == 3)
      for (i = 0; i < 4; i++) {
        if (vCross[i] <= 0) {
          int ip = i + 1 & 0x3;
          int in = i + 2 & 0x3;
          return new ShadeEdge(this.corner[i], this.corner[i - 1 & 0x3], this.corner[in], patColor[i], patColor[i - 1 & 0x3], patColor[in], bbx1, bby1, new ShadeEdge(this.corner[i], this
                .corner[ip], this.corner[in], patColor[i], patColor[ip], patColor[in], bbx1, bby1, mesh));
        } 
      }  
    if (numPlus == 2) {
      if (numMinus == 2) {
        if (vCross[0] == vCross[1])
          return new ShadeEdge(this.corner[2], this.corner[3], this.corner[0], patColor[2], patColor[3], patColor[0], bbx1, bby1, new ShadeEdge(this.corner[0], this.corner[1], this.corner[3], patColor[0], patColor[1], patColor[3], bbx1, bby1, mesh)); 
        return new ShadeEdge(this.corner[2], this.corner[1], this.corner[0], patColor[2], patColor[1], patColor[0], bbx1, bby1, new ShadeEdge(this.corner[0], this.corner[1], this.corner[3], patColor[0], patColor[1], patColor[3], bbx1, bby1, mesh));
      } 
      // Otherwise the first adjacent pair with equal signs is the shared side of both triangles;
      // if there is no such pair, the quad adds nothing.
      for (i = 0; i < 4; i++) {
        int ip = i + 1 & 0x3;
        if (vCross[i] == vCross[ip])
          return new ShadeEdge(this.corner[i], this.corner[ip], this.corner[i - 1 & 0x3], patColor[i], patColor[ip], patColor[i - 1 & 0x3], bbx1, bby1, new ShadeEdge(this.corner[i], this.corner[ip], this.corner[i + 2 & 0x3], patColor[i], patColor[ip], patColor[i + 2 & 0x3], bbx1, bby1, mesh)); 
      } 
    } 
    return mesh;
  }
  
  /**
   * Bounds all 16 control points of every patch chained from this one; each Bézier piece lies
   * within the hull of its control points, so the box covers the surfaces.
   */
  public FloatRect getBoundingBox() {
    double minX = this.control[0].x;
    double minY = this.control[0].y;
    double maxX = minX, maxY = minY;
    for (TPatch patch = this; patch != null; patch = patch.next) {
      for (int j = 0; j < 16; j++) {
        if (minX > patch.control[j].x) {
          minX = patch.control[j].x;
        } else if (maxX < patch.control[j].x) {
          maxX = patch.control[j].x;
        } 
        if (minY > patch.control[j].y) {
          minY = patch.control[j].y;
        } else if (maxY < patch.control[j].y) {
          maxY = patch.control[j].y;
        } 
      } 
    } 
    return new FloatRect(minX, minY, maxX, maxY);
  }
  
  public Enumeration elements(AffineTransform ctm) {
    return new TPatchEnumeration(this, ctm);
  }
  
  /**
   * patchList is the next source patch, morePatches holds the pieces still waiting to be split,
   * and moreEdges holds the triangles ready to hand out.
   */
  class TPatchEnumeration implements Enumeration {
    private TPatch patchList;
    
    private AffineTransform fTransform;
    
    private TPatch morePatches;
    
    private ShadeEdge moreEdges;
    
    public TPatchEnumeration(TPatch currpatch, AffineTransform transform) {
      this.patchList = currpatch;
      this.fTransform = transform;
      this.morePatches = null;
      this.moreEdges = null;
    }
    
    @Override
    public boolean hasMoreElements() {
      // Loops until triangles are ready or nothing is left, because a batch may yield no
      // triangles.
      while (this.moreEdges == null && (this.morePatches != null || this.patchList != null)) {
        if (this.morePatches == null && this.patchList != null) {
          try {
            // Works on a clone with next cut, so transforming its cloned control array leaves the
            // source chain's array alone.
            this.morePatches = (TPatch)this.patchList.clone();
            this.morePatches.next = null;
            for (int j = 0; j < 16; j++)
              this.morePatches.control[j] = this.morePatches.control[j].deltaTransform(this.fTransform); 
            this.patchList = this.patchList.next;
          } catch (CloneNotSupportedException e) {}
        } 
        while (this.moreEdges == null && this.morePatches != null) {
          TPatch savedPatch;
          // split the head patch until it is convex
          while ((savedPatch = this.morePatches.flattenSurface(true)) != null)
            this.morePatches = savedPatch; 
          // The convex head is detached and split fully, while the other pieces wait in
          // morePatches for later calls.
          savedPatch = this.morePatches;
          this.morePatches = savedPatch.next;
          savedPatch.next = null;
          TPatch oldPatch;
          while ((oldPatch = savedPatch.flattenSurface(false)) != null)
            savedPatch = oldPatch; 
          oldPatch = savedPatch;
          // Each later piece is split until it stops dividing, and its replacement is spliced in
          // after oldPatch.
          while (oldPatch.next != null) {
            TPatch origPatch = oldPatch.next;
            TPatch divided;
            while ((divided = origPatch.flattenSurface(false)) != null)
              origPatch = divided; 
            oldPatch.next = origPatch;
            oldPatch = origPatch;
          } 
          // Each finished piece prepends its triangles, then the whole batch is sorted.
          while (savedPatch != null) {
            this.moreEdges = savedPatch.addQuadToMesh(this.moreEdges);
            savedPatch = savedPatch.next;
          } 
          if (this.moreEdges != null)
            this.moreEdges = (ShadeEdge)ListSort.Sort(this.moreEdges, this.moreEdges); 
        } 
      } 
      return (this.moreEdges != null);
    }
    
    /**
     * Returns the next triangle, building a new batch when needed, or null when none remain.
     */
    @Override
    public Object nextElement() {
      if (this.moreEdges == null)
        hasMoreElements(); 
      ShadeEdge tmp = this.moreEdges;
      if (this.moreEdges != null)
        this.moreEdges = this.moreEdges.next; 
      return tmp;
    }
  }
}
