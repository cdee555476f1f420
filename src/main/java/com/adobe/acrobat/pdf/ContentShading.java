/*
 * Display-list item that paints a Shading by filling with it through the context's graphics
 * object. No path or geometry of its own is used, and the shading is painted as it stands. Its
 * bounding box is the full rectangle, not an extent taken from the shading.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.ContentInspectorFriend;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.pdf.image.Shading;
import com.adobe.acrobat.sidecar.FloatRect;

class ContentShading extends Content implements ContentInspectorFriend
{

private Shading shading;

// ---------------------------------------------------------------------------

public ContentShading(Shading pat,GState Cg,int conlevel,int num)
{
    super(Cg,conlevel,num);

    shading = pat;
}

// ---------------------------------------------------------------------------

@Override
public void draw(DrawContext foo)
    throws Exception
{
    foo.awtg.fillShadedPath(shading);
}

// ---------------------------------------------------------------------------

@Override
public synchronized FloatRect getBoundingBox()
{
    // The shading's geometry is never consulted; every call returns the full rectangle.
    return FloatRect.getFullRect();
}

// ---------------------------------------------------------------------------

@Override
public String getShortDescription()
{
    return "Shading";
}

}
