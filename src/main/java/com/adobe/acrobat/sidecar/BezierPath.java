package com.adobe.acrobat.sidecar;

import com.adobe.util.MemUtil;

/**
 * This class describes a path with double coordinates, together with the rule it is filled by and
 * the rule it clips by. It is the double counterpart of ShortBezierPath and takes the same point
 * types: a cubic segment is three CURVETO_BEZ points (two controls, then the end), a quadratic one
 * two CURVETO_QBEZ points (the control, then the end), and a CLOSE point carries no coordinates.
 */
public class BezierPath implements Cloneable
{
	/**
	 * The largest distance, in the units of the path, between a curve and the lines that replace it
	 * in flattenBezierPath. The path is flattened after the transform to device space, so this is
	 * a fraction of a pixel there.
	 */
	static final double FLATNESS = 0.2;

	/**
	 * The most lines one curve is split into.
	 */
	static final int MAX_SEGMENTS = 500;

	/**
	 * Bezier control distance for a quarter ellipse, as a fraction of its radius: 4(sqrt(2)-1)/3.
	 */
	static final double KAPPA = 0.5522847498307936;

	/**
	 * Parallel arrays: index i of xs, ys and types together describe one point. Only the first
	 * count entries are in use.
	 */
	protected double[] xs;
	protected double[] ys;
	protected byte[] types;
	int count;

	/**
	 * Fill rule and clip rule, as ShortBezierPath.FILL_STYLE_*. A new path fills by non-zero
	 * winding and does not clip until setClipWinding or setClipEvenOdd is called.
	 */
	int winding = ShortBezierPath.FILL_STYLE_WIND;
	int clipWinding = ShortBezierPath.FILL_STYLE_NONE;

	// Current point, and the start of the current subpath, which a close returns to.
	private double curX, curY, startX, startY;

	public BezierPath(int size)
	{
		if (size < 4)
			size = 4;
		xs = MemUtil.allocDouble(size);
		ys = MemUtil.allocDouble(size);
		types = MemUtil.allocByte(size);
		count = 0;
	}

	/**
	 * A closed rectangle, drawn as the PDF re operator draws it: from (xMin, yMin) toward xMax,
	 * then up to yMax and back.
	 */
	public BezierPath(FloatRect r)
	{
		this(5);
		moveTo(r.getxMin(), r.getyMin());
		lineTo(r.getxMax(), r.getyMin());
		lineTo(r.getxMax(), r.getyMax());
		lineTo(r.getxMin(), r.getyMax());
		closePath();
	}

	/**
	 * A closed rectangle with its corners rounded by quarter ellipses of the given horizontal and
	 * vertical radii. Radii are cut to half the width and height, so radii of half the size give an
	 * ellipse. A zero radius gives plain corners.
	 */
	public BezierPath(FloatRect r, double hRadius, double vRadius)
	{
		this(17);
		double x0 = r.getxMin(), y0 = r.getyMin(), x1 = r.getxMax(), y1 = r.getyMax();
		double rx = Math.max(0.0, Math.min(Math.abs(hRadius), (x1 - x0) / 2));
		double ry = Math.max(0.0, Math.min(Math.abs(vRadius), (y1 - y0) / 2));
		if (rx == 0.0 || ry == 0.0)
		{
			moveTo(x0, y0);
			lineTo(x1, y0);
			lineTo(x1, y1);
			lineTo(x0, y1);
			closePath();
			return;
		}
		double kx = rx * KAPPA, ky = ry * KAPPA;
		moveTo(x0 + rx, y0);
		lineTo(x1 - rx, y0);
		curveTo(x1 - rx + kx, y0, x1, y0 + ry - ky, x1, y0 + ry);
		lineTo(x1, y1 - ry);
		curveTo(x1, y1 - ry + ky, x1 - rx + kx, y1, x1 - rx, y1);
		lineTo(x0 + rx, y1);
		curveTo(x0 + rx - kx, y1, x0, y1 - ry + ky, x0, y1 - ry);
		lineTo(x0, y0 + ry);
		curveTo(x0, y0 + ry - ky, x0 + rx - kx, y0, x0 + rx, y0);
		closePath();
	}

	/**
	 * Clone this object. The point arrays are copied, so the copy can grow on its own.
	 */
	public Object clone()
	{
		BezierPath copy = null;
		try
		{
			copy = (BezierPath)super.clone();
			copy.xs = xs.clone();
			copy.ys = ys.clone();
			copy.types = types.clone();
		}
		// This will never happen since we do implement java.lang.Cloneable.
		catch (CloneNotSupportedException e)
		{}
		return copy;
	}

	private void append(double x, double y, byte type)
	{
		if (count >= types.length)
		{
			int newsize = types.length * 2;
			double[] nx = MemUtil.allocDouble(newsize);
			double[] ny = MemUtil.allocDouble(newsize);
			byte[] nt = MemUtil.allocByte(newsize);
			System.arraycopy(xs, 0, nx, 0, count);
			System.arraycopy(ys, 0, ny, 0, count);
			System.arraycopy(types, 0, nt, 0, count);
			xs = nx;
			ys = ny;
			types = nt;
		}
		xs[count] = x;
		ys[count] = y;
		types[count++] = type;
	}

	/**
	 * Adds one point of the given type, as ShortBezierPath stores it. Hidden points are dropped.
	 */
	public void addPoint(short x, short y, byte type)
	{
		switch (type)
		{
			case ShortBezierPath.TYPE_MOVETO:
				moveTo(x, y);
				break;
			case ShortBezierPath.TYPE_CLOSE:
				closePath();
				break;
			case ShortBezierPath.TYPE_LINETO:
			case ShortBezierPath.TYPE_CURVETO_BEZ:
			case ShortBezierPath.TYPE_CURVETO_QBEZ:
				append(x, y, type);
				curX = x;
				curY = y;
				break;
			default:
				break;
		}
	}

	public void moveTo(double x, double y)
	{
		append(x, y, ShortBezierPath.TYPE_MOVETO);
		curX = startX = x;
		curY = startY = y;
	}

	public void lineTo(double x, double y)
	{
		append(x, y, ShortBezierPath.TYPE_LINETO);
		curX = x;
		curY = y;
	}

	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		append(x1, y1, ShortBezierPath.TYPE_CURVETO_BEZ);
		append(x2, y2, ShortBezierPath.TYPE_CURVETO_BEZ);
		append(x3, y3, ShortBezierPath.TYPE_CURVETO_BEZ);
		curX = x3;
		curY = y3;
	}

	/**
	 * The PDF v operator: the first control point is the current point.
	 */
	public void curveToV(double x2, double y2, double x3, double y3)
	{
		curveTo(curX, curY, x2, y2, x3, y3);
	}

	/**
	 * A close directly after a close is dropped. Afterwards the current point is the start of the
	 * closed subpath.
	 */
	public void closePath()
	{
		if (count == 0 || types[count - 1] == ShortBezierPath.TYPE_CLOSE)
			return;
		append(0, 0, ShortBezierPath.TYPE_CLOSE);
		curX = startX;
		curY = startY;
	}

	/**
	 * Trims the arrays to the points in use and returns this path.
	 */
	public BezierPath compact()
	{
		if (types.length > count)
		{
			int n = Math.max(count, 1);
			double[] nx = MemUtil.allocDouble(n);
			double[] ny = MemUtil.allocDouble(n);
			byte[] nt = MemUtil.allocByte(n);
			System.arraycopy(xs, 0, nx, 0, count);
			System.arraycopy(ys, 0, ny, 0, count);
			System.arraycopy(types, 0, nt, 0, count);
			xs = nx;
			ys = ny;
			types = nt;
		}
		return this;
	}

	public void setWinding()
	{
		winding = ShortBezierPath.FILL_STYLE_WIND;
	}

	public void setEvenOdd()
	{
		winding = ShortBezierPath.FILL_STYLE_EO;
	}

	public void setClipWinding()
	{
		clipWinding = ShortBezierPath.FILL_STYLE_WIND;
	}

	public void setClipEvenOdd()
	{
		clipWinding = ShortBezierPath.FILL_STYLE_EO;
	}

	public int getWinding()
	{
		return winding;
	}

	public int getClipWinding()
	{
		return clipWinding;
	}

	/**
	 * Returns a new path with every point mapped through xform; the rules are kept. This path is
	 * left unchanged.
	 */
	public BezierPath transform(AffineTransform xform)
	{
		BezierPath newp = (BezierPath)clone();
		xform.transformPoints(newp.xs, newp.ys, count);
		double a = xform.geta(), b = xform.getb(), c = xform.getc(), d = xform.getd();
		double tx = xform.getx(), ty = xform.gety();
		newp.curX = a * curX + c * curY + tx;
		newp.curY = b * curX + d * curY + ty;
		newp.startX = a * startX + c * startY + tx;
		newp.startY = b * startX + d * startY + ty;
		return newp;
	}

	/**
	 * The box of all points, control points included, so it holds the whole path. An empty path
	 * gives the empty rect.
	 */
	public FloatRect getBoundingBox()
	{
		double minx = Double.MAX_VALUE, miny = Double.MAX_VALUE;
		double maxx = -Double.MAX_VALUE, maxy = -Double.MAX_VALUE;
		boolean any = false;
		for (int i = 0; i < count; i++)
		{
			if (types[i] == ShortBezierPath.TYPE_CLOSE)
				continue;
			any = true;
			if (xs[i] < minx)
				minx = xs[i];
			if (xs[i] > maxx)
				maxx = xs[i];
			if (ys[i] < miny)
				miny = ys[i];
			if (ys[i] > maxy)
				maxy = ys[i];
		}
		if (!any)
			return FloatRect.getEmptyRect();
		return new FloatRect(minx, miny, maxx, maxy);
	}

	/**
	 * Replaces curves by lines and returns one polygon per subpath. A closed subpath ends on its
	 * first point again; an open one does not. A subpath of a lone move-to gives no polygon. A
	 * segment that follows a close without a move-to starts a new subpath at the closed one's start.
	 */
	public ComplexPolygon flattenBezierPath()
	{
		ComplexPolygon result = new ComplexPolygon();
		PolygonADV poly = null;
		double px = 0, py = 0; // current point
		double sx = 0, sy = 0; // start of the subpath
		int i = 0;
		while (i < count)
		{
			byte type = types[i];
			if (type == ShortBezierPath.TYPE_MOVETO)
			{
				addSubpath(result, poly);
				poly = null;
				px = sx = xs[i];
				py = sy = ys[i];
				i++;
				continue;
			}
			if (type == ShortBezierPath.TYPE_CLOSE)
			{
				if (poly != null)
				{
					poly.close();
					addSubpath(result, poly);
					poly = null;
				}
				px = sx;
				py = sy;
				i++;
				continue;
			}
			if (poly == null)
			{
				poly = new PolygonADV(16);
				poly.addPoint(px, py);
				sx = px;
				sy = py;
			}
			if (type == ShortBezierPath.TYPE_CURVETO_BEZ && i + 2 < count
					&& types[i + 1] == ShortBezierPath.TYPE_CURVETO_BEZ
					&& types[i + 2] == ShortBezierPath.TYPE_CURVETO_BEZ)
			{
				flattenCubic(poly, px, py, xs[i], ys[i], xs[i + 1], ys[i + 1], xs[i + 2], ys[i + 2]);
				px = xs[i + 2];
				py = ys[i + 2];
				i += 3;
			}
			else if (type == ShortBezierPath.TYPE_CURVETO_QBEZ && i + 1 < count
					&& types[i + 1] == ShortBezierPath.TYPE_CURVETO_QBEZ)
			{
				flattenQuadratic(poly, px, py, xs[i], ys[i], xs[i + 1], ys[i + 1]);
				px = xs[i + 1];
				py = ys[i + 1];
				i += 2;
			}
			else
			{
				// a line, or a curve point without its partners, which is taken as a line
				poly.addPoint(xs[i], ys[i]);
				px = xs[i];
				py = ys[i];
				i++;
			}
		}
		addSubpath(result, poly);
		return result;
	}

	private static void addSubpath(ComplexPolygon result, PolygonADV poly)
	{
		if (poly != null && poly.npoints > 1)
			result.addElement(poly.compact());
	}

	/**
	 * Number of equal parameter steps that keep the lines within FLATNESS of the curve, from the
	 * largest second difference d of the control points: the error of n steps is at most
	 * factor * d / n^2.
	 */
	private static int segments(double d, double factor)
	{
		double n = Math.ceil(Math.sqrt(factor * d / FLATNESS));
		if (!(n >= 1))
			return 1;
		return n > MAX_SEGMENTS ? MAX_SEGMENTS : (int)n;
	}

	private static void flattenCubic(PolygonADV poly, double x0, double y0, double x1, double y1,
			double x2, double y2, double x3, double y3)
	{
		double d1 = Math.max(Math.abs(x0 - 2 * x1 + x2), Math.abs(y0 - 2 * y1 + y2));
		double d2 = Math.max(Math.abs(x1 - 2 * x2 + x3), Math.abs(y1 - 2 * y2 + y3));
		int n = segments(Math.max(d1, d2), 0.75);
		for (int k = 1; k < n; k++)
		{
			double t = (double)k / n;
			double u = 1 - t;
			double b0 = u * u * u, b1 = 3 * u * u * t, b2 = 3 * u * t * t, b3 = t * t * t;
			poly.addPoint(b0 * x0 + b1 * x1 + b2 * x2 + b3 * x3, b0 * y0 + b1 * y1 + b2 * y2 + b3 * y3);
		}
		poly.addPoint(x3, y3);
	}

	private static void flattenQuadratic(PolygonADV poly, double x0, double y0, double x1, double y1,
			double x2, double y2)
	{
		double d = Math.max(Math.abs(x0 - 2 * x1 + x2), Math.abs(y0 - 2 * y1 + y2));
		int n = segments(d, 0.25);
		for (int k = 1; k < n; k++)
		{
			double t = (double)k / n;
			double u = 1 - t;
			double b0 = u * u, b1 = 2 * u * t, b2 = t * t;
			poly.addPoint(b0 * x0 + b1 * x1 + b2 * x2, b0 * y0 + b1 * y1 + b2 * y2);
		}
		poly.addPoint(x2, y2);
	}

}
