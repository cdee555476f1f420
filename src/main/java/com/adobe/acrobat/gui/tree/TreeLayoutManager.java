/*
 * Stacks a tree's rows top to bottom at x = 0, each at its preferred size, and reports the widest
 * row by the summed height as both minimum and preferred size. It keeps its own list of added
 * components only to count them and reads the rows from the container by index, so the list must
 * stay the same length as the container's children.
 */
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
	    // Each row is placed below the sum of the heights of the rows above it.
	    node.setBounds( 0, height, dim.width, dim.height );
	    height += dim.height;
	    width = Math.max( width, dim.width );
	}
	// Records the extent of the last layout.
	prefSize.setSize( width, height );
	minSize.setSize( width, height );
    }

    public Dimension minimumLayoutSize( Container target ) {
	return computeSize( target );
    }

    public Dimension preferredLayoutSize( Container target ) {
	return computeSize( target );
    }

    private Dimension computeSize( Container container ) {
	int height = 0;
	int width = 0;
	for ( int index = 0 ; index < children.size() ; ++index ) {
	    Dimension dim = container.getComponent( index ).getPreferredSize();
	    height += dim.height;
	    width = Math.max( width, dim.width );
	}
	return new Dimension( width, height );
    }

    public void removeLayoutComponent( Component component ) {
	children.removeElement( component );
    }

}
