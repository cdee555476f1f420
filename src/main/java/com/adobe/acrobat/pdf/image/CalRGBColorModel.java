package com.adobe.acrobat.pdf.image;

import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;

/** The PDFColorModel for CalRGB color spaces. */
public class CalRGBColorModel extends PDFColorModel 
{
	private float[] matrix;
	private float[] gammaR;
	private float[] gammaG;
	private float[] gammaB;
	
	public CalRGBColorModel(PDFColorParams params) 
	{
		super(params);
		int i;
		// The tables are indexed by the expanded 8-bit sample.
		int length = 256;
		float[] decode = params.getDecode();
		float[] XYZa = params.getMatrix();
		float[] gamma = params.getGamma();
		matrix = new float[3 * 3];
		gammaR = MemUtil.allocFloat(length);
		gammaG = MemUtil.allocFloat(length);
		gammaB = MemUtil.allocFloat(length);
		for (i = 0; i < length; ++i)
		{
			double nr = (i/255.0);
			double ng = nr;
			double nb = nr;
			//  Incorporate decode into gammas
			if (decode != null)
			{
				// Each component has its own decode pair, and index i maps to dmin +
				// i/255*(dmax-dmin), so 255 gives decode[1].
				nr = decode[0] + nr *  (decode[1] - decode[0]);
				ng = decode[2] +  ng * (decode[3] - decode[2]);
				nb = decode[4] +  nb * (decode[5] - decode[4]);
			}
			//  Incorporate gamma correction in gammas.
			if (gamma != null)
			{
				// Gamma is applied after decode, so the tables hold linear values ready for the
				// matrix.
				nr = Math.pow(nr, gamma[0]);
				ng = Math.pow(ng, gamma[1]);
				nb = Math.pow(nb, gamma[2]);
			}
			gammaR[i] = (float)nr;
			gammaG[i] = (float)ng;
			gammaB[i] = (float)nb;
		}
		//  Precalculate combined matrices.
		for (i = 0; i < 3; ++i)
		{
			// This combines the calibration matrix with xyz2sRGB, so each pixel needs one 3x3
			// multiply. In toRGB the resulting X, Y and Z are linear sRGB red, green and blue.
			this.matrix[i] = xyz2sRGB[i] * XYZa[0] + xyz2sRGB[i+3] * XYZa[1] + xyz2sRGB[i+6] * XYZa[2];
			this.matrix[i+3] = xyz2sRGB[i] * XYZa[3] + xyz2sRGB[i+3] * XYZa[4] + xyz2sRGB[i+6] * XYZa[5];
			this.matrix[i+6] = xyz2sRGB[i] * XYZa[6] + xyz2sRGB[i+3] * XYZa[7] + xyz2sRGB[i+6] * XYZa[8];
		}
	}
	public CalRGBColorModel() { this(new PDFColorParams(1)); }

	/** Convert a row of color values into ARGB.
	 * @param data  The byte array containing color values in this color model.
	 * @param offset The offset within data of the first value.
	 * @param out  The int array into which to place the resulting ARGB values.
	 * @param outOffset The offset within the ARGB array to place the first value.
	 * @param length The number of values to convert.
	 */
	public void toRGB(byte[] data, int offset, int[] out, int outOffset, int length) 
	{
		int[] mask = params.getAlphaMask();
		// Starting at -1 means no byte value can match, so the first pixel is always converted.
		int lr = -1, lg = -1, lb = -1, lrgb = 0;
		//  Main conversion loop.
		for (int i = 0; i < length; ++i)
		{
			int r = data[offset+0]&0xFF;
			int g = data[offset+1]&0xFF;
			int b = data[offset+2]&0xFF;
			offset += 3;

			if (r == lr && g == lg && b == lb)
			{
				out[outOffset+i] = lrgb;
				continue;
			}
			if (mask != null && mask[0] <= r && r <= mask[1]
			                                              && mask[2] <= g && g <= mask[3]
			                                                                           && mask[4] <= b && b <= mask[5])
			{
				// 0 has alpha 0, so a masked pixel is transparent. It is cached so a repeat skips
				// the mask test.
				out[outOffset+i] = 0;
				lr = r;  lg = g;  lb = b;  lrgb = 0;
				continue;
			}//  End if mask.

			float R = gammaR[r];
			float G = gammaG[g];
			float B = gammaB[b];
			float X = (matrix[0] * R + matrix[3] * G + matrix[6] * B );
			float Y = (matrix[1] * R + matrix[4] * G + matrix[7] * B  );
			float Z = (matrix[2] * R + matrix[5] * G + matrix[8] * B );
			// Clamping keeps pow defined, since a negative base gives NaN. It also caps each
			// channel at 255, so rounding cannot spill into the neighbouring byte.
			if (X < 0)
				X = 0;
			else if (X > 1)
				X = 1;
			if (Y < 0)
				Y = 0;
			else if (Y > 1)
				Y = 1;
			if (Z < 0)
				Z = 0;
			else if (Z > 1)
				Z = 1;
			//  Gamma-encode linear sRGB [0..1] to [0..255] (gamma 2.2)
			R = 255 * (float)Math.pow(X, 1/2.2);
			G = 255 * (float)Math.pow(Y, 1/2.2);
			B = 255 * (float)Math.pow(Z, 1/2.2);
			int ir, ig, ib;
			ir = Math.round(R);
			ig = Math.round(G);
			ib = Math.round(B);
			lr = r;
			lg = g;
			lb = b;
			// Converted pixels are always opaque.
			lrgb = out[outOffset+i] = 0xFF << 24 | (ir << 16) | (ig << 8) | ib;
		}//  End for.
	}
	//  Return a black representation for this model.
	public float[] getBlack()
	{
		float r[] = { 0, 0, 0 };
		return r;
	}
	public int getRGB(float c[])
	{
		if (c.length < 3)
			throw new RuntimeException("CalRGBColorModel.getRGB(c[]) -- arrayToShort");
		return getRGB(c[0], c[1], c[2]);
	}
	public int getRGB(float R, float G, float B) 
	{
		// Components are taken as 0..1, with no decode or mask. Component j multiplies
		// XYZa[3j..3j+2], the same order the constructor uses, and the sum goes through XYZtoRGB
		// rather than the combined matrix.
		float[] XYZa = params.getMatrix();
		float[] gamma = params.getGamma();
		if (gamma != null)
		{
			R = (float)Math.pow(R, gamma[0]);
			G = (float)Math.pow(G, gamma[1]);
			B = (float)Math.pow(B, gamma[2]);
		}
		//----  Color matrix multiply is in calibrating spec order.
		return XYZtoRGB(
		XYZa[0] * R + XYZa[1*3] * G + XYZa[2*3] * B,
		XYZa[1] * R + XYZa[1*3+1] * G + XYZa[2*3+1] * B,
		XYZa[2] * R + XYZa[1*3+2] * G + XYZa[2*3+2] * B);
	}

	public ColorModel getJavaColorModel() 
	{
		return this;
	}
	public String toString() {
		return "CalRGB";
	}
}
