/*
 * Color model for indexed images. The constructor turns the params' lookup bytes into per-index
 * alpha, red, green, blue and packed ARGB tables by passing each entry through the base model. It
 * then lays them out in a power-of-two table so pixel lookups can mask the index. With the default
 * decode the entries are copied or padded; otherwise each slot is remapped to a clamped lookup
 * entry. fromJavaColorModel fills the same tables from a java.awt IndexColorModel,
 * getJavaColorModel wraps them on first use, and getBaseColor reads the raw lookup from params
 * instead.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.util.MemUtil;

import java.awt.image.IndexColorModel;

public class IndexedColorModel extends PDFColorModel
{
	private byte[] red, green, blue, alpha;

	private int[] rgb;

	private int map_size;

	private java.awt.image.ColorModel javaColorModel;

	public IndexedColorModel(PDFColorParams params)
	{
		super(params);
		int bitsPerComponent = params.getBitsPerComponent();
		float[] decode = params.getDecode();
		int hival = params.getHiVal();
		PDFColorModel baseModel = params.getBaseModel();
		byte[] colors = params.getLookup();
		int[] alphaMask = params.getAlphaMask();
		if (alphaMask != null && bitsPerComponent != 8) {
			for (int i = 0; i < 2; i++) {
				// Mask bounds are scaled to this bit depth by shifting right by 8 -
				// bitsPerComponent; at 4 bits, 37 becomes 2.
				alphaMask[i] = alphaMask[i] >>> 8 - bitsPerComponent;
			}
		}
		if (baseModel == null) {
			// Without a base model the tables are left unassigned here.
			return;
		}

		// One entry per index up to hival, capped at 256, the largest table map_size allows.
		int len = hival + 1;
		if (len > 256) {
			len = 256;
		}

		byte alpha_[] = MemUtil.allocByte(len);
		byte red_[] = MemUtil.allocByte(len);
		byte green_[] = MemUtil.allocByte(len);
		byte blue_[] = MemUtil.allocByte(len);
		int rgb_[] = MemUtil.allocInt(len);
		int bytesPerBaseColor = baseModel.getNumComponents();
		int index = 0;
		for (int i = 0; i < len; i++) {
			// packs the base color components into one int; only the
			// last four bytes are kept.
			int color = 0xff;
			for (int j = 0; j < bytesPerBaseColor; j++) {
				color <<= 8;
				if (index < colors.length) {
					color += colors[index++] & 255;
				}
			}
			// Indices inside [alphaMask[0], alphaMask[1]] become fully transparent black.
			if (alphaMask != null && i >= alphaMask[0] && i <= alphaMask[1]) {
				red_[i] = green_[i] = blue_[i] = alpha_[i] = 0;
				rgb_[i] = 0;
			}
			else {
				rgb_[i] = baseModel.getRGB(color);
				alpha_[i] = (byte) (rgb_[i] >>> 24);
				red_[i] = (byte) (rgb_[i] >>> 16);
				green_[i] = (byte) (rgb_[i] >>> 8);
				blue_[i] = (byte) rgb_[i];
			}
		}
		if (bitsPerComponent < 8) {
			map_size = 1 << bitsPerComponent;
		}
		else {
			map_size = 256;
		}
		// Direct layout, used when every entry fits and decode is absent or [0, map_size-1].
		if (map_size >= len
				&& (decode == null || decode.length < 2 || (decode[0] == 0.0 && decode[1] == (map_size - 1)))) {
			// shrink the table to the smallest power of two that holds all entries
			while (map_size >= len + len) {
				map_size = map_size >> 1;
			}
			// When len is already the chosen power of two, the built arrays are used as they are.
			if (map_size == len) {
				alpha = alpha_;
				red = red_;
				green = green_;
				blue = blue_;
				rgb = rgb_;
				return;
			}
			// For example, 8 bits with hival 4 give len 5: map_size halves from 256 down to 8 and
			// stops because 8 < 10. Five entries are copied, and slots 5 to 7 stay zero, which
			// makes them transparent.
			alpha = MemUtil.allocByte(map_size);
			red = MemUtil.allocByte(map_size);
			green = MemUtil.allocByte(map_size);
			blue = MemUtil.allocByte(map_size);
			rgb = MemUtil.allocInt(map_size);
			System.arraycopy(alpha_, 0, alpha, 0, len);
			System.arraycopy(red_, 0, red, 0, len);
			System.arraycopy(green_, 0, green, 0, len);
			System.arraycopy(blue_, 0, blue, 0, len);
			System.arraycopy(rgb_, 0, rgb, 0, len);
			return;
		}
		alpha = MemUtil.allocByte(map_size);
		red = MemUtil.allocByte(map_size);
		green = MemUtil.allocByte(map_size);
		blue = MemUtil.allocByte(map_size);
		rgb = MemUtil.allocInt(map_size);
		float decodeOffset, decodeScaleFactor;
		decodeOffset = 0.0f;
		// With no decode, the scale map_size - 1 makes slot i read entry i.
		decodeScaleFactor = map_size - 1;
		if (decode != null) {
			decodeOffset = decode[0];
			decodeScaleFactor = decode[1] - decode[0];
		}
		for (int i = 0; i < map_size; i++) {
			// Slot i reads entry round(offset + i*scale/(map_size-1)), clamped to 0..len-1. With 2
			// bits and decode [3,0] this gives 3 - i, reversing the four entries.
			int j = Math.max(0, Math.min(len - 1, Math.round(decodeOffset + i * decodeScaleFactor / (map_size - 1))));
			alpha[i] = alpha_[j];
			red[i] = red_[j];
			green[i] = green_[j];
			blue[i] = blue_[j];
			rgb[i] = rgb_[j];
		}
	}

	public IndexedColorModel()
	{
		this(new PDFColorParams(20));
	}

	public static IndexedColorModel fromJavaColorModel(java.awt.image.ColorModel color)
	{
		IndexedColorModel result = new IndexedColorModel();
		if (color instanceof IndexColorModel) {
			IndexColorModel icm = (IndexColorModel) color;
			// The tables take the Java model's size and values, and rgb repacks each entry as
			// ARGB. For any other model, the result keeps whatever the no-argument constructor set
			// up.
			result.alpha = MemUtil.allocByte(result.map_size = icm.getMapSize());
			result.red = MemUtil.allocByte(result.map_size);
			result.green = MemUtil.allocByte(result.map_size);
			result.blue = MemUtil.allocByte(result.map_size);
			icm.getAlphas(result.alpha);
			icm.getReds(result.red);
			icm.getGreens(result.green);
			icm.getBlues(result.blue);
			result.rgb = MemUtil.allocInt(result.map_size);
			for (int i = 0; i < result.map_size; i++) {
				result.rgb[i] = ((result.alpha[i] & 255) << 24) + ((result.red[i] & 255) << 16)
						+ ((result.green[i] & 255) << 8) + (result.blue[i] & 255);
			}
		}
		return result;
	}

	public java.awt.image.ColorModel getJavaColorModel()
	{
		if (javaColorModel == null) {
			// Created on first call, using the params' bit depth, then cached.
			javaColorModel = new IndexColorModel(params.getBitsPerComponent(), map_size, red, green, blue, alpha);
		}
		return javaColorModel;
	}

	public int getRed(int pixel)
	{
		// Masking with map_size - 1 wraps the pixel into the power-of-two table; with map_size 8,
		// pixel 13 reads slot 5.
		return red[pixel & (map_size - 1)] & 255;
	}

	public int getGreen(int pixel)
	{
		return green[pixel & (map_size - 1)] & 255;
	}

	public int getBlue(int pixel)
	{
		return blue[pixel & (map_size - 1)] & 255;
	}

	public int getAlpha(int pixel)
	{
		return alpha[pixel & (map_size - 1)] & 255;
	}

	public int getRGB(int pixel)
	{
		return rgb[pixel & (map_size - 1)];
	}

	public float[] getBaseColor(float pixel)
	{
		PDFColorModel baseModel = params.getBaseModel();
		byte[] colors = params.getLookup();
		int numComponents = baseModel.getNumComponents();
		int index = (int) pixel;
		// The index is truncated and clamped to the entries in the raw lookup. With 3 components
		// and 12 bytes there are 4 entries, so 9.7 becomes 3 and reads bytes 9 to 11, each divided
		// by 255.
		if (index >= (colors.length / numComponents)) {
			index = (colors.length / numComponents) - 1;
		}
		if (index < 0) {
			index = 0;
		}
		float[] result = new float[numComponents];
		index *= numComponents;
		for (int i = 0; i < numComponents; i++) {
			result[i] = (float) ((colors[index++] & 255) / 255.0);
		}
		return result;
	}

	public PDFColorModel getBaseColorModel()
	{
		return params.getBaseModel();
	}

	public int getRGB(float[] components)
	{
		if (components.length < 1) {
			throw new RuntimeException("IndexedColorModel.getRGB(c[]) -- arrayToShort");
		}
		return getRGB(components[0]);
	}

	public int getRGB(float pixel)
	{
		// Truncates, then clamps to the table, so -2 reads slot 0; the ARGB value is rebuilt from
		// the byte tables.
		int i = Math.max(0, Math.min(map_size - 1, (int) pixel));
		return ((alpha[i] & 255) << 24) + ((red[i] & 255) << 16) + ((green[i] & 255) << 8) + (blue[i] & 255);
	}

	public float[] getBlack()
	{
		// Reports index 0 as black.
		return new float[] { 0f };
	}

	public String toString()
	{
		return "Indexed";
	}

}
