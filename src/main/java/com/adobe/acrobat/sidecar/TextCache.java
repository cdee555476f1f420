/*
 * Collects text runs and later draws them in one pass as glyph images onto an offscreen image,
 * which then becomes page pixels, a new clip mask, or a mask for a pattern fill. addText appends
 * each run's data to a flat Vector and widens the shared bounding box. renderText clips that box
 * to the page and graphics clip, picks or builds the target image, and calls makeTextImage to draw
 * every glyph through each font's glyph cache. A busy flag, taken by getTextCache and freed by
 * releaseTextCache, lets one render run at a time, and a finished render clears the runs.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.image.DeviceRGBColorModel;
import com.adobe.acrobat.util.Log;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.util.Vector;

public class TextCache implements ImageObserver {

	/**
	 * Six entries per run in this order: chars, widths, transform, font, color, boxed writing
	 * mode, then an optional Stroke. makeTextImage reads them back in the same order and spots the
	 * stroke by its type.
	 */
	Vector text = null;                 // cache of texts
	/**
	 * Union of the boxes of all runs added; null until the first addText and set back to null
	 * after a drawn render.
	 */
	FloatRect bbox = null;
	/**
	 * Makes a nested renderText call return at once instead of drawing the same runs twice.
	 */
	boolean doingRenderText = false;
	ColorModel srcColorModel = null;
	Point compositeOrigin = new Point(0,0);
	int theCount = 0;
	static int count = 0;
	Rectangle clipRect = null;
	int [] offScreenPix, clipPix;
	/**
	 * Guarded by this object's monitor; true from getTextCache until releaseTextCache.
	 */
	private boolean busy = false;
	Point origin;
	/**
	 * Taken from bit 4 of the writing mode of the most recent addText, so the last run decides for
	 * the whole batch.
	 */
	boolean isClip = false;
	boolean complexColor = false;
	Color color;

	static final boolean debug = false;
	private boolean drawFinished;

	public TextCache(Color color) {
		this.color = color;
	}

	public FloatRect getBBox() {
		return bbox;
	}

	/**
	 * Outlines r shifted by direction on both axes, e.g. direction 1 moves a rect at (10,10) to
	 * (11,11); the size is unchanged.
	 */
	void fillBBox(Graphics g, Rectangle r, Color c, int direction) {
		g.drawRect(r.x + direction, r.y + direction, r.width, r.height);
	}
	
	/**
	 * wait() gives up the monitor while another render holds the flag; each caller must reach
	 * releaseTextCache, which renderText does in its finally block.
	 */
	private synchronized void getTextCache() throws InterruptedException {
		while (busy) {
			wait();
		}
		busy = true;
	}

	private synchronized void releaseTextCache() {
		busy = false;
		notifyAll();
	}

	public synchronized void renderText(AWTGraphics awtg) throws InterruptedException, FontException {
		Graphics g = awtg.getGraphics();
		Image backImage = awtg.getImage();
		ClipShape pageClip = awtg.getClipShape();
		ColorValue fill = awtg.getFillColor();

		// Nothing drawn and nothing cleared: pending runs stay for a later call.
		if (text == null || text.size() < 1 || doingRenderText) {
			return;
		}
		try {
			getTextCache();
			doingRenderText = true;
			complexColor = fill.paintIsComplex();
			// A fresh image is needed when the page clip is not a rectangle or there is no back
			// image to draw into.
			boolean createNewImage = (pageClip != null && !pageClip.isRectangular()) || backImage == null;

			// Make sure the BBox doesn't go outside of the pageClip.
			//
			Rectangle newBB = bbox.toEnclosingRect();
			origin = awtg.getOrigin();

			clipRect = newBB.intersection(pageClip.getClipBounds());
			Rectangle clipBounds = awtg.getClipBounds();
			if (clipBounds != null) {
				clipRect = clipRect.intersection(clipBounds);
			}

			// If the clip is empty then don't bother drawing anything.
			//
			if (!clipRect.isEmpty()	) {
				compositeOrigin.x = -clipRect.x;
				compositeOrigin.y = -clipRect.y;
				SidecarImage textOffScreen;
				ImageGraphics gfg;
				// Plain colored text draws straight onto background pixels; clip text and complex
				// paint instead draw white glyphs onto a mask image.
				if (!isClip && !complexColor) {
					if (createNewImage) {
						textOffScreen = (SidecarImage) GraphicsUtils.createImage(clipRect.width, clipRect.height);
						textOffScreen.setOrigin(clipRect.x, clipRect.y);
						gfg = (ImageGraphics) textOffScreen.getGraphics();
					} else {
						// Draws directly into the back image, translated by the graphics origin
						// and clipped to clipRect, so no copy back is needed afterwards.
						if (backImage instanceof SidecarImage) {
							textOffScreen = (SidecarImage) backImage;
							gfg = (ImageGraphics) textOffScreen.getGraphics();
							Point graphicsOrigin = ((ImageGraphics) g).getOrigin();
							gfg.translate(graphicsOrigin.x, graphicsOrigin.y);
							gfg.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
						} else {
							// Copies the covered part of the back image, shifted by the graphics
							// origin, so glyphs are laid over the existing background and then
							// pushed to the native graphics.
							Image backgroundImage = GraphicsUtils.subImage(backImage,
									clipRect.x + origin.x, clipRect.y + origin.y,
									clipRect.width, clipRect.height);
							textOffScreen = new SidecarImage(backgroundImage.getSource(),
									DeviceRGBColorModel.DefaultColorModel);
							textOffScreen.setOrigin(clipRect.x, clipRect.y);
							gfg = (ImageGraphics) textOffScreen.getGraphics();
						}
					}
				} else {
					textOffScreen = (SidecarImage) GraphicsUtils.createClipImage(clipRect.width, clipRect.height);
					textOffScreen.setOrigin(clipRect.x, clipRect.y);
					gfg = (ImageGraphics) textOffScreen.getGraphics();
				}
				boolean printing = awtg.getPrinting();
				makeTextImage(gfg, printing);
				if (!isClip && !complexColor) {
					if (createNewImage) {
						awtg.drawImage(textOffScreen, null, pageClip, false);
					} else if (!(backImage instanceof SidecarImage)) {
						Point newOrigin = textOffScreen.getOrigin();
						GraphicsUtils.drawToNative(g, textOffScreen, newOrigin.x, newOrigin.y);
					}
				} else {
					// For clip text the mask replaces the page clip; for complex paint the pattern
					// is drawn through a clone given the mask, so pageClip itself is left as it
					// was.
					if (isClip) {
						pageClip.setClip(textOffScreen);
					} else {
						// Failures while filling the pattern are ignored.
						ClipShape textClip = (ClipShape) pageClip.clone();
						textClip.setClip(textOffScreen);
						try {
							awtg.drawImage(fill.patternImage(awtg.getInitialTransform(), clipRect), null, textClip, false);
						} catch (Exception e) {
						}
					}
				}
				// Runs are dropped only after drawing; an empty clip keeps them.
				text = null;
				bbox = null;
				doingRenderText = false;
			} else {
				doingRenderText = false;
			}		
		} catch(Exception e) {
			Log.logStackTrace(e);
		} finally {
			doingRenderText = false;
			releaseTextCache();
		}
	}

	/**
	 * Returns false, telling the image producer to stop sending updates, once a frame, all bits,
	 * an error or an abort is reported; drawFinished is never cleared in this class.
	 */
	public synchronized boolean imageUpdate(Image img, int infoflags,
			int x, int y,
			int width, int height) {

		if ((infoflags & (FRAMEBITS |
				ALLBITS | ERROR | ABORT)) != 0) {
			drawFinished = true;
			notifyAll();
		}
		return !drawFinished;
	}

	synchronized void addText(String chars, double[] widths, AffineTransform aet, Color c, FloatRect charBBox, FontADV font, int writingMode, Stroke s) {
		if (text == null) {
			// Starts with room for 200 entries, about 33 runs, and grows by 200.
			text = new Vector(200, 200);
			bbox = charBBox;
		} else {
			bbox = bbox.union(charBBox);
		}
		text.addElement(chars);
		text.addElement(widths);
		text.addElement(aet);
		text.addElement(font);
		text.addElement(c);
		text.addElement(new Integer(writingMode));
		if (s != null) {
			text.addElement(s);
		}
		// Overwritten on every call, so mixing clip and non-clip runs leaves the last one's mode
		// in force.
		isClip = (writingMode & 4) != 0;
	}
	public boolean isClip() {
		return isClip;
	}

	/**
	 * Counts non-space characters from index count up to the next space or the end, e.g. "ab cd"
	 * gives 2 from 0, 0 from 2 and 2 from 3.
	 */
	int countCharsTillNextSpace(String chars, int count) {
		int innerCount = 0;
		int cs = chars.length();
		if (cs > 0) {
			while (count < chars.length() && chars.charAt(count) != ' ') {
				innerCount++;
				count++;
			}
		}
		return innerCount;
	}


	/**
	 * Walks the run entries and draws each glyph; widths hold cumulative offsets from the run
	 * start in thousandths of a text-space unit, so glyph k+1 sits at base plus widths[k]/1000,
	 * e.g. widths {500,1100} place the second and third glyphs 0.5 and 1.1 units after the first.
	 */
	private void makeTextImage(ImageGraphics gfg, boolean printing) throws FontException {
		String chars;
		double[] widths;
		AffineTransform aet;
		FontADV font;
		Color textColor;
		int writingMode;
		double gamma;
		boolean cidFont, evenSpaced; 
		double baseX, baseY;

		// i is advanced inside the body by six or seven entries per run.
		for (int i = 0; i < text.size(); ) {
			// The flag is set again, so the caller sees the interrupt after the remaining runs are
			// skipped.
			if (Thread.interrupted()) {
				Thread.currentThread().interrupt();
				break;
			}
			chars = (String) text.elementAt(i++);
			widths = (double[]) text.elementAt(i++);
			aet = new MutableAffineTransform((AffineTransform) text.elementAt(i++));
			font = (FontADV) text.elementAt(i++);
			textColor = (Color) text.elementAt(i++);
			writingMode = ((Integer) text.elementAt(i++)).intValue();
			// CID widths come four per glyph: entries 0 and 1 give the advance, with y negated,
			// and entries 2 and 3 of the first group shift every glyph before it is drawn.
			cidFont = font.isCIDFont();
			baseX = ((MutableAffineTransform) aet).getx();
			baseY = ((MutableAffineTransform) aet).gety();

			GlyphCache charCache = font.getGlyphCache();
			try { // a finally block
				Stroke stroke = null;
				// The stroker is set on every run, to the stroke or to null, so each run states
				// its own stroke.
				if (i < text.size()) {
					Object obj = text.elementAt(i);
					if (obj instanceof Stroke ) {
						stroke = (Stroke)text.elementAt(i++);
						charCache.setPathStroker (new PathStroker(stroke, null, AffineTransform.getIdentityMatrix ()));
					} else {
						charCache.setPathStroker(null);
					}
				} else {
					charCache.setPathStroker(null);
				}

				if (isClip || complexColor) {
					gfg.setColor(Color.white);
				} else {
					gfg.setColor(textColor);
				}

				// The advance direction used below comes from the font, not from the stored mode.
				writingMode = font.getwMode();
				gamma = GlyphCache.getHorizontalSpacingCrossover();
				// Even spacing needs both scale terms below the crossover and no rotation or skew,
				// e.g. a=d=12 under a crossover of 20 qualifies, but any nonzero b or c does not.
				evenSpaced = (Math.abs(((MutableAffineTransform) aet).geta()) < gamma) && 
				(Math.abs(((MutableAffineTransform) aet).getd()) < gamma);
				if (evenSpaced && (((MutableAffineTransform) aet).getb() != 0 ||
						((MutableAffineTransform) aet).getc() != 0)) {
					evenSpaced = false;
				}
				// Each glyph's position is recomputed from the base plus the cumulative width, so
				// rounding errors do not build up along the run.
				if (!evenSpaced) {
					for (int count = 0;
					count < chars.length();
					count++) {
						if (cidFont) {
							((MutableAffineTransform) aet).preTranslateInPlace(widths[0 + 2] / 1000.0, widths[0 + 3] / 1000.0);
						}
						charCache.produceGlyph(gfg, chars.charAt(count), aet, this.clipRect, false, printing);
						if (count < chars.length() - 1) {
							((MutableAffineTransform) aet).setx(baseX);
							((MutableAffineTransform) aet).sety(baseY);
							if (cidFont) {
								int offset = count * 4;
								((MutableAffineTransform) aet).preTranslateInPlace ((widths[offset + 0]) / 1000.0, -(widths[offset + 1]) / 1000.0);
							} else {
								((MutableAffineTransform) aet).preTranslateInPlace(writingMode == 0 ? widths[count] / 1000.0 : 0.0, writingMode != 0 ? widths[count] / 1000.0 : 0.0);
							}
						}
					}
				} else {
					int countToSpace = countCharsTillNextSpace(chars, 0);
				
					// Snaps the run start to a whole pixel so that integer advances below stay
					// aligned.
					baseX = (int) (baseX + 0.5);
					for (int count = 0; count < chars.length(); count++) {
						if (cidFont) {
							((MutableAffineTransform) aet).preTranslateInPlace(widths[0 + 2] / 1000.0, widths[0 + 3] / 1000.0);
						}
						charCache.produceGlyph(gfg, chars.charAt(count), aet, this.clipRect, true, printing);
						if (count < chars.length() - 1) {
							double preX = ((MutableAffineTransform) aet).getx();
							// Repositions exactly from the base at a space or when the current
							// word is over 10 characters; otherwise it advances from the current
							// x.
							if (!evenSpaced || cidFont || chars.charAt(count) == ' ' || countToSpace > 10) {
								((MutableAffineTransform) aet).setx(baseX);
								((MutableAffineTransform) aet).sety(baseY);
								if (cidFont) {
									int offset = count * 4;
									((MutableAffineTransform) aet).preTranslateInPlace ((widths[offset + 0]) / 1000.0, -(widths[offset + 1]) / 1000.0);
									((MutableAffineTransform) aet).setx((int) (((MutableAffineTransform) aet).getx() + 0.5));
									((MutableAffineTransform) aet).sety((int) (((MutableAffineTransform) aet).gety() + 0.5));
								} else {
									((MutableAffineTransform) aet).preTranslateInPlace(
											writingMode == 0 ? widths[count]/1000.0 : 0.0,
													writingMode != 0 ? widths[count]/1000.0 : 0.0);
									((MutableAffineTransform) aet).setx((int) (((MutableAffineTransform) aet).getx() + 0.5));
								}
								// Word length is counted again from the next character after each
								// exact reposition.
								if (evenSpaced) {
									countToSpace = countCharsTillNextSpace(chars, count+1);
								}
							} else {
								// Advance by the width difference, scaled and snapped to whole pixels.
								if (count == 0) {
									// E.g. a=10, widths {500,1100} and a spacing factor of 1: the
									// step after glyph 1 is 10*(1100-500)/1000 = 6 pixels.
									preX = ((MutableAffineTransform) aet).geta() * widths[count]/1000.0;
									preX *= GlyphCache.getHorizontalSpacing();
								} else {
									preX = ((MutableAffineTransform) aet).geta() * (widths[count] - widths[count -1])/1000.0;
									preX *= GlyphCache.getHorizontalSpacing();
								}
								((MutableAffineTransform) aet).setx(((MutableAffineTransform) aet).getx() + ((int) (preX + 0.5)));
							}
						}
					}
				} // evenly spaced

				GlyphCache.debugEnd();

				((MutableAffineTransform) aet).setx(baseX);
				((MutableAffineTransform) aet).sety(baseY);
			} finally {
				// Runs for every run, even when drawing throws, balancing the getGlyphCache call
				// above.
				font.releaseGlyphCache();
			}
		} // looping through string segments
	} // makeTextImage
}
