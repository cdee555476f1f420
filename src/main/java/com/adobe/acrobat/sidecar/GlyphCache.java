/*
 * Rasterizes font glyphs into cached per-row coverage and draws them pixel by pixel through
 * ImageGraphics.setPixel. produceGlyph looks an entry up in glyphHashtable; on a miss it picks
 * sampling rates in setScaling and calls makeGlyph. makeGlyph either asks the font for a sampled
 * image, read back through AAPixelGrabber, or turns the outline into 16.16 fixed-point edge
 * crossings per sample row via bezierToRuns or complexPolygonToRuns. sortPoints orders and cleans
 * those crossings, and makeFinalGlyph packs them per device row into run pairs and AlphaRecord
 * lists. Crossing buffers and histograms are reused instance fields and several tables are static,
 * so builds run under the monitor and the busy flag.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.util.Log;
import com.adobe.util.MemUtil;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class for caching glyphs.  For internal use only.
 *
 */
public class GlyphCache extends Object {

    /**
     * Fill numerator for the sharpened mode. makeFinalGlyph divides it by ysampling, so a pixel
     * covered in all of its ysampling rows sums to this value. That sum is above both 0xff0000 and
     * the solid threshold maxAlphaSharpAA*0x10000.
     */
    static final int spike = (1 << 22) * 7;
    /**
     * Empty and solid thresholds, as integer parts of 16.16 coverage, for plain coverage with more
     * than four sample rows per pixel; makeFinalGlyph copies them into minAlpha and maxAlpha.
     */
    static final int maxAlphaAA = 240;
    static final int minAlphaAA = 15;
    /**
     * Thresholds for the sharpened mode: coverage at or below minAlphaSharpAA counts as empty and
     * at or above maxAlphaSharpAA as solid. alphaMap clamps the same two ends to 0 and 255.
     */
    static final int maxAlphaSharpAA = 205;
    static final int minAlphaSharpAA = 50;
    static final boolean runDebug = false;
    static final boolean doLSBAdjust = false;
    static final boolean hintaa = true;
    static final boolean doHStems = false;
    static final int lsbAdjustThreshold = 7;
    /**
     * Horizontal scale built into compressionMatrix, which makeGlyph applies to smallGlyph
     * entries.
     */
    static final double horizontalCompression = 0.83;
    /**
     * makeFinalGlyph uses plain coverage for non-thin glyphs whose vStemThreshold reaches this
     * value, and the sharpened mode below it.
     */
    static final double horizontalSpacing = 0.95;
    static final int debugRun = 6;
    static final boolean dumpBez = true;

    /**
     * Grayscale ramp quantized to the number of samples per pixel. setScaling rebuilds it, and
     * because it is static a rebuild by one instance replaces it for all.
     */
    static byte[] gray;
    /**
     * Index color model over gray, rebuilt together with it in setScaling.
     */
    static IndexColorModel cm;
    /**
     * Coverage thresholds for the glyph currently in makeFinalGlyph, which sets them per glyph
     * before use; being static they are shared by every instance.
     */
    static int minAlpha;
    static int maxAlpha;
    static int mfCounts;
    /**
     * One device row of accumulated 16.16 coverage per pixel column. It is static scratch that
     * makeFinalGlyph grows to at least the glyph's column count.
     */
    static int fxdruns[];
    /**
     * Allocated alongside fxdruns. makeFinalGlyph copies it over fxdruns to reset the accumulator
     * for each device row, and nothing in this class writes into it.
     */
    static int fxinitdruns[];
    /**
     * Scratch for the packed run values of one device row. makePoint writes into it and doubles it
     * when full, and makeFinalGlyph copies the used part out per row.
     */
    static int singleRun[] = MemUtil.allocInt(30);
    /**
     * Lookup from the integer part of accumulated coverage (0 to 255) to output alpha, used by
     * mapAlpha when mapAlphas is set.
     */
    static short[] alphaMap = MemUtil.allocShort(256);
    static double gamma = 1.5;

    static {
        // stretch the sharp alpha range to 0..255 and apply the gamma curve
        for (int i=256; i>0; ) {
            // Decrementing first makes i run from 255 down to 0 inclusive.
            --i;
            // All operands are int, so v holds an integer value. For i = 127 it is (77*205 +
            // 77)/155 + 50 = 102 + 50 = 152; i = 50 gives 50 and i = 205 gives 255, so the sharp
            // range is stretched upward toward 255.
            double v = ((i - minAlphaSharpAA) * maxAlphaSharpAA + (maxAlphaSharpAA - minAlphaSharpAA) / 2)
                    / (maxAlphaSharpAA - minAlphaSharpAA) + minAlphaSharpAA;
            // Applies gamma 1.5 to the normalized value: 152/255 raised to 1.5, times 255,
            // truncates to 117.
            alphaMap[i] = (short)(Math.pow(v / 255.0, gamma) * 255.0);
        }
        // Overrides the curve at both ends: indices below minAlphaSharpAA map to fully
        // transparent, and indices from maxAlphaSharpAA up map to fully opaque.
        for (int i=0; i<minAlphaSharpAA; i++) {
            alphaMap[i] = 0;
        }
        for (int i=maxAlphaSharpAA; i<256; i++) {
            alphaMap[i] = 255;
        }
    }

    static int breakLine = 13;
    /**
     * Applied between font and user space for smallGlyph entries in makeGlyph, narrowing those
     * glyphs horizontally.
     */
    static final AffineTransform compressionMatrix = new AffineTransform(horizontalCompression, 0, 0, 1, 0, 0);
    static final FloatPoint heightPt = new FloatPoint(0, 1);
    static int[] alphaCache = MemUtil.allocInt(256);
    static int[] alphaColor = MemUtil.allocInt(256);
    /**
     * Toggled by debugStart and debugEnd; it is static, so it applies to all instances.
     */
    static boolean doDebug = false;
    /**
     * Static counter incremented on every produceGlyph call of any instance.
     */
    static int count = 0;
    static int pass = 0;
    static int forceIndex = 0;

    /**
     * Last sampled image returned by the font for the image path in makeGlyph.
     */
    SidecarImage img;
    /**
     * Guards the shared build state together with the object's monitor; getGlyphCache sets it and
     * releaseGlyphCache clears it.
     */
    private boolean busy = false;

    /**
     * Waits, releasing the monitor, until no other caller holds the cache, then claims it. It must
     * be paired with releaseGlyphCache or every later caller blocks.
     */
    private synchronized void getGlyphCache()
            throws InterruptedException {
        while (busy) {
            wait();
        }
        busy = true;
    }

    /**
     * Releases the claim and wakes all waiting callers so one of them can take it.
     */
    private synchronized void releaseGlyphCache() {
        busy = false;
        notifyAll();
    }

    /**
     * Only logs a message; calling it forces the class to be initialized, which runs the static
     * block that fills alphaMap.
     */
    public static void forceLoad() {
        Log.clog("loadme");
    }
    ColorModel colorModel;
    /**
     * Color components stored by setColor; rgb holds them packed as opaque ARGB.
     */
    int red, green, blue;
    int rgb;
    /**
     * Offset added to every glyph's drawing position in produceGlyph; setOrigin replaces it.
     */
    Point origin;
    FontADV font = null;
    /**
     * Cache of built entries, each stored as its own key, so hits depend on GlyphCacheEntry's own
     * equality and hashing.
     */
    Hashtable glyphHashtable = new Hashtable(250);
    /**
     * Linked lists of AlphaRecord per horizontal phase and per row. makeGlyph allocates them per
     * glyph and makeFinalGlyph fills them, and the same arrays become the entry's ar.
     */
    AlphaRecord alphas[][];
    FloatPoint pos = new FloatPoint(0, 0);
    /**
     * Copies the six components of the font matrix. fontMatrixScale may change them later, and
     * each new entry's fontToUserTransform is built from the values current at that time.
     */
    public GlyphCache(FontADV font, AffineTransform matrix) {
        origin = new Point(0, 0);
        this.font = font;
        fontMatrixa = matrix.geta();
        fontMatrixb = matrix.getb();
        fontMatrixc = matrix.getc();
        fontMatrixd = matrix.getd();
        fontMatrixx = matrix.getx();
        fontMatrixy = matrix.gety();
    }
    /**
     * When set, outlines are stroked into polygons instead of filled. It is also part of the
     * lookup key passed to getGlyphEntry.
     */
    public PathStroker pathStroker = null;
    /**
     * Entry being built; calcHistograms reads its bbox to place the x-height and cap-height rows.
     */
    GlyphCacheEntry currGlyph = null;
    void setPathStroker(PathStroker ps) {
        pathStroker = ps;
    }
    char charBuf[] = null;
    /**
     * Horizontal phase count and mask chosen by setScaling and copied into each new entry.
     */
    int txOverSample;
    byte txOverSampleMask;
    int lastUp;
    /**
     * Half the diagonal of the transformed font bounding box, computed in setScaling; produceGlyph
     * enables lsbAdjust when it is at least 7.
     */
    int fontSize;
    /**
     * Lengths of the two rows of the font-to-device matrix, that is, device units per font unit
     * along x and y.
     */
    double xScaling, yScaling;
    /**
     * Samples per device pixel in x and y. Because they start at 0, the first setScaling on the
     * image path always rebuilds gray and cm.
     */
    int xsampling = 0;
    int ysampling = 0;

    /**
     * Derives fontSize and the x/y scalings from the font matrix composed with at, then picks
     * sample counts: small sizes get more vertical samples, larger sizes fewer, and very large,
     * stroked or printed glyphs one. Outline fonts use one horizontal sample. Other fonts rebuild
     * the static gray ramp and color model whenever the sampling changes.
     */
    void setScaling(
            AffineTransform at,
            FloatRect fontBBox,
            boolean printing) {
        double width, height;
        double xScaling2, yScaling2;
        double a2, b2, c2, d2;
        double atGeta, atGetb, atGetc, atGetd;
        atGeta = at.geta();
        atGetb = at.getb();
        atGetc = at.getc();
        atGetd = at.getd();
        // Width and height of the font bounding box after scaling by the column sums of at. For a
        // = d = 12, b = c = 0 and a box of 0..1 on both axes, both are 12, so fontSize =
        // (int)(sqrt(288)/2) = 8.
        width = (atGeta + atGetc) * (fontBBox.getxMax() - fontBBox.getxMin());
        height = (atGetb + atGetd) * (fontBBox.getyMax() - fontBBox.getyMin());
        fontSize = (int)(Math.sqrt(width * width + height * height)/2.0);
        // Rows of the product of the font matrix and at; xScaling and yScaling are their Euclidean
        // lengths.
        a2 = fontMatrixa*atGeta + fontMatrixb*atGetc;
        b2 = fontMatrixc*atGeta + fontMatrixd*atGetc;
        c2 = fontMatrixa*atGetb + fontMatrixb*atGetd;
        d2 = fontMatrixc*atGetb + fontMatrixd*atGetd;
        xScaling2 = Math.sqrt(a2*a2+b2*b2);
        yScaling2 = Math.sqrt(c2*c2+d2*d2);
        xScaling = xScaling2;
        yScaling = yScaling2;

        txOverSampleMask = 0;
        int xs = 4, ys = 8;
        txOverSample = 1;
        // Default sampling is 4 by 8. Sizes up to 256 use 8 in x when outlines exist and no
        // stroker is set, and sizes below 15 raise y to 12. Sizes up to 400 use 4 by 4, and
        // anything larger drops to 1 by 1.
        if (fontSize <= 256) {
            if (font.getAwtOutlines() != null
                    && pathStroker == null) {
                txOverSampleMask = 3;
                txOverSample = 2;
                xs = 8;
            } else {
                txOverSampleMask = 1;
                txOverSample = 2;
            }
            if (fontSize< 15) {
                ys = 12;
            }
        } else if (fontSize <= 400) {
            txOverSampleMask = 1;
            ys = 4;
        } else {
            xs = 1;
            ys = 1;
        }
        txOverSample = 1;
        // Stroked glyphs and sizes above 1600 use a single sample row per pixel.
        if (pathStroker != null) {
            ys = 1;
        }
        if (fontSize > 1600) {
            ys = 1;
        }
        // Outline path: printing uses one sample row and screen output at least two. xsampling is
        // set to 1 here, and gray and cm are left unchanged.
        if (font.getAwtOutlines() != null) {
            if (printing) {
                ysampling = 1;
            } else {
                if (ys >= 2) {
                    ysampling = ys;
                } else {
                    ysampling = 2;
                }
            }

            xsampling = 1;
        } else if (xsampling != xs || ysampling != ys) {
            // Image path: the ramp is rebuilt only when the sampling actually changes.
            if (printing) {
                xsampling = 1;
                ysampling = 1;
            } else {
                xsampling = xs;
                ysampling = ys;
            }
            gray = MemUtil.allocByte(256);
            int samp = xsampling* ysampling;
            double vShift = (double)samp/(double)256;
            int sum;
            // Quantizes each level to the nearest multiple of 256/samp. With samp = 32, vShift =
            // 0.125, so i = 100 gives round(12.5)/0.125 = 104, and i = 255 gives 256, which is
            // stored as byte -1 (0xff).
            for (int i=0; i<256; i++) {
                sum  = (int)((double)Math.round((double)i*vShift) / vShift);
                if (sum == 0) {
                    gray[i] = 0;
                } else if (sum > 255) {
                    gray[i] = -1;
                } else {
                    gray[i] = (byte)(sum);
                }
            }
            byte rr[], gg[], bb[];
            rr = gray;
            gg = gray;
            bb = gray;
            // shift counts the halvings of 256/samp down to zero: samp = 32 gives 8, which reaches
            // 0 in four steps, so shift = 4. AAPixelGrabber receives this value.
            shift = 0;
            int mask = 256/samp;
            while (mask > 0) {
                mask >>= 1;
                shift++;
            }
            cm = new IndexColorModel(8, 256, rr, gg, bb);
        }
    }
    /**
     * Set by setScaling for the image path and passed to AAPixelGrabber.
     */
    int shift;
    /**
     * Font heights, loaded once from the outlines in makeGlyph while xHeight is still 0.
     */
    int capHeight;
    int xHeight;

    /**
     * Creates an entry for the code and transform and stores it in glyphHashtable as its own key.
     * produceGlyph fills in the transforms, sampling and flags afterwards, and removes the entry
     * again if the build fails.
     */
    GlyphCacheEntry newGlyphEntry(
            int code,
            AffineTransform userToDevTransform,
            PathStroker pathStroker,
            boolean smallGlyph,
            boolean printing) {
        GlyphCacheEntry gce;
        gce = new GlyphCacheEntry();
        gce.unicodeCode = (char)code;
        gce.userToDevTransform = userToDevTransform;
        gce.pathStroker = pathStroker;

        this.glyphHashtable.put(gce, gce);
        gce.pathStroker = this.pathStroker;
        gce.smallGlyph = smallGlyph;
        gce.printing = printing;
        return gce;
    }

    /**
     * Drops a failed entry so the next request builds it again.
     */
    void removeGlyphEntry(GlyphCacheEntry gce) {
        this.glyphHashtable.remove(gce);
    }

    /**
     * Reused probe for lookups, so a hit allocates nothing. Because it is shared, getGlyphEntry
     * relies on its caller holding the monitor, as produceGlyph does.
     */
    GlyphCacheEntry hashGCE = new GlyphCacheEntry();
    boolean maskMode = false;
    /**
     * Fills the probe with the lookup fields and returns the cached entry, or null.
     */
    GlyphCacheEntry getGlyphEntry(
            int code,
            AffineTransform userToDevTransform,
            PathStroker pathStroker,
            boolean smallGlyph,
            boolean printing)
    {
        hashGCE.unicodeCode = (char)code;
        hashGCE.userToDevTransform = userToDevTransform;
        hashGCE.pathStroker = pathStroker;
        hashGCE.smallGlyph = smallGlyph;
        hashGCE.printing = printing;
        return (GlyphCacheEntry)glyphHashtable.get(hashGCE);
    }

    double fontMatrixa, fontMatrixb, fontMatrixc, fontMatrixd;
    double fontMatrixx, fontMatrixy;

    // divides the x and y components of the font matrix by the given factors
    void fontMatrixScale(double x, double y)
    {
        // x divides a and c, y divides b and d, and the translation is untouched. Entries already
        // cached keep the matrix they were built with.
        fontMatrixa /= x;
        fontMatrixb /= y;
        fontMatrixc /= x;
        fontMatrixd /= y;
    }

    /**
     * Row of crossings that sortRun and swap operate on; callers point it at fxruns[i] first.
     */
    int[] fxrun;
    /**
     * Per sample row (index = row minus ystart), the x positions in 16.16 where the outline
     * crosses that row. runCounts holds how many are used, and both arrays are reused between
     * glyphs.
     */
    int[][] fxruns;
    int[] runCounts;
    /**
     * Bounds of every recorded point in 16.16. While initedMinMax is false, the next unionPoint
     * seeds all four from that point.
     */
    boolean initedMinMax;
    int minx,miny,maxx,maxy;
    int fxstartPointx, fxstartPointy;
    /**
     * In makeGlyph these bound the glyph in sample units; calcHistograms later replaces xStart
     * with the floor of minx in whole units.
     */
    int xStart, xStop, ystart, ystop;
    double firstyDir;

    /**
     * Flattens a cubic Bezier given in 16.16 coordinates by halving it until a piece spans at most
     * one rounded row and one unit of x, then records that piece through addPoint2. Pieces that
     * stay within one row record nothing.
     */
    private void flattenBezierSeg(
            int FMDot16x0, int FMDot16y0,
            int FMDot16oxb, int FMDot16oyb,
            int FMDot16oxc, int FMDot16oyc,
            int FMDot16x3, int FMDot16y3)
    {
        int iy0, iy3;
        int iysign;
        boolean leaf;
        // Rounds y to the nearest row: 0x18000 (1.5) becomes 2 and 0x17fff becomes 1.
        iy0 = (FMDot16y0 + 0x8000) / 0x10000;
        iy3 = (FMDot16y3 + 0x8000) / 0x10000;
        iysign = iy3 - iy0;
        leaf = false;

        // Short in y: if x also moves at most one unit, the chord is recorded directly, snapped to
        // whole rows. Otherwise the curve is split once more as a leaf.
        if( Math.abs(iysign) <= 1) {
            if (Math.abs(FMDot16x0 - FMDot16x3) <= 0x10000 ) {
                if( iysign != 0 ) {
                    addPoint2( FMDot16x3, iy3<<16, FMDot16x0, iy0<<16);
                }
                return;
            }
            leaf = true;
        }
        // de Casteljau split at t = 1/2
        int FXbcx, FXbcy, FXc3x, FXc3y, FX0bx, FX0by;
        int FXlx, FXly, FXrx, FXry, FXmx, FXmy;

        // Midpoints of the control polygon; FXmx, FXmy end up as the curve point at t = 1/2, with
        // each halving truncated by integer division.
        FXbcx = (FMDot16oxb + FMDot16oxc)/2;
        FXbcy = (FMDot16oyb + FMDot16oyc)/2;
        FXc3x = (FMDot16oxc + FMDot16x3)/2;
        FXc3y = (FMDot16oyc + FMDot16y3)/2;
        FX0bx = (FMDot16x0 + FMDot16oxb)/2;
        FX0by = (FMDot16y0 + FMDot16oyb)/2;
        FXlx = (FX0bx + FXbcx)/2;
        FXly = (FX0by + FXbcy)/2;
        FXrx = (FXbcx + FXc3x)/2;
        FXry = (FXbcy + FXc3y)/2;
        FXmx = (FXlx + FXrx)/2;
        FXmy = (FXly + FXry)/2;
        // A leaf only recurses into halves that still change y. The first half is split when its
        // midpoint rounds to a different row than the start; the second is split when its end y
        // differs from the midpoint at all.
        if( leaf ) {
            if(  Math.abs( (FXmy+0x8000)/0x10000 -iy0) > 0 ) {
                flattenBezierSeg(
                        FMDot16x0, FMDot16y0,
                        FX0bx, FX0by,
                        FXlx, FXly,
                        FXmx, FXmy);
            }
            if( Math.abs( FMDot16y3 - FXmy) > 0) {
                flattenBezierSeg(
                        FXmx, FXmy,
                        FXrx, FXry,
                        FXc3x, FXc3y,
                        FMDot16x3, FMDot16y3);
            }
        } else {
            // The start and end rows are two or more apart, so both halves are always split
            // further.
            flattenBezierSeg(
                    FMDot16x0, FMDot16y0,
                    FX0bx, FX0by,
                    FXlx, FXly,
                    FXmx, FXmy);
            flattenBezierSeg(
                    FXmx, FXmy,
                    FXrx, FXry,
                    FXc3x, FXc3y,
                    FMDot16x3, FMDot16y3);
        }
        return;
    }

    /**
     * Same flattening for a quadratic Bezier. Rows and x are tested as in flattenBezierSeg, and
     * each split uses the two control-leg midpoints and their midpoint.
     */
    private void flattenQBezierSeg(
            int FMDot16x0, int FMDot16y0,
            int FMDot16oxb, int FMDot16oyb,
            int FMDot16x3, int FMDot16y3)
    {
        int iy0, iy3;
        int iysign;
        boolean leaf;
        iy0 = (FMDot16y0 + 0x8000) / 0x10000;
        iy3 = (FMDot16y3 + 0x8000) / 0x10000;
        iysign = iy3 - iy0;
        leaf = false;
        if( Math.abs(iysign) <= 1) {
            if (Math.abs(FMDot16x0 - FMDot16x3) <= 0x10000 ) {
                if( iysign != 0 ) {
                    addPoint2( FMDot16x3, iy3<<16, FMDot16x0, iy0<<16);
                }
                return;
            }
            leaf = true;
        }
        // b2 and b1 are the midpoints of the two control legs, and FXdb, FXdc are the x and y of
        // the curve point at t = 1/2.
        int b1x, b1y, b2x, b2y, FXdb, FXdc;
        b1x = (FMDot16oxb + FMDot16x3)/2;
        b1y = (FMDot16oyb + FMDot16y3)/2;
        b2x = (FMDot16x0 + FMDot16oxb)/2;
        b2y = (FMDot16y0 + FMDot16oyb)/2;
        FXdb = (b1x + b2x)/2;
        FXdc = (b1y + b2y)/2;
        // As in the cubic case, a leaf only descends into halves that still change y.
        if( leaf ) {
            if(  Math.abs( (0x8000+FXdc)/0x10000 -iy0) > 0 ) {
                flattenQBezierSeg(
                        FMDot16x0, FMDot16y0,
                        b2x, b2y,
                        FXdb, FXdc);
            }
            if( Math.abs( FMDot16y3 - FXdc) > 0) {
                flattenQBezierSeg(
                        FXdb, FXdc,
                        b1x, b1y,
                        FMDot16x3, FMDot16y3);
            }
        } else {
            flattenQBezierSeg(
                    FMDot16x0, FMDot16y0,
                    b2x, b2y,
                    FXdb, FXdc);
            flattenQBezierSeg(
                    FXdb, FXdc,
                    b1x, b1y,
                    FMDot16x3, FMDot16y3);
        }
    }

    /**
     * Widens minx..maxy to include the point; the first call after initedMinMax is cleared sets
     * all four from it.
     */
    void unionPoint(int fx, int fy) {
        if ( initedMinMax == false ) {
            minx = fx;
            maxx = fx;
            miny = fy;
            maxy = fy;
            initedMinMax = true;
        }

        if ( fx < minx ) {
            minx = fx;
        }
        if ( fx > maxx ) {
            maxx = fx;
        }
        if ( fy < miny ) {
            miny = fy;
        }
        if ( fy > maxy ) {
            maxy = fy;
        }
    }

    /**
     * Triples of (row relative to ystart, left x, right x) for horizontal spans of unfilled
     * strokes, written by horizontalThinLine. nextThinLine is the write index and is reset in
     * makeGlyph.
     */
    int thinLineBuf[] = MemUtil.allocInt(50);
    int nextThinLine;

    /**
     * Records a line from (FXx2, FXy2) to (FXx1, FXy1), both 16.16, by bisecting it until each
     * piece crosses at most one rounded row. Pieces within one row count only for thin lines, as a
     * horizontal span, or as the opening edge of a contour.
     */
    public void subDivideLine(int FXx1, int FXy1, int FXx2, int FXy2) {
        int y1, y2, dy;
        int a;
        y1 = (FXy1+ 0x8000)/0x10000;
        y2 = (FXy2+ 0x8000)/0x10000;
        dy = y1-y2;
        // Same row after rounding: filled outlines record it only while justOpened, so a contour's
        // first segment still leaves a crossing.
        if( dy == 0 ) {
            if( thinLine ) {
                horizontalThinLine(y2<<16, FXx1, FXx2);
            } else if( justOpened ) {
                addPoint2(FXx1, y1<<16, FXx2, y2<<16);
            }
            return;
        }
        // One row apart: a thin line wider than half a unit is split into two horizontal spans at
        // an x weighted by |FXy2| / (|FXy1| + |FXy2|). For FXx1 = 0x30000, FXx2 = 0x10000, FXy1 =
        // 0x20000 and FXy2 = 0x10000, a = 0x20000/3 = 43690 and mx = 109226.
        if( Math.abs(dy) == 1 ) {
            if( thinLine ) {
                if( Math.abs( FXx1 -FXx2 ) > 32768 ) {
                    int mx;
                    a = (int)(((double)(FXx1-FXx2) * (double)Math.abs(FXy2))/((double)Math.abs(FXy1) + (double)Math.abs(FXy2)));
                    mx = a + FXx2;
                    horizontalThinLine(y1<<16, FXx1, mx);
                    horizontalThinLine(y2<<16, mx, FXx2);
                } else {
                    addPoint2(FXx1, y1<<16, FXx2, y2<<16);
                }
            } else {
                addPoint2(FXx1, y1<<16, FXx2, y2<<16);
            }
            return;
        }
        // More than one row apart: halve at the midpoint and process the half next to (FXx2, FXy2)
        // first, so pieces reach addPoint2 in path order and its direction tracking sees them in
        // sequence.
        int mxb, myb;
        mxb = (FXx1+ FXx2)/2;
        myb = (FXy1+ FXy2)/2;
        subDivideLine(mxb, myb, FXx2, FXy2);
        subDivideLine(FXx1, FXy1, mxb, myb);
    }

    /**
     * Sorts each row's crossings in ascending order, builds the histograms, then drops zero-width
     * spans and narrow gaps. calcHistograms must run between the two loops, because it reads
     * crossings as sorted start/end pairs and removeDuplicatePoints reads the horizontal histogram
     * it builds.
     */
    void sortPoints() {
        int count;
        for (int i=0; i<numRuns; i++) {
            count = runCounts[i];
            if( count > 1 ) {
                if( minRun == 0 ) {
                    minRun = i;
                }
                fxrun = fxruns[i];
                sortRun(0, count-1);
            }
        }
        if (minRun == -1 ) {
            minRun = 0;
        }
        calcHistograms();
        for (int i=0; i<numRuns; i++) {
            count = runCounts[i];
            if( count > 1 ) {
                if( minRun == 0 ) {
                    minRun = i;
                }
                fxrun = fxruns[i];
                // Stores the compacted count. The row array itself may have been replaced, which
                // removeDuplicatePoints records in fxruns.
                runCounts[i] = removeDuplicatePoints(fxrun, count, i);
            }
        }
        if (minRun == -1 ) {
            minRun = 0;
        }
    }

    /**
     * Compacts one sorted row of crossings in place and returns the new count. Any array growth is
     * written back to fxruns[runNo], so callers must reread fxruns rather than keep fxrun1.
     */
    int removeDuplicatePoints(int fxrun1[], int count, int runNo) {
        int i = 0;
        // drop spans that start and end on the same point
        while (i < count - 1) {
            // Removing a pair shifts everything two places left without advancing i, so a
            // following equal pair is caught as well; [1, 1, 3, 5] becomes [3, 5] with count 2.
            if (fxrun1[i] == fxrun1[i + 1]) {
                for (int j = i; j < count - 1; j++) {
                    // The copy reads index j + 2, so the row is doubled before that index could
                    // pass its end.
                    if(fxrun1.length <= j + 3) {
                        int tempDruns[] = MemUtil.allocInt(fxrun1.length * 2);
                        System.arraycopy(fxrun1, 0, tempDruns, 0, fxrun1.length);
                        fxrun1 = tempDruns;
                        fxruns[runNo] = fxrun1;
                    }
                    fxrun1[j] = fxrun1[j + 2];
                }
                count -= 2;
            } else {
                i++;
            }
        }
        // close narrow gaps between spans that fall in sparse columns
        for (i = 1; i < count - 1; i += 2) {
            // Odd i is the end of one span and i + 1 the start of the next; removing both joins
            // the two spans into one.
            int gap = fxrun1[i + 1] - fxrun1[i];
            boolean remove;
            // A gap under half a unit is closed only when both of its quarter-unit columns are
            // covered by fewer than half the rows. Gaps in columns covered by at least half the
            // rows stay open. An end at 0x20000 and a start at 0x24000 test columns 8 and 9.
            if (gap < 0x8000) {
                int fx1 = fxrun1[i] * 4 / 0x10000;
                int fx2 = fxrun1[i + 1] * 4 / 0x10000;
                if (fx1 < 0) {
                    fx1 = 0;
                }
                if (fx2 < 0) {
                    fx2 = 0;
                }
                remove = horizontalHistogram[fx1] < numRuns / 2 &&
                        horizontalHistogram[fx2] < numRuns / 2;
            } else {
                remove = gap == 0;
            }
            if (remove) {
                for (int j = i; j < count - 1; j++) {
                    if (fxrun1.length <= j + 3) {
                        int tempDruns[] = MemUtil.allocInt(fxrun1.length * 2);
                        System.arraycopy(fxrun1, 0, tempDruns, 0, fxrun1.length);
                        fxrun1 = tempDruns;
                        fxruns[runNo] = fxrun1;
                    }
                    fxrun1[j] = fxrun1[j + 2];
                }
                count -= 2;
            }
        }
        return count;
    }

    /**
     * Exchanges two entries of fxrun.
     */
    void swap(int a, int b) {
        int temp;
        temp = fxrun[a];
        fxrun[a] = fxrun[b];
        fxrun[b] = temp;
    }

    /**
     * Quicksort of fxrun[lo..hi] inclusive, using the last element as pivot. i scans up for an
     * entry not below the pivot, j scans down for one not above it, and the pivot is then swapped
     * into position i.
     */
    void sortRun(int lo, int hi) {
        int i,j,x;

        if (hi > lo) {
            x = fxrun[hi];
            i = lo-1;
            j = hi;
            while (true) {
                while (i<hi && fxrun[++i]-x< 0.0) ;
                while (j>lo && fxrun[--j]-x>0.0) ;
                if (i >= j) break;
                swap(i,j);
            }
            swap(i,hi);
            sortRun(lo,i-1);
            sortRun(i+1,hi);
        }
    }

    /**
     * True when the stroked result is not a filled shape; it switches subDivideLine and
     * makeFinalGlyph to the thin-line handling.
     */
    boolean thinLine;


    /**
     * Records a horizontal span on row y, given in 16.16 as a whole row. Spans up to one unit wide
     * become a single crossing at their middle, and wider ones a triple in thinLineBuf.
     */
    void horizontalThinLine(int y, int FXxa, int FXxb) {
        int temp;
        int row;

        // Orders the ends so FXxa is the right one and FXxb the left.
        if( FXxa < FXxb ) {
            temp = FXxa;
            FXxa = FXxb;
            FXxb = temp;
        }

        unionPoint(FXxa, y);
        unionPoint(FXxb, y);

        // Row relative to ystart, clamped below at 0.
        row = (y / 0x10000);
        row = row-ystart;
        if( row < 0 ) {
            row = 0;
        }
        // Grows the buffer before it would have fewer than five free entries, which leaves room
        // for the three written below.
        if( thinLineBuf.length < nextThinLine+5 ) {
            int newBuf[] = MemUtil.allocInt(thinLineBuf.length * 2);
            System.arraycopy(thinLineBuf, 0, newBuf, 0, thinLineBuf.length);
            thinLineBuf = newBuf;
        }
        if( (FXxa - FXxb) <= 0x10000 ) {
            addPoint((FXxa+ FXxb)/2, y);
        } else {
            thinLineBuf[nextThinLine++] = row;                            // y coordinate
            thinLineBuf[nextThinLine++] = FXxb;                           // left x coordinate
            thinLineBuf[nextThinLine++] = FXxa;                           // right x coordinate
        }
    }


    /**
     * Per quarter of a unit (fraction bits 14 and 15 of x), how many crossings fell there and the
     * sum of their offsets within that quarter. addPoint fills these, and initQuarterCount clears
     * them per outline.
     */
    double quarterRemainder[] = new double[4];
    double quarterCounts[] = new double[4];

    /**
     * Row direction of the last segment that moved between rows. addPoint2 compares against it,
     * and contours and polygons reset it to 0.
     */
    int lastDirection = 0;

    void initQuarterCount() {
        for (int i=0; i<quarterCounts.length; i++) {
            quarterCounts[i] = 0;
            quarterRemainder[i] = 0;
        }
    }

    /**
     * Returns, in 16.16, the start of the quarter with the most crossings plus their mean offset
     * within it. Counts {2, 5, 1, 0} with remainder 0x3000 in quarter 1 give 0x4000 + 0x3000/5 =
     * 18841.6. With no crossings, max stays 0 and the division gives NaN.
     */
    double getOffsetToBestQuarter() {
        double max = 0;
        double rem = 0.0;
        int best = 0;
        for (int i=0; i < quarterCounts.length; i++) {
            if (quarterCounts[i] > max) {
                max = quarterCounts[i];
                rem = quarterRemainder[i];
                best = i;
            }
        }
        return (double)(best*(0x10000/4)) + rem/max;
    }

    /**
     * Growable list of raw points printed by listEachPoint; initListPoints only resets the count.
     */
    int nextPt = 0;
    int[] xpts = new int[0];
    int[] ypts = new int[0];

    void initListPoints() {
        nextPt = 0;
    }
    /**
     * Allocates 4000 slots on first use and doubles both arrays together when full.
     */
    void addPt(int x, int y) {
        if (xpts.length == 0) {
            xpts = new int[4000];
            ypts = new int[4000];
        }
        if (xpts.length < nextPt+1) {
            int newXPts[] = MemUtil.allocInt(xpts.length * 2);
            int newYPts[] = MemUtil.allocInt(ypts.length * 2);
            System.arraycopy(xpts, 0, newXPts, 0, xpts.length);
            xpts = newXPts;
            System.arraycopy(ypts, 0, newYPts, 0, ypts.length);
            ypts = newYPts;
        }
        xpts[nextPt] = x;
        ypts[nextPt++] = y;
    }
    /**
     * Logs all listed x values, then all y values, as decimal units.
     */
    void listEachPoint() {
        Log.clog("X points");
        for (int i=0; i<nextPt; i++) {
            Log.clog(Double.toString((double)xpts[i]/(double)0x10000 ));
        }
        Log.clog("Y points");
        for (int i=0; i<nextPt; i++) {
            Log.clog(Double.toString((double)ypts[i]/(double)0x10000 ));
        }
    }

    /**
     * Result of the last transformPoint call, in 16.16 sample coordinates.
     */
    int nextX, nextY;
    /**
     * Appends a crossing at x = fx to the row of fy. The row is fy truncated to whole units minus
     * ystart, clamped into fxruns, and a full row array is doubled first. Every caller here passes
     * fy as a whole row shifted left 16, so the truncation is exact.
     */
    void addPoint(int fx, int fy) {
        unionPoint(fx, fy);
        fy = (fy / 0x10000);
        fy = fy-ystart;
        if( fy < 0 ) {
            fy = 0;
        } else if( fy >= fxruns.length ) {
            fy = fxruns.length-1;
        }
        int runTemp[] = fxruns[fy];
        if( runTemp.length == runCounts[fy] ) {
            int newRuns[] = MemUtil.allocInt(runTemp.length * 2);
            System.arraycopy(runTemp, 0, newRuns, 0, runTemp.length);
            fxruns[fy] = newRuns;
            runTemp = newRuns;
        }
        runTemp[runCounts[fy]++] = fx;
        // Bits 14 and 15 pick the quarter (0 to 3), and the low 14 bits are the offset within it;
        // negative x still yields 0 to 3 through two's complement.
        int quarter = (fx & (0x10000/4+0x10000/2)) >> 14;
        quarterRemainder[quarter] += fx&(0x10000/4-1);
        quarterCounts[quarter]++;
        justOpened = false;
    }
    /**
     * Records a segment from (fx2, fy2) to (fx1, fy1) whose ends lie on rows at most one apart.
     * The end point is always added. The start is added too when the row direction reverses
     * against the last segment, so a turning row gets two crossings, or when the contour has just
     * opened.
     */
    void addPoint2(int fx1, int fy1, int fx2, int fy2) {
        int dir;
        // dir is the row of fy1 minus the row of fy2. A zero dir keeps the previous direction, so
        // flat pieces never count as a reversal; lastDirection 1 and dir -1 multiply to a negative
        // product.
        dir = ((fy1 / 0x10000) - (fy2 / 0x10000));
        if (lastDirection * dir < 0) {         //  opposite direction, emit two points
            addPoint(fx2, fy2);
            justOpened = false;
        } else if (justOpened) {
            addPoint(fx2, fy2);
            justOpened = false;
        }
        addPoint(fx1, fy1);
        if (dir != 0) {
            lastDirection = dir;
        }
    }

    /**
     * Pads the row of fy with one more crossing when it holds an odd number, so the row can still
     * be read as start/end pairs.
     */
    void addIfOdd(int fx, int fy) {
        int runNo;
        runNo = (fy / 0x10000) - ystart;
        if( (runCounts[runNo]&1) != 0 ) {
            addPoint(fx, fy);              //  add extra point to make even
        }
    }

    /**
     * Stores one packed run edge into singleRun[offset]: pixel column xLeft in the top 16 bits,
     * the right pixel's alpha in bits 8 to 15 and the left's in bits 0 to 7, with -1 meaning 255.
     * xLeft = 5, alphaLeft = 120 and alphaRight = -1 pack to 0x5FF78. produceGlyph skips the
     * second pixel when that middle byte is 0xff.
     */
    void makePoint(int offset, int y, int xLeft, int alphaLeft, int alphaRight) {
        if( minWidth > xLeft ) {
            minWidth = xLeft;
        }
        if (alphaLeft == -1) {
            alphaLeft = 255;
        }
        if (alphaRight == -1) {
            // An edge with a second alpha pixel reaches column xLeft + 1, so maxWidth accounts for
            // that column.
            if (xLeft > maxWidth) {
                maxWidth = xLeft;
            }
            alphaRight = 255;
        } else {
            int max = xLeft + 1;
            if (max > maxWidth) {
                maxWidth = max;
            }
        }
        int value = (xLeft << 16);
        alphaRight &= 0xff;
        alphaLeft &= 0xff;
        value |= (alphaRight << 8)| (alphaLeft);
        if (singleRun.length == offset) {
            int[] newS = MemUtil.allocInt(singleRun.length * 2);
            System.arraycopy(singleRun, 0, newS, 0, singleRun.length);
            singleRun = newS;
        }
        singleRun[offset] = value;
    }

    /**
     * Turns coverage columns xLeft..xRight (inclusive) of fxrun2 into mapped alphas and pushes
     * them as a new AlphaRecord at the head of alphas[y]. Returns the number of columns and widens
     * minWidth/maxWidth.
     */
    int makeAlpha(
            AlphaRecord alphas[],
            int fxrun2[],
            int y,
            int xLeft,
            int xRight) {
        AlphaRecord newAlpha = alphas[y];
        int len  = xRight - xLeft + 1;
        short a[] = MemUtil.allocShort(len);
        for (int i=a.length; i-- > 0; ) {
            a[i] = (short)mapAlpha(fxrun2[xLeft + i]);
        }
        newAlpha = new AlphaRecord((short)xLeft, a, alphas[y]);
        alphas[y] = newAlpha;
        if (xRight > this.maxWidth) {
            this.maxWidth = xRight;
        }
        if (this.minWidth > xLeft ) {
            minWidth = xLeft;
        }
        return len;
    }

    /**
     * True while the current contour has not recorded a crossing; addPoint clears it.
     */
    boolean justOpened = true;
    boolean justDidMoveTo = false;
    /**
     * Number of sample rows allocated for the current glyph: its row span plus a margin of 11.
     */
    int numRuns = 0;
    int minRun = -1;
    int maxRun = 0;
    /**
     * Set by makeFinalGlyph; true selects the sharpened mode, where coverage goes through
     * alphaMap.
     */
    boolean mapAlphas = false;

    /**
     * Formats a 16.16 value as a decimal number of units, for example 0x18000 as 1.5.
     */
    String hexString(int i) {
        return Double.toString((double)i / 65536.0);
    }
    /**
     * Uses the integer part of a 16.16 coverage sum. In mapped mode that part must be 0 to 255,
     * the size of alphaMap.
     */
    int mapAlpha(int index) {
        int result;
        if (mapAlphas) {
            result = (int)alphaMap[index >> 16];
        } else {
            result = index >> 16;
        }
        return result;
    }

    /**
     * verticalHistogram holds the longest span in units for each sample row, and vAverage the mean
     * of those. horizontalHistogram counts, per quarter-unit column, the spans covering it.
     */
    double vAverage;
    double[] verticalHistogram;
    double[] horizontalHistogram;

    /**
     * Builds the histograms from the sorted crossings. For filled glyphs it then empties whole
     * pixel rows next to gaps of empty sample rows, so each such gap snaps to a full device row.
     * Blocks holding the x-height or cap-height row are preferred when choosing which block to
     * clear.
     */
    void calcHistograms() {
        int count;
        vAverage = 0.0;
        // x-height and cap height as sample rows counted from the glyph's bottom. ysampling 8,
        // xHeight 500, yScaling 0.02 and bbox.y -3 give 8 * (10 + 3 + 0.5) = 108.
        int xRow = (int)(ysampling*((double)this.xHeight*this.yScaling-(double)currGlyph.bbox.y+0.5));
        int capRow = (int)(ysampling*((double)this.capHeight*this.yScaling-(double)currGlyph.bbox.y+0.5));
        // Floor of minx in whole units. For minx = -0x8000 the adjusted division gives -1, where
        // plain division would give 0.
        if (minx >= 0) {
            xStart = minx/0x10000;
        } else {
            xStart = (minx - 0xffff)/0x10000;
        }
        // Uses at least two columns; the histogram gets 16 entries per column.
        int len = maxx*2/0x10000 + 1 + 2 - xStart;
        if( len < 2 ) {
            len = 2;
        }
        verticalHistogram = new double[numRuns];
        horizontalHistogram = new double[len*8*2];
        double maxLen ;
        for (int j=0; j<numRuns; j++) {
            count = runCounts[j];
            fxrun = fxruns[j];
            maxLen = 0;
            for (int i=0; i<count; i+=2) {
                double dx = (double)(fxrun[i+1]-fxrun[i])/0x10000;
                if (dx > maxLen) {
                    maxLen = dx;
                }
            }
            vAverage += maxLen;
            verticalHistogram[j] += maxLen;
        }
        vAverage /= numRuns;
        // Thin lines need only the vertical histogram.
        if (thinLine) {
            return;
        }
        // coverage per quarter pixel column
        for (int j=0; j<numRuns; j++) {
            count = runCounts[j];
            fxrun = fxruns[j];
            for (int i=0; i<count; i+=2) {
                // Quarter-unit columns, rounded; x = 0x18000 maps to column 6.
                int x1 = (fxrun[i]*4 + 0x8000)/0x10000;
                int x2 = (fxrun[i+1]*4 + 0x8000)/0x10000;
                if( x1 < 0 ) {
                    x1 = 0;
                }
                for (int k=x1; k<=x2; k++) {
                    if (k >= horizontalHistogram.length) {
                        break;
                    }
                    horizontalHistogram[k] += 1.0;
                }
            }
        }
        // bestLeft becomes the lowest row above row 0 that holds crossings, and bestTop the
        // highest. Only gaps between them, at least two rows in from each end, are considered.
        int bestTop = numRuns-1;
        int bestLeft = 0;
        for (int i=1; i<numRuns; i++) {           // bottom
            if (bestLeft == 0) {
                if (runCounts[i] != 0) {
                    bestLeft = i;
                }
            } else {
                break;
            }
        }
        for (int i=numRuns-1; i>0; i--) {         // top
            if (bestTop != numRuns - 1) {
                break;
            }
            if (runCounts[i] != 0) {
                bestTop = i;
            }
        }

        // clear the sample block next to each empty gap
        for (int i=bestLeft+2; i<bestTop-2; i++) {
            if (verticalHistogram[i] == 0 ) {
                int j = i;
                while( j < verticalHistogram.length) {
                    if( verticalHistogram[j] == 0 ) {
                        j++;
                    } else {
                        break;
                    }
                }
                // templ1 and templ2 are the first sample rows of the pixel blocks holding the
                // gap's first and last rows. r1 counts the occupied rows before the gap in the
                // first block, and r2 the rows from the gap's last row to the end of its block.
                int last = j-1;
                int r1, r2, templ1, templ2;
                r1 = (i%ysampling);
                r2 = ysampling - (last%ysampling);
                templ1 = i/ysampling;
                templ1 *= ysampling;
                templ2 = last/ysampling;
                templ2 *=ysampling;
                // A block containing the x-height row, and failing that the cap-height row, is
                // cleared first.
                if ((xRow >= templ1) && (xRow < (ysampling+templ1))) {
                    for (int k=templ1; k<templ1+ysampling; k++) {
                        if (k >= runCounts.length) {
                            break;
                        }
                        runCounts[k] = 0;
                    }
                } else if ((xRow >= templ2) && (xRow < (ysampling+templ2))) {
                    for (int k=templ2; k<templ2+ysampling; k++) {
                        if (k >= runCounts.length) {
                            break;
                        }
                        runCounts[k] = 0;
                    }
                } else if ((capRow >= templ1) && (capRow < (ysampling+templ1))) {
                    for (int k=templ1; k<templ1+ysampling; k++) {
                        if (k >= runCounts.length) {
                            break;
                        }
                        runCounts[k] = 0;
                    }
                } else if ((capRow >= templ2) && (capRow < (ysampling+templ2))) {
                    for (int k=templ2; k<templ2+ysampling; k++) {
                        if (k >= runCounts.length) {
                            break;
                        }
                        runCounts[k] = 0;
                    }
                } else if ( r1 <= r2 ) {
                    // Otherwise the first block is cleared when r1 <= r2, else the second. With
                    // ysampling 8 and a gap over rows 14..17, r1 = 6 and r2 = 7, so rows 8..15
                    // lose their crossings.
                    for (int k=templ1; k<templ1+ysampling; k++) {
                        if (k >= runCounts.length) {
                            break;
                        }
                        runCounts[k] = 0;
                    }
                } else {
                    for (int k=templ2; k<templ2+ysampling; k++) {
                        if (k >= runCounts.length) {
                            break;
                        }
                        runCounts[k] = 0;
                    }
                }
                // Continues after the gap; the loop's own increment then moves one row past the
                // first occupied row.
                i = j;
            }
        }
    }

    /**
     * Converts the crossings into coverage per device pixel and packs each device row into
     * gce.iruns[phase], as pairs of run edges from makePoint, plus AlphaRecords in alphas[phase].
     * It shifts x so column 0 is xStart, chooses plain or sharpened coverage, and folds in
     * thin-line spans. Each device row then goes through an empty/edge/solid state machine, and
     * scanlines and bbox are set from phase 0.
     */
    void makeFinalGlyph(GlyphCacheEntry gce, ShortBezierPath bpath) {
        int xLeft;
        int SSNo;
        xLeft = this.xStart*0x10000;
        // Columns run from xStart through the pixel of maxx, plus two spare.
        int len = (this.maxx/0x10000) + 1 + 2 - this.xStart;
        // miny and maxy are absolute sample rows. startPt and endPt turn them into a device row
        // range, with endPt exclusive and negative values rounded outward.
        int y1 = miny/0x10000;
        int y2 = maxy/0x10000;

        gce.bezWidth = (float)((double)(this.maxx - this.minx)/0x10000);

        int startPt ;
        if (y1 < 0) {
            startPt = y1/ysampling-1;
        } else {
            startPt = y1/ysampling;
        }
        int endPt;
        if (y2 < 0) {
            endPt = y2/ysampling;
        } else {
            endPt = y2/ysampling+1;
        }
        int dy = endPt-startPt;
        int vThresh;
        // Stem threshold as a 16.16 width times 0.75 (0xc000); a threshold of 1.0 gives 49152.
        vThresh = (int)(gce.vStemThreshold * 0xc000);
        maxWidth = 0;
        minWidth = 0xffff;
        lastDirection = 0;

        // Crossings were recorded in absolute units; subtracting xStart turns them into column
        // indexes into fxdruns. Thin-line spans are shifted the same way.
        if( xLeft != 0 ) {
            for (SSNo=0; SSNo<this.numRuns; SSNo++) {
                int count = runCounts[SSNo];
                fxrun = fxruns[SSNo];
                for (int i=0; i<count; i++) {
                    fxrun[i] -= xLeft;
                }
            }
            if (thinLine) {
                for (int i=0; i<nextThinLine; i+=3) {
                    thinLineBuf[i+1] -= xLeft;
                    thinLineBuf[i+2] -= xLeft;
                }
            }
        }

        boolean plainCoverage;
        int edgeAlpha;
        int fillAlpha;
        // Plain coverage: each of the ysampling rows adds an equal share, so a pixel covered in
        // all of them sums to 0xff0000, which is 255 in the integer part. Printing sets thresholds
        // of 100 and 101, which leaves almost no range between empty and solid.
        if ( (gce.vStemThreshold >= horizontalSpacing && !thinLine) || gce.printing) {
            mapAlphas = false;
            edgeAlpha = 0xff0000/ysampling;
            fillAlpha = 0xff0000/ysampling;
            if (gce.printing) {
                minAlpha = 100;
                maxAlpha = 101;
            } else if( ysampling <= 4) {
                minAlpha = 0;
                maxAlpha = 255;
            } else {
                minAlpha = minAlphaAA;
                maxAlpha = maxAlphaAA;
            }
            plainCoverage = true;
        } else {
            if (gce.smallGlyph  && !thinLine) {
                // merge short bands of heavy rows into their middle row
                int end;
                // A band is a run of rows whose longest span is at least twice vAverage. Bands of
                // 2 to ysampling/2 rows move every span into their middle row and empty the other
                // rows; with ysampling 8, rows 20..22 collect in row 21.
                for (int i=0; i<verticalHistogram.length; i = end + 1) {
                    int vruns = 0;
                    while (i + vruns < verticalHistogram.length &&
                            verticalHistogram[i + vruns] >= vAverage * 2.0) {
                        vruns++;
                    }
                    end = i + vruns;
                    if (vruns > 1 && vruns <= ysampling/2) {
                        int mid = i + vruns / 2;
                        for (int j=i; j<end; j++) {
                            if (j == mid) {
                                continue;
                            }
                            int SSNo3 = runCounts[mid];
                            fxrun = fxruns[j];
                            for (int k=0; k<runCounts[j] && SSNo3 < fxrun.length; k+=2) {
                                if (fxruns[mid].length <= SSNo3 + 2) {
                                    int newRuns[] = MemUtil.allocInt(fxruns[mid].length * 2);
                                    System.arraycopy(fxruns[mid], 0, newRuns, 0, fxruns[mid].length);
                                    fxruns[mid] = newRuns;
                                }
                                fxruns[mid][SSNo3] = fxrun[k];
                                fxruns[mid][SSNo3++] = fxrun[k];
                                fxruns[mid][SSNo3++] = fxrun[k+1];
                            }
                            runCounts[j] = 0;
                            runCounts[mid] = SSNo3;
                        }
                    }
                }
            }

            mapAlphas = true;
            // Sharpened fill is boosted when stems are thin. With ysampling 8 and vStemThreshold
            // 0.2, 2.5/8 = 0.3125 exceeds 0.2, so fillAlpha is scaled by 1.5625.
            fillAlpha = spike/ysampling;
            if (2.5/(double)ysampling > gce.vStemThreshold) {
                fillAlpha = (int)((double)fillAlpha * (2.5/(double)ysampling) / gce.vStemThreshold);
            }
            minAlpha = minAlphaSharpAA;
            maxAlpha = maxAlphaSharpAA;
            edgeAlpha = fillAlpha;
            plainCoverage = false;
        }
        int aa1, aa2;
        // Coverage at or below aa1 counts as empty and at or above aa2 as solid; anything in
        // between is an edge.
        aa1 = (minAlpha*0x10000);
        aa2 = (maxAlpha*0x10000);

        // Each buffered thin-line span is copied, negated, into all ysampling rows of its device
        // row. The non-positive pair later marks it as a two-sided span rather than a single
        // crossing.
        if (thinLine) {
            for (SSNo=0; SSNo<nextThinLine; SSNo+=3) {
                int y = thinLineBuf[SSNo];
                y /= ysampling;
                y *= ysampling;
                for (int j = 0; j < ysampling; j++) {
                    int ii = runCounts[y];
                    fxrun = fxruns[y];
                    if (ii + 2 >= fxrun.length) {
                        int newRun[] = new int[fxrun.length * 2];
                        System.arraycopy(fxrun, 0, newRun, 0, ii);
                        fxruns[y] = newRun;
                        fxrun = newRun;
                    }
                    fxrun[ii++] = -thinLineBuf[SSNo + 1];
                    fxrun[ii++] = -thinLineBuf[SSNo + 2];
                    runCounts[y] = ii;
                    y++;
                }
            }
        }

        // One pass per horizontal phase; gce.iruns[lsb] and alphas[lsb] receive that phase's
        // result.
        for (int lsb = 0; lsb < gce.xOverSample; lsb++) {
            int[][] scanRuns = new int[dy][];
            if( fxdruns == null || fxdruns.length < len ) {
                fxdruns = MemUtil.allocInt(len);
                fxinitdruns = MemUtil.allocInt(len);
            }

            int y0 = this.ysampling*startPt - ystart;

            for (int line=0; line<dy; line++) {
                int ii = (dy-line-1)*this.ysampling+y0;
                System.arraycopy(fxinitdruns, 0, fxdruns, 0, len);
                for (int j=0; j<this.ysampling; j++) {
                    int ii1 = ii+j;
                    // Rows outside the allocated sample rows are skipped.
                    if (ii1 >= this.numRuns) {
                        break;
                    }
                    if (ii1 < 0) {
                        continue;
                    }
                    fxrun = fxruns[ii1];

                    double rowWeight;
                    boolean heavyRow;
                    // In the sharpened mode, a row whose longest span is at least twice the
                    // average is heavy. Its fill is scaled by that ratio, capped at 2, and it
                    // bypasses the one-pixel edge rules below.
                    if (!plainCoverage && verticalHistogram[ii1] >= vAverage * 2.0) {
                        rowWeight = verticalHistogram[ii1] / vAverage;
                        if (rowWeight > 2.0) {
                            rowWeight = 2.0;
                        }
                        heavyRow = true;
                    } else {
                        rowWeight = 1.0;
                        heavyRow = false;
                    }

                    // Filled rows hold start/end pairs. Thin rows may hold single crossings, so
                    // inc is decided per entry below.
                    int runLen, inc;
                    if (thinLine) {
                        runLen = runCounts[ii1];
                        inc = 1;
                    } else {
                        runLen = runCounts[ii1]-1;
                        inc = 2;
                    }
                    for (int cm=0; cm < runLen; cm+=inc) {
                        int A,B;
                        int Bpix, Apix;

                        if( thinLine ) {
                            if( fxrun[cm] <= 0 && fxrun[cm+1] <= 0 ) {   // double path stroke, reflect
                                A = -fxrun[cm];
                                B = -fxrun[cm+1];
                                Apix = A/0x10000;
                                Bpix = B/0x10000;
                                inc = 2;
                            } else {                                      // single path stroke
                                // A single crossing becomes a one-unit span centred on it; 0x28000
                                // gives A = 0x20000 and B = 0x30000.
                                A = fxrun[cm]-(0x10000/2);
                                B = A+(0x10000);
                                Apix = A/0x10000;
                                if (Apix < 0) {
                                    Apix = 0;
                                }
                                Bpix = B/0x10000;
                                inc = 1;
                            }
                        } else {
                            A = fxrun[cm];
                            B = fxrun[cm+1];
                            Apix = A/0x10000;
                            Bpix = B/0x10000;
                        }

                        // Sharpened mode: spans crossing pixel boundaries get edge weights, spans
                        // inside one pixel get width-based coverage, and single contributions are
                        // capped at 0xff0000.
                        if (mapAlphas && !gce.printing ) {
                            double dt = 0.0;
                            if (Apix != Bpix && !thinLine) {
                                // aaPix is the covered part of the left pixel (from A to the next
                                // pixel boundary) and temp the covered part of the right pixel
                                // (the fraction of B). x is how many pixel boundaries the span
                                // crosses.
                                int aaPix = ((A/0x10000+1))*0x10000 - A;
                                int temp = B-(B/0x10000)*0x10000;
                                int extra = (B-A);
                                int x = Math.abs(Apix-Bpix);

                                // A span straddling one boundary gives its whole edge weight to
                                // the pixel holding more of it. The weight doubles when that
                                // quarter column is covered in at least half the rows. The
                                // histogram index adds xLeft back because the histogram was built
                                // before the shift.
                                if (x == 1 && extra >= vThresh && !heavyRow ) {
                                    int w1;
                                    if( aaPix >= temp ) {
                                        int x1 = ((A + xLeft)*4 + 0x8000)/0x10000;
                                        if( x1 < 0 ) {
                                            x1 = 0;
                                        }
                                        if( horizontalHistogram[x1] >= numRuns >> 1 ) {
                                            w1 = 2;
                                        } else {
                                            w1 = 1;
                                        }
                                        fxdruns[Apix] += edgeAlpha*w1;
                                    } else {
                                        int x2 = ((B + xLeft)*4 + 0x8000)/0x10000;
                                        if( x2 < 0 ) {
                                            x2 = 0;
                                        }
                                        if( horizontalHistogram[x2] >= numRuns >> 1 ) {
                                            w1 = 2;
                                        } else {
                                            w1 = 1;
                                        }
                                        fxdruns[Bpix] += edgeAlpha*w1;
                                    }
                                } else if( x == 1 && !heavyRow ) {
                                    // Narrow straddling spans, up to vThresh wide, add only the
                                    // covered fraction of the favored pixel.
                                    if( aaPix >= temp ) {
                                        double cover = edgeAlpha;
                                        double partial = (double)aaPix*(double)edgeAlpha/0x10000;
                                        if( extra <= vThresh ) {
                                            cover = partial;
                                        }
                                        if( cover > (double)0xff0000 ) {
                                            dt = (double)0xff0000;
                                        } else if( !(cover < 0.0) ) {
                                            dt = cover;
                                        }
                                        fxdruns[Apix] += dt;
                                    } else {
                                        double cover = edgeAlpha;
                                        double partial = (double)temp*(double)edgeAlpha/0x10000;
                                        if( extra <= vThresh ) {
                                            cover = partial;
                                        }
                                        if( cover > (double)0xff0000 ) {
                                            dt = (double)0xff0000;
                                        } else if( !(cover < 0.0) ) {
                                            dt = cover;
                                        }
                                        fxdruns[Bpix] += dt;
                                    }
                                } else if( x != 2 || extra >= 0x18000 ) {
                                    // Wider spans split the fill between both end pixels by
                                    // covered fraction. A span over exactly two boundaries that is
                                    // narrower than 1.5 units adds nothing to its ends.
                                    double fill = (double)fillAlpha*rowWeight;
                                    fxdruns[Apix] += (int)((double)aaPix*fill/0x10000);
                                    fxdruns[Bpix] += (int)(fill*(double)temp/0x10000);
                                }
                            } else {
                                // A span within one pixel, or a thin line, gets the full edge
                                // weight when wider than vThresh and otherwise a share in
                                // proportion to its width. That weight is doubled in stem columns;
                                // half a unit with edgeAlpha e gives e/2.
                                int w = B-A;
                                int w1;
                                int ii2 = ((A + xLeft)*4+0x10000/2)/0x10000;
                                if( ii2 < 0 ) {
                                    ii2 = 0;
                                }
                                if( ii2 < horizontalHistogram.length && horizontalHistogram[ii2] >= numRuns >> 1 ) {
                                    w1 = 2;
                                } else {
                                    w1 = 1;
                                }
                                double xdrd = (double)edgeAlpha*(double)w/0x10000;
                                double cover;

                                if (w > vThresh) {
                                    cover = w1*edgeAlpha;
                                } else {
                                    cover = (double)w1*xdrd;
                                }

                                if( cover > (double)0xff0000 ) {         // take fractions but max out
                                    dt = (double)0xff0000;
                                } else if( !(cover < 0.0) ) {
                                    dt = cover;
                                }
                                fxdruns[Apix] += dt;
                            }
                        } else {
                            // Plain mode: the end pixels get edgeAlpha scaled by their covered
                            // fractions. A = 0x18000 and B = 0x3C000 give half to pixel 1 and
                            // three quarters to pixel 3.
                            int r1, r2;
                            r1 = A & 0xffff0000;
                            r2 = B-(B&0xffff0000);
                            r1 = 0x10000-(A-r1);
                            fxdruns[Apix] += (int)((double)r1*(double)edgeAlpha/0x10000);
                            fxdruns[Bpix] += (int)((double)edgeAlpha*(double)r2/0x10000);
                        }
                        // Pixels strictly between the ends are fully covered; thin lines add
                        // double the edge weight there.
                        if ( thinLine ) {
                            int dt2 = edgeAlpha << 1;
                            while( ++Apix < Bpix ) {
                                fxdruns[Apix]+=dt2;
                            }
                        } else {
                            while( ++Apix < Bpix ) {
                                fxdruns[Apix] += (int)((double)fillAlpha*rowWeight);
                            }
                        }
                    }
                }

                // turn the accumulated coverage of this scanline into runs and alpha records
                int pts = 0;
                // inside is true within a run. edgeStart marks the first edge pixel not yet
                // emitted and solidStart the first solid pixel, with -1 meaning none. Points come
                // in pairs because produceGlyph reads them as start/end, so a lone edge is padded
                // with a second point.
                boolean inside = false;
                int edgeStart = -1;
                int solidStart = -1;

                for (int ij=0; ij<len; ij++) {
                    int cm = fxdruns[ij];
                    if ( inside) {
                        if ( cm >= aa2 ) {
                            // Reaching a solid pixel after edge pixels: one edge pixel becomes the
                            // left alpha of a point, and two become a point with both alphas. More
                            // go into an AlphaRecord followed by a point for the last edge pixel.
                            if( edgeStart >= 0 ) {
                                if( edgeStart == ij-1 ) {
                                    makePoint(pts++, line, ij-1, mapAlpha(fxdruns[ij-1]), -1);
                                } else if( edgeStart != ij-2 ) {
                                    makeAlpha(alphas[lsb], fxdruns, line, edgeStart, ij-2);
                                    makePoint(pts++, line, ij-1, mapAlpha(fxdruns[ij-1]), -1);
                                } else {
                                    makePoint(pts++, line, ij-2, mapAlpha(fxdruns[ij-2]),
                                            mapAlpha(fxdruns[ij-1]));
                                }
                                solidStart = ij;
                                edgeStart = -1;
                            } else if( solidStart == -1 ) {
                                solidStart = ij;
                            }
                        } else {
                            // An edge pixel after solid ones closes the solid run; a following
                            // edge pixel is folded into the same point and skipped.
                            if( cm  >  aa1  ) {
                                if( solidStart == -1) {
                                    if( edgeStart == -1 ) {
                                        edgeStart = ij;
                                    }
                                    continue;
                                }
                                int next = ij + 1;
                                if (next < len && (double)fxdruns[next] > aa1 && fxdruns[next] < aa2) {
                                    makePoint(pts++, line, ij, mapAlpha(fxdruns[ij]), mapAlpha(fxdruns[next]));
                                    ij = next;
                                } else {
                                    makePoint(pts++, line, ij, mapAlpha(fxdruns[ij]), -1);
                                }
                            } else {
                                // Coverage fell to empty: a pure solid run is closed by a fully
                                // opaque point at the previous pixel.
                                if (edgeStart == -1 ) {
                                    if( solidStart != -1 ) {
                                        makePoint(pts++, line, ij-1, -1, -1);
                                        inside = false;
                                        solidStart = -1;
                                    }
                                    continue;
                                }
                                // A run made only of edge pixels: widths 1 to 3 become points,
                                // padded to an even count, and wider runs become an AlphaRecord.
                                if( solidStart == -1 ) {
                                    int E = ij-edgeStart;
                                    if( E == 1 ) {
                                        makePoint(pts++, line, edgeStart, mapAlpha(fxdruns[edgeStart]), -1);
                                        if ((pts & 1) != 0) {
                                            makePoint(pts++, line, edgeStart, -1, -1);
                                        }
                                    } else if( E == 2 ) {
                                        makePoint(pts++, line, edgeStart, mapAlpha(fxdruns[edgeStart]),
                                                mapAlpha(fxdruns[edgeStart+1]));
                                        if ((pts & 1) != 0) {
                                            makePoint(pts++, line, edgeStart, -1, -1);
                                        }
                                    } else if( E == 3 ) {
                                        makePoint(pts++, line, edgeStart, mapAlpha(fxdruns[edgeStart]),
                                                mapAlpha(fxdruns[edgeStart+1]));
                                        makePoint(pts++, line, edgeStart+2, mapAlpha(fxdruns[edgeStart+2]), -1);
                                    } else {
                                        makeAlpha(alphas[lsb], fxdruns, line, edgeStart, ij-1);
                                    }
                                    inside = false;
                                    edgeStart = -1;
                                    continue;
                                }
                                if( edgeStart == ij-1 ) {
                                    makePoint(pts++, line, edgeStart, mapAlpha(fxdruns[edgeStart]), -1);
                                } else if( edgeStart == ij-2 ) {
                                    makePoint(pts++, line, edgeStart-1, mapAlpha(fxdruns[edgeStart-1]),
                                            mapAlpha(fxdruns[edgeStart-1]));
                                } else {
                                    makePoint(pts++, line, edgeStart, mapAlpha(fxdruns[edgeStart]),
                                            mapAlpha(fxdruns[edgeStart+1]));
                                    makeAlpha(alphas[lsb], fxdruns, line, edgeStart+2, ij);
                                }
                            }
                            inside = false;
                            edgeStart = -1;
                            solidStart = -1;
                        }
                    } else if ( cm > aa1) {
                        // Starting a run: a solid first pixel emits an opaque point at once, and
                        // an edge pixel only marks edgeStart.
                        if ( cm >= aa2 ) {
                            makePoint(pts++, line, ij, 255, -1);
                        }
                        if( fxdruns[ij]  < aa2 ) {
                            edgeStart = ij;
                        } else {
                            solidStart = ij;
                        }
                        inside = true;
                    }
                }

                // Rows with no points keep a null entry, which produceGlyph skips.
                if( pts > 0 ) {
                    int[] runs = scanRuns[line] = MemUtil.allocInt(pts);
                    for (int k=0; k<pts; k++) {
                        runs[k] = singleRun[k];
                    }
                }
            }
            gce.iruns[lsb] = scanRuns;
            // bbox comes from phase 0: scanlines is the device row count and y is -endPt. width
            // spans the columns touched by points and records.
            if (lsb == 0) {
                gce.scanlines = dy;
                gce.bbox.y = -endPt;
                gce.bbox.x = this.xStart;
                gce.bbox.width = maxWidth - minWidth + 1;
            }
        }
    }

    /**
     * Drops the last crossing of absolute row a, if there is one.
     */
    void removeLastPoint(int a) {
        a = a-ystart;
        if( runCounts[a] > 0 ) {
            runCounts[a]--;
        }
    }

    /**
     * Remembers the contour start; it is called once per contour, when the contour's first segment
     * is recorded.
     */
    void moveToPoint(int fxx, int fxy) {
        justDidMoveTo = true;
        fxstartPointx = fxx;
        fxstartPointy = fxy;
        lastUp = 0;
    }

    /**
     * Dumps each sample row's crossings as decimal units, followed by phase 0's alpha records.
     */
    void listPoint() {
        for (int i=0; i<this.numRuns; i++) {
            Log.clogn(new StringBuffer().append(ystart+i).append(":").append(i).append(": ").toString());
            for (int j=0; j<this.runCounts[i]; j++) {
                Log.clogn(new StringBuffer().append(hexString(fxruns[i][j])).append("  ").toString());
            }
            AlphaRecord alphaStart = alphas[0][i];

            for (AlphaRecord start = alphaStart; start != null; start = start.next) {
                if (start.alpha != null) {
                    Log.clogn("("+start.startOffset+", "+start.alpha.length+"|");
                    for (int j=0; j<start.alpha.length; j++) {
                        Log.clogn(", " + start.alpha[j]);
                    }
                }
                Log.clogn(")");
            }
            Log.clog();
        }
    }

    /**
     * Dumps packed rows, printing each value as column, left alpha and right alpha. Each row's
     * phase 0 alpha records follow, with offsets relative to xStart.
     */
    void ilistPoint(int runcount[][]) {
        AlphaRecord alphaStart;
        Log.clog("");
        for (int i=0; i<runcount.length; i++) {
            Log.clogn(new StringBuffer().append(i).append(":").toString());
            if (runcount[i] != null) {
                for (int j=0; j<runcount[i].length; j++) {
                    Log.clogn(new StringBuffer().append(runcount[i][j]/0x10000).append(".").append(
                            runcount[i][j]&0xff).append(".").append((runcount[i][j]&0xff00)/256).append(" ,").toString());
                }
            }
            alphaStart = alphas[0][i];

            for (AlphaRecord start = alphaStart; start != null; start = start.next) {
                if (start.alpha != null) {
                    Log.clogn("("+(start.startOffset-this.xStart)+", "+start.alpha.length+"|");
                    for (int j=0; j<start.alpha.length; j++) {
                        Log.clogn(", " + start.alpha[j]);
                    }
                }
                Log.clogn(")");
            }
            Log.clog();
        }
        Log.clog();
        Log.clog();
    }

    /**
     * The transform from setTransform in 16.16.
     */
    int fixedA, fixedB, fixedC, fixedD, fixedX, fixedY;

    /**
     * Stores the transform rounded to 16.16. Adding 0.5 before truncating rounds positive values
     * to nearest: 0.5 becomes 32768, while -0.3 becomes -19660.
     */
    void setTransform(AffineTransform afx) {
        // a is scaling x, horz
        // d is scaling y, vert
        // x and y are trans of origin
        fixedA = (int)(afx.geta() * 0x10000 + 0.5);
        fixedB = (int)(afx.getb() *0x10000 + 0.5);
        fixedC = (int)(afx.getc() * 0x10000 + 0.5);
        fixedD = (int)(afx.getd() * 0x10000 + 0.5);
        fixedX = (int)(afx.getx() * 0x10000 + 0.5);
        fixedY = (int)(afx.gety() * 0x10000 + 0.5);
    }

    /**
     * Maps a point in integer outline units to 16.16 sample coordinates with the fixed matrix; the
     * results land in nextX and nextY.
     */
    void transformPoint(short x1, short y1) {
        int incX = x1;
        int incY = y1;
        nextX = fixedA*incX + fixedC*incY + fixedX;
        nextY = fixedB*incX + fixedD*incY + fixedY;
    }

    int fxlx, fxly;
    /**
     * Start of the current contour in bezierToRuns, used when closing it.
     */
    int startx = 0, starty = 0;
    int lastSrc = -1;
    int lastRGB = 0;

    /**
     * Walks the path's strip arrays and records the crossings of every contour. Type 1 moves, 2
     * draws a line, 3 a cubic and 5 a quadratic whose start is the previous strip point, and 4
     * closes the contour; unknown types are skipped. The crossings are then sorted and cleaned,
     * and the returned alphas are still empty until makeFinalGlyph fills them.
     */
    public AlphaRecord[][] bezierToRuns(
            ShortBezierPath p,
            MutableAffineTransform at) {
        int tx,ty;
        int cmd1, cpty1;
        int cmd2, cpty2;
        int cmd3, cpty3;
        int firstX = -1, firstY = -1;
        tx = 0;
        ty = 0;
        boolean first = true;
        int len = p.numPoints();
        initQuarterCount();
        initListPoints();
        // Bounds start at 0, but initedMinMax, cleared by makeGlyph, decides whether unionPoint
        // reseeds them.
        minx = 0;
        maxx = 0;
        miny = 0;
        maxy = 0;
        startx = 0;
        starty = 0;
        lastUp = 1;
        justDidMoveTo = false;
        setTransform(at);
        int i = 0;
        while (i < len) {
            switch (p.strip_type[i]) {
                // A move only updates the current point while no segment of the contour has been
                // recorded.
                case 1:         // move to
                    transformPoint(p.strip_x[i],p.strip_y[i]);
                    if (first) {
                        tx = nextX;
                        ty = nextY;
                    }
                    i++;
                    break;
                case 2:         // line to
                    transformPoint(p.strip_x[i],p.strip_y[i]);
                    // justOpened makes the first segment of a contour record its starting
                    // crossing. The contour start and the first segment's end are kept for
                    // closing.
                    justOpened = first;
                    subDivideLine(nextX, nextY, tx, ty);
                    if (first) {
                        startx = tx;
                        starty = ty;
                        moveToPoint(tx, ty);
                        firstX = nextX;
                        firstY = nextY;
                        first = false;
                    }
                    tx = nextX;
                    ty = nextY;
                    i++;
                    break;
                case 3:         // cubic curve
                    // The previous strip point is the curve's start, the next two are the control
                    // points and the third is the end, hence the advance by 3.
                    transformPoint(p.strip_x[i-1],p.strip_y[i-1]);
                    cmd1 = nextX;
                    cpty1 = nextY;
                    transformPoint(p.strip_x[i],p.strip_y[i]);
                    cmd2 = nextX;
                    cpty2 = nextY;
                    transformPoint(p.strip_x[i+1],p.strip_y[i+1]);
                    cmd3 = nextX;
                    cpty3 = nextY;
                    transformPoint(p.strip_x[i+2],p.strip_y[i+2]);
                    if (first) {
                        startx = tx;
                        starty = ty;
                        moveToPoint(tx, ty);
                        justOpened = true;
                        firstY = nextY;
                        firstX = nextX;
                        first = false;
                    }
                    tx = nextX;
                    ty = nextY;
                    flattenBezierSeg(
                            cmd1, cpty1,
                            cmd2, cpty2,
                            cmd3, cpty3,
                            tx, ty);
                    i+=3;
                    break;
                case 4:         // close path
                    // Closing adds the missing edge back to the start, then pads one row to an
                    // even crossing count. That row is the first segment's end row when it equals
                    // the start row, and the start row otherwise.
                    if (!first && (tx != startx || ty != starty)) {
                        subDivideLine(startx, starty, tx, ty);
                    }
                    int startRow = (starty+0x8000)/0x10000;
                    int firstRow = (firstY+0x8000)/0x10000;
                    if (startRow == firstRow) {
                        if (!first) {
                            addIfOdd(firstX, firstRow << 16);
                        }
                    } else if (!first) {
                        addIfOdd(startx, startRow << 16);
                    }
                    i++;
                    // Per-contour state is reset so the next contour starts fresh.
                    lastDirection = 0;
                    first = true;
                    firstX = -1;
                    firstY = -1;
                    break;
                case 5:         // quadratic curve
                    // The previous strip point is the curve's start, and the next two are its
                    // control point and end.
                    transformPoint(p.strip_x[i-1],p.strip_y[i-1]);
                    cmd1 = nextX;
                    cpty1 = nextY;
                    transformPoint(p.strip_x[i],p.strip_y[i]);
                    cmd2 = nextX;
                    cpty2 = nextY;
                    transformPoint(p.strip_x[i+1],p.strip_y[i+1]);
                    cmd3 = nextX;
                    cpty3 = nextY;
                    if (first) {
                        startx = tx;
                        starty = ty;
                        moveToPoint(tx, ty);
                        firstX = nextX;
                        firstY = nextY;
                        justOpened = true;
                        first = false;
                    }
                    i+=2;
                    flattenQBezierSeg(
                            cmd1, cpty1,
                            cmd2, cpty2,
                            cmd3, cpty3);
                    tx = cmd3;
                    ty = cpty3;
                    break;
                default:
                    i++;
                    break;
            }
        }
        sortPoints();
        return alphas;
    }


    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    /**
     * Records crossings for each polygon in the vector, expanding ComplexPolygon elements into
     * their PolygonADV members, then sorts and cleans them. Any other element type throws
     * ClassCastException, which produceGlyph catches and turns into a failed build.
     */
    public AlphaRecord[][] complexPolygonToRuns(Vector p) {
        lastUp = 1;
        PolygonADV polygon;
        ComplexPolygon cp;
        justDidMoveTo = false;
        for( int count = 0; count < p.size(); count++) {
            Object obj = p.elementAt(count);
            if (obj instanceof ComplexPolygon) {
                cp = (ComplexPolygon)obj;
                int np = cp.size();
                for( int ij = 0; ij < np; ij++) {
                    polygon = (PolygonADV)cp.elementAt(ij);
                    doPolygonADV(polygon);
                }
            } else {
                polygon = (PolygonADV)obj;
                doPolygonADV(polygon);
            }
        }
        sortPoints();
        return alphas;
    }


    /**
     * Records the crossings of one polygon whose vertices are doubles in sample units, converting
     * each to 16.16 by truncation. The polygon is closed when its last vertex differs from its
     * first. With a stroker set, x values are first divided by xsampling in place, so the polygon
     * itself is changed.
     */
    void doPolygonADV(PolygonADV polygon) {
        int x2,x1,y2,y1;
        int ion = polygon.npoints;
        lastDirection = 0;
        if (pathStroker != null) {
            for (int i=0; i<ion; i++) {
                polygon.xpoints[i] /= (double)(this.xsampling);
            }

        }

        moveToPoint((int)(polygon.xpoints[0]*0x10000),
                (int)(polygon.ypoints[0]*0x10000));
        x2 = (int)(polygon.xpoints[0]*0x10000);
        y2 = (int)(polygon.ypoints[0]*0x10000);
        for (int i=1; i<ion; i++) {
            x1 = (int)(polygon.xpoints[i]*0x10000);
            y1 = (int)(polygon.ypoints[i]*0x10000);
            subDivideLine(x1, y1, x2, y2);
            x2 = x1;
            y2 = y1;
        }
        if( polygon.xpoints[0] != polygon.xpoints[ion-1]
                || polygon.ypoints[0] != polygon.ypoints[ion-1]) {
            subDivideLine((int)(polygon.xpoints[0]*0x10000),
                    (int)(polygon.ypoints[0]*0x10000),
                    x2,y2);
        }
        // Pads the row of the first vertex, rounded to a whole row, to an even crossing count.
        addIfOdd((int)(polygon.xpoints[0]*0x10000),
                (int)(polygon.ypoints[0]+0.5)*0x10000);
    }

    // average width of all spans that look like stems
    int calcStemThreshold() {
        // Only spans wider than 7 and narrower than 300 font units, times xScaling, are counted;
        // with none, 100 units is returned. With xScaling 0.02 and spans of 0.5 and 0.6 units, the
        // result is 0.55 in 16.16, which is 36044.
        int maxStem = (int)(300.0 * this.xScaling * 65536.0);
        int minStem = (int)(this.xScaling * 7.0 * 65536.0);
        double sum = 0.0;
        int count = 0;
        for( int sc = 0; sc < runCounts.length; sc++) {
            int n = runCounts[sc];
            int[] run = fxruns[sc];
            for( int ogr=0; ogr < n; ogr+=2) {
                int w = run[ogr+1]-run[ogr];
                if( w < maxStem && w > minStem) {
                    count++;
                    sum += w;
                }
            }
        }
        if (count > 0) {
            return ((int)sum) / count;
        } else {
            return (int)(this.xScaling * 100.0 * 65536.0);
        }
    }


    /**
     * Returns the vertical stem width in device units. A lastVStem of -1, meaning no stem is known
     * yet, or one below 20*xScale is replaced by the measured average, which is written back to
     * the outlines in font units. Otherwise lastVStem*xScale is used: 80 with xScale 0.02 gives
     * 1.6.
     */
    double calcStemThreshold(AWTOutlines awtoutlines,
                             double lastVStem,
                             double xScale,
                             int rheight,
                             boolean vertical) {
        double vThresh;
        if (lastVStem != -1.0) {
            if( lastVStem < 20.0*xScale ) {
                lastVStem = (double)calcStemThreshold()/0x10000;
                if( vertical ) {
                    awtoutlines.setVStem((int)(lastVStem/xScale));
                } else {
                    awtoutlines.setHStem((int)(lastVStem/xScale));
                }
            }
            vThresh = lastVStem*xScale;
        } else {
            vThresh = (double)calcStemThreshold()/0x10000;
            if( vertical ) {
                awtoutlines.setVStem((int)(vThresh/xScale));
            } else {
                awtoutlines.setHStem((int)(vThresh/xScale));
            }
        }
        return vThresh;
    }

    /**
     * Leftmost and rightmost pixel columns touched while packing a glyph; makeFinalGlyph resets
     * them and sets the entry width from them.
     */
    int minWidth, maxWidth;

    /**
     * Builds the glyph for an entry. With outlines it composes the device matrix, fetches and
     * sizes the outline, and allocates row buffers over the transformed bounds. It then runs
     * bezierToRuns, or the stroker and complexPolygonToRuns, followed by makeFinalGlyph, and
     * returns null with the result in iruns and ar. Without outlines it returns a sampled image
     * from the font with bbox filled in. An empty outline gives a zero bbox and null with iruns
     * unset, which produceGlyph treats as a failure.
     */
    SidecarImage makeGlyph(GlyphCacheEntry gce)
            throws Exception {
        AffineTransform eat;
        MutableAffineTransform mat;
        AWTOutlines pf2 = font.getAwtOutlines();
        if (pf2 != null) {
            ShortBezierPath bpath;
            if (xHeight == 0) {
                xHeight = pf2.getxHeight();
                capHeight = pf2.getCapHeight();
            }

            // The italic skew replaces the c component of the font-to-user transform before it is
            // composed.
            gce.fontToUserTransform.c = gce.italicComponent;

            if (gce.smallGlyph) {
                eat = gce.fontToUserTransform.appendTransform(compressionMatrix);
                mat = new MutableAffineTransform(gce.userToDevTransform.appendTransform(eat));
            } else {
                mat = new MutableAffineTransform(gce.userToDevTransform.appendTransform(gce.fontToUserTransform));
            }

            font.getAwtOutlines().getLeftSidebearing(gce.unicodeCode);
            mat.getx();

            // Small caps use the uppercase outline, and fauxed outlines are then scaled vertically
            // by xHeight/1000. Other glyphs get the x-height scale for lowercase letters and the
            // cap-height scale for everything else.
            if (gce.convertToUpper) {
                bpath = pf2.GetOutline(gce.unicodeCode, true);
                if( pf2.getFauxed() ) {
                    mat.scaleInPlace(1.0, (font.xHeight / 1000.0));
                }
            } else {
                bpath = pf2.GetOutline(gce.unicodeCode);
                if (Character.isLetter(gce.unicodeCode) &&
                        Character.isLowerCase(gce.unicodeCode)) {
                    mat.scaleInPlace(1.0, font.getxHeightScale());
                } else {
                    mat.scaleInPlace(1.0, font.getCapHeightScale());
                }
            }
            if (bpath.numPoints() == 0) {
                gce.bbox = new Rectangle(0,0,0,0);
                return null;
            }
            double strokeWidth = 0.0;

            // Flips y; the row range below is computed in this flipped space.
            mat.scaleInPlace(1.0, -1.0);
            // Half the stroke width, in sample rows, widens the bounds on every side.
            if(  gce.pathStroker != null ) {
                strokeWidth = gce.pathStroker.getStroke().getWidth() *
                        (double)ysampling / 2.0;
            }
            Rectangle bbox = bpath.getBoundingBox();
            FloatRect fr1 = new FloatRect((double)bbox.x, (double)bbox.y,
                    (double)(bbox.x + bbox.width), (double)(bbox.y + bbox.height));
            FloatRect bbox2 = fr1.transformRect(mat);

            // Bounds in sample units, with one extra unit below negative minimums and one above
            // non-negative maximums. yMin -3.2 gives ystart -4 and yMax 12.5 gives ystop 13, so
            // numRuns = 13 + 4 + 11 = 28.
            ystart = (int) (bbox2.getyMin() - strokeWidth -
                    ((bbox2.getyMin() < 0) ? 1 : 0));
            ystop  = (int) (bbox2.getyMax() + strokeWidth + 1 -
                    ((bbox2.getyMax() < 0) ? 1 : 0));
            xStart  = (int) (bbox2.getxMin() - strokeWidth -
                    ((bbox2.getxMin() < 0) ? 1 : 0));
            xStop   = (int) (bbox2.getxMax() + strokeWidth + 1 -
                    ((bbox2.getxMax() < 0) ? 1 : 0));
            numRuns = ystop-ystart+10;
            numRuns +=1;
            alphas = new AlphaRecord[gce.xOverSample][];

            for (int k = 0; k < gce.xOverSample; k++) {
                alphas[k] = new AlphaRecord[numRuns];
            }

            // Row arrays are reallocated only when there are too few; otherwise they keep their
            // grown capacity and only their counts are cleared.
            if (fxruns == null || numRuns > fxruns.length) {
                fxruns = new int[numRuns][];
                for (int i=0; i<numRuns; i++) {
                    fxruns[i] = MemUtil.allocInt(20);
                }
                runCounts = MemUtil.allocInt(numRuns);
            } else {
                for (int i=0; i<numRuns; i++) {
                    runCounts[i] = 0;
                }
            }

            // Device pixel bounds from the sample bounds, with negative starts and stops adjusted
            // down by one.
            int y1s = ystart/ysampling+(ystart < 0 ? -1 : 0);
            int y2s = (ystop+(ysampling-1))/ysampling+(ystop < 0 ? -1 : 0);

            int xStart1 = xStart/xsampling+(xStart < 0 ? -1 : 0);
            int xStop1 = (xStop+xsampling-1)/xsampling+(xStop < 0 ? -1 : 0);
            gce.bbox = new Rectangle(xStart1, y1s, xStop1-xStart1, y2s-y1s);

            // Reset before recording so the bounds come only from this glyph's points.
            initedMinMax = false;

            nextThinLine = 0;
            currGlyph = gce;
            // Stroked path: the outline is moved to device space and stroked into polygons, and
            // the stroke width serves as the stem threshold.
            if (gce.pathStroker  != null) {
                bpath = bpath.transform(mat);
                double sw = gce.pathStroker.getStroke().getWidth();
                BezierPath bpath2 = bpath.makeBezierPath();
                gce.pathStroker.setPath(bpath2);
                StrokedPolygon sp = gce.pathStroker.strokePath(true, false);
                thinLine = !sp.fFill;
                gce.ar = complexPolygonToRuns(sp.fPolygons);
                gce.vStemThreshold = sw;
            } else {
                // Filled path: stem thresholds come from the outlines' stems or from the measured
                // spans. The ratio of vertical to horizontal stem is 1 when either is negative.
                gce.ar = bezierToRuns(bpath, mat);
                thinLine = false;
                double d1 = pf2.getLastVStem();
                gce.vStemThreshold = calcStemThreshold(pf2, d1, xScaling, gce.bbox.height, true );
                double d2 = pf2.getLastHStem();
                if( d2 < 0.0 || d1 < 0.0) {
                    gce.vhStemRatio = 1.0;
                } else {
                    gce.vhStemRatio = d1 / d2;
                }
            }
            gce.iruns = new int[gce.xOverSample][][];
            makeFinalGlyph(gce, bpath);
            return null;
        } else {
            // Image path: the font renders the sampled glyph and fills bbox. bbox is then moved by
            // the font matrix translation, mapped to device space and rounded.
            AffineTransform afx = gce.userToDevTransform.appendTransform(gce.fontToUserTransform);
            gce.bbox = new Rectangle();
            img = font.getGlyph(gce.unicodeCode, afx, gce.bbox, xsampling, ysampling);
            gce.scanlines = gce.bbox.height;
            FloatPoint pt = new FloatPoint();
            pt.x = fontMatrixx;
            pt.y = fontMatrixy;
            gce.userToDevTransform.transformPoint(pt, pt);
            gce.bbox.x += (int)(pt.x + 0.5);
            gce.bbox.y += (int)(pt.y + 0.5);

            return img;
        }

    }

    /**
     * Stores the color and color model; rgb packs the color as opaque ARGB, so (255, 128, 0) gives
     * 0xFFFF8000.
     */
    void setColor(Color col, ColorModel colorModel) {
        this.colorModel = colorModel;
        red = col.getRed();
        green = col.getGreen();
        blue = col.getBlue();
        rgb = 0xFF000000 | (red<<16) + (green<<8) + blue;
    }

    public static void debugOn() {
    }

    static void debugStart() {
        doDebug = true;
    }

    static void debugEnd() {
        doDebug = false;
    }

    /**
     * Threshold that makeFinalGlyph compares vStemThreshold against.
     */
    public static double getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public static int getHorizontalSpacingCrossover() {
        return 7;
    }

    /**
     * Draws one glyph through px.setPixel, building and caching it on first use; the lookup and
     * any build run under the monitor and the busy claim. Returns the glyph width in pixels, or 0
     * when the build fails or the entry has no data.
     */
    public int produceGlyph(
            ImageGraphics px,
            int unicodeCode, AffineTransform afx,
            Rectangle rect, boolean smallGlyph, boolean printing)
            throws FontException {
        synchronized(this) {
            count++;

            GlyphCacheEntry glyph =
                    getGlyphEntry(unicodeCode, afx, pathStroker,
                            smallGlyph, printing);
            try {
                // Claims the cache for the build and the draw; the finally block releases it.
                getGlyphCache();

                if (glyph == null) {
                    double a2 = afx.geta();
                    double b2 = afx.getb();
                    double c2 = afx.getc();
                    double d2 = afx.getd();
                    // The entry's transform keeps only the linear part of afx.
                    AffineTransform devTransform = new AffineTransform(a2, b2, c2, d2, 0, 0);
                    setScaling(afx,
                            font.getFontBBox(), printing);
                    glyph = newGlyphEntry(unicodeCode, devTransform, pathStroker,
                            smallGlyph, printing);

                    // Sizes of 7 and up set lsbAdjust on the entry.
                    if( fontSize >= 7 ) {
                        glyph.lsbAdjust = true;
                    }

                    // Small caps: any character whose uppercase form differs is drawn from the
                    // uppercase outline.
                    if (font.isSmallCaps) {
                        char t = (char)unicodeCode;
                        if (Character.toUpperCase(t) != t) {
                            glyph.convertToUpper = true;
                        }
                    }
                    // Font-to-user transform built from the current font matrix and scaled by the
                    // sample counts, so outlines come out in sample units.
                    glyph.fontToUserTransform =
                            new AffineTransform(fontMatrixa, fontMatrixb,
                                    fontMatrixc, fontMatrixd,
                                    fontMatrixx, fontMatrixy);
                    glyph.fontToUserTransform = glyph.fontToUserTransform.scale(
                            (double)xsampling, (double)ysampling);
                    glyph.italicComponent = fontMatrixc;
                    glyph.xOverSample = txOverSample;
                    glyph.xOverSampleMask = txOverSampleMask;
                    glyph.pathStroker = pathStroker;
                    SidecarImage img = null;
                    // Any failure while building drops the entry from the table and returns 0. If
                    // iruns is still null after a build with no image, the same happens.
                    try {
                        img = makeGlyph(glyph);
                    } catch (Exception ex) {
                        removeGlyphEntry(glyph);
                        return 0;
                    }
                    // Image path: one byte buffer of bbox width times height per phase, handed to
                    // AAPixelGrabber with the sampled image's size of width*xsampling by
                    // height*ysampling.
                    if (img != null) {
                        glyph.glyphDataArray = new byte[glyph.xOverSample][];
                        for (int i = 0; i < glyph.xOverSample; i++) {
                            glyph.glyphDataArray[i] = MemUtil.allocByte(glyph.bbox.width * glyph.bbox.height);
                        }
                        int width = glyph.bbox.width*xsampling;
                        int height = glyph.bbox.height*ysampling;
                        byte[][] array = glyph.glyphDataArray;
                        AAPixelGrabber a1 = new AAPixelGrabber(img, width, height,
                                array, xsampling, ysampling, shift);
                        a1.grabPixels();
                    } else if ( glyph.iruns == null) {
                        removeGlyphEntry(glyph);
                        return 0;
                    }
                }

                // Both branches add bbox.x; normal glyphs also add sideBearing.
                double xPos = afx.getx() + origin.x;
                double xExtra;
                if (!smallGlyph) {
                    xPos += glyph.bbox.x;
                    xExtra = glyph.sideBearing;
                } else {
                    xExtra = glyph.bbox.x;
                }
                int x0 = (int)(xPos + xExtra);
                // y0 is the rounded y translation plus the entry's top row and the origin.
                int y0 = (int)Math.round(afx.gety()) + glyph.bbox.y + origin.y;
                int w = glyph.bbox.width;
                int scanlines = glyph.scanlines;
                int aliasNum;

                // Phase from the fraction of x: xOverSample 2 and x = 10.6 give (int)21.2 % 2 = 1.
                aliasNum = (int)(afx.getx() * (double)glyph.xOverSample) % glyph.xOverSample;
                if ((aliasNum) < 0 ) {               // fix neg alias
                    aliasNum = (glyph.xOverSample-aliasNum)%glyph.xOverSample;
                } else {
                    aliasNum %= glyph.xOverSample;
                }
                if (glyph.iruns != null) {
                    int[][] amask = glyph.iruns[aliasNum];
                    AlphaRecord[] arr = glyph.ar[aliasNum];
                    int firstLine;
                    // Only rows are clipped to rect: rows above rect.y are skipped and the row
                    // count is cut at its bottom. Columns go to setPixel unchanged.
                    if( y0 < rect.y ) {
                        firstLine = rect.y-y0;
                    } else {
                        firstLine = 0;
                    }
                    if( y0+scanlines >= rect.y+rect.height ) {
                        scanlines = rect.y+rect.height-y0;
                    }
                    for(int sm3 = firstLine; sm3<scanlines; sm3++) {
                        if( amask[sm3] != null && amask[sm3].length > 0 ) {
                            int[] rruns = amask[sm3];
                            int fy = y0+sm3;
                            // each pair of entries is a solid span with alpha edges on both sides
                            for (int ct = 0; ct + 1 < rruns.length; ct += 2) {
                                // left and right are packed by makePoint. The low byte is the
                                // first pixel's alpha, and a middle byte other than 0xff adds a
                                // second edge pixel; pixels between the two edges are drawn
                                // opaque.
                                int left = rruns[ct];
                                int right = rruns[ct+1];
                                int ra = left >> 16;
                                px.setPixel(x0+ra, fy, left&0x00ff);
                                int xi = ra+1;
                                if( (left & 0xff00) != 0xff00 ) {
                                    px.setPixel(x0+xi, fy, (left&0xff00)>>8);
                                    xi++;
                                }
                                int rb = right >> 16;
                                for (; xi < rb; xi++) {
                                    px.setPixel(x0+xi, fy, 0x00ff);
                                }
                                // The right edge is drawn only when it lies beyond the left edge
                                // pixel.
                                if( rb > ra ) {
                                    px.setPixel(x0+rb, fy, right&0x00ff);
                                    if( (right & 0xff00) != 0xff00 ) {
                                        px.setPixel(rb+1+x0, fy, (right&0xff00)>>8);
                                    }
                                }
                            }
                        }
                        // Alpha records for this row are drawn after the runs, each starting at
                        // its own column offset.
                        for (AlphaRecord sp2 = arr[sm3]; sp2 != null; sp2 = sp2.next) {
                            if ( sp2.alpha != null ) {
                                int sme = sp2.alpha.length;
                                while( sme-- > 0 ) {
                                    px.setPixel(sp2.startOffset+x0+sme, y0+sm3, sp2.alpha[sme]);
                                }
                            }
                        }
                    }
                } else if (glyph.glyphDataArray != null) {
                    // Image path: copies the phase's bytes row by row.
                    byte[] buf = glyph.glyphDataArray[aliasNum];
                    for(int sm3 = 0; sm3<scanlines; sm3++) {
                        for(int smm2 = 0; smm2<w; smm2++) {
                            px.setPixel(x0+smm2, sm3+y0, buf[w*sm3+smm2]&0xff);
                        }
                    }
                } else {
                    return 0;
                }
            } catch (InterruptedException e) {
                releaseGlyphCache();
            } finally {
                releaseGlyphCache();
            }
            return glyph.bbox.width;
        }
    }

    /**
     * Inverse of an 8-bit alpha: 0 becomes 255 and 255 becomes 0.
     */
    int flipAlpha(int val) {
        return 255-val;
    }

}
