package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.page.DrawContext;

/**
 * Root clip with no superclip. Applying it restores the context's base clip.
 */
class UniversalClip extends UserClip {
	
	UniversalClip() {
		super(null);
	}
	
	public void applyClip(DrawContext dcont) {
		// Resets to the context's base clip.
		dcont.awtg.setClip(dcont.clip);
	}

}
