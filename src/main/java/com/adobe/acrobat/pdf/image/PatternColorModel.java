/*
 * Color model for the Pattern code that hands color conversion, the black value and the Java color
 * model to the base model in its parameters, which Validate defaults to DeviceGray.
 */
package com.adobe.acrobat.pdf.image;

import java.awt.image.ColorModel;

public class PatternColorModel extends PDFColorModel {

	private ColorModel javaColorModel;
	
	public PatternColorModel(PDFColorParams params) {
		super(params);
	}

	public PatternColorModel() {
		this(new PDFColorParams(21));
	}

	public ColorModel getJavaColorModel() {
		 // The base model's Java model is fetched once and cached.
		 if (javaColorModel == null)
		 	javaColorModel = params.getBaseModel().getJavaColorModel();
		 return javaColorModel;
	}

	public int getRGB(float comp) {
		return params.getBaseModel().getRGB(comp);
	}

	public int getRGB(float comp1, float comp2) {
		return params.getBaseModel().getRGB(comp1,comp2);
	}
	
	public int getRGB(float comp1, float comp2, float comp3) {
		return params.getBaseModel().getRGB(comp1,comp2,comp3);
	}
	
	public int getRGB(float comp1, float comp2, float comp3, float comp4) {
		return params.getBaseModel().getRGB(comp1,comp2,comp3,comp4);
	}

	public int getRGB(float comp1, float comp2, float comp3, float comp4, float comp5) {
		return params.getBaseModel().getRGB(comp1,comp2,comp3,comp4,comp5);
	}

	public int getRGB(float[] comps) {
		// A null array gives 0 without reaching the base model.
		return (comps != null ? params.getBaseModel().getRGB(comps) : 0);
	}

	public float[] getBlack() {
		return params.getBaseModel().getBlack();
	}

	public String toString() {
        return "Pattern";
    }
}
