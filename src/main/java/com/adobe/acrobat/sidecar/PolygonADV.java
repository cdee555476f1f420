/*
 * Stores a polygon or polyline as parallel double arrays of x and y, where only the first npoints
 * slots are used and any spare capacity is grown by makeRoom. Constructors copy points from int
 * arrays, double arrays or a java.awt.Polygon, or build a closed five-point outline of a
 * rectangle. Methods that change points clear the cached int Polygon and bounding box so that
 * toPolygon and getBoundingBox rebuild them on demand; translate shifts the cached box instead.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.util.MemUtil;

import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * This class contains arrays of x coordinates and y coordinates in double-precision floating point.
 * See java.awt.Polygon where it uses int's.
 *
 */

public class PolygonADV implements Cloneable {
	/**
	 * Only indices below npoints hold points; slots beyond are spare capacity.
	 */
	public double xpoints[];
	public double ypoints[];
	public int npoints;

	/**
	 * Cached result of toPolygon, null whenever points have changed since it was built.
	 */
	private Polygon poly=null;
	/**
	 * Cached result of getBoundingBox, null until computed or after a point change.
	 */
	private FloatRect boundingBox=null;

	public PolygonADV(int n) {
		// A non-positive size means a default capacity of 128, which the no-argument constructor
		// relies on.
		if(n<=0) n=128;
		xpoints=MemUtil.allocDouble(n);
		ypoints=MemUtil.allocDouble(n);
		npoints=0;
	}
	
	public PolygonADV(Polygon polygon) {
		// The count is clipped to the shorter array, so a count larger than either array cannot
		// overrun during the copy.
		npoints=Math.min(polygon.npoints, Math.min(polygon.xpoints.length,polygon.ypoints
				.length));
		xpoints=MemUtil.allocDouble(npoints);
		ypoints=MemUtil.allocDouble(npoints);

		for(int i=0; i<npoints; i++) {
			xpoints[i]=polygon.xpoints[i];
			ypoints[i]=polygon.ypoints[i];
		}
	}
	
	public PolygonADV(double p_xpoints[], double p_ypoints[], int p_npoints) {
		npoints=Math.min(p_npoints, Math.min(p_xpoints.length,p_ypoints.length));
		xpoints=MemUtil.allocDouble(npoints);
		ypoints=MemUtil.allocDouble(npoints);

		System.arraycopy(p_xpoints,0,xpoints,0,npoints);
		System.arraycopy(p_ypoints,0,ypoints,0,npoints);
	}
	
	public PolygonADV(double p_xpoints[], double p_ypoints[], int p_npoints, int capacity) {
		npoints=Math.min(p_npoints, Math.min(p_xpoints.length,p_ypoints.length));
		// Extra capacity beyond the copied points lets later additions skip regrowth, e.g. 3
		// points with capacity 10 give arrays of length 10.
		int newCapacity = Math.max(npoints, capacity);
		xpoints=MemUtil.allocDouble(newCapacity);
		ypoints=MemUtil.allocDouble(newCapacity);

		System.arraycopy(p_xpoints,0,xpoints,0,npoints);
		System.arraycopy(p_ypoints,0,ypoints,0,npoints);
	}
	
	public PolygonADV(int p_xpoints[], int p_ypoints[], int p_npoints) {
		npoints=Math.min(p_npoints, Math.min(p_xpoints.length,p_ypoints.length));
		xpoints=MemUtil.allocDouble(npoints);
		ypoints=MemUtil.allocDouble(npoints);

		for(int i=0; i<npoints; i++) {
			xpoints[i]=p_xpoints[i];
			ypoints[i]=p_ypoints[i];
		}
	}
	
	public PolygonADV() {
		this(0);
	}
	
	public PolygonADV(double p_xpoints[], double p_ypoints[]) {
		this(p_xpoints,p_ypoints,Math.min(p_xpoints.length,p_ypoints.length));
	}
	
	public PolygonADV(Rectangle boundingBox) {
		// Builds a closed outline whose fifth point repeats the first, e.g. (0,0,10,5) gives
		// (0,0),(10,0),(10,5),(0,5),(0,0).
		this(5);
		npoints=5;
		xpoints[0]=boundingBox.x;
		ypoints[0]=boundingBox.y;
		xpoints[1]=boundingBox.x+boundingBox.width;
		ypoints[1]=boundingBox.y;
		xpoints[2]=boundingBox.x+boundingBox.width;
		ypoints[2]=boundingBox.y+boundingBox.height;
		xpoints[3]=boundingBox.x;
		ypoints[3]=boundingBox.y+boundingBox.height;
		xpoints[4]=xpoints[0];
		ypoints[4]=ypoints[0];
	}
	
	public PolygonADV(FloatRect boundingBox) {
		this(5);
		npoints=5;
		xpoints[0]=boundingBox.getxMin();
		ypoints[0]=boundingBox.getyMin();
		xpoints[1]=boundingBox.getxMax();
		ypoints[1]=ypoints[0];
		xpoints[2]=xpoints[1];
		ypoints[2]=boundingBox.getyMax();
		xpoints[3]=xpoints[0];
		ypoints[3]=ypoints[2];
		xpoints[4]=xpoints[0];
		ypoints[4]=ypoints[0];
	}
	
	public Object clone() {
		// The clone gets its own arrays sized to npoints (128 if empty) and no caches; they are
		// rebuilt when first requested.
		PolygonADV clone=new PolygonADV(npoints);
		System.arraycopy(xpoints,0,clone.xpoints,0,npoints);
		System.arraycopy(ypoints,0,clone.ypoints,0,npoints);
		clone.npoints=npoints;
		return clone;
	}
	
	public PolygonADV compact() {
		// Shrinks only when more than 16 slots are unused, so small slack is kept for later
		// additions.
		if(xpoints.length-npoints>16) {
			double newXPoints[]=MemUtil.allocDouble(npoints);
			System.arraycopy(xpoints,0,newXPoints,0,npoints);
			xpoints=newXPoints;
			double newYPoints[]=MemUtil.allocDouble(npoints);
			System.arraycopy(ypoints,0,newYPoints,0,npoints);
			ypoints=newYPoints;
		}
		return this;
	}
	
	private void makeRoom(int nPoints) {
		int oldLength=npoints,
				oldCapacity=xpoints.length;

		if(oldLength+nPoints>oldCapacity) {
			// New length is oldLength+nPoints+512 minus the free slots, e.g. 128 used of 128 plus
			// 1 point gives 641.
			int capacityIncrement=nPoints-(oldCapacity-oldLength)+512;

			double newXPoints[]=MemUtil.allocDouble(oldLength+capacityIncrement);
			System.arraycopy(xpoints,0,newXPoints,0,npoints);
			xpoints=newXPoints;
			double newYPoints[]=MemUtil.allocDouble(oldLength+capacityIncrement);
			System.arraycopy(ypoints,0,newYPoints,0,npoints);
			ypoints=newYPoints;
		}
	}

	public void addPoint(double x, double y) {
		makeRoom(1);
		xpoints[npoints]=x;
		ypoints[npoints]=y;
		npoints++;
		poly=null;
		boundingBox=null;
	}

	public void insertPoint(int index, double x, double y) {
		// Inserts after index, so A,B,C with index 0 becomes A,X,B,C; an index at or past the last
		// point appends instead.
		if(index>=npoints-1) addPoint(x, y);
		else {
			makeRoom(1);
			// Shifts the tail after index up one slot, which needs the room makeRoom just ensured.
			System.arraycopy(xpoints,index+1,xpoints,index+2,npoints-index-1);
			System.arraycopy(ypoints,index+1,ypoints,index+2,npoints-index-1);
			xpoints[index+1]=x;
			ypoints[index+1]=y;
			npoints++;

			poly=null;
			boundingBox=null;
		}
	}

	public void replacePoint(int index, double x, double y) {
		xpoints[index]=x;
		ypoints[index]=y;

		poly=null;
		boundingBox=null;
	}
	
	public void insertPoints(int index, double vertexXCoords[], double vertexYCoords[], int nVertexXp) {
		// Indices at or past the last point are clamped so the new points land after the last
		// point.
		if(index>=npoints-1) index=npoints-1;
		makeRoom(nVertexXp);
		System.arraycopy(xpoints,index+1,xpoints,index+1+nVertexXp,npoints-index-1);
		System.arraycopy(ypoints,index+1,ypoints,index+1+nVertexXp,npoints-index-1);

		for(int i=0; i<nVertexXp; i++) {
			xpoints[i+index+1]=vertexXCoords[i];
			ypoints[i+index+1]=vertexYCoords[i];
		}

		npoints+=nVertexXp;

		poly=null;
		boundingBox=null;
	}
	
	public Polygon toPolygon() {
		if(poly==null) {
			// The int cast truncates toward zero, e.g. 2.9 becomes 2 and -1.7 becomes -1.
			int x[]=MemUtil.allocInt(npoints),
				y[]=MemUtil.allocInt(npoints);
			for(int i=0; i<npoints; i++) {
				x[i]=(int)xpoints[i];
				y[i]=(int)ypoints[i];
			}
			// The same Polygon object is returned to every caller until a point change clears it.
			poly=new Polygon(x,y,npoints);
		}
		return poly;
	}
	
	public FloatRect getBoundingBox() {
		if(boundingBox==null) {
			if(npoints>0) {
				double minX=xpoints[0],
					maxX=minX,
					minY=ypoints[0],
					maxY=minY;
				for(int i=1; i<npoints; i++) {
					// The else is valid because a value below minX cannot also exceed maxX.
					if(xpoints[i]<minX) minX=xpoints[i];
					else if(xpoints[i]>maxX) maxX=xpoints[i];
					if(ypoints[i]<minY) minY=ypoints[i];
					else if(ypoints[i]>maxY) maxY=ypoints[i];
				}
				boundingBox=new FloatRect(minX, minY, maxX, maxY);
			} else
				boundingBox=FloatRect.getEmptyRect();
		}
		return boundingBox;
	}

	public boolean isClosed() {
		// Closed means at least two points with the last exactly equal to the first.
		return npoints>1 && xpoints[npoints-1]==xpoints[0] && ypoints[npoints-1]==ypoints[0];
	}

	public boolean isRectangular() {
		// Accepts four points, or five when the fifth closes the shape, and checks only the first
		// four for alternating vertical and horizontal edges in either starting direction, so only
		// axis-aligned rectangles qualify.
		if (npoints < 4 || npoints > 5) return false;
		if (npoints == 5 && ! isClosed()) return false;
		if (xpoints[0] == xpoints[1] && ypoints[1] == ypoints[2] &&
			xpoints[2] == xpoints[3] && ypoints[3] == ypoints[0]) return true;
		if (ypoints[0] == ypoints[1] && xpoints[1] == xpoints[2] &&
			ypoints[2] == ypoints[3] && xpoints[3] == xpoints[0]) return true;
		return false;
	}

	public void close() {
		// Empty and single-point shapes are left unchanged.
		if(!isClosed() && npoints>1) addPoint(xpoints[0],ypoints[0]);
	}

	public void translate(double dx, double dy) {
		for(int i=0; i<npoints; i++) {
			xpoints[i]+=dx;
			ypoints[i]+=dy;
		}

		poly=null;
		// Translation moves every extreme by the same amount, so the box is shifted rather than
		// rescanned.
		if(boundingBox!=null) boundingBox=new FloatRect(boundingBox.getxMin()+dx,
				boundingBox.getyMin()+dy,
				boundingBox.getxMax()+dx,
				boundingBox.getyMax()+dy);
	}
	
	public void transform(AffineTransform t) {
		// Points are transformed in place over the first npoints entries; the box must be
		// recomputed because a general transform changes extremes unevenly.
		t.transformPoints(xpoints,ypoints,npoints);
		poly=null;

		boundingBox=null;
	}
	
	public int countEdges() {
		// A closed shape's repeated last point ends the final edge; an empty shape gives -1.
		return npoints-1;
	}
	
	public void reset() {
		npoints=0;
		// Fresh five-slot arrays mean any array obtained earlier keeps the old data.
		xpoints=new double[5];
		ypoints=new double[5];
		poly=null;
		boundingBox=null;
	}

}
