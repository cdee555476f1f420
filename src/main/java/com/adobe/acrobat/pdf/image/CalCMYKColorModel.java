package com.adobe.acrobat.pdf.image;

import java.awt.image.ColorModel;

/** The PDFColorModel for CalCMYK color spaces. */
public class CalCMYKColorModel extends PDFColorModel 
{
	/** Calibration samples: the XYZ of each corner of the CMY cube, six floats per corner
	  * starting at index 24*c + 12*m + 6*y.  Only the first three floats of each corner are used.
	  * If all colorants are zero, the tint is white.
	*/
	private static final float CMYKCalSrc[] =
	{
		.9505f,	1.0f,	1.089f,	0, 0, 0,
		.7706f,	.9166f,	.1664f,	0, 0, 0,
		.5183f,	.2559f,	.4838f,	0, 0, 0,
		.4497f,	.2446f,	.0252f,	0, 0, 0,
		.3445f,	.4873f,	.8042f,	0, 0, 0,
		.209f,	.3756f,	.0172f,	0, 0, 0,
		.1258f,	.063f,	.4532f,	0, 0, 0,
		0,		0,		0,		0, 0, 0
	};

	public CalCMYKColorModel(PDFColorParams params) 
	{
		super(params);
	}
	public CalCMYKColorModel() { this(new PDFColorParams(3)); }
	public ColorModel getJavaColorModel() { return ColorModel.getRGBdefault(); }
	
	/** Convert a row of color values into ARGB.
	 * @param data  The byte array containing color values in this color model.
	 * @param offset The offset within data of the first value.
	 * @param out  The int array into which to place the resulting ARGB values.
	 * @param outOffset The offset within the ARGB array to place the first value.
	 * @param length The number of values to convert.
	*/
	public void toRGB(byte[] data, int offset, int[] out, int outOffset, int length) 
	{
		float[] decode = params.getDecode();
		float[] S = CMYKCalSrc;
		float[] whitePt = params.getWhitePt();
		int[] mask = params.getAlphaMask();
		
		// Record dmin and scale of each colorant.
		float cs, ms, ys, ks, cc, mc, yc, kc;
		// Without a Decode array each byte maps 0..255 straight onto 0..1, so 255 gives a colorant
		// of 1.0.
		if (decode == null)
		{
			cs = 1/255.0f;  cc = 0;
			ms = 1/255.0f;  mc = 0;
			ys = 1/255.0f;  yc = 0;
			ks = 1/255.0f;  kc = 0;
		}else{
			cc = decode[0];
			// The scale spreads the decode range over the byte range, so byte 0 gives dmin and 255
			// gives dmax. For example, decode 0.2..1.0 gives a scale of 0.8/255, and 255 gives
			// 1.0.
			cs = (decode[1]-cc)/255.0f;
			mc = decode[2];
			ms = (decode[3]-mc)/255.0f;
			yc = decode[4];
			ys = (decode[5]-yc)/255.0f;
			kc = decode[6];
			ks = (decode[7]-kc)/255.0f;
		}

		// Deltas along y at the four (c,m) corners of the CMY cube.
		float dX00 = S[6]-S[0], dX01 = S[18]-S[12], dX10 = S[30]-S[24], dX11 = S[42]-S[36];
		float dY00 = S[7]-S[1], dY01 = S[19]-S[13], dY10 = S[31]-S[25], dY11 = S[43]-S[37];
		float dZ00 = S[8]-S[2], dZ01 = S[20]-S[14], dZ10 = S[32]-S[26], dZ11 = S[44]-S[38];
		
		// Variables for caching a sequence of conversions.
		int lc = -1, lm = -1, ly = -1, lk = -1;
		// Starting at -1 means no byte value can match, so the first pixel is always converted.
		// rgb holds the last output, including 0 for a masked pixel.
		int rgb = 0;
		
		//  Scale X and Z when the white point differs from the calibration white.
		boolean tweak = whitePt[0] != S[0] || whitePt[2] != S[2];
		// Y is never adapted. When the white point equals the calibration white, both ratios are 1
		// and tweak is false.
		float xtwk = whitePt[0]/S[0], ztwk = whitePt[2]/S[2];

		// Main conversion loop.
		for (int i = 0; i < length; ++i)
		{
			// Each pixel takes four bytes, so data must hold 4*length bytes from offset. The mask
			// makes each byte unsigned 0..255.
			int tc = data[offset]&0xFF;
			int tm = data[offset + 1]&0xFF;
			int ty = data[offset + 2]&0xFF;
			int tk = data[offset + 3]&0xFF;
			offset += 4;

			// A run of identical pixels reuses the last result, whether it was masked or
			// converted.
			if (tc == lc && tm == lm && ty == ly && tk == lk)
			{
				out[outOffset + i] = rgb;
				continue;
			}
			//  If hit mask entry, it is transparent; cache it as such.
			if (mask != null && mask[0] <= tc && tc <= mask[1]
				&& mask[2] <= tm && tm <= mask[3]
				&& mask[4] <= ty && ty <= mask[5]
				&& mask[6] <= tk && tk <= mask[7])
			{
				// 0 has alpha 0, so a masked pixel is fully transparent.
				out[outOffset + i] = 0;
				lc = tc;  lm = tm;  ly = ty;  lk = tk;  rgb = 0;
				continue;
			}

			// Calculate the color fractions.
			float c = cc + cs * tc, m = mc + ms * tm; 
			float y = yc + ys * ty, k = kc + ks * tk, X, Y, Z;

			// Full black ink gives black whatever c, m and y are, so the cube is skipped.
			if (k >= 1)
				X = Y = Z = 0;
			else
			{
				// Calibrated color cube (trilinear interpolation)
				float X00, X01, X10, X11, Y00, Y01, Y10, Y11, Z00, Z01, Z10, Z11;
				//  Lerp along y at each (c,m) corner.
				if (y == 0)
				{
					// At exact faces the corner samples are taken directly instead of being
					// interpolated.
					X00 = S[0];  X01 = S[12];  X10 = S[24];  X11 = S[36];
					Y00 = S[1];  Y01 = S[13];  Y10 = S[25];  Y11 = S[37];
					Z00 = S[2];  Z01 = S[14];  Z10 = S[26];  Z11 = S[38];
				}
				else if (y == 1)
				{
					X00 = S[6];  X01 = S[18];  X10 = S[30];  X11 = S[42];
					Y00 = S[7];  Y01 = S[19];  Y10 = S[31];  Y11 = S[43];
					Z00 = S[8];  Z01 = S[20];  Z10 = S[32];  Z11 = S[44];
				}
				else
				{
					X00 = S[0] + y * dX00;  X01 = S[12] + y * dX01;  X10 = S[24] + y * dX10;  X11 = S[36] + y * dX11;
					Y00 = S[1] + y * dY00;  Y01 = S[13] + y * dY01;  Y10 = S[25] + y * dY10;  Y11 = S[37] + y * dY11;
					Z00 = S[2] + y * dZ00;  Z01 = S[14] + y * dZ01;  Z10 = S[26] + y * dZ10;  Z11 = S[38] + y * dZ11;
				}
  
				//  Lerp along m.
				if (m != 0)
				{
					// The y step left four (c,m) corners; this step folds the m=1 pair into the
					// m=0 slots, keeping the c index, and the c step then folds those two into
					// one.
					if (m == 1)
					{
						X00 = X01;  X10 = X11;  Y00 = Y01;  Y10 = Y11;  Z00 = Z01;  Z10 = Z11;
					}
					else
					{
						X00 += (X01-X00) * m;  X10 += (X11-X10) * m;
						Y00 += (Y01-Y00) * m;  Y10 += (Y11-Y10) * m;
						Z00 += (Z01-Z00) * m;  Z10 += (Z11-Z10) * m;
					}
				}
   
				//  Lerp along c.
				if (c != 0)
				{
					if (c == 1)
					{
						X00 = X10;  Y00 = Y10;  Z00 = Z10;
					}
					else
					{
						X00 += (X10-X00) * c;  Y00 += (Y10-Y00) * c;  Z00 += (Z10-Z00) * c;
					}
				}
				// Black darkens by scaling: k=0.25 keeps 0.75 of X, Y and Z. A k at or below 0
				// leaves the cube value as it is.
				if (k > 0)
				{
					k = 1 - k;  X00 *= k;  Y00 *= k;  Z00 *= k;
				}
				// Adapt so white -> white.
				if (tweak)
				{
					Z00 *= ztwk;
					X00 *= xtwk;
				}
				X = X00;
				Y = Y00;
				Z = Z00;
			}
			//  Convert from XYZ to packed ARGB.
			lc = tc; lm = tm;  ly = ty;  lk = tk;  rgb = out[outOffset + i] = XYZtoRGB(X, Y, Z);
		}
	}
	//  Return a black representation for this model.
	public float[] getBlack()
	{
		// This is a new array on every call, with c, m and y at 0 and k at 1.
		float r[] = { 0, 0, 0, 1 };
		return r;
	}
	public int getRGB(float c[])
	{
		if (c.length < 4)
			throw new RuntimeException("CalCMYKColorModel.getRGB(c[]) -- arrayToShort");
		return getRGB(c[0], c[1], c[2], c[3]);
	}
	public int getRGB(int v) 
	{
		// The four components are packed most significant byte first and each is scaled to 0..1,
		// so 0x000000FF has k=1 and gives black.
		int red = (v >>> 24) & 0xFF;
		int green = (v >>> 16) & 0xFF;
		int blue = (v >>> 8) & 0xFF;
		int gray = v & 0xFF;
		return getRGB(red / 255f, green / 255f, blue / 255f, gray / 255f);
	}
	/**
	 * Each channel runs the full conversion and then extracts one byte.
	 */
	public int getRed(int v) { return (getRGB(v) >>> 16) & 0xFF; }
	public int getGreen(int v) { return (getRGB(v) >>> 8) & 0xFF; }
	public int getBlue(int v) { return getRGB(v) & 0xFF; }

	//  Convert calibrated CMYK components to a packed ARGB value, interpolating in the calibration cube.
	public int getRGB(float _c, float _m, float _y, float k) 
	{
		float X, Y, Z;
		float[] S = CMYKCalSrc;
		float[] whitePt = params.getWhitePt();
		if (k >= 1)
			X = Y = Z = 0;
		else
		{
			float X00, X01, X10, X11, Y00, Y01, Y10, Y11, Z00, Z01, Z10, Z11;
			//  Lerp along y at each (c,m) corner.
			if (_y == 0)
			{
				X00 = S[0];  X01 = S[12];  X10 = S[24];  X11 = S[36];
				Y00 = S[1];  Y01 = S[13];  Y10 = S[25];  Y11 = S[37];
				Z00 = S[2];  Z01 = S[14];  Z10 = S[26];  Z11 = S[38];
			}
			else if (_y == 1)
			{
				X00 = S[6];  X01 = S[18];  X10 = S[30];  X11 = S[42];
				Y00 = S[7];  Y01 = S[19];  Y10 = S[31];  Y11 = S[43];
				Z00 = S[8];  Z01 = S[20];  Z10 = S[32];  Z11 = S[44];
			}
			else
			{
				X00 = S[0] + _y * (S[6]-S[0]);  X01 = S[12] + _y * (S[18]-S[12]);  X10 = S[24] + _y * (S[30]-S[24]);  X11 = S[36] + _y * (S[42]-S[36]);
				Y00 = S[1] + _y * (S[7]-S[1]);  Y01 = S[13] + _y * (S[19]-S[13]);  Y10 = S[25] + _y * (S[31]-S[25]);  Y11 = S[37] + _y * (S[43]-S[37]);
				Z00 = S[2] + _y * (S[8]-S[2]);  Z01 = S[14] + _y * (S[20]-S[14]);  Z10 = S[26] + _y * (S[32]-S[26]);  Z11 = S[38] + _y * (S[44]-S[38]);
			}
			//  Lerp along m.
			if (_m != 0)
			{
				if (_m == 1)
				{
					X00 = X01;  X10 = X11;  Y00 = Y01;  Y10 = Y11;  Z00 = Z01;  Z10 = Z11;
				}
				else
				{
					X00 += (X01-X00) * _m;  X10 += (X11-X10) * _m;
					Y00 += (Y01-Y00) * _m;  Y10 += (Y11-Y10) * _m;
					Z00 += (Z01-Z00) * _m;  Z10 += (Z11-Z10) * _m;
				}
			}
			//  Lerp along c.
			if (_c != 0)
			{
				if (_c == 1)
				{
					X00 = X10;  Y00 = Y10;  Z00 = Z10;
				}
				else
				{
					X00 += (X10-X00) * _c;  Y00 += (Y10-Y00) * _c;  Z00 += (Z10-Z00) * _c;
				}
			}
			if (k > 0)
			{
				k = 1 - k;  X00 *= k;  Y00 *= k;  Z00 *= k;
			}
			//  Adapt so white -> white
			X = whitePt[0] / S[0] * X00;
			Y = Y00;
			Z = Z00 * (whitePt[2] / S[2]);
		}
		//  Convert from XYZ to packed ARGB.
		return XYZtoRGB(X, Y, Z);
	}

	//  Return the alpha component of the pixel (fixed).
	public int getAlpha(int pixel) { return 0xFF; }

	/** Return a string describing the color model, for informational purposes only. */
	public String toString() { return "CalCMYK"; }
}
