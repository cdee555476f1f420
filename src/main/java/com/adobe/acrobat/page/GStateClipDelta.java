/*
 * Delta that narrows the clip by a path or by text outlines. The new UserClip is built from the
 * parent's clip when the delta is created, and applying the delta lets that clip apply itself to
 * the context.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.UserTextClip;
import com.adobe.acrobat.pdf.VPDFFont;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.UserClip;

class GStateClipDelta extends GStateDelta {

    private UserClip clip;


    GStateClipDelta(GState superState, BezierPath path) {
        super(superState);
        clip = UserClip.userClipFromPath(path, superState.getClip());
    }

    GStateClipDelta(GState superState, String text, VPDFFont font,
		    Object fontDict, double[] charTrans) {
        super(superState);
        clip = new UserTextClip(text, font, fontDict, charTrans,
				superState.getClip());
    }

    protected void applyDelta(DrawContext dc) throws Exception {
        clip.applyClip(dc);
    }

    public UserClip getClip() {
        return clip;
    }
}
