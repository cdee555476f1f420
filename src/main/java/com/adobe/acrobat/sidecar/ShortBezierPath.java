/*
 * Stores a drawing path as three parallel arrays of x, y and segment type, filled in order, with
 * the current origin added to each point as it is appended. A cubic curve takes three consecutive
 * entries and a quadratic curve takes two, all tagged with the same type; the bounding box and the
 * endpoint listings in dump jump to the last of these entries. append_position counts the used
 * entries and is the next write index. transform works on a deep clone using 16.16 fixed point,
 * and makeBezierPath copies the entries into a BezierPath.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.util.Log;
import com.adobe.util.MemUtil;

/**
 * This class describes a path with short coordinates.
 */
public class ShortBezierPath implements Cloneable
{
	public final static byte TYPE_HIDDEN = -1; // This is to indicate that this point should be ignored (to maintain ordering)
	public final static byte TYPE_MOVETO = 1;
	public final static byte TYPE_LINETO = 2;
	public final static byte TYPE_CURVETO_BEZ = 3;
	public final static byte TYPE_CLOSE = 4;
	public final static byte TYPE_CURVETO_QBEZ = 5;

	static final int SAMPLE_EQUAL_PARAM = 2;

	static final int SAMPLE_EQUAL_SPACING = 1;

	static final int SAMPLE_DERIVATIVE = 4;

	public static final int FILL_STYLE_NONE = 0;
	public static final int FILL_STYLE_WIND = 1;
	public static final int FILL_STYLE_EO = 2;

	/**
	 * Index i across strip_x, strip_y and strip_type describes one entry; only the first
	 * append_position entries are meaningful.
	 */
	protected short[] strip_x = null;
	protected short[] strip_y = null;
	protected byte[] strip_type = null;
	/**
	 * Added to every coordinate passed to addPoint, so stored points are absolute; set it before
	 * adding the points it should shift.
	 */
	protected short orgx;
	protected short orgy;
	int append_position;

	public ShortBezierPath(int size)
	{
		strip_x = MemUtil.allocShort(size);
		strip_y = MemUtil.allocShort(size);
		strip_type = MemUtil.allocByte(size);
		append_position = 0;
	}

	/**
	 * Adopts the given arrays as they are and counts every slot as filled; the length of x sets
	 * the count, so y and type must be at least as long.
	 */
	public ShortBezierPath(short x[], short y[], byte type[])
	{
		strip_x = x;
		strip_y = y;
		strip_type = type;
		append_position = strip_x.length;
	}

	/**
	 * Clone this object.
	 */
	public Object clone()
	{
		ShortBezierPath copy = null;
		try
		{
			// super.clone copies the array references only, so each array is cloned to keep later
			// appends or transforms on the copy from changing this path.
			copy = (ShortBezierPath)super.clone();
			if (strip_x != null)
				copy.strip_x = strip_x.clone();
			if (strip_y != null)
				copy.strip_y = strip_y.clone();
			if (strip_type != null)
				copy.strip_type = strip_type.clone();
		}
		// This will never happen since we do implement java.lang.Cloneable.
		catch (CloneNotSupportedException e)
		{}
		return copy;
	}

	public void setOrigin(short x, short y)
	{
		orgx = x;
		orgy = y;
	}

	public short getxOrigin()
	{
		return orgx;
	}

	public short getyOrigin()
	{
		return orgy;
	}

	/**
	 * With no move, line or curve entries, min stays at 32767 and max at -32768, giving a
	 * rectangle at (32767, 32767) with width and height -65535.
	 */
	public java.awt.Rectangle getBoundingBox()
	{
		int maxx, maxy, minx, miny;
		maxx = maxy = java.lang.Short.MIN_VALUE;
		minx = miny = java.lang.Short.MAX_VALUE;
		int i;
		for (i = 0; i < append_position; i++)
		{
			// only the end point of each segment is considered
			switch (strip_type[i])
			{
				case TYPE_MOVETO:
				case TYPE_LINETO:
					break;
				// Curves count only their final entry: for a cubic stored at 5, 6 and 7, i jumps
				// from 5 to 7, and the loop's i++ then moves past the whole curve.
				case TYPE_CURVETO_BEZ:
					i += 2;
					break;
				case TYPE_CURVETO_QBEZ:
					i += 1;
					break;
				// Close and hidden entries, and any other type, add nothing to the box.
				default:
					continue;
			}
			if (strip_x[i] < minx)
			{
				minx = strip_x[i];
			}
			if (strip_x[i] > maxx)
			{
				maxx = strip_x[i];
			}
			if (strip_y[i] < miny)
			{
				miny = strip_y[i];
			}
			if (strip_y[i] > maxy)
			{
				maxy = strip_y[i];
			}
		}
		return new java.awt.Rectangle(minx, miny, maxx - minx, maxy - miny);
	}

	/**
	 * A minsize of 0 means grow by ten slots; only the first append_position entries are copied,
	 * so minsize must be at least append_position.
	 */
	protected void extend(int minsize)
	{
		short[] newb = null;
		short[] newt = null;
		int cursize = strip_type.length;
		int newsize = minsize;
		if (minsize == 0)
			newsize = cursize + 10;
		newb = MemUtil.allocShort(newsize);
		newt = MemUtil.allocShort(newsize);
		byte[] newtype = null;
		newtype = MemUtil.allocByte(newsize);
		System.arraycopy(strip_x, 0, newb, 0, append_position);
		System.arraycopy(strip_y, 0, newt, 0, append_position);
		System.arraycopy(strip_type, 0, newtype, 0, append_position);
		strip_x = newb;
		strip_y = newt;
		strip_type = newtype;
	}

	protected void extend(short bi, short ti, byte type)
	{
		// Grows once only one free slot is left: with length 10 and append_position 9, the arrays
		// become 20 long before the write.
		if (append_position >= strip_type.length - 1)
			extend(0);
		strip_x[append_position] = bi;
		strip_y[append_position] = ti;
		strip_type[append_position++] = type;
	}

	/**
	 * Add a point of specified type, relative to established origin.
	 * 
	 * @param bi
	 *            the x-coord. to be added
	 * @param ti
	 *            the y-coord. to be added
	 * @param type
	 *            the type of coord. to be added*
	 */
	public void addPoint(short bi, short ti, byte type)
	{
		// The sum is cast to short and wraps on overflow: 32767 plus an origin of 1 stores -32768.
		extend((short)(bi + orgx), (short)(ti + orgy), type);
	}

	/**
	 * Add a move-to point, relative to established origin.
	 * 
	 * @param bi
	 *            the x-coord. to be added
	 * @param ti
	 *            the y-coord. to be added *
	 */
	public void moveTo(short bi, short ti)
	{
		addPoint(bi, ti, TYPE_MOVETO);
	}

	public void lineTo(short bi, short ti)
	{
		addPoint(bi, ti, TYPE_LINETO);
	}

	public void curveToQ(short b1, short t1, short b2i, short t2i)
	{
		addPoint(b1, t1, TYPE_CURVETO_QBEZ);
		addPoint(b2i, t2i, TYPE_CURVETO_QBEZ);
		return;
	}

	public void curveTo(short b1, short t1, short b2i, short t2i, short showbi, short showti)
	{
		addPoint(b1, t1, TYPE_CURVETO_BEZ);
		addPoint(b2i, t2i, TYPE_CURVETO_BEZ);
		addPoint(showbi, showti, TYPE_CURVETO_BEZ);
		return;
	}

	public void curveToV(short b2i, short t2i, short showbi, short showti)
	{
		// The repeated control point is the previous stored point, which is already absolute, so
		// it goes straight to extend instead of addPoint, which would add the origin a second
		// time. The path must hold at least one entry.
		extend(strip_x[append_position - 1], strip_y[append_position - 1], TYPE_CURVETO_BEZ);
		addPoint(b2i, t2i, TYPE_CURVETO_BEZ);
		addPoint(showbi, showti, TYPE_CURVETO_BEZ);
		return;
	}

	public int numPoints()
	{
		return append_position;
	}

	public void closePath()
	{
		if (append_position > 0)
		{
			// Skips a second close directly after another one; a close entry stores the origin as
			// its coordinates.
			if (strip_type[append_position - 1] == TYPE_CLOSE)
				return;
		}
		addPoint((short)0, (short)0, TYPE_CLOSE);
	}

	public void reset()
	{
		// Keeps the arrays and their contents; later appends overwrite from index 0.
		append_position = 0;
		orgx = 0;
		orgy = 0;
	}

	public ShortBezierPath transform(AffineTransform xform)
	{
		ShortBezierPath newst = (ShortBezierPath)clone();
		/* compute fixed point 16 parts of matrix */
		int ma = (int)(xform.geta() * 65536);
		int mb = (int)(xform.getb() * 65536);
		int mc = (int)(xform.getc() * 65536);
		int md = (int)(xform.getd() * 65536);
		// The offset is rounded by adding .5 and then truncating to int.
		int offx = (int)(xform.getx() + .5);
		int offy = (int)(xform.gety() + .5);
		int lii = 0;
		short bi, ti;
		for (lii = 0; lii < append_position; lii++)
		{
			bi = strip_x[lii];
			ti = strip_y[lii];
			// Close and hidden entries are mapped too, so all entries stay aligned with their
			// types.
			newst.strip_x[lii] = (short)(((ma * bi) >> 16) + ((mc * ti) >> 16) + offx);
			newst.strip_y[lii] = (short)(((bi * mb) >> 16) + ((md * ti) >> 16) + offy);
		}
		return newst;
	}

	public void dump()
	{
		Log.clog("Path has " + append_position + " (x,y) positions.");
		int lii;
		// Lists every entry, while the two loops below print only segment endpoints and skip curve
		// entries the same way getBoundingBox does.
		for (lii = 0; lii < append_position; lii++)
		{
			Log.clogn("Point " + lii + " : ");
			switch (strip_type[lii])
			{
				case TYPE_MOVETO:
					Log.clogn("TYPE_MOVETO");
					Log.clog(" : " + strip_x[lii] + "," + strip_y[lii] + " ");
					break;
				case TYPE_LINETO:
					Log.clogn("TYPE_LINETO");
					Log.clog(" : " + strip_x[lii] + "," + strip_y[lii] + " ");
					break;
				case TYPE_CURVETO_BEZ:
					Log.clogn("TYPE_CURVETO_BEZ");
					Log.clog(" : " + strip_x[lii] + "," + strip_y[lii] + " ");
					break;
				case TYPE_CLOSE:
					Log.clogn("TYPE_CLOSE");
					break;
				case TYPE_CURVETO_QBEZ:
					Log.clogn("TYPE_CURVETO_QBEZ");
					Log.clog(" : " + strip_x[lii] + "," + strip_y[lii] + " ");
					break;
				default:
					break;
			}
		}
		Log.clog(" X componets ");
		for (lii = 0; lii < append_position; lii++)
		{
			switch (strip_type[lii])
			{
				case TYPE_MOVETO:
				case TYPE_LINETO:
					Log.clog(Short.toString(strip_x[lii]));
					break;
				case TYPE_CURVETO_BEZ:
					lii += 2;
					Log.clog(Short.toString(strip_x[lii]));
					break;
				case TYPE_CURVETO_QBEZ:
					lii += 1;
					Log.clog(Short.toString(strip_x[lii]));
					break;
				default:
					break;
			}
		}
		Log.clog(" Y componets ");
		for (lii = 0; lii < append_position; lii++)
		{
			switch (strip_type[lii])
			{
				case TYPE_MOVETO:
				case TYPE_LINETO:
					Log.clog(Short.toString(strip_y[lii]));
					break;
				case TYPE_CURVETO_BEZ:
					lii += 2;
					Log.clog(Short.toString(strip_y[lii]));
					break;
				case TYPE_CURVETO_QBEZ:
					lii += 1;
					Log.clog(Short.toString(strip_y[lii]));
					break;
				default:
					break;
			}
		}
	}

	public BezierPath makeBezierPath()
	{
		// Passes each stored entry, with its coordinates and type, to the new path in the same
		// order.
		BezierPath np = new BezierPath(append_position);
		int lii = 0;
		for (lii = 0; lii < append_position; lii++)
		{
			np.addPoint(strip_x[lii], strip_y[lii], strip_type[lii]);
		}
		return np;
	}

}
