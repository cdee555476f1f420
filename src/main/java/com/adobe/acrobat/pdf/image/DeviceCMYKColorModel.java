/*
 * Converts PDF DeviceCMYK samples to Java ARGB colors, either in bulk from interleaved 4-byte rows
 * or one color at a time from float or packed components. The constructor can build per-channel
 * decode tables, and toRGB applies them to raw samples. Alpha-mask ranges from the parameters make
 * matching pixels transparent. Black is added to each of cyan, magenta and yellow, clamped, and
 * subtracted from 255.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;

public class DeviceCMYKColorModel extends PDFColorModel {
    /**
     * Per-channel 256-entry decode tables, all four built together or all left null when the
     * decode array is absent, has fewer than eight values, or is the identity 0 1 0 1 0 1 0 1.
     */
    private byte[] cDecode;
    private byte[] mDecode;
    private byte[] yDecode;
    private byte[] kDecode;


    public DeviceCMYKColorModel(PDFColorParams params) {
        super(params);
        float[] decode = params.getDecode();
        if ((decode != null && decode.length >= 8) &&
            (decode[0]!= 0 || decode[1]!= 1 || decode[2]!= 0 || decode[3]!= 1 ||
             decode[4]!= 0 || decode[5]!= 1 || decode[6]!= 0 || decode[7]!= 1)) {
            float min;
            float dec;
            int j;

            cDecode= MemUtil.allocByte(256);
            min= decode[0];
            dec= decode[1] - min;
            // dec acts on the 0..255 value directly, min is scaled by 255, and results are clamped.
            // For example, decode 0 0.5 maps 255 to round(127.5) = 128.
            for (j= 0;  j < 256;  ++j)
                cDecode[j]= (byte)(Math.max(0, Math.min(255,
                                                        Math.round(j*dec + min*255))));
            mDecode= MemUtil.allocByte(256);
            min= decode[2];
            dec= decode[3] - min;
            for (j= 0;  j < 256;  ++j)
                mDecode[j]= (byte)(Math.max(0, Math.min(255,
                                                        Math.round(j*dec + min*255))));
            yDecode= MemUtil.allocByte(256);
            min= decode[4];
            dec= decode[5] - min;
            for (j= 0;  j < 256;  ++j)
                yDecode[j]= (byte)(Math.max(0, Math.min(255,
                                                        Math.round(j*dec + min*255))));
            kDecode= MemUtil.allocByte(256);
            min= decode[6];
            dec= decode[7] - min;
            for (j= 0;  j < 256;  ++j)
                kDecode[j]= (byte)(Math.max(0, Math.min(255,
                                                        Math.round(j*dec + min*255))));
        }
    }


    public DeviceCMYKColorModel() {
        this(new PDFColorParams(2));
    }


    public ColorModel getJavaColorModel() {
        return ColorModel.getRGBdefault();
    }


    /**
     * Reads pixelsLength pixels of four bytes each (C, M, Y, K) from data at offset and writes one
     * ARGB int per pixel into pixels starting at dest, so data must hold 4*pixelsLength bytes from
     * offset.
     */
    public void toRGB(byte[] data, int offset, int[] pixels, int dest, int pixelsLength) {
        int curC, curM, curY, curK;
        // -1 can never equal an unsigned byte, so the first pixel is always converted rather than
        // taken from the cached result.
        int loC = -1, loM = -1, loY = -1, loK = -1;
        int hiC, hiM, hiY, hiK;
        int hiR, hiG, hiB;
        int p = 0, pLen = pixelsLength;
        int newRGB = 0;
        params.getDecode();
        int[] alphaMask = params.getAlphaMask();
        while (p < pLen) {
            curC = data[offset]& 0xFF;
            curM= data[offset + 1]& 0xFF;
            curY= data[offset + 2]& 0xFF;
            curK= data[offset + 3]& 0xFF;
            offset += 4;
            if (curC == loC && curM == loM && curY == loY && curK == loK)
                /*if they're the same as last time, use the same output */
                pixels[dest + p] = newRGB;
            else if (alphaMask != null && alphaMask[0] <= curC && curC <=alphaMask[1] &&
                   alphaMask[2] <= curM && curM <= alphaMask[3] &&
                   alphaMask[4] <= curY && curY <= alphaMask[5] &&
                   alphaMask[6] <= curK && curK <= alphaMask[7]) {
                // Mask ranges are inclusive and tested on raw samples before decoding; a matching
                // pixel becomes 0, fully transparent, and is cached so that repeats of it stay
                // transparent.
                pixels[dest + p] = 0;
                loC = curC;  loM = curM;  loY = curY;  loK = curK;
                newRGB = 0;
            }
            else {
                // Testing only kDecode is enough because the constructor fills all four tables or
                // none.
                if (kDecode != null) {
                    hiC = cDecode[curC]& 0xFF;
                    hiM = mDecode[curM]& 0xFF;
                    hiY = yDecode[curY]& 0xFF;
                    hiK = kDecode[curK]& 0xFF;
                } else {
                    hiC= curC;  hiM= curM;  hiY= curY;  hiK= curK;
                }
                // add black to each of C, M and Y, then invert to RGB
                hiR = (Math.min(255, hiC + hiK) << 16);
                hiG = (Math.min(255, hiM + hiK) << 8);
                hiB = (Math.min(255, hiY + hiK));
                // Each clamped sum fits in its own byte and the top byte is zero, so complementing
                // gives 255 minus each channel with alpha 0xFF; for example C=255, M=Y=K=0 gives
                // 0xFF00FFFF (cyan), and all zeros give white.
                newRGB= ~(hiR + hiG + hiB);
                pixels[dest + p]= newRGB;
                loC = curC;  loM = curM;  loY = curY;  loK = curK;
            }
            ++p;
        }
    }


    public float[] getBlack() {
        return new float[] { 0, 0, 0, 1 };
    }


    public int getRGB(float[] c) {
        // Only the first four components are used; a shorter array is an error.
        if (c.length<4) {
            throw new RuntimeException("DeviceCMYKColorModel.getRGB(c[]) -- arrayToShort");
        }
        return getRGB(c[0], c[1], c[2], c[3]);
    }


    public int getRGB(float cyan, float magenta, float yellow, float black) {
        // Components are on a 0..1 scale; for example cyan 0.4 with black 0.2 gives
        // round(0.6*255)=153, so red is 255-153=102.
        int r = (255 - Math.max(0, Math.min(255, Math.round((cyan    + black) * 255)))) << 16;
        int g = (255 - Math.max(0, Math.min(255, Math.round((magenta + black) * 255)))) << 8;
        int b = (255 - Math.max(0, Math.min(255, Math.round((yellow  + black) * 255))));
        return 0xFF000000 + r + g + b;
    }


    public int getRGB(int c) {
        // Unpacks a CMYK value packed with cyan in the top byte and black in the lowest, scaling
        // each byte to 0..1; the channel getters below all go through this.
        return getRGB(((c >>> 24) & 0xFF)/255f, ((c >>> 16) & 0xFF)/255f,
                      ((c >>> 8) & 0xFF)/255f, (c & 0xFF)/255f);
    }


    public int getRed(int i) {
        return (getRGB(i) >>> 16) & 0xFF;
    }


    public int getGreen(int i) {
        return (getRGB(i) >>> 8) & 0xFF;
    }


    public int getBlue(int i) {
        return getRGB(i) & 0xFF;
    }


    public int getAlpha(int i) {
        return 255;
    }


    public String toString() {
        return "DeviceCMYK";
    }
}
