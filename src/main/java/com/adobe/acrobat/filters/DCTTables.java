/*
 * Collects compile-time settings for the DCT filters: mode ids, boolean build switches,
 * error-counter and table-size limits, marker codes, colour-transform ids, flag bits and
 * strip-mode ids. Being constants, they are inlined into each class that reads them, so a changed
 * value only takes effect after those classes are recompiled.
 */
package com.adobe.acrobat.filters;

public interface DCTTables
{

/*  JPEG compresion parameters */

public static final int ASJPEGSequential = 1;

public static final int ASJPEGBaseline = 0;

public static final int ASJPEGProgressive = 2;

public static final boolean BuildCaption = false;

public static final boolean BuildAdobeScanDir = true;

public static final boolean UserMarkers = false;

public static final boolean ExtendedAPPE = false;

public static final boolean QuantCoefRaster = true;

public static final int MaxErrCounter = 256;

/**
 * 2 * 256 + 1 = 513.
 */
public static final int NErrCounters = 2*MaxErrCounter + 1;

public static final int MAX_COMP_PER_SCAN = 4;

public static final int MAX_CODE_TBLS = 4;

public static final int ASDCTMaxColors = 4;

public static final int SRS_MARKER = 0xF4;

public static final int SRF_MARKER = 0xF3;

public static final int DTI_MARKER = 0xF1;

public static final int DTF_MARKER = 0xF2;

public static final int VER_MARKER = 0xF0;

public static final int APP0_MARKER = 0xE0;

public static final int DCR_MARKER = 0xF5;

public static final int DQS_MARKER = 0xF6;

public static final int APPD_MARKER = 0xED;

public static final int APPE_MARKER = 0xEE;

public static final int APPF_MARKER = 0xEF;

public static final int COM_MARKER = 0xFE;

public static final int FIL_MARKER = 0xFF;

/**
 * SOI, EOI, SOS, DQT, DNL, DRI, DHT, the SOF codes, COM and the APP codes match the JPEG (ITU
 * T.81) marker bytes that follow a 0xFF prefix. RST0 is the first of the eight restart markers
 * 0xD0 to 0xD7.
 */
public static final int SOI_MARKER = 0xD8;

public static final int EOI_MARKER = 0xD9;

public static final int SOS_MARKER = 0xDA;

public static final int DQT_MARKER = 0xDB;

public static final int DNL_MARKER = 0xDC;

public static final int DRI_MARKER = 0xDD;

public static final int DHT_MARKER = 0xC4;

public static final int RST0_MARKER = 0xD0;

public static final int SOF0_MARKER = 0xC0;

public static final int SOF1_MARKER = 0xC1;

public static final int SOF2_MARKER = 0xC2;

public static final int SOF3_MARKER = 0xC3;

public static final int SOF5_MARKER = 0xC5;

public static final int SOF7_MARKER = 0xC7;

public static final int SOF9_MARKER = 0xC9;

public static final int SOFF_MARKER = 0xCF;

public static final int NoColorTransform = 0;

public static final int RGBtoYUV = 0x01;

public static final int CMYKtoYUVK = 0x02;

public static final int accurateCTFlag = 0x40000000;

/**
 * 0x80000000 is the int sign bit, so this flag is negative as an int. Test it with (x & avgSSFlag)
 * != 0, not with x > 0.
 */
public static final int avgSSFlag = 0x80000000;

public static final int dontKnowAccCTFlag = 0x10000000;

public static final int dontKnowCTFlag = 0x04000000;

public static final int dontKnowAvgSSFlag = 0x20000000;

public static final int DCTFlags = NoColorTransform;

/**
 * The strip-mode ids run 0 to 5 with no gaps.
 */
public static final int SLOWSTRIP = 0x0000;

public static final int FAST211 = 0x0001;

public static final int FAST111CT = 0x0002;

public static final int FAST211CT = 0x0003;

public static final int FAST1111CT = 0x0004;

public static final int FAST2112CT = 0x0005;

}
