/*
 * Maps 8-bit DeviceGray samples through a 256-entry table built once from the decode range and the
 * optional alpha-mask range. The table values are served to a Java IndexColorModel, to the
 * per-channel getters, and to toBlend, which rewrites sample bytes in place or into another array.
 * A flag records whether the table is the identity, so toBlend can copy instead of translating.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

public class DeviceGrayColorModel extends PDFColorModel {
    public static final PDFColorModel DefaultColorModel = new DeviceGrayColorModel();
    private byte[] gray;
    private byte[] alpha;
    /**
     * True only when no entry is masked and every index maps to itself.
     */
    private boolean isOrdered;
    private ColorModel javaColorModel;

    public DeviceGrayColorModel(PDFColorParams params) {
        super(params);
        float[] decode = params.getDecode();
        int[] alphaMask = params.getAlphaMask();
        alpha = MemUtil.allocByte(256);
        gray = MemUtil.allocByte(256);
        float dec;
        float min;
        int val;
        if (decode == null || decode.length < 2) {
            dec = 1;
            min = 0;
        }
        else {
            min = decode[0];
            dec = decode[1] - decode[0];
        }
        // min is scaled to 0..255 but dec is applied to the 0..255 index directly; for example
        // decode 1 0 gives round(255 - i), inverting the ramp.
        min *= 255;
        isOrdered = true;
        for (int i= 0; i < 256; ++i) {
            // The mask range is inclusive; masked indices become black with zero alpha.
            if (alphaMask != null && alphaMask[0] <= i && i <= alphaMask[1]) {
                gray[i] = 0;
                alpha[i] = 0;
                isOrdered = false;
            }
            else {
                val = Math.max(0, Math.min(255, Math.round(i*dec + min)));
                gray[i] = (byte)val;
                alpha[i] = (byte)0xFF;
                if (i != val)
                    isOrdered = false;
            }
        }
    }

    public DeviceGrayColorModel() {
        this(new PDFColorParams(5));
    }

    public ColorModel getJavaColorModel() {
        // only create as needed
        if (javaColorModel == null) {
            javaColorModel = new IndexColorModel(8, 256, gray, gray, gray, alpha);
        }

        return javaColorModel;
    }

    public void toBlend(byte[] src, int start, byte[] dst, int dstOff, int len) {
        if (isOrdered) {
            // no change, just copy if necessary
            if (src != dst || start != dstOff) {
                System.arraycopy(src, start, dst, dstOff, len);
            }
        }
        else {
            // Without the identity shortcut each byte is translated through the gray table; alpha
            // is not applied here, so masked samples simply become 0.
            for (int i = len, read = start, write = dstOff;
                    0 < i; --i, ++read, ++write) {
                dst[write] = gray[src[read]&0xff];
            }
        }
    }


    public PDFColorModel getBlendModel() {
        return DefaultColorModel;
    }


    public boolean canBlend() {
        return true;
    }


    public int getRed(int i) {
        return gray[i & 0xFF]& 0xFF;
    }


    public int getGreen(int i) {
        return gray[i & 0xFF]& 0xFF;
    }


    public int getBlue(int i) {
        return gray[i & 0xFF]& 0xFF;
    }


    public int getAlpha(int i) {
        return alpha[i & 0xFF]& 0xFF;
    }


    public int getRGB(int g) {
        int i= g & 0xFF;
        int gi= gray[i]& 0xFF;
        // Alpha entries are only 0 or 0xFF, so the sign-extended byte shifted by 24 gives exactly
        // 0 or 0xFF000000.
        return  (alpha[i] << 24) + (gi << 16) + (gi << 8) + gi;
    }


    public int getRGB(float[] gray) {
        if (gray.length<1) {
            throw new RuntimeException("DeviceGrayColorModel.getRGB(c[]) -- arrayToShort");
        }
        return getRGB(gray[0]);
    }


    public int getRGB(float gray) {
        // For example 0.5 gives round(127.5)=128, so the result is opaque 0xFF808080.
        int g = Math.max(0, Math.min(255, Math.round(gray*255)));
        return 0xFF000000 + (g << 16) + (g << 8) + g;
    }

    public float[] getBlack() {
        return new float[] {0};
    }
    public String toString() {
        return "DeviceGray";
    }
}
