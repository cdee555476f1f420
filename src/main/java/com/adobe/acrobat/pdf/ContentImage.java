/*
 * Display-list item that draws one image under the graphics state captured at construction. Its
 * bounding box is the unit square mapped through the state's CTM. Drawing first hands the image
 * the current fill color, then draws it and flushes it.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.ContentInspectorFriend;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.SidecarImage;

public class ContentImage extends Content implements ContentInspectorFriend
{
private SidecarImage img;

// ---------------------------------------------------------------------------

public ContentImage(GState Cg,SidecarImage i,int conlevel,int num)
{
    super(Cg,conlevel,num);

    img = i;
}

// ---------------------------------------------------------------------------

@Override
public FloatRect getBoundingBox()
{
    // The unit square is the image's own space, so mapping it through the CTM gives the area the
    // image covers.
    return new FloatRect(0.0,0.0,1.0,1.0).transformRect(gState.getCTM());
}

// ---------------------------------------------------------------------------

@Override
public void draw(DrawContext foo)
{
    // The fill color is set before every draw, so an image that paints with a color uses the fill
    // color current in this item's state.
    img.setPaintColor(gState.getFillColor());
    foo.awtg.drawImage(img);
    img.flush();
}

// ---------------------------------------------------------------------------

@Override
public String getShortDescription()
{
    return "Image";
}

}
