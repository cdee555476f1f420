package com.adobe.acrobat.pdf.image;

import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/** The PDFColorModel for CalGray color spaces. */
public class CalGrayColorModel extends PDFColorModel 
{
	private int[] rgb;
	private ColorModel javaColorModel;
	private boolean isOrdered;
	private boolean isBlendable;

	public CalGrayColorModel(PDFColorParams params) 
	{
		super(params);
		params.getBitsPerComponent();
		float[] decode = params.getDecode();
		float[] dmin = params.getBlackPt();
		float[] dmax = params.getWhitePt();
		float[] gamma = params.getGamma();
		int[] mask = params.getAlphaMask();
		float cmin, dc;
		// A missing or short Decode array means the range 0..1.
		if (decode == null || decode.length < 2)
		{
			cmin = 0;
			dc = 1.0f;
		}
		else
		{
			cmin = decode[0];
			dc = decode[1] - decode[0];
		}
		// With decode 0..1, dc becomes 1/255, so i=255 gives n=1.0.
		dc /= 255.0f;  //  Account for expanded data.

		rgb = MemUtil.allocInt(256);
		float[] XYZ = new float[3];
		isOrdered = isBlendable = true;
		for (int i = 0; i < 256; ++i)
		{
			// A masked level becomes transparent 0. A gray byte cannot carry that alpha, so
			// blending as gray is ruled out.
			if (mask != null && mask[0] <= i && i <= mask[1])
			{
				rgb[i] = 0;
				isBlendable = false;
			}
			else
			{
				float n = i*dc + cmin;
				if (gamma != null)
					n = (float)Math.pow(n, gamma[0]);
				XYZ[0] = dmin[0] + (dmax[0]-dmin[0])*n;
				XYZ[1] = dmin[1] + (dmax[1]-dmin[1])*n;
				XYZ[2] = dmin[2] + (dmax[2]-dmin[2])*n;
				rgb[i] = XYZtoRGB(XYZ);
				// Blending as gray needs equal red, green and blue in every entry.
				if (((rgb[i] >>> 16) & 0xff) != ((rgb[i] >>> 8) & 0xff) || (rgb[i] & 0xff) != ((rgb[i] >>> 8) & 0xff))
					isBlendable = false;
				// Ordered means each entry's level equals its index, so toBlend can copy bytes
				// unchanged.
				if ((rgb[i] & 0xff) != i)
					isOrdered = false;
			}
		}
		// Any masked entry breaks the identity, so ordered also requires blendable.
		if (!isBlendable)
			isOrdered = false;
	}
	public CalGrayColorModel() { this(new PDFColorParams(6)); }
	public ColorModel getJavaColorModel() 
	{
		byte[] red = MemUtil.allocByte(256);
		byte[] green = MemUtil.allocByte(256);
		byte[] blue = MemUtil.allocByte(256);
		for (int i = 0; i < 256; ++i)
		{
			red[i] = (byte) (rgb[i] >> 16);
			green[i] = (byte) (rgb[i] >> 8);
			blue[i] = (byte) (rgb[i]);
		}
		// Only the first call builds the IndexColorModel; later calls return that same instance.
		if (javaColorModel == null)
			javaColorModel = new IndexColorModel(8, 256, 
			red, green, blue);
		return javaColorModel;
	}

	public boolean canBlend() { return isBlendable; }
	
	/** Copies data when the table is the identity, otherwise maps each value through the table. */
	public void toBlend(byte[] data, int dataOffset, byte[] blend, int blendOffset, int length) 
	{
		// The low byte of each entry is its blue value, which equals the gray level when the table
		// is blendable.
		if (!isOrdered)
		{
			while (length-- > 0)
				blend[blendOffset++] = (byte) rgb[data[dataOffset++]&0xFF];
		}
		else if (data != blend || dataOffset != blendOffset)
			System.arraycopy(data, dataOffset, blend, blendOffset, length);
	}

	/**
	 * Once toBlend has mapped the data, blendable values are plain device gray.
	 */
	public PDFColorModel getBlendModel() { return (isBlendable) ? DeviceGrayColorModel.DefaultColorModel : this; }
	public int getRed(int i) {
		// Masking with 0xFF lets signed byte values index the table.
		return (rgb[i&0xFF] >>> 16) & 0xFF; 
	}
	public int getGreen(int i) {
		return (rgb[i&0xFF] >>> 8) & 0xFF; 
	}
	public int getBlue(int i) {
		return rgb[i&0xFF] & 0xFF; 
	}
	public int getAlpha(int i) {
		return (rgb[i&0xFF] >>> 24) & 0xFF;
	}
	public int getRGB(int i) {
		return rgb[i&0xFF]; 
	}
	/** Convert a row of color values into ARGB.
	 * @param data  The byte array containing color values in this color model.
	 * @param offset The offset within data of the first value.
	 * @param out  The int array into which to place the resulting ARGB values.
	 * @param outOffset The offset within the ARGB array to place the first value.
	 * @param length The number of values to convert.
	*/
	public void toRGB(byte[] data, int offset, int[] out, int outOffset, int length) 
	{
		for (int i = 0; i < length; ++i)
			out[outOffset + i] = rgb[data[offset + i]&0xFF];
	}
	public int getRGB(float c[])
	{
		if (c.length < 1)
			throw new RuntimeException("CalGrayColorModel.getRGB(c[]) -- arrayToShort");
		return getRGB(c[0]);
	}
	/**
	 * v is taken as 0..1, with no decode or alpha mask.
	 */
	public int getRGB(float v) 
	{
		float[] dmin = params.getBlackPt();
		float[] dmax = params.getWhitePt();
		float[] gamma = params.getGamma();
		if (gamma != null)
			v = (float)Math.pow(v, gamma[0]);
		float X = dmin[0] + (dmax[0]-dmin[0])*v;
		float Y = dmin[1] + (dmax[1]-dmin[1])*v;
		float Z = dmin[2] + (dmax[2]-dmin[2])*v;
		return XYZtoRGB(X, Y, Z);
	}

	//  Return a black representation for this model.
	public float[] getBlack()
	{
		float r[] = { 0 };
		return r;
	}
	/** Return a string describing the color model, for informational purposes only. */
	public String toString() { return "CalGray"; }
}
