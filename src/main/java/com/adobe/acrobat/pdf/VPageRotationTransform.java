package com.adobe.acrobat.pdf;

import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VInt;

/**
 *  Computes an affine transform to account for a page's rotation and crop box
 */
public class VPageRotationTransform extends VAffineTransform {

	/**
	 * Both inputs are read again on every compute, so a change in rotation or crop box yields a
	 * new transform.
	 */
	private VInt vDegrees;
	private VFloatRect vCropBox;

	VPageRotationTransform(VInt vDegrees, VFloatRect vCropBox) {
		this.vDegrees = vDegrees;
		this.vCropBox = vCropBox;
		}

	protected AffineTransform computeAffineTransform(Requester rq)
											throws Exception {
		int degrees = vDegrees.intValue(rq);
		FloatRect rect = vCropBox.floatRectValue(rq);
		// Normalize value to [0, 360)
		if (degrees < 0) degrees = (360 + degrees % 360) % 360;
		else degrees = degrees % 360;
		// Only multiples of 90 are accepted, so the default case below cannot be reached after
		// this check.
		if (degrees % 90 != 0)
			throw new Exception("Illegal page rotation");
		
		double dx, dy, xx, xy, yx, yy, q, r, s, t;
		switch (degrees) {
			// Each case maps page space so the origin is a crop box corner and y grows downward;
			// at 0 degrees a point (xMin, yMax) maps to (0, 0).
			case 0: //  x, y --> x - cMinX, cMaxY - y
				dx = - rect.getxMin(); dy = rect.getyMax();
				xx = 1; xy = 0; yx = 0; yy = -1;
				break;

			case 180: //  x, y --> cMaxX - x, y - cMinY
				dx = rect.getxMax(); dy = -rect.getyMin();
				xx = -1; xy = 0; yx = 0; yy = 1;
				break;

			case 90: //  x, y --> y - cMinY, x - cMinX
				q = -rect.getyMin(); r = -rect.getxMin();
				s = 1; t = 1; dx = q;
				dy = r;
				xx = 0; xy = s; yx = t; yy = 0;
				break;

			case 270: //  x, y --> cMaxY - y, cMaxX - x
				q = rect.getyMax(); r = rect.getxMax();
				s = -1; t = -1; dx = q;
				dy = r;
				xx = 0; xy = s; yx = t; yy = 0;
				break;
			default:
				xx = xy = yx = yy = dx = dy = 0.0;
		}
		return new AffineTransform(xx, xy, yx, yy, dx, dy);
	}
}
