package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.AnnotBorderProps;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.SidecarPainting;

/**
    This <code>Painting</code> paints the border of an annot.
 */

public class AnnotBorderPainting extends SidecarPainting {

    private AnnotBorderProps props;
    private boolean hilite;


    /**
        The constructor for <code>AnnotBorderPainting</code>.

	@param      theUserToGalley the user-to-galley
	            transformation
	@param      theBBox the bounding box in user space
        @param      theProps the annot border properties
	@param      hiLite whether or not the annot is currently
	            being hilited.
     */
    AnnotBorderPainting(AffineTransform theUserToGalley,
                        FloatRect theBBox,
                        AnnotBorderProps theProps,
                        boolean hiLite) {
        super(theUserToGalley, theBBox, false, true);
	props = theProps;
	hilite = hiLite;
        }

    /**
        Draws the annotation's border.

	@param  graphics the graphics to draw to
     */
    public void draw(AWTGraphics graphics) {
	// A zero-width border paints nothing.
	if (props.borderWidth == 0) {
	    return;
            }

	// Moving each edge in by half the width keeps a stroke centred on the path inside the box.
	// Width 4 moves each edge in by 2.
	double offset = props.borderWidth / 2.0;
	FloatRect inset =
	    getBoundingBox().grow(-offset, -offset);
	BezierPath path =
	    new BezierPath (inset, props.hCornerRadius,
		props.vCornerRadius);

	// Set up the graphics attributes for the border, then draw it.
	props.prepareGraphics(graphics,hilite);
	graphics.drawPath(path);
        }
    }
