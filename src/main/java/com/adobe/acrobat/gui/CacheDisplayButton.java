/*
 * Shows how much of the document's bytes are in the byte cache, as a bar with one filled segment
 * per cached range plus a "cached / total bytes" label. change re-binds the component to the
 * current document's cache, registering as its monitor; byteCacheChanged is the monitor callback
 * and repaints at once. The total comes from the linearizer's file length for linearized files,
 * and from the cache's upper bound otherwise. With no caching byte array, byteCache stays null and
 * paint only clears the area.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.ByteCache;
import com.adobe.acrobat.bytearray.ByteCacheMonitor;
import com.adobe.acrobat.bytearray.ByteRange;
import com.adobe.acrobat.bytearray.CachingByteArray;
import com.adobe.acrobat.bytearray.ContiguousByteRange;
import com.adobe.acrobat.pdfobjstore.LinearizerInfo;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Toolkit;

/**
 * A CacheDisplayButton
 */
 
public class CacheDisplayButton extends Component
			implements VObserver, ByteCacheMonitor, StrobeContainer
{
	/**
	 * Size used until change computes one from the byte count text.
	 */
	private static final Dimension MINSIZE = new Dimension(100,15);
	
	private LinearizerInfo linInfo;
	private int length;

	private boolean widthNotSet = true;
	private String LABEL = " bytes";

	private AcroViewContext context;
	private Font font;
	private FontMetrics fm;
	private int HEIGHT;

	private ByteCache byteCache;
	private Dimension minSize;
	private VStrobe strobe;
	
	/** From StrobeContainer */
	public void setStrobeActive(Transaction t, boolean active) {
		strobe.setActive(t, active);
	}
    
	CacheDisplayButton(AcroViewContext contextArg) {
		context = contextArg;

		font = new Font("sanserif", Font.PLAIN, 10);
		setFont(font);
		fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		// The seven extra pixels leave room for the progress bar drawn in the bottom six rows.
		HEIGHT = fm.getHeight() + 7;

		strobe = new VStrobe(this);
		setBackground(SystemColor.menu);
	}

	public void change(Requester parent)
			throws WriteLockException
	{
		try {
			// The previous document's cache is detached first so it stops calling byteCacheChanged
			// on this component.
			if (byteCache != null) {
				byteCache.unregisterByteCacheMonitor(this);
				byteCache = null;
			}
			PDFObjStore store = context.getPDFObjStore(parent);
			if (store == null)
				return;
			ByteArray ba =
				store.getVByteArray().byteArrayValue(parent);
			if (!(ba instanceof CachingByteArray))
				return; // can't do anything!

			linInfo = store.getVLinearizerInfo().linearizerInfoValue(parent);
			// For linearized files the total is fixed here; otherwise byteCacheChanged sets it
			// from the cache.
			if (linInfo.isLinearized())
				length = linInfo.getFileLength();

			byteCache = ((CachingByteArray)ba).getByteCache();
			byteCache.registerByteCacheMonitor(this);
			// Called once directly so the total and the display are current before any cache event
			// arrives.
			byteCacheChanged();
			// Size the component to fit the byte count text, in case
			// byteCacheChanged did not lead to a relayout.
			if (byteCache != null)
			{ 
				int len = byteCache.getLength();
				// The width is three times the width of the length's digits plus the label; if the
				// digits measure 30 px and the label 35 px, w is 125.
				int w = fm.stringWidth(String.valueOf(byteCache.getLength()))*3 +
						fm.stringWidth(LABEL);
				if (w != getSize().width)
				{
					minSize = new Dimension(w, HEIGHT);
					invalidate();
					validate();
				}
			}
			
			// Let the parent lay out again with our possibly new size.
			if (getParent() != null)
				getParent().validate();
		}
		catch (WriteLockException e)
		{
			throw e;
		}
		catch (Exception e) {
			Log.clog("CacheDisplayButton.change: " + e.toString());
		}
	}
	
	/**
	 * Paints without clearing first, since paint fills the whole area itself.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}
	
	public void paint(Graphics g)
	{
		int w = getSize().width;
		int h = getSize().height;
		if (byteCache == null)
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, w, h);
			return;
		}
		try {
			g.setFont(font);
			g.setColor(SystemColor.menu);
			g.fillRect(0,0,w,h);

			int x, y;

			g.setColor(getBackground().darker().darker());
			
			ByteRange ranges = byteCache.getCachedByteRange();

			int cached = 0;
			// Pixels per byte: with w 200 and length 1000, scale is 0.2, so a cached range
			// starting at byte 500 and 250 bytes long fills x 100 to 150.
			float scale = (float)w/(float)length;
			// Examine each contiguous range of bytes that are in the
			// cache, and display them
			for (int index = 0; index < ranges.numRanges(); index++)
			{
				ContiguousByteRange crange;
				crange = ranges.getNthContiguousByteRange(index);
				int l = crange.getLength();
				cached = cached + l;
				g.fillRect(Math.round((float)crange.getStart() * scale), h-4,
						Math.round((float)l * scale), 2);
			}
			
			// Outlines the bar in the bottom six rows; the filled segments sit two pixels high
			// inside it.
			g.drawRect(0,h-6,w-1,5);
			
			String s = String.valueOf(cached) + " / " + String.valueOf(length) + LABEL;

			int sw = fm.stringWidth(s);
			int sh = fm.getHeight();
			int des = fm.getDescent();
			x = (w - sw)/2;
			// The baseline centres the text in the space above the bar, shifted up three pixels.
			y = (sh + h)/2 - des - 3;
			
			g.setColor(Color.black);
			g.drawString(s, 2, y);
		}
		catch (Exception ie) {
			// Clear to the background colour on failure
			g.setColor(getBackground());
			g.fillRect(0, 0, w, h);
		}
	}

	public void byteCacheChanged()
	{
		// For files that are not linearized the total is re-read from the cache on every change,
		// because the file's full length is not known.
		if ((linInfo == null) ||
			((!linInfo.isLinearized())))
			length = byteCache.getUpperBound();
		
		// getGraphics gives null while the component is not displayable, in which case nothing is
		// drawn; the graphics context is disposed after each immediate repaint.
		Graphics g = getGraphics();
		if (g != null)
		{
			try {
				update(g);
			}
			finally {
				g.dispose();
			}
		}
	}

	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}

	public Dimension getMinimumSize()
	{
		return (minSize == null) ? MINSIZE : minSize;
	}
}
