package com.adobe.acrobat.vtypes;

import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

/**
*	An object which has an AffineTransform value that is settable by subclass.
*/
public class VAffineTransform extends VValue implements DependencyInspectorFriend
{
	private AffineTransform transform;


	/**
	*	A protected constructor for subclasser's use only.
	*/
	protected VAffineTransform ()
	{
	}
	
	
	/**
	*	Construct from an AffineTransform value.
	*/
	public VAffineTransform (AffineTransform transform)
	{
		this.transform = transform;
		// The constructor's value is stored before initializeSettable() runs.
		initializeSettable();
	}


	/** 
	* Answer the AffineTransform.
	*/
	public AffineTransform affineTransformValue (Requester r) throws Exception
	{
		// The field is read only after handleRequest(r), so whatever that call does to the value
		// is seen by the caller.
		handleRequest(r);
		return transform;
	}


	/**
	*	Compute the value.
	*/
	protected final void compute (Requester r) throws Exception
	{
		transform = computeAffineTransform(r);
	}


	/** 
	*	Compute the affine transform.
	*/	
	protected AffineTransform computeAffineTransform (Requester r) throws Exception
	{
		// Subclasses that derive the transform must override this; the default throws
		// ComputeSettableException.
		throw new ComputeSettableException();
	}
	

	/**
	*	Level 3 reports the transform itself.
	*/
	public String getInfo (int level)
	{
		// Level 3 prints the transform, or "null" when none is held; other levels go to VValue.
		if (level == 3)
			return transform == null ? "null" : transform.toString ();
		else
			return super.getInfo (level);
	}
}
