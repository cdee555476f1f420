/*
 * Scales an image delivered through the ImageConsumer calls to a fixed output size, either by
 * averaging every source pixel that falls into an output cell (smooth) or by sampling one source
 * pixel per cell. setDimensions and setColorModel record the source size and model and call
 * initialize, which sizes the row buffers and announces the output model downstream. Incoming rows
 * are mapped to output rows through yIncr: smooth mode sums pixels until the output row changes
 * and sendPixels averages and emits them, while sampling emits each output row at once.
 * imageComplete flushes any pending row and clears the state so the next frame starts over.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.util.MemUtil;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

public class SmoothBitsImageFilter extends ImageFilter {

	/**
	 * When true, each output cell is averaged over the source pixels it covers; when false, one
	 * source pixel is sampled per cell.
	 */
	private boolean smooth;
	/**
	 * Source size; zero or negative means not yet known, so the next setDimensions call records
	 * it.
	 */
	private int oldWidth, oldHeight;
	private int newWidth, newHeight;

	/**
	 * Source pixels per output pixel on each axis, e.g. 500 wide scaled to 200 gives xIncr 2.5.
	 */
	private float xIncr, yIncr;
	private PDFColorModel pdfModel;
	private byte[] byteOutputRow;
	private int[] alphaRow;
	/**
	 * Per-column count of source pixels summed into each cell; sendPixels and the sampling paths
	 * also reuse it as the row of packed ARGB ints sent downstream.
	 */
	private int[] colCount;
	private long[] redRow, greenRow, blueRow;
	/**
	 * alphaOnly means a single channel is carried in byteOutputRow and alphaRow; noConvert means
	 * the sizes match and pixels are forwarded as they are.
	 */
	private boolean alphaOnly, noConvert;
	/**
	 * Output row the sums belong to; set to -1 by initialize so the first source row never matches
	 * it.
	 */
	private int thisY;
	private boolean somePixels;

	public SmoothBitsImageFilter(	final int newWidth,
									final int newHeight,
									final boolean smooth	) {
		this.newWidth = newWidth;
		this.newHeight = newHeight;
		this.smooth = smooth;
		// Zero marks the source size as unknown until setDimensions arrives.
		this.oldWidth = this.oldHeight = 0;
		this.pdfModel = null;
		this.somePixels = false;
		this.alphaOnly = false;
	}

	/**
	 * Runs once the source size is known; without a PDF model from upstream it falls back to
	 * premultiplied RGB when smoothing and default RGB otherwise.
	 */
	private void initialize() {
		this.xIncr = (float)this.oldWidth / this.newWidth;
		this.yIncr = (float)this.oldHeight / this.newHeight;
		if (this.pdfModel == null) {
			if (this.smooth)
				this.pdfModel = DeviceRGBColorModel.AlphaPremultipliedColorModel;
			else
				this.pdfModel = DeviceRGBColorModel.DefaultColorModel;
		}
		this.noConvert = ((this.oldWidth == this.newWidth)
			 			  && (this.oldHeight == this.newHeight));
		if (!this.noConvert) {
			if (this.smooth) {
				// Buffers have one slot past newWidth; only the first newWidth entries are sent.
				this.alphaRow = MemUtil.allocInt(this.newWidth + 1);
				this.colCount = MemUtil.allocInt(this.newWidth + 1);
				// A model that can blend is averaged as one channel, so byte output suffices;
				// otherwise alpha-weighted RGB sums are kept.
				if ((this.alphaOnly = this.pdfModel.canBlend())) {
					this.byteOutputRow = MemUtil.allocByte(this.newWidth + 1);
				} else {
					this.redRow = MemUtil.allocLong(this.newWidth + 1);
					this.greenRow = MemUtil.allocLong(this.newWidth + 1);
					this.blueRow = MemUtil.allocLong(this.newWidth + 1);
				}
			} else {
				// Without smoothing, a one-component model is copied byte for byte; anything else
				// is expanded to premultiplied ARGB ints in colCount.
				if ((this.alphaOnly = (this.pdfModel.getNumComponents() == 1))) {
					this.byteOutputRow = MemUtil.allocByte(this.newWidth + 1);
				} else {
					this.colCount = MemUtil.allocInt(this.newWidth + 1);
				}
			}
			this.thisY = -1;
			this.somePixels = false;
		}
		// Rescaled multi-channel output is packed premultiplied ARGB, so the consumer is told that
		// model rather than the source one.
		if (!this.noConvert && !this.alphaOnly)
			this.pdfModel = DeviceRGBColorModel.AlphaPremultipliedColorModel;
		this.consumer.setColorModel(this.pdfModel);
	}

	@Override
	public
	ImageFilter getFilterInstance(final ImageConsumer ic) {
		// Each consumer gets its own clone, carrying its own per-image fields.
		final SmoothBitsImageFilter f = (SmoothBitsImageFilter)this.clone();
		f.consumer = ic;
		return f;
	}

	@Override
	public void setDimensions(final int oldWidth, final int oldHeight) {
		// Only the first positive size per frame is kept; imageComplete resets it to -1 so the
		// next frame is accepted. The consumer always sees the target size.
		if ((this.oldWidth <= 0) || (this.oldHeight <= 0)) {
			this.oldWidth = oldWidth;
			this.oldHeight = oldHeight;
			if (this.pdfModel != null)
				initialize();
		}
		this.consumer.setDimensions(this.newWidth, this.newHeight);
	}

	@Override
	public void setColorModel(final ColorModel model) {
		// The upstream model is kept only if it is a PDFColorModel and none is set; it is not
		// forwarded, because initialize announces the output model.
		if (this.pdfModel == null) {
			if (model instanceof PDFColorModel)
				this.pdfModel = (PDFColorModel)model;
			if (this.oldWidth > 0)
				initialize();
		}
	}

	// Emits the averaged row accumulated for thisY, then clears the accumulators.
	private void sendPixels() {
		int i, aV;
		if (this.alphaOnly) {
			for (i = 0; i < this.newWidth; i++) {
				aV = this.colCount[i];
				// A cell with one or no source pixel is sent as its raw sum.
				if (aV > 1)
					this.byteOutputRow[i] = (byte)(this.alphaRow[i] / aV);
				else
					this.byteOutputRow[i] = (byte)this.alphaRow[i];
			}
			this.consumer.setPixels(0, this.thisY, this.newWidth, 1, this.pdfModel,
									this.byteOutputRow, 0, this.newWidth);
		} else {
			for (i = 0; i < this.newWidth; i++) {
				final int colC = this.colCount[i];
				if (colC > 0) {
					// Average alpha; a cell averaging to fully transparent is sent as 0.
					aV = this.alphaRow[i] / colC;
					if (aV == 0) {
						this.colCount[i] = 0;
					} else {
						// Sums hold colour times alpha, so dividing by 255 and the count gives the
						// averaged premultiplied component: opaque red plus a transparent pixel
						// gives alpha 255/2=127 and red 65025/510=127.
						final int r = (int)(this.redRow[i] / (255 * colC));
						final int g = (int)(this.greenRow[i] / (255 * colC));
						final int b = (int)(this.blueRow[i] / (255 * colC));
						// The packed value overwrites the count it came from, turning colCount
						// into the output row.
						this.colCount[i] = (aV << 24) + (r << 16) + (g << 8) + b;
					}
				} else {
					this.colCount[i] = 0;
				}
			}
			this.consumer.setPixels(0, this.thisY, this.newWidth, 1, this.pdfModel,
			 						this.colCount, 0, this.newWidth);
		}
		// Clearing here lets the next output row start its sums from zero.
		for (i = 0; i < this.newWidth; i++) {
			this.colCount[i] = 0;
			this.alphaRow[i] = 0;
			if (!this.alphaOnly)
				this.redRow[i] = this.greenRow[i] = this.blueRow[i] = 0;
		}
		this.somePixels = false;
	}

	/**
	 * Scales each colour channel by alpha/255, e.g. 0x80FF0000 becomes 0x80800000.
	 */
	private static int premultiply(final int argb) {
		final int a = argb >>> 24;
		final int r = ((argb >>> 16) & 0xFF) * a / 255;
		final int g = ((argb >>> 8) & 0xFF) * a / 255;
		final int b = (argb & 0xFF) * a / 255;
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Sends the row already filled by the sampling paths; nothing is averaged or cleared.
	 */
	private void sendPixelsResample() {
		if (this.alphaOnly) {
			this.consumer.setPixels(0, this.thisY, this.newWidth, 1, this.pdfModel,
									this.byteOutputRow, 0, this.newWidth);
		} else {
			this.consumer.setPixels(0, this.thisY, this.newWidth, 1, this.pdfModel,
									this.colCount, 0, this.newWidth);
		}
		this.somePixels = false;
	}

	@Override
	public synchronized
	void setPixels(	final int x,
					final int y,
					final int w,
					final int h,
					final ColorModel model,
					final byte[] pixels,
					int off,
					final int scansize	) {
		if (!this.noConvert) {
			if (this.smooth) {
				for (int i = 0; i < h; i++) {
					// With yIncr 2.5, source rows 0 to 2 feed output row 0. A change of output row
					// flushes the previous sums, so rows are expected top to bottom.
					int outY = (int)((i + y) / this.yIncr);
					if (this.somePixels && (outY != this.thisY))
						sendPixels();
					this.thisY = outY;
					this.somePixels = true;
					int outX = (int)(x / this.xIncr);
					// outXMax is the offset j where the next output column begins; with xIncr 2.5
					// and x 0, j 0-1 go to column 0, j 2-4 to column 1, j 5-6 to column 2. It
					// advances at most one column per source pixel.
					int outXMax = ((int)((outX + 1) * this.xIncr)) - x;
					for (int j = 0; j < w; j++) {
						int rgbV;
						if (j >= outXMax)
							outXMax = ((int)((++outX + 1) * this.xIncr)) - x;
						this.colCount[outX]++;
						if (this.alphaOnly) {
							// In alpha-only mode the byte itself is summed, without a model
							// lookup.
							this.alphaRow[outX] += pixels[off + j] & 0xFF;
						} else {
							// Weighting colour by alpha keeps transparent pixels out of the colour
							// sums.
							rgbV = model.getRGB(pixels[off + j] & 0xFF);
							final int aVal = rgbV >>> 24;
							this.alphaRow[outX] += aVal;
							this.redRow[outX] += ((rgbV >>> 16) & 0xFF) * aVal;
							this.greenRow[outX] += ((rgbV >>> 8) & 0xFF) * aVal;
							this.blueRow[outX] += (rgbV & 0xFF) * aVal;
						}
					}
					off += scansize;
				}
			} else {
				for (int i = 0; i < h; i++) {
					final int outY = (int)((i + y) / this.yIncr);
					// Only the first source row mapping to an output row is sampled; later rows
					// for the same output row are skipped.
					if (outY != this.thisY) {
						this.thisY = outY;
						this.somePixels = true;
						float curX = 0;
						for (int j = 0; j < this.newWidth; j++) {
							// curX steps by xIncr per output column and is truncated to pick the
							// source column; columns outside the delivered span from x to x+w are
							// sent as 0.
							final int bV = (int)curX;
							if ((bV < x) || (bV >= x + w)) {
								if (this.alphaOnly) {
									this.byteOutputRow[j] = 0;
								} else {
									this.colCount[j] = 0;
								}
							} else {
								if (this.alphaOnly) {
									this.byteOutputRow[j] = pixels[bV - x + off];
								} else {
									this.colCount[j] = premultiply(model.getRGB(pixels[bV - x + off] & 0xFF));
								}
							}
							curX += this.xIncr;
						}
						sendPixelsResample();
					}
					off += scansize;
				}
			}
		} else {
			// Same size: the call is forwarded unchanged.
			this.consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
		}
	}

	@Override
	public synchronized
	void setPixels(	final int x,
					final int y,
					final int w,
					final int h,
					final ColorModel model,
					final int[] pixels,
					int off,
					final int scansize	) {
		if (!noConvert) {
			if (this.smooth) {
				for (int i = 0; i < h; i++) {
					int rgbV, aVal;
					int outY = (int)((i + y) / this.yIncr);
					if (this.somePixels && (outY != this.thisY))
						sendPixels();
					this.thisY = outY;
					this.somePixels = true;
					int outX = (int)(x / this.xIncr);
					int outXMax = ((int)((outX + 1) * this.xIncr)) - x;
					for (int j = 0; j < w; j++) {
						if (j >= outXMax)
							outXMax = ((int)((++outX + 1) * this.xIncr)) - x;
						// Int pixels always go through the model, and alpha is summed even in
						// alpha-only mode.
						rgbV = model.getRGB(pixels[off + j]);
						this.colCount[outX]++;
						this.alphaRow[outX] += (aVal = rgbV >>> 24);
						if (!this.alphaOnly) {
							this.redRow[outX] += ((rgbV >>> 16) & 0xFF) * aVal;
							this.greenRow[outX] += ((rgbV >>> 8) & 0xFF) * aVal;
							this.blueRow[outX] += (rgbV & 0xFF) * aVal;
						}
					}
					off += scansize;
				}
			} else {
				for (int i = 0; i < h; i++) {
					final int outY = (int)((i + y) / this.yIncr);
					if (outY != this.thisY) {
						this.thisY = outY;
						this.somePixels = true;
						float curX = 0.0f;
						for (int j = 0; j < this.newWidth; j++) {
							final int bV = (int)curX;
							if ((bV < x) || (bV >= x + w)) {
								this.colCount[j] = 0;
							} else {
								this.colCount[j] = premultiply(model.getRGB(pixels[bV - x + off]));
							}
							curX += this.xIncr;
						}
						sendPixelsResample();
					}
					off += scansize;
				}
			}
		} else {
			this.consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
		}
	}

	@Override
	public synchronized
	void imageComplete(final int status) {
		// A row still being summed is averaged and sent before completion is reported.
		if (this.somePixels)
			sendPixels();
		this.consumer.imageComplete(status);
		// Resetting size, buffers and model lets the next frame's setDimensions and setColorModel
		// run initialize again.
		this.oldWidth = this.oldHeight = -1;
		this.alphaRow = this.colCount = null;
		this.byteOutputRow = null;
		this.redRow = this.greenRow = this.blueRow = null;
		this.pdfModel = null;
	}

}
