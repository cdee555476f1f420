/*
 * Color model for image masks: every pixel is drawn in one paint color, and the pixel byte only
 * selects an opacity from a 256-entry alpha table built from the decode array. The constructor
 * fills the table and records whether it is the identity. toBlend uses that record to either copy
 * or translate bytes. getJavaColorModel wraps the table and paint color in a cached
 * IndexColorModel, which setPaintColor invalidates.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

public class ImageMaskColorModel extends PDFColorModel
{
	private ColorModel javaColorModel;

	private byte[] alpha;

	private ColorValue paintColor;

	// decode may reverse alpha from default. When !isOrdered, don't short
	// circuit toBlend for ImageMasks
	private boolean isOrdered;

	public ImageMaskColorModel(PDFColorParams params)
	{
		super(params);
		float[] decode = params.getDecode();

		alpha = MemUtil.allocByte(256);
		float decodeScaleFactor, decodeOffset;
		if (decode == null || decode.length < 2) {
			decodeOffset = 0.0f;
			decodeScaleFactor = 1.0f;
		}
		else {
			decodeOffset = decode[0];
			decodeScaleFactor = decode[1] - decode[0];
		}
		float colorMult = 255.0f * decodeOffset;
		isOrdered = true;
		for (int i = 0; i < 256; i++) {
			// With the default decode, alpha[i] is 255 - i, so 0 is opaque paint and 255 is
			// transparent. Decode [1,0] gives offset 1 and scale -1, so alpha[i] = 255 - (255 - i)
			// = i.
			alpha[i] = (byte) (255 - Math.max(0, Math.min(255, Math.round((float) i * decodeScaleFactor + colorMult))));
			// The table counts as ordered only when it is the identity, as with decode [1,0]. With
			// the default decode, 255 - i never equals i, so isOrdered ends false.
			if ((alpha[i] & 255) != i) {
				isOrdered = false;
			}
		}
		// using default paintColor (black) instead of fill color.
		setPaintColor(ColorValue.black);
	}

	public ImageMaskColorModel()
	{
		this(new PDFColorParams(7));
	}

	public ImageMaskColorModel(int colorSpace)
	{
		this(new PDFColorParams(colorSpace));
	}

	public boolean setPaintColor(ColorValue pColor)
	{
		// Returns whether the color changed. A change clears the cached Java model so the next
		// getJavaColorModel rebuilds it with the new color.
		boolean paintColorChanged = !pColor.equals(paintColor);
		if (paintColorChanged) {
			paintColor = pColor;
			javaColorModel = null;
		}
		return paintColorChanged;
	}

	public ColorValue getPaintColor()
	{
		return paintColor;
	}

	public java.awt.image.ColorModel getJavaColorModel()
	{
		// Built on first use: all 256 palette entries share the paint color and differ only in
		// alpha.
		if (javaColorModel == null) {
			if (paintColor == null) {
				paintColor = ColorValue.black;
			}
			byte[] red = MemUtil.allocByte(256);
			byte[] green = MemUtil.allocByte(256);
			byte[] blue = MemUtil.allocByte(256);
			int rgb = paintColor.getRGB();
			byte redX = (byte) (rgb >>> 16);
			byte greenX = (byte) (rgb >>> 8);
			byte blueX = (byte) rgb;
			for (int i = 0; i < 256; i++) {
				red[i] = redX;
				green[i] = greenX;
				blue[i] = blueX;
			}
			javaColorModel = new IndexColorModel(8, 256, red, green, blue, alpha);
		}
		return javaColorModel;
	}

	public void toBlend(byte[] input, int inputOffset, byte[] output, int outputOffset, int numPixels)
	{
		// A non-identity table translates each byte through alpha. An identity table needs only a
		// copy, which is skipped when input and output are the same region, as in an in-place
		// call.
		if (!isOrdered) {
			while (numPixels-- > 0) {
				output[outputOffset++] = alpha[(input[inputOffset++] & 255)];
			}
		}
		else if (input != output || inputOffset != outputOffset) {
			System.arraycopy(input, inputOffset, output, outputOffset, numPixels);
		}
	}

	public PDFColorModel getBlendModel()
	{
		// The blend model is a new mask model for space 9 that carries the same paint color.
		PDFColorModel result = new ImageMaskColorModel(9);
		result.setPaintColor(paintColor);
		return result;
	}

	public int getRed(int pixel)
	{
		return paintColor.getRed();
	}

	public int getGreen(int pixel)
	{
		return paintColor.getGreen();
	}

	public int getBlue(int pixel)
	{
		return paintColor.getBlue();
	}

	public int getAlpha(int pixel)
	{
		return alpha[(pixel & 255)] & 255;
	}

	public int getRGB(int pixel)
	{
		// Puts the table's alpha in the top byte (multiplying by 16777216 shifts left 24) over the
		// paint color's low 24 bits.
		return (alpha[(pixel & 255)] & 255) * 16777216 + (paintColor.getRGB() & 16777215);
	}

	public int getRGB(float[] components)
	{
		if (components.length < 1) {
			throw new RuntimeException("ImageMaskColorModel.getRGB(c[]) -- arrayToShort");
		}
		// Passes the first component to the float overload.
		return getRGB(components[0]);
	}

	public int getRGB()
	{
		// Subtracting 16777216 from a 24-bit value sets the top byte to 0xFF, so the paint color
		// comes back fully opaque: 0x00FF0000 becomes 0xFFFF0000.
		return (paintColor.getRGB() & 16777215) - 16777216;
	}

	public boolean canBlend()
	{
		return true;
	}

	public String toString()
	{
		return "ImageMask";
	}

}
