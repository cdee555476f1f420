/*
 * Abstract base for PDF shadings. It records the shading subtype, which is one of the seven
 * constants, along with the color model, background, bounding box and antialias flag. Subclasses
 * render through shadingImage for a given transform and device rectangle.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.SidecarImage;

import java.awt.Rectangle;

public abstract class Shading
{
    public static final int FUNCTION = 1;
    public static final int AXIAL = 2;
    public static final int RADIAL = 3;
    public static final int FREEFORM_TRIANGLE = 4;
    public static final int LATTICE_TRIANGLE = 5;
    public static final int COONS_PATCH = 6;
    public static final int TENSOR_PATCH = 7;

    public abstract SidecarImage shadingImage(AffineTransform matrix, Rectangle rect) throws Exception;

    /**
     * Stores each argument as given; the background array is kept by reference, not copied.
     */
    public Shading(int subtype, PDFColorModel colorModel, float[] background, FloatRect bbox, boolean antialias)
    {
        this.subtype = subtype;
        this.colorModel = colorModel;
        this.background = background;
        this.bbox = bbox;
        this.antialias = antialias;
    }

    protected int subtype;
    protected PDFColorModel colorModel;
    protected float[] background;
    protected FloatRect bbox;
    protected boolean antialias;
}
