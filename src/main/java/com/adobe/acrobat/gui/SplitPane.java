/*
 * Splits its area into a left card panel and a right component, separated by a 3 px divider that
 * the user drags to resize the left side. The left width starts as a percentage of the pane's
 * width, is capped by a maximum percentage, and is recomputed in doLayout each time moveDivider,
 * closeLeftPane or resetDivider invalidates the pane. Those three calls also hand keyboard focus
 * to the right component, while transferFocus switches focus between the two sides using the
 * leftHasFocus flag. doLayout positions the right component, so setRightComponent has to run
 * before the first layout.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.LightWeightPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SplitPane extends LightWeightPanel implements MouseListener {

private Component left;
private Component right;
private Container leftPanel;
/**
 * Draggable bar between the two sides; each drag event forwards its x position, measured from the
 * divider's own left edge, to the owning pane as a width change.
 */
public static class Divider extends Component implements MouseListener, MouseMotionListener {
    private SplitPane parent;
    public Divider(SplitPane pane, SplitPane container) {
        addMouseListener(this);
        addMouseMotionListener(this);
        parent = container;
    }
    public void mouseEntered(MouseEvent e) { 
    	setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)); 
        e.consume();
    }
    public void mouseExited(MouseEvent e) { 
    	setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR)); 
        e.consume();     
    }
    public void mouseClicked(MouseEvent e) { }
    public void mouseDragged(MouseEvent e) { 
    	// The point is relative to the divider, so dragging 5 px right of its left edge widens the
    	// left side by 5 and the divider moves under the pointer.
    	parent.moveDivider(e.getPoint().x);
    }
    public void mouseMoved(MouseEvent e) { }
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }
    public void update(Graphics g) { paint(g); }
    /**
     * Fills the whole bar with a darker shade of the background so it stands out from both sides.
     */
    public void paint(Graphics g) {
	    super.paint(g);
	    g.setColor(getBackground().darker());
	    g.fillRect(0,0,getSize().width,getSize().height);
	}
}

private Divider divider;
/**
 * -1 means not yet computed; doLayout then derives it from leftWidthPercent.
 */
private int leftWidth = -1;
/**
 * Starting left width as a percentage of the pane width; leftWidthMaxPercent caps it.
 */
private int leftWidthPercent;
private int leftWidthMaxPercent;
/**
 * Records which side setKeyboardFocus last focused; transferFocus moves focus to the other side.
 */
private boolean leftHasFocus;

/**
 * i is the starting left-width percentage and j the maximum percentage; with a null layout,
 * doLayout alone positions the children.
 */
public SplitPane(int i, int j) {
    setLayout(null);
    divider = new Divider(this, this);
    // Left content goes into a card-layout panel at index 0, the divider at index 1, and the right
    // component later at index 2.
    leftPanel = new Panel(new CardLayout());
    add(leftPanel, 0);
    add(divider, 1);
    leftWidthPercent = i;
    leftWidthMaxPercent = j;
    setBackground(ViewerPanel.getDesktopColor());
    addMouseListener(this);
}

public void mouseEntered(MouseEvent e) {}
public void mouseExited(MouseEvent e) {}
public void mousePressed(MouseEvent e) {}
public void mouseReleased(MouseEvent e) {} 
/**
 * Fills whatever size the parent currently has.
 */
public Dimension getPreferredSize() { return getParent().getSize(); }
public Container getLeftPanel() { return leftPanel; }
/**
 * c1 is added as the card named Bookmark, while c2 is only remembered as the target for
 * transferFocus.
 */
public void setLeftComponent(Component c1, Component c2) {
    leftPanel.add(c1, "Bookmark");
    left = c2;
}

/**
 * Replaces the previous right component; passing null just removes it.
 */
public void setRightComponent(Component c) {
    if (right != null) {
    	remove(right);
        right = null;
    }
    if (c != null) {
    	add(c, 2);
        right = c;
    }
}

/**
 * deltaX is added to the current width; doLayout then clamps the result between zero and the
 * maximum percentage.
 */
public void moveDivider(int deltaX) {
    leftWidth += deltaX;
    invalidate();
    validate();
    setKeyboardFocus(right);
}

public void closeLeftPane() {
    // Zero width makes doLayout collapse the left panel and divider and give the right component
    // the full width.
    leftWidth = 0;
    invalidate();
    validate();
    setKeyboardFocus(right);
}

private void setKeyboardFocus(Component comp) {
	if (comp != null) {
	    if (comp == right)
	    	leftHasFocus = false;
	   	else 
	    	leftHasFocus = true;
	    comp.requestFocus();
	}	
}

public void resetDivider() {
    // Back to -1 so the next layout recomputes the width from the starting percentage.
    leftWidth = -1;
    invalidate();
    validate();
    setKeyboardFocus(right);
}
public void transferFocus() {
	if (leftHasFocus)
		setKeyboardFocus(right);
	else
		setKeyboardFocus(left);
}
public void mouseClicked(MouseEvent e) { 
	Log.clog("SplitPane.mouseClicked");
	right.requestFocus(); 
}

public void doLayout() {
    int i = getSize().width;
    int j = getSize().height;
    // When the pane has no size yet, the percentage cannot be applied, so the -1 marker is
    // restored at the end to retry on a later layout.
    boolean widthUnset = (i == 0 && leftWidth == -1);
    if (i != 0 && leftWidth == -1)
        leftWidth = leftWidthPercent * i / 100;
    leftWidth = Math.min(leftWidth, leftWidthMaxPercent * i / 100);
    leftWidth = Math.max(leftWidth, 0);
    if (leftWidth == 0) {
        leftPanel.setBounds(0, 0, 0, 0);
        divider.setBounds(0, 0, 0, 0);
        right.setBounds(0, 0, i, j);
    } else {
        leftPanel.setBounds(0, 0, leftWidth, j);
        divider.setBounds(leftWidth, 0, 3, j);
        // The right side starts after the 3 px divider; at width 500 and left width 100 it gets x
        // 103 and width 397.
        right.setBounds(3 + leftWidth, 0, (i - leftWidth) - 3, j);
    }
    if (widthUnset)
        leftWidth = -1;
}

/**
 * Stand-alone demo with a 20 percent start and a 90 percent cap, using labels for both sides.
 */
public static void main(String[] args) {
	Frame frame = new Frame();
	
	frame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) { System.exit(0); }
	});
	
	frame.setLayout(new BorderLayout());
	SplitPane splitPane = new SplitPane(20,90);
	
	Label left = new Label("LEFT");
	
	Label right = new Label("RIGHT");
	
	splitPane.setLeftComponent(left, left);
	splitPane.setRightComponent(right);
    frame.add(splitPane, "Center");
    frame.setSize(500,500);
    frame.pack();
    frame.show();
}

}
