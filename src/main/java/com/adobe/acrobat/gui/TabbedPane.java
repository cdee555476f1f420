/*
 * Shows a row of clickable tabs above a card area, where each label names both a tab and the card
 * it reveals. addTab puts the tab into the strip, whose own layout lines tabs up left to right,
 * and puts the content into the card panel under the same label. Selecting a tab, by click or by
 * selectTab, notifies the pane as a listener. The pane deselects the previously selected tab,
 * shows the matching card and repaints the border so it opens under the chosen tab. A repeated
 * label replaces the earlier entry in the label index.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.awt.LightWeightPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TabbedPane extends LightWeightPanel implements TabListener {

	private Insets insets;
	private Container tabs, contents;
	/**
	 * Maps each interned label to its Tab.
	 */
	private Hashtable tabindex;
	private Tab selectedTab;
	private CardLayout cards;

	/**
	 * Lays out the tab strip first, so its layout manager has measured the tabs before the border
	 * layout asks for the strip's preferred size.
	 */
	public void doLayout() { tabs.validate(); super.doLayout(); }
	public TabbedPane() {
		
	// A 1 px inset leaves room for the border drawn in paint.
	insets = new Insets(1,1,1,1);
	setLayout(new BorderLayout());
	
	tabindex = new Hashtable();
	
	tabs = new Panel();
	tabs.setLayout(new TabsLayoutManager());
	
	contents = new LightWeightPanel();
	// Cards are keyed by tab label, with 25 px horizontal and 45 px vertical gaps around each.
	contents.setLayout(cards = new CardLayout(25,45));
	
	add(tabs, "North");
	add(contents, "Center");
	
	}

	public Insets getInsets() { return insets; }

	/**
	 * Does nothing for an unknown label.
	 */
	public void selectTab(String s) {
		Tab tab = findTab(s);
		if (tab != null) tab.setSelected(true);
	}

	/**
	 * Linear search over the index; returns null when no tab carries the label.
	 */
	private Tab findTab(String s) {
		Tab tab = null;
		for (Enumeration e = tabindex.keys(); e.hasMoreElements();) {
			tab = (Tab)tabindex.get(e.nextElement());
			if (tab.getTabLabel().equals(s)) return tab;
		}
		return null;
	}

// Draws the content border and opens it below the selected tab
	public void paint(Graphics g) {
	    
	    int i = getSize().width;
	    int j = getSize().height;
	    // k is the tab strip height, so the border starts just below the tabs.
	    int k = tabs.getSize().height;
	    Rectangle r;
	   	    
	    g.setColor(getBackground());
	    g.draw3DRect(1, k + 1, i - 3, (j - k) - 3, true);
	    
	    // The border is opened only once a tab is selected.
	    if (selectedTab != null) {
	    r = selectedTab.getBounds();
	    g.setColor(getBackground());
	    // Overwrites the border's top edge under the selected tab with the background colour; for
	    // a tab at x 0 and width 60 it erases from x 2 to 59.
	    g.drawLine(1 + (r.x + 1), k + 1, (r.x + r.width) - 1, k + 1);
	    g.setColor(getBackground().darker());
	    // Puts one darker pixel at the tab's right edge, where the erased gap ends.
	    g.drawLine((r.x + r.width) - 1, k + 1, (r.x + r.width) - 1, k + 1);
	    }
	    g.setColor(getForeground());
	    super.paint(g);
	
	}

	/**
	 * The strip add passes the label to TabsLayoutManager.addLayoutComponent, which records the
	 * tab; the same label later selects the card.
	 */
	public void addTab(String s, Component component) {
		Tab tab = new Tab(this, s);
		tabs.add(s, tab);
		tab.addTabListener(this);
		contents.add(s, component);
		tabindex.put(s.intern(), tab);
		tabs.invalidate();
	}

	/**
	 * Called through the tab's listener list; reselecting the current tab skips the deselect step
	 * but still shows its card.
	 */
	public void tabSelected(TabEvent tabevent) {
		Tab incoming = (Tab)tabevent.getSource();
		// Deselecting the old tab makes it notify its listeners with tabDeselected, which this
		// pane ignores.
		if (selectedTab != null)
			if (incoming != selectedTab) 
				selectedTab.setSelected(false);
		selectedTab = incoming;
		repaint();
		cards.show(contents, selectedTab.getTabLabel());
	}

	public void tabDeselected(TabEvent tabevent) {}
	
	public static void main(String as[]) {

Container p1 = new Panel(new FlowLayout());
p1.add(new Button("button one"));
p1.add(new Label("hi there!"));

Container p2 = new Panel(new FlowLayout());
p2.add(new Button("button"));
p2.add(new TextField("hi there!"));

	TabbedPane tabbed = new TabbedPane();
	tabbed.addTab("Tab One", new Label("First tab - 1"));
	tabbed.addTab("Tab Two", p1);
	tabbed.addTab("Tab Three", p2);
	tabbed.selectTab("Tab One");
	
	Frame f = new Frame("Test Tabs");
	f.setLayout(new BorderLayout());
	f.add(tabbed, BorderLayout.CENTER);
	f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) { System.exit(2); }
	});
	
	f.setSize(500,500);
	f.show();
    	
	} // main

/**
 * A single tab heading sized from its label's font metrics; a click or setSelected updates its
 * flag and notifies every registered listener.
 */
public static class Tab extends Component implements MouseListener, FocusListener {

	private Dimension minSize;
	private Insets insets;
	private Font font;
	private String label;
	private boolean isMouseOn, isSelected, gainedFocus;
	/**
	 * One event object is reused for every notification.
	 */
	private TabEvent event;
	private Vector listeners;
	private final TabbedPane pane;

	public Tab(TabbedPane pane, String label) {
	this.pane = pane;
		
	this.label = label;
	font = new Font("sanserif", Font.PLAIN, 12);
	FontMetrics fontmetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
	// Label width and font height, each plus 10 px of padding; this size serves as both the
	// minimum and the preferred size.
	minSize = new Dimension(fontmetrics.stringWidth(label)+10, fontmetrics.getHeight()+10);
	insets = new Insets(5,5,5,5);
	isMouseOn = false;
	isSelected = false;
	addMouseListener(this);
	event = new TabEvent(this);
	listeners = new Vector();
	addFocusListener(this);

}

	public String getTabLabel() { return label; }
	public void mouseEntered(MouseEvent mouseevent) { setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); isMouseOn = true; repaint(); }
	public void mouseExited(MouseEvent mouseevent) { setCursor(Cursor.getDefaultCursor()); isMouseOn = false; repaint(); }
	/**
	 * A click only ever selects; deselection comes from the pane when another tab is chosen.
	 */
	public void mouseClicked(MouseEvent mouseevent) { isSelected = true; repaint(); updateListeners(); }
	public void mousePressed(MouseEvent mouseevent) { }
	public void mouseReleased(MouseEvent mouseevent) { }
	public void setSelected(boolean flag) { isSelected = flag; repaint(); updateListeners(); }
	public Insets getInsets() { return insets; }
	/**
	 * Sends tabSelected or tabDeselected to each listener, depending on the current flag.
	 */
	private void updateListeners() {
		for (int i=0; i<listeners.size(); i++) {
			TabListener listener = (TabListener)listeners.elementAt(i);
			if (isSelected) listener.tabSelected(event);
			else listener.tabDeselected(event);
	}
	}
	
	public void addTabListener(TabListener listener) { listeners.addElement(listener); }
	public void removeTabListener(TabListener listener) { listeners.removeElement(listener); }
	public void update(Graphics g) { paint(g); }
	
	public void paint(Graphics g) {
	
		super.paint(g);
	    g.setFont(font);
	    
	    int h = getSize().height;
	    int w = getSize().width;
	    g.setColor(getBackground().brighter());
	    g.drawRect(0,0,w-1,h-1);    
	    g.setColor(getBackground());
	
	    // Redraws the bottom edge in the background colour so the tab looks open toward the
	    // content below.
	    g.drawLine(1,h-1,w-2,h-1);
	    
	    // A selected tab gets a two-line dark shadow on its right side.
	    if (isSelected) {
	    g.setColor(getBackground().darker().darker());
	    g.drawLine(w-1,h-1,w-1,2);
	    g.setColor(getBackground().darker());
	    g.drawLine(w-2,h-1,w-2,1);
	    }
	    if (gainedFocus) {
	        g.setColor(getBackground().darker());
	        g.drawRect(3, 3, w - 6, h - 6);
	    }
	    g.setColor(getForeground());
	    // The label baseline sits one pixel above the bottom inset; when hovered, an underline
	    // runs from the left inset to 10 px short of the right edge.
	    g.drawString(label,insets.left,(h-insets.bottom)-1);
		if (isMouseOn) g.drawLine(insets.left, h-insets.bottom, getSize().width - 10, h-insets.bottom);
	}

	public Dimension getMinimumSize() { return minSize; }
	public Dimension getPreferredSize() { return getMinimumSize(); }
	public void focusGained(FocusEvent focusevent) {
	}
	public void focusLost(FocusEvent focusevent) {
	}

}

/**
 * Places tabs left to right at the top, each at its preferred size, and remembers the total width
 * and tallest height as the strip size.
 */
public class TabsLayoutManager implements LayoutManager {
	private Vector tabs; // of type Tab
	private Dimension minSize;
	
	public TabsLayoutManager() {
		tabs = new Vector();
		minSize = new Dimension();
	}

	/**
	 * Records each added tab; the vector's size bounds the loop in layoutContainer.
	 */
	public void addLayoutComponent(String s, Component component) { tabs.addElement(component); }
	public void layoutContainer(Container container) {
		int x = 0, y = 0;
		for (int i=0; i<tabs.size(); i++) {
			// Components are read from the container by index, in the order they were added.
			Tab tab = (Tab)container.getComponent(i);
			Dimension size = tab.getPreferredSize();
			tab.setBounds(x,0,size.width,size.height);
			y = Math.max(y, size.height);
			// Example: tabs 60 and 70 px wide land at x 0 and 60, giving a strip 130 px wide.
			x += size.width;
		}
		minSize.setSize(x,y);
	}
	
	public void removeLayoutComponent(Component component) { tabs.removeElement(component); }
	/**
	 * Returns the size from the last layout, which is zero before the first one.
	 */
	public Dimension minimumLayoutSize(Container container) { return minSize; }
	public Dimension preferredLayoutSize(Container container) { return minSize; } 
}

}
