/*
 * Holds the parameters that describe how image samples map to color: a numeric color-space code,
 * bits and component count, decode ranges, calibration data, an indexed lookup table, a tint
 * function and a base model. Callers fill fields through the setters, then getColorModel runs
 * Validate, which fills defaults and fixes array lengths for the current code, and builds the
 * matching PDFColorModel subclass from this object. Validate rewrites fields in place, so the
 * getters return filled-in values only after it has run.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.pdf.Function;

public class PDFColorParams implements Cloneable {

	/**
	 * Numeric code picked by the switches below; 7, 8 and 9 are image masks, and getColorModel
	 * stores 8 and 9 as 7.
	 */
	private int colorSpace;
	private int bitsPerComponent;
	private int numComponents;
	/**
	 * Min and max pairs per component as {min0, max0, min1, max1, ...}; null means samples are not
	 * remapped.
	 */
	private float[] decode;
	private int[] alphaMask;
	private float[] whitePt;
	private float[] blackPt;
	private float[] gamma;
	private float[] rgbMatrix;
	private	byte[] indexLookup; // Indexed color space
	private int lookupHiVal;
	private Function tintTransform;
	private PDFColorModel baseModel;
	private boolean interpolate;

    /**
     * Validate assigns these shared arrays by reference, so arrays returned by the getters after
     * defaults were applied must not be written into.
     */
    private static final float defWhitePt[] = {0.9505f, 1.0f, 1.0890f};
    private static final float defBlackPt[] = {0.0f, 0.0f, 0.0f};
    private static final float defGamma[] = {1.0f, 1.0f, 1.0f, 1.0f};
	private static final float defDecode[] = {0, 1, 0, 1, 0, 1, 0, 1};
	private static final float defMaskDecode[] = {1, 0};
	private static final float defLabDecode[] = {0, 100, -100, 100, -100, 100};
	private static final float defRGBMatrix[] = {1, 0, 0, 0, 1, 0, 0, 0, 1};
	
	// Public constructor
	public PDFColorParams() {
	}

	public PDFColorParams(int colorSpace) {
		this.colorSpace = colorSpace;
	}

    /**
     * Object.clone makes a shallow copy, so the arrays and base model stay shared; since the class
     * implements Cloneable, the fallback to this is not reached.
     */
    public PDFColorParams getParams() {
		PDFColorParams params;
    	try {
			params = (PDFColorParams)clone();
		} catch(CloneNotSupportedException e) {
			params = this;
		}
    	return params;
    }
        
	public PDFColorModel getColorModel() {
		// Validate runs first so every model constructor sees a filled-in component count, bit
		// depth and defaults.
		Validate();
		
		switch (colorSpace) {
		case 5: // DeviceGray
			return new DeviceGrayColorModel(this);
		
		case 6: // CalGray
			return new CalGrayColorModel(this);
		
		case 0: // DeviceRGB
			return new DeviceRGBColorModel(this);
		
		case 1: // CalRGB
			return new CalRGBColorModel(this);
			
		case 2: // DeviceCMYK
			return new DeviceCMYKColorModel(this);
			
		case 3: // CalCMYK
			return new CalCMYKColorModel(this);
			
		case 4: // Lab
			return new LabColorModel(this);
			
		case 20: // Indexed
			return new IndexedColorModel(this);
			
		case 10: // Separation
			return new SeparationColorModel(this);
			
		case 21: // Pattern
			return new PatternColorModel(this);
			
		case 7: // image masks
		case 8:
		case 9:
			// Validate has already given 8 and 9 their mask decode default before both are stored
			// as 7.
			colorSpace = 7;
			return new ImageMaskColorModel(this);
		}
		
		return null;
	}

    /**
     * Fills defaults for the current code and returns bits per pixel, e.g. DeviceRGB with
     * bitsPerComponent unset gives 8 × 3 = 24.
     */
    public int Validate() {
    	boolean isCalibrated = false;
    	
		switch (colorSpace) {
	
		case 20: // Indexed
			numComponents = 1;
			break;
			
		case 5: // DeviceGray
		case 7: // image masks
		case 8:
		case 9:
			numComponents = 1;
			break;
		
		case 6: // CalGray
			isCalibrated = true;
			numComponents = 1;
			break;
				
		case 4: // Lab
			isCalibrated = true;
			numComponents = 3;
			break;
				
		case 0: // DeviceRGB
			numComponents = 3;
			break;
		
		case 1: // CalRGB
			isCalibrated = true;
			numComponents = 3;
			break;
		
		case 2: // DeviceCMYK
			numComponents = 4;
			break;
			
		case 3: // CalCMYK
			isCalibrated = true;
			numComponents = 4;
			break;

		case 10: // Separation
			// Keeps a component count set by the caller and falls back to 1 only when none was
			// given.
			if (numComponents <= 0)
				numComponents = 1;
			break;

		case 11:
			if (numComponents <= 0)
				numComponents = 1;
			break;
		}
		
		// Calibrated spaces get default white point, black point and gamma when theirs are missing
		// or too short; uncalibrated spaces drop both points.
		if (isCalibrated) {
	        if (whitePt == null || whitePt.length < defWhitePt.length)
	        	whitePt = defWhitePt;
	        if (blackPt == null || blackPt.length < defBlackPt.length)
	        	blackPt = defBlackPt;
	        if (gamma == null)
	        	gamma = defGamma;
	        else {
	        	// One gamma is copied to every component, e.g. {2.2} with three components becomes
	        	// {2.2, 2.2, 2.2}.
	        	if (gamma.length == 1 && numComponents > 1) {
	        		float gammaValue = gamma[0];
	        		gamma = new float[numComponents];
	        		for (int i = 0 ; i < numComponents; ++i)
		        		gamma[i] = gammaValue;
	        	} else if (gamma.length < numComponents)
		        	gamma = defGamma;
	        }
        } else {
        	whitePt = null;
        	blackPt = null;
        }

		if (colorSpace == 4) {
	        if (decode == null || decode.length < defLabDecode.length)
	        	decode = defLabDecode;
		} else {
	        if (decode != null) {
	        	// One pair is repeated per component, e.g. {1, 0} with three components becomes
	        	// {1, 0, 1, 0, 1, 0}; any other array shorter than two entries per component is
	        	// dropped.
	        	if (decode.length == 2 && numComponents > 1) {
	        		float[] newdecode = new float[numComponents*2];
	        		for (int i = 0 ; i < numComponents; ++i) {
		        		newdecode[2*i] = decode[0];
		        		newdecode[2*i+1] = decode[1];
	        		}
	        		decode = newdecode;
	        	} else if (decode.length < numComponents*2)
		        	decode = null;
	        }
		}

		if (colorSpace == 1) {
			if (rgbMatrix == null || rgbMatrix.length < defRGBMatrix.length)
				rgbMatrix = defRGBMatrix;
		}

		// Code 8 defaults to 1 bit and an inverted {1, 0} decode; code 9 only gets the decode.
		if (colorSpace == 8) {
			if (bitsPerComponent == 0)
				bitsPerComponent = 1;
			if (decode == null || decode.length < defMaskDecode.length)
				decode = defMaskDecode;
		}

		if (colorSpace == 9) {
	        if (decode == null || decode.length < defMaskDecode.length)
				decode = defMaskDecode;
		}
		
		// Pattern defaults its base to DeviceGray and takes the base model's component count.
		if (colorSpace == 21) {
			if (baseModel == null)
				baseModel = new DeviceGrayColorModel();
			numComponents = baseModel.getNumComponents();
		}
		
		// A mask needs one pair per component; getAlphaMask relies on this length.
		if (alphaMask != null && alphaMask.length < numComponents*2)
			alphaMask = null;
			
		if (bitsPerComponent == 0)
			bitsPerComponent = 8;
		
		return bitsPerComponent * numComponents;
    }

    
    // Accessors for the parameters
    
    public void setColorSpace(int colorSpaceIn) {
    	colorSpace = colorSpaceIn;
    }

    public int getPDFColorSpace() {
    	return colorSpace;
    }
    
    public void setBitsPerComponent(int bitsIn) {
    	bitsPerComponent = bitsIn;
    }

    public int getBitsPerComponent() {
    	return bitsPerComponent;
    }

    public void setNumComponents(int numComps) {
    	numComponents = numComps;
    }
    
    public int getNumComponents() {
    	return numComponents;
    }

    public void setDecode(float[] decodeIn) {
    	decode = decodeIn;
    }

    /**
     * Puts a fixed {0, 100} pair, matching the first pair of the Lab default, before the given
     * ranges, e.g. {-50, 50, -60, 60} becomes {0, 100, -50, 50, -60, 60}.
     */
    public void setRange(float[] rangeIn) { 
    	decode = new float[rangeIn.length+2];
    	decode[0] = 0f;
    	decode[1] = 100f;
    	for (int i = rangeIn.length; i-- > 0 ; )
    		decode[i+2] = rangeIn[i];
    }

    public float[] getDecode() {
    	return decode;
    }

    public void setAlphaMask(int[] alphaIn) {
		alphaMask = alphaIn;
    }

    /**
     * Returns a new array with each value cut to bitsPerComponent bits and, for 1, 2 or 4 bits,
     * widened to 8 bits by the cases falling through: 1-bit value 1 gives 3, 15, then 255; 2-bit
     * value 2 gives 10, then 170; 4-bit value 5 gives 85.
     */
    public int[] getAlphaMask() {
		if (alphaMask != null) {
			int[] lalphaMask = new int[numComponents*2];
			int nBitsComp = 1 << bitsPerComponent;
			int nBitsCompM1 = nBitsComp-1;
			for (int i= 0; i < numComponents*2; i++) {
				lalphaMask[i] = alphaMask[i] & nBitsCompM1;
				// Replicate the value up to 8 bits
				switch (bitsPerComponent) {
				case 1:
					lalphaMask[i] += lalphaMask[i] << 1;
				case 2:
					lalphaMask[i] += lalphaMask[i] << 2;
				case 4:
					lalphaMask[i] += lalphaMask[i] << 4;
				}
			}	
			return lalphaMask;
		}		     
		
		return null;
     }
         
    public void setWhitePt(float[] whitePtIn) {
    	whitePt = whitePtIn;
    }

    public float[] getWhitePt() {
    	return whitePt;
    }

    public void setBlackPt(float[] blackPtIn) {
    	blackPt = blackPtIn;
    }

    public float[] getBlackPt() {
    	return blackPt;
    }
    
    public void setGamma(float[] gammaIn) {
    	gamma = gammaIn;
    }

    public float[] getGamma() {
    	return gamma;
    }
    
    public void setMatrix(float[]matrixIn) {
		rgbMatrix = matrixIn;
    }

    public float[] getMatrix() {
    	return rgbMatrix;
    }
    
    public void setIndexed(PDFColorModel baseModelIn, int lookupHiValIn, byte[]indexLookupIn) {
		// A base model that is itself Indexed (code 20) is ignored, and all three fields stay
		// unchanged.
		if (baseModelIn.getPDFColorSpace() == 20)
			return;
		baseModel = baseModelIn;
		lookupHiVal = lookupHiValIn;
		indexLookup = indexLookupIn;
    }

    public void setBaseModel(PDFColorModel baseModelIn) {
		baseModel = baseModelIn;
    }

    public PDFColorModel getBaseModel() {
    	return baseModel;
    }

    public int getHiVal() {
    	return lookupHiVal;
    }
    
    public byte[] getLookup() {
    	return indexLookup;
    }
    
    public void setTintTransform(Function tintTransformIn) {
    	tintTransform = tintTransformIn;
    }

    public Function getTintTransform() {
	return tintTransform;
    }
}
