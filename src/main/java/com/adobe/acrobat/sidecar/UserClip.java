/*
 * Base for clips that a subclass applies to a DrawContext, each possibly nested inside a parent
 * clip. The static factories wrap a rectangle or a path in UserClipFromPath, and universalClip
 * hands out one shared UniversalClip instance.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.page.DrawContext;

/** 
 * This class is used to keep track of <em>user-specified clips</em>.
 */

public abstract class UserClip {

    /**
     * The single instance returned by every universalClip() call.
     */
    private final static UserClip universalClip = new UniversalClip();
    protected UserClip superClip;

    public static UserClip userClipFromRect(FloatRect r, UserClip superClip) {
	// Turns the rectangle into a path so both factory forms share one clip class.
	return new UserClipFromPath(new BezierPath(r), superClip);
    }
    public static UserClip userClipFromRect(FloatRect r) {
	return userClipFromRect(r, null);
    }

    public static UserClip userClipFromPath(BezierPath p, UserClip superClip) {
	return new UserClipFromPath(p, superClip);
    }
    public static UserClip userClipFromPath(BezierPath p) {
	return new UserClipFromPath(p, null);
    }

    public static UserClip universalClip() {
	return universalClip;
    }

    public UserClip(UserClip superClip) {
	this.superClip = superClip;
    }

    public abstract void applyClip(DrawContext dcont) throws Exception;
}
