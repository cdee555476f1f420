package com.adobe.acrobat.gui.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Vector;

public class TreeLayoutManager 
    implements
    LayoutManager {

    private Tree tree;
    /**
     * Only the size of this list is used; positions come from the container's component order.
     */
    private Vector children;
    private Dimension minSize;
    private Dimension prefSize;

    public TreeLayoutManager( Tree tree ) {
	this.tree = tree;
	children = new Vector();
	minSize = new Dimension();
	prefSize = new Dimension();
    }
    
    public void addLayoutComponent( String name, Component component ) {
	children.addElement( component );
    }
    
    public void layoutContainer( Container container ) {
	int height = 0;
	int width = 0;    // Used to compute the max extent over all the nodes
	for ( int index = 0 ; index < children.size() ; ++index ) {
	    TreeNode node = (TreeNode)container.getComponent( index );
	    Dimension dim = node.getPreferredSize();
	    // Each row is placed at index times its own height, so rows stack without gaps only when
	    // all rows are the same height.
	    node.setBounds( 0, index * dim.height, dim.width, dim.height );
	    height += dim.height;
	    width = Math.max( width, dim.width );
	}
	// Both sizes stay 0x0 until the first layout, and the same Dimension objects are returned on
	// every call.
	prefSize.setSize( width, height );
	minSize.setSize( width, height );
    }

    public Dimension minimumLayoutSize( Container target ) {
	return minSize;
    }

    public Dimension preferredLayoutSize( Container target ) {
	return prefSize;
    }

    public void removeLayoutComponent( Component component ) {
	children.removeElement( component );
    }

}
