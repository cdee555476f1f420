/*
 * Represents an area as a Vector of Rectangles that may overlap. add, subtract and intersect build
 * and return a new Region, while add and subtract return this unchanged for a null or empty
 * rectangle. getBounds caches the enclosing rectangle, and getPolys turns each rectangle into a
 * closed PolygonADV outline.
 */
package com.adobe.acrobat.sidecar;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A region stored as a list of rectangles. The rectangles may overlap, touch
 * or contain one another; empty rectangles are not added.
 */

public class Region extends Vector {
	private Rectangle bounds = null;
	/**
	 * Shared instance created lazily on first request, without synchronization.
	 */
	private static Region gUniversalRegion;

	public Region() {
	}

	public Region(int initialCapacity) {
		super(initialCapacity);
	}

	public Region(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}

	public static Region getUniversalRegion() {
		// Starts at -1073741824 on both axes and spans Integer.MAX_VALUE in width and height.
		if (gUniversalRegion == null)
			gUniversalRegion = new Region(
					new Rectangle(
							-1 << 30, -1 << 30,
							Integer.MAX_VALUE,
							Integer.MAX_VALUE));
		return gUniversalRegion;
	}

	public Region(Rectangle rect) {
		if (rect != null && ! rect.isEmpty()) addElement(rect);
	}

	/**
	 * Keeps only non-empty Rectangle elements, sharing the same Rectangle objects rather than
	 * copying them.
	 */
	private Region(Region r) {
		for (int i = 0; i < r.elementCount; i++)
			if (r.elementData[i] != null && r.elementData[i] instanceof Rectangle &&
				! ((Rectangle) r.elementData[i]).isEmpty()) addElement(r.elementData[i]);
	}

	/**
	 * Comparison is by position, so regions with the same rectangles in a different order are
	 * unequal.
	 */
	public boolean equals(Object region) {
		if (! (region instanceof Region)) return false;
		if (region == this) return true;
		Region r = (Region) region;
		if (elementCount != r.elementCount) return false;
		for (int i = 0; i < elementCount; i++)
			if (! elementData[i].equals(r.elementData[i])) return false;
		return true;
	}

	public boolean contains(Point p) {
		return contains(p.x, p.y);
	}

	/**
	 * Rectangle.contains excludes the right and bottom edges, so a point on those edges of every
	 * rectangle is outside.
	 */
	public boolean contains(int x, int y) {
		for (int i = 0; i < elementCount; i++)
			if (((Rectangle) elementData[i]).contains(x, y)) return true;
		return false;
	}

	ComplexPolygon getPolys() {
		ComplexPolygon cp = new ComplexPolygon(elementCount);
		for (int i = 0; i < elementCount; i++)
			cp.addElement(new PolygonADV((Rectangle) elementData[i]));
		return cp;
	}

	public Rectangle[] getRects() {
		Rectangle[] rects = new Rectangle[elementCount];
		for (int i = 0; i < elementCount; i++)
			rects[i] = (Rectangle) elementData[i];
		return rects;
	}

	/**
	 * If an existing rectangle covers rect, a copy is returned unchanged; if rect covers one, only
	 * the first such element is replaced and any others it covers stay.
	 */
	public Region add(Rectangle rect) {
		if (rect == null || rect.isEmpty()) return this;
		Region r = new Region(this);
		for (int i = 0; i < elementCount; i++) {
			Rectangle rect2 = (Rectangle) r.elementData[i];
			if (contains(rect2, rect)) return r;
			else if (contains(rect, rect2)) {
				r.elementData[i] = rect;
				return r;
			}
		}
		r.addElement(rect);
		return r;
	}

	public Region union(Rectangle rect) {
		return add(rect);
	}

	public Region subtract(Rectangle rect) {
		if (rect == null || rect.isEmpty()) return this;
		// Each overlapping rectangle is split into up to four bands around the overlap: full-width
		// top and bottom, full-height left and right, so the side bands overlap the top and bottom
		// ones. E.g. (0,0,10,10) minus (4,4,2,2) gives (0,0,10,4), (0,6,10,4), (0,0,4,10) and
		// (6,0,4,10).
		Region r = new Region();
		for (int i = 0; i < elementCount; i++) {
			Rectangle rect1 = (Rectangle) elementData[i];
			if (rect1.intersects(rect)) {
				Rectangle rect2 = rect1.intersection(rect);

				if (rect1.y < rect2.y)
					r.addElement(new Rectangle(rect1.x, rect1.y, rect1.width,
											   rect2.y - rect1.y));
				if (rect1.y + rect1.height > rect2.y + rect2.height)
					r.addElement(new Rectangle(rect1.x, rect2.y + rect2.height,
											   rect1.width, rect1.y + rect1.height -
											   (rect2.y + rect2.height)));
				if (rect1.x < rect2.x)
					r.addElement(new Rectangle(rect1.x, rect1.y, rect2.x - rect1.x,
											   rect1.height));
				if (rect1.x + rect1.width > rect2.x + rect2.width)
					r.addElement(new Rectangle(rect2.x + rect2.width, rect1.y,
											   rect1.x + rect1.width -
											   (rect2.x + rect2.width), rect1.height));
			} else r.addElement(rect1);
		}
		return r;
	}

	public Region intersect(Rectangle rect) {
		// Each rectangle that overlaps rect contributes its overlap.
		Region r = new Region();
		for (int i = 0; i < elementCount; i++){
			Rectangle rect1 = (Rectangle) elementData[i];
			if (rect1.intersects(rect))
				r.addElement(rect1.intersection(rect));
		}
		return r;
	}

	public synchronized Rectangle getBounds() {
		// With one element the cached bounds is that same Rectangle object; otherwise the min and
		// max edges of all elements are combined.
		if (bounds == null && elementCount != 0) {
			Rectangle r = (Rectangle) elementData[0];
			if (elementCount == 1) bounds = r;
			else {
				int minX = r.x,
					maxX = r.x + r.width,
					minY = r.y,
					maxY = r.y + r.height;
				for (int i = 1; i < elementCount; i++) {
					r = (Rectangle) elementData[i];
					minX = Math.min(minX, r.x);
					maxX = Math.max(maxX, r.x + r.width);
					minY = Math.min(minY, r.y);
					maxY = Math.max(maxY, r.y + r.height);
				}
				bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
			}
		}
		// An empty region yields and caches a 0,0,0,0 rectangle.
		if (bounds == null) bounds = new Rectangle();
		return bounds;
	}

	/**
	 * Tests r2's top-left and bottom-right inner pixels, e.g. r2 (2,2,3,3) checks (2,2) and (4,4).
	 */
	private static boolean contains(Rectangle r1, Rectangle r2) {
		return r1.contains(r2.x, r2.y) &&
			  r1.contains(r2.x + r2.width - 1, r2.y + r2.height - 1);
	}

	public String toString2() {
		Rectangle r = getBounds();
		return "Region, bbox = (" + r.x + ", " + r.y + ", " + r.width + ", " + r.height + ")";
	}
}
