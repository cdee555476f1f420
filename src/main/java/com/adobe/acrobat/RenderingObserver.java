/*
 * Callback interface with a single method for receiving rendering-finished notifications.
 */
package com.adobe.acrobat;

public interface RenderingObserver {

    public void renderingDone();
}
