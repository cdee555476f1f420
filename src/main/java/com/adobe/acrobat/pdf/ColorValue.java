/*
 * Holds one paint color as float channel values read through a PDFColorModel, plus an opacity from
 * 0 to 1 and an optional Pattern. Every packed-RGB accessor asks the color model to turn the
 * channels into RGB, and getRGB puts the alpha byte on top of that. patternImage builds the bitmap
 * used to paint a clip area. With no pattern it makes a uniform image-mask image in this color;
 * otherwise the pattern renders the image and this color's opacity is applied afterwards. The
 * named constants are shared instances, so code that changes a color should work on a copy made by
 * clone or the copy constructor.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdf.image.DeviceGrayColorModel;
import com.adobe.acrobat.pdf.image.DeviceRGBColorModel;
import com.adobe.acrobat.pdf.image.ImageMaskColorModel;
import com.adobe.acrobat.pdf.image.PDFColorModel;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.SidecarColor;
import com.adobe.acrobat.sidecar.SidecarImage;
import com.adobe.util.MemUtil;

import java.awt.Color;
import java.awt.Rectangle;

public class ColorValue implements Cloneable
{
/**
 * Shared predefined colors; their public channels arrays are the same arrays every user sees, so
 * they must not be modified in place.
 */
static public ColorValue black = new ColorValue(DeviceGrayColorModel.DefaultColorModel,
						new float[] {0.0f});
static public ColorValue darkGray = new ColorValue(DeviceGrayColorModel.DefaultColorModel,
						   new float[] {0.251f});
static public ColorValue gray = new ColorValue(DeviceGrayColorModel.DefaultColorModel,
					       new float[] {0.5f});
static public ColorValue lightGray = new ColorValue(DeviceGrayColorModel.DefaultColorModel,
						    new float[] {0.75f});
static public ColorValue white = new ColorValue(DeviceGrayColorModel.DefaultColorModel,
						new float[] {1.0f});
static public ColorValue red = new ColorValue(DeviceRGBColorModel.DefaultColorModel,
					      new float[] {1.0f,0.0f,0.0f});
static public ColorValue green = new ColorValue(DeviceRGBColorModel.DefaultColorModel,
						new float[] {0.0f,1.0f,0.0f});
static public ColorValue blue = new ColorValue(DeviceRGBColorModel.DefaultColorModel,
					       new float[] {0.0f,0.0f,1.0f});
static public ColorValue cyan = new ColorValue(DeviceRGBColorModel.DefaultColorModel,
					       new float[] {0.0f,1.0f,1.0f});
static public ColorValue magenta = new ColorValue(DeviceRGBColorModel.DefaultColorModel,
						  new float[] {1.0f,0.0f,1.0f});
static public ColorValue yellow = new ColorValue(DeviceRGBColorModel.DefaultColorModel,
						 new float[] {1.0f,1.0f,0.0f});

/**
 * Component values in the order the color model expects; accessColor hands out this array itself,
 * while getColor returns a copy.
 */
public float[] channels;
/**
 * Kept between 0 and 1 when set through setOpacity; the constructors start it at fully opaque.
 */
public float alpha;
/**
 * When non-null, paintIsComplex returns true and patternImage delegates rendering to it.
 */
Pattern pattern = null;
PDFColorModel colormodel = null;

// ---------------------------------------------------------------------------
public ColorValue(ColorValue other)
{
    // The channel array is cloned so edits to the copy cannot reach the source, while pattern and
    // color model are shared by reference.
    channels = other.channels.clone();
    alpha = other.alpha;
    pattern = other.pattern;
    colormodel = other.colormodel;
}

// ---------------------------------------------------------------------------

public ColorValue()
{
    // Copies black instead of aliasing it, so the new object owns its array and cannot alter the
    // shared constant.
    this(black);
}

// ---------------------------------------------------------------------------
public ColorValue(Pattern pat,PDFColorModel cm,float[] colors)
{
    // The caller's array is stored without copying, so later changes to it show through in this
    // color.
    channels = colors;
    alpha = 1.0f;
    pattern = pat;
    colormodel = cm;
}

// ---------------------------------------------------------------------------
public ColorValue(PDFColorModel cm,float[] colors)
{
    this(null,cm,colors);
}

// ---------------------------------------------------------------------------

@Override
public Object clone()
{
    return new ColorValue(this);
}

// ---------------------------------------------------------------------------

public float[] accessColor()
{
    return channels;
}

// ---------------------------------------------------------------------------

public float[] getColor()
{
    return channels != null ? channels.clone() : null;
}

// ---------------------------------------------------------------------------

public PDFColorModel getColorModel()
{
    return colormodel;
}

// ---------------------------------------------------------------------------

public void setColor(float [] color)
{
    channels = color;
}

// ---------------------------------------------------------------------------

public void setOpacity(float a)
{
    // Clamps into 0..1, for example 1.5 becomes 1.0 and -0.2 becomes 0.0.
    if (a <= 0.0f)
	alpha = 0.0f;
    else if (a >= 1.0f)
	alpha = 1.0f;
    else
	alpha = a;
}


// ---------------------------------------------------------------------------
public Color getRGBColor()
{
    // Without a color model the result falls back to plain black, ignoring alpha.
    if (colormodel != null) {
	return new SidecarColor(getRGB());
    }
    else
	return Color.black;
}

// ---------------------------------------------------------------------------

public int getRGB()
{
    // Masks off whatever top byte the model returns and substitutes this color's alpha; for model
    // RGB 0x123456 and alpha 0.5 this gives 0x80123456. The bit fields do not overlap, so the
    // addition acts like a bitwise OR.
    return (getAlpha() << 24) +
	   (colormodel.getRGB(channels) & 0x00FFFFFF);
}

// ---------------------------------------------------------------------------

public int getRed()
{
    // Red is bits 16 to 23 of the model's packed value; green and blue below follow the same
    // pattern at shifts 8 and 0.
    return (colormodel.getRGB(channels) >>> 16) & 0xFF;
}

// ---------------------------------------------------------------------------

public int getGreen()
{
    return (colormodel.getRGB(channels) >>> 8) & 0xFF;
}

// ---------------------------------------------------------------------------

public int getBlue()
{
    return colormodel.getRGB(channels) & 0xFF;
}

// ---------------------------------------------------------------------------
public int getAlpha()
{
    // Scales to 0..255 with rounding, so alpha 0.5 gives Math.round(127.5) = 128.
    return Math.round(alpha * 255.0f);
}

// ---------------------------------------------------------------------------
public boolean paintIsComplex()
{
    return (pattern != null);
}

// ---------------------------------------------------------------------------
public SidecarImage patternImage(AffineTransform m,Rectangle clip)
    throws Exception
{
    if (pattern == null)
    {
	// Solid-paint case: an image-mask model painted with this color, with every sample set to the
	// same opacity byte, yields a uniform rectangle the size of the clip.
	PDFColorModel im = new ImageMaskColorModel();
	im.setPaintColor(this);
	// Values above 127 wrap to negative bytes (255 becomes -1), but the 8-bit pattern is
	// unchanged.
	byte opac = (byte) getAlpha();
	
	// One byte per pixel, so width times height bytes; the image below reads them from offset 0
	// with a row stride of clip.width.
	byte[] data = MemUtil.allocByte(clip.width * clip.height);
	for (int x = clip.width * clip.height ; x-- > 0; )
	    data[x] = opac;
	
	SidecarImage img = new SidecarImage(
	    clip.width,
	    clip.height,
	    im,
	    data,
	    0,
	    clip.width);
	// Places the image at the clip's corner instead of at 0,0.
	img.setOrigin(clip.x, clip.y);
	
	return img;
    }
    else 
    {
	// The pattern produces the pixels, and this color's alpha is then applied to the returned
	// image.
	SidecarImage img = pattern.patternImage(this,m,clip);
	
	img.applyOpacity(alpha);
	return img;
    }
}

}
