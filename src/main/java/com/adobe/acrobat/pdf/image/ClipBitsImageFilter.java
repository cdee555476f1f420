package com.adobe.acrobat.pdf.image;

import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageFilter;
import java.awt.image.IndexColorModel;

/**
 * ClipBitsImageFilter extracts the blue channel of every pixel of an image
 * and hands it on, row by row, as one byte per pixel.  The bytes are passed
 * to the consumer together with an ImageMaskColorModel, which interprets
 * them when the image is drawn.
 */

public class ClipBitsImageFilter extends ImageFilter {
    /**
     * Shared instance. It holds per-image state (the row buffer and the output model), which
     * setDimensions and setColorModel reset for each image.
     */
    public static final ClipBitsImageFilter theFilter = new ClipBitsImageFilter();
    private int width, height, scanSize;
    // the new image data read from setPixels(...byte...)
    private byte[] newBytes = null;
    // the model that will be told about the new bytes in setPixels
    PDFColorModel newModel;


    public ClipBitsImageFilter() {
    }


    /**
     * prepare for reconstructing the current image row by row
     */

    public void setDimensions(int w, int h) {
        width  = w;
        height = h;
        // This is passed as the scansize of every single-row call. With h = 1 only the first w
        // bytes of newBytes are read.
        scanSize = width;
        // allocate room for a row of new image data
        newBytes = MemUtil.allocByte(w);
        consumer.setDimensions(w, h);
    }


    public void setColorModel(ColorModel model) {
        // create a new CM to just blindly store grays, covert them to
        // colors on output using our interpretation of the color model
        newModel = new ImageMaskColorModel(9);
        consumer.setColorModel(newModel);
    }


    /**
     * Copy the blue channel data of each pixel into the new rows
     */

    public void setPixels (int x, int y, int w, int h, ColorModel model,
                           byte[] pixels, int off, int scansize) {
        if (model instanceof IndexColorModel) {
            // Has 256 entries, so any unsigned byte index (pixel & 0xFF) stays in bounds, whatever
            // the map size.
            byte[] blues = MemUtil.allocByte(256);
            ((IndexColorModel)model).getBlues(blues);
            // for every set of pixels, compute new, one-color versions
            for (int i = 0, n = off; i < h; i++, n += scansize) {
                for (int j = 0; j < w; j++) {
                    newBytes[j] = blues[pixels[n+j]&0xFF];
                }
                // The buffer is sent one row at a time because the next row overwrites it.
                consumer.setPixels(x, y+i, w, 1, newModel, newBytes, 0, scanSize);
            }
        }
        else {
            // for every set of pixels, compute new, one-color versions
            for (int i = 0, n = off; i < h; i++, n += scansize) {
                for (int j = 0; j < w; j++) {
                    // & 0xFF turns the signed byte into a 0..255 index before the model is asked.
                    newBytes[j] = (byte)model.getBlue(pixels[n+j]&0xFF);
                }
                consumer.setPixels(x, y+i, w, 1, newModel, newBytes, 0, scanSize);
            }
        }
    }



    /**
     * Copy the blue channel data of each pixel into the new rows
     */

    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          int[] pixels, int off, int scansize) {
        if (model instanceof DirectColorModel) {
            int mask = ((DirectColorModel)model).getBlueMask();
            // Blue already in the low byte: the (byte) cast keeps just those 8 bits.
            if (mask == 0xFF) {
                for (int i = 0, n = off; i < h; i++, n += scansize) {
                    for (int j = 0; j < w; j++) {
                        newBytes[j] = (byte)pixels[n+j];
                    }
                    consumer.setPixels(x, y+i, w, 1, newModel, newBytes, 0, scanSize);
                }
            }
            else if (mask == 0x1F) {
                for (int i = 0, n = off; i < h; i++, n += scansize) {
                    for (int j = 0; j < w; j++) {
                        // Computes val*33/4. For example, 31 gives 1023 >>> 2 = 255, and 16 gives
                        // 528 >>> 2 = 132.
                        int val = pixels[n+j]&0x1F;
                        // expand 5 bits to 8 bits
                        newBytes[j] = (byte)((val+(val<<5)) >>> 2);
                    }
                    consumer.setPixels(x, y+i, w, 1, newModel, newBytes, 0, scanSize);
                }
            }
            else {
                // compute channel size and offset
                int shift = 0, size = 0, test = 1;
                // The mask must be nonzero here, or this loop never ends. Afterwards the mask is
                // right-aligned.
                while ((mask & 1) == 0) {
                    shift++;
                    mask = mask >>> 1;
                }
                // Counts the contiguous low one bits. For example, 0x3E0 gives shift 5, mask 0x1F
                // and size 5.
                while ((mask & test) != 0) {
                    size++;
                    test = test << 1;
                }
                // compute a lookup table
                byte[] pixTble = MemUtil.allocByte(mask+1);
                // loops = ceil(8/size). The channel is repeated loops+1 times and shifted down by
                // shift2, so the low byte holds the top 8 bits of the repeated pattern. For size
                // 3, i = 5 (101) gives 10110110 = 182. For sizes of 8 or more, it gives the top 8
                // bits of i.
                int loops = (8 + size -1) / size;
                int shift2 = loops * size - 8;
                for(int i = 0; i <= mask; i++) {
                    int v = i;
                    for(int j = 0; j < loops; j++) {
                        v = (v << size) + i;
                    }
                    pixTble[i] = (byte)(v >>> shift2);
                }
                // for every set of pixels, compute new, one-color versions
                if (shift == 0) {
                    for (int i = 0, n = off; i < h; i++, n += scansize) {
                        for (int j = 0; j < w; j++) {
                            newBytes[j] = pixTble[pixels[n+j]&mask];
                        }
                        consumer.setPixels(x, y+i, w, 1, newModel, newBytes, 0, scanSize);
                    }
                }
                else {
                    for (int i = 0, n = off; i < h; i++, n += scansize) {
                        for (int j = 0; j < w; j++) {
                            newBytes[j] = pixTble[(pixels[n+j] >>> shift) & mask];
                        }
                        consumer.setPixels(x, y+i, w, 1, newModel, newBytes, 0, scanSize);
                    }
                }
            }
        }
        else {
            // for every set of pixels, compute new, one-color versions
            for (int i = 0, n = off; i < h; i++, n += scansize) {
                for (int j = 0; j < w; j++) {
                    // Int pixels need no sign masking. The model itself extracts the blue
                    // component.
                    newBytes[j] = (byte)model.getBlue(pixels[n+j]);
                }
                consumer.setPixels(x, y+i, w, 1, newModel, newBytes, 0, scanSize);
            }
        }
    }


    /**
     * Drops the buffer and model so the shared instance holds nothing between images.
     * setDimensions and setColorModel must run again before the next setPixels.
     */
    public void imageComplete(int status) {
        newBytes = null;
        newModel = null;
        consumer.imageComplete(status);
    }
}
