/*
 * Renders polygon outlines and fills, and draws images onto AWT Graphics. For images, it
 * transforms, clips, masks and optionally anti-aliases SidecarImage data before it reaches the
 * device. drawImage calls prepareImage to get a device-space SidecarImage cut to the graphics clip
 * and any ClipShape. For a mask it may replace the solid paint with a pattern, and it blends
 * anti-aliased results against destination pixels copied out through subImage. It then hands the
 * image to drawToNative, which draws and blocks until the frame is complete. All methods are
 * static and share no state.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.image.ImageMaskColorModel;
import com.adobe.acrobat.pdf.image.PDFColorModel;
import com.adobe.acrobat.pdf.image.SmoothBitsImageFilter;
import com.adobe.util.ImageMonitor;
import com.adobe.util.ImageUtil;
import com.adobe.util.MemUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;

public class GraphicsUtils {
    public GraphicsUtils() {
    }

    /**
     * Strokes each subpath as an open polyline. Two-point subpaths become a line, one-point
     * subpaths become a zero-length line so a single pixel still shows, and empty subpaths draw
     * nothing.
     */
    public static void drawPolygons(Graphics g, ComplexPolygon cpoly) {
        for (int i = 0, n = cpoly.size(); i < n; ++i) {
            PolygonADV adv = (PolygonADV) cpoly.elementAt(i);
            Polygon p = adv.toPolygon();
            if (p.npoints > 2)
                g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
            else if (p.npoints == 2)
                g.drawLine(
                        p.xpoints[0],
                        p.ypoints[0],
                        p.xpoints[1],
                        p.ypoints[1]
                );
            else if (p.npoints == 1)
                g.drawLine(
                        p.xpoints[0],
                        p.ypoints[0],
                        p.xpoints[0],
                        p.ypoints[0]
                );
        }
    }

    /**
     * Each subpath is filled on its own, so a subpath lying inside another paints over it rather
     * than cutting a hole.
     */
    public static void fillPolygons(Graphics g, ComplexPolygon cpoly) {
        for (int i = 0, n = cpoly.size(); i < n; ++i) {
            PolygonADV adv = (PolygonADV) cpoly.elementAt(i);
            Polygon p = adv.toPolygon();
            g.fillPolygon(p);
        }
    }

    /**
     * Sizes below 1 are raised to 1 (createImage(0, 5) gives a 1x5 image). Pixels are stored one
     * int each, with the scanline stride equal to width.
     */
    public static Image createImage(int width, int height) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        int[] pixels = MemUtil.allocInt(width * height);
        return new SidecarImage(width, height, pixels, 0, width);
    }

    /**
     * Uses the same size rule as createImage, but stores one byte per pixel, read through an
     * ImageMaskColorModel.
     */
    public static Image createClipImage(int width, int height) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        byte[] pixels = MemUtil.allocByte(width * height);
        ImageMaskColorModel model = new ImageMaskColorModel(9);
        return new SidecarImage(width, height, model, pixels, 0, width);
    }

    /**
     * Copies the region by drawing the whole source shifted by (-srcX, -srcY), so only the wanted
     * area falls inside the new image. SidecarImage sources get a SidecarImage destination through
     * createImage, which raises sizes to at least 1.
     */
    public static Image subImage(Image srcImage, int srcX,
                                 int srcY, int srcWidth, int srcHeight) {
        Image dstImage;
        ImageMonitor srcMonitor;
        if (srcImage instanceof SidecarImage) {
            dstImage = createImage(srcWidth, srcHeight);
            Graphics dstGraph = dstImage.getGraphics();
            srcMonitor = new ImageMonitor(srcImage);
            // drawImage returns false while pixels are still arriving, and waiting on the monitor
            // makes the copy complete before the graphics is disposed.
            if (!dstGraph.drawImage(srcImage, -srcX, -srcY, srcMonitor))
                srcMonitor.waitForFrame();
            dstGraph.dispose();
        } else {
            dstImage = ImageUtil.createImage(srcWidth, srcHeight);
            Graphics dstGraph = dstImage.getGraphics();
            srcMonitor = new ImageMonitor(srcImage);
            if (!dstGraph.drawImage(srcImage, -srcX, -srcY, srcMonitor))
                srcMonitor.waitForFrame();
            dstGraph.dispose();
        }
        return dstImage;
    }

    /**
     * A SidecarImage going to a graphics that is not an ImageGraphics is first cropped to the clip
     * and then converted to a regular AWT image. Any other combination is drawn directly, and the
     * call waits for the frame.
     */
    public static void drawToNative(Graphics g, Image image, int x, int y) {
        if (image instanceof SidecarImage && !(g instanceof ImageGraphics)) {
            SidecarImage sImage = (SidecarImage) image;
            Rectangle clip = g.getClipBounds();
            Rectangle rect = new Rectangle(x, y, sImage.getWidth(), sImage.getHeight());
            if (clip != null) {
                rect = rect.intersection(clip);
                Point o = sImage.getOrigin();
                // Example: an image at x=10, y=10, size 100x100, origin (0,0), with clip
                // (50,0,200,200), gives rect (50,10,60,100). The source sub-rectangle is then
                // (40,0,60,100), since 50+0-10=40, and drawing moves to (50,10).
                sImage = sImage.setRect(new Rectangle(rect.x + o.x - x, rect.y + o.y - y, rect.width, rect.height));
                x = rect.x;
                y = rect.y;
            }
            if (!rect.isEmpty()) {
                // The Java color model is switched on only while the AWT copy is made and drawn,
                // and is switched off again afterwards.
                sImage.sendJavaColorModel(true);
                Image im2 = ImageUtil.createImage(sImage.getSource());
                ImageMonitor imMon = new ImageMonitor(im2);
                if (!g.drawImage(im2, x, y, imMon))
                    imMon.waitForFrame();
                // The converted image is used once, so its resources are released right away.
                im2.flush();
                sImage.sendJavaColorModel(false);
            }
        } else {
            ImageMonitor imMon = new ImageMonitor(image);
            if (!g.drawImage(image, x, y, imMon))
                imMon.waitForFrame();
        }
    }

    /**
     * Does nothing if image or dg is null. An interrupt while waiting for pixels ends the draw.
     */
    public static void drawImage(AWTGraphics dg, Image image, AffineTransform transform,
                                 ClipShape clipShape, boolean antiAlias) {
        if (image != null && dg != null) {
            try {
                SidecarImage sImage = prepareImage(dg, image, transform, clipShape, antiAlias);
                if (sImage == null)
                    return;
                PDFColorModel model = sImage.getColorModel();
                if (model != null && model instanceof ImageMaskColorModel) {
                    ColorValue cv = model.getPaintColor();
                    // A pattern or other complex paint is rendered over the mask bounds in the
                    // initial device transform, and only the masked pixels are kept. If building
                    // the pattern fails, the plain mask is drawn instead.
                    if (cv.paintIsComplex()) {
                        Rectangle bounds = sImage.getRect();
                        if (transform != null)
                            try {
                                SidecarImage siTemp = cv.patternImage(dg.getInitialTransform(), bounds);
                                siTemp.mergeMask(sImage);
                                sImage.flush();
                                sImage = siTemp;
                            } catch (Exception e) {
                            }
                    }
                }
                if (sImage != null) {
                    Graphics g = dg.getGraphics();
                    // For anti-aliased output on a non-ImageGraphics target, blending happens
                    // here. The destination pixels under the image are grabbed, and the mask is
                    // applied over them.
                    boolean applyMask = !(g instanceof ImageGraphics) && sImage.checkAntiAlias();
                    if (applyMask) {
                        Image dstImage = dg.getImage();
                        // With no backing image to read from, blending is skipped and the image is
                        // drawn unblended.
                        if (dstImage != null) {
                            Point o = dg.getOrigin();
                            Rectangle bounds = sImage.getRect();
                            int[] pixels = MemUtil.allocInt(bounds.width * bounds.height);
                            // bounds are in graphics coordinates, so the graphics origin is added
                            // to address the destination image's own pixels.
                            Image backImage = subImage(dstImage, bounds.x + o.x, bounds.y + o.y, bounds.width, bounds.height);
                            PixelGrabber pg = new PixelGrabber(backImage, 0, 0, bounds.width, bounds.height, pixels, 0, bounds.width);
                            pg.grabPixels();
                            backImage.flush();
                            SidecarImage siOverlay = new SidecarImage(bounds.width, bounds.height, pixels, 0, bounds.width);
                            siOverlay.setOrigin(bounds.x, bounds.y);
                            siOverlay.applyImageMask(sImage);
                            sImage = siOverlay;
                        }
                    }
                    if (!sImage.getRect().isEmpty()) {
                        Point o = sImage.getOrigin();
                        drawToNative(g, sImage, o.x, o.y);
                    }
                }
            } catch (InterruptedException _ex) {
                // Restores the interrupt flag so callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Returns a device-space SidecarImage, or null in these cases: the size is unknown, the clip
     * shape has no bounds or leaves nothing visible, production does not finish, or the mask image
     * fails the same way.
     */
    private static SidecarImage prepareImage(AWTGraphics dg,
                                             Image image, AffineTransform transform,
                                             ClipShape clipShape, boolean antiAlias)
            throws InterruptedException {
        SidecarImage maskImage = null;
        boolean isSImage = image instanceof SidecarImage;
        Rectangle bounds;
        if (isSImage) {
            SidecarImage sImage = (SidecarImage) image;
            maskImage = sImage.getMaskImage();
            bounds = sImage.getRect();
            // A negative size means the dimensions are not known yet, and starting production
            // fills them in.
            if (bounds.width < 0 || bounds.height < 0) {
                sImage.startProduction(null);
                bounds = sImage.getRect();
            }
        } else {
            ImageMonitor imMon = new ImageMonitor(image);
            int vw = image.getWidth(imMon);
            int vh = image.getHeight(imMon);
            bounds = new Rectangle(0, 0, vw, vh);
        }
        if (bounds.width < 0 || bounds.height < 0)
            return null;
        // device area covered by the unit square after snapping to whole pixels
        Rectangle mapRect;
        // The transform maps the unit square to the device. Its edges are snapped outward to whole
        // pixels, then a and c (or b and d) are rescaled so the square spans exactly the snapped
        // extent.
        if (transform != null) {
            bounds.y = 0;
            bounds.x = 0;
            double eScaleX = transform.geta();
            double eShearY = transform.getb();
            double eShearX = transform.getc();
            double eScaleY = transform.getd();
            double eTranslateX = transform.getx();
            double eTranslateY = transform.gety();
            double mapX0 = eTranslateX;
            double mapY0 = eTranslateY;
            double mapWidth = eScaleX + eShearX;
            double mapHeight = eShearY + eScaleY;
            // Example: translate 10.3 and a+c = 20.5 give mapX0 = 10 and mapWidth =
            // ceil(10.3+20.5-10) = 21. Negative extents use ceil and floor the other way round, so
            // flipped images also snap outward.
            if (mapWidth > 0) {
                mapX0 = Math.floor(mapX0);
                mapWidth = Math.ceil(eTranslateX + mapWidth - mapX0);
            } else if (mapWidth < 0) {
                mapX0 = Math.ceil(mapX0);
                mapWidth = Math.floor(eTranslateX + mapWidth - mapX0);
            }
            if (mapHeight > 0) {
                mapY0 = Math.floor(mapY0);
                mapHeight = Math.ceil(eTranslateY + mapHeight - mapY0);
            } else if (mapHeight < 0) {
                mapY0 = Math.ceil(mapY0);
                mapHeight = Math.floor(eTranslateY + mapHeight - mapY0);
            }
            // Skipped when the extent is zero, which avoids dividing by zero and leaves the
            // coefficients as they were.
            if (eScaleX + eShearX != 0) {
                double scaleFactor = mapWidth / (eShearX + eScaleX);
                eScaleX *= scaleFactor;
                eShearX *= scaleFactor;
            }
            if (eShearY + eScaleY != 0) {
                double scaleFactor = mapHeight / (eShearY + eScaleY);
                eScaleY *= scaleFactor;
                eShearY *= scaleFactor;
            }
            transform = new AffineTransform(eScaleX, eShearY, eShearX, eScaleY, mapX0, mapY0);
            mapRect = new FloatRect(0.0, 0.0, 1.0, 1.0).transformRect(transform).toRect();
        } else
            mapRect = bounds;
        ImageProducer im = image.getSource();
        Rectangle clip = dg.getClipBounds().intersection(mapRect);
        if (clipShape != null) {
            Rectangle cr = clipShape.getClipBounds();
            // A clip shape with no bounds leaves nothing to draw.
            if (cr == null)
                return null;
            clip = clip.intersection(cr);
            if (clip.isEmpty())
                return null;
        }
        AffineTransform tp = transform;
        boolean expanded = false;
        boolean rotated = false;
        if (tp != null) {
            // Maps image pixels to the device. Pixels are scaled into the unit square with y
            // flipped, then the snapped transform is applied. For a 100x50 image, pixel (0,0) goes
            // to (0,1) and pixel (100,50) goes to (1,0).
            tp = new AffineTransform(1.0 / bounds.width, 0, 0, -1.0 / bounds.height, 0, 1);
            tp = tp.appendTransform(transform);
            double xScale = tp.geta();
            double xRotn = tp.getb();
            double yRotn = tp.getc();
            double yScale = tp.getd();
            // These are the lengths of the transformed pixel axes, so bounds.width * finalWidth is
            // the image's width in device pixels.
            double finalWidth = Math.sqrt(xScale * xScale + xRotn * xRotn);
            double finalHeight = Math.sqrt(yRotn * yRotn + yScale * yScale);
            // Any shear, rotation or mirroring requires resampling through Rotate.
            if (xRotn != 0 || yRotn != 0 || xScale < 0 || yScale < 0)
                rotated = true;
            int fw = Math.max(1, (int) Math.round(bounds.width * finalWidth));
            int fh = Math.max(1, (int) Math.round(bounds.height * finalHeight));
            // Example: a 400x300 image drawn at 100x75 gives fw=100 and fh=75, so it is first
            // downsampled to 100x75 and tp is rebuilt for that size. An axis that does not shrink
            // keeps its size.
            boolean shrunk = fw < bounds.width || fh < bounds.height;
            expanded = fw > bounds.width || fh > bounds.height;
            if (shrunk) {
                bounds.width = Math.min(bounds.width, fw);
                bounds.height = Math.min(bounds.height, fh);
                SmoothBitsImageFilter scaler = new SmoothBitsImageFilter(bounds.width, bounds.height, antiAlias);
                im = new FilteredImageSource(im, scaler);
                tp = new AffineTransform(1.0 / bounds.width, 0, 0, -1.0 / bounds.height, 0, 1)
                        .preTranslate(-bounds.x, -bounds.y);
                tp = tp.appendTransform(transform);
            }
        }
        SidecarImage dstImage;
        // If no filter replaced the producer and the source is that same SidecarImage, a clone is
        // used; otherwise a new SidecarImage is built from the producer.
        if (isSImage && image == im)
            dstImage = (SidecarImage) ((SidecarImage) image).clone();
        else
            dstImage = new SidecarImage(im);
        dstImage.startProduction(null);
        dstImage.setOrigin(bounds.x, bounds.y);
        image.flush();
        int state = dstImage.getStatus(null);
        // Any other status means production did not finish, so nothing is drawn.
        boolean completed = state == 3 || state == 2;
        if (!completed)
            return null;
        // Rotate resamples through tp into the clip. If it throws AffineException, the
        // untransformed image is kept. Without rotation or enlargement, the image is only
        // positioned at mapRect and cropped to the clip.
        if (tp != null && (rotated || expanded))
            try {
                dstImage = dstImage.Rotate(clip, tp, antiAlias);
            } catch (AffineException ae) {
            }
        else {
            dstImage.setOrigin(mapRect.x, mapRect.y);
            dstImage = dstImage.setRect(clip);
        }
        // A non-rectangular clip is applied by resampling against the clip shape's mask image, and
        // both inputs are flushed.
        if (clipShape != null && !clipShape.isRectangular()) {
            SidecarImage csImage = clipShape.getClipImage();
            SidecarImage newImage = dstImage.Resample(csImage, antiAlias);
            csImage.flush();
            dstImage.flush();
            dstImage = newImage;
        }
        // The mask is prepared recursively with the same transform and clip so it lines up pixel
        // for pixel. If the mask fails, the whole image is dropped.
        if (maskImage != null) {
            SidecarImage maskProd = prepareImage(dg, maskImage, transform, clipShape, antiAlias);
            if (maskProd == null)
                return null;
            dstImage.mergeMask(maskProd);
            maskProd.flush();
        }
        return dstImage;
    }
}
