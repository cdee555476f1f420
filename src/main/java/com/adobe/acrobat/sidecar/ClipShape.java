package com.adobe.acrobat.sidecar;

import com.adobe.util.MemUtil;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Vector;

/**
 * The device-space clip of a graphics state. It is the intersection of a rectangle, of polygon
 * sets each filled by its own winding rule, and of an image mask (the clip that text makes). With
 * neither polygons nor a mask it is rectangular. A clip without any restriction is the universal
 * region.
 */
public class ClipShape implements Cloneable {

    /**
     * The rectangle part of the clip.
     */
    private FloatRect rect;

    /**
     * Polygon sets (ComplexPolygon) and their winding rules (Integer, as MultiPath takes them:
     * 1 non-zero, anything else even-odd). Elements are never changed once added, so clones share
     * them.
     */
    private Vector polys = new Vector(2);
    private Vector windings = new Vector(2);

    /**
     * Coverage of the mask, one byte per pixel (0 outside, 255 inside), over maskRect. Replaced,
     * never written, once set, so clones share it.
     */
    private byte[] maskPixels;
    private Rectangle maskRect;

    /**
     * Intersection of the bounds of all parts: nothing outside it is visible.
     */
    private FloatRect bounds;

    /**
     * A null region gives a clip that lets everything through.
     */
    public ClipShape(Region r) {
        reset();
        setClip(r);
    }

    /**
     * The rectangle r, mapped through the transform when one is given.
     */
    public ClipShape(FloatRect r, AffineTransform t) {
        reset();
        if (t == null) {
            intersectRect(r);
        } else {
            setClip(new BezierPath(r).transform(t).flattenBezierPath(), 1);
        }
    }

    private void reset() {
        rect = new FloatRect(Region.getUniversalRegion().getBounds());
        bounds = rect;
        polys = new Vector(2);
        windings = new Vector(2);
        maskPixels = null;
        maskRect = null;
    }

    public Object clone() {
        ClipShape copy = null;
        try {
            copy = (ClipShape) super.clone();
            copy.polys = (Vector) polys.clone();
            copy.windings = (Vector) windings.clone();
        }
        // This will never happen since we do implement java.lang.Cloneable.
        catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    /**
     * Makes this clip the same as the given one; a null clip lets everything through.
     */
    public void setClip(ClipShape clip) {
        if (clip == this) {
            return;
        }
        if (clip == null) {
            reset();
            return;
        }
        rect = clip.rect;
        bounds = clip.bounds;
        polys = (Vector) clip.polys.clone();
        windings = (Vector) clip.windings.clone();
        maskPixels = clip.maskPixels;
        maskRect = clip.maskRect;
    }

    /**
     * Intersects the clip with the region. A region of several rectangles is kept as their union.
     */
    public void setClip(Region region) {
        if (region == null) {
            return;
        }
        if (region.size() <= 1) {
            intersectRect(new FloatRect(region.getBounds()));
        } else {
            addPolys(region.getPolys(), 1);
        }
    }

    public void setClip(int x, int y, int width, int height) {
        intersectRect(new FloatRect(x, y, x + width, y + height));
    }

    /**
     * Intersects the clip with the area the polygons fill by the given winding rule.
     */
    public void setClip(ComplexPolygon poly, int winding) {
        if (poly == null) {
            return;
        }
        if (poly.isRectangular()) {
            intersectRect(poly.getBoundingBox());
        } else {
            // A copy of the list, so a caller that empties its polygon later leaves this clip alone.
            ComplexPolygon copy = new ComplexPolygon(poly.size());
            copy.append(poly);
            addPolys(copy, winding);
        }
    }

    /**
     * Intersects the clip with an image mask of ImageMaskColorModel coverage bytes, placed at the
     * image's origin.
     */
    public void setClip(SidecarImage mask) {
        Rectangle r = mask.getRect();
        byte[] src = (byte[]) mask.getPixels();
        int srcOff = mask.getPixelOffset();
        int srcScan = mask.getScanSize();
        Rectangle newRect = maskRect == null ? r : maskRect.intersection(r);
        if (newRect.isEmpty()) {
            newRect = new Rectangle(r.x, r.y, 0, 0);
        }
        byte[] pixels = MemUtil.allocByte(Math.max(1, newRect.width * newRect.height));
        for (int y = 0; y < newRect.height; y++) {
            int s = srcOff + (newRect.y + y - r.y) * srcScan + (newRect.x - r.x);
            int d = y * newRect.width;
            if (maskPixels == null) {
                System.arraycopy(src, s, pixels, d, newRect.width);
            } else {
                int m = (newRect.y + y - maskRect.y) * maskRect.width + (newRect.x - maskRect.x);
                for (int x = 0; x < newRect.width; x++) {
                    int level = (src[s + x] & 0xff) * (maskPixels[m + x] & 0xff);
                    // divide by 255 with rounding
                    pixels[d + x] = (byte) ((level + (level >>> 8) + 1) >>> 8);
                }
            }
        }
        maskPixels = pixels;
        maskRect = newRect;
        bounds = bounds.intersect(new FloatRect(newRect));
    }

    private void intersectRect(FloatRect r) {
        rect = rect.intersect(r);
        bounds = bounds.intersect(r);
    }

    private void addPolys(ComplexPolygon poly, int winding) {
        polys.addElement(poly);
        windings.addElement(new Integer(winding));
        bounds = bounds.intersect(poly.getBoundingBox());
    }

    public boolean isRectangular() {
        return polys.isEmpty() && maskPixels == null;
    }

    /**
     * The bounds of the visible area; an empty rect when nothing is visible.
     */
    public FloatRect getFloatClipBounds() {
        return bounds;
    }

    /**
     * The pixels the visible area touches; an empty rectangle when nothing is visible.
     */
    public Rectangle getClipBounds() {
        if (bounds.isEmpty()) {
            return new Rectangle();
        }
        return bounds.toEnclosingRect();
    }

    public boolean rectVisible(FloatRect r) {
        return bounds.overlap(r);
    }

    /**
     * The scan converter for the polygon and rectangle parts, which fills only where all of them
     * overlap.
     */
    private MultiPath makeMultiPath() {
        MultiPath path = new MultiPath();
        for (int i = 0; i < polys.size(); i++) {
            path.addPath((ComplexPolygon) polys.elementAt(i), ((Integer) windings.elementAt(i)).intValue());
        }
        path.addPath(rect);
        return path;
    }

    /**
     * Fills the clipped area with the graphics' fill colour.
     */
    public void fillClipPath(AWTGraphics g, boolean offscreen) {
        if (bounds.isEmpty()) {
            return;
        }
        if (maskPixels == null) {
            makeMultiPath().fillPath(g.getGraphics(), offscreen);
        } else {
            // The mask needs its coverage applied, so the colour goes through the image path, as
            // ARGB pixels whose alpha the coverage scales.
            Rectangle r = g.getClipBounds().intersection(getClipBounds());
            if (!r.isEmpty()) {
                int[] pixels = MemUtil.allocInt(r.width * r.height);
                Arrays.fill(pixels, g.getFillColor().getRGB());
                SidecarImage image = new SidecarImage(r.width, r.height, pixels, 0, r.width);
                image.setOrigin(r.x, r.y);
                g.drawImage(image, null, this, offscreen);
            }
        }
    }

    /**
     * Returns a new mask image of the clip over getClipBounds(): ImageMaskColorModel coverage
     * bytes, 255 inside and 0 outside.
     */
    public SidecarImage getClipImage() {
        Rectangle r = getClipBounds();
        SidecarImage image = (SidecarImage) GraphicsUtils.createClipImage(r.width, r.height);
        image.setOrigin(r.x, r.y);
        if (r.isEmpty()) {
            return image;
        }
        ImageGraphics g = (ImageGraphics) image.getGraphics();
        makeMultiPath().fillPath(g, true);
        if (maskPixels != null) {
            byte[] pixels = (byte[]) image.getPixels();
            int off = image.getPixelOffset();
            int scan = image.getScanSize();
            for (int y = 0; y < r.height; y++) {
                int my = r.y + y - maskRect.y;
                for (int x = 0; x < r.width; x++) {
                    int mx = r.x + x - maskRect.x;
                    int p = off + y * scan + x;
                    if (my < 0 || my >= maskRect.height || mx < 0 || mx >= maskRect.width) {
                        pixels[p] = 0;
                    } else {
                        int level = (pixels[p] & 0xff) * (maskPixels[my * maskRect.width + mx] & 0xff);
                        pixels[p] = (byte) ((level + (level >>> 8) + 1) >>> 8);
                    }
                }
            }
        }
        return image;
    }
}
