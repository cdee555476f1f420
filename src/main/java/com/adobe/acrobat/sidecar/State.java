package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.pdf.ColorValue;

import java.util.Vector;

/** This class maintains the state of the Sidecar graphics interpreter. 
 *
 *  */
public class State implements Cloneable
{
	/** The last saved state in the linked list of states */
	State fPrevState = null;
	/** The current transformation matrix parameters */
	double a, b, c, d, x, y;
	/** The stroke parameters to be used for stroking (line joins, cap styles, etc.) */
	public Stroke stroke = new Stroke();
	/** The current stroking color */
	public ColorValue strokeColor = ColorValue.black;
	/** The current filling color */
	public ColorValue fillColor = ColorValue.black;
	/** A sequence of affine transformations that have been setup for the current drawing */
	public Vector xforms = null;
	/** The current clipping shape if any */
	public ClipShape fClipShape = null;
	/** The current transformation matrix */
	AffineTransform ctm = null;
	/** The current 'XorDrawingMode' setting */
	public boolean xor = false;

	/**
	 * This pushes a state. Stroke and colours are shared by reference, the clip is cloned, and the
	 * xforms vector is copied shallowly. fClipShape must not be null. ctm is not copied and is
	 * rebuilt on demand.
	 */
	public State save()
	{
		State newst = new State();
		newst.fPrevState = this;
		newst.stroke = this.stroke;
		newst.strokeColor = this.strokeColor;
		newst.fillColor = this.fillColor;
		newst.fClipShape = (ClipShape) this.fClipShape.clone();
		newst.xor = this.xor;
		if (xforms == null)
			newst.xforms = null;
		else newst.xforms = (Vector) xforms.clone();
		return newst;
	}

	public State restore()
	{
		if (fPrevState != null)
			return fPrevState;
		else
		{
			// At the bottom of the stack, restore only drops the cached matrix and stays on this
			// state.
			ctm = null;
			return (this);
		}
	}

	public State restoreAll()
	{
		State rest = this;
		while (rest.fPrevState != null)
			rest = rest.fPrevState;
		ctm = null;
		return (rest);
	}

	public void setXform(AffineTransform xform)
	{
		xforms = null;
		appendXform(xform);
	}

	public void appendXform(AffineTransform xform)
	{
		if (xforms == null)
			xforms = new Vector(10);
		xforms.addElement(xform);
		// ctm caches the product of xforms, so every change to xforms must clear it.
		ctm = null;
	}

	public void prePendXform(AffineTransform xform)
	{
		if (xforms == null)
			xforms = new Vector(10);
		xforms.insertElementAt(xform, 0);
		ctm = null;
	}

	public void removeFirstTransform()
	{
		xforms.removeElementAt(0);
		ctm = null;
	}

	public AffineTransform getCurrentTransform()
	{
		if (ctm == null)
		{
			if (xforms != null)
			{
				int mi = xforms.size();
				// The last element is the starting point and earlier ones are appended to it: [A,
				// B, C] gives C.append(B).append(A).
				ctm = (AffineTransform) xforms.elementAt(mi - 1);
				mi--;
				for (mi--; mi >= 0; mi--)
					ctm = ctm.appendTransform((AffineTransform) xforms.elementAt(mi));
			}
			else ctm = AffineTransform.getIdentityMatrix();
		}
		return ctm;
	}

	public AffineTransform getInverseTransform()
	{
		AffineTransform inv = null;
		try
		{
			inv = getCurrentTransform().getInverse();
		}
		catch (AffineException xx)
		{}
		// The result is null if the matrix cannot be inverted.
		return inv;

	}

	/**
	 * xforms must be non-empty here, and so must it be in removeFirstTransform.
	 */
	public void removeLastTransform()
	{
		xforms.removeElementAt(xforms.size() - 1);
		ctm = null;
	}

}
