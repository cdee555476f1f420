/*
 * Runs in the background to finish a painting sample that VPaintingCanvas could not complete while
 * painting. It draws through the canvas's Graphics, clipped to the given bounds, until the sampler
 * reports completion or a stop is requested. Every exit path ends with one decDrawing call,
 * matching the incDrawing the canvas made before starting the thread.
 */
package com.adobe.pe.awt;

import com.adobe.pe.painting.PaintingSampler;

import java.awt.Graphics;
import java.awt.Rectangle;

class VPaintingCanvasDrawThread extends Thread {

	private VPaintingCanvas threadCanvas;
	private PaintingSampler threadSampler;
	Rectangle clipBounds;
	/**
	 * Volatile because setStop is called from another thread while run polls this flag.
	 */
	private volatile boolean stop = false;

	VPaintingCanvasDrawThread(VPaintingCanvas c,
			PaintingSampler s, Rectangle clip) {
		super("VPaintingCanvasDrawThread");
		threadSampler = null;
		threadCanvas = c;
		threadSampler = s;
		clipBounds = clip;
	}

	public void run() {
		Graphics g = threadCanvas.getGraphics();

		// With no Graphics nothing is drawn, but the drawing count must still be released.
		if (g == null) {
			if (threadCanvas.spinnyButton != null) {
				threadCanvas.spinnyButton.setRunning(false);
			}
			if (g != null)
				g.dispose();
			threadCanvas.decDrawing();
			return;
		}

		try {
			g.clipRect(clipBounds.x, clipBounds.y, clipBounds.width,
					clipBounds.height);

			PaintingSampler sampler = threadSampler;
			boolean rd = false;

			// Stop requests are seen only between one-second sampling passes.
			while(!rd && !stop) {
				if (threadCanvas.spinnyButton != null) {
					threadCanvas.spinnyButton.setRunning(true);
				}
				// Sample, with a one second time limit
				rd = sampler.waitAndSample(g, false, System.currentTimeMillis() + 1000);
			}
		} catch (InterruptedException e) {
		} catch (Throwable e) {
			// If reporting itself fails, cleanup runs here because the closing code below would be
			// skipped by the rethrow.
			try {
				threadCanvas.reportError(e);
			} catch (Throwable e1) {
				if (threadCanvas.spinnyButton != null) {
					threadCanvas.spinnyButton.setRunning(false);
				}
				if (g != null) {
					g.dispose();
				}
				threadCanvas.decDrawing();
				throw e1;
			}

		}
		if (threadCanvas.spinnyButton != null) {
			threadCanvas.spinnyButton.setRunning(false);
		}

		if(g != null) {
			g.dispose();
		}
		threadCanvas.decDrawing();
	}

	public void setStop() {
		stop = true;
	}
}
