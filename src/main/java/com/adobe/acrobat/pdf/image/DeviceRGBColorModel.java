/*
 * Converts PDF DeviceRGB samples to Java ARGB ints, either in bulk from interleaved 3-byte rows or
 * singly from float components. Optional per-channel decode tables remap raw samples, and
 * alpha-mask ranges from the parameters turn matching pixels into transparent zeros. Two shared
 * instances are kept, one flagged as alpha-premultiplied. That flag is only reported through
 * getAlphaPremultiplied and is not read by the conversions here.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;

public class DeviceRGBColorModel extends PDFColorModel {
    public static final PDFColorModel DefaultColorModel = new DeviceRGBColorModel();
    /**
     * The static block below sets the flag after this instance is constructed; textual order
     * ensures both instances exist before it runs, and the field initializer runs inside the
     * constructor, so it cannot undo the flag.
     */
    public static final PDFColorModel AlphaPremultipliedColorModel = new DeviceRGBColorModel();
    static {
	((DeviceRGBColorModel)AlphaPremultipliedColorModel).alphaPremultiplied = true;
    }
    private boolean alphaPremultiplied = false;
    /**
     * Decode tables, built all together or left null when decode is absent, has fewer than six
     * values, or is the identity 0 1 0 1 0 1.
     */
    private byte[] red;
    private byte[] green;
    private byte[] blue;


    public DeviceRGBColorModel(PDFColorParams params) {
        super(params);
        float[] decode = params.getDecode();
        if ((decode != null && decode.length >= 6) &&
            (decode[0]!= 0 || decode[1]!= 1 || decode[2]!= 0 || decode[3]!= 1 ||
             decode[4]!= 0 || decode[5]!= 1)) {
            float min;
            float dec;
            int j;

            red= MemUtil.allocByte(256);
            min= decode[0];
            dec= decode[1] - min;
            // For example decode 1 0 gives min 1 and dec -1, so j maps to round(255 - j),
            // inverting the channel.
            for (j= 0;  j < 256;  ++j)
                red[j]= (byte)(Math.max(0, Math.min(255,
                                                    Math.round(j*dec + min*255))));
            green= MemUtil.allocByte(256);
            min= decode[2];
            dec= decode[3] - min;
            for (j= 0;  j < 256;  ++j)
                green[j]= (byte)(Math.max(0, Math.min(255,
                                                      Math.round(j*dec + min*255))));
            blue= MemUtil.allocByte(256);
            min= decode[4];
            dec= decode[5] - min;
            for (j= 0;  j < 256;  ++j)
                blue[j]= (byte)(Math.max(0, Math.min(255,
                                                     Math.round(j*dec + min*255))));
        }
    }

    public DeviceRGBColorModel() {
        this(new PDFColorParams(0));
    }
    
    public boolean getAlphaPremultiplied() {
	return alphaPremultiplied;
    }

    public ColorModel getJavaColorModel() {
        return ColorModel.getRGBdefault();
    }


    /**
     * Reads three bytes per pixel from data at offset and writes pixelsLength ARGB ints into
     * pixels from dest, reusing the previous result when a pixel repeats; the -1 start values
     * force conversion of the first pixel.
     */
    public void toRGB(byte[] data, int offset, int[] pixels, int dest, int pixelsLength) {
        int curR, curG, curB;
        int loR, loG, loB;
        int hiR, hiG, hiB;
        int p = 0, pLen = pixelsLength;
        int newRGB = 0;
        int[] alphaMask = params.getAlphaMask();
        loR = -1;  loG = -1;  loB = -1;
        while (p < pLen) {
            curR = data[offset]& 0xFF;
            curG = data[offset + 1]& 0xFF;
            curB = data[offset + 2]& 0xFF;
            offset += 3;
            if (curR == loR && curG == loG && curB == loB)
                /*if they're the same as last time, use the same output */
                pixels[dest + p] = newRGB;
            else if (alphaMask != null && alphaMask[0] <= curR && curR <= alphaMask[1] &&
                   alphaMask[2] <= curG && curG <= alphaMask[3] &&
                   alphaMask[4] <= curB && curB <= alphaMask[5]) {
                // Mask ranges are inclusive and checked on raw samples before decoding; a match
                // yields 0, fully transparent, and is cached for repeats.
                pixels[dest + p] = 0;
                loR = curR;  loG = curG;  loB = curB;
                newRGB = 0;
            }
            else {
                // Testing red alone suffices because the constructor builds all three tables or
                // none.
                if (red != null) {
                    hiR = red[curR]& 0xFF;
                    hiG = green[curG]& 0xFF;
                    hiB = blue[curB]& 0xFF;
                } else {
                    hiR = curR;  hiG = curG;  hiB = curB;
                }
                newRGB = 0xFF000000 + (hiR << 16) + (hiG << 8) + hiB;
                pixels[dest + p] = newRGB;
                loR = curR;  loG = curG;  loB = curB;
            }
            ++p;
        }
    }


    public float[] getBlack() {
        return new float[] { 0, 0, 0 };
    }


    public int getRGB(float[] c) {
        if (c.length<3) {
            throw new RuntimeException("DeviceRGBColorModel.getRGB(c[]) -- arrayToShort");
        }
        return getRGB(c[0], c[1], c[2]);
    }


    public int getRGB(float r, float g, float b) {
        // Each component is on a 0..1 scale and clamped, so 1.2 still gives 255 and -0.1 gives 0.
        int rr = Math.max(0, Math.min(255, Math.round(r*255))) << 16;
        int gg = Math.max(0, Math.min(255, Math.round(g*255))) << 8;
        int bb = Math.max(0, Math.min(255, Math.round(b*255)));
        return 0xFF000000 + rr + gg + bb;
    }


    public String toString() {
        return "DeviceRGB";
    }
}
