/*
 * Scan-converts Gouraud-shaded triangles into a packed RGB pixel buffer. The constructor orders a
 * triangle's vertices by y and turns it into one or two trapezoids, each keeping a start x, a
 * start color and a per-row slope for its left and right edges. A triangle whose middle vertex
 * lies strictly between top and bottom is cut at that vertex's height, and the lower piece is
 * chained ahead of the given next edge. fillRGBrect walks an enumeration of these pieces row by
 * row, interpolates colors across each span, optionally maps them through PDF functions, and
 * writes pixels clipped to a target rectangle.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.Function;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.ListSortable;

import java.awt.Rectangle;
import java.util.Enumeration;

public class ShadeEdge implements ListSortable, Cloneable
{

    private ShadeEdge()
    {
    }

    /**
     * u and v are only sort keys for Compare; nextEdge becomes the tail of the chain that starts
     * at this edge.
     */
    public ShadeEdge(FloatPoint pointA, FloatPoint pointB, FloatPoint pointC, ColorValue colorA, ColorValue colorB, ColorValue colorC, double u, double v, ShadeEdge nextEdge)
    {
        U = u;
        V = v;
        next = nextEdge;
        // Sort the three vertices by y, then by x
        FloatPoint top = pointA;
        FloatPoint middle = pointB;
        ColorValue topColor = colorA;
        ColorValue middleColor = colorB;
        // Three compare-and-swap steps sort the vertices top to bottom, with x breaking ties so
        // the leftmost equal-y vertex comes first. Each point is swapped together with its color,
        // so every vertex keeps its own color.
        if ((top.y > middle.y) || (top.y == middle.y && top.x > middle.x))
        {
            FloatPoint floatpoint = top;
            top = middle;
            middle = floatpoint;
            ColorValue color = topColor;
            topColor = middleColor;
            middleColor = color;
        }
        FloatPoint bottom = pointC;
        ColorValue bottomColor = colorC;
        if ((top.y > bottom.y) || (top.y == bottom.y && top.x > bottom.x))
        {
            FloatPoint floatpoint = top;
            top = bottom;
            bottom = floatpoint;
            ColorValue color = topColor;
            topColor = bottomColor;
            bottomColor = color;
        }
        if ((middle.y > bottom.y) || (middle.y == bottom.y && middle.x > bottom.x))
        {
            FloatPoint floatpoint = middle;
            middle = bottom;
            bottom = floatpoint;
            ColorValue color = middleColor;
            middleColor = bottomColor;
            bottomColor = color;
        }
        float[] topCol = topColor.accessColor();
        float[] middleCol = middleColor.accessColor();
        float[] bottomCol = bottomColor.accessColor();
        // The component count comes from the top color, and all three colors are indexed up to
        // that count.
        int n = topCol.length;
        leftColorSlope = new float[n];
        rightColorSlope = new float[n];
        // Top lies strictly above middle, so this piece has an apex at top, with its left edge
        // running to middle and its right edge running to bottom.
        if (top.y < middle.y)
        {
            double yMin = top.y, yMax = middle.y;
            leftX0 = rightX0 = top.x;
            rightColor = leftColor = topColor;
            double dy = middle.y - top.y;
            // Slopes are change in x, or in color, per unit of y, which lets fillRGBrect add them
            // once per row.
            leftXSlope = (float)((middle.x - top.x) / dy);
            for(int k = 0; k < n; k++)
                leftColorSlope[k] = (float)((double)(middleCol[k] - topCol[k]) / dy);

            double dyBottom = bottom.y - top.y;
            rightXSlope = (float)((bottom.x - top.x) / dyBottom);
            for(int k = 0; k < n; k++)
                rightColorSlope[k] = (float)((double)(bottomCol[k] - topCol[k]) / dyBottom);

            // Example: top (0,0), middle (4,2), bottom (0,4) gives left slope 2 and right slope 0,
            // so the split point is (0,2) at middle's height; the lower piece (0,2),(4,2),(0,4)
            // takes the flat-top branch below.
            if (middle.y < bottom.y)
            {
                // Split the triangle at the middle vertex; the lower part becomes the next edge
                FloatPoint split = new FloatPoint(rightX0 + rightXSlope * dy, middle.y);
                float[] splitCol = new float[n];
                for(int k = 0; k < n; k++)
                    splitCol[k] = (float)((double)topCol[k] + (double)rightColorSlope[k] * dy);

                ColorValue splitColor = new ColorValue(topColor);
                splitColor.setColor(splitCol);
                next = new ShadeEdge(split, middle, bottom, splitColor, middleColor, bottomColor, u, v, nextEdge);
                // After a split, whichever edge has the smaller slope is made the left one, and
                // its color slope moves with it; the start x and start color are the same for both
                // edges, so only the slopes need swapping.
                if (leftXSlope > rightXSlope)
                {
                    double slope = leftXSlope;
                    leftXSlope = rightXSlope;
                    rightXSlope = slope;
                    float slopes[] = leftColorSlope;
                    leftColorSlope = rightColorSlope;
                    rightColorSlope = slopes;
                }
            }
            // With slopes 2 and 0 over dy 2 from x 0, this gives xMin 0 and xMax 4, so the box is
            // (0,0)-(4,2), covering only the upper piece.
            double xMin = leftXSlope >= 0.0 ? top.x : top.x + leftXSlope * dy;
            double xMax = rightXSlope <= 0.0 ? top.x : top.x + rightXSlope * dy;
            bbox = new FloatRect(xMin, yMin, xMax, yMax);
        }
        else
        {
            // Top and middle share a y here, and the tie-break has put top at the smaller x, so
            // the piece has a flat top running from top to middle and narrows toward bottom.
            double yMin = top.y, yMax = bottom.y;
            leftX0 = top.x;
            rightX0 = middle.x;
            leftColor = topColor;
            rightColor = middleColor;
            double dyLeft = bottom.y - top.y;
            leftXSlope = (float)((bottom.x - top.x) / dyLeft);
            for(int j = 0; j < n; j++)
                leftColorSlope[j] = (float)((double)(bottomCol[j] - topCol[j]) / dyLeft);

            double dyRight = bottom.y - middle.y;
            rightXSlope = (float)((bottom.x - middle.x) / dyRight);
            for(int j = 0; j < n; j++)
                rightColorSlope[j] = (float)((double)(bottomCol[j] - middleCol[j]) / dyRight);

            double xMin = Math.min(top.x, bottom.x);
            double xMax = Math.max(middle.x, bottom.x);
            bbox = new FloatRect(xMin, yMin, xMax, yMax);
        }
    }

    /**
     * Paints each edge from the enumeration into pixels, a row-major buffer laid out over
     * ppreintBounds, and stops early if the thread is interrupted. Without functions, colors are
     * interpolated per color-model component. With functions, one interpolated value is passed
     * through them.
     */
    public static void fillRGBrect(int[] pixels, Rectangle ppreintBounds, Enumeration shadeEdges, PDFColorModel pdfcolormodel, Function function[])
    {
        int ppreintX = ppreintBounds.x;
        int ppreintY = ppreintBounds.y;
        int ppreintXbound = ppreintX + ppreintBounds.width;
        int ppreintYbound = ppreintY + ppreintBounds.height;
        int validComps = pdfcolormodel.getNumComponents();
        // With functions present, only the first color component is interpolated and used as the
        // function input.
        int n1 = function == null ? validComps : 1;
        int n2 = function == null ? validComps : 1;
        float[] pLeftCol  = new float[n1];
        float[] pRightCol = new float[n1];
        float[] pCurColColorIncrement = new float[n2];
        float[] pCurColColor = new float[n2];
        float[] pMveColColor = new float[validComps];
        // Thread.interrupted also clears the interrupt flag.
        while(!Thread.interrupted() && shadeEdges.hasMoreElements())
        {
            ShadeEdge shadeEdge = (ShadeEdge)shadeEdges.nextElement();
            double x0 = shadeEdge.bbox.getxMin();
            double y0 = shadeEdge.bbox.getyMin();
            double x1 = shadeEdge.bbox.getxMax();
            double y1 = shadeEdge.bbox.getyMax();
            // Example: bounds (10,20,100,50) and an edge box (12.3,25.5)-(40.2,30) give x 12, y
            // 25, x1cor 41 and y1cor 30.
            int x = Math.max((int)Math.floor(x0), ppreintX);
            int y = Math.max((int)Math.floor(y0), ppreintY);
            int x1cor = Math.min((int)Math.ceil(x1), ppreintXbound);
            int y1cor = Math.min((int)Math.ceil(y1), ppreintYbound);
            // Skip edges that lie outside the target rectangle
            if (y1cor > y && x1cor > x)
            {
                float[] pLcol = shadeEdge.leftColor.accessColor();
                float[] pRcol = shadeEdge.rightColor.accessColor();
                
                // Distance from the edge's top to the first painted row; negative values are
                // clamped to 0, so the start values are at least those at the edge's top.
                double yCorrection = y - y0;
                yCorrection = Math.max(0.0D, yCorrection);
                // Buffer index of the first pixel in row y; with the example above, (25-20)*100 =
                // 500.
                int offset = (y - ppreintY) * ppreintBounds.width;
               
                double xal = shadeEdge.leftX0 + shadeEdge.leftXSlope * yCorrection;
                double xar = shadeEdge.rightX0 + shadeEdge.rightXSlope * yCorrection;
                for(int i = 0; i < n2; i++)
                {
                    pRightCol[i] = (float)((double)pRcol[i] + (double)shadeEdge.rightColorSlope[i] * yCorrection);
                    pLeftCol[i] = (float)((double)pLcol[i] + (double)shadeEdge.leftColorSlope[i] * yCorrection);
                }

                for(; y < y1cor; offset += ppreintBounds.width)
                {
                    // The span covers every pixel column the edges touch, clipped to the bounds.
                    // Example: xal 12.4 and xar 15.6 give columns 12 to 15.
                    int x_strt = Math.max((int)Math.floor(xal), ppreintX);
                    int x_end = Math.min((int)Math.ceil(xar), ppreintXbound);
                    int idx = offset + x_strt - ppreintX;
                    // Distance from the left edge to the first painted pixel, used to start the
                    // color at that pixel; it is 0 when the pixel starts left of the edge.
                    double xleftappr = Math.max(0.0D, (double)x_strt - xal);
                    double dx = xar - xal;
                    // A zero-width span gets the left color throughout, and no per-pixel increment
                    // is computed for it.
                    if(dx == 0.0D)
                    {
                        for(int i = 0; i < n2; i++)
                            pCurColColor[i] = pLeftCol[i];

                    } else
                    {
                        for(int i = 0; i < n2; i++)
                        {
                            pCurColColorIncrement[i] = (float)((double)(pRightCol[i] - pLeftCol[i]) / dx);
                            pCurColColor[i] = (float)((double)pLeftCol[i] + (double)pCurColColorIncrement[i] * xleftappr);
                        }
                    }

                    while(x_strt < x_end)
                    {
                        int col;
                        if(function != null)
                        {
                            // With several functions, each one yields a single output component; a
                            // single function must yield every component the color model reads.
                            if(function.length != 1)
                            {
                                // One function per output component
                                for(int i = 0; i < validComps; i++)
                                    pMveColColor[i] = function[i].value(pCurColColor)[0];
                                col = pdfcolormodel.getRGB(pMveColColor);
                            } else
                            {
                                col = pdfcolormodel.getRGB(function[0].value(pCurColColor));
                            }
                        } else
                        {
                            col = pdfcolormodel.getRGB(pCurColColor);
                        }
                        pixels[idx++] = col;
                        // While the pixel lies left of the left edge, the color is set again from
                        // the left color by exact distance rather than by accumulation. The
                        // increment below then advances it to the next pixel.
                        if((double)x_strt < xal)
                        {
                            xleftappr = (double)x_strt - xal;
                            for(int i = 0; i < n2; i++)
                                pCurColColor[i] = (float)((double)pLeftCol[i] + (double)pCurColColorIncrement[i] * xleftappr);

                        }
                        x_strt++;
                        if(x_strt < x_end)
                            for(int i = 0; i < n2; i++)
                                pCurColColor[i] += pCurColColorIncrement[i];

                    }
                    // When the first row sits above the edge's top (y 25 against y0 25.5),
                    // positions and colors are reset to their values at y - y0 = -0.5. The per-row
                    // step below then lands them exactly at row 26.
                    if((double)y < y0)
                    {
                        yCorrection = (double)y - y0;
                        xal = shadeEdge.leftX0 + shadeEdge.leftXSlope * yCorrection;
                        xar = shadeEdge.rightX0 + shadeEdge.rightXSlope * yCorrection;
                        for(int i = 0; i < n2; i++)
                        {
                            pRightCol[i] = (float)((double)pRcol[i] + yCorrection * (double)shadeEdge.rightColorSlope[i]);
                            pLeftCol[i] = (float)((double)pLcol[i] + yCorrection * (double)shadeEdge.leftColorSlope[i]);
                        }

                    }
                    y++;
                    if(y < y1cor)
                    {
                        xal += shadeEdge.leftXSlope;
                        xar += shadeEdge.rightXSlope;
                        for(int i = 0; i < n2; i++)
                        {
                            pLeftCol[i] += shadeEdge.leftColorSlope[i];
                            pRightCol[i] += shadeEdge.rightColorSlope[i];
                        }

                    }
                }

            }
        }

        // Each function is flushed once the painting loop ends, including after an interrupt.
        if(function != null)
        {
            for(int i = function.length; --i >= 0;)
                function[i].flush();

        }
    }

    /**
     * Returns the union of this edge's box and the boxes of every edge reached through next. This
     * covers split pieces and also any nextEdge chain passed to the constructor.
     */
    public FloatRect getBoundingBox()
    {
        double xMin = bbox.getxMin();
        double yMin = bbox.getyMin();
        double xMax = bbox.getxMax();
        double yMax = bbox.getyMax();
        for(ShadeEdge shadeedge = next; shadeedge != null; shadeedge = shadeedge.next)
        {
            double edgeXMin = shadeedge.bbox.getxMin();
            double edgeYMin = shadeedge.bbox.getyMin();
            double edgeXMax = shadeedge.bbox.getxMax();
            double edgeYMax = shadeedge.bbox.getyMax();
            if(xMin > edgeXMin)
                xMin = edgeXMin;

            if(yMin > edgeYMin)
                yMin = edgeYMin;

            if(xMax < edgeXMax)
                xMax = edgeXMax;

            if(yMax < edgeYMax)
                yMax = edgeYMax;
        }

        return new FloatRect(xMin, yMin, xMax, yMax);
    }

    /**
     * Integer rectangle enclosing getBoundingBox.
     */
    public Rectangle computeBBox()
    {
        FloatRect fr = getBoundingBox();
        return fr.toEnclosingRect();
    }

    @Override
    public ListSortable getLink()
    {
        return next;
    }

    @Override
    public void setLink(ListSortable listsortable)
    {
        // The link must be a ShadeEdge or null, because the cast throws for any other
        // ListSortable.
        next = (ShadeEdge)listsortable;
    }

    /**
     * True when the first edge sorts before the second: smaller V first, and on equal V, smaller U
     * first. Example: equal V with U 0.2 against 0.5 gives true.
     */
    @Override
    public boolean Compare(ListSortable listsortable, ListSortable listsortable1)
    {
        ShadeEdge shadeedge = (ShadeEdge)listsortable;
        ShadeEdge shadeedge1 = (ShadeEdge)listsortable1;
        return shadeedge.V != shadeedge1.V ? shadeedge.V < shadeedge1.V : shadeedge.U < shadeedge1.U;
    }

    double U;
    double V;
    ShadeEdge next;
    /**
     * Color change per unit y along each edge, one entry per component.
     */
    float leftColorSlope[];
    float rightColorSlope[];
    FloatRect bbox;
    /**
     * Edge x positions at the top of this piece, which fillRGBrect advances by the x slopes one
     * row at a time.
     */
    double rightX0;
    double leftX0;
    /**
     * Colors at the top of the right and left edges.
     */
    ColorValue rightColor;
    ColorValue leftColor;
    double leftXSlope;
    double rightXSlope;

}
