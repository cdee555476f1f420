/*
 * Binds an AWTGraphics to a base transform, a clip and a printing flag, and records which GState
 * was last pushed onto that graphics. Every constructor funnels into the four-argument one. Values
 * not given are filled with an identity transform, the universal region or false, and a Rectangle
 * or Region clip is wrapped up to a ClipShape. GState.apply reads awtg, transform and clip from
 * here and calls setCurrState, so currState lets a later apply skip work when the same state is
 * already in place.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.ClipShape;
import com.adobe.acrobat.sidecar.Region;

import java.awt.Rectangle;

public class DrawContext {

    public AWTGraphics awtg;
    public AffineTransform transform;
    public ClipShape clip;

    private GState currState;
    private boolean printing;

    private boolean dead = false;

    public DrawContext(AWTGraphics awtg,
                       AffineTransform transform,
                       ClipShape clip,
                       boolean printing)
	throws Exception {

        this.awtg = awtg;
        this.transform = transform;
        this.clip = clip;
        // Cleared before reset so that the comparison in GState.apply cannot match, and the
        // initial state is really pushed onto the graphics.
        this.currState = null;
        this.printing = printing;

        reset();
    }

    public DrawContext(AWTGraphics awtg,
                       AffineTransform transform,
                       ClipShape clip)
	throws Exception {

        this(awtg, transform, clip, false);
    }

    public DrawContext(AWTGraphics awtg,
                       AffineTransform transform,
                       Region clip)
	throws Exception {

	this(awtg, transform, new ClipShape(clip), false);
    }

    public DrawContext(AWTGraphics awtg,
                       AffineTransform transform,
                       Region clip,
                       boolean printing)
	throws Exception {

	this(awtg, transform, new ClipShape(clip), printing);
    }

    public DrawContext(AWTGraphics awtg,
                       AffineTransform transform,
                       Rectangle clip)
	throws Exception {

	this(awtg, transform, new Region(clip), false);
    }

    public DrawContext(AWTGraphics awtg,
                       AffineTransform transform,
                       Rectangle clip,
                       boolean printing)
	throws Exception {

	this(awtg, transform, new Region(clip), printing);
    }

    public DrawContext(AWTGraphics awtg,
                       AffineTransform transform)
	throws Exception {

	this(awtg, transform, Region.getUniversalRegion(), false);
    }

    public DrawContext(AWTGraphics awtg,
                       AffineTransform transform,
                       boolean printing)
	throws Exception {

	this(awtg, transform, Region.getUniversalRegion(), printing);
    }

    public DrawContext(AWTGraphics awtg)
	throws Exception {

	this(awtg, AffineTransform.getIdentityMatrix(),
                  Region.getUniversalRegion(), false);
    }

    public DrawContext(AWTGraphics awtg, boolean printing)
	throws Exception {

	this(awtg, AffineTransform.getIdentityMatrix(),
                  Region.getUniversalRegion(), printing);
    }


    /**
     * Puts the graphics back to the context's own clip and transform, then applies the shared
     * initial GState. When printing, a fresh printing delta is stacked on it, so the state applied
     * is a newly made object that cannot already be currState.
     */
    public void reset() throws Exception {
        awtg.reset();
        awtg.setClip(clip);
        awtg.setTransform(transform);

        GState state = GState.getInitialGState();
        if (printing) {
            state = state.setForPrinting(printing);
        }
        state.apply(this);
    }

    public GState getCurrState() {
        return currState;
    }

    public void setCurrState(GState state) {
        currState = state;
    }

    /**
     * Only sets a flag; package code reads it through isDead.
     */
    public void kill() {
        dead = true;
    }

    boolean isDead() {
        return dead;
    }
}
