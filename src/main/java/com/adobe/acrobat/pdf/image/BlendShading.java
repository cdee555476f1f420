/*
 * Rasterises a shading into a w by h buffer of packed RGB pixels covering a device rectangle, for
 * function-based (subtype 1), axial (2) and radial (3) shadings. The first constructor serves the
 * function-based form and the second the axial and radial forms. shadingImage fills the background
 * colour, builds a transform from shading space to device space, inverts it, and walks the pixels
 * while stepping the inverse-mapped coordinates incrementally. Axial and radial shadings use a
 * 257-entry colour lookup table indexed by a parameter scaled to 0..256. The table is filled from
 * funcs, which are flushed once rendering ends.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.pdf.Function;
import com.adobe.acrobat.sidecar.AffineException;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.SidecarImage;
import com.adobe.util.MemUtil;

import java.awt.Rectangle;

public class BlendShading extends Shading
{
    /**
     * Axial shading reads four values (start point, end point); radial reads six (x0, y0, r0, x1,
     * y1, r1).
     */
    protected float coords[]; 
    /**
     * Function-based shading reads four values (xMin, xMax, yMin, yMax); axial and radial read two
     * (start and end of the function input).
     */
    protected float domain[]; 
    /**
     * Only used by function-based shading, where it is placed before the ctm.
     */
    protected AffineTransform matrix; 
    protected Function funcs[]; 
    /**
     * Two flags: index 0 extends past the start of the axis, index 1 past the end.
     */
    protected boolean extend[];

    /**
     * Leaves coords and extend null, so only the subtype-1 path, which never reads them, should
     * run on objects built here.
     */
    public BlendShading(
        int type, PDFColorModel cm, float background[], FloatRect bbox,
        boolean isIndexed, float domain[], AffineTransform matrix,
        Function funcs[])
    {
        super(type, cm, background, bbox, isIndexed);
        this.coords = null;
        this.domain = domain;
        this.matrix = matrix;
        this.funcs = funcs;
        this.extend = null;
    }

    /**
     * Leaves matrix null; the axial and radial paths build their own transform from coords.
     */
    public BlendShading(
        int type, PDFColorModel cm, float background[], FloatRect bbox,
        boolean isIndexed, float coords[], float domain[], Function funcs[],
        boolean extend[])
    {
        super(type, cm, background, bbox, isIndexed);
        this.coords = coords;
        this.domain = domain;
        this.matrix = null;
        this.funcs = funcs;
        this.extend = extend;
    }

    @Override
    public SidecarImage shadingImage(
        AffineTransform ctm, Rectangle bbox)
    {
        AffineTransform mtx = ctm;
        // Limits of the axis parameter, in lookup table units
        double startParam = 0.0, endParam = 256.0;
        double domainStart, domainEnd;
        double startRadius = 0.0, endRadius, radiusDelta = 0.0;
        double axisLength = 0.0;
        // Negative sizes are clamped to zero so the allocation and loops stay valid; with an empty
        // area nothing is drawn but an image is still returned.
        int h = Math.max(0, bbox.height), w = Math.max(0, bbox.width);
        int pixel[] = MemUtil.allocInt(w*h);
        double ixScale, iyScale, ixOrigin, iyOrigin;
        double xMin = 0.0, xMax = 1.0, yMin = 0.0, yMax = 1.0;
        int lut[] = null;
        double ix, iy;
        double maxParam = 256.0;
        
        // Pixels the shading does not cover keep the background colour when one is given.
        if (w*h > 0) {
            int nC = colorModel.getNumComponents();
            float cV[] = new float[nC];

            if (background != null) {
                int c = colorModel.getRGB(background);
                MemUtil.arraySet(pixel, new Integer(c));
            }
            switch (subtype) {
            case 1: // Function-based shading
                if (domain != null) {
                    xMin = domain[0];
                    xMax = domain[1];
                    yMin = domain[2];
                    yMax = domain[3];
                }
                if (matrix != null)
                    mtx = matrix.appendTransform(ctm);
                break;
            
            case 2: // Axial shading
            {
                double dx, dy;

                domainStart = 0.0;
                domainEnd = 1.0;
                if (domain != null) {
                    domainStart = domain[0];
                    domainEnd = domain[1];
                }

                dx = (double)coords[2] - (double)coords[0];
                dy = (double)coords[3] - (double)coords[1];

                // Maps parameter units to user space: x = 256 reaches the end point, and y runs
                // perpendicular to the axis. For coords (0,0)-(100,0) the scale is 100/256, so a
                // device point at x = 50 inverts to ix = 128.
                mtx = new AffineTransform(dx/maxParam, dy/maxParam,
                    -dy/maxParam, dx/maxParam, coords[0],
                    coords[1]).appendTransform(ctm);
            
                // Infinite bounds let every pixel before or after the axis pass the range test,
                // where it is clamped to the first or last table entry.
                if (extend != null) {
                    if (extend[0])
                        startParam = Double.NEGATIVE_INFINITY;
                    if (extend[1])
                        endParam = Double.POSITIVE_INFINITY;
                }
            
                lut = new int[(int)maxParam+1];
                // Entry i samples the domain at i/255 of its span, so entry 255 is exactly
                // domainEnd.
                for (int i = 0; i < (int)maxParam; i++) {
                    float param = (float)(domainStart+
                        i*(domainEnd-domainStart)/(maxParam-1.0));
                    
                    // Build colormap 
                    if (funcs == null) {
                        for (int j = 0; j < nC; j++)
                            cV[j] = param;
                        lut[i] = colorModel.getRGB(cV);
                    } else if (funcs.length == 1)
                        lut[i] = colorModel.getRGB(
                            funcs[0].value(param));
                    else {
                        // Several functions mean one function per component, each giving its first
                        // output.
                        for (int j = 0; j < nC; j++)
                            cV[j] = funcs[j].value(param)[0];
                        lut[i] = colorModel.getRGB(cV);
                    }
                }
                // A parameter of exactly 256 truncates to index 256, so the last entry duplicates
                // entry 255.
                lut[(int)maxParam] = lut[(int)maxParam-1];
                break;
            }

            case 3: // Radial shading
            {
                double dx, dy;

                startRadius = Math.abs(coords[2]);
                endRadius = Math.abs(coords[5]);
                radiusDelta = endRadius-startRadius;

                domainStart = 0.0;
                domainEnd = 1.0;
                if (domain != null) {
                    domainStart = domain[0];
                    domainEnd = domain[1];
                }
            
                dx = (double)coords[3]-(double)coords[0];
                dy = (double)coords[4]-(double)coords[1];
                // Concentric circles have no axis direction, so only a translation to the shared
                // centre is used.
                if (dx == 0.0 && dy == 0.0) {
                    mtx = new AffineTransform(
                        1.0, 0.0, 0.0, 1.0, coords[0], coords[1]
                        ).appendTransform(ctm);
                    axisLength = 0.0;
                } else {
                    axisLength = Math.sqrt(dx*dx+dy*dy);
                    // Rotates without scaling, so ix is the user-space distance along the line
                    // between centres and iy the distance across it, both measured from the first
                    // centre.
                    mtx = new AffineTransform(
                        dx/axisLength, dy/axisLength, -dy/axisLength,
                            dx/axisLength, coords[0], coords[1]
                        ).appendTransform(ctm);
                }

                if (extend != null) {
                    if (extend[0]) { 
                        // Extends the start only until the interpolated radius shrinks to zero.
                        // With r0 = 10 and r1 = 50 the radius change is 40, so startParam =
                        // -10*256/40 = -64.
                        if (startRadius < endRadius)
                            startParam = -startRadius*maxParam/radiusDelta;
                        else
                            startParam = Double.NEGATIVE_INFINITY;
                    }
                    if (extend[1]) {
                        // Mirrors the start case: with r0 = 50 and r1 = 10, endParam = 256 -
                        // 10*256/(-40) = 320, where the radius reaches zero.
                        if (startRadius > endRadius)
                            endParam = maxParam - endRadius*
                                maxParam/radiusDelta;
                        else
                            endParam = Double.POSITIVE_INFINITY; 
                    }
                }

                lut = new int[(int)maxParam+1];
                for (int i = 0; i < (int)maxParam; i++) {
                    float param = (float)(domainStart+
                        i*(domainEnd-domainStart)/(maxParam-1.0));
 
                    // Build colormap 
                    if (funcs == null) {
                        for (int j = 0; j < nC; j++)
                            cV[j] = param;
                        lut[i] = colorModel.getRGB(cV);
                    } else if (funcs.length == 1)
                        lut[i] = colorModel.getRGB(
                            funcs[0].value(param));
                    else {
                        for (int j = 0; j < nC; j++)
                            cV[j] = funcs[j].value(param)[0];
                        lut[i] = colorModel.getRGB(cV);
                    }
                }
                lut[(int)maxParam] = lut[(int)maxParam-1];
                break;
            }
            }

            int color;
            try {
                // The inverse takes device pixels back into shading space; a singular matrix
                // throws and the buffer is left as filled above.
                AffineTransform imageCTM = mtx.getInverse();
            
                ixScale = imageCTM.geta();
                iyScale = imageCTM.getb();
                ixOrigin = imageCTM.getx();
                iyOrigin = imageCTM.gety();
                // ix and iy are the inverse-mapped coordinates of the rectangle's top-left pixel;
                // after that they are only stepped, never recomputed.
                ix = (double)bbox.x*ixScale +
                    (double)bbox.y*imageCTM.getc()+ixOrigin;
                iy = (double)bbox.x*iyScale +
                    (double)bbox.y*imageCTM.getd()+iyOrigin;

                if (subtype == 1) {
                    int offset = 0;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            // Only pixels inside the domain rectangle are evaluated; the rest keep
                            // the background.
                            if ((ix >= xMin && ix <= xMax) &&
                                (iy >= yMin && iy <= yMax)) {
                                if (funcs == null) 
                                    color = colorModel.getRGB(
                                        (float)ix, (float)iy);
                                else if (funcs.length == 1)
                                    color = colorModel.getRGB(
                                        funcs[0].value(ix, iy));
                                else {
                                    for (int i = 0; i < nC; i++)
                                        cV[i] = 
                                            funcs[i].value(ix, iy
                                            )[0];
                                    color = colorModel.getRGB(cV);
                                }
                                pixel[offset] = color;
                            }
                            offset++;
                            // One pixel right adds the inverse's first column to the coordinates.
                            ix += ixScale;
                            iy += iyScale;
                        }
                        // Undoes the w steps taken along the row and moves one row down by adding
                        // the inverse's second column.
                        ix += imageCTM.getc()-w*ixScale;
                        iy += imageCTM.getd()-w*iyScale;
                    }
                } else if (subtype == 2) {
                    int offset = 0;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            // Axial colour depends only on the position along the axis, so iy is
                            // never tracked here.
                            if (ix <= endParam && ix >= startParam) {
                                // Truncation picks the table entry; clamping keeps extended
                                // parameters at the first or last colour.
                                int i = (int)ix;
                                if (i < 0)
                                    i = 0;
                                else if (i > (int)maxParam)
                                    i = (int)maxParam;
                                pixel[offset] = lut[i];
                            }
                            offset++;
                            ix += ixScale;
                        }
                        ix += imageCTM.getc()-w*ixScale;
                    }
                } else if (subtype == 3) {
                    // Solve the quadratic for the parameter of the circle
                    // passing through each pixel
                    double axisScale = axisLength/maxParam;
                    // Circle t (0..256) has centre (t*axisScale, 0) and radius startRadius +
                    // t*deltaScale. Putting the pixel on that circle gives headCoef*t^2 +
                    // leadSlope*t + (ix^2 + iy^2 - startRadius^2) = 0, solved with the quadratic
                    // formula below.
                    double deltaScale = radiusDelta/maxParam;
                    double headCoef = axisScale*axisScale-deltaScale*
                        deltaScale;
                    // footSlope is 4a in the discriminant b^2 - 4ac, and headSlope is 1/(2a) for
                    // the roots.
                    double footSlope = 4.0*headCoef;
                    double headSlope = 1.0/(headCoef*2.0);
                    double footMid = deltaScale*startRadius;
                    double headMid = startRadius*startRadius;
                    int offset =0;
                
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            double leadSlope, fPosRoot, param;
                            
                            leadSlope = -2.0*(ix*axisScale+footMid);
                            fPosRoot = leadSlope*leadSlope-
                                (ix*ix+iy*iy-headMid)*footSlope;
                            // A negative discriminant means no circle passes through the pixel,
                            // which then keeps the background.
                            if (fPosRoot >= 0.0) { 
                                fPosRoot = Math.sqrt(fPosRoot);
                                // The larger root is tried first, since later circles are drawn
                                // over earlier ones; the smaller root is used when the larger lies
                                // past endParam.
                                if (headSlope > 0.0) {
                                    param = (-leadSlope+fPosRoot)*headSlope;
                                    if (param > endParam)
                                        param = (-leadSlope-fPosRoot)*
                                            headSlope;
                                } else {
                                    param = (-leadSlope-fPosRoot)*headSlope;
                                    if (param > endParam)
                                        param = (-leadSlope+fPosRoot)*
                                            headSlope;
                                }
                                
                                // Roots outside the allowed range, such as before the zero-radius
                                // point, leave the pixel untouched.
                                if (param <= endParam && param >= startParam) {
                                    int i = (int)param;
                                    if (i < 0)
                                        i = 0;
                                    else if (i > (int)maxParam)
                                        i = (int)maxParam;
                                    pixel[offset] = lut[i];
                                }
                            }
                            offset++;
                            ix += ixScale;
                            iy += iyScale;
                        }
                        ix += imageCTM.getc()-w*ixScale;
                        iy += imageCTM.getd()-w*iyScale;
                    }
                }
            } catch(AffineException e) { // Singular 
            }
        }

        // Functions are flushed on every path, including an empty area or a singular matrix.
        if (funcs != null)
            for (int i = funcs.length-1; i >= 0; i--)
                funcs[i].flush();
        // Offset 0 and scan width w match the row-major order the loops wrote in; the origin
        // places the image back at the device rectangle.
        SidecarImage si = new SidecarImage(w, h, pixel, 0, w);
        si.setOrigin(bbox.x, bbox.y);
        return si;
    }

    // Evaluate a function at a single point
    private int getFuncColor(
        double param)
    {
        int pixel;
        int nC = colorModel.getNumComponents();
        float cV[] = new float[nC];

        // Uses the same colour rules as the lookup tables: no functions gives the parameter as
        // every component, one function gives all components, and several functions give one
        // component each.
        if (funcs == null) {
            for (int i = 0; i < nC; i++)
                cV[i] = (float)param;
            pixel = colorModel.getRGB(cV);
        } else if (funcs.length == 1)
            pixel = colorModel.getRGB(funcs[0].value(param));
        else {
            for (int i = 0; i < nC; i++)
                cV[i] = funcs[i].value(param)[0];
            pixel = colorModel.getRGB(cV);
        }
        return pixel;
    }
}
