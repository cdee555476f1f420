/*
 * Produces a Painting for a content array, bounding box and transform, and reuses the last
 * Painting it built while all three inputs still equal the ones that Painting was built from.
 * computePainting reads the inputs through the dependent requester and compares them with copies
 * held in weak references. It rebuilds through ContentArray.createPainting only when the cached
 * painting is gone or an input differs. A null transform gives a null Painting and leaves the
 * cache untouched.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;
import com.adobe.util.WeakRef;

/**
 *	Painting of a content array, reused while content, bbox and transform are unchanged.
 */
public class VContentPainting extends VPainting 
{
	/**
	 * Inputs of the last built painting, held weakly so that this cache alone does not keep them
	 * reachable.
	 */
	WeakRef oldContent =  new WeakRef();
    WeakRef oldBBox = new WeakRef();
    WeakRef oldTransform = new WeakRef();
    
    WeakRef oldPainting =  new WeakRef();
    
	public VContentPainting(VContentArray vContent, VFloatRect vBBox, VAffineTransform vTransform) 
	{	this.vContent = vContent; this.vBBox = vBBox; this.vTransform = vTransform;	}
	
	private VContentArray vContent;
	private VFloatRect vBBox;
	private VAffineTransform vTransform;

	protected final Painting computePainting(Requester dependent) throws Exception
	{
		AffineTransform transform = vTransform.affineTransformValue(dependent);
		// A null transform returns before the content and bbox are requested, so neither is read
		// in that case.
		if (transform == null)
			return null;
		ContentArray content = vContent.contentArrayValue(dependent);
		FloatRect bbox = vBBox.floatRectValue(dependent);
		Painting result = null;
		try {
			// A cleared painting reference reads back as null, which forces a rebuild; the new
			// painting and its three inputs are then stored together, so they always describe the
			// same build.
			result = (Painting)oldPainting.get();
			ContentArray ct = (ContentArray)oldContent.get();
			AffineTransform trans = (AffineTransform)oldTransform.get();
			FloatRect rect = (FloatRect)oldBBox.get();
			if (result == null 
				|| ! content.equals(ct)
				|| ! transform.equals(trans)
				|| ! bbox.equals(rect))
			{
				result = content.createPainting(transform, bbox);
				oldPainting.set(result);
				oldContent.set(content);
				oldTransform.set(transform);
				oldBBox.set(bbox);
			}			
		} finally {	
			// Done in finally so that each reference is unlocked even when createPainting or an
			// equals call throws.
			oldPainting.unlockAll();
		    oldContent.unlockAll();
		    oldTransform.unlockAll();
		    oldBBox.unlockAll();
		}
		return result;
	}
	
}
