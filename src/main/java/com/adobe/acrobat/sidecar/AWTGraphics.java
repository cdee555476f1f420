/*
 * Draws PDF page content through an AWT Graphics, either onto an owned offscreen Image or onto a
 * caller's context. Paths are flattened to device-space polygons with the current transform and
 * then filled, stroked or used as clips. Fills and strokes use a fast integer-rectangle route when
 * they can, and otherwise go through a cloned ClipShape or a rendered pattern image. Text is not
 * drawn at once: it queues in a TextCache, and every other drawing, clip or state change first
 * calls flushText so that queued glyphs are painted in order. Transform, clip, colors and stroke
 * live in a State that save and restore push and pop.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.image.Shading;
import com.adobe.acrobat.util.Log;
import com.adobe.util.MemUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;

public class AWTGraphics {

    /**
     * Bit flags that are combined into the drawLevel passed to the text methods; doStroke is also
     * reused as a winding value when filling.
     */
    public final static int doFill = 0x01;
    public final static int doStroke = 0x02;
    public final static int doClip = 0x04;

    private AWTGraphics fTextGraphics;
    /**
     * Current path as given; setPath replaces it together with fCPath and the two winding fields.
     */
    private BezierPath fcBezPath;
    /**
     * Current path flattened into device space; null means no path is set, and fill, stroke and
     * clip then do nothing.
     */
    private ComplexPolygon fCPath;
    private int fCWinding;
    private int fCclipWinding;
    private Image fImage;
    private Image fText;
    private Point fOrigin;
    private TextCache fTextCache = null;
    char[] charBuf = new char[50];
    int passCount = 0;
    boolean inFlushText = false;
    Graphics fGraphics;
    /**
     * When true, dispose releases fGraphics because this object created it; a context passed in by
     * the caller is left alone.
     */
    boolean allocatedOwnGraphics;
    /**
     * First transform ever set, kept as the base for pattern images and falling back to identity
     * when none was set.
     */
    AffineTransform fInitialTransform;
    private boolean printing = false;
    MemoryImageSource fTextProducer;
    static FloatPoint pos = new FloatPoint(0.0, 0.0);
    static final String spaceString = " ";
    static char ch[] = new char[1];

    private int lastHeight;
    private int lastWidth;
    static final boolean dumpit = false;

    State cur_state;

    public AWTGraphics() {
        init();
    }

    /**
     * Starts a fresh State with an empty clip and drops any current path and queued text without
     * rendering it.
     */
    public void reset() {
        cur_state = new State();
        cur_state.fClipShape = new ClipShape(null);
        fInitialTransform = null;
        fcBezPath = null;
        fCPath = null;
        fTextCache = null;
        inFlushText = false;
    }

    public void init() {
        fImage = null;
        fOrigin = new Point(0, 0);
        reset();
    }

    public AWTGraphics(Image _i) {
        this();
        fImage = _i;
        fGraphics = _i.getGraphics();
        allocatedOwnGraphics = true;
    }

    /**
     * Creates its own offscreen image of the given size, so isOffscreen is true and fills default
     * to the offscreen route.
     */
    public AWTGraphics(int w, int h) {
        this();
        fImage = GraphicsUtils.createImage(w, h);
        fGraphics = fImage.getGraphics();
        allocatedOwnGraphics = true;
    }

    /**
     * An ImageGraphics also supplies its backing image and origin, so clip bounds are limited to
     * that image.
     */
    public AWTGraphics(Graphics _graphics) {
        this();
        fGraphics = _graphics;
        if (_graphics instanceof ImageGraphics) {
            ImageGraphics fImageGraphics = (ImageGraphics) _graphics;
            fImage = fImageGraphics.image;
            fOrigin = fImageGraphics.getOrigin();
        }
        allocatedOwnGraphics = false;
    }

    /**
     * Only the AWT context is copied; state is new, and create copies the image and colors across.
     */
    public AWTGraphics(AWTGraphics parent) {
        this();
        fGraphics = parent.fGraphics.create();
        allocatedOwnGraphics = true;

        fGraphics.translate(fOrigin.x,fOrigin.y);
    }

    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    public Graphics getGraphics() {
        return fGraphics;
    }

    public AWTGraphics create() {
        AWTGraphics ret = new AWTGraphics(this);
        ret.fImage = fImage;
        ret.setFillColor(cur_state.fillColor);
        ret.setStrokeColor(cur_state.strokeColor);
        return ret;
    }

    public void setPrinting(boolean inPrinting) {
        printing = inPrinting;
    }

    public boolean getPrinting() {
        return printing;
    }

    /**
     * The first transform set becomes the initial transform; later calls only change the current
     * State.
     */
    public void setTransform(AffineTransform _xform) {
        if (fInitialTransform == null) {
            fInitialTransform = _xform;
        }
        cur_state.setXform(_xform);
    }

    /**
     * Replaces the recorded origin rather than adding to it, while the AWT translation does
     * accumulate.
     */
    public void translate(int x, int y) {
        fOrigin = new Point(x, y);
	fGraphics.translate(x,y);
    }

    /**
     * Queued text is rendered before the context is released, since rendering needs fGraphics.
     */
    public void dispose() {
        flushText();
        if (allocatedOwnGraphics) {
            if (fGraphics != null) {
                fGraphics.dispose();
                fGraphics = null;
            }
        }
    }

    public FontMetrics getFontMetrics(Font f) {
        return fGraphics.getFontMetrics(f);
    }

    /**
     * Intersects the clip shape's bounds with the drawable area in origin-relative coordinates;
     * for example origin (100,50) and a 200x100 image give (-100,-50,200,100).
     */
    public Rectangle getClipBounds() {
        Rectangle ret = cur_state.fClipShape.getClipBounds();
        Rectangle boundRect = null;

        if (fImage != null) {
            if (fImage instanceof SidecarImage) {
                boundRect = ((SidecarImage) fImage).getRect();
                boundRect = new Rectangle(boundRect.x - fOrigin.x, boundRect.y - fOrigin.y,
                        boundRect.width, boundRect.height);
            }
            else {
                boundRect = new Rectangle(-fOrigin.x, -fOrigin.y, fImage.getWidth(null), fImage.getHeight(null));
            }
        }
        else {
            // Without an image, bound by the clip of the wrapped graphics context.
            boundRect = fGraphics.getClipBounds();
        }

        if (boundRect != null) {
            ret = ret.intersection(boundRect);
        }

        return ret;
    }

    public void clipRect(FloatRect _rect) {
        BezierPath path = new BezierPath(_rect);
        path.setClipEvenOdd();
        setClip(path);
    }

    public void clipRect(int x, int y, int width, int height) {
        flushText();
        cur_state.fClipShape.setClip(x, y, width, height);
        fGraphics.clipRect(x, y, width, height);
    }

    public void fillRect(int x, int y, int width, int height) {
        fillRect((double) x, (double) y, (double) width, (double) height);
    }

    /**
     * Maps the four corners through the current transform and fills the rounded quadrilateral, so
     * rotated transforms give rotated rectangles; for example 0,0,10,5 under identity becomes
     * (0,0),(10,0),(10,5),(0,5), closed back to (0,0).
     */
    public void fillRect(double x, double y, double width, double height) {
        double[] dxPts = new double[4];
        double[] dyPts = new double[4];
        int[] ixPts = new int[5];
        int[] iyPts = new int[5];
        int iloop;

        flushText();

        dxPts[0] = x;
        dyPts[0] = y;
        dxPts[1] = x + width;
        dyPts[1] = y;
        dxPts[2] = x + width;
        dyPts[2] = y + height;
        dxPts[3] = x;
        dyPts[3] = y + height;

        AffineTransform ctm = getCurrentTransform();
        ctm.transformPoints(dxPts, dyPts, 4);

        for (iloop = 0; iloop < 4; iloop++) {
            ixPts[iloop] = (int) Math.round(dxPts[iloop]);
            iyPts[iloop] = (int) Math.round(dyPts[iloop]);
        }
        ixPts[4] = ixPts[0];
        iyPts[4] = iyPts[0];

        Polygon aPoly = new Polygon(ixPts, iyPts, 5);
        fGraphics.fillPolygon(aPoly);
    }

////////////////////////////////////////////////////////////////
//
// AWTGraphics.isPolygonVisible

    public boolean isPolygonVisible(PolygonADV polygon) {
        // A polygon counts as visible when its enclosing integer rectangle overlaps the current
        // clip bounds at all.
        Rectangle pageBoundingBox = getClipBounds();
        Rectangle boundingBox = polygon.getBoundingBox().toEnclosingRect();
        return (!pageBoundingBox.intersection(boundingBox).isEmpty());
    }

////////////////////////////////////////////////////////////////
//
// AWTGraphics.setPath
//
//    Stores the path and its device-space flattened polygon.

    public void setPath(BezierPath path) {
        // Windings are taken from the untransformed path, and the flattened polygon uses the
        // transform current at this call, so later transform changes do not affect a path already
        // set.
        fcBezPath = path;
        fCPath = null;
        if (path != null) {
            fCWinding = path.getWinding();
            fCclipWinding = path.getClipWinding();
            fCPath = path.transform(getCurrentTransform()).flattenBezierPath();
        }
    }

    public void fillPath(BezierPath path) {
        setPath(path);
        fillPath();
        setPath(null);
    }

    /**
     * Offscreen rendering is chosen whenever this object draws into an image.
     */
    public void fillPath() {
        if (fImage != null) {
            fillPath(true);
        }
        else {
            fillPath(false);
        }
    }

    public void fillPath(BezierPath path, boolean offscreen) {
        setPath(path);
        fillPath(offscreen);
        setPath(null);
    }

    public void fillPath(boolean offscreen) {
        fillPath(fCPath, fCWinding, cur_state.fillColor, offscreen);
    }

    /**
     * The shading image is built for the current transform over the clip bounds and drawn through
     * the current clip.
     */
    public void fillShadedPath(Shading shading) throws Exception {
        flushText();
        ClipShape oldClipShape = cur_state.fClipShape;
        Rectangle bbox = getClipBounds();
        Image shadingImage = shading.shadingImage(getCurrentTransform(), bbox);
        drawImage(shadingImage, null, oldClipShape, false);
        setPath(null);
    }

    /**
     * Draws a device-space polygon set with the given color, restoring the previous fill color
     * afterwards even if drawing throws.
     */
    public void fillPath(ComplexPolygon fPath, int winding, ColorValue color, boolean offscreen) {
        flushText();
        if (fPath == null) {
            return;
        }
        ColorValue savedFillColor = getFillColor();
        try {
            setFillColor(color);
            boolean complexPaint = color.paintIsComplex();
            // A plain color over a rectangular path and clip is filled as one integer rectangle;
            // for example a box from 1.3 to 4.6 gives ix 1 and width 5-1=4, widened outward by
            // floor and ceil.
            if (!complexPaint && fPath.isRectangular()) {
                if (cur_state.fClipShape.isRectangular()) {
                    FloatRect bbox = fPath.getBoundingBox().intersect(cur_state.fClipShape.getFloatClipBounds());
                    if (!bbox.isEmpty()) {
                        int ix = (int) Math.floor(bbox.getxMin());
                        int iy = (int) Math.floor(bbox.getyMin());
                        int iw = (int) Math.ceil(bbox.getxMax()) - ix;
                        int ih = (int) Math.ceil(bbox.getyMax()) - iy;
                        fGraphics.fillRect(ix, iy, iw, ih);
                    }
                    return;
                }
                // A rectangular path under a non-rectangular clip continues with winding switched
                // to doStroke.
                winding = AWTGraphics.doStroke;
            }
            if (!complexPaint &&
                    !offscreen && winding == AWTGraphics.doStroke &&
                    fPath.size() == 1 && cur_state.fClipShape.isRectangular() &&
                    cur_state.fClipShape.getFloatClipBounds() == null) {
                return;
            }
            // The clip is cloned so the path only narrows this fill and the stored clip stays
            // unchanged.
            ClipShape tempClip = (ClipShape) cur_state.fClipShape.clone();
            tempClip.setClip(fPath, winding);

            if (!complexPaint) {
                tempClip.fillClipPath(this, offscreen);
            }
            else {
                // Pattern paint is rendered as an image over the overlap of clip and path bounds
                // using the initial transform; errors while rendering it are ignored and nothing
                // is drawn.
                try {
                    Rectangle current = getClipBounds();
                    Rectangle newClip = current.intersection(tempClip.getClipBounds());
                    if (!newClip.isEmpty()) {
                        Image patternImage = color.patternImage(getInitialTransform(), newClip);
                        drawImage(patternImage, null, tempClip, false);
                    }
                }
                catch (Exception e) {
                }
            }
        }
        finally {
            setFillColor(savedFillColor);
        }
    }

    public void drawPath(BezierPath path) {
        setPath(path);
        drawPath();
        setPath(null);
    }

    public void drawRect(FloatRect rect) {
        drawPath(new BezierPath(rect));
    }


////////////////////////////////////////////////////////////////
//
// AWTGraphics.drawPath()

    public void drawPath() {
        if (fImage != null) {
            drawPath(true);
        }
        else {
            drawPath(false);
        }
    }

    public void drawPath(BezierPath path, boolean offscreen) {
        setPath(path);
        drawPath(offscreen);
        setPath(null);
    }

    /**
     * Strokes the current path with the current stroke and stroke color, giving up early when the
     * clip bounds do not touch the stroked bounds.
     */
    public void drawPath(boolean offscreen) {
        flushText();
        if (fCPath == null) {
            return;
        }
        setStrokeColor(cur_state.strokeColor);
        // Pattern paint or a non-rectangular clip asks the stroker for output that must be filled
        // through the clip.
        boolean complexStroke = cur_state.strokeColor.paintIsComplex() || !cur_state.fClipShape.isRectangular();
        PathStroker stroker = new PathStroker(getStroke(),
                fCPath, fcBezPath, getCurrentTransform());

        FloatRect fillBox = cur_state.fClipShape.getFloatClipBounds();
        if (fillBox != null && !fillBox.overlap(stroker.getBoundingBox())) {
            return;
        }

        StrokedPolygon retStrokedPolygon = stroker.strokePath(offscreen, complexStroke);
        ComplexPolygon fPolygons = retStrokedPolygon.fPolygons;
        ComplexPolygon onePolygon = new ComplexPolygon();
        if (fPolygons != null) {
            // Outline output lying wholly inside the clip is drawn straight with AWT; otherwise
            // the path is stroked again as fillable polygons.
            if (!retStrokedPolygon.fFill) {
                FloatRect fillRect = fPolygons.getBoundingBox();
                FloatRect intersect = fillBox.intersect(fillRect);
                if (!intersect.isReallyEmpty() && intersect.equals(fillRect)) {
                    GraphicsUtils.drawPolygons(fGraphics, fPolygons);
                    return;
                }
                fPolygons = stroker.strokePath(offscreen, true).fPolygons;
            }
            // Each stroke polygon is filled on its own with doFill, so overlapping pieces are all
            // painted instead of cancelling by winding.
            for (int iloop = 0; iloop < fPolygons.size(); iloop++) {
                onePolygon.addElement((PolygonADV) fPolygons.elementAt(iloop));
                fillPath(onePolygon, AWTGraphics.doFill, cur_state.strokeColor, offscreen);
                onePolygon.removeAllElements();
            }
        }
    }

////////////////////////////////////////////////////////////////
//
// AWTGraphics.greekText()
//
//   Draws a placeholder bar in place of the text.

    public void greekText(double advance, boolean isVertical) {
        // Text is replaced by a bar: horizontal text gets a bar the advance wide and 0.6 high,
        // vertical text a bar 0.1 wide and the advance long, in text space.
        flushText();
        Color savedColor = fGraphics.getColor();
        // Only a dark color, each channel below 64, is swapped for gray while the bar is drawn.
        if (savedColor.getRed() < 64 && savedColor.getGreen() < 64 && savedColor.getBlue() < 64) {
            fGraphics.setColor(Color.gray);
        }
        else {
            savedColor = null;
        }
        BezierPath aPath = new BezierPath(5);
        if (isVertical) {
            aPath.moveTo(0, 0);
            aPath.lineTo(0, -advance);
            aPath.lineTo(0.1, -advance);
            aPath.lineTo(0.1, 0);
        }
        else {
            aPath.moveTo(0, 0);
            aPath.lineTo(0, 0.6);
            aPath.lineTo(advance, 0.6);
            aPath.lineTo(advance, 0);
        }
        aPath.closePath();
        fillPath(aPath);
        fGraphics.setColor(savedColor);
    }

    public void fillString(String text, FontADV font, double[] xPos, FloatRect bbox) throws Exception {
        drawFillOutlineString(text, font, xPos, bbox, doFill);
    }

    public void drawString(String text, FontADV font, double[] xPos, FloatRect bbox) throws Exception {
        drawFillOutlineString(text, font, xPos, bbox, doStroke);
    }

    public void clipString(String text, FontADV font, double[] xPos, FloatRect bbox) throws Exception {
        drawFillOutlineString(text, font, xPos, bbox, doClip);
    }

    /**
     * The inFlushText guard makes nested calls return at once, because renderText receives this
     * object and its drawing calls flushText again.
     */
    public void flushText() {
        if (inFlushText) {
            return;
        }
        inFlushText = true;
        if (fTextCache != null) {
            try {
                fTextCache.renderText(this);
            }
            catch (FontException e1) {
                Log.clog("FontException");
            }
            catch (OutOfMemoryError e) {
                throw e;
            }
            catch (InterruptedException e) {
            }
            finally {
                inFlushText = false;
                fTextCache = null;
            }
        }
        inFlushText = false;
    }

    public void flush() {
        flushText();
    }

    /**
     * Queues text in the TextCache instead of drawing it, starting a new cache when clip mode
     * changes or the covered area grows too far.
     */
    void cacheText(
            String text,
            FontADV font,
            double[] xPos,
            FloatRect bbox,
            int drawLevel) {
        AffineTransform ctm = getCurrentTransform();
        // Check for validity of the old cache.  If it had a different drawLevel, flush it.
        if (fTextCache != null && ((drawLevel & doClip) != 0) != fTextCache.isClip()) {
            flushText();
        }
        if (fTextCache == null) {
            fTextCache = new TextCache(getFillColor().getRGBColor());
        }
        ColorValue color;
        Stroke stroke;
        if ((drawLevel & doStroke) != 0) {
            stroke = getStroke();
            color = getStrokeColor();
        }
        else {
            stroke = null;
            color = getFillColor();
        }

        Rectangle clipBounds = getClipBounds();
        // Text whose bounds miss the clip is neither queued nor used to flush the cache.
        if (clipBounds != null && !(new FloatRect(clipBounds)).overlap(bbox)) {
            return;
        }

        FloatRect mincingBox = fTextCache.getBBox();
        boolean textCacheExceedsBounds = false;
        if (mincingBox != null && ((drawLevel & doClip) == 0)) {
            double width = mincingBox.width();
            double height = mincingBox.height();
            // Min minus max gives negative extents, whose product is the union area; for example
            // cache 0..10 by 0..10 and new text 20..30 by 0..10 give -30 by -10, area 300, below
            // both 1000 and 62500, so the cache is kept.
            double newWidth = (Math.min(mincingBox.getxMin(), bbox.getxMin()) - Math.max(mincingBox.getxMax(), bbox.getxMax()));
            double newHeight = (Math.min(mincingBox.getyMin(), bbox.getyMin()) - Math.max(mincingBox.getyMax(), bbox.getyMax()));
            double newArea = newWidth * newHeight;

            // Start a new cache when the union bounding box grows more than ten times
            // the current cache area, or when it exceeds 250x250.
            if (width * height * 10.0 < newArea || newArea > 250.0 * 250.0) {
                textCacheExceedsBounds = true;
            }
        }

        if (textCacheExceedsBounds) {
            flushText();
            fTextCache = new TextCache(getFillColor().getRGBColor());
        }

        fTextCache.addText(text, xPos, ctm, color.getRGBColor(), bbox, font, drawLevel, stroke);
    }

    /**
     * Fonts without alternate rendering queue the whole string; otherwise the string is split into
     * runs of glyphs that are queued and glyphs drawn directly by the font.
     */
    private synchronized void drawFillOutlineString(
            String text,
            FontADV font,
            double[] xPos,
            FloatRect bbox,
            int drawLevel) throws Exception {
        int iloop, jloop;
        double[] tempPos;
        String tempStr;
        com.adobe.acrobat.sidecar.MutableAffineTransform anXform;
        AffineTransform fontMatrix;

        if (font.alternateRender()) {
            fontMatrix = font.getFontMatrix();
            for (iloop = 0; iloop < text.length(); iloop++) {
                if (!font.isDirectDrawGlyph(text.charAt(iloop))) {
                    AffineTransform savedXform = getCurrentTransform();
                    // Extends the run of queued glyphs up to the next directly drawn glyph or the
                    // end of the text.
                    for (jloop = 1; jloop + iloop < text.length() && !font.isDirectDrawGlyph(text.charAt(jloop + iloop)); jloop++) {
                    }
                    if (jloop < text.length()) {
                        tempStr = text.substring(iloop, jloop + iloop);
                        tempPos = MemUtil.allocDouble(jloop);
                        if (iloop == 0) {
                            for (int kloop = 0; kloop < jloop; kloop++) {
                                tempPos[kloop] = xPos[kloop];
                            }
                        }
                        else {
                            // Positions are rebased to the end of the previous glyph, with the
                            // transform shifted by that amount to match; for example xPos 5,10,15
                            // with glyphs 1 and 2 queued gives 5 and 10 after a shift of 5.
                            for (int kloop = 0; kloop < jloop; kloop++) {
                                tempPos[kloop] = xPos[iloop + kloop] - xPos[iloop - 1];
                            }
                        }
                        if (iloop > 0) {
                            if (font.getwMode() == 0) {
                                translate(xPos[iloop-1],0.0);
                            }
                            else {
                                translate(0.0,xPos[iloop-1]);
                            }
                        }
                    }
                    else {
                        tempPos = xPos;
                        tempStr = text;
                    }
                    cacheText(tempStr, font, tempPos, bbox, drawLevel);
                    // Undoes the shift made for the run before later glyphs are handled.
                    cur_state.setXform(savedXform);
                    // Leaves iloop on the run's last glyph so the loop increment moves to the
                    // glyph after it.
                    iloop = iloop + jloop - 1;
                }
                else {
                    flushText();
                    anXform = new com.adobe.acrobat.sidecar.MutableAffineTransform();
                    try {
                        // Directly drawn glyphs are rendered under the font matrix plus a
                        // per-glyph offset, both removed again in the finally blocks.
                        cur_state.prePendXform(fontMatrix);
                        for (; iloop < text.length() && font.isDirectDrawGlyph(text.charAt(iloop)); iloop++) {
                            try {
                                text.charAt(iloop);
                                cur_state.prePendXform(anXform);
                                if (iloop == 0) {
                                    font.renderAlternate(this, cur_state.fClipShape, text.charAt(iloop));
                                }
                                else {
                                    font.renderAlternate(this, cur_state.fClipShape, text.charAt(iloop));
                                }
                            }
                            finally {
                                cur_state.removeFirstTransform();
                                if (font.getwMode() == 0) {
                                    // After each glyph the offset moves to that glyph's end
                                    // position, along x for horizontal writing mode 0 and along y
                                    // otherwise.
                                    anXform.setx(xPos[iloop]);
                                }
                                else {
                                    anXform.sety(xPos[iloop]);
                                }
                            }
                        }
                    }
                    finally {
                        cur_state.removeFirstTransform();
                    }
                    // The inner loop stops one past the run, and the outer loop increments again,
                    // so iloop steps back one.
                    iloop--;
                }
            }
        }
        else {
            cacheText(text, font, xPos, bbox, drawLevel);
        }
    }

    public void drawImage(Image image) {
        drawImage(image, getCurrentTransform());
    }

    /**
     * Without a clip argument, drawing goes offscreen exactly when this object has its own image.
     */
    public void drawImage(Image image, AffineTransform xform) {
        drawImage(image, xform, fImage != null);
    }

    public void drawImage(Image image, AffineTransform xform, boolean offscreen) {
        if (xform != null) {
            drawImage(image, xform, cur_state.fClipShape, offscreen);
        }
        else {
            // A null transform also draws without any clip shape.
            drawImage(image, null, null, offscreen);
        }
    }

    public void drawImage(Image image, AffineTransform xform, ClipShape clipShape, boolean offscreen) {
        flushText();
        GraphicsUtils.drawImage(this, image, xform, clipShape, offscreen);
    }

    public void setClip(ClipShape clipShape) {
        flushText();
        cur_state.fClipShape.setClip(clipShape);
    }

    public void setClip(Region region) {
        flushText();
        cur_state.fClipShape.setClip(region);
    }

    /**
     * Uses the path's clip winding; a path with clip winding 0 leaves the clip unchanged.
     */
    public void setClip(BezierPath path) {
        flushText();
        setPath(path);
        setClip();
        setPath(null);
    }

    public void setClip() {
        flushText();
        if (fCPath != null && fCclipWinding != 0) {
            cur_state.fClipShape.setClip(fCPath, fCclipWinding);
        }
    }

    public ClipShape getClipShape() {
        return cur_state.fClipShape;
    }

    /**
     * Moves the current transform's origin by x and y in user space via setTransform, so the very
     * first call also fixes the initial transform.
     */
    public void translate(double x, double y) {
        setTransform(getCurrentTransform().translate(x, y));
    }

    public Image getImage() {
        return fImage;
    }

    public Point getOrigin() {
        return fOrigin;
    }

    public boolean isOffscreen() {
        return fImage != null ? true : false;
    }

    public AffineTransform getCurrentTransform() {
        return cur_state.getCurrentTransform();
    }

    public AffineTransform getInitialTransform() {
        if (fInitialTransform == null) {
            fInitialTransform = AffineTransform.getIdentityMatrix();
        }
        return fInitialTransform;
    }

    /**
     * Queued text is rendered before a complex paint takes or leaves effect as fill color.
     */
    public void setFillColor(ColorValue color) {
        if (color.paintIsComplex() || cur_state.fillColor.paintIsComplex()) {
            flushText();
        }
        cur_state.fillColor = color;
        fGraphics.setColor(color.getRGBColor());
    }

    public ColorValue getFillColor() {
        return cur_state.fillColor;
    }

    /**
     * Also sets the AWT color, so whichever of fill or stroke color was set last is what plain AWT
     * drawing uses.
     */
    public void setStrokeColor(ColorValue color) {
        cur_state.strokeColor = color;
        fGraphics.setColor(color.getRGBColor());
    }

    /**
     * XOR mode draws black against white; turning it off restores the stroke color on the AWT
     * context.
     */
    public void setXORMode(boolean on) {
        cur_state.xor = on;
        if (on) {
            fGraphics.setColor(Color.black);
            fGraphics.setXORMode(Color.white);
        }
        else {
            fGraphics.setPaintMode();
            setStrokeColor(cur_state.strokeColor);
        }
    }

    public ColorValue getStrokeColor() {
        return cur_state.strokeColor;
    }

    public void setStroke(Stroke stroke) {
        cur_state.stroke = stroke;
    }

    public Stroke getStroke() {
        return cur_state.stroke;
    }

    public void appendTransform(AffineTransform s) {
        cur_state.appendXform(s);
    }

    public void prePendXform(AffineTransform s) {
        cur_state.prePendXform(s);
    }

    public void removeFirstTransform() {
        cur_state.removeFirstTransform();
    }

    public void removeLastTransform() {
        cur_state.removeLastTransform();
    }


    /**
     * Queued text is kept on save and only rendered by later state or drawing calls.
     */
    public void save() {
        cur_state = cur_state.save();
    }

    /**
     * The AWT color is not part of State, so both colors are applied again after popping; the
     * stroke color ends up as the active AWT color.
     */
    public void restore() {
        flushText();
        cur_state = cur_state.restore();
        setFillColor(cur_state.fillColor);
        setStrokeColor(cur_state.strokeColor);
    }

    public void restoreAll() {
        flushText();
        cur_state = cur_state.restoreAll();
        setFillColor(cur_state.fillColor);
        setStrokeColor(cur_state.strokeColor);
    }

    public void purge() {
    }

    public void transformPoint(FloatPoint tempPt, FloatPoint devPt) {
        getCurrentTransform().transformPoint(tempPt, devPt);
    }

    /**
     * Hit testing is not done here, so every path reports no hit.
     */
    public boolean hitPath(FloatRect hitBounds, BezierPath path, int winding) {
        return false;
    }

}
