package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.page.DrawContext;

class UserClipFromPath extends UserClip {
    private BezierPath clipPath;

    //! Instantiator
    UserClipFromPath(BezierPath path, UserClip superClip) {
	super (superClip);
	clipPath = path;
    }

    /** Apply this clip to the DrawContext.
     * <p>
     * We proceed as follows:
     * <ol>
     * <li>if clip is not our superclip, ask superclip to set the clip.
     * <li>apply our clip
     * </ol>
     */
    public void applyClip(DrawContext dcont) throws Exception {

	// Identity test: the chain is walked upward only until an ancestor that is already current is
	// reached.
	if (this.superClip != null && dcont.getCurrState().getClip() != this.superClip)
	    this.superClip.applyClip( dcont);

	dcont.awtg.setClip(clipPath);
    }
}
