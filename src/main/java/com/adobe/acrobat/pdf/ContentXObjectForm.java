/*
 * Draws a form XObject: a nested content array rendered through the form matrix, then the page
 * CTM, then the caller's transform, and clipped to the form's bounding box. The constructor fixes
 * a user-space box once, and each draw call builds a fresh clip and a fresh graphics copy.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.ContentInspectorFriend;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.ClipShape;
import com.adobe.acrobat.sidecar.ComplexPolygon;
import com.adobe.acrobat.sidecar.FloatRect;

public class ContentXObjectForm extends Content implements ContentInspectorFriend {
    private ContentArray contentArray;
    private FloatRect bbox;
    private FloatRect userBBox;
    private AffineTransform matrix;

    public ContentXObjectForm(
      GState gs,
      ContentArray ca,
      AffineTransform m,
      FloatRect bb,
      int beginPos,
      int endPos
    )
      throws Exception
    {
        super(gs, beginPos, endPos);
        contentArray = ca;
        bbox = bb;
        matrix = m;
        // Computed once from the form box mapped by the form matrix and then the CTM, and returned
        // unchanged by getBoundingBox.
        userBBox = bbox.transformRect(matrix.appendTransform(gs.getCTM()));
    }

    @Override
    public FloatRect getBoundingBox() {
        return userBBox;
    }

    @Override
    public void draw(DrawContext dc) 
      throws Exception
    {
        AffineTransform transform =
          matrix.appendTransform(gState.getCTM()).appendTransform(dc.transform);
        ComplexPolygon clip =
          (new BezierPath(bbox)).transform(transform).flattenBezierPath();
        // Builds the nested clip from the caller's clip, followed by the form's box flattened
        // under the full transform.
        ClipShape oldClip = new ClipShape(null);
        oldClip.setClip(dc.clip);
        oldClip.setClip(clip, 1);
        // Pending text is flushed before a separate graphics copy draws the nested content.
        dc.awtg.flushText();
        AWTGraphics awtg = new AWTGraphics(dc.awtg);
        try {
            final DrawContext dc2 = new DrawContext(awtg, transform, oldClip);
            contentArray.draw(dc2);
        } finally {
            // The copy is disposed even when the nested drawing throws.
            awtg.dispose();
        }
    }

	@Override
	public String getShortDescription() {
		return "Form";
	}

}
