package com.adobe.acrobat.sidecar;

import com.adobe.util.MemUtil;

import java.awt.Graphics;

/** This class is an implementation of a general, self-describable path.

  In this coordinate system (0, 0) is the upper left corner, x increases
  to the right and y increases downward.
  <hr>
*/

public
class MultiPath implements Cloneable {

    // Instance Variables

    private int[] LRstack = new int[32];

    private FloatRect bounds;

    private int[] polyX = new int[4];

    private int[] polyY = new int[4];

    /**
      Number of used edge slots; slot 0 is reserved, so an empty path has 1.
      */

    private int numEdges;

    /**
      Number of paths added so far.
      */

    private int numPath;

    /**
      A place where all the path information is stored.
      */

    private Store store = new Store();

    /* Wind the edge into the MultiPath, by putting value into the
       all kinds of arrays that store edge information.
       */

    private void newEdge(double x1, double y1, double x2, double y2, int path) {
	store.moreEdges(numEdges + 1);
	// Edges are stored top-down, so yMin < yMax and x0 is the x at yMin. Winding is +1 for an edge
	// drawn downward, -1 for one drawn upward and 0 for a horizontal one. For example,
	// (0,0)->(4,2) and (4,2)->(0,0) both give slope 2, with winding +1 and -1.
	if (y1 < y2) {
	    store.yMin[numEdges] = y1;
	    store.yMax[numEdges] = y2;
	    store.x0[numEdges] = x1;
	    store.slope[numEdges] = (x2 - x1) / (y2 - y1);
	    store.winding[numEdges] = 1;
	} else if (y1 > y2) {
	    store.yMin[numEdges] = y2;
	    store.yMax[numEdges] = y1;
	    store.x0[numEdges] = x2;
	    store.slope[numEdges] = (x1 - x2) / (y1 - y2);
	    store.winding[numEdges] = -1;
	} else {
	    store.yMax[numEdges] = store.yMin[numEdges] = y1;
	    store.slope[numEdges] = 0.0D;
	    store.winding[numEdges] = 0;
	}
	store.pathnum[numEdges++] = path;
    }


    /**
      Create an empty MultiPath.
     */

    public MultiPath() {
	reset();
    }

    /* Sort the edge information stored in the arrays by yMin.
       */

    private void sortY(int start, int end) {
	store.moreEdges(numEdges + 1);
	double[] yMin = store.yMin;
	double[] yMax = store.yMax;
	double[] x0 = store.x0;
	double[] slope = store.slope;
	int[] winding = store.winding;
	int[] pathnum = store.pathnum;
	int[] stack = store.LRstack;
	// The slot before start and the slot after end hold sentinels. They stop the insertion loop at
	// start - 1 and the partition scan at end + 1 without index checks. The slot at numEdges is
	// made room for on the line above.
	yMin[start - 1] = Double.NEGATIVE_INFINITY;
	yMin[end + 1] = Double.POSITIVE_INFINITY;
	int stackTop = 0;
	while (start < end || stackTop != 0) {
	    // Ranges of at most 9 edges are finished by insertion sort. Larger ones are split around
	    // their first edge.
	    if (end - start < 9) {
		// insertion sort for short ranges
		for (start++; start <= end; start++) {
		    double keyYMin = yMin[start];
		    double keyYMax = yMax[start];
		    double keyX0 = x0[start];
		    double keySlope = slope[start];
		    int keyWinding = winding[start];
		    int keyPathnum = pathnum[start];
		    int j = start - 1;
		    for (double prevYMin = yMin[j]; prevYMin > keyYMin;
			 prevYMin = yMin[j]) {
			yMin[j + 1] = prevYMin;
			yMax[j + 1] = yMax[j];
			x0[j + 1] = x0[j];
			slope[j + 1] = slope[j];
			winding[j + 1] = winding[j];
			pathnum[j + 1] = pathnum[j];
			j--;
		    }
		    if (++j != start) {
			yMin[j] = keyYMin;
			yMax[j] = keyYMax;
			x0[j] = keyX0;
			slope[j] = keySlope;
			winding[j] = keyWinding;
			pathnum[j] = keyPathnum;
		    }
		}
		if (stackTop == 0)
		    break;
		stackTop--;
		end = stack[stackTop];
		stackTop--;
		start = stack[stackTop];
	    } else {
		// quicksort partition around the first element
		double pivotYMin = yMin[start];
		double pivotYMax = yMax[start];
		double pivotX0 = x0[start];
		double pivotSlope = slope[start];
		int pivotWinding = winding[start];
		int pivotPathnum = pathnum[start];
		int lo = start;
		for (int hi = end;;) {
		    if (!(pivotYMin < yMin[hi])) {
			if (hi > lo) {
			    yMin[lo] = yMin[hi];
			    yMax[lo] = yMax[hi];
			    x0[lo] = x0[hi];
			    slope[lo] = slope[hi];
			    winding[lo] = winding[hi];
			    pathnum[lo] = pathnum[hi];
			    lo++;
			    double nextYMin = yMin[lo];
			    while (nextYMin < pivotYMin) {
				lo++;
				nextYMin = yMin[lo];
			    }
			    if (hi > lo) {
				yMin[hi] = yMin[lo];
				yMax[hi] = yMax[lo];
				x0[hi] = x0[lo];
				slope[hi] = slope[lo];
				winding[hi] = winding[lo];
				pathnum[hi] = pathnum[lo];
			    } else {
				if (start != hi) {
				    yMin[hi] = pivotYMin;
				    yMax[hi] = pivotYMax;
				    x0[hi] = pivotX0;
				    slope[hi] = pivotSlope;
				    winding[hi] = pivotWinding;
				    pathnum[hi] = pivotPathnum;
				} else
				    hi = lo;
				// The larger part is pushed and the smaller one sorted next, which keeps the stack
				// of ranges shallow.
				if (end - hi >= hi - start) {
				    stack[stackTop++] = hi + 1;
				    stack[stackTop++] = end;
				    end = hi - 1;
				} else {
				    stack[stackTop++] = start;
				    stack[stackTop++] = hi - 1;
				    start = hi + 1;
				}
				break;
			    }
			} else {
			    if (start != lo) {
				yMin[lo] = pivotYMin;
				yMax[lo] = pivotYMax;
				x0[lo] = pivotX0;
				slope[lo] = pivotSlope;
				winding[lo] = pivotWinding;
				pathnum[lo] = pivotPathnum;
			    }
			    hi = lo;
			    if (end - hi >= hi - start) {
				stack[stackTop++] = hi + 1;
				stack[stackTop++] = end;
				end = hi - 1;
			    } else {
				stack[stackTop++] = start;
				stack[stackTop++] = hi - 1;
				start = hi + 1;
			    }
			    break;
			}
		    }
		    hi--;
		}
	    }
	}
    }

    /* Sort the edge information stored in the arrays by the
       x intersections.
       */

    private void sortX(int start, int end) {
	// Relies on fillPath having put sentinels at val0[start - 1] and val0[end + 1].
	double[] yMin = store.yMin;
	double[] yMax = store.yMax;
	double[] x0 = store.x0;
	double[] slope = store.slope;
	double[] val0 = store.val0;
	int[] winding = store.winding;
	int[] pathnum = store.pathnum;
	int[] stack = store.LRstack;
	int stackTop = 0;
	while (start < end || stackTop != 0) {
	    if (end - start < 9) {
		// insertion sort for short ranges
		for (start++; start <= end; start++) {
		    double keyYMin = yMin[start];
		    double keyYMax = yMax[start];
		    double keyX0 = x0[start];
		    double keySlope = slope[start];
		    double keyVal = val0[start];
		    int keyWinding = winding[start];
		    int keyPathnum = pathnum[start];
		    int j = start - 1;
		    // Ties in x are ordered by slope, so edges meeting at the scan line are already in the
		    // order they take just below it.
		    for (double prevVal = val0[j];
			 (prevVal > keyVal
			  || prevVal == keyVal && slope[j] > keySlope);
			 prevVal = val0[j]) {
			yMin[j + 1] = yMin[j];
			yMax[j + 1] = yMax[j];
			x0[j + 1] = x0[j];
			slope[j + 1] = slope[j];
			val0[j + 1] = prevVal;
			winding[j + 1] = winding[j];
			pathnum[j + 1] = pathnum[j];
			j--;
		    }
		    if (++j != start) {
			yMin[j] = keyYMin;
			yMax[j] = keyYMax;
			x0[j] = keyX0;
			slope[j] = keySlope;
			val0[j] = keyVal;
			winding[j] = keyWinding;
			pathnum[j] = keyPathnum;
		    }
		}
		if (stackTop == 0)
		    break;
		stackTop--;
		end = stack[stackTop];
		stackTop--;
		start = stack[stackTop];
	    } else {
		// quicksort partition around the first element
		double pivotYMin = yMin[start];
		double pivotYMax = yMax[start];
		double pivotX0 = x0[start];
		double pivotSlope = slope[start];
		double pivotVal = val0[start];
		int pivotWinding = winding[start];
		int pivotPathnum = pathnum[start];
		int lo = start;
		int hi = end;
		for (;;) {
		    double val = val0[hi];
		    while (pivotVal < val
			   || pivotVal == val && pivotSlope < slope[hi]) {
			hi--;
			val = val0[hi];
		    }
		    if (hi > lo) {
			yMin[lo] = yMin[hi];
			yMax[lo] = yMax[hi];
			x0[lo] = x0[hi];
			slope[lo] = slope[hi];
			val0[lo] = val0[hi];
			winding[lo] = winding[hi];
			pathnum[lo] = pathnum[hi];
			lo++;
			val = val0[lo];
			while (val < pivotVal
			       || val == pivotVal && slope[lo] < pivotSlope) {
			    lo++;
			    val = val0[lo];
			}
			if (hi > lo) {
			    yMin[hi] = yMin[lo];
			    yMax[hi] = yMax[lo];
			    x0[hi] = x0[lo];
			    slope[hi] = slope[lo];
			    val0[hi] = val0[lo];
			    winding[hi] = winding[lo];
			    pathnum[hi] = pathnum[lo];
			    hi--;
			} else {
			    if (start != hi) {
				yMin[hi] = pivotYMin;
				yMax[hi] = pivotYMax;
				x0[hi] = pivotX0;
				slope[hi] = pivotSlope;
				val0[hi] = pivotVal;
				winding[hi] = pivotWinding;
				pathnum[hi] = pivotPathnum;
				lo = hi;
			    }
			    if (end - lo >= lo - start) {
				stack[stackTop++] = lo + 1;
				stack[stackTop++] = end;
				end = lo - 1;
			    } else {
				stack[stackTop++] = start;
				stack[stackTop++] = lo - 1;
				start = lo + 1;
			    }
			    break;
			}
		    } else {
			if (start != lo) {
			    yMin[lo] = pivotYMin;
			    yMax[lo] = pivotYMax;
			    x0[lo] = pivotX0;
			    slope[lo] = pivotSlope;
			    val0[lo] = pivotVal;
			    winding[lo] = pivotWinding;
			    pathnum[lo] = pivotPathnum;
			}
			if (end - lo >= lo - start) {
			    stack[stackTop++] = lo + 1;
			    stack[stackTop++] = end;
			    end = lo - 1;
			} else {
			    stack[stackTop++] = start;
			    stack[stackTop++] = lo - 1;
			    start = lo + 1;
			}
			break;
		    }
		}
	    }
	}
    }

    /* Sort the edge information in terms of the path order.
       */

    private void sortPathnum() {
	double[] yMin = store.yMin;
	double[] yMax = store.yMax;
	double[] x0 = store.x0;
	double[] slope = store.slope;
	int[] winding = store.winding;
	int[] pathnum = store.pathnum;
	int[] stack = store.LRstack;
	int front = 1;
	// Each pass moves the edges of one path to the front of the unsorted rest. The last path needs
	// no pass, since only its edges remain.
	for (int path = 0; path < numPath - 1; path++) {
	    int back = numEdges - 1;
	    while (front < back) {
		while (pathnum[front] == path)
		    front++;
		while (pathnum[back] != path)
		    back--;
		if (front < back) {
		    double d = yMin[back];
		    yMin[back] = yMin[front];
		    yMin[front] = d;
		    d = yMax[back];
		    yMax[back] = yMax[front];
		    yMax[front] = d;
		    d = x0[back];
		    x0[back] = x0[front];
		    x0[front] = d;
		    d = slope[back];
		    slope[back] = slope[front];
		    slope[front] = d;
		    int n = winding[back];
		    winding[back] = winding[front];
		    winding[front] = n;
		    n = pathnum[back];
		    pathnum[back] = pathnum[front];
		    pathnum[front] = n;
		    front++;
		    back--;
		}
	    }
	    if (pathnum[front] == path)
		front++;
	}
    }

    public MultiPath(PolygonADV polygonadv, int windingRule) {
	this();
	addPath(polygonadv, windingRule);
    }

    public MultiPath(ComplexPolygon complexpolygon, int windingRule) {
	this();
	addPath(complexpolygon, windingRule);
    }

    public MultiPath(FloatRect floatrect) {
	this();
	addPath(floatrect);
    }

    /**
      Clear the MultiPath by setting the current path number to 0.
      @see #isNull
     */

    public void reset() {
	// Slot 0 never holds an edge; sorting and filling use it as the low sentinel.
	numEdges = 1;
	numPath = 0;
	bounds = null;
    }

    /**
      Check if the MultiPath is null (has no paths).
      @see #reset
     */

    public boolean isNull() {
	return numPath == 0;
    }

    public Object clone() {
	try {
	    // Object.clone copies only the fields, so the clone is given its own Store holding copies
	    // of the edge arrays.
	    MultiPath copy = (MultiPath) super.clone();
	    copy.store = copy.new Store();
	    copy.store.windingType = store.windingType.clone();
	    if (store.yMin != null) {
		copy.store.yMin = store.yMin.clone();
		copy.store.yMax = store.yMax.clone();
		copy.store.x0 = store.x0.clone();
		copy.store.slope = store.slope.clone();
		copy.store.val0 = store.val0.clone();
		copy.store.val1 = store.val1.clone();
		copy.store.winding = store.winding.clone();
		copy.store.pathnum = store.pathnum.clone();
	    }
	    return copy;
	} catch (CloneNotSupportedException e) {
	    return null;
	}
    }

    /**
      Add a polygon to the MultiPath using specified winding rule.
      If polygon doesn't intersect with previous bounding box do nothing.
      */

    public void addPath(PolygonADV polygonadv, int windingRule) {
	if (polygonadv != null) {
	    FloatRect floatrect = polygonadv.getBoundingBox();
	    // bounds narrows to the intersection of all paths, since fillPath fills only area inside
	    // every path. For example, (0,0)-(10,10) then (5,5)-(20,20) leaves (5,5)-(10,10).
	    if (bounds != null)
		floatrect = bounds.intersect(floatrect);
	    // bounds is kept even when empty; in that case no path is added.
	    bounds = floatrect;
	    if (!floatrect.isEmpty()) {
		newPath(windingRule);
		addPoly(polygonadv);
	    }
	}
    }

    /**
      Add a ComplexPolygon to the MultiPath using specified winding rule.
      If this ComplexPolygon doesn't intersect with previous bounding box,
      do nothing.  
      */

    public void addPath(ComplexPolygon complexpolygon, int windingRule) {
	if (complexpolygon != null) {
	    FloatRect floatrect = complexpolygon.getBoundingBox();
	    if (bounds != null)
		floatrect = bounds.intersect(floatrect);
	    bounds = floatrect;
	    if (!floatrect.isEmpty()) {
		newPath(windingRule);
		addCxPoly(complexpolygon);
	    }
	}
    }

    /* Add a rectangle as a new path using the non-zero winding rule.
       Nothing is added if the rectangle already contains the bounds.
       */

    public void addPath(FloatRect floatrect) {
	if (floatrect == null || bounds != null
	    && bounds.inFloatRect(floatrect))
	    return;
	bounds = (bounds == null ? floatrect : bounds.intersect(floatrect));
	if (!bounds.isEmpty()) {
	    store.moreEdges(numEdges + 2 + 2);
	    // Rule 1 is non-zero winding. Only the left side (drawn down, +1) and the right side
	    // (drawn up, -1) are added. Top and bottom need no edges because bounds now lies inside
	    // the rectangle and the fill never leaves bounds.
	    newPath(1);
	    addEdge(floatrect.getxMin(), floatrect.getyMin(),
		    floatrect.getxMin(), floatrect.getyMax());
	    addEdge(floatrect.getxMax(), floatrect.getyMax(),
		    floatrect.getxMax(), floatrect.getyMin());
	}
    }

    /* Prepare the space for storing new path.
       */

    private void newPath(int windingRule) {
	store.moreWinding(numPath + 1);
	store.windingType[numPath++] = windingRule;
    }

    /* Handle the path condition including special cases, such as
       horizontal edge, and edges on the integer lines.
       */

    private void addEdge(double x1, double y1, double x2, double y2) {
	// Room for the two edges a horizontal edge can turn into.
	store.moreEdges(numEdges + 2);
	if (y1 != y2) {
	    // Edges wholly above or below bounds are dropped, since fillPath scans only within bounds.
	    double boundsYMin = bounds.getyMin();
	    double boundsYMax = bounds.getyMax();
	    if (y1 < boundsYMax && y2 >= boundsYMin || y2 < boundsYMax
		&& y1 >= boundsYMin)
		newEdge(x1, y1, x2, y2, numPath - 1);
	} else if (x1 < x2) {
	    // A horizontal edge running toward larger x, with y at most half past an integer, becomes
	    // two short vertical edges from about 0.001 above to 0.002 below y. The thin strip between
	    // them fills pixel row floor(y) from x1 to x2; for y = 3.25 the strip runs from about
	    // 3.249 to 3.252. Other horizontal edges add nothing.
	    if (y1 - Math.floor(y1) <= 0.5D) {
		double top = y1 - 0.0010000000474974513D;
		double bottom = y1 + 0.0020000000949949026D;
		addEdge(x1, top, x1, bottom);
		addEdge(x2, bottom, x2, top);
	    } else if (x1 > x2) {
		double top = y1 + 0.0010000000474974513D;
		double bottom = y1 - 0.0020000000949949026D;
		addEdge(x1, top, x1, bottom);
		addEdge(x2, bottom, x2, top);
	    }
	}
    }

    /* Add ComplexPolygon edge information to the Multipath.
       */

    private void addCxPoly(ComplexPolygon complexpolygon) {
	if (complexpolygon != null) {
	    int count = complexpolygon.size();
	    // Reserves one slot per point plus four per polygon before any edge is added.
	    int edgeCount = count * 4;
	    for (int index = 0; index < count; index++) {
		PolygonADV polygonadv
		    = (PolygonADV) complexpolygon.elementAt(index);
		edgeCount += polygonadv.npoints;
	    }
	    store.moreEdges(numEdges + edgeCount);
	    // All polygons share the single path made by the caller, so they combine under its winding
	    // rule.
	    for (int index = 0; index < count; index++) {
		PolygonADV polygonadv
		    = (PolygonADV) complexpolygon.elementAt(index);
		addPoly(polygonadv);
	    }
	}
    }

    /* Add Polygon edge information in to the MultiPath.  This only handles
       the Polygon by creating more windings, but not new path.
       */

    private void addPoly(PolygonADV polygonadv) {
	if (polygonadv != null) {
	    int pointCount = polygonadv.npoints;
	    // A polygon with fewer than two points adds no edge.
	    if (pointCount < 2)
		return;
	    int edgeCount = pointCount + 4;
	    store.moreEdges(numEdges + edgeCount);
	    for (int point = 1; point < pointCount; point++)
		addEdge(polygonadv.xpoints[point - 1],
			polygonadv.ypoints[point - 1], polygonadv.xpoints[point],
			polygonadv.ypoints[point]);
	    // close the polygon if its last point differs from the first
	    if (polygonadv.xpoints[pointCount - 1] != polygonadv.xpoints[0]
		|| polygonadv.ypoints[pointCount - 1] != polygonadv.ypoints[0])
		addEdge(polygonadv.xpoints[pointCount - 1],
			polygonadv.ypoints[pointCount - 1],
			polygonadv.xpoints[0], polygonadv.ypoints[0]);
	}
    }

    /**
      Add a MultiPath to the MultiPath using their conjunction.
      If MultiPath being added is null return without doing anything.
     */

    public void addPath(MultiPath multipath) {
	if (multipath != null
	    && (multipath != this && multipath.isNull() != true)) {
	    int oldPathCount = numPath;
	    int addedPathCount = multipath.numPath;
	    // multipath has paths, so its bounds were set when they were added.
	    bounds = (bounds == null ? multipath.bounds
		      : bounds.intersect(multipath.bounds));
	    for (int path = 0; path < addedPathCount; path++)
		newPath(multipath.store.windingType[path]);
	    store.moreEdges(numEdges + multipath.numEdges);
	    // Copies start at slot 1, skipping the other path's reserved slot.
	    System.arraycopy(multipath.store.yMin, 1, store.yMin, numEdges,
			     multipath.numEdges - 1);
	    System.arraycopy(multipath.store.yMax, 1, store.yMax, numEdges,
			     multipath.numEdges - 1);
	    System.arraycopy(multipath.store.x0, 1, store.x0, numEdges,
			     multipath.numEdges - 1);
	    System.arraycopy(multipath.store.slope, 1, store.slope, numEdges,
			     multipath.numEdges - 1);
	    System.arraycopy(multipath.store.winding, 1, store.winding, numEdges,
			     multipath.numEdges - 1);
	    // Path numbers of the copied edges are shifted past the existing paths. With 2 paths here,
	    // the other's path 0 becomes 2.
	    if (oldPathCount != 0) {
		for (int edge = 1; edge < multipath.numEdges; edge++)
		    store.pathnum[numEdges + edge - 1]
			= multipath.store.pathnum[edge] + oldPathCount;
	    } else
		System.arraycopy(multipath.store.pathnum, 1, store.pathnum,
				 numEdges, multipath.numEdges - 1);
	    numEdges += multipath.numEdges - 1;
	}
    }

    /**
      This method returns the bounding box of the MultiPath.
     */

    public FloatRect getBoundingBox() {
	return bounds;
    }

    /**
      Fill the MultiPath by using specified graphics object.  Only the
      area that lies inside every path is filled.
      */

    public void fillPath(Graphics graphics, boolean flag) {
	// Scans in bands of y within which no edge starts, ends or crosses another, so the
	// left-to-right order of the active edges is fixed across each band. The edge arrays are
	// reordered in place.
	double[] yMin = store.yMin;
	double[] yMax = store.yMax;
	double[] x0 = store.x0;
	double[] slope = store.slope;
	double[] val0 = store.val0;
	double[] val1 = store.val1;
	int[] winding = store.winding;
	int[] pathnum = store.pathnum;
	int[] windingType = store.windingType;
	int pathCount = numPath;
	int[] windingCount = new int[pathCount];
	boolean[] inside = new boolean[pathCount];
	if (bounds == null || bounds.isEmpty())
	    return;
	double scanY = bounds.getyMin();
	double endY = bounds.getyMax();
	int lastEdge = numEdges - 1;
	// After this sort, [activeStart, activeEnd) holds the edges begun by scanY, and finished edges
	// are moved before activeStart.
	sortY(1, lastEdge);
	int activeEnd = 1;
	int activeStart = 1;
	while (scanY < endY) {
	    double nextY;
	    while (activeEnd <= lastEdge && yMin[activeEnd] <= scanY)
		activeEnd++;
	    // nextY becomes the first of: the next edge start, the bottom of bounds, and the end of
	    // any active edge.
	    if (activeEnd <= lastEdge) {
		nextY = yMin[activeEnd];
		if (!(endY > nextY))
		    nextY = endY;
	    } else
		nextY = endY;
	    while (activeStart < activeEnd && yMax[activeStart] <= scanY)
		activeStart++;
	    if (activeStart < activeEnd) {
		double edgeYMax = yMax[activeStart];
		if (nextY > edgeYMax)
		    nextY = edgeYMax;
		// move finished edges in front of the active range
		for (int edge = activeStart + 1; edge < activeEnd; edge++) {
		    edgeYMax = yMax[edge];
		    if (edgeYMax <= scanY) {
			double d = yMin[edge];
			yMin[edge] = yMin[activeStart];
			yMin[activeStart] = d;
			d = yMax[edge];
			yMax[edge] = yMax[activeStart];
			yMax[activeStart] = d;
			d = x0[edge];
			x0[edge] = x0[activeStart];
			x0[activeStart] = d;
			d = slope[edge];
			slope[edge] = slope[activeStart];
			slope[activeStart] = d;
			int n = winding[edge];
			winding[edge] = winding[activeStart];
			winding[activeStart] = n;
			n = pathnum[edge];
			pathnum[edge] = pathnum[activeStart];
			pathnum[activeStart] = n;
			activeStart++;
		    } else if (nextY > edgeYMax)
			nextY = edgeYMax;
		}
		for (int edge = activeStart; edge < activeEnd; edge++)
		    val0[edge] = x0[edge] + (scanY - yMin[edge]) * slope[edge];
		// Sentinels for sortX. activeStart is at least 1 and activeEnd at most numEdges, so both
		// slots exist.
		val0[activeStart - 1] = Double.NEGATIVE_INFINITY;
		val0[activeEnd] = Double.POSITIVE_INFINITY;
		boolean resort = true;
		boolean recompute = false;
		while (resort) {
		    int lastActive = activeEnd - 1;
		    sortX(activeStart, lastActive);
		    double dy = nextY - scanY;
		    for (int edge = activeStart; edge < activeEnd; edge++)
			val1[edge] = val0[edge] + slope[edge] * dy;
		    resort = false;
		    recompute = false;
		    // stop the band at the first crossing of neighbouring edges
		    for (int edge = activeStart; edge < lastActive; edge++) {
			if (val1[edge] > val1[edge + 1]) {
			    // Neighbours that swap order cut the band at crossY, which is scanY plus their x
			    // gap over their slope difference. If they already meet at or above scanY, both x
			    // values are set to their mean and the range is sorted again, which orders the
			    // pair by slope.
			    double crossY
				= (scanY - ((val0[edge + 1] - val0[edge])
					    / (slope[edge + 1] - slope[edge])));
			    if (crossY < nextY) {
				if (crossY <= scanY) {
				    val0[edge] = val0[edge + 1]
					= ((val0[edge] + val0[edge + 1])
					   / 2.0);
				    resort = true;
				} else {
				    nextY = crossY;
				    recompute = true;
				}
			    }
			}
		    }
		}
		if (recompute) {
		    double dy = nextY - scanY;
		    for (int edge = activeStart; edge < activeEnd; edge++)
			val1[edge] = val0[edge] + slope[edge] * dy;
		}
		for (int path = 0; path < numPath; path++) {
		    windingCount[path] = 0;
		    inside[path] = false;
		}
		int row = (int) Math.floor(scanY);
		Math.ceil(nextY);
		boolean insideAll = false;
		boolean wasInside = false;
		int spanStart = 0;
		for (int edge = activeStart; edge < activeEnd; edge++) {
		    int path = pathnum[edge];
		    // Rule 1 sums edge windings (non-zero); any other rule toggles between 0 and 1
		    // (even-odd).
		    if (windingType[path] == 1)
			windingCount[path] += winding[edge];
		    else
			windingCount[path] = 1 - windingCount[path];
		    // insideAll is true only while every path counts as inside, which gives the
		    // intersection of the paths. It is rechecked when a path enters and cleared when any
		    // path leaves.
		    if (windingCount[path] != 0) {
			if (!inside[path]) {
			    inside[path] = true;
			    int other = 1;
			    boolean all = inside[0];
			    while (all && other < numPath) {
				all = inside[other];
				other++;
			    }
			    insideAll = all;
			}
		    } else {
			inside[path] = false;
			insideAll = false;
		    }
		    if (!wasInside && insideAll) {
			spanStart = edge;
		    } else if (wasInside && !insideAll) {
			double leftSlope = slope[spanStart];
			double rightSlope = slope[edge];
			double left = val0[spanStart];
			double right = val0[edge];
			double rowBottom = row + 1;
			if (rowBottom > nextY)
			    rowBottom = nextY;
			double dy = rowBottom - scanY;
			double leftNext = left + leftSlope * dy;
			double rightNext = right + dy * rightSlope;
			// Each pixel row takes the leftmost x of the left edge and the rightmost x of the
			// right edge within the row, so its rectangle covers the span everywhere in that row.
			// The first row runs from scanY to row + 1, or to nextY if that comes sooner.
			if (left > leftNext)
			    left = leftNext;
			if (right < rightNext)
			    right = rightNext;
			int rectX = (int) Math.floor(left);
			int rectWidth = (int) Math.ceil(right) - rectX;
			int rectY = row;
			int currentRow = row;
			int rectHeight = 1;
			// merge rows of equal extent into one rectangle
			while (rowBottom < nextY) {
			    rowBottom += 1.0;
			    double leftBottom;
			    double rightBottom;
			    if (rowBottom > nextY) {
				// The last row may lie only partly in the band. With nextY = 7.4 and rowBottom
				// stepped to 8, only 0.4 of the row is used.
				double partial = nextY - rowBottom + 1.0;
				leftBottom = leftNext + leftSlope * partial;
				rightBottom = rightNext + partial * rightSlope;
				rowBottom = nextY;
			    } else {
				leftBottom = leftNext + leftSlope;
				rightBottom = rightNext + rightSlope;
			    }
			    if (leftNext > leftBottom)
				leftNext = leftBottom;
			    if (rightNext < rightBottom)
				rightNext = rightBottom;
			    int rowX = (int) Math.floor(leftNext);
			    int rowWidth = (int) Math.ceil(rightNext) - rowX;
			    currentRow++;
			    if (rowX == rectX && rowWidth == rectWidth) {
				rectHeight++;
			    } else {
				graphics.fillRect(rectX, rectY, rectWidth,
						  rectHeight);
				rectX = rowX;
				rectWidth = rowWidth;
				rectY = currentRow;
				rectHeight = 1;
			    }
			    rightNext = rightBottom;
			    leftNext = leftBottom;
			}
			graphics.fillRect(rectX, rectY, rectWidth, rectHeight);
		    }
		    wasInside = insideAll;
		}
		scanY = nextY;
	    } else
		scanY = nextY;
	}
	// Sorting mixed the edges of different paths; they are grouped by path number again.
	sortPathnum();
    }

    class Store {
	/**
	  The winding rule of each path.
	  */

	int[] windingType = new int[5];

	/**
	  The array of yMin will store the lower y coordinate of each edge.
	  */

	double[] yMin;

	/**
	  The array of yMax will store the upper y coordinate of each edge.
	  */

	double[] yMax;

	/**
	  The array of x0 will store the x coordinate of each edge at yMin.
	  */

	double[] x0;

	/**
	  The array of slope will store the slope value of all the edges.
	  */

	double[] slope;

	/**
	  The x coordinate of each edge at the current scan line.
	  */

	double[] val0;

	/**
	  The x coordinate of each edge at the end of the current band.
	  */

	double[] val1;

	/**
	  The array of winding where all the winding values are placed.
	  */

	int[] winding;

	/**
	  The array of pathnum where the path number of each edge is stored.
	  */

	int[] pathnum;

	/**
	  The stack of ranges used while sorting.
	  */

	int[] LRstack = new int[32];

	/**
	  Grow the edge arrays to hold at least the given number of edges.
	  */

	void moreEdges(int count) {
	    // Every allocation adds 16 spare slots, so growth is infrequent.
	    if (yMin == null) {
		count += 16;
		yMin = MemUtil.allocDouble(count);
		yMax = MemUtil.allocDouble(count);
		x0 = MemUtil.allocDouble(count);
		slope = MemUtil.allocDouble(count);
		val0 = MemUtil.allocDouble(count);
		val1 = MemUtil.allocDouble(count);
		winding = MemUtil.allocInt(count);
		pathnum = MemUtil.allocInt(count);
	    } else if (count > yMin.length) {
		int length = yMin.length;
		count += 16;
		double[] ds = MemUtil.allocDouble(count);
		System.arraycopy(yMin, 0, ds, 0, length);
		yMin = ds;
		ds = MemUtil.allocDouble(count);
		System.arraycopy(yMax, 0, ds, 0, length);
		yMax = ds;
		ds = MemUtil.allocDouble(count);
		System.arraycopy(x0, 0, ds, 0, length);
		x0 = ds;
		ds = MemUtil.allocDouble(count);
		System.arraycopy(slope, 0, ds, 0, length);
		slope = ds;
		// val0 and val1 are not copied because fillPath recomputes them for each band.
		val0 = MemUtil.allocDouble(count);
		val1 = MemUtil.allocDouble(count);
		int[] is = MemUtil.allocInt(count);
		System.arraycopy(winding, 0, is, 0, length);
		winding = is;
		is = MemUtil.allocInt(count);
		System.arraycopy(pathnum, 0, is, 0, length);
		pathnum = is;
	    }
	}

	void moreWinding(int count) {
	    if (count > windingType.length) {
		int[] is = MemUtil.allocInt(count + 5);
		System.arraycopy(windingType, 0, is, 0, windingType.length);
		windingType = is;
	    }
	}
    }
}
