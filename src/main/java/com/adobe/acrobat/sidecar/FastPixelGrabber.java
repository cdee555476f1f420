/*
 * Copies a rectangular window of an AWT image's pixels into a caller-supplied int array through
 * the ImageConsumer callbacks. grabPixels registers the grabber with the image's producer and
 * blocks until imageComplete reports a final status or the wait is interrupted. Meanwhile the
 * producer calls setPixels, which clips each delivered block to the window and writes it row by
 * row. The last color model seen is kept for getSrcColorModel.
 */
package com.adobe.acrobat.sidecar;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

class FastPixelGrabber implements ImageConsumer {
  ImageProducer ip;
  int dstX, dstY, dstW, dstH;
  /**
   * Row-major destination: pixel (x, y) lands at (y - dstY) * dstW + (x - dstX), so it needs at
   * least dstW * dstH entries.
   */
  int[]pix;
  ColorModel srcModel;
  boolean allDone;
  public void doFinalize() {
    pix = null;
    srcModel = null;
    ip = null;
  }
  public int getWidth() {
    return dstW;
  }
  public int getHeight() {
    return dstH;
  }
  public FastPixelGrabber(Image img, int x, int y, int w, int h, int[] pix) {
    ip = img.getSource();
    dstX = x;
    dstY = y;
    dstW = w;
    dstH = h;
    this.pix = pix;
  }
  public synchronized void grabPixels() {
    allDone = false;
    ip.startProduction(this);
    try {
      // The loop rechecks allDone because wait can return before imageComplete sets it under the
      // same lock; an interrupt ends the grab early with pix possibly partly filled.
      while (!allDone)
        wait();
    }
    catch (InterruptedException e) {
    }
  }
  public ColorModel getSrcColorModel() {
    return srcModel;
  }
  public synchronized void imageComplete(int status) {
    if ((status == IMAGEERROR) || (status == IMAGEABORTED) || (status == STATICIMAGEDONE) || (status == SINGLEFRAMEDONE)) {
      allDone = true;
      ip.removeConsumer(this);
      notifyAll();
    }
  }
  public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
    int w2, offset, skipped, srcSkipped, copied;
    srcModel = model;
    // Top clipping skips source rows, e.g. dstY = 10 with a block at y = 8, h = 5 skips 2 rows,
    // leaving y = 10, h = 3.
    if (y < dstY) {
      copied = dstY - y;
      if (copied >= h) { return; }
      off += scansize * copied;
      y += copied;
      h -= copied;
    }
    if (y + h > dstY + dstH) {
      h = dstY + dstH - y;
      if (h <= 0) { return; }
    }
    if (x < dstX) {
      copied = dstX - x;
      if (copied >= w) { return; }
      off += copied;
      x += copied;
      w -= copied;
    }
    if (x + w > dstX + dstW) {
      w = dstX + dstW - x;
      if (w <= 0) { return; }
    }
    offset = (y - dstY) * dstW + (x - dstX);
    skipped = dstW - w;
    srcSkipped = scansize - w;
    while (h > 0) {
      w2 = w;
      while (w2 > 0) {
        // Byte samples are masked to 0..255 and stored as raw color-model indices, not converted
        // to RGB.
        pix[offset++] = (int)pixels[off++] & 0x0ff;
	w2--;
      }
      off += srcSkipped;
      offset += skipped;
      h--;
    }
  }
  public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
    int offset, copied;
    srcModel = model;
    if (y < dstY) {
      copied = dstY - y;
      if (copied >= h) { return; }
      off += scansize * copied;
      y += copied;
      h -= copied;
    }
    if (y + h > dstY + dstH) {
      h = dstY + dstH - y;
      if (h <= 0) { return; }
    }
    if (x < dstX) {
      copied = dstX - x;
      if (copied >= w) { return; }
      off += copied;
      x += copied;
      w -= copied;
    }
    if (x + w > dstX + dstW) {
      w = dstX + dstW - x;
      if (w <= 0) { return; }
    }
    offset = (y - dstY) * dstW + (x - dstX);
    while (h > 0) {
      // Int samples are copied unchanged, one clipped row per pass, advancing the source by
      // scansize and the destination by dstW.
      System.arraycopy( pixels,off, pix,offset, w );
      off += scansize;
      offset += dstW;
      h--;
    }
  }
  public void setColorModel(ColorModel model) {
  }
  public void setDimensions(int x,int y) {
  }
  public void setHints(int hints) {
  }
  public void setProperties(Hashtable props) {
  }
}
