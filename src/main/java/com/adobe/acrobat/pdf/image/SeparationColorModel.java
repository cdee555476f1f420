/*
 * Converts separation samples to packed ARGB through a tint function and a base color model. With
 * one component the constructor works out an ARGB entry for every possible sample value, and the
 * pixel getters, toRGB and an IndexColorModel read those tables. With more components toRGB
 * decodes and converts each pixel as it goes, and the Java model is the default RGB model. Samples
 * inside the alpha-mask range become zero, fully transparent.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.pdf.Function;
import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

public class SeparationColorModel extends PDFColorModel {
	
	private ColorModel javaColorModel;
	private byte[] red;
	private byte[] green;
	private byte[] blue;
	private byte[] alpha;
	private int map_size;

	public SeparationColorModel(PDFColorParams params) {
		super(params);
		
		// Tables are built only for one component; otherwise they stay null and toRGB takes its
		// per-pixel path.
		if (params.getNumComponents() != 1)
			return;
		
		int bpc = params.getBitsPerComponent();
		int mapMax;
		float[] decode = params.getDecode();
		int[] alphaMask = params.getAlphaMask();
		
		// getAlphaMask returns a fresh array widened to 8 bits, so shifting right by 8 − bpc gets
		// back the raw sample, e.g. 2-bit value 2 → 170 → 170 >>> 6 = 2.
		if (alphaMask != null && bpc != 8) {
			int rightShift = 8 - bpc;
			for (int i = 0; i < 2; i++)
				alphaMask[i] >>>= rightShift;
		}

		// One entry per possible sample, at most 256: 1 bit gives 2 entries, 4 bits give 16.
		if (bpc < 8)
			map_size = 1 << bpc;
		else
			map_size = 256;
		mapMax = map_size-1;

		red = MemUtil.allocByte(map_size);
		green = MemUtil.allocByte(map_size);
		blue = MemUtil.allocByte(map_size);
		alpha = MemUtil.allocByte(map_size);
		
		float decodeOffset = 0;
		float decodeRange = 1;
		if (decode != null) {
			decodeOffset = decode[0];
			decodeRange = decode[1] - decode[0];
		}

		Function funcT = params.getTintTransform();
		float ainParam;
		PDFColorModel baseModel = params.getBaseModel();
		baseModel.getParams().getDecode();
		
		int newColor;
		for(int i = 0; i < map_size; i++) {
			if (alphaMask != null && alphaMask[0] <= i && i <= alphaMask[1]) {
				alpha[i] = red[i] = green[i] = blue[i] = 0;
			} else if (funcT != null) {
				// Spreads indexes 0..mapMax evenly over the decode range, e.g. 8 bits with decode
				// {0, 1}: i = 128 gives about 0.502 and i = 255 gives 1.0.
				ainParam = (i*decodeRange/mapMax)+decodeOffset;
				newColor = baseModel.getRGB(funcT.value(ainParam));
				// Splits the packed ARGB from the base model into the four tables.
				alpha[i] = (byte)(newColor >>> 24);
				red[i] = (byte)(newColor >>> 16);
				green[i] = (byte)(newColor >>> 8);
				blue[i] = (byte)(newColor);
			} else {
				ainParam = (i*decodeRange/mapMax)+decodeOffset;
				newColor = baseModel.getRGB(ainParam);
				alpha[i] = (byte)(newColor >>> 24);
				red[i] = (byte)(newColor >>> 16);
				green[i] = (byte)(newColor >>> 8);
				blue[i] = (byte)(newColor);
			}
		}
		
		if (funcT != null)
			funcT.flush();
	}

	public SeparationColorModel() {
		this(new PDFColorParams(10));
	}

	public ColorModel getJavaColorModel() {
		 if (javaColorModel == null) {
			if (params.getNumComponents() == 1)
				javaColorModel = new IndexColorModel(params.getBitsPerComponent(), map_size, red, green, blue, alpha);
			else
				javaColorModel = ColorModel.getRGBdefault();
		}				
		 return javaColorModel;
	}
	
	public int getRed(int pixel) {
		// map_size is a power of two, so the mask wraps any pixel into the table, e.g. 300 with
		// 256 entries reads index 44.
		return red[pixel&(map_size-1)]&0xff;
	}

	public int getGreen(int pixel) {
		return green[pixel&(map_size-1)]&0xff;
	}

	public int getBlue(int pixel) {
		return blue[pixel&(map_size-1)]&0xff;
	}

	public int getAlpha(int pixel) {
		return alpha[pixel&(map_size-1)]&0xff;
	}

	public int getRGB(int pixel) {
		pixel &= (map_size-1);
		return ((alpha[pixel]&0xff) << 24) + ((red[pixel]&0xff) << 16) + ((green[pixel]&0xff) << 8) + (blue[pixel]&0xff);
	}

	public void toRGB(byte[] in, int inp, int[] out, int outp, int pixels) {
	    float[] comps;
	    Function funcT;
	    PDFColorModel baseModel;
		int[] alphaMask;
		
		int numComps = getNumComponents();

		if (numComps == 1) {
			int pixelPos, pixelVal;

			for (pixelPos = 0; pixelPos < pixels; pixelPos++) {
				// Each input byte is one sample, used directly as a table index.
				pixelVal = ((int) in[inp++])&0xff;
				out[outp++] = ((alpha[pixelVal]&0xff) << 24) + ((red[pixelVal]&0xff) << 16) + ((green[pixelVal]&0xff) << 8)
				                     + (blue[pixelVal]&0xff);
			}
			return;
		} 
		
		comps = new float[numComps];
		alphaMask = params.getAlphaMask();
		float[] decode = params.getDecode();
		
		byte[] cinp = in;
		funcT = params.getTintTransform();
		baseModel = params.getBaseModel();

		if (alphaMask != null) {
			int[] pixelValues = new int[numComps];
			
			// A pixel with every component inside its mask range becomes transparent
			for (int pixelPos = 0; pixelPos < pixels; pixelPos++) {
				for (int comp = 0; comp < numComps; comp++) {
					pixelValues[comp] = ((int) cinp[inp++])&0xff;
				}
				
				// eval becomes 1 once any component lies outside its mask range; only then is the
				// pixel colored, otherwise 0 is written.
				int eval = 0;
				
				for (int comp = 0; comp < numComps; comp++) {
					if (eval == 0) {
						if (pixelValues[comp] < alphaMask[2*comp] || alphaMask[2*comp+1] < pixelValues[comp])
							eval = 1;
					}
				}
				
				if (eval != 0) {
					for (int comp = 0; comp < numComps; comp++) {
						// Scales the byte to 0..1, then maps it onto the component's decode pair,
						// e.g. byte 255 with decode {0, 0.5} gives 0.5.
						comps[comp] = (float) (pixelValues[comp] / 255.0);

						if (decode != null)
							comps[comp] = decode[2*comp] + comps[comp] * (decode[2*comp+1] - decode[2*comp]);
					}
					if (funcT != null)
						out[outp++] = baseModel.getRGB(funcT.value(comps));
					else
						out[outp++] = baseModel.getRGB(comps);
				} else {
					out[outp++] = 0;
				}
			}
		} else {
			for (int pixelPos = 0; pixelPos < pixels; pixelPos++) {
				for (int comp = 0; comp < numComps; comp++) {
					comps[comp] = (float) ((cinp[inp++]&0xff) / 255.0);

					if (decode != null)
						comps[comp] = decode[2*comp] + comps[comp] * (decode[2*comp+1] - decode[2*comp]);
				}
				if (funcT != null)
					out[outp++] = baseModel.getRGB(funcT.value(comps));
				else
					out[outp++] = baseModel.getRGB(comps);
			}
		}

		if (funcT != null)
			funcT.flush();
	}

	/**
	 * Returns 1.0 for each component.
	 */
	public float[] getBlack() {
		int nc = params.getNumComponents();
		float[] comps = new float[nc];
		for (int i = 0; i < nc; i++)
			comps[i] = 1.0f;
		return comps;
	}

	/**
	 * Converts through the tint transform and then the base model, so a tint transform must be
	 * set.
	 */
	public int getRGB(float x) {
		return params.getBaseModel().getRGB(params.getTintTransform().value(x));
	}

	public int getRGB(float[] comps) {
		return params.getBaseModel().getRGB(params.getTintTransform().value(comps));
	}

	public String toString() {
        return "Separation";
    }
}
