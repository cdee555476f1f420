/*
 * Defines the base colour model that turns PDF colour-space samples into Java ARGB ints.
 * Subclasses supply getJavaColorModel and override toRGB, getRGB and getBlack for their space. The
 * defaults here handle 1-, 3- and 4-byte samples and throw for the float overloads. XYZtoRGB and
 * the xyz2sRGB matrix are the shared path from CIE XYZ to gamma-corrected sRGB used by
 * LabColorModel.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.pdf.ColorValue;

import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

public
abstract class PDFColorModel extends ColorModel
{
    protected static final float[] xyz2sRGB = {	// XYZ to sRGB matrix, stored column by column
	 3.2410f, -0.9692f,  0.0556f,
	-1.5374f,  1.8760f, -0.2040f,
	-0.4986f,  0.0416f,  1.0570f
    };

    /**
     * Output channels are raised to this power before scaling to 0..255.
     */
    protected static final double sRGBGammaInv = 1/2.2;

    /**
     * Integer codes for PDF colour spaces; each value is distinct.
     */
    public static final int DeviceGrayColorSpace = 5;
    public static final int DeviceRGBColorSpace  = 0;
    public static final int DeviceCMYKColorSpace = 2;
    public static final int CalGrayColorSpace    = 6;
    public static final int CalRGBColorSpace     = 1;
    public static final int LabColorSpace        = 4;
    public static final int CalCMYKColorSpace    = 3;
    public static final int ICCBasedColorSpace   = 11;
    public static final int ImageMaskColorSpace  = 7;
    public static final int ImageMaskClip8ColorSpace = 9;
    public static final int ImageMaskClip1ColorSpace = 8;
    public static final int SeparationColorSpace = 10;
    public static final int IndexedColorSpace    = 20;
    public static final int PatternColorSpace    = 21;

    protected PDFColorParams params;

    public PDFColorModel(PDFColorParams params)
    {
	// Validate() runs before anything else and its result is passed to the Java ColorModel
	// constructor, so params must be non-null.
	super(params.Validate());
	this.params = params;
    }

    public int getPDFColorSpace()
    { return params.getPDFColorSpace(); }

    public int getPDFColorModelComponentSize()
    { return params.getBitsPerComponent(); }

    public int getNumComponents()
    { return params.getNumComponents(); }

    public PDFColorParams getParams()
    { return params.getParams(); }

    public int[] getAlphaMask()
    { return params.getAlphaMask(); }

    public ColorValue getPaintColor()
    { return ColorValue.black; }

    /**
      * Fill an int array with a batch of RGB values corresponding to
      * a batch of PDF source data.
      * @param in Pointer to PDF source data.
      * @param inOffset Index to beginning of PDF source data.
      * @param out Pointer to RGB output data.
      * @param outOffset Index to beginning of RGB output data.
      * @param len Number of entries.
      */

    public void toRGB(
	byte[] in, int inOffset,
	int[] out, int outOffset, int len)
    {

	// Any component count other than 1, 3 or 4 leaves out untouched.
	int n = getNumComponents();
	// One component copies the byte as is into the low 8 bits, with no alpha. Three bytes are
	// packed as opaque RGB. Four bytes are packed big-endian, with the first byte landing in the
	// alpha position.
	if (n == 1)
	    for (int i = 0; i < len; ++i)
		out[outOffset+i] = (in[inOffset+i] & 0xff);
	else
	if (n == 3)
	    for (int i = 0; i < len; ++i)
	    {
		// -16777216 is 0xFF000000, the opaque alpha; bytes 0x12, 0x34, 0x56 give 0xFF123456.
		out[outOffset+i] =
		    (-16777216 + ((in[inOffset]&0xff) << 16) +
		    ((in[inOffset+1]&0xff) << 8) + (in[inOffset+2]&0xff));
		inOffset += 3;
	    }
	else
	if (n == 4)
	    for (int i = 0; i < len; ++i)
	    {
		out[outOffset + i] = (
			((in[inOffset]&0xff) << 24) +
			((in[inOffset+1]&0xff) << 16) +
			((in[inOffset+2]&0xff) << 8) +
			(in[inOffset+3]&0xff));
		inOffset += 4;
	    }

    }

    public void toBlend(
	byte[] from, int fromOffset,
	byte[] to, int toOffset, int length)
    {
	// Copying is skipped only when source and destination are the same array and offset, since the
	// data is already in place.
	if (from != to || fromOffset != toOffset)
   	    System.arraycopy(from, fromOffset, to, toOffset, length);
    }

    /**
      * Return abstract Java ColorModel for use in Java image
      * producers & consumers.
      */

    public abstract ColorModel getJavaColorModel();

    /**
      * Install the paint color for Java painting & drawing
      * functions.  Return false if it does not need
      * to be installed.
      */

    public boolean setPaintColor(ColorValue c)
    { return false; }

    /**
     * Pixels here are already packed ARGB, so getRGB returns them unchanged and each channel
     * getter extracts one 8-bit field.
     */
    public int getRGB(int pixel)
    { return pixel; }

    public int getRed(int pixel)
    { return (pixel >>> 16) & 0xff; }

    public int getGreen(int pixel)
    { return (pixel >>> 8) & 0xff; }

    public int getBlue(int pixel)
    { return pixel & 0xff; }

    public int getAlpha(int pixel)
    { return (pixel >>> 24) & 0xff; }

    public PDFColorModel getBlendModel()
    { return this; }

    public boolean canBlend()
    { return false; }

    /**
     * The float overloads throw, naming the model through toString(), unless a subclass overrides
     * the one for its component count.
     */
    public int getRGB(float a)
    {
	throw new RuntimeException("PDFColorModel.getRGB(a) -- not implemented for "
	    + toString());
    }

    public int getRGB(float a, float b)
    {
	throw new RuntimeException("PDFColorModel.getRGB(a,b) -- not implemented for "
	    + toString());
    }

    public int getRGB(float a, float b, float c)
    {
	throw new RuntimeException("PDFColorModel.getRGB(a,b,c) -- not implemented for "
	    + toString());
    }

    public int getRGB(float a, float b, float c, float d)
    {
	throw new RuntimeException("PDFColorModel.getRGB(a,b,c,d) -- not implemented for "
	    + toString());
    }

    public int getRGB(float a, float b, float c, float d, float e)
    {
	throw new RuntimeException("PDFColorModel.getRGB(a,b,c,d,e) -- not implemented for "
	    + toString());
    }

    public int getRGB(float[] c)
    {
	throw new RuntimeException("PDFColorModel.getRGB(c[]) -- not implemented for "
	    + toString());
    }

    public float[] getBlack()
    {
	throw new RuntimeException("PDFColorModel.getBlack() -- not implemented for "
	    + toString());
    }

    public boolean getAlphaPremultiplied()
    { return false; }

    /**
      * Common routine for computing RGB pixels.
      */

    static public int XYZtoRGB(float X, float Y, float Z)
    {
	// Multiplies by the column-ordered matrix, clamps each channel to [0,1], applies the 1/2.2
	// gamma and rounds to 0..255. A channel of 0.5 becomes round(0.7297*255) = 186, and the result
	// carries opaque alpha.
	float r = (xyz2sRGB[0] * X) + (xyz2sRGB[3] * Y) + (xyz2sRGB[6] * Z);
	float g = (xyz2sRGB[1] * X) + (xyz2sRGB[4] * Y) + (xyz2sRGB[7] * Z);
	float b = (xyz2sRGB[2] * X) + (xyz2sRGB[5] * Y) + (xyz2sRGB[8] * Z);

	if (r < 0) { r = 0; } else
	if (r > 1) { r = 1; }
	if (g < 0) { g = 0; } else
	if (g > 1) { g = 1; }
	if (b < 0) { b = 0; } else
	if (b > 1) { b = 1; }
	int R = Math.round((float)Math.pow(r, sRGBGammaInv) * 255);
	int G = Math.round((float)Math.pow(g, sRGBGammaInv) * 255);
	int B = Math.round((float)Math.pow(b, sRGBGammaInv) * 255);
	return (-16777216 + (R << 16) + (G << 8) + B);
    }

    static public int XYZtoRGB(float[] c)
    {
	// Only the first three entries are used; shorter arrays throw.
	if (c.length < 3)
	    throw new RuntimeException("PDFColorModel.XYZtoRGB(xyz[]) -- arrayToShort");

	return XYZtoRGB(c[0], c[1], c[2]);
    }

    public ImageProducer addExpandFilter(ImageProducer prod)
    {
	// Only single-component data under 8 bits per component is wrapped in ExpandBitsImageFilter;
	// everything else is returned as given.
	if (params.getBitsPerComponent() < 8 && params.getNumComponents() == 1)
	    prod = new FilteredImageSource(prod, ExpandBitsImageFilter.theFilter);
	return prod;
    }

}
