/*
 * Delta that changes the current transformation matrix, either by composing with the parent's CTM
 * or, when absolute, by replacing it.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.sidecar.AffineTransform;

class GStateCTMDelta extends GStateDelta {

    private AffineTransform transform;
    private AffineTransform ctm;
    private boolean absolute;

    GStateCTMDelta(GState superState, AffineTransform transform,
                   boolean absolute) {
        super(superState);
        this.transform = transform;
        this.absolute = absolute;
        // Computed now, so the composed CTM is fixed from what the parent reports when the delta
        // is made.
        getCTM();
    }

    protected void applyDelta(DrawContext dc) {
        // An absolute delta first resets the graphics to the context's base transform, so its
        // matrix is not stacked on the inherited one.
        if (absolute) {
            dc.awtg.setTransform(dc.transform);
        }
        dc.awtg.appendTransform(transform);
    }

    public AffineTransform getCTM() {
        if (absolute) {
            return transform;
        }
        else {
            if (ctm == null) {
                ctm = transform.appendTransform(super.getCTM());
            }
            return ctm;
        }
    }

}
