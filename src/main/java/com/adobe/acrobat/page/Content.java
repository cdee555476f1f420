/*
 * Serves as the base for each drawable item parsed from a page's content stream. Each item keeps
 * the graphics state it was created under and the byte range of the stream it came from.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.sidecar.FloatRect;

public abstract class Content {
	public int streamStart;
	public int streamEnd;

    protected GState gState;

    public abstract FloatRect getBoundingBox() throws Exception;

    public Content(GState gState, int startPos, int endPos) {
        this.gState = gState;
        // The state is cached once here, when the item is built, and drawing reuses it many times.
        gState.cacheState();
		streamStart  = startPos;
		streamEnd    = endPos;
    }

    public void drawContent(DrawContext dc) throws Exception { 
        // Locking the context keeps the state that apply sets from being overwritten by another
        // item before draw runs on the same context.
        synchronized (dc) {
            if (!dc.isDead()) {
                gState.apply(dc);
                this.draw(dc);
            }
        }
    }

    public abstract void draw(DrawContext dc) throws Exception;

    public final GState getGState() {
        return gState;
    }
}
