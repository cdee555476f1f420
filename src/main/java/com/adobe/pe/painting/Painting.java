package com.adobe.pe.painting;

import com.adobe.acrobat.sidecar.GraphicsUtils;
import com.adobe.util.ImageUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.InterruptedIOException;

/**
 * Painting. An object that can be sampled onto a particular Graphics
 * object. Should be associated with a particular bounds
 */

public abstract class Painting {
    private Rectangle bounds;

    private boolean opaque;

    private boolean fast;

    public Image paintImage;

    private PaintingSampler sampler;

    /**
     * Region, in painting coordinates, that paintImage holds.
     */
    public Rectangle paintImageBounds;

    /**
     * Part of paintImageBounds that the draw thread must repaint next.
     */
    public Rectangle paintImageClip;

    /* Thread to draw the PaintImage, invoking draw() */
    Thread drawThread;

    /**
     * Set by the draw thread when it finishes or fails; an interrupted draw leaves it false.
     */
    public boolean paintImageComplete;

    public Painting(Rectangle bounds, boolean opaque, boolean fast) {
	this.bounds = bounds;
	this.opaque = opaque;
	this.fast = fast;
	this.paintImage = null;
	this.sampler = null;
	this.paintImageComplete = false;
    }

    public Painting(Rectangle bounds) {
	this(bounds, false, true);
    }

    public Rectangle getBounds() {
	return this.bounds;
    }

    public boolean isOpaque() {
	return this.opaque;
    }

    public boolean isFast() {
	return this.fast;
    }

    public abstract void draw(Graphics g) throws Exception;

    public final void draw(Graphics g, Point pt) throws Exception {
	g.translate(pt.x, pt.y);
	try {
	    this.draw(g);
	} finally {
	    // Undone in finally, so g is restored even when draw throws.
	    g.translate(-pt.x, -pt.y);
	}
    }

    public PaintingSampler acquireSampler(Rectangle clip) {
	return acquireSampler(clip, true);
    }

    /**
     * If all is not fast, create a PaintImage that represents the caching of the
     * paintings.
     */
    public synchronized PaintingSampler acquireSampler(Rectangle clip, boolean allowAsyncPainting) {
	Rectangle bounds = this.getBounds();

	// No bounds, or a clip outside them, gets the shared sampler that draws nothing.
	if (bounds == null || !clip.intersects(bounds)) {
	    return NullPaintingSampler.getNullPaintingSampler();
	}
	// Only the part of the clip inside the painting's bounds is sampled
	clip = clip.intersection(bounds);

	/*
	 * If we want the drawing to happen inline with this thread just return a
	 * FastPaintingSampler right away.
	 */
	if (this.fast) {
	    // Fast paintings are drawn inline with no cached image.
	    return new FastPaintingSampler(this, clip);
	}

	/*
	 * If we are slow have an alternative thread render there. This is done based on the
	 * cases to optimize copying and allocation: 1. PaintImage covers this region.
	 */
	if (this.paintImageBounds != null && this.paintImageBounds.intersection(clip).equals(clip)) {
	    // The clip lies wholly inside the cached image, so it is reused as is.
	    Painting.CachePaintingSampler cpSampler = new Painting.CachePaintingSampler(this, clip, allowAsyncPainting);
	    return this.sampler = cpSampler;
	}

	/*
	 * Case 1: No overlap with the paint image. Move the paintImageBounds to
	 * center on the requested clip, kept within the painting's bounds.
	 */
	else if (this.paintImageBounds != null
		&& (!this.paintImageBounds.intersects(clip) && this.paintImageBounds.width >= clip.width && this.paintImageBounds.height >= clip.height)) {
	    // Compute possible paintImageBounds based on the state of the paint Image
	    Rectangle possiblePaintImageBounds = this.paintImageBounds;
	    // Recenters the same-size image on the clip, clamped into bounds. Example: width 400, clip
	    // x 1000 width 200: gap 100, left 900.
	    int possiblePaintImageHalfGap = (possiblePaintImageBounds.width - clip.width) / 2;
	    int possibleLeft = clip.x - possiblePaintImageHalfGap;
	    if (possibleLeft < bounds.x) {
		possibleLeft = bounds.x;
	    } else if (possibleLeft + possiblePaintImageBounds.width > bounds.x + bounds.width) {
		possibleLeft = (bounds.x + bounds.width) - possiblePaintImageBounds.width;
	    }
	    int possiblePaintImageHalfHeight = (possiblePaintImageBounds.height - clip.height) / 2;
	    int possibleTop = clip.y - possiblePaintImageHalfHeight;
	    if (possibleTop < bounds.y) {
		possibleTop = bounds.y;
	    } else if (possibleTop + possiblePaintImageBounds.height > bounds.y + bounds.height) {
		possibleTop = bounds.y + bounds.height - possiblePaintImageBounds.height;
	    }
	    Rectangle newPaintImageBounds = possiblePaintImageBounds;
	    newPaintImageBounds.x = possibleLeft;
	    newPaintImageBounds.y = possibleTop;
	    this.paintImageBounds = newPaintImageBounds;
	    // paintImageClip is the same object as paintImageBounds, so the whole image is redrawn.
	    this.paintImageClip = possiblePaintImageBounds;
	    this.killSampler();
	    Painting.CachePaintingSampler cpSampler = new Painting.CachePaintingSampler(this, clip, allowAsyncPainting);
	    return this.sampler = cpSampler;
	}

	/*
	 * Case 2: Horizontal Scrolling. If the paint image is complete and the requested
	 * bounds lie within its rows, shift the image with Graphics.copyArea and only
	 * repaint the uncovered strip.
	 */
	else if (this.paintImageComplete && clip.width <= this.paintImageBounds.width && clip.y >= this.paintImageBounds.y
		&& clip.y + clip.height <= this.paintImageBounds.y + this.paintImageBounds.height) {
	    int possiblePaintImageHalfGap = (this.paintImageBounds.width - clip.width) / 2;
	    int possibleLeft = clip.x - possiblePaintImageHalfGap;
	    if (possibleLeft < bounds.x) {
		possibleLeft = bounds.x;
	    } else if (possibleLeft + this.paintImageBounds.width > bounds.x + bounds.width) {
		possibleLeft = (bounds.x + bounds.width) - this.paintImageBounds.width;
	    }
	    // Example: image x 100, new left 60: deltaX 40. Pixels shift 40 right and only the 40-wide
	    // strip at x 60 is repainted. A negative deltaX shifts left and repaints the right edge.
	    int deltaX = this.paintImageBounds.x - possibleLeft;
	    Graphics g = this.paintImage.getGraphics();
	    try {
		if (deltaX > 0) {

		    g.copyArea(0, 0, this.paintImageBounds.width - deltaX, this.paintImageBounds.height, deltaX, 0);
		    this.paintImageBounds.x = possibleLeft;
		    this.paintImageClip = new Rectangle(this.paintImageBounds.x, this.paintImageBounds.y, deltaX,
			    this.paintImageBounds.height);
		} else {
		    g.copyArea(-deltaX, 0, this.paintImageBounds.width + deltaX, this.paintImageBounds.height, deltaX, 0);
		    this.paintImageBounds.x = possibleLeft;
		    this.paintImageClip = new Rectangle(this.paintImageBounds.x + this.paintImageBounds.width + deltaX,
			    this.paintImageBounds.y, -deltaX, this.paintImageBounds.height);
		}
	    } finally {
		g.dispose();
	    }
	    this.killSampler();
	    Painting.CachePaintingSampler cpSampler = new Painting.CachePaintingSampler(this, clip, allowAsyncPainting);
	    return this.sampler = cpSampler;
	}

	/*
	 * Case 3: Vertical Scrolling. If the paint image is complete and the requested
	 * bounds lie within its columns, shift the image with Graphics.copyArea and only
	 * repaint the uncovered strip.
	 */
	else if (this.paintImageComplete && clip.height <= this.paintImageBounds.height && clip.x >= this.paintImageBounds.x
		&& clip.x + clip.width <= this.paintImageBounds.x + this.paintImageBounds.width) {
	    int possiblePaintImageHalfHeight = (this.paintImageBounds.height - clip.height) / 2;
	    int possibleTop = clip.y - possiblePaintImageHalfHeight;
	    if (possibleTop < bounds.y) {
		possibleTop = bounds.y;
	    } else if (possibleTop + this.paintImageBounds.height > bounds.y + bounds.height) {
		possibleTop = bounds.y + bounds.height - this.paintImageBounds.height;
	    }
	    // Same as the horizontal case on the y axis. A positive deltaY repaints the top strip, a
	    // negative one the bottom strip.
	    int deltaY = this.paintImageBounds.y - possibleTop;
	    Graphics g = this.paintImage.getGraphics();
	    try {
		if (deltaY > 0) {

		    g.copyArea(0, 0, this.paintImageBounds.width, this.paintImageBounds.height - deltaY, 0, deltaY);
		    this.paintImageBounds.y = possibleTop;
		    this.paintImageClip = new Rectangle(this.paintImageBounds.x, this.paintImageBounds.y, this.paintImageBounds.width,
			    deltaY);
		} else {
		    g.copyArea(0, -deltaY, this.paintImageBounds.width, this.paintImageBounds.height + deltaY, 0, deltaY);
		    this.paintImageBounds.y = possibleTop;
		    this.paintImageClip = new Rectangle(this.paintImageBounds.x, this.paintImageBounds.y + this.paintImageBounds.height
			    + deltaY, this.paintImageBounds.width, -deltaY);
		}
	    } finally {
		g.dispose();
	    }
	    this.killSampler();
	    Painting.CachePaintingSampler cpSampler = new Painting.CachePaintingSampler(this, clip, allowAsyncPainting);
	    return this.sampler = cpSampler;
	}

	/*
	 * Case 4: Full-on Rebuild. self-explanatory
	 */
	else {
	    this.killSampler();
	    this.paintImage = null;

	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    // The cache is capped at screen size times 1448/1024. Example: a 1024x768 screen gives
	    // 1448x1086.
	    int largestPossibleWidth = Math.min(bounds.width, screenSize.width * 1448 / 1024);
	    int largestPossibleHeight = Math.min(bounds.height, screenSize.height * 1448 / 1024);
	    if (bounds.width > largestPossibleWidth || bounds.height > largestPossibleHeight) {
		/*
		 * The image can't cover the whole painting, so pad the clip up to the
		 * largest allowed size and cache that region.
		 */
		clip = new Rectangle(clip);
		// Padding is split evenly around the clip; only the left and top edges are clamped to the
		// bounds.
		if (clip.width < largestPossibleWidth) {
		    int adjustWidth = largestPossibleWidth - clip.width;
		    clip.x -= adjustWidth / 2;
		    if (clip.x < bounds.x) {
			clip.x = bounds.x;
		    }
		    clip.width += adjustWidth;
		}
		if (clip.height < largestPossibleHeight) {
		    int adjustHeight = largestPossibleHeight - clip.height;
		    clip.y -= adjustHeight / 2;
		    if (clip.y < bounds.y) {
			clip.y = bounds.y;
		    }
		    clip.height += adjustHeight;
		}
		bounds = clip;
	    }
	    // When the painting fits, the image covers all of it and all of it is repainted.
	    this.paintImage = getNewImage(bounds.width, bounds.height, this.opaque);
	    this.paintImageBounds = bounds;
	    this.paintImageClip = bounds;
	    Painting.CachePaintingSampler cpSampler = new Painting.CachePaintingSampler(this, clip, allowAsyncPainting);
	    this.sampler = cpSampler;
	    return this.sampler;
	}
    }

    private void killSampler() {
	// The field is cleared before stopping, so a later sampler cannot reuse the dying sampler.
	PaintingSampler s = this.sampler;
	this.sampler = null;
	if (s != null) {
	    s.stopDrawing();
	}
	this.paintImageComplete = false;
    }

    /**
     * Creates the offscreen image: opaque images come from ImageUtil, all
     * others from GraphicsUtils.
     */
    protected static Image getNewImage(int width, int height, boolean opaque) {
	return opaque ? ImageUtil.createImage(width, height) : GraphicsUtils.createImage(width, height);
    }

    public void finalize() throws Throwable {
	this.killSampler();
    }

    /**
     * CachePaintingSampler. This utility class allows us to centralize asynchronous
     * painting. Waiting for the async thread is bounded by an end time.
     */
    class CachePaintingSampler extends PaintingSampler implements Runnable {
	CachePaintingSampler(Painting srcPainting, Rectangle clipBounds, boolean async) {
	    super(srcPainting, clipBounds);

	    /*
	     * To prevent this paint image from getting into an unrecoverable state, we must
	     * only create one async thread and have all samplers to this drawThread until a
	     * re-run of this method allows for a new drawThread.
	     */
	    if (async && Painting.this.drawThread == null) {
		Graphics g = Painting.this.paintImage.getGraphics();
		Painting.this.paintImageComplete = false;
		Painting.this.drawThread = new Thread(this, "CachePaintingSampler");
		Painting.this.drawThread.start();
		g.dispose();
	    }
	}

	public void stopDrawing() {
	    Thread drawThread = Painting.this.drawThread;
	    Painting.this.drawThread = null;
	    // Interrupts and joins in 500 ms steps until the thread is dead. Interrupts of the calling
	    // thread are swallowed and the loop goes on.
	    while (drawThread != null && drawThread.isAlive()) { // Make sure the drawThread
								 // is dead
		try {
		    drawThread.interrupt();
		    drawThread.join(500);
		} catch (InterruptedException e) {
		}
	    }
	}

	public void run() {
	    Graphics g = Painting.this.paintImage.getGraphics();
	    try {
		// Image pixel (0,0) maps to the paintImageBounds origin. Only paintImageClip is cleared to
		// white and redrawn.
		g.translate(-Painting.this.paintImageBounds.x, -Painting.this.paintImageBounds.y);
		g.setColor(Color.white);
		g.fillRect(Painting.this.paintImageClip.x, Painting.this.paintImageClip.y, Painting.this.paintImageClip.width,
			Painting.this.paintImageClip.height);
		g.setClip(Painting.this.paintImageClip);
		Painting.this.draw(g);
		Painting.this.paintImageComplete = true;
	    } catch (InterruptedException e) {
	    } catch (InterruptedIOException e2) {
	    } catch (Throwable exc) {
		// Other failures count as complete, and waitAndSample rethrows the stored exception. An
		// interruption leaves the image incomplete so drawing restarts.
		this.setException(exc);
		Painting.this.paintImageComplete = true;
	    } finally {
		g.dispose();
	    }
	}

	public synchronized boolean waitAndSample(Graphics g, boolean checkForTimeout, long msEndTime) throws Throwable {
	    Thread currentDrawThread = Painting.this.drawThread;
	    boolean complete = true;
	    try {
		if (!Painting.this.paintImageComplete) {
		    // An incomplete image with no live thread gets a new draw thread.
		    if (currentDrawThread == null || !currentDrawThread.isAlive()) {
			currentDrawThread = Painting.this.drawThread = new Thread(this, "CachePaintingSampler");
			Painting.this.drawThread.start();
		    }
		    // Wait for the draw thread at most until the given end time
		    if (currentDrawThread != null && currentDrawThread.isAlive() && msEndTime != 0) {
			long msRemaining = msEndTime - System.currentTimeMillis();
			if (msRemaining > 0) {
			    currentDrawThread.join(msRemaining);
			}
		    }
		    complete = Painting.this.paintImageComplete;
		}
		// The image is drawn even when incomplete. The return value tells the caller whether the
		// result is partial.
		GraphicsUtils.drawToNative(g, Painting.this.paintImage, Painting.this.paintImageBounds.x, Painting.this.paintImageBounds.y);
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
		complete = false;
	    }
	    if (this.getException() != null) {
		throw this.getException();
	    }
	    return complete;
	}
    }
}
