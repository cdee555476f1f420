/*
 * Draws a bevelled button with an optional icon and label and runs a subclass's
 * performComboButtonAction on mouse release or on mouse press, as chosen at construction. The
 * button listens to its own mouse events to track pressed and inButton and repaints on each
 * change. paint draws the bevel raised or sunken from pressed. It draws the icon in colour while
 * the pointer is over an enabled button, embossed when disabled, and grayscale otherwise.
 * getPreferredSize and paint share the same icon-then-text layout with hGap and vGap as padding.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Util;
import com.adobe.util.Assert;
import com.adobe.util.EmbossFilter;
import com.adobe.util.ImageUtil;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;

public abstract class ComboButton extends Component implements MouseListener
{
	/**
	 * True runs the action on release; false runs it as soon as the button is pressed.
	 */
	private boolean actionOnMouseUp;	
	protected int bevel;
	/**
	 * Set only by a press inside the bounds and cleared on every release; a release fires the
	 * action only while it is set.
	 */
	protected boolean pressed;
	protected boolean released;
	protected boolean running;

	private Image defaultIcon;
	private Image grayscaleIcon;
	private Image disabledIcon;
	private String fString;

	/**
	 * Horizontal and vertical padding, in pixels, used by both sizing and painting.
	 */
	int hGap, vGap;
	
	protected boolean inButton;
	
	/**
	 *	ComboButton Constructor
	 *  Creates a ComboButton that performs its action on mouse release.
	 */
		
	public ComboButton() { 
		this(true);
	}
	
	public ComboButton(boolean actionUp) { 
		actionOnMouseUp = actionUp;
		pressed=false;
		released=true;
		running=false;
		bevel=1;
		defaultIcon=null;
		grayscaleIcon=null;
		disabledIcon=null;
		// Starting size so checkBevelSize has dimensions to test before layout.
		setSize(10,10);
		hGap = 4;
		vGap = 2;

		addMouseListener(this);
	}
	
	public ComboButton(String label, String gifName, boolean actionUp) {
		this(actionUp);

		if (gifName != null) {
			defaultIcon = Util.getResourceImage("icons/default/"+gifName);
			grayscaleIcon = Util.getResourceImage("icons/grayscale/"+gifName);
			// The disabled icon is the grayscale image passed through the emboss filter, built
			// with a registered component's toolkit.
			disabledIcon = ImageUtil.getRegisteredComponent().getToolkit().createImage(new FilteredImageSource(grayscaleIcon.getSource(), EmbossFilter.theFilter));
			
			// Waiting for all three images ensures getWidth and getHeight give real sizes in
			// getPreferredSize, instead of -1 for images not yet loaded.
			MediaTracker tracker = new MediaTracker(this);
			
			try {
				tracker.addImage(defaultIcon, 0);
				tracker.addImage(grayscaleIcon, 1);
				tracker.addImage(disabledIcon, 2);
				tracker.waitForAll();
			} catch (InterruptedException e) {
				Assert.notNull(null);
			}
		}

		fString = label;
	}
	
	/**
	* Returns the preferred size
	*/
	public Dimension getPreferredSize() {
		// With a 16x16 icon, a label 40 px wide, font height 14, hGap 4 and vGap 2: width becomes
		// 16+4, plus 8 for the label, plus 40+20, giving 88; height is the larger of 16+4 and
		// 14+4, giving 20.
		Dimension dim = new Dimension(hGap,0);

		if (defaultIcon != null) {

			dim.width = defaultIcon.getWidth(this) + hGap;
			if (fString != null) dim.width += hGap*2;
			dim.height = defaultIcon.getHeight(this) + vGap*2;
		}
		
		if (fString !=  null) {
			FontMetrics fm = getFontMetrics( getFont() );

			// extra horizontal gaps around the text
			dim.width += fm.stringWidth(fString) + hGap*5;
			dim.height = Math.max(fm.getHeight() + 2*vGap, dim.height);
		}

		return dim;
	}
	
	/**
	 * Returns the minimum size
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	/**
	* Sets the string
	*/
	public void setString(String string) {
		fString = string;		
		// The parent is laid out again so a new label width takes effect.
		if (getParent() != null) {
			getParent().invalidate();
			getParent().validate();
		}
	}
	
	/**
	 * Sets Bevel Height
	 */
	 
	public void setBevelHeight(int newBevel) {
		try {
			// An out-of-range value is only logged; the bevel is assigned regardless.
			checkBevelSize(newBevel);
		} 
		catch(AWTException e) {
			Log.clog("Invalid Bevel Size " + newBevel);
		}
		bevel = newBevel;
		invalidate();
	}
	
	/**
	 * Returns the bevel height
	 */
	public int getBevelHeight() {
		return bevel;
	}
	
	public abstract void performComboButtonAction();
	
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
		// The action needs the press to have started inside the button, the release mode and an
		// enabled button.
		if (pressed && actionOnMouseUp && isEnabled())
			performComboButtonAction();

		pressed = false;
		released = true;
		repaint();
		e.consume();
	}
	
	/**
	* Handles Mouse Pressed Down/Up
	*/
	public void mousePressed(MouseEvent e)
	{
		// Presses outside the component's bounds leave the state unchanged.
		if (contains(e.getPoint()))
		{
			pressed = true;
			released = false;
			repaint();
	
			if (!actionOnMouseUp && isEnabled())
				performComboButtonAction();
		}
	
		e.consume();
	}


	public void mouseEntered(MouseEvent e)
	{
		inButton = true;
		repaint();
		e.consume();
	}
	
	public void mouseExited(MouseEvent e)
	{
		inButton = false;
		repaint();
		e.consume();
	}
	
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		repaint();
	}
	
	public void update(Graphics g)
	{
		Dimension dim = getSize();
		// Clipping to the component's size keeps the bevel drawing inside it; paint then fills the
		// background itself, so nothing is cleared first.
		g.clipRect(0,0,dim.width,dim.height);
	
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension dim = getSize();
		int fWidth = dim.width;
		int fHeight = dim.height;
		
		int x1 = fWidth-1;
		int y1 = fHeight-1;
		int i=1;
		int topInset = 0;
		
		g.setColor(SystemColor.menu);
		g.fillRect(0,0,fWidth,fHeight);
		g.setColor(SystemColor.controlLtHighlight);	
	
		// Pressed: the light lines go on the bottom and right and the shadow on the top and left,
		// and the content shifts by the bevel so it looks pushed in.
		if (pressed && isEnabled())
		{	
			topInset = bevel; 
			while (i <= bevel)
			{
				g.drawLine(i,y1-i,x1-i,y1-i);
				g.drawLine(x1-i,y1-i,x1-i,i);
				i++;
			}
			
			i=1;
			
			g.setColor(SystemColor.control);	
			while (i <= bevel)
			{
				g.drawLine(i,y1,i,i);
				g.drawLine(i,i,x1,i);
				i++;
			}
		} else {
			while (i <= bevel)
			{
				g.drawLine(i,y1-i,i,i);
				g.drawLine(i,i,x1-i,i);
				i++;
			}
		
			i=1;	
			g.setColor(SystemColor.control);

			// The raised shadow runs one line deeper than the highlight on the bottom and right.
			while (i <= bevel+1) {
				g.drawLine(i,y1-i,x1-i,y1-i);
				g.drawLine(x1-i,y1-i,x1-i,i);
				i++;
			}
		}
	
		// The dark outline skips the four corner pixels, rounding the corners slightly.
		g.setColor(SystemColor.controlDkShadow);
		g.drawLine(1,0,fWidth-2,0);
		g.drawLine(0,1,0,fHeight-2);
		g.drawLine(1,y1,fWidth-2,y1);
		g.drawLine(x1,fHeight-2,x1,1);
	
		// draw the default icon... and if the mouse is in the button, then draw
		// it colored. Otherwise draw it grayscale
		
		int xOffset = bevel + 1 + topInset;
		int sWidth, sHeight;
		sWidth = getSize().width;
		sHeight = getSize().height;
		if (defaultIcon != null) {
			g.setColor(SystemColor.control);
			
			xOffset += hGap;
			// Centres the icon vertically; topInset pushes it down when pressed.
			int yOffset = (fHeight - defaultIcon.getHeight(this))/2 + topInset;
			
			if (inButton && isEnabled())
				g.drawImage(defaultIcon, xOffset, yOffset, this);
			else if (!isEnabled())
				g.drawImage(disabledIcon, xOffset, yOffset, this);
			else
				g.drawImage(grayscaleIcon, xOffset, yOffset, this);

			xOffset += defaultIcon.getWidth(this);
		}

		if (fString != null) {
			g.setColor(SystemColor.textText);

			FontMetrics fm = getFontMetrics(getFont());
			int textX = xOffset + hGap*3;
			// Places the baseline so the text's full height is centred vertically.
			int textY = (fHeight - fm.getHeight())/2 + fm.getAscent();
			
			g.drawString(fString, textX, textY);
		}
	}
	
	/**
	* Check Bevel Size
	*/
	private void checkBevelSize(int b) throws AWTException {	
		Dimension dim = getSize();
		// The bevel must be from 0 up to less than half the width and half the height; a 10x10
		// button allows 0 to 4.
		if ((b<0) || ((b >= dim.width/2) || (b >= dim.height/2)))
			throw new AWTException("invalid bevel size");
	}
}
