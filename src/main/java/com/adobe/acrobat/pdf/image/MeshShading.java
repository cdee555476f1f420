/*
 * Renders a mesh shading into an ARGB pixel image. It parses the mesh stream into triangles or
 * patches, clips their device-space bounds to the requested rectangle, fills a background colour
 * and hands the patches to ShadeEdge to paint. Once opened, the stream is closed on every path.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.pdf.Function;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.SidecarImage;
import com.adobe.pe.util.StreamFactory;
import com.adobe.util.MemUtil;

import java.awt.Rectangle;
import java.io.InputStream;
import java.util.Enumeration;

public class MeshShading extends Shading
{
    protected int bpCoord;
    protected int bpComp;
    protected int bpFlag;
    protected int vpRow;

    protected float[] decode;
    protected Function[] funcs;
    protected StreamFactory pestm;

    public MeshShading(
	int subtype, PDFColorModel cs,
	float[] background, FloatRect bbox,
	boolean but, int bpCoord, int bpComp,
	int bpFlag, int vpRow, float[] decode,
	Function[] funcs, StreamFactory pestm)
    {
	super(subtype, cs, background, bbox, but);
	this.bpCoord = bpCoord;
	this.bpComp = bpComp;
	this.bpFlag = bpFlag;
	this.vpRow = vpRow;

	this.decode = decode;
	this.funcs = funcs;
	this.pestm = pestm;
    }

    public SidecarImage shadingImage(
	AffineTransform ctm,
	Rectangle bboxRect) throws Exception
    {
	int width = 0, height = 0;
	int[] pixels = null;

	if (!bboxRect.isEmpty())
	{
	    Enumeration patches;
	    InputStream stm = pestm.getInputStream();
	    try
	    {
	    FloatRect bbox;

	    switch (subtype)
	    {
	    case 4:
		// Subtype 4 reads with vpRow reset to 0 and then shares the subtype 5 reader; the field
		// stays 0 afterwards.
		vpRow = 0;  // fall through

	    case 5:
		{
		TriShade t = TriShade.ReadTriangleList(
		    stm, bpCoord, bpComp, bpFlag,
		    decode, colorModel, vpRow);
		bbox = t.getBoundingBox();
		patches = t.elements(ctm);
		}
		break;

	    case 6:
	    case 7:
		{
		TPatch t = TPatch.ReadPatchList(
		    stm, bpCoord, bpComp, bpFlag,
		    decode, colorModel, subtype == 7);
		bbox = t.getBoundingBox();
		patches = t.elements(ctm);
		}
		break;

	    default:
		patches = null;
		bbox = null;
		break;
	    }

	    // The mesh bounds are mapped through ctm, rounded out to whole pixels and intersected with
	    // the caller's rectangle, so the image covers only their overlap.
	    bboxRect = bbox.transformRect(ctm).toEnclosingRect().intersection(bboxRect);

	    if (!bboxRect.isEmpty())
	    {
		height = bboxRect.height;
		width = bboxRect.width;
		pixels = MemUtil.allocInt(height * width);

		if (background != null)
		{
		    int pixel = colorModel.getRGB(background);
		    // A background that converts to 0 is not written.
		    if (pixel != 0)
			MemUtil.arraySet(pixels, 0, height * width, new Integer(pixel));
		}

		ShadeEdge.fillRGBrect(pixels, bboxRect, patches, colorModel, funcs);
	    }
	    }
	    finally
	    {
		stm.close();
	    }
	}

	// An empty clip still yields a SidecarImage of width and height 0, backed by a one-element
	// array.
	if (pixels == null)
	    pixels = new int[1];

	SidecarImage img =
	    new SidecarImage(width, height, pixels, 0, width);
	img.setOrigin(bboxRect.x, bboxRect.y);
	return img;
    }
}
