/*
 * Widens image rows whose components have fewer than 8 bits to one byte per component and passes
 * them, row by row, to this filter's consumer. For a PDF model, setColorModel must run before
 * setPixels. It chooses the widened model (newColorModel), the model actually sent downstream
 * (blendColorModel) and whether single-component rows go through toBlend, and setPixels reads
 * those fields. bitsToBytes unpacks each row into the shared newBytes buffer, multi-component rows
 * become RGB ints in newPix, and imageComplete drops both buffers. Non-PDF models pass through
 * unchanged.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/*
 * Expands images with fewer than 8 bits/component to 8 bits/component
 * and hands the rows on either in a blend color model or, for images
 * with more than one component, as RGB pixels.
 */
public class ExpandBitsImageFilter extends ImageFilter
{
    /**
     * Single shared instance; its fields carry per-image state between setColorModel, setPixels
     * and imageComplete.
     */
    public static final ExpandBitsImageFilter theFilter = new ExpandBitsImageFilter();

    /**
     * Scratch row of widened bytes. It is grown when too small, reused across rows and calls, and
     * cleared by imageComplete.
     */
    private byte[] newBytes = null;

    /**
     * Scratch row of packed RGB ints for multi-component rows, with the same lifetime as newBytes.
     */
    private int[] newPix = null;

    /**
     * True only for single-component models whose widened model canBlend; each such row then
     * passes through toBlend before being sent.
     */
    private boolean blendNeeded;

    /**
     * Model describing the bytes after widening: the incoming model itself at 8 bits or more,
     * otherwise a model rebuilt from its params at 8 bits.
     */
    private PDFColorModel newColorModel;

    /**
     * Model handed to the consumer with every row that setPixels emits.
     */
    private PDFColorModel blendColorModel;

    /**
     * Picks the model rows are sent in: the default RGB model for several components, otherwise
     * the 8-bit model or its blend model. For a PDF model the consumer receives blendColorModel,
     * and setPixels sends every row with that same model.
     */
    public void setColorModel(ColorModel color)
    {
        if (color instanceof PDFColorModel) {
            PDFColorModel PDFcolor = (PDFColorModel) color;
            newColorModel = PDFcolor;
            blendColorModel = PDFcolor;
            int bitsPerComponent = PDFcolor.getPDFColorModelComponentSize();
            int numComponents = PDFcolor.getNumComponents();
            // Below 8 bits the params are switched to 8 bits and a new model is built from them;
            // the old paint color is copied over so the rebuilt model paints the same color.
            if (bitsPerComponent < 8) {
                PDFColorParams p = PDFcolor.getParams();
                p.setBitsPerComponent(8);
                newColorModel = p.getColorModel();
                blendColorModel = newColorModel;
                newColorModel.setPaintColor(PDFcolor.getPaintColor());
            }
            // Multi-component rows are sent as RGB ints, so blending is turned off and the
            // consumer sees the default RGB model.
            if (numComponents > 1) {
                blendNeeded = false;
                blendColorModel = DeviceRGBColorModel.DefaultColorModel;
            }
            else if (blendNeeded = newColorModel.canBlend()) {
                blendColorModel = newColorModel.getBlendModel();
            }
        }
        consumer.setColorModel(color instanceof PDFColorModel ? blendColorModel : color);
    }

    // go from PDF bytes to Java bytes...and then let JAVA
    // convert bytes to pixels.
    public void setPixels(int x, int y, int width, int height, ColorModel color, byte[] pix, int offset, int scansize)
    {
        if (color instanceof PDFColorModel) {
            PDFColorModel PDFcolor = (PDFColorModel) color;
            int bitsPerComponent = PDFcolor.getPDFColorModelComponentSize();
            int numComponents = PDFcolor.getNumComponents();
            // Data that is already 8 bits or wider, single-component and not blended matches the
            // model the consumer was given, so the whole block is forwarded untouched.
            if (bitsPerComponent >= 8 && blendNeeded == false && numComponents <= 1) {
                consumer.setPixels(x, y, width, height, color, pix, offset, scansize);
                return;
            }
            PDFcolor.getPDFColorSpace();
            // Packed bytes in one source row, rounded up: 10 pixels with 1 component at 1 bit give
            // (10+7)/8 = 2.
            int bytesPerRow = (numComponents * width * bitsPerComponent + 7) / 8;
            // Outputs per packed byte: 8 for 1-bit, 4 for 2-bit, 2 for 4-bit and 1 for 8-bit. With
            // the row above, newLength is 8 * 2 = 16.
            int bytesPerScanline = 8 / bitsPerComponent;
            if (numComponents > 1) {
                // newPix only ever grows; a buffer left by an earlier, wider call is reused.
                if (newPix == null || newPix.length < width) {
                    newPix = MemUtil.allocInt(width);
                }
            }
            if (bitsPerComponent < 8 || blendNeeded == true) {
                int newLength = bytesPerScanline * bytesPerRow;
                if (newBytes == null || newBytes.length < newLength) {
                    newBytes = MemUtil.allocByte(newLength);
                }
                // Rows are emitted one at a time at y + line. Each is widened into newBytes from
                // index 0, so the buffer holds only the current row.
                for (int line = 0; line < height; line++) {
                    if (bitsPerComponent < 8) {
                        bitsToBytes(pix, offset, newBytes, 0, PDFcolor, width);
                    }
                    else {
                        // 8-bit data reaches this copy only when blending is needed; copying first
                        // lets toBlend work in place on newBytes instead of the caller's pix.
                        System.arraycopy(pix, offset, newBytes, 0, width);
                    }
                    offset += scansize;
                    if (numComponents > 1) {
                        // The widened components are turned into RGB ints through newColorModel
                        // and sent with the default RGB model.
                        newColorModel.toRGB(newBytes, 0, newPix, 0, width);
                        consumer.setPixels(x, y + line, width, 1, blendColorModel, newPix, 0, width);
                    }
                    else {
                        if (blendNeeded) {
                            // Converted in place, with newBytes serving as both input and output.
                            newColorModel.toBlend(newBytes, 0, newBytes, 0, width);
                        }
                        consumer.setPixels(x, y + line, width, 1, blendColorModel, newBytes, 0, width);
                    }
                }
            }
            else {
                // Reached only for multi-component data at 8 bits or more, since the early return
                // handled the single-component case; toRGB therefore reads straight from pix.
                for (int line = 0; line < height; line++) {
                    PDFcolor.toRGB(pix, offset, newPix, 0, width);
                    consumer.setPixels(x, y + line, width, 1, blendColorModel, newPix, 0, width);
                    offset += scansize;
                }
            }
        }
        else {
            consumer.setPixels(x, y, width, height, color, pix, offset, scansize);
        }
    }

    /**
     * Drops both scratch buffers before forwarding, so the next image allocates buffers sized for
     * its own rows.
     */
    public void imageComplete(int error)
    {
        newBytes = null;
        newPix = null;
        consumer.imageComplete(error);
    }

    // change from 1, 2 or 4 bits/component to 8 bits/component.
    // Color spaces from 20 upward keep the raw component values,
    // the others get them scaled to the full byte range.
    public static void bitsToBytes(byte[] input, int offset, byte[] output, int start, PDFColorModel cmodel,
            final int numcolors)
    {
        int bitsPerComponent = cmodel.getPDFColorModelComponentSize();
        int numComponents = cmodel.getNumComponents();
        int cs = cmodel.getPDFColorSpace();
        boolean invertColors = false;
        if (cs >= 20) {
            invertColors = true;
        }
        int index = offset;
        int newindex = start;
        int oldValue;
        int i = 0;
        int j = 0;
        // Input bytes to read: all the bits of numcolors pixels, rounded up. Each input byte
        // yields 8/bitsPerComponent outputs, so padding values may follow the last pixel. For
        // example, 3 pixels with 1 component at 2 bits read 1 byte and write 4 values.
        int len = (numcolors * numComponents * bitsPerComponent + 7) >>> 3;
        // Sizes other than 1, 2 and 4 match no case and leave output unchanged.
        switch (bitsPerComponent) {
        case 1:
            if (invertColors) {
                while (len-- > 0) {
                    oldValue = input[index++];
                    // The invertColors branch writes each raw bit as 0 or 1, most significant bit
                    // first.
                    output[newindex++] = (byte) (1 & (oldValue >> 7));
                    output[newindex++] = (byte) (1 & (oldValue >> 6));
                    output[newindex++] = (byte) (1 & (oldValue >> 5));
                    output[newindex++] = (byte) (1 & (oldValue >> 4));
                    output[newindex++] = (byte) (1 & (oldValue >> 3));
                    output[newindex++] = (byte) (1 & (oldValue >> 2));
                    output[newindex++] = (byte) (1 & (oldValue >> 1));
                    output[newindex++] = (byte) (1 & oldValue);
                }
            }
            else {
                while (len-- > 0) {
                    oldValue = input[index++];
                    // A set bit becomes 255 and a clear bit becomes 0, most significant bit first.
                    output[newindex++] = (oldValue & 128) != 0 ? (byte) 255 : (byte) 0;
                    output[newindex++] = (oldValue & 64) != 0 ? (byte) 255 : (byte) 0;
                    output[newindex++] = (oldValue & 32) != 0 ? (byte) 255 : (byte) 0;
                    output[newindex++] = (oldValue & 16) != 0 ? (byte) 255 : (byte) 0;
                    output[newindex++] = (oldValue & 8) != 0 ? (byte) 255 : (byte) 0;
                    output[newindex++] = (oldValue & 4) != 0 ? (byte) 255 : (byte) 0;
                    output[newindex++] = (oldValue & 2) != 0 ? (byte) 255 : (byte) 0;
                    output[newindex++] = (oldValue & 1) != 0 ? (byte) 255 : (byte) 0;
                }
            }
            break;

        case 2:
            if (invertColors) {
                while (len-- > 0) {
                    oldValue = input[index++];
                    output[newindex++] = (byte) (3 & (oldValue >> 6));
                    output[newindex++] = (byte) (3 & (oldValue >> 4));
                    output[newindex++] = (byte) (3 & (oldValue >> 2));
                    output[newindex++] = (byte) (3 & oldValue);
                }
            }
            else {
                while (len-- > 0) {
                    oldValue = input[index++];
                    // Each 2-bit value v becomes v*85 by bit replication. A top field of 01 gives
                    // i=64, j=64+16=80, then 80+5=85; a field of 11 gives 192+48=240, then
                    // 240+15=255. The shift directions differ per field so every result lands in
                    // the low byte.
                    i = (oldValue & 192);
                    j = i + (i >> 2);
                    output[newindex++] = (byte) (j + (j >> 4));
                    i = (oldValue & 48);
                    j = i + (i << 2);
                    output[newindex++] = (byte) (j + (j >> 4));
                    i = (oldValue & 12);
                    j = i + (i >> 2);
                    output[newindex++] = (byte) (j + (j << 4));
                    i = (oldValue & 3);
                    j = i + (i << 2);
                    output[newindex++] = (byte) (j + (j << 4));
                }
            }
            break;

        case 4:
            if (invertColors) {
                while (len-- > 0) {
                    oldValue = input[index++];
                    // Raw nibble values 0 to 15, high nibble first.
                    output[newindex++] = (byte) (15 & (oldValue >> 4));
                    output[newindex++] = (byte) (15 & oldValue);
                }
            }
            else {
                while (len-- > 0) {
                    // Masked to 0..255 first so the sign bit does not leak into the shifts. Each
                    // nibble n becomes n*17: 0xA0 gives 160+10=170, and 0x0A gives 10+160=170.
                    oldValue = input[index++] & 255;
                    i = (oldValue & 240);
                    output[newindex++] = (byte) (i + (i >> 4));
                    i = (oldValue & 15);
                    output[newindex++] = (byte) (i + (i << 4));
                }
            }
            break;
        }
    }
}
