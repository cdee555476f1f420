/*
 * Holds a ColorValue that a subclass must supply through computeColorValue; compute stores that
 * result in the field which colorValue returns once handleRequest has processed the requester.
 */
package com.adobe.acrobat.vtypes;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

public abstract class VColorValue extends VValue
{
	private ColorValue color;

	
	protected VColorValue ()
	{
	}


	public ColorValue colorValue (Requester r) throws Exception
	{
		handleRequest(r);
		return color;
	}


	/**
	*	compute the value.
	*/
	protected final void compute (Requester r) throws Exception
	{
		color = computeColorValue(r);
	}


	/**
	*	Compute the color value.
	*/	
	protected abstract ColorValue computeColorValue (Requester r) throws Exception;

}
