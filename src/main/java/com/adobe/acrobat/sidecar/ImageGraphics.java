/*
 * Draws AWT primitives, text and images straight into the pixel buffer of a SidecarImage, which
 * holds either one alpha byte or one packed ARGB int per pixel. The constructor captures that
 * buffer, its scan size and offset, and an origin that maps user coordinates to buffer indices.
 * Each drawing call adds the origin, cuts its work to the clip rectangle, and then stores, blends
 * or XORs pixels. Changes of color or mode go through setUseColor, which caches the current color
 * in the precomputed form that both mergeColor overloads and the pixel loops read. drawImage
 * subscribes an ImageProxy consumer that composites each delivered rectangle into the same buffer,
 * and drawString renders through a temporary image. Filled polygons and round rectangles are
 * handed to MultiPath with this object as the target.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.image.DeviceRGBColorModel;
import com.adobe.acrobat.util.Session;
import com.adobe.util.ImageMonitor;
import com.adobe.util.ImageUtil;
import com.adobe.util.MemUtil;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.text.AttributedCharacterIterator;
import java.util.Hashtable;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public class ImageGraphics extends Graphics implements Cloneable {
    
    /**
     * Cached form of the current drawing color, rebuilt by setUseColor on every change of color or
     * mode. The *p channel values are 8.8 fixed point (channel << 8, scaled by alpha), and
     * useColorRGBp is the pixel stored when no blending is needed.
     */
    int useColorRGB;
    /**
     * In XOR mode these come from foreColorRGB ^ xorColorRGB, so useColorAlpha is the alpha of
     * that XOR; two opaque colors give 255 ^ 255 = 0.
     */
    int useColorAlpha;
    int useColorRGBp;
    int useColorR;
    int useColorG;
    int useColorB;
    int useColorRp;
    int useColorGp;
    int useColorBp;
    
    /**
     * The color as set by setColor, with its ARGB int kept beside it for the pixel math.
     */
    Color foreColor = Color.black;
    int foreColorRGB = foreColor.getRGB();
    /**
     * Partner color for XOR mode; it stays white until setXORMode passes a non-null color.
     */
    int xorColorRGB = Color.white.getRGB();
    /**
     * When set, drawing toggles bits with the XOR of both colors instead of storing or blending;
     * every change of it goes through setUseColor.
     */
    boolean doXOR = false;
    /**
     * Starting font, which the constructor may replace through a system property lookup.
     */
    Font font = new Font("Serif", Font.PLAIN, 12);
    
    /**
     * Target whose pixel buffer every drawing call writes into.
     */
    SidecarImage image;
    /**
     * The image bounds moved to 0,0, so they describe the pixel buffer itself.
     */
    Rectangle imageRect;
    /**
     * Added to every user coordinate to turn it into a buffer coordinate.
     */
    Point origin;
    /**
     * Clip in buffer coordinates. It starts as imageRect, setClip intersects with imageRect and
     * clipRect with the current clip, so it never extends past the image bounds; the index math of
     * the drawing loops relies on that.
     */
    Rectangle clip;
    
    /**
     * Buffer layout: the pixel at buffer coordinates (x, y) sits at index offset + y * scanSize +
     * x.
     */
    int scanSize;
    int offset;
    /**
     * The buffer as returned by the image; when it is a byte or int array, the matching one of
     * bytePix and intPix aliases it and the other stays null.
     */
    Object pixels;
    byte[] bytePix;
    int[] intPix;
    
    /**
     * Whether int pixels hold channels already multiplied by alpha; it decides what setUseColor
     * packs into useColorRGBp and whether blends divide by the result alpha.
     */
    boolean premultipliedAlpha;
    
    /**
     * Binds the new object to the buffer, layout and alpha convention of the given image, with
     * user coordinates equal to the image's own bounds.
     */
    public ImageGraphics(SidecarImage image) {
        
        // Runs before premultipliedAlpha is read below, so this first cache uses the straight
        // form; the default black is opaque, and opaque colors pack the same in either form.
        setUseColor();
        
        try {
            // Font.getFont reads a system property, which the browser VMs guard
            Session session = Session.getTheSession();
            // Requests the property-read privilege through the security API that matches the
            // browser kind the session reports; with neither, the lookup runs with no extra
            // privilege.
            if (session.isIE()) {
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            } else if (session.isNetscape()) {
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");
            }
            // With no such property, or if the privilege call or the lookup throws (the exception
            // is swallowed), font keeps the plain 12 point serif it starts with.
            font = Font.getFont("Serif", font);
         } catch (Exception e) {
         }
        
        this.image = image;
        image.startProduction(null);
        imageRect = image.getRect();
        // The old corner becomes a negated origin; for bounds at (100, 50), the user point (100,
        // 50) lands on buffer pixel (0, 0).
        origin = new Point(-imageRect.x, -imageRect.y);
        imageRect.x = 0;
        imageRect.y = 0;
        // clip shares this Rectangle with imageRect, but clip is only ever replaced and never
        // changed in place, so imageRect keeps the full bounds.
        clip = imageRect;
        
        scanSize = image.getScanSize();
        offset = image.getPixelOffset();
        pixels = image.getPixels();
        // Drawing paths choose their code by whichever of bytePix and intPix is non-null.
        if (pixels instanceof byte[]) {
            bytePix = (byte[])pixels;
            intPix = null;
        } else if (pixels instanceof int[]) {
            bytePix = null;
            intPix = (int[])pixels;
        }
        
        premultipliedAlpha = image.getPremultipliedAlpha();
        
    }
    
    /**
     * Returns a shallow field-by-field copy with an origin of its own, so translating the copy
     * leaves this one in place. The class implements Cloneable, so the catch branch is not reached.
     */
    @Override
    public Graphics create() {
        try {
            ImageGraphics copy = (ImageGraphics)clone();
            // Only origin gets a new object, because translate changes it in place; clip is always
            // replaced rather than changed, and the pixel buffer stays shared, so a copy draws
            // into the same image.
            copy.origin = new Point(origin);
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    
    @Override
    public Color getColor() {
        return foreColor;
    }
    
    @Override
    public void setColor(Color c) {
        // A null color is ignored and the previous color stays in effect.
        if (c != null) {
            foreColor = c;
            foreColorRGB = foreColor.getRGB();
            setUseColor();
        }
    }
    
    @Override
    public void setPaintMode() {
        doXOR = false;
        setUseColor();
    }
    
    @Override
    public void setXORMode(Color c1) {
        // A null color keeps the previous XOR partner, but XOR mode is still switched on.
        if (c1 != null) {
            xorColorRGB = c1.getRGB();
        }
        doXOR = true;
        setUseColor();
    }
    
    /**
     * Builds the cache from foreColorRGB, or from its XOR with xorColorRGB in XOR mode. It must
     * run after any change of color or mode, since the pixel loops and mergeColor read the cache
     * rather than foreColor. Example: opaque red 0xFFFF0000 gives useColorR 255, useColorRp 0xFF00
     * and useColorRGBp equal to the color itself.
     */
    private void setUseColor() {
        if (doXOR) {
            useColorRGB = foreColorRGB ^ xorColorRGB;
        } else {
            useColorRGB = foreColorRGB;
        }
        useColorRGBp = useColorRGB;
        useColorAlpha = useColorRGB >>> 24;
        useColorR = (useColorRGB >>> 16) & 0xFF;
        useColorG = (useColorRGB >>> 8) & 0xFF;
        useColorB = (useColorRGB >>> 0) & 0xFF;
        // Opaque colors need no scaling, so the channel shifted left by 8 is already exact 8.8;
        // red 255 gives 0xFF00.
        if (useColorAlpha == 0xFF) {
            useColorRp = (useColorR << 8);
            useColorGp = (useColorG << 8);
            useColorBp = (useColorB << 8);
        }
        if (useColorAlpha != 0xFF) {
            // scale the 8 bit channel values by alpha into 8.8 fixed point
            useColorRp = useColorR * useColorAlpha;
            // Adding (v >>> 8) + 1 makes the later >>> 8 act as a division by 255 rather than 256;
            // for red 255 at alpha 128, 32640 + 127 + 1 = 32768 = 0x8000, integer part 128.
            useColorRp += (useColorRp >>> 8) + 1;
            useColorGp = useColorG * useColorAlpha;
            useColorGp += (useColorGp >>> 8) + 1;
            useColorBp = useColorB * useColorAlpha;
            useColorBp += (useColorBp >>> 8) + 1;
            // With straight alpha, useColorRGBp stays the plain color, because such buffers store
            // the channels unscaled.
            if (premultipliedAlpha) {
                // Packs alpha and the integer parts of the scaled channels into one ARGB word for
                // premultiplied buffers.
                useColorRGBp = (useColorAlpha<<24) +
                        ((useColorRp & 0xff00)<<8) +
                        (useColorGp & 0xff00) +
                        ((useColorBp & 0xff00)>>8);
            }
        }
    }
    
    /**
     * Blends coverage a (0 to 255) of the current alpha over an old alpha byte: with a' = a *
     * useColorAlpha / 255, the result is a' + old * (255 - a') / 255. Example: coverage 255 at
     * alpha 128 gives a' 128; with old 200, 200 * 127 = 25400 scales to 99, so the byte becomes
     * 227.
     */
    private byte mergeColor(byte old, int a) {
        a *= useColorAlpha;
        a += (a >>> 8) + 1;
        a = a >>> 8;
        // A zero old byte contributes nothing, so the scaled coverage is the result directly.
        if (old != 0) {
            int ca = (old & 0xFF) * (255 - a);
            ca += (ca >>> 8) + 1;
            return (byte)(a + (ca >>> 8));
        } else {
            return (byte)a;
        }
    }
    
    /**
     * Composites the current color at coverage a over one ARGB pixel and returns the new pixel, in
     * straight or premultiplied form as premultipliedAlpha says.
     */
    private int mergeColor(int old, int a) {
        int aa = old>>>24;
        if (aa == 0) {
            // destination pixel is fully transparent
            int ba;
            int ca;
            // Full coverage over a transparent pixel is exactly the cached pixel, which already
            // carries useColorAlpha in the form the buffer uses.
            if (a == 255) {
                // simple case
                return useColorRGBp;
            } else {
                // combine the two alpha values
                a *= useColorAlpha;
                a += (a >>> 8) + 1;
                a = a >>> 8;
                // Straight buffers keep the color and only lower alpha; coverage 128 of an opaque
                // color yields alpha 128 with the channels untouched.
                if (!premultipliedAlpha) {
                    return (a<<24) + (0xFFFFFF & useColorRGB);
                } else {
                    // Premultiplied buffers scale each channel by the combined alpha with the same
                    // divide-by-255 approximation.
                    ba = (a*useColorR);
                    ca = (a*useColorG);
                    int da = (a*useColorB);
                    return (a<<24) +
                            (((ba + (ba>>>8) + 1)&0xff00)<<8) +
                            ((ca + (ca>>>8) + 1)&0xff00) +
                            (((da + (da>>>8) + 1)&0xff00)>>8);
                }
            }
        } else {
            // blend over an existing pixel
            int ba;
            int ca;
            int da;
            int ea;
            // Full coverage reuses the cached alpha and 8.8 premultiplied channels; white at alpha
            // 128 gives ca 128 and ba 0x8000.
            if (a == 255) {
                // use the pre-computed values
                ca = useColorAlpha;
                ba = useColorRp;
                da = useColorGp;
                ea = useColorBp;
            } else {
                // combine the two alpha values for apparent opacity
                ca = a*useColorAlpha;
                ca += (ca >>> 8) + 1;
                ca = ca >>> 8;
                // Partial coverage scales alpha first, then premultiplies each channel by it in
                // 8.8 form.
                ba = useColorR * ca;
                ba = ba + (ba>>>8) + 1;
                da = useColorG * ca;
                da = da + (da>>>8) + 1;
                ea = useColorB * ca;
                ea = ea + (ea>>>8) + 1;
            }
            // weight of the existing pixel
            int ra = aa * (255 - ca);
            ra += (ra >>> 8) + 1;
            // ra is the part of the old alpha that still shows: old alpha times (255 - ca) / 255;
            // in the white example, an opaque old pixel gives 255 * 127 scaled to 127.
            ra = ra >>> 8;
            // ca becomes the result alpha, 128 + 127 = 255 in the example. It is never zero: the
            // old alpha is at least 1, so when the source alpha is 0 ra stays positive.
            ca += ra;
            // Each old channel is added with weight ra in 8.8 form; over black the red sum is
            // 0x8000 + 1, so red comes out 128.
            ba += ra * ((old>>16)&0xff) + 1 + (((old>>16)&0xff) * ra >> 8);
            da += ra * ((old>>8)&0xff) + 1 + (((old>>8)&0xff) * ra >> 8);
            ea += ra * (old&0xff) + 1 + ((old&0xff) * ra >> 8);
            // back to 8 bits
            if (!premultipliedAlpha && ca != 255) {
                // Straight buffers turn the premultiplied sum back into a plain channel as v * 255
                // / ca, still in 8.8; at ca 255 that would change nothing and is skipped.
                ba = ((ba<<8)-ba)/ca;
                da = ((da<<8)-da)/ca;
                ea = ((ea<<8)-ea)/ca;
            }
            // Keeps the integer byte of each 8.8 channel.
            return
                    (ca<<24) +
                    ((ba & 0xff00)<<8) +
                    (da & 0xff00) +
                    ((ea & 0xff00)>>8);
        }
    }
    
    @Override
    public Font getFont() {
        return font;
    }
    
    @Override
    public void setFont(Font theFont) {
        font = theFont;
    }
    
    @Override
    public FontMetrics getFontMetrics(Font theFont) {
        // Metrics come from the default toolkit for the given font; nothing in this object affects
        // them.
        return Toolkit.getDefaultToolkit().getFontMetrics(theFont);
    }
    
    @Override
    public Rectangle getClipBounds() {
        // Converts the clip back to user coordinates by subtracting origin; each call builds a new
        // Rectangle, so changing the result leaves the clip alone.
        return new Rectangle(
                clip.x - origin.x,
                clip.y - origin.y,
                clip.width,
                clip.height
                );
    }
    
    @Override
    public void clipRect(int x, int y, int width, int height) {
        // Intersects with the current clip, so repeated calls can only shrink it.
        x += origin.x;
        y += origin.y;
        clip = clip.intersection(new Rectangle(x,y,width,height));
    }
    
    @Override
    public void setClip(int x, int y, int width, int height) {
        // Replaces the clip, so it can grow again, though never past the image bounds.
        x += origin.x;
        y += origin.y;
        clip = imageRect.intersection(new Rectangle(x,y,width,height));
    }
    
    private void setRectClip(Rectangle rect) {
        setClip(rect.x, rect.y, rect.width, rect.height);
    }
    
    @Override
    public Shape getClip() {
        // Clips are always rectangles here, so the bounds are the whole clip.
        return getClipBounds();
    }
    
    @Override
    public void setClip(Shape shape) {
        // Only the bounding box of a non-rectangular shape is kept.
        setRectClip(shape.getBounds());
    }
    
    @Override
    public void translate(int x, int y) {
        // Changes origin in place; copies made by create hold their own origin and do not move.
        origin.x += x;
        origin.y += y;
    }
    
    public Point getOrigin() {
        // Returns a copy, so changing the result does not move the drawing origin.
        return new Point(origin);
    }
    
    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        // A zero offset would copy pixels onto themselves.
        if (dx == 0 && dy == 0) {
            return;
        }
        x += origin.x;
        y += origin.y;
        // The source is first cut to the image bounds.
        Rectangle oldRegion = new Rectangle(x, y, width, height)
        .intersection(imageRect);
        Rectangle newRegion = new Rectangle(oldRegion);
        newRegion.translate(dx, dy);
        newRegion = newRegion.intersection(clip);
        // The destination is cut to the clip and the source rebuilt as that destination moved
        // back, so only pixels whose destination is in the clip move and every source pixel lies
        // in the image. Example: in a 100 by 100 image, copying rows 0 to 9 with dy 95 keeps
        // destination rows 95 to 99, so only source rows 0 to 4 are read.
        oldRegion.reshape(newRegion.x, newRegion.y, newRegion.width, newRegion.height);
        oldRegion.translate(-dx, -dy);
        if (oldRegion.isEmpty()) {
            return;
        }
        x = oldRegion.x;
        y = oldRegion.y;
        width = oldRegion.width;
        height = oldRegion.height;
        // Nothing is copied when the image has no buffer.
        if (pixels != null) {
            int from = offset + y * scanSize + x;
            int to = offset + (y + dy) * scanSize + (x + dx);
            // Moving up or along the same rows goes top to bottom, so each source row is read
            // before any copy can overwrite it; arraycopy itself handles overlap within a row.
            if (dy <= 0) {
                for (int j = 0; j < height; j++) {
                    System.arraycopy(pixels, from, pixels, to, width);
                    from += scanSize;
                    to += scanSize;
                }
            } else {
                // Moving down goes bottom to top for the same reason; both indices start one row
                // past the last and step back before each copy.
                from += height * scanSize;
                to += scanSize * height;
                for (int j = 0; j < height; j++) {
                    from -= scanSize;
                    to -= scanSize;
                    System.arraycopy(pixels, from, pixels, to, width);
                }
            }
        }
    }
    
    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        // Public lines include their end point.
        drawLine(x1, y1, x2, y2, true);
    }
    
    @Override
    public void drawRect(int x1, int y1, int width, int height) {
        // Negative sizes draw nothing.
        if (width < 0 || height < 0) {
            return;
        }
        // A zero size degenerates to one line, end point included.
        if (height == 0 || width == 0) {
            drawLine(x1, y1, x1 + width, y1 + height);
        } else {
            // Each side leaves out its end point, which starts the next side, so every corner is
            // written once; in XOR mode a corner hit twice would toggle back, and a translucent
            // one would be blended twice. The outline covers width + 1 by height + 1 pixels.
            drawLine(x1, y1, x1 + width, y1, false);
            drawLine(x1 + width, y1, x1 + width, y1 + height, false);
            drawLine(x1 + width, y1 + height, x1, y1 + height, false);
            drawLine(x1, y1 + height, x1, y1, false);
        }
    }
    
    @Override
    public void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
        // A single point draws one pixel.
        if (nPoints == 1) {
            drawLine(xPoints[0], yPoints[0], xPoints[0], yPoints[0]);
        } else {
            // All segments but the last leave out their end point, which the next segment starts
            // on, so shared vertices are written once; zero or negative counts draw nothing.
            for (int i = 0; i < nPoints-2; i += 1) {
                drawLine(xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1], false);
            }
            // The last segment keeps its end point, so the final vertex is drawn.
            if (nPoints > 1) {
                drawLine(
                        xPoints[nPoints-2],
                        yPoints[nPoints-2],
                        xPoints[nPoints-1],
                        yPoints[nPoints-1],
                        true);
            }
        }
    }
    
    @Override
    public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
        // Zero or negative counts draw nothing.
        if (nPoints == 1) {
            drawLine(xPoints[0], yPoints[0], xPoints[0], yPoints[0]);
        } else if (nPoints > 1) {
            int i;
            // Every edge leaves out its end point, since each vertex starts another edge.
            for (i = 0; i < nPoints-1; i += 1) {
                drawLine(xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1], false);
            }
            // The closing edge is added only when the path is open; its end point, the first
            // vertex, was drawn by the first edge.
            if (xPoints[i] != xPoints[0] || yPoints[i] != yPoints[0]) {
                drawLine(xPoints[i], yPoints[i], xPoints[0], yPoints[0], false);
            }
        }
    }
    
    /**
     * Draws from (x1, y1) to (x2, y2) in user coordinates and leaves out the end point when
     * lastPoint is false.
     */
    private void drawLine(int x1, int y1, int x2, int y2, boolean lastPoint) {
        
        // Floating point DDA: step one pixel at a time along the major axis,
        // round the position on the minor axis and only write pixels that
        // lie inside the clip.
        
        x1 += origin.x;
        y1 += origin.y;
        x2 += origin.x;
        y2 += origin.y;
        // Rejects a line whose two ends lie on the same outside side of the clip; other lines are
        // cut below on the major axis and tested per pixel on the minor one.
        if ((x1 < clip.x && x2 < clip.x) ||
                (x1 >= clip.x+clip.width && x2 >= clip.x+clip.width) ||
                (y1 < clip.y && y2 < clip.y) ||
                (y1 >= clip.y+clip.height && y2 >= clip.y+clip.height)) {
            return;
        }
        double x = (double)(x1);
        double y = (double)(y1);
        double dx = (double)(x2) - x;
        double dy = (double)(y2) - y;
        
        double adx = (dx >= 0) ? dx : -dx;
        double ady = (dy >= 0) ? dy :  -dy;
        int totalPoints;
        double xinc, yinc;
        
        if (dx == 0.0 && dy == 0.0) {
            // Single point, drawn only when the last point is included
            totalPoints = (lastPoint)?1:0;
            xinc = 0.0;
            yinc = 0.0;
        } else if (adx < ady) {
            // Steep line: y steps by one per pixel and x by dx / |dy|. For (0, 0) to (2, 4) with
            // the end point, totalPoints is 5 and x runs 0, 0.5, 1, 1.5, 2, which rounds to 0, 1,
            // 1, 2, 2.
            xinc = dx / ady;
            yinc = (dy < 0) ? -1 : 1;
            totalPoints = (lastPoint) ? 1 : 0;
            totalPoints += (int)ady; // The last pixel is the special one
            // xEnd and yEnd are the last pixel actually drawn, one step short of the end point
            // when it is left out.
            double xEnd = x + xinc * (totalPoints-1);
            double yEnd = y + yinc * (totalPoints-1);
            // Walking back from the last drawn pixel covers the same rows, so a left-out end point
            // stays out; (0, 4) to (0, 0) without it draws rows 1 to 4.
            if (yEnd < y) {
                // walk the line downwards from its other end
                xinc = -xinc;
                yinc = -yinc;
                x = xEnd;
                double yStart = y;
                y = yEnd;
                yEnd = yStart;
            }
            // Y is the major axis: clip the start and the end in Y, X is
            // checked per pixel
            if (y < clip.y) {
                // y holds a whole number here, since it starts on an integer and steps by one;
                // with clip.y 0 and y at -10, ten steps are skipped and x moves on by ten times
                // xinc.
                int skipped = clip.y - (int)y;
                y = clip.y;
                x += skipped * xinc;
                totalPoints -= skipped;
            }
            if (yEnd >= clip.y + clip.height) {
                // Drops the steps past the clip's last row; a line from y -10 to 120 with its end
                // point has 131 steps, and with clip rows 0 to 99, 10 go above and 21 below,
                // leaving 100.
                totalPoints -= (int)yEnd - (clip.y + clip.height) + 1;
            }
        } else {
            // Shallow or diagonal line: x is the major axis and steps by one, with the same
            // clipping applied to x.
            yinc = dy / adx;
            xinc = (dx < 0) ? -1 : 1;
            totalPoints = (lastPoint) ? 1 : 0;
            totalPoints += (int)adx;
            double xEnd = x + xinc * (totalPoints-1);
            double yEnd = y + yinc * (totalPoints-1);
            if (xEnd < x) {
                // walk the line to the right from its other end
                xinc = -xinc;
                yinc = -yinc;
                y = yEnd;
                double xStart = x;
                x = xEnd;
                xEnd = xStart;
            }
            // X is the major axis: clip the start and the end in X, Y is
            // checked per pixel
            if (x < clip.x) {
                int skipped = clip.x - (int)x;
                x = clip.x;
                y += skipped * yinc;
                totalPoints -= skipped;
            }
            if (xEnd >= clip.x + clip.width) {
                totalPoints -= (int)xEnd - (clip.x + clip.width) + 1;
            }
        }
        
        // Byte buffers hold one value per pixel, so only the alpha of the current color is used.
        if (bytePix != null) {
            if (doXOR) {
                // XOR toggles the byte with the alpha of the XOR color, which is 0 for two opaque
                // colors and then leaves the pixels unchanged.
                byte chg8 = (byte)useColorAlpha;
                while (totalPoints-- > 0) {
                    // Math.round rounds halves up, so 0.5 maps to 1 and -0.5 to 0; steps that fall
                    // outside the clip are passed over without a write.
                    int xi = (int)Math.round(x);
                    int yi = (int)Math.round(y);
                    if (xi >= clip.x && xi < clip.x + clip.width &&
                            yi >= clip.y && yi < clip.y + clip.height) {
                        int pos = offset + yi * scanSize + xi;
                        bytePix[pos] ^= chg8;
                    }
                    x += xinc;
                    y += yinc;
                }
            } else {
                if (useColorAlpha == 255) {
                    while (totalPoints-- > 0) {
                        int xi = (int)Math.round(x);
                        int yi = (int)Math.round(y);
                        if (xi >= clip.x && xi < clip.x + clip.width &&
                                yi >= clip.y && yi < clip.y + clip.height) {
                            int pos = offset + yi * scanSize + xi;
                            // An opaque color fully covers the byte.
                            bytePix[pos] = (byte)0xFF;
                        }
                        x += xinc;
                        y += yinc;
                    }
                } else {
                    while (totalPoints-- > 0) {
                        int xi = (int)Math.round(x);
                        int yi = (int)Math.round(y);
                        if (xi >= clip.x && xi < clip.x + clip.width &&
                                yi >= clip.y && yi < clip.y + clip.height) {
                            int pos = offset + yi * scanSize + xi;
                            // Translucent colors blend their alpha over the old byte.
                            bytePix[pos] = mergeColor(bytePix[pos], 255);
                        }
                        x += xinc;
                        y += yinc;
                    }
                }
            }
        } else if (intPix != null) {
            if (doXOR) {
                while (totalPoints-- > 0) {
                    int xi = (int)Math.round(x);
                    int yi = (int)Math.round(y);
                    if (xi >= clip.x && xi < clip.x + clip.width &&
                            yi >= clip.y && yi < clip.y + clip.height) {
                        int pos = offset + yi * scanSize + xi;
                        // XOR toggles every bit of the ARGB pixel, alpha included, with the XOR of
                        // both colors.
                        intPix[pos] ^= useColorRGB;
                    }
                    x += xinc;
                    y += yinc;
                }
            } else {
                if (useColorAlpha == 255) {
                    while (totalPoints-- > 0) {
                        int xi = (int)Math.round(x);
                        int yi = (int)Math.round(y);
                        if (xi >= clip.x && xi < clip.x + clip.width &&
                                yi >= clip.y && yi < clip.y + clip.height) {
                            int pos = offset + yi * scanSize + xi;
                            // Opaque colors store the cached pixel without reading the old value.
                            intPix[pos] = useColorRGBp;
                        }
                        x += xinc;
                        y += yinc;
                    }
                } else {
                    while (totalPoints-- > 0) {
                        int xi = (int)Math.round(x);
                        int yi = (int)Math.round(y);
                        if (xi >= clip.x && xi < clip.x + clip.width &&
                                yi >= clip.y && yi < clip.y + clip.height) {
                            int pos = offset + yi * scanSize + xi;
                            // Translucent colors are composited over the old pixel.
                            intPix[pos] = mergeColor(intPix[pos], 255);
                        }
                        x += xinc;
                        y += yinc;
                    }
                }
            }
        }
    }
    
    @Override
    public void fillRect(int x, int y, int width, int height) {
        
        x += origin.x;
        y += origin.y;
        // Works in buffer coordinates cut to the clip; an empty result, including any negative
        // size, draws nothing.
        Rectangle newRect = clip.intersection(new Rectangle(x, y, width, height));
        if (newRect.isEmpty()) {
            return;
        }
        x = newRect.x;
        y = newRect.y;
        // pos indexes the top-left pixel of the clipped rectangle, and each row adds scanSize.
        int pos = offset + y * scanSize + x;
        
        if (bytePix != null) {
            if (doXOR) {
                // As with lines, the byte is toggled with the alpha of the XOR color.
                byte chg8 = (byte)useColorAlpha;
                for (int j = 0; j < newRect.height; j++) {
                    for (int i = 0; i < newRect.width; i++) {
                        bytePix[pos + i] ^= chg8;
                    }
                    pos += scanSize;
                }
            } else {
                if (useColorAlpha == 255) {
                    // Opaque true color, put the first line in and copy all others
                    for (int i = 0; i < newRect.width; i++) {
                        bytePix[pos + i] = (byte)0xFF;
                    }
                    int topPos = pos;
                    // Every row gets the same values, so copying the finished first row with
                    // arraycopy gives the same result as filling each row.
                    for (int j = 1; j < newRect.height; j++) {
                        pos += scanSize;
                        System.arraycopy(pixels, topPos, pixels, pos, newRect.width);
                    }
                } else {
                    // Translucent fills blend pixel by pixel, because each result depends on the
                    // old value.
                    for (int j = 0; j < newRect.height; j++) {
                        for (int i = 0; i < newRect.width; i++) {
                            bytePix[pos + i] = mergeColor(bytePix[pos + i], 255);
                        }
                        pos += scanSize;
                    }
                }
            }
        } else if (intPix != null) {
            if (doXOR) {
                for (int j = 0; j < newRect.height; j++) {
                    for (int i = 0; i < newRect.width; i++) {
                        intPix[pos + i] ^= useColorRGB;
                    }
                    pos += scanSize;
                }
            } else {
                // Same opaque shortcut for int buffers, storing the cached pixel in the first row.
                if (useColorAlpha == 255) {
                    // Opaque true color, put the first line in and copy all others
                    for (int i = 0; i < newRect.width; i++) {
                        intPix[pos + i] = useColorRGBp;
                    }
                    int topPos = pos;
                    for (int j = 1; j < newRect.height; j++) {
                        pos += scanSize;
                        System.arraycopy(pixels, topPos, pixels, pos, newRect.width);
                    }
                } else {
                    for (int j = 0; j < newRect.height; j++) {
                        for (int i = 0; i < newRect.width; i++) {
                            intPix[pos + i] = mergeColor(intPix[pos + i], 255);
                        }
                        pos += scanSize;
                    }
                }
            }
        }
    }
    
    /**
     * Writes one pixel of the current color at user coordinates with coverage _color from 0 to
     * 255, under the clip and the current mode.
     */
    final public void setPixel(int x, int y, int _color) {
        
        x += origin.x;
        y += origin.y;
        
        if (x < clip.x || x >= clip.x + clip.width || y < clip.y || y >= clip.y + clip.height) {
            return;
        }
        
        // Zero coverage changes nothing, in XOR mode as well.
        if (_color == 0) {
            return;
        }
        
        int pos = offset + y * scanSize + x;
        
        if (intPix != null) {
            // Any nonzero coverage toggles the whole pixel; the coverage amount plays no part in
            // XOR mode.
            if (doXOR) {
                intPix[pos] ^= useColorRGB;
            } else {
                if (_color != 0) {
                    // Only an opaque color at full coverage skips blending; if either is below 255
                    // the pixel goes through mergeColor.
                    if (useColorAlpha == 255 && _color == 255) {
                        intPix[pos] = useColorRGBp;
                    } else {
                        intPix[pos] = mergeColor(intPix[pos], _color);
                    }
                }
            }
        } else if (bytePix != null) {
            if (doXOR) {
                // The compound assignment keeps the low 8 bits of useColorAlpha.
                bytePix[pos] ^= useColorAlpha;
            } else {
                if (_color != 0) {
                    if (useColorAlpha == 255 && _color == 255) {
                        // useColorAlpha is 255 here, so the byte becomes fully covered.
                        bytePix[pos] = (byte)useColorAlpha;
                    } else {
                        bytePix[pos] = mergeColor(bytePix[pos], _color);
                    }
                }
            }
        }
    }
        
    @Override
    public void clearRect(int x, int y, int width, int height) {
        
        x += origin.x;
        y += origin.y;
        // Clearing always writes zero, a fully transparent pixel, whatever the color or mode.
        Rectangle newRect = clip.intersection(new Rectangle(x, y, width, height));
        if (newRect.isEmpty()) {
            return;
        }
        x = newRect.x;
        y = newRect.y;
        int pos = offset + y * scanSize + x;
        
        if (bytePix != null) {
            for (int i = 0; i < newRect.width; i++) {
                bytePix[pos + i] = 0;
            }
        } else if (intPix != null) {
            for (int i = 0; i < newRect.width; i++) {
                intPix[pos + i] = 0;
            }
        }
        
        // The zeroed first row is copied to every later row.
        int topPos = pos;
        for (int j = 1; j < newRect.height; j++) {
            pos += scanSize;
            System.arraycopy(pixels, topPos, pixels, pos, newRect.width);
        }
    }
    
    /**
     * Zeroes each array from index 0 over its full length, so neither the clip nor the origin
     * limits it.
     */
    public void clearAll() {
        if (bytePix != null) {
            MemUtil.arraySet(bytePix, 0, bytePix.length, new Byte((byte)0));
        } else if (intPix != null) {
            MemUtil.arraySet(intPix, 0, intPix.length, new Integer(0));
        }
    }
    
    @Override
    public void fillPolygon(int xps[], int yps[], int npoints) {
        // The outline goes to MultiPath, which is given this object to draw into.
        PolygonADV poly = new PolygonADV(xps, yps, npoints);
        MultiPath path = new MultiPath(poly, 2);
        path.fillPath(this, true);
    }
    
    @Override
    public void drawString(String theStr, int x, int y) {
        
        x += origin.x;
        y += origin.y;
        
        // Render the text into a temporary image covering the clipped text area
        
        FontMetrics fontMetrics = getFontMetrics(font);
        // The surface spans the ascent and descent, each plus one pixel, and adds one maximum
        // advance of margin on both sides of the string width; its corner is one advance left of x
        // and the ascent above the baseline.
        int maxAscent = fontMetrics.getMaxAscent() + 1;
        int maxDescent = fontMetrics.getMaxDescent() + 1;
        int maxAdvance = fontMetrics.getMaxAdvance();
        int wSurf = maxAdvance*2 + fontMetrics.stringWidth(theStr);
        int hSurf = maxAscent + maxDescent;
        Rectangle surface = new Rectangle(x - maxAdvance, y - maxAscent, wSurf, hSurf);
        // Only the part inside the clip is rendered, and text wholly outside it draws nothing.
        Rectangle r = clip.intersection(surface);
        if (r.isEmpty()) {
            return;
        }
        // Create an image with a black background and white letters
        Image image = ImageUtil.createImage(r.width, r.height);
        Graphics g = image.getGraphics();
        g.setColor(Color.black);
        g.fillRect(0, 0, r.width, r.height);
        g.setColor(Color.white);
        g.setFont(font);
        // These offsets reduce to x - r.x and y - r.y, so the baseline lands at (x, y) in buffer
        // space; with x 50, a maximum advance of 10 and no clipping, r.x is 40 and the text starts
        // at 10 in the temporary image.
        g.drawString(theStr, maxAdvance - r.x + surface.x, maxAscent - r.y + surface.y);
        g.dispose();
        
        // Wrap the rendered text in a SidecarImage placed at the clipped area
        SidecarImage img = SidecarImage.clipFromImage(image);
        img.setOrigin(r.x, r.y);
        
        if (!doXOR) {
            // For normal drawing just draw the image
            float color[] = new float[3];
            color[0] = ((foreColorRGB>>16)&0xff) / 255.0f;
            color[1] = ((foreColorRGB>>8)&0xff) / 255.0f;
            color[2] = ((foreColorRGB>>0)&0xff) / 255.0f;
            ColorValue c = new ColorValue(
                    DeviceRGBColorModel.DefaultColorModel,
                    color);
            float opacity = (float)(foreColorRGB >>> 24) / 255.0f;
            c.setOpacity(opacity);
            ImageMonitor monitor = new ImageMonitor(img);
            // drawImage adds origin itself, so r is passed back in user coordinates; if drawing
            // has not finished when it returns, waitForFrame is called on the monitor.
            if (!drawImage(img, r.x - origin.x, r.y - origin.y, monitor)) {
                monitor.waitForFrame();
            }
        } else {
            // Toggle the destination pixels wherever the rendered text is
            // brighter than mid gray
            int flipper = foreColorRGB ^ xorColorRGB;
            // Two equal colors XOR to zero and would change nothing.
            if (flipper == 0) {
                return;
            }
            int scanSize2 = img.getScanSize();
            int offset2 = img.getPixelOffset();
            // The rendered text is read as one byte per pixel, with its own scan size and offset.
            byte[] grayScale = (byte[])img.getPixels();
            
            int x0 = r.x;
            int y0 = r.y;
            int pos = offset + y0 * scanSize + x0;
            
            if (bytePix != null) {
                byte chg8;
                chg8 = (byte)((flipper >>> 24));
                // In byte buffers only the alpha byte of the XOR can toggle anything; two opaque
                // colors give 0.
                if (chg8 == 0) {
                    return;
                }
                for (int j = 0; j < r.height; j++) {
                    for (int i = 0; i < r.width; i++) {
                        int luma = grayScale[offset2 + i] & 0xFF;
                        // Pixels brighter than 0x7F count as text and are toggled; the rest stay
                        // as they were.
                        if (luma > 0x7F) {
                            bytePix[pos + i] ^= chg8;
                        }
                    }
                    offset2 += scanSize2;
                    pos += scanSize;
                }
            } else if (intPix != null) {
                for (int j = 0; j < r.height; j++) {
                    for (int i = 0; i < r.width; i++) {
                        int luma = grayScale[offset2 + i] & 0xFF;
                        if (luma > 0x7F) {
                            intPix[pos + i] ^= flipper;
                        }
                    }
                    offset2 += scanSize2;
                    pos += scanSize;
                }
            }
        }
    }
    
    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // The image is pulled through an ImageProxy consumer that writes
        // straight into this image's pixels.
        x += origin.x;
        // The target point moves to buffer space, and the proxy works only in buffer coordinates
        // from here on.
        y += origin.y;
        image.startProduction(null);
        ImageProxy proxy = new ImageProxy(img, x, y, observer);
        // Subscribes to the source's producer; pixels delivered during this call are composited
        // before it returns.
        proxy.start();
        // True only when production ended, or the observer asked to stop, before start returned;
        // otherwise the proxy keeps compositing as data arrives.
        return proxy.finished();
    }
    
    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        throw new RuntimeException("drawImage(Image, int, int, int, int, ImageObserver) not implemented");
    }
    
    @Override
    public boolean drawImage(Image img, int x, int y, Color bgColor, ImageObserver observer) {
        throw new RuntimeException("drawImage(Image, int, int, Color, ImageObserver) not implemented");
    }
    
    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgColor, ImageObserver observer) {
        throw new RuntimeException("drawImage(Image, int, int, int, int, Color, ImageObserver) not implemented");
    }
    
    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        throw new RuntimeException("drawImage(Image, int, int, int, int, int, int, int, int, ImageObserver) not implemented");
    }
    
    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgColor, ImageObserver observer) {
        throw new RuntimeException("drawImage(Image, int, int, int, int, int, int, int, int, Color, ImageObserver) not implemented");
    }
    
    /**
     * ImageConsumer that composites each rectangle a producer delivers into the enclosing buffer
     * at xOrg, yOrg under the enclosing clip, and passes progress on to the observer.
     */
    class ImageProxy implements ImageConsumer {
        
        /**
         * volatile, so a value written on the thread that delivers pixels is seen by a caller of
         * finished on another thread.
         */
        private volatile boolean imageDone = false;
        /**
         * Set when the color model's int values are already ARGB in the standard layout, so int
         * pixels are used as they are rather than through model.getRGB.
         */
        private boolean goodRGBModel;
        /**
         * Set once hint bit 0x10000 arrives and never cleared; it turns on the first-row merge in
         * setPixels for int buffers.
         */
        private boolean stitchBand;
        private Image image;
        private int xOrg;
        private int yOrg;
        private int width = -1;
        private int height = -1;
        private ImageObserver observer = null;
        private ImageProducer src = null;
        
        public ImageProxy(Image img, int x, int y, ImageObserver observer) {
            goodRGBModel = false;
            stitchBand = false;
            image = img;
            xOrg = x;
            yOrg = y;
            this.observer = observer;
        }
        
        /**
         * Does nothing once done, so a finished proxy is not subscribed again.
         */
        protected void start() {
            if (!imageDone) {
                // src is set before startProduction, so a producer that calls back during it can
                // already be detached in imageUpdate.
                src = image.getSource();
                src.startProduction(this);
            }
        }
        
        protected boolean finished() {
            return imageDone;
        }
        
        // ImageConsumer methods
        
        public void setDimensions(int width, int height) {
            this.width = width;
            this.height = height;
            imageUpdate(ImageObserver.WIDTH|ImageObserver.HEIGHT, 0, 0, width, height);
        }
        
        public void imageComplete(int status) {
            int obsFType = 0;
            // Terminal statuses map to observer flags that also mark the proxy done; any other
            // status gives flag 0, which neither notifies nor finishes.
            switch (status) {
                case  IMAGEABORTED: obsFType = ImageObserver.ABORT; break;
                case  IMAGEERROR: obsFType = ImageObserver.ERROR; break;
                case  SINGLEFRAMEDONE: obsFType = ImageObserver.ALLBITS; break;
                case  STATICIMAGEDONE: obsFType = ImageObserver.FRAMEBITS; break;
            }
            imageUpdate(obsFType, 0, 0, 0, 0);
        }
        
        public void setProperties(Hashtable table) {
            imageUpdate(ImageObserver.PROPERTIES, 0, 0, 0, 0);
        }
        
        /**
         * Only the exact 0xFF000000, 0x00FF0000, 0x0000FF00 and 0x000000FF masks or the default
         * device RGB model count as direct ARGB, and once set the flag is never cleared by later
         * models.
         */
        public void setColorModel(ColorModel model) {
            if (model instanceof DirectColorModel) {
                DirectColorModel dc = (DirectColorModel)model;
                if ((dc.getAlphaMask() == 0xFF000000) &&
                        (dc.getRedMask() == 0x00FF0000) &&
                        (dc.getGreenMask() == 0x0000FF00) &&
                        (dc.getBlueMask() == 0x000000FF)) {
                    goodRGBModel = true;
                }
            } else if (model == DeviceRGBColorModel.DefaultColorModel) {
                goodRGBModel = true;
            }
        }
        
        public void setHints(int flags) {
            if ((flags & 0x10000) != 0) {
                stitchBand = true;
            }
            // Flag 0 skips the observer, so this call only detaches the proxy if it is already
            // done.
            imageUpdate(0, 0, 0, 0, 0);
        }
        
        /**
         * Forwards progress to the observer and decides when the proxy is done: the observer
         * returning false, or a frame, all-bits, error or abort flag; once done, it leaves the
         * producer.
         */
        private void imageUpdate(int flag, int x, int y, int x1, int x2) {
            if ((observer != null) && (flag != 0)) {
                if (!observer.imageUpdate(image, flag, x, y, x1, x2)) {
                    imageDone = true;
                }
            }
            if ((flag & (ImageObserver.FRAMEBITS|ImageObserver.ALLBITS|
                    ImageObserver.ERROR|ImageObserver.ABORT)) != 0) {
                imageDone = true;
            }
            if (imageDone && (src != null)) {
                src.removeConsumer(this);
            }
        }
        
        /**
         * Composites a rectangle of indexed pixels, given relative to the source's corner, into
         * the buffer at xOrg, yOrg under the clip.
         */
        public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
            
            x += xOrg;
            y += yOrg;
            
            Rectangle newRect = clip.intersection(new Rectangle(x, y, w, h));
            // off skips the rows and columns the clip cut from the top and left; a rectangle that
            // misses the clip comes out with zero or negative size, and the loops then do nothing.
            off += (newRect.y - y) * scansize + (newRect.x - x);
            int pos = offset + newRect.y * scanSize + newRect.x;
            
            if (bytePix != null) {
                // One lookup per index value replaces a ColorModel call per pixel.
                int[] translate = new int[256];
                for (int idx=0; idx < 256; idx++) {
                    translate[idx] = model.getAlpha(idx);
                }
                for (int j = 0; j < newRect.height; j++) {
                    for (int i = 0; i < newRect.width; i++) {
                        int b1 = translate[pixels[off + i] & 0xff];
                        int b2 = bytePix[pos + i] & 0xff;
                        // Only source alpha reaches byte buffers: an opaque source or an empty
                        // destination takes the source value, a zero source leaves the
                        // destination, and the rest use a + old * (255 - a) / 255.
                        if (b1 == 255 || b2 == 0) {
                            bytePix[pos + i] = (byte)b1;
                        } else if (b1 != 0){
                            // blend the source alpha over the destination
                            b2 = b2 * (255 - b1);
                            b2 = b2 + ((b2>>8) + 1);
                            b2 = b2 >> 8;
                            b1 = b1 + b2;
                            bytePix[pos + i] = (byte)b1;
                        }
                    }
                    off += scansize;
                    pos += scanSize;
                }
            } else if (intPix != null) {
                // The same per-index table, holding full ARGB values for int buffers.
                int[] rgb = new int[256];
                for (int idx=0; idx < 256; idx++) {
                    rgb[idx] = model.getRGB(idx);
                }
                // This runs only when the delivered rectangle starts at source row 0, the hint
                // bit was seen and some of it lies in the clip. The first clipped row is handled
                // here and then dropped from newRect, so the general loop does the rest.
                if (y == yOrg && stitchBand && newRect.height > 0) {
                    // First row of a band: opaque pixels are combined with the
                    // opaque pixels already there
                    for (int i = 0; i < newRect.width; i++) {
                        int b1 = rgb[pixels[off + i] & 0xff];
                        int b2 = intPix[pos + i];
                        int b1a = b1 >>> 24;
                        
                        int b2a = b2 >>> 24;
                        // Both opaque: each channel becomes old + new - 255, floored at 0, so
                        // white leaves the old channel as it is; 200 and 100 give 45, and 100 and
                        // 50 give 0.
                        if (b1a == 255 && b2a == 255) {
                            int r = (b1>>16)&0xff;
                            int r2 = (b2>>16)&0xff;
                            r = r2 + r - 255;
                            r = (r<0) ? 0 : r;
                            int g = (b1>>8)&0xff;
                            int g2 = (b2>>8)&0xff;
                            g = g2 + g - 255;
                            g = (g<0) ? 0 : g;
                            int b = b1&0xff;
                            int b3 = b2&0xff;
                            b = b3 + b - 255;
                            b = (b<0) ? 0 : b;
                            intPix[pos + i] = (0xff000000) + (r<<16) + (g<<8) + (b);
                        } else if (b1a == 255 || b2a == 0) {
                            // Opaque source or transparent destination: the source replaces the
                            // pixel, premultiplied first for premultiplied buffers; red 255 at
                            // alpha 128 becomes 32640 + 127 + 1 = 0x8000, stored as 128.
                            if (premultipliedAlpha && b1a != 255) {
                                int r = ((b1>>16)&0xff) * b1a;
                                r = r + ((r>>8) + 1);
                                int g = ((b1>>8)&0xff) * b1a;
                                g = g + ((g>>8) + 1);
                                int b = (b1&0xff) * b1a;
                                b = b + ((b>>8) + 1);
                                int a = b1a;
                                b1 = (a<<24) + ((r&0xff00)<<8) +
                                        (g&0xff00) + ((b&0xff00)>>8);
                            }
                            intPix[pos + i] = b1;
                        } else if (b1a != 0){
                            // blend the source over the destination
                            int r1 = ((b1>>16)&0xff) * b1a;
                            r1 = r1 + ((r1>>8) + 1);
                            int g1 = ((b1>>8)&0xff) * b1a;
                            g1 = g1 + ((g1>>8) + 1);
                            int b3 = (b1&0xff) * b1a;
                            b3 = b3 + ((b3>>8) + 1);
                            // ba2 is the destination alpha that shows through the source: old
                            // alpha times (255 - source alpha) / 255.
                            int ca = 0xff - b1a;
                            int ba2 = b2a * ca;
                            ba2 = ba2 + ((ba2>>8) + 1);
                            ba2 = ba2 >> 8;
                            
                            int r2, g2, b2g;
                            if (premultipliedAlpha) {
                                // Premultiplied channels are scaled by ba2 / old alpha, about (255
                                // - source alpha) / 255, giving 8.8 values; old alpha is never 0
                                // here, since transparent destinations take the branch above.
                                r2 = (((b2>>8)&0xff00) * ba2) / b2a;
                                g2 = ((b2&0xff00) * ba2) / b2a;
                                b2g = (((b2<<8)&0xff00) * ba2) / b2a;
                            } else {
                                r2 = (((b2>>16)&0xff) * ba2);
                                r2 = r2 + ((r2>>8) + 1);
                                g2 = (((b2>>8)&0xff) * ba2);
                                g2 = g2 + ((g2>>8) + 1);
                                b2g = ((b2&0xff) * ba2);
                                b2g = b2g + ((b2g>>8) + 1);
                            }
                            r1 = r2+r1;
                            g1 = g2+g1;
                            b3 = b2g+b3;
                            b1a = b1a + ba2;
                            // Straight buffers divide the summed premultiplied channels by the
                            // result alpha, which is at least the nonzero source alpha.
                            if (!premultipliedAlpha && b1a != 0xff) {
                                r1 = ((r1<<8)-r1)/b1a;
                                g1 = ((g1<<8)-g1)/b1a;
                                b3 = ((b3<<8)-b3)/b1a;
                            }
                            b1 = (b1a<<24) + ((r1 & 0xff00)<<8) + (g1 & 0xff00) + ((b3 & 0xff00)>>8);
                            intPix[pos + i] = b1;
                        }
                    }
                    off += scansize;
                    pos += scanSize;
                    newRect.height -= 1;
                }
                // Remaining rows use the same cases without the both-opaque merge.
                for (int j = 0; j < newRect.height; j++) {
                    for (int i = 0; i < newRect.width; i++) {
                        int b1 = rgb[(int)pixels[off + i] & 255];
                        int b2 = intPix[pos + i];
                        int b1a = b1 >>> 24;
                        int b2a = b2 >>> 24;
                        if (b1a == 255 || b2a == 0) {
                            if (premultipliedAlpha && b1a != 255) {
                                int r = ((b1>>16)&0xff) * b1a;
                                r = r + ((r>>8) + 1);
                                int g = ((b1>>8)&0xff) * b1a;
                                g = g + ((g>>8) + 1);
                                int b = (b1&0xff) * b1a;
                                b = b + ((b>>8) + 1);
                                int a = b1a;
                                b1 = (a<<24) + ((r&0xff00)<<8) +
                                        (g&0xff00) + ((b&0xff00)>>8);
                            }
                            intPix[pos + i] = b1;
                        } else if (b1a != 0){
                            // blend the source over the destination
                            int r1 = ((b1>>16)&0xff) * b1a;
                            r1 = r1 + ((r1>>8) + 1);
                            int g1 = ((b1>>8)&0xff) * b1a;
                            g1 = g1 + ((g1>>8) + 1);
                            int b3 = (b1&0xff) * b1a;
                            b3 = b3 + ((b3>>8) + 1);
                            int ca = 0xff - b1a;
                            int ba2 = b2a * ca;
                            ba2 = ba2 + ((ba2>>8) + 1);
                            ba2 = ba2 >> 8;
                            int r2;
                            int g2;
                            int b2g;
                            if (premultipliedAlpha) {
                                r2 = (((b2>>8)&0xff00) * ba2) / b2a;
                                g2 = ((b2&0xff00) * ba2) / b2a;
                                b2g = (((b2<<8)&0xff00) * ba2) / b2a;
                            } else {
                                r2 = (((b2>>16)&0xff) * ba2);
                                r2 = r2 + ((r2>>8) + 1);
                                g2 = (((b2>>8)&0xff) * ba2);
                                g2 = g2 + ((g2>>8) + 1);
                                b2g = ((b2&0xff) * ba2);
                                b2g = b2g + ((b2g>>8) + 1);
                            }
                            int finalR = r2+r1;
                            int finalG = g2+g1;
                            int finalB = b2g+b3;
                            int finalA = b1a + ba2;
                            if(!premultipliedAlpha && finalA != 0xff) {
                                finalR = ((finalR<<8)-finalR)/finalA;
                                finalG = ((finalG<<8)-finalG)/finalA;
                                finalB = ((finalB<<8)-finalB)/finalA;
                            }
                            b1 = (finalA<<24) +
                                    ((finalR & 0xff00)<<8) +
                                    (finalG & 0xff00) +
                                    ((finalB & 0xff00)>>8);
                            intPix[pos + i] = b1;
                        }
                    }
                    off += scansize;
                    pos += scanSize;
                }
            }
            // Reports progress with the buffer position and the delivered, unclipped size.
            imageUpdate(ImageObserver.SOMEBITS, x, y, w, h);
        }
        
        /**
         * Int-pixel variant of the method above: with a standard ARGB model the raw values are
         * used, otherwise each goes through model.getRGB.
         */
        public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
            x += xOrg;
            y += yOrg;
            Rectangle newRect = clip.intersection(new Rectangle(x, y, w, h));
            off += (newRect.y - y) * scansize + (newRect.x - x);
            int pos = offset + newRect.y * scanSize + newRect.x;
            
            int b1, b2, b1a, b2a, r, g;
            if (bytePix != null) {
                for (int j = 0; j < newRect.height; j++) {
                    for (int i = 0; i < newRect.width; i++) {
                        // With int input, alpha comes from the model per pixel, since a lookup
                        // table would need every int value.
                        b1a = model.getAlpha(pixels[off + i]);
                        b2 = bytePix[pos + i] & 0xFF;
                        if (b1a == 255 || b2 == 0) {
                            bytePix[pos + i] = (byte)b1a;
                        } else if (b1a != 0){
                            // blend the source alpha over the destination
                            b2 = b2 * (255 - b1a);
                            b2 = b2 + ((b2 >> 8) + 1);
                            b2 = b2 >> 8;
                            b1a = b1a + b2;
                            bytePix[pos + i] = (byte)b1a;
                        }
                    }
                    off += scansize;
                    pos += scanSize;
                }
            } else if (intPix != null) {
                // Same first-row merge as in the byte variant, with each source value taken raw or
                // through model.getRGB.
                if (y == yOrg && stitchBand && newRect.height > 0) {
                    // First row of a band: opaque pixels are combined with the
                    // opaque pixels already there
                    for (int i = 0; i < newRect.width; i++) {
                        b1 = pixels[off + i];
                        if (!goodRGBModel) {
                            b1 = model.getRGB(b1);
                        }
                        b2 = intPix[pos + i];
                        b1a = b1>>>24;
                        b2a = b2>>>24;
                        if (b1a == 255 && b2a == 255) {
                            int r1 = (b1>>16)&0xff;
                            int r2 = (b2>>16)&0xff;
                            r =  r1 + r2 - 255;
                            r = (r < 0) ? 0 : r;
                            int g1 = (b1>>8)&0xff;
                            int g2 = (b2>>8)&0xff;
                            g = g1 + g2 - 255;
                            g = (g < 0) ? 0 : g;
                            int b3 = b1&0xff;
                            int b4 = b2&0xff;
                            int b = b3 + b4 - 255;
                            b = (b < 0) ? 0 : b;
                            intPix[pos + i] = (0xff000000) + (r<<16) + (g<<8) + (b);
                        } else if (b1a == 255 || b2a == 0) {
                            if (premultipliedAlpha && b1a != 255) {
                                int r2 = ((b1>>16)&0xff) * b1a;
                                r2 = r2 + ((r2>>8) + 1);
                                int g2 = ((b1>>8)&0xff) * b1a;
                                g2 = g2 + ((g2>>8) + 1);
                                int b3 = (b1&0xff) * b1a;
                                b3 = b3 + ((b3>>8) + 1);
                                int a = b1a;
                                b1 = (a<<24) + ((r2&0xff00)<<8) + (g2&0xff00) + ((b3&0xff00)>>8);
                            }
                            intPix[pos + i] = b1;
                        } else if (b1a != 0) {
                            // blend the source over the destination
                            int r1 = ((b1>>16)&0xff) * b1a;
                            r1 = r1 + ((r1>>8) + 1);
                            int g1 = ((b1>>8)&0xff) * b1a;
                            g1 = g1 + ((g1>>8) + 1);
                            int b3 = (b1&0xff) * b1a;
                            b3 = b3 + ((b3>>8) + 1);
                            int ca = 0xff - b1a;
                            int ba2 = b2a * ca;
                            ba2 = ba2 + ((ba2>>8) + 1);
                            ba2 = ba2 >> 8;
                            int r2, g2, b2g;
                            if (premultipliedAlpha) {
                                r2 = (((b2>>8)&0xff00) * ba2) / b2a;
                                g2 = ((b2&0xff00) * ba2) / b2a;
                                b2g = (((b2<<8)&0xff00) * ba2) / b2a;
                            } else {
                                r2 = (((b2>>16)&0xff) * ba2);
                                r2 = r2 + ((r2>>8) + 1);
                                g2 = (((b2>>8)&0xff) * ba2);
                                g2 = g2 + ((g2>>8) + 1);
                                b2g = ((b2&0xff) * ba2);
                                b2g = b2g + ((b2g>>8) + 1);
                            }
                            int finalR = r2+r1;
                            int finalG = g2+g1;
                            int finalB = b2g+b3;
                            int finalA = b1a + ba2;
                            if (!premultipliedAlpha && finalA != 0xff) {
                                finalR = ((finalR<<8)-finalR)/finalA;
                                finalG = ((finalG<<8)-finalG)/finalA;
                                finalB = ((finalB<<8)-finalB)/finalA;
                            }
                            b1 = (finalA << 24) + ((finalR & 0xff00)<<8) +
                                    (finalG & 0xff00) + ((finalB & 0xff00)>>8);
                            intPix[pos + i] = b1;
                        }
                    }
                    off += scansize;
                    pos += scanSize;
                    newRect.height -= 1;
                }
                // Remaining rows composite without the merge.
                for (int j = 0; j < newRect.height; j++) {
                    for (int i = 0; i < newRect.width; i++) {
                        b1 = pixels[off + i];
                        if (!goodRGBModel) {
                            b1 = model.getRGB(b1);
                        }
                        b2 = intPix[pos + i];
                        b1a = b1>>>24;
                        b2a = b2>>>24;
                        if (b1a == 255 || b2a == 0) {
                            if (premultipliedAlpha && b1a != 255) {
                                int r2 = ((b1>>16)&0xff) * b1a;
                                r2 = r2 + ((r2>>8) + 1);
                                int g2 = ((b1>>8)&0xff) * b1a;
                                g2 = g2 + ((g2>>8) + 1);
                                int b3 = (b1&0xff) * b1a;
                                b3 = b3 + ((b3>>8) + 1);
                                int a = b1a;
                                b1 = (a<<24) + ((r2&0xff00)<<8) +
                                        (g2&0xff00) + ((b3&0xff00)>>8);
                            }
                            intPix[pos + i] = b1;
                        } else if (b1a != 0){
                            // blend the source over the destination
                            int r1 = ((b1>>16)&0xff) * b1a;
                            r1 = r1 + ((r1>>8) + 1);
                            int g1 = ((b1>>8)&0xff) * b1a;
                            g1 = g1 + ((g1>>8) + 1);
                            int b3 = (b1&0xff) * b1a;
                            b3 = b3 + ((b3>>8) + 1);
                            int ca = 0xff - b1a;
                            int ba2 = b2a * ca;
                            ba2 = ba2 + ((ba2>>8) + 1);
                            ba2 = ba2 >> 8;
                            int r2;
                            int g2;
                            int b2g;
                            if (premultipliedAlpha) {
                                r2 = (((b2>>8)&0xff00) * ba2) / b2a;
                                g2 = ((b2&0xff00) * ba2) / b2a;
                                b2g = (((b2<<8)&0xff00) * ba2) / b2a;
                            } else {
                                r2 = (((b2>>16)&0xff) * ba2);
                                r2 = r2 + ((r2>>8) + 1);
                                g2 = (((b2>>8)&0xff) * ba2);
                                g2 = g2 + ((g2>>8) + 1);
                                b2g = ((b2&0xff) * ba2);
                                b2g = b2g + ((b2g>>8) + 1);
                            }
                            int finalR = r2+r1;
                            int finalG = g2+g1;
                            int finalB = b2g+b3;
                            int finalA = b1a + ba2;
                            if (!premultipliedAlpha && finalA != 0xff) {
                                finalR = ((finalR<<8)-finalR)/finalA;
                                finalG = ((finalG<<8)-finalG)/finalA;
                                finalB = ((finalB<<8)-finalB)/finalA;
                            }
                            b1 = (finalA << 24) +
                                    ((finalR & 0xff00)<<8) +
                                    (finalG & 0xff00) +
                                    ((finalB & 0xff00)>>8);
                            intPix[pos + i] = b1;
                        }
                    }
                    off += scansize;
                    pos += scanSize;
                }
            }
            imageUpdate(ImageObserver.SOMEBITS, x, y, w, h);
        }
    }
    
    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        // The flattened round rectangle is a Vector of PolygonADV outlines, each drawn as a closed
        // polygon.
        Vector v = roundRectPoly(x, y, width, height, arcWidth, arcHeight);
        // draw the outline of each polygon of the round rect
        int count = v.size();
        for (int i = 0; i < count; i++){
            // Graphics.drawPolygon(Polygon) passes the points to the int-array drawPolygon above,
            // so each edge leaves out its end point.
            drawPolygon(((PolygonADV)v.elementAt(i)).toPolygon());
        }
    }
    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        // The flattened outline is filled through MultiPath with this object as the target, as
        // fillPolygon does.
        ComplexPolygon p = roundRectPoly(x, y, width, height, arcWidth, arcHeight);
        MultiPath path = new MultiPath(p, 2);
        path.fillPath(this, true);
    }
    /**
     * Bounds are given as two corners, and the Bezier path gets half of each arc size. The result
     * stays in user coordinates: drawLine and fillRect, which draw it, add origin themselves.
     */
    private ComplexPolygon roundRectPoly(int x, int y, int width, int height, int arcWidth, int arcHeight){
        FloatRect bounds = new FloatRect(x, y, x + width, y + height);
        BezierPath botPath = new BezierPath(bounds, 0.5 * arcWidth, 0.5 * arcHeight);
        return botPath.flattenBezierPath();
    }
    @Override
    public void drawOval(int x, int y, int width, int height) {
        // Arcs as large as the box make the rounded corners span all of it, so the round rectangle
        // becomes an oval.
        drawRoundRect(x, y, width, height, width, height);
    }
    @Override
    public void fillOval(int x, int y, int width, int height) {
        // Filled the same way, through fillRoundRect with arcs as large as the box.
        fillRoundRect(x, y, width, height, width, height);
    }
    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        throw new RuntimeException("drawArc(...) not implemented");
    }
    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        throw new RuntimeException("fillArc(...) not implemented");
    }
    @Override
    public void dispose() {
    }
    
    @Override
    public void drawString(AttributedCharacterIterator str,
            int x, int y) {
      return;
    }
}
