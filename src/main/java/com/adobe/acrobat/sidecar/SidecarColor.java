package com.adobe.acrobat.sidecar;

import java.awt.Color;

/**
 * The colour keeps its own packed ARGB value because the RGB constructors of Color used here
 * produce an opaque colour. Every accessor below reads value instead.
 */
public class SidecarColor extends Color {

    int value;

    public SidecarColor(int red,int green,int blue) {
	super(red,green,blue);
	value = super.getRGB();
    }

    public SidecarColor(int alpha,int red,int green,int blue) {
        super(red,green,blue);
        // Alpha goes into the top byte: alpha 128 with red 255 gives 0x80FF0000. The range check
        // runs after the value is built, so bad input still throws.
        value = (alpha << 24) + (super.getRGB() & 0x00FFFFFF);
        testAlphaValueRange(alpha);
    }
    
    	/**
	 * Creates an sRGB color with the specified combined RGB value 
	 * consisting of the red component in bits 16-23,
	 * the green component in bits 8-15, and the blue component
	 * in bits 0-7.  The actual color used in rendering depends
	 * on finding the best match given the color space
	 * available for a particular output device.  Alpha is taken
	 * from bits 24-31.
	 *
	 * @param rgb the combined RGB components
	 */
	public SidecarColor( int rgb )
	{
		// Color(int) drops the top byte and is always opaque, but value keeps bits 24-31 as given.
		super(rgb);
		value = rgb;
	}
    
    public SidecarColor(float red,float green,float blue) {
        super(red,green,blue);
        value = super.getRGB();
    }

    public SidecarColor(float alpha,float red,float green,float blue) {
        super(red,green,blue);
        // The alpha value is truncated, not rounded: 0.5 gives 127 in the top byte.
        value = (((int)(alpha * 255))<<24) + (super.getRGB() & 0x00FFFFFF);
        testAlphaValueRange(alpha);
    }

    public int getRGB() {
        return value;
    }

    public int getAlpha() {
        // An unsigned shift makes alpha 0xFF read as 255 rather than -1.
        return value>>>24;
    }

    public int getRed() {
        return (value >> 16) & 0xFF;
    }

    public int getGreen() {
        return (value >> 8) & 0xFF;
    }

    public int getBlue() {
        return value & 0xFF;
    }

    /**
     * This hash matches the getRGB value that Color.equals compares.
     */
    public int hashCode() {
        return value;
    }

    private static void testAlphaValueRange(int value) {
        if (value < 0 || value > 255)
            throw new IllegalArgumentException("Color parameter outside of expected range: Alpha");
    }


    private static void testAlphaValueRange(float value) {
        if (value < 0.0 || value > 1.0)
            throw new IllegalArgumentException("Color parameter outside of expected range: Alpha");
    }

    /**
     * Creates a new <code>Color</code> that is a brighter version of this
     * <code>Color</code>.
     * <p>
     * This method applies an arbitrary scale factor to each of the three RGB
     * components of this <code>Color</code> to create a brighter version
     * of this <code>Color</code>.
     * Although <code>brighter</code> and
     * <code>darker</code> are inverse operations, the results of a
     * series of invocations of these two methods might be inconsistent
     * because of rounding errors.
     * @return     a new <code>Color</code> object that is
     *                 a brighter version of this <code>Color</code>.
     * @see        java.awt.Color#darker
     */
    public Color brighter() {
        // Only the RGB part comes from Color's version. The alpha byte of this colour is kept.
        int rgb = value & 0xFF000000;
	return new SidecarColor(rgb + (super.brighter().getRGB() & 0x00FFFFFF));
    }


    /**
     * Creates a new <code>Color</code> that is a darker version of this
     * <code>Color</code>.
     * <p>
     * This method applies an arbitrary scale factor to each of the three RGB
     * components of this <code>Color</code> to create a darker version of
     * this <code>Color</code>.
     * Although <code>brighter</code> and
     * <code>darker</code> are inverse operations, the results of a series
     * of invocations of these two methods might be inconsistent because
     * of rounding errors.
     * @return  a new <code>Color</code> object that is
     *                     a darker version of this <code>Color</code>.
     * @see        java.awt.Color#brighter
     */
     public Color darker() {
        int rgb = value & 0xFF000000;
        return new SidecarColor(rgb + (super.darker().getRGB() & 0x00FFFFFF));
    }
}
