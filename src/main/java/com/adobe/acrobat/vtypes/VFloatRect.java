package com.adobe.acrobat.vtypes;

import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

/**
*	An object which has a rectangle value that is settable by subclass.
*/
public class VFloatRect extends VValue
{
	private FloatRect floatRect;


	/**
	*	A protected constructor for subclasser's use only.
	*/
	protected VFloatRect ()
	{
	}
	
	
	/**
	*	Construct from rectangle value.
	*/
	public VFloatRect (FloatRect rect)
	{
		// A value passed in here is stored as given, without upright().
		floatRect = rect;
		initializeSettable();
	}


	/** 
	* Answer the rectangle.
	*/
	public FloatRect floatRectValue (Requester r) throws Exception
	{
		handleRequest(r);
		return floatRect;
	}


	/**
	*	Compute the rectangle.
	*/
	protected final void compute (Requester r) throws Exception
	{
		// Computed rectangles are normalized with upright(), so computeFloatRect must not return
		// null.
		floatRect = computeFloatRect(r).upright();
	}


	/** 
	*	Compute the rect.
	*/	
	protected FloatRect computeFloatRect (Requester r) throws Exception
	{
		// Subclasses that derive the rectangle must override this.
		throw new ComputeSettableException();
	}

}
