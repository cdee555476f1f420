/*
 * Holds a FloatPoint that a subclass must supply through computeFloatPoint; compute stores the
 * result in the field that floatPointValue returns after handleRequest has processed the
 * requester.
 */
package com.adobe.acrobat.vtypes;

import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

public abstract class VFloatPoint extends VValue
{
	private FloatPoint floatPoint;
	
	
	protected VFloatPoint ()
	{
	}


	public FloatPoint floatPointValue (Requester r) throws Exception
	{
		handleRequest(r);
		return floatPoint;
	}


	/**
	*	compute the value.
	*/
	protected final void compute (Requester r) throws Exception
	{
		floatPoint = computeFloatPoint(r);
	}


	/**
	*	Compute the point.
	*/	
	protected abstract FloatPoint computeFloatPoint (Requester r) throws Exception;

}
