package com.adobe.acrobat.sidecar;

/** This class describes a polygon through it respective curve segments.
 *
 */
public class StrokedPolygon 
{
	/** Fill the interior of the stroke */
	public boolean			fFill;
	/** A polygon through its segments */
	public ComplexPolygon	fPolygons;
	
	/**
	 * The polygon is kept by reference, not copied.
	 */
	public StrokedPolygon( ComplexPolygon poly, boolean fill )
	{
		fPolygons = poly;
		fFill = fill;
	}
}
