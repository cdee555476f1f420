/*
 * Runs the main methods of the SplitPane and TabbedPane demos, finds the frame each one shows by
 * its title, and dispatches mouse events on the event thread. It then checks the resulting layout
 * or which labels are visible. Each test disposes its frame in finally so that later title lookups
 * do not find it.
 */
package com.adobe.acrobat.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** The split pane and tabbed pane demos. */
public class DemoPanesTest {

    /**
     * Returns the first showing frame with the title; the split pane demo's frame is expected to
     * have an empty title.
     */
    private static Frame shown(String title) {
	for (Frame f : Frame.getFrames())
	    if (f.isShowing() && f.getTitle().equals(title))
		return f;
	return null;
    }

    /**
     * Depth-first search for the first component of the type; on a hit inside a child container
     * the recursive call runs twice.
     */
    private static <T> T find(Container c, Class<T> type) {
	for (Component k : c.getComponents()) {
	    if (type.isInstance(k))
		return type.cast(k);
	    if (k instanceof Container && find((Container) k, type) != null)
		return find((Container) k, type);
	}
	return null;
    }

    @Test
    public void dividerDragResizesTheLeftSide() throws Exception {
	SplitPane.main(new String[0]);
	Frame frame = shown("");
	assertNotNull(frame);
	try {
	    frame.setSize(500, 300);
	    frame.validate();
	    SplitPane pane = find(frame, SplitPane.class);
	    Container left = pane.getLeftPanel();
	    // Integer math gives the left panel 20 percent of the pane width, e.g. a 480-pixel pane
	    // gives 480 * 20 / 100 = 96.
	    assertEquals(pane.getWidth() * 20 / 100, left.getWidth());
	    assertEquals("LEFT", ((Label) left.getComponent(0)).getText());
	    SplitPane.Divider divider = find(pane, SplitPane.Divider.class);
	    int before = left.getWidth();
	    // The drag's x of 40 is relative to the divider; the assertions expect the left side and
	    // the divider to move right by exactly 40, e.g. 96 to 136.
	    EventQueue.invokeAndWait(() -> divider.dispatchEvent(
		new MouseEvent(divider, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 40, 10, 0, false)));
	    assertEquals(before + 40, left.getWidth());
	    assertEquals(before + 40, divider.getX());
	} finally {
	    frame.dispose();
	}
    }

    @Test
    public void clickedTabShowsItsContent() throws Exception {
	TabbedPane.main(new String[0]);
	Frame frame = shown("Test Tabs");
	assertNotNull(frame);
	try {
	    assertTrue(visibleLabel(frame, "First tab - 1"));
	    // Tabs are looked for only among the children of the TabbedPane's direct child containers;
	    // the last tab labelled Tab Two wins.
	    TabbedPane.Tab two = null;
	    for (Component k : find(frame, TabbedPane.class).getComponents())
		if (k instanceof Container)
		    for (Component t : ((Container) k).getComponents())
			if (t instanceof TabbedPane.Tab && ((TabbedPane.Tab) t).getTabLabel().equals("Tab Two"))
			    two = (TabbedPane.Tab) t;
	    // This is copied to an effectively final local so the lambda can use it; if no tab
	    // matched, it is null.
	    TabbedPane.Tab tab = two;
	    EventQueue.invokeAndWait(() -> tab.dispatchEvent(
		new MouseEvent(tab, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
	    assertTrue(visibleLabel(frame, "hi there!"));
	    assertTrue(!visibleLabel(frame, "First tab - 1"));
	} finally {
	    frame.dispose();
	}
    }

    /**
     * Skips invisible components together with their whole subtree, so a label inside a hidden tab
     * panel counts as not shown even when the label itself is visible.
     */
    private static boolean visibleLabel(Container c, String text) {
	for (Component k : c.getComponents()) {
	    if (!k.isVisible())
		continue;
	    if (k instanceof Label && ((Label) k).getText().equals(text))
		return true;
	    if (k instanceof Container && visibleLabel((Container) k, text))
		return true;
	}
	return false;
    }
}
