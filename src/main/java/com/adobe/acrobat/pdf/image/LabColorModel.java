/*
 * Converts Lab samples to packed ARGB. Each component is decoded into L, a and b, run through the
 * Lab-to-XYZ curve, scaled between the black and white points and packed by the shared XYZtoRGB.
 * The constructor fixes every base and spread once, and toRGB and the getRGB overloads only read
 * them.
 */
package com.adobe.acrobat.pdf.image;

import java.awt.image.ColorModel;

public
class LabColorModel extends PDFColorModel
{
    private float aBase, aSpread;
    private float bBase, bSpread;
    private float lBase, lSpread;

    private float xBase, xSpread;
    private float yBase, ySpread;
    private float zBase, zSpread;

    public LabColorModel(PDFColorParams params)
    {
	super(params);
	// Without Decode, L spans 0 to 100 and a and b span -100 to 100; otherwise each pair of
	// entries gives a minimum and a maximum.
	float[] decode = params.getDecode();
	if (decode == null)
	{
	    lBase = 0;
	    lSpread = 100;
	    aBase = bBase = -100;
	    aSpread = bSpread = 200;
	}
	else
	{
	    lBase = decode[0];
	    lSpread = decode[1] - lBase;
	    aBase = decode[2];
	    aSpread = decode[3] - aBase;
	    bBase = decode[4];
	    bSpread = decode[5] - bBase;
	}
	// The a and b scales are folded in here for toRGB; getRGB(int) divides them back out because
	// getRGB(L,A,B) applies them again.
	aBase *= .002f;
	aSpread *= .002f;
	bBase *= .005f;
	bSpread *= .005f;

	float[] whitePt = params.getWhitePt();
	float[] blackPt = params.getBlackPt();
	xBase = blackPt[0];
	xSpread = whitePt[0] - xBase;
	yBase = blackPt[1];
	ySpread = whitePt[1] - yBase;
	zBase = blackPt[2];
	zSpread = whitePt[2] - zBase;
    }

    public LabColorModel()
    { this(new PDFColorParams(4)); }

    public ColorModel getJavaColorModel()
    { return ColorModel.getRGBdefault(); }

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
	// With default decoding a byte of 255 gives L = 100, so Y = (100+16)/116 = 1, which cubes to 1
	// and lands on whitePt[1].
	float lsc = lSpread / 255, asc = aSpread / 255, bsc = bSpread / 255;
	int[] alphamask = params.getAlphaMask();

	// Caches the last triple and its pixel; -1 never matches a byte, so the first sample is always
	// computed.
	int savea = -1, saveb = -1, savec = -1, saveo = 0;
	for (int i = 0; i < len; ++i)
	{
	    int a = (in[inOffset] & 0xff);
	    int b = (in[inOffset+1] & 0xff);
	    int c = (in[inOffset+2] & 0xff);
	    inOffset += 3;

	    if (a == savea && b == saveb && c == savec)
		out[outOffset+i] = saveo;
	    else
	    if (alphamask != null &&
		alphamask[0] <= a && a <= alphamask[1] &&
		alphamask[2] <= b && b <= alphamask[3] &&
		alphamask[4] <= c && c <= alphamask[5])
	    {
		// A triple inside every inclusive alphamask range becomes transparent 0.
		saveo = out[outOffset + i] = 0;
		savea = a;
		saveb = b;
		savec = c;
	    }
	    else
	    {
		float L = lBase + (a * lsc);
		float A = aBase + (b * asc);
		float B = bBase + (c * bsc);
		float Y = (L + 16) / 116;
		float X = A + Y;
		float Z = Y - B;

		// Linear below 0.2069, cubic above.
		X = (X < 0.2069f) ? ((X-0.13793f)*0.12842f) : (X*X*X);
		Y = (Y < 0.2069f) ? ((Y-0.13793f)*0.12842f) : (Y*Y*Y);
		Z = (Z < 0.2069f) ? ((Z-0.13793f)*0.12842f) : (Z*Z*Z);

		out[outOffset+i] = saveo =
		    XYZtoRGB(xBase+(X*xSpread), yBase+(Y*ySpread), zBase+(Z*zSpread));
		savea = a;
		saveb = b;
		savec = c;
	    }
	}
    }

    public float[] getBlack()
    { return new float[]{0f, 0f, 0f}; }

    public int getRGB(int index)
    {
	// index holds L in bits 16-23, a in bits 8-15 and b in bits 0-7.
	float L = lBase + ((lSpread*((index >> 16)&0xff))/255);
	float A = aBase + ((aSpread*((index >> 8)&0xff))/255);
	float B = bBase + ((bSpread*(index&0xff))/255);

	return getRGB(L, A/.002f, B/.005f);
    }

    public int getRGB(float[] c)
    {
	if (c.length < 3)
	    throw new RuntimeException("LabColorModel.getRGB(c[]) -- arrayToShort");

	return getRGB(c[0], c[1], c[2]);
    }

    public int getRGB(float L, float A, float B)
    {
	float Y = (L + 16) / 116;
	float X = A*0.002f + Y;
	float Z = Y - B*0.005f;

	X = (X < 0.2069f) ? ((X-0.13793f)*0.12842f) : (X*X*X);
	Y = (Y < 0.2069f) ? ((Y-0.13793f)*0.12842f) : (Y*Y*Y);
	Z = (Z < 0.2069f) ? ((Z-0.13793f)*0.12842f) : (Z*Z*Z);

	return XYZtoRGB(xBase+(X*xSpread), yBase+(Y*ySpread), zBase+(Z*zSpread));
    }

    public String toString()
    { return "Lab"; }
}
