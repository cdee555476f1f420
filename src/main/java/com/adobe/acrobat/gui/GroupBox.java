package com.adobe.acrobat.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

/**
 * GroupBox is a panel than can hold other components.
 * It draws itself with an "etched" border with a title.
 */
public class GroupBox extends Panel {

    protected static final int MIN_TOP_LINE_END_SEGMENT_LENGTH = 5;
    protected static final int TOP_LINE_GAP = 5;
    protected static final int TOP_LINE_BEGIN_SEGMENT_LENGTH = 10;
    
    /**
    * The group box draws its title above the top of its contained area.
    * This may conflict with the title bar of a frame this is contained in.
    * To preserve space, the title and top of border can be set close 
    * to the container's title bar.
    **/
    protected Insets insets;
    protected String title;

    public GroupBox(String title) {
        this.title = title;
		// The top inset of 10 leaves room for the title above the contents. The other sides need
		// only 2 pixels for the border.
		this.insets = new Insets(10, 2, 2, 2);
    }

	public void setInsets(Insets insets) {
		this.insets = insets;
	}

    public Insets getInsets() {
        return insets;
    }
    
    public Dimension getMinimumSize() {
        Dimension min = super.getMinimumSize();

        FontMetrics fm = getFontMetrics(getFont());
        // The width must fit the title plus the line segments around it. For example, a 60-pixel
        // title gives 60+10+5+5+5 = 85.
        int titleWidth = fm.stringWidth(title) + TOP_LINE_BEGIN_SEGMENT_LENGTH + TOP_LINE_GAP + TOP_LINE_GAP + MIN_TOP_LINE_END_SEGMENT_LENGTH;
        
        int width = Math.max(min.width, titleWidth);
        int height = Math.max(min.height, fm.getMaxAscent() + fm.getMaxDescent() + MIN_TOP_LINE_END_SEGMENT_LENGTH);
        return new Dimension(width, height);
    }

    public void paint(Graphics g) {
	super.paint(g);
	
	Rectangle bounds = getBounds();
	
	Color save = g.getColor();

	// Detemine logical boundaries
	int right = bounds.width - 1;
	int bottom = bounds.height - 1;
      
	FontMetrics fm = getFontMetrics(getFont());
	int stringWidth = fm.stringWidth(title);
	// The top border runs through the middle of the title's ascent, so the title appears to sit on
	// the line.
	int top = fm.getMaxAscent() / 2;
	int bottomOfTitle = fm.getMaxAscent();
	// The top line resumes after the title gap. For example, a 40-pixel title gives 10+5+40+5 =
	// 60.
	int topLineEnd = TOP_LINE_BEGIN_SEGMENT_LENGTH + TOP_LINE_GAP + stringWidth + TOP_LINE_GAP;

	// Draw dark upper-left, then bottom-right border lines, and then light lines.
	g.setColor(getBackground().darker());
	// dark top line segment before the title
	g.drawLine(TOP_LINE_BEGIN_SEGMENT_LENGTH, top, 0, top);
	// dark left line
	g.drawLine(0, top, 0, bottom);
	// dark bottom line
	g.drawLine(1, bottom - 1, right - 1, bottom - 1);
	// dark right line
	g.drawLine(right - 1, bottom - 1, right - 1, top + 2);
	// dark top right line after title
	g.drawLine(right, top, topLineEnd, top);

	g.setColor(getBackground().brighter());
	// light top line segment before the title
	g.drawLine(TOP_LINE_BEGIN_SEGMENT_LENGTH, top + 1, 1, top + 1);
	// light left line
	g.drawLine(1, top + 1, 1, bottom - 1);
	// light bottom line
	g.drawLine(1, bottom, right, bottom);
	// light right line
	g.drawLine(right, bottom, right, top + 1);
	// light top right line after title
	g.drawLine(right - 1, top + 1, topLineEnd, top + 1);

	g.setColor(save);
	// The baseline is fixed at y=10, the same as the default top inset, whatever the font.
	g.drawString(title, TOP_LINE_BEGIN_SEGMENT_LENGTH + TOP_LINE_GAP, 10);
    }
}
