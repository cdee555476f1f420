package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.VFormContentArray;
import com.adobe.acrobat.page.VXObjectFormProps;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.ClipShape;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.SidecarImage;
import com.adobe.acrobat.util.SidecarPainting;
import com.adobe.pe.notify.Requester;

import java.awt.Image;

public class AppearancePainting extends SidecarPainting {
    
    private AffineTransform drawTransform;
    
    private static final String Rect_K = "Rect";
    
	private static final String AP_K = "AP";
	private static final String AS_K = "AS";

    private ContentArray contentArray;
    private AffineTransform formMatrix;
    private FloatRect formBBox;
    
    public AppearancePainting (AffineTransform transform, FloatRect vrect, 
						       PDFReference formRef, Requester dependent) 
	throws Exception	{
	super(transform, vrect, false, false);
	// get form stuff
	formRef.dictValue(dependent);
	contentArray = VFormContentArray.getVFormContentArray(formRef).contentArrayValue(dependent);
	formMatrix = VXObjectFormProps.getFormVMatrix(formRef).affineTransformValue(dependent);
	formBBox = VXObjectFormProps.getFormVBBox(formRef).floatRectValue(dependent);
		
	// make form matrix fill available bbox
	// force this to fill the widget, rather than preserving aspect ratio
	FloatRect formTransBBox = formBBox.transformRect(formMatrix);
	// Each axis is scaled on its own, e.g. vrect 100x20 and transformed bbox 50x20 give hScale 2
	// and vScale 1. A zero width or height gives Infinity or NaN, not an exception.
	double hScale = vrect.width() / formTransBBox.width();
	double vScale = vrect.height() / formTransBBox.height();
	drawTransform = formMatrix;
	drawTransform = drawTransform.scale(hScale, vScale);
    
	// get scaled transBBox
	formTransBBox = formBBox.transformRect(drawTransform);
	// translate the bbox to fit in the allotted rect
	double xTrans = formBBox.getxMin() - formTransBBox.getxMin() + vrect.getxMin();
	double yTrans = formBBox.getyMin() - formTransBBox.getyMin() + vrect.getyMin();
	drawTransform = drawTransform.translate(xTrans, yTrans);
	}
  	/**
   	Constructs AppearancePainting, drawable to AWTGraphics.
   	@param transform AffineTransform of this painting
   	@param vrect Metaproperty rectangle
   	@param myContentArray The content of the form XObject
   	@param myFormMatrix Transformation matrix for the form
   	@param myFormBBox The bbox of the form XObject
   	@param dependent
	 */
    
    public AppearancePainting (AffineTransform transform, FloatRect vrect, 
        ContentArray myContentArray, AffineTransform myFormMatrix, FloatRect myFormBBox, 
        Requester dependent) 
    throws Exception
    {
        // Does the same fitting as the other constructor, but with caller-supplied content, matrix
        // and bbox instead of values read from a form reference.
        super(transform, vrect, false, false);
        // get form stuff
        contentArray = myContentArray;
        formMatrix = myFormMatrix;
        formBBox = myFormBBox;
        
        // make form matrix fill available bbox
      	// force this to fill the widget, rather than preserving aspect ratio
        FloatRect formTransBBox = formBBox.transformRect(formMatrix);
        double hScale = vrect.width() / formTransBBox.width();
        double vScale = vrect.height() / formTransBBox.height();
        drawTransform = formMatrix;
        drawTransform = drawTransform.scale(hScale, vScale);
        
        // get scaled transBBox
        formTransBBox = formBBox.transformRect(drawTransform);
        // translate the bbox to fit in the allotted rect
        double xTrans = formBBox.getxMin() - formTransBBox.getxMin() + vrect.getxMin();
        double yTrans = formBBox.getyMin() - formTransBBox.getyMin() + vrect.getyMin();
        drawTransform = drawTransform.translate(xTrans, yTrans);
    }
    
	public void draw (AWTGraphics g) throws Exception
	{
        // concat form matrix with user's transform
		AffineTransform originalTrans = g.getCurrentTransform();
        // Combines the fitted form transform with the transform already set on the graphics.
        AffineTransform drawAppearanceTrans = drawTransform.appendTransform(originalTrans);
        
		// The clip is built from the graphics' current clip and the form bbox, with the bbox
		// mapped through the combined transform.
		ClipShape userClipShape = new ClipShape(null);
        userClipShape.setClip(g.getClipShape());
        userClipShape.setClip(new BezierPath(formBBox).transform(
            drawAppearanceTrans).flattenBezierPath(),
			1);                
        Image img1 = g.getImage ();
        // The target is erased only when it is a SidecarImage; other images are drawn over as they
        // are.
        if (img1 instanceof SidecarImage)
            ((SidecarImage)img1).erase ();
        DrawContext dc = new DrawContext(g, drawAppearanceTrans, userClipShape);
        
        contentArray.draw(dc);        
        // Called after draw, so an error that the array records while drawing is raised here.
        contentArray.throwOnError();        
	}
    
}
