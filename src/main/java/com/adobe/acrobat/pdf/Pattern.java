package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.pdf.image.Shading;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.ClipShape;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.GraphicsUtils;
import com.adobe.acrobat.sidecar.Region;
import com.adobe.acrobat.sidecar.SidecarImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A tiling pattern (PatternType 1), whose cell content is repeated every XStep and YStep, or a
 * shading pattern (PatternType 2). Either one paints itself into an image for a device rectangle.
 */
public class Pattern
{
    // The TilingType (spacing adjustment) and the pattern's GState are not needed for painting:
    // cells are drawn at their exact steps, from the initial state of their content.
    private int paintType;
    private float xStep;
    private float yStep;
    private FloatRect bbox;
    private AffineTransform matrix;
    private ContentArray content;
    private Shading shading;

    public Pattern(int paintType, int tilingType, float xStep, float yStep, FloatRect bbox,
                   AffineTransform matrix, GState gs, ContentArray content)
    {
        this.paintType = paintType;
        this.xStep = xStep;
        this.yStep = yStep;
        this.bbox = bbox;
        this.matrix = matrix;
        this.content = content;
    }

    public Pattern(Shading sh, AffineTransform matrix, GState gs)
    {
        this.shading = sh;
        this.matrix = matrix;
    }

    /**
     * PaintType 2: the cell gives only the shape, and the colour comes with each use.
     */
    public boolean isUncolored()
    {
        return shading == null && paintType == 2;
    }

    /**
     * The cell content; null for a shading pattern.
     */
    public ContentArray getContentArray()
    {
        return content;
    }

    public FloatRect getBBox()
    {
        return bbox;
    }

    public AffineTransform getTransform()
    {
        return matrix;
    }

    /**
     * Paints the pattern over the device rectangle clip. The pattern matrix maps pattern space into
     * the space that initialCTM maps to the device. Pixels the pattern leaves unpainted are
     * transparent. An uncoloured pattern is painted in the given colour, whose channels are in the
     * pattern colour space's base space.
     */
    public SidecarImage patternImage(ColorValue color, AffineTransform initialCTM, Rectangle clip)
        throws Exception
    {
        AffineTransform m = matrix.appendTransform(initialCTM);
        if (shading != null) {
            return shading.shadingImage(m, clip);
        }

        boolean uncolored = isUncolored();
        // An uncoloured cell is drawn as coverage only; any colour it sets is ignored.
        SidecarImage image = (SidecarImage) (uncolored
                                             ? GraphicsUtils.createClipImage(clip.width, clip.height)
                                             : GraphicsUtils.createImage(clip.width, clip.height));
        image.setOrigin(clip.x, clip.y);

        // The cells that can reach the clip, found in pattern space.
        FloatRect area = new FloatRect(clip).transformRect(m.getInverse());
        int[] cols = tileRange(area.getxMin(), area.getxMax(), bbox.getxMin(), bbox.getxMax(), xStep);
        int[] rows = tileRange(area.getyMin(), area.getyMax(), bbox.getyMin(), bbox.getyMax(), yStep);

        AWTGraphics g = new AWTGraphics(image);
        try {
            for (int j = rows[0]; j <= rows[1]; j++) {
                for (int i = cols[0]; i <= cols[1]; i++) {
                    AffineTransform t = new AffineTransform(1, 0, 0, 1, i * (double) xStep, j * (double) yStep)
                        .appendTransform(m);
                    // Each cell is clipped to its bbox.
                    ClipShape cell = new ClipShape(new Region(clip));
                    cell.setClip(new BezierPath(bbox).transform(t).flattenBezierPath(), 1);
                    if (cell.getClipBounds().isEmpty()) {
                        continue;
                    }
                    content.draw(new DrawContext(g, t, cell));
                }
            }
        }
        finally {
            g.dispose();
        }

        if (uncolored) {
            // A solid image of the colour, made transparent where the cell drew nothing.
            SidecarImage solid = (SidecarImage) GraphicsUtils.createImage(clip.width, clip.height);
            solid.setOrigin(clip.x, clip.y);
            Graphics sg = solid.getGraphics();
            sg.setColor(new Color(color.getRGB() & 0xffffff));
            sg.fillRect(clip.x, clip.y, clip.width, clip.height);
            sg.dispose();
            solid.mergeMask(image);
            image = solid;
        }
        return image;
    }

    /**
     * First and last index k for which the cell [cellMin, cellMax] moved by k * step meets
     * [areaMin, areaMax]. A zero step repeats nothing, so only cell 0 is used.
     */
    private static int[] tileRange(double areaMin, double areaMax, double cellMin, double cellMax, double step)
    {
        if (step == 0) {
            return new int[] {0, 0};
        }
        double a = (areaMin - cellMax) / step;
        double b = (areaMax - cellMin) / step;
        return new int[] {(int) Math.ceil(Math.min(a, b)), (int) Math.floor(Math.max(a, b))};
    }
}
