/*
 * Holds an annotation border's style code, width, dash pattern, corner radii and colour.
 * prepareGraphics applies the width, dashes and colour to an AWTGraphics, with the colour
 * optionally inverted.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.Stroke;

public class AnnotBorderProps
{
	// visible border styles
	public static final String kBorderSolid = "S";
	public static final String kBorderDashed = "D";
	public static final String kBorderBeveled = "B";
	public static final String kBorderInset = "I";
	public static final String kBorderUnderlined = "U";


	// rounded corners radii
	public double hCornerRadius = 0;
	public double vCornerRadius = 0;
	 
	public double borderWidth = 1;
	public double []dashArray;
	public ColorValue	color = ColorValue.black;
	public String borderType = kBorderSolid; 

	public void prepareGraphics(AWTGraphics g, boolean invert)
	{
		g.setStroke(new Stroke(0, 0, 10, borderWidth, dashArray, 0));

		ColorValue modif = color;

		// Inversion maps each colour component c to 1 - c; for example, components 0.2, 0.5 and 1
		// become 0.8, 0.5 and 0.
		if (invert)
		{
			modif = new ColorValue(color);
 			float arr[] = modif.getColor();
			for (int i = 0; i < arr.length; i++)
 				arr[i] = 1 - arr[i];
			modif.setColor(arr);
		}
		g.setStrokeColor( modif );
	}
}
