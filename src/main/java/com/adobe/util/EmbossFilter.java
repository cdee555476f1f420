package com.adobe.util;

import java.awt.SystemColor;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

/* Emboss Filter */
/* - creates a pressed or debossed effect.
/*  jump to the "performEffect" function to see exactly how it works */
public class EmbossFilter extends ImageFilter
{
    public static final EmbossFilter theFilter = new EmbossFilter();

    /**
     * Both colours are taken once, when the class loads. Later, pixels are compared against DARK
     * by exact ARGB value.
     */
    private static final int DARK     = SystemColor.menu.darker().getRGB();
    private static final int LIGHT    = SystemColor.menu.brighter().getRGB();

    // variables used for off screen pixel buffer
    private int     height;
    private int[]   pixels;
    private int     width;

    /* Performs the effect by going through all pixels and simulating the
    /* emboss effect */
    public void performEffect()
    {
        int totalPixels             = width * height;
        int[] newPixels             = MemUtil.allocInt( totalPixels );
        // The mode depends only on the first and last pixel: alpha 255 in either one selects the
        // first branch. The image must have at least one pixel, or the pixels[0] read fails.
        boolean isTransparentImage  = (((pixels[0] >>> 24) & 0xff) == 255) || (((pixels[totalPixels-1] >>> 24) & 0xff) == 255);

        /*
         * Algorithm determines whether to perform the emboss or deboss
         * effect based on the alpha of the first and last pixel.
         */
        for ( int row = 0; row < height; row++ )
        {
            int startRow = width * row;

            for ( int column = 0; column < width; column++ )
            {
                int index       = startRow + column;
                // Only the green channel is tested, and values below 150 count as dark. For
                // example, 0xFF804020 has green 0x40 = 64, so it is dark.
                int currGreen   = (pixels[index] >>> 8) & 0xff;

                if ( isTransparentImage )
                {
                    // Dark pixels are filled in with the color DARK,
                    // the rest becomes transparent
                    if ( currGreen < 150 )
                        newPixels[index] = DARK;
                    else
                        newPixels[index] = 0x00000000;
                }
                else if ( pixels[index] != DARK )
                {
                    /* dark pixels become LIGHT and their upper-left
                    /* neighbour becomes DARK, producing the debossed effect;
                    /* the rest becomes transparent */
                    if ( currGreen < 150 )
                    {
                        newPixels[index] = LIGHT;

                        // The index is one row up and one column left. In row 0 it is negative, so
                        // the range check skips it. It always comes before index in scan order, so
                        // that cell has already been written and the DARK set here stays.
                        int neighborIndex = (row-1) * width + (column-1);
                        if ( column > 0 && neighborIndex >= 0 && neighborIndex < totalPixels )
                            newPixels[neighborIndex] = DARK;
                    }
                    else
                        newPixels[index] = 0x00000000;
                }
                else
                    newPixels[index] = pixels[index];
            }
        }

        // The new buffer replaces the old one, and deliverPixels sends this result.
        pixels = newPixels;
    }


    public void setHints( int hintFlags )
    {
        consumer.setHints( hintFlags & ~ImageConsumer.COMPLETESCANLINES );
    }


    public void setDimensions( int realWidth, int realHeight )
    {
        /*-----------------------------
           Defines and allocates buffer for pixel manipulation
           Passes width and height as dimensions of newly
           created manipulated image.
        -----------------------------*/
        width   = realWidth;
        height  = realHeight;
        // The buffer holds the whole image at row stride width. It must exist before any setPixels
        // call.
        pixels  = MemUtil.allocInt( realWidth * realHeight );

        consumer.setDimensions( realWidth, realHeight );
    }

    /**
     * Using the current ColorModel, translate a rectangle of
     * input pixels and store the translation into the offscreen
     * pixel buffer.
     * @param x the X coordinate of the upper-left corner of the rectangle.
     * @param y the Y coordinate of the upper-left corner of the rectangle.
     * @param w the width of the rectangle.
     * @param h the height of the rectangle.
     * @param model the ColorModel used to translate the pixels.
     * @param pixelArray the array of pixels.
     * @param off the offset into the pixels array.
     * @param scansize the distance from one row of pixels to the next in the array.
     */
    public void setPixels(
        int x, int y, int w, int h,
        ColorModel model,
        byte pixelArray[], int off, int scansize)
    {
        // Copies the incoming rectangle into the full-size buffer. The source advances by scansize
        // per row and the buffer by width. For example, x=2, y=1, width=10 gives a first write at
        // index 12. Byte indices are masked to 0..255 before the colour lookup.
        int hOffset     = off;
        int rowOffset   = y * width;

        for ( int h_c = 0; h_c < h; h_c++, rowOffset += width, hOffset += scansize )
        {
            int wOffset = rowOffset + x;

            for ( int w_c = 0; w_c < w; w_c++, wOffset++ )
                pixels[wOffset] = model.getRGB( (int)pixelArray[hOffset + w_c] & 0xff );
        }
    }

    /**
     * Same copy as the byte version, with each value converted through the model to default RGB.
     */
    public void setPixels( int x, int y, int w, int h, ColorModel model, int pixelArray[], int off, int scansize )
    {
        int hOffset     = off;
        int rowOffset   = y * width;

        for ( int h_c = 0; h_c < h; h_c++, rowOffset += width, hOffset += scansize )
        {
            int wOffset = rowOffset + x;

            for ( int w_c = 0; w_c < w; w_c++, wOffset++ )
                pixels[wOffset] = model.getRGB( pixelArray[hOffset + w_c] );
        }
    }


    public void imageComplete( int status )
    {
        // The effect runs only when a frame or the whole image is done. Errors and aborts are just
        // passed on.
        if ( status == SINGLEFRAMEDONE || status == STATICIMAGEDONE )
        {
            performEffect();
            deliverPixels();
        }
        // The status reaches the consumer after the processed pixels have been delivered.
        super.imageComplete( status );
    }

    protected void deliverPixels()
    {
        // The whole buffer is sent in one call, with the default RGB model and scansize equal to
        // width.
        consumer.setPixels( 0, 0, width, height, ColorModel.getRGBdefault(), pixels, 0, width );
    }
}
