/*
 * Paints a debugging view of page content: a container rectangle scaled to fit a panel, with all
 * content items, the items up to a chosen index, or a single item drawn inside it. computePainting
 * reads every input value through the requester and freezes them into a ContentPainting, whose
 * draw method does the fitting and drawing. An index of -1 means no item is selected. In that case
 * the whole array can still be drawn, but zooming, single-item drawing, clip display and the
 * bounding box are skipped.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.page.VContentArray;
import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.Stroke;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.awt.VDimension;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VInt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

class VContentPainting extends VPainting {
    /**
     * Pixel margin kept clear on each side of the fitted picture.
     */
    private static final int kInset = 10;
    private VDimension      vApertureSize;
    private VFloatRect      vContainerBounds;
    private VAffineTransform vContainerTransform;
    private VContentArray   vContent;
    private VInt            vIndex;
    private VBoolean        vAllContent;
    private VBoolean        vZoomToContent;
    private VBoolean        vShowBB;
    private VBoolean        vShowClip;
    
    VContentPainting(VDimension vApertureSize, 
                     VFloatRect vContainerBounds,
                     VAffineTransform vContainerAffineTransform,
                     VContentArray vContent,
		     VInt vIndex,
                     VBoolean vAllContent,
                     VBoolean vZoomToContent,
                     VBoolean vShowBB,
                     VBoolean vShowClip)
         throws Exception
    {
        this.vApertureSize      = vApertureSize;
        this.vContainerBounds   = vContainerBounds;
        this.vContainerTransform = vContainerAffineTransform;
        this.vContent           = vContent;
	this.vIndex = vIndex;
        this.vAllContent        = vAllContent;
        this.vZoomToContent     = vZoomToContent;
        this.vShowBB            = vShowBB;
        this.vShowClip          = vShowClip;
    }
    
    protected final
    Painting    computePainting(Requester rqstr) throws Exception
    {
        Dimension   apertureSize    = vApertureSize.dimensionValue(rqstr);
        int         index           = vIndex.intValue(rqstr);
        // Zooming needs the selected item's bounding box, and with index -1 there is no item, so
        // zoom is forced off here.
        boolean     zoomToContent   
            = index != -1 && vZoomToContent.booleanValue(rqstr);
        ContentArray content        = vContent.contentArrayValue(rqstr);
        FloatRect   containerBounds = vContainerBounds.floatRectValue(rqstr);
        AffineTransform containerAffineTransform = 
            vContainerTransform.affineTransformValue(rqstr);
        boolean     showClip        = vShowClip.booleanValue(rqstr);
        boolean     drawAll         = vAllContent.booleanValue(rqstr);
        boolean     showBB          = vShowBB.booleanValue(rqstr);
        
        return new ContentPainting(apertureSize,
                                   index,
                                   zoomToContent,
                                   content,
                                   containerBounds,
                                   containerAffineTransform,
                                   showClip,
                                   drawAll,
                                   showBB);
    }

    class ContentPainting extends Painting {
     private int             index;
     private boolean         zoomToContent;
     private ContentArray    contentArray;
     private FloatRect containerBounds;
     private AffineTransform containerTransform;
     private boolean showClip;
     private boolean allContent;
     private boolean showBB;
    
     ContentPainting(Dimension apertureSize,
         int index,
           boolean zoomToContent,
           ContentArray contentArray,
           FloatRect containerBounds,
           AffineTransform containerTransform,
           boolean showClip,
           boolean allContent,
           boolean showBB)
      {
        super(new Rectangle(0, 0, apertureSize.width, apertureSize.height),
              true,
              false);
      this.index = index;
        this.zoomToContent      = zoomToContent;
        this.contentArray       = contentArray;
        this.containerBounds    = containerBounds;
        this.containerTransform = containerTransform;
        this.showClip           = showClip;
        this.allContent         = allContent;
        this.showBB             = showBB;
      }
    
      /**
       * Paints a gray background with black lines on the left and bottom edges, then draws the
       * container fitted into the area inset by kInset.
       */
      public void draw(Graphics g) throws Exception
      {
        Rectangle r = getBounds();

        g.setColor(Color.gray);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(Color.black);
        g.drawLine(r.x, r.y, r.x, r.y + r.height);
        g.drawLine(r.x, r.y + r.height - 1, r.x + r.width, r.y + r.height - 1);
        
        // Shifts one pixel right and trims the bottom row to keep clear of the edge lines, then
        // shrinks by kInset on every side; a 300 by 200 aperture leaves 279 by 179.
        Rectangle expandedRect = new Rectangle(r);
        expandedRect.x += 1;
        expandedRect.width -= 1;
        expandedRect.height -= 1;
        expandedRect.grow(-kInset, -kInset);
        FloatRect   containerBounds;
	Content content = (index == -1)
	  ? null : contentArray.nthContent(index);
        // Zooming fits the chosen item's bounding box instead of the container. The white
        // container rectangle and the draw context's device rectangle still come from the field,
        // not from this local.
        if (zoomToContent) {
            containerBounds = content.getBoundingBox();
        }
        else {
            containerBounds = this.containerBounds;
        }
        FloatRect currentRect = 
            containerBounds.transformRect(containerTransform);
        double xscale = 
            (double)expandedRect.width / currentRect.width();
        double yscale = 
            (double)expandedRect.height / currentRect.height();
        // Taking the smaller scale keeps the aspect ratio. A 612 by 792 box in a 279 by 179 area
        // gives xscale about 0.456 and yscale about 0.226, so 0.226 is used and the height fills
        // the area.
        double scale = Math.min(xscale, yscale);
        AffineTransform ctm2 = containerTransform.preScale(scale);
        currentRect = 
            containerBounds.transformRect(ctm2);
        // Moves the scaled box's minimum corner to the inset and centers it in the leftover space;
        // in that example the width becomes about 138, so about 70 pixels remain on each side, on
        // top of the 10-pixel inset.
        double tx = -currentRect.getxMin() + kInset
            + (expandedRect.width - currentRect.width())  / 2;
        double ty = -currentRect.getyMin() + kInset
            + (expandedRect.height - currentRect.height())
            / 2;
        ctm2 = ctm2.translate(tx, ty);
        
        AWTGraphics graphics = new AWTGraphics(g);
        try {
            // The container rectangle in device space, rounded out to whole pixels for the draw
            // context.
            FloatRect cropBoxInDevice = this.containerBounds.transformRect(ctm2);
            DrawContext dc = 
                new DrawContext(graphics,
                                ctm2,
                                cropBoxInDevice.toEnclosingRect()
                                );
            dc.reset();
            BezierPath containerPath = new BezierPath(this.containerBounds);
            graphics.setStroke(new Stroke(0, 0, 1.0));
            graphics.setFillColor(ColorValue.white);
            graphics.fillPath(containerPath);
            graphics.setStrokeColor(ColorValue.black);
            graphics.drawPath(containerPath);
            
            // With an item chosen, drawing all content draws items 0 through index in order,
            // showing the page as built up to that item; with index -1, the whole array is drawn.
            if (allContent) {
                if (this.index != -1) {
                    for (int i = 0; i <= this.index; i++) {
                        Content c = contentArray.nthContent(i);
                        c.drawContent(dc);
                    }
                }
                else {
                    contentArray.draw(dc);
                }
            }
            else if (this.index != -1) { // not drawing all
                // Applies the item's graphics state, then fills in red the container rectangle
                // mapped through the inverse of that state's CTM, so the rectangle is expressed in
                // the item's user space.
                if (showClip) {
                    GState gstate = content.getGState();
                    gstate.apply(dc);
                    BezierPath newClip 
                        = new BezierPath(this.containerBounds)
                        .transform(gstate.getCTM().getInverse());
                    graphics.setFillColor(ColorValue.red);
                    graphics.setPath(newClip); // in user space
                    graphics.fillPath(false);
                }
                else {
                    content.drawContent(dc);
                }
            }
            
            graphics.flush();

            // The draw context is reset first, so the green outline is drawn from a fresh context
            // rather than the state left by the content drawn above; a stroke width of zero is
            // used for it.
            if (this.index != -1 && showBB) {
                dc.reset();
                graphics.setStroke(new Stroke(0, 0, 0.0));
                graphics.setStrokeColor(ColorValue.green);
                BezierPath bbox = 
                    new BezierPath(content.getBoundingBox());
                graphics.drawPath(bbox);
            }
        }
        finally {
            // Flush and dispose run even when drawing throws, releasing the wrapper built around
            // g.
            graphics.flush();
            graphics.dispose();
        }
      }
   }
  
}
