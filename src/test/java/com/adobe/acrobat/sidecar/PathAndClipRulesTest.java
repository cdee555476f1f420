package com.adobe.acrobat.sidecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adobe.acrobat.pdf.image.DeviceRGBColorModel;
import com.adobe.util.ImageUtil;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.junit.Test;

/**
 * Rules under the page jobs that no page in PageGraphicsTest reaches: quadratic glyph segments,
 * rounded rectangles, the mask clip that text makes, and ImageGraphics drawing on its own.
 */
public class PathAndClipRulesTest {

    @Test
    public void curvesFlattenOntoTheCurve() {
        // a quadratic segment as a glyph outline hands it over: control, then end point
        ShortBezierPath glyph = new ShortBezierPath(4);
        glyph.moveTo((short) 0, (short) 0);
        glyph.curveToQ((short) 50, (short) 100, (short) 100, (short) 0);
        glyph.closePath();
        PolygonADV q = (PolygonADV) glyph.makeBezierPath().flattenBezierPath().elementAt(0);
        assertTrue(q.isClosed());
        assertTrue(q.npoints > 4);
        // the curve's top is (50, 50); every point lies under it
        double top = 0;
        for (int i = 0; i < q.npoints; i++) {
            top = Math.max(top, q.ypoints[i]);
        }
        assertEquals(50.0, top, 0.25);

        // an ellipse as a rounded rect with radii of half the size: points stay on it
        PolygonADV e = (PolygonADV) new BezierPath(new FloatRect(0, 0, 200, 100), 100, 50)
            .flattenBezierPath().elementAt(0);
        for (int i = 0; i < e.npoints; i++) {
            double dx = (e.xpoints[i] - 100) / 100, dy = (e.ypoints[i] - 50) / 50;
            assertEquals(1.0, Math.sqrt(dx * dx + dy * dy), 0.01);
        }
        assertEquals(new FloatRect(0, 0, 200, 100), e.getBoundingBox());
    }

    @Test
    public void zeroWidthRoundCapsAndJoinsStrokeInDetail() {
        // a 0 w line with round caps and joins, stroked as fillable polygons as drawPath does for a
        // non-rectangular clip: its pen is a point, so nothing reaches past the line
        BezierPath line = new BezierPath(3);
        line.moveTo(10, 10);
        line.lineTo(50, 10);
        line.lineTo(50, 40);
        ComplexPolygon out = new PathStroker(new Stroke(Stroke.JOIN_ROUND, Stroke.CAP_ROUND, 0), line,
            AffineTransform.getIdentityMatrix()).strokePath(false, true).fPolygons;
        assertTrue(out.size() > 0);
        assertEquals(new FloatRect(10, 10, 50, 40), out.getBoundingBox());
    }

    @Test
    public void imageGraphicsShapesLandAtTheTranslatedOrigin() {
        // a 20 x 20 ARGB image whose user (0, 0) is moved to pixel (3, 3)
        int[] px = new int[400];
        ImageGraphics g = (ImageGraphics) new SidecarImage(20, 20, px, 0, 20).getGraphics();
        g.translate(3, 3);
        // a copy moved elsewhere leaves this origin where it is
        g.create().translate(5, 5);
        // an oval over 3..11 reaches x 3 at mid height and leaves its middle empty; a filled round
        // rect and a polygon begin at 13
        g.drawOval(0, 0, 8, 8);
        g.fillRoundRect(10, 0, 4, 4, 2, 2);
        g.fillPolygon(new int[] {10, 14, 14, 10}, new int[] {10, 10, 14, 14}, 4);
        assertTrue(px[7 * 20 + 3] != 0);
        assertEquals(0, px[7 * 20 + 7]);
        assertTrue(px[3 * 20 + 13] != 0 && px[13 * 20 + 13] != 0);
        // a 4 x 4 outline at 3, 13 sets all 16 pixels of its 5 x 5 border
        g.drawRect(0, 10, 4, 4);
        int border = 0;
        for (int y = 13; y <= 17; y++) {
            for (int x = 3; x <= 7; x++) {
                border += px[y * 20 + x] != 0 ? 1 : 0;
            }
        }
        assertEquals(16, border);

        // text drawn as a glyph image is: white on a clip image, translated to the pen; its ink lies
        // just right of the pen and above the baseline, in the font a new graphics has. AWT renders
        // it through a registered window
        Frame root = new Frame();
        root.addNotify();
        ImageUtil.registerRootComponent(root);
        try {
            SidecarImage glyph = (SidecarImage) GraphicsUtils.createClipImage(40, 30);
            Graphics t = glyph.getGraphics();
            t.setColor(Color.white);
            t.translate(10, 20);
            t.drawString("I", 0, 0);
            byte[] p = (byte[]) glyph.getPixels();
            int ink = 0;
            for (int y = 10; y < 20; y++) {
                for (int x = 10; x < 15; x++) {
                    ink += p[y * 40 + x] != 0 ? 1 : 0;
                }
            }
            assertTrue(ink > 0);
        } finally {
            ImageUtil.unregisterRootComponent(root);
            root.dispose();
        }
    }

    @Test
    public void translucentImagesAndColoursBlendOverPremultipliedPixelsInsideTheClip() {
        // half-opaque red drawn over half-opaque green held premultiplied (0x80008000): the green
        // keeps 127 / 255 of its weight, so alpha 191, red 128, green 63
        int[] px = {0x80008000, 0, 0, 0};
        Graphics g = new SidecarImage(1, 4, DeviceRGBColorModel.AlphaPremultipliedColorModel, px, 0, 1).getGraphics();
        g.drawImage(new SidecarImage(1, 1, new int[] {0x80ff0000}, 0, 1), 0, 0, null);
        assertEquals("bf803f00", Integer.toHexString(px[0]));

        // a half-opaque red colour, set after an opaque one, is stored premultiplied on an empty
        // pixel and blended over an opaque white one
        px[2] = 0xffffffff;
        g.setColor(Color.blue);
        g.setColor(new Color(255, 0, 0, 128));
        g.fillRect(0, 1, 1, 2);
        assertEquals("80800000", Integer.toHexString(px[1]));
        assertEquals("ffff7f7f", Integer.toHexString(px[2]));

        // a band of a banded image that lies wholly below the clip leaves the pixels alone
        SidecarImage band = new SidecarImage(1, 1, new int[] {0xffff0000}, 0, 1);
        band.setStitchBand();
        g.clipRect(0, 0, 1, 2);
        g.drawImage(band, 0, 3, null);
        assertEquals(0, px[3]);
    }

    @Test
    public void glyphCoverageCountsTheInkedSamples() {
        // a glyph image as FontADV draws it, ink 255 on 0, for two pixels of 2 x 2 samples plus a
        // spare column of samples: the first pixel fully inked, the second in one sample
        SidecarImage glyph = (SidecarImage) GraphicsUtils.createClipImage(6, 2);
        System.arraycopy(new byte[] {-1, -1, -1, 0, 0, 0, -1, -1, 0, 0, 0, 0}, 0, glyph.getPixels(), 0, 12);
        byte[] plane = new byte[2];
        new AAPixelGrabber(glyph, 4, 2, new byte[][] {plane}, 2, 2, 0).grabPixels();
        assertEquals(255, plane[0] & 0xff);
        assertEquals(64, plane[1] & 0xff);
    }

    @Test
    public void maskClipIntersectsWithTheOtherParts() throws Exception {
        // a text-clip mask covering x 10..29, with coverage 255 on its left half and 128 on its right
        SidecarImage mask = (SidecarImage) GraphicsUtils.createClipImage(20, 10);
        mask.setOrigin(10, 0);
        byte[] px = (byte[]) mask.getPixels();
        for (int i = 0; i < px.length; i++) {
            px[i] = (byte) (i % 20 < 10 ? 255 : 128);
        }
        ClipShape clip = new ClipShape(new Region(new Rectangle(0, 0, 25, 10)));
        ClipShape saved = (ClipShape) clip.clone();
        clip.setClip(mask);
        assertFalse(clip.isRectangular());
        assertTrue(saved.isRectangular());
        assertEquals(new Rectangle(10, 0, 15, 10), clip.getClipBounds());

        SidecarImage ci = clip.getClipImage();
        assertEquals(new Rectangle(10, 0, 15, 10), ci.getRect());
        byte[] c = (byte[]) ci.getPixels();
        int off = ci.getPixelOffset(), scan = ci.getScanSize();
        assertEquals(255, c[off + 5 * scan + 2] & 0xff);
        assertEquals(128, c[off + 5 * scan + 12] & 0xff);

        // a second mask that misses the first leaves nothing visible
        SidecarImage other = (SidecarImage) GraphicsUtils.createClipImage(5, 5);
        other.setOrigin(40, 0);
        clip.setClip(other);
        assertTrue(clip.getClipBounds().isEmpty());
        assertFalse(clip.rectVisible(new FloatRect(0, 0, 100, 100)));
    }
}
