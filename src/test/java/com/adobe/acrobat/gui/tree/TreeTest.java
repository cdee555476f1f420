package com.adobe.acrobat.gui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** The tree demo: its frame, and a node that opens and closes on a click. */
public class TreeTest {

    @Test
    public void demoNodesOpenAndClose() throws Exception {
	Tree.main(new String[0]);
	Frame frame = null;
	for (Frame f : Frame.getFrames())
	    if (f.isShowing() && f.getTitle().equals("Test Tree"))
		frame = f;
	assertNotNull(frame);
	try {
	    Tree tree = find(frame);
	    assertEquals(3, nodes(tree));
	    TreeNode root = (TreeNode) tree.getComponent(0);
	    TreeNode line0 = (TreeNode) tree.getComponent(1);
	    assertEquals("RootNode - Name of the Document", root.getText());
	    assertTrue(line0.getText().startsWith("Line 0"));

	    clickOpenClose(line0);
	    assertEquals(3 + 5, nodes(tree));
	    clickOpenClose(line0);
	    assertEquals(3, nodes(tree));
	} finally {
	    frame.dispose();
	}
    }

    /** Clicks the node's open/close box: 8 by 8, 5 pixels into its level's 18-pixel column. */
    private static void clickOpenClose(TreeNode node) throws Exception {
	EventQueue.invokeAndWait(() -> {
	    node.paint(node.getGraphics());	// the box's place is known once painted
	    node.dispatchEvent(new MouseEvent(node, MouseEvent.MOUSE_CLICKED, 0, 0,
					      18 + 9, node.getHeight() / 2, 1, false));
	});
	EventQueue.invokeAndWait(() -> {});
    }

    private static int nodes(Tree tree) {
	int n = 0;
	for (Component c : tree.getComponents())
	    if (c instanceof TreeNode)
		n++;
	return n;
    }

    private static Tree find(Container c) {
	for (Component k : c.getComponents()) {
	    if (k instanceof Tree)
		return (Tree) k;
	    if (k instanceof Container && find((Container) k) != null)
		return find((Container) k);
	}
	return null;
    }
}
