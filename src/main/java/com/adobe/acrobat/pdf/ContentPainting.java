/*
 * Display-list item for one path-painting operation. The type code given at construction selects
 * stroke, nonzero fill, even-odd fill, fill then stroke, or nothing. Colors and line width come
 * from the stored graphics state when the item is drawn or measured. The bounding box is computed
 * once, grown by half the line width for stroking types, mapped through the CTM and then cached.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.ContentInspectorFriend;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.FloatRect;

class ContentPainting extends Content implements ContentInspectorFriend
{

/**
 * 0 is an end path, 1 and 2 stroke, 3 is a nonzero-winding fill, 5 an even-odd fill, 6 and 7 a
 * nonzero fill plus stroke, and 8 and 9 an even-odd fill plus stroke; 4 and other values draw
 * nothing.
 */
private byte myType;
private BezierPath bz;
private FloatRect bbox = null;

// ---------------------------------------------------------------------------

public ContentPainting(BezierPath bz,byte type,GState Cg,int conlevel,int num)
{
    super(Cg,conlevel,num);

    this.bz = bz;
    myType = type;
}

// ---------------------------------------------------------------------------

private void drawPath(AWTGraphics awtg,BezierPath bz)
{
    awtg.setPath(bz);
    awtg.setStrokeColor(gState.getStrokeColor());
    awtg.drawPath();
    // The path is cleared after painting so the graphics object holds no path between items.
    awtg.setPath(null);
}

// ---------------------------------------------------------------------------

private void fillPath(AWTGraphics awtg,BezierPath bz)
{
    // Sets the fill rule on the stored path object itself, so its rule stays changed after this
    // call.
    bz.setWinding();
    awtg.setPath(bz);
    awtg.setFillColor(gState.getFillColor());
    awtg.fillPath();
    awtg.setPath(null);
}

// ---------------------------------------------------------------------------

private void evenFillPath(AWTGraphics awtg,BezierPath bz)
{
    bz.setEvenOdd();
    awtg.setPath(bz);
    awtg.setFillColor(gState.getFillColor());
    awtg.fillPath();
    awtg.setPath(null);
}

// ---------------------------------------------------------------------------

private void fillStrokePath(AWTGraphics awtg,BezierPath bz)
{
    bz.setWinding();
    awtg.setPath(bz);	
    awtg.setFillColor(gState.getFillColor());    
    // Filling before stroking keeps the stroke visible on top of the fill's edges.
    awtg.fillPath();
    awtg.setStrokeColor(gState.getStrokeColor());
    awtg.drawPath();
    awtg.setPath(null);	
}

// ---------------------------------------------------------------------------

private void evenFillStrokePath(AWTGraphics awtg,BezierPath bz)
{
    bz.setEvenOdd();
    awtg.setPath(bz);	
    awtg.setFillColor(gState.getFillColor());    
    awtg.fillPath();
    awtg.setStrokeColor(gState.getStrokeColor());
    awtg.drawPath();
    awtg.setPath(null);	
}

// ---------------------------------------------------------------------------

@Override
public void draw(DrawContext foo)
    throws Exception
{
    switch (myType) {
	case 0:
	    break;
	case 1:
	case 2:
		// stroke
	    drawPath(foo.awtg,bz);	
	    break;
	case 3:
		// fill with winding numbers.
	    fillPath(foo.awtg,bz);	
	    break;
	case 4:
	    break;
	case 5:
		// fill with even-odd.
	    evenFillPath(foo.awtg,bz);
	    break;
	case 6:
	case 7:
		// fill and draw
	    fillStrokePath(foo.awtg,bz);
	    break;
	case 8:
	case 9:
		// fill and draw (even)
	    evenFillStrokePath(foo.awtg,bz);
	    break;
    }

}

// ---------------------------------------------------------------------------

@Override
public synchronized FloatRect getBoundingBox()
{
    // Computed on the first call and cached, so later changes to line width or CTM in the state
    // are not reflected.
    if (bbox == null)
    {
	double fudge;
	
	bbox = bz.getBoundingBox();
	switch (myType) {
	case 1:
	case 2:
	    // A stroke extends half its width on each side of the path, so line width 4 grows the box
	    // by 2 in each direction.
	    fudge = gState.getLineWidth() / 2.0;
	    bbox = bbox.grow(fudge,fudge);
	    break;
	case 6:
	case 7:
	case 8:
	case 9:
	    fudge = gState.getLineWidth() / 2.0;
	    bbox = bbox.grow(fudge,fudge);
	    break;
	}
	// Growth is applied in user space before the CTM, so the margin scales with the transform like
	// the stroke does.
	bbox = bbox.transformRect(gState.getCTM());
    }
    return bbox;
}

// ---------------------------------------------------------------------------

@Override
public String getShortDescription()
{
    // Code 4 and any unlisted code fall through to the generic "Path".
    switch (myType) {
	case 0:
	    return "end Path";
	case 1:
	    return "close and stroke Path";
	case 2:
	    return "stroke Path";
	case 3:
	    return "fill Path";
	case 5:
	    return "EO fill Path";
	case 6:
	    return "fill and stroke Path";
	case 7:
	    return "close, fill and stroke Path";
	case 8:
	    return "EO fill and stroke Path";
	case 9:
	    return "close, EO fill and stroke Path";
    }
    return "Path";
}

}
