/*
 * Shows a tree as a flat vertical run of TreeNode components, one per visible row, with keyboard
 * selection. The tree places itself inside its own ScrollPane, so callers add getScrollPane() to a
 * window rather than the tree itself. Selection lives in selectedNode and in selectedIndex, its
 * row. Each change deselects the old node, selects the new one, tells the registered listeners and
 * scrolls the node into view. Expanding and collapsing splice a node's child rows in right after
 * its own row, and nodes whose children are not yet known are handed to the listeners to compute.
 */
package com.adobe.acrobat.gui.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class Tree extends Container implements KeyListener, FocusListener {

    private ScrollPane scrollPane;
    /**
     * Row of the selected node, -1 before any selection; the next and previous moves step from it.
     */
    private int selectedIndex;
    private TreeNode  selectedNode;
    private Vector treeListener;
    private final static int NODE_SELECTED   = 0x00;
    private final static int NODE_DESELECTED = 0x01;
    private final static int SETUP_CHILDREN  = 0x02;
    private boolean hasFocus;
    /**
     * Counts wrap-around passes of the character search; each key press resets it to zero, so the
     * search wraps at most once.
     */
    private int searchLoopBound; // Don't relentlessly search again and again.

    public void addTreeListener( TreeListener listener ) {
        treeListener.addElement( listener );
    }

    public void removeTreeListener( TreeListener listener ) {
        treeListener.removeElement( listener );
    }

    public boolean hasFocus() {
	return hasFocus;
    }
    
    public void focusGained( FocusEvent evt ) {
	hasFocus = true;
	if ( selectedNode != null ) {
	    selectedNode.focusGained( evt );
	}
    }

    public void focusLost( FocusEvent evt ) {
	hasFocus = false;
	if ( selectedNode != null ) {
	    selectedNode.focusLost( evt );
	}
    }

    /**
     * The tree is the scroll pane's child and also its own focus and key listener; a mouse click
     * only requests focus.
     */
    public Tree() {
        setLayout( new TreeLayoutManager( this ) );
        scrollPane = new ScrollPane();
        scrollPane.add( this );
        scrollPane.setBackground( SystemColor.window );
	selectedIndex = -1;
        treeListener = new Vector();
        addFocusListener( this );
        addKeyListener( this );
	addMouseListener( new MouseAdapter() {
		public void mouseClicked( MouseEvent evt ) {
		    requestFocus();
		}
	    } );
    }

    // To automatically initialize with a root-node
    public Tree( TreeNode rootNode ) {
	this();
	addRootNode( rootNode );
    }

    public void addRootNode( TreeNode rootNode ) {
	addNode( rootNode );
    }

    public void addNode( TreeNode node ) {
        // The "Node" name hands each node to TreeLayoutManager, which appends it as the last row;
        // setTree links the node back to this tree.
        super.add( "Node", node );
        node.setTree( this );
    }

    public void keyPressed( KeyEvent evt ) {
        int keyCode = evt.getKeyCode();
        if ( keyCode == KeyEvent.VK_DOWN ) {
            selectNextNode();
        }
        else if ( keyCode == KeyEvent.VK_UP ) {
            selectPreviousNode();
        }
        else if ( keyCode == KeyEvent.VK_HOME ) {
	    TreeNode topNode = (TreeNode)getComponents()[0];
            selectNode( topNode );
        }
        else if ( keyCode == KeyEvent.VK_END ) {
	    Component[] comp = getComponents();
	    TreeNode bottomNode = (TreeNode)comp[comp.length-1];
            selectNode( bottomNode );
        }
        else if ( keyCode == KeyEvent.VK_RIGHT ) {
	    // Expand
	    if ( null != selectedNode ) {
		expandNode( selectedNode );
	    }
        }
        else if ( keyCode == KeyEvent.VK_LEFT ) {
	    // If expanded then collapse, else select parent.
	    if ( null != selectedNode ) {
		if ( !selectedNode.isLeaf() && selectedNode.isExpanded() ) {
		    selectedNode.collapseNode();
		}
		else {
		    selectNode( selectedNode.getParentNode() );
		}
	    }
        }
	else {
	    // This is supposed to be a ASCII character press.
	    if ( evt.getKeyChar() == KeyEvent.CHAR_UNDEFINED ) return;
	    searchLoopBound = 0;   // Set this to zero 
	    // Letters match case-insensitively against the first character of each row's text.
	    selectNodeWithChar( Character.toLowerCase( evt.getKeyChar() ), selectedIndex );
	}
    }

    /**
     * Scans forward from the row after startIndex, and restarts at row 1 when that lies past the
     * end. Example with 5 rows, row 4 selected and 'c' pressed: the scan covers rows 1 to 4, and
     * if no row there starts with c, exactly one more pass from row 1 runs before giving up.
     */
    private void selectNodeWithChar( char keyChar, int startIndex ) {
	Component[] comp = getComponents();
	int startIndexPlusOne = startIndex + 1;
	if ( startIndexPlusOne == comp.length ) startIndexPlusOne = 1;
	boolean found = false;
	for ( int index = startIndexPlusOne ; index < comp.length ; ++index ) {
	    TreeNode node = (TreeNode)getComponent( index );
	    char nodeChar = node.getText().toLowerCase().charAt( 0 );
	    if ( nodeChar == keyChar ) {
		selectNodeAt( index );
		found = true;
		break;
	    }
	}
	if ((found == false) && (searchLoopBound++ < 1))
	    selectNodeWithChar(keyChar, 0);
    }


    public void keyReleased( KeyEvent evt ) { }
    public void keyTyped( KeyEvent evt ) { }

    // This method insures that node change states
    public void expandNode( TreeNode node ) {
	// If children are known then expand the node
	// else inform all the listeners that they should
	// setup the children.
	if ( node.isChildrenKnown() ) {
	    node.expandNode();
	}
	else {
	    // With no listener registered nothing happens; each listener gets the node through
	    // computeChildrenAndExpand.
	    notifyListeners( SETUP_CHILDREN, node );
	}
    }

    public void selectNextNode() {
        Component[] comp = getComponents();
        // From -1 the first press selects row 0; on the last row nothing changes.
        if ( selectedIndex < comp.length-1 ) {
 	    selectNode( (TreeNode)comp[++selectedIndex] );
        }
    }

    public void selectPreviousNode() {
        Component[] comp = getComponents();
        // On row 0, or with no selection, nothing changes.
        if ( selectedIndex > 0 ) {
 	    selectNode( (TreeNode)comp[--selectedIndex] );
        }
    }

    // Overrides Container.update to paint without clearing the background first
    public void update( Graphics g ) {
        paint( g );
    }

    /**
     * Listeners are called in registration order; on the first selection nodeDeselected receives
     * null.
     */
    private void notifyListeners( int state, TreeNode node ) {
        for ( int index = 0 ; index < treeListener.size() ; ++index ) {
            TreeListener treelis = (TreeListener)treeListener.elementAt( index );
            switch ( state ) {
                case NODE_DESELECTED:
                    treelis.nodeDeselected( node );
		    break;
                case NODE_SELECTED:
                    treelis.nodeSelected( node );
		    break;
                case SETUP_CHILDREN:
                    treelis.computeChildrenAndExpand( node );
		    break;
            }
        }
    }

    // Row is zero based
    public void selectNodeAt( int row ) {
	if ( row < 0 ) return;
	if ( row+1 > getComponentCount() ) return;
	selectTheNode( (TreeNode)getComponent( row ) );
	// The row is taken as given here, whereas selectNode searches for it.
	selectedIndex = row;
    }

    private void selectTheNode( TreeNode node ) {
	if ( node == null ) return;
        if ( null != selectedNode ) {
            selectedNode.selectNode( false );
        }
        // Listeners hear of the deselection before selectedNode changes, so they see the old node.
        notifyListeners( NODE_DESELECTED, selectedNode );
        selectedNode = node;
        selectedNode.selectNode( true );
        notifyListeners( NODE_SELECTED, selectedNode );
        // isNodeFullyVisible is true for any overlap with the viewport, so only a node wholly out
        // of view scrolls; the scroll brings the node's top-left to the viewport origin as far as
        // the pane allows.
        if ( !isNodeFullyVisible( node ) ) {
            scrollPane.setScrollPosition( node.getLocation() );
        }
    }

    public void selectNode( TreeNode node ) {
	selectTheNode( node );
	// getRow scans every row, so a node that isn't in the tree, or null, leaves selectedIndex at
	// -1.
	selectedIndex = getRow( node );
    }

    public boolean isNodeFullyVisible( TreeNode node ) {
        Rectangle nodeBounds = node.getBounds();
        // The viewport rectangle sits at the scroll offset, in the tree's own coordinates, where
        // node bounds also live.
        Rectangle scrollBounds = new Rectangle( scrollPane.getScrollPosition(), scrollPane.getViewportSize() );
        return scrollBounds.intersects( nodeBounds );
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }

    // Strategy 1: Equal to getComponent(index+1) repeated for the length of children vector
    public void removeChildren( TreeNode parentNode ) {
        // The parent's children and their expanded flags must still describe the rows on screen,
        // because removal counts rows from them.
        int index = getNodeIndex( parentNode );
	removeAllChildren( parentNode, index );
        validate();
        scrollPane.validate();
        repaint();
    }


    /**
     * Example: parent at row 2, then A expanded with a1 and a2, then B. For A, the recursion first
     * removes a1 and a2 at row 4, then A at row 3. B has moved up to row 3 and goes next.
     */
    private void removeAllChildren( TreeNode parentNode, int index ) {
       	if ( index == -1 ) return;   // Silent return 
        Vector children = parentNode.getChildren();
        for ( int j = 0 ; j < children.size() ; ++j ) {
            TreeNode node = (TreeNode)children.elementAt( j ); 
            if ( node.isExpanded() ) {
                int indx2 = getNodeIndex( node );
                removeAllChildren( node, indx2 ); // Recurse
            }
            // Earlier children are already gone, so the current child always sits right after the
            // parent.
            remove( index+1 );  // Now remove
        }
    }

    // Collect everything and re-add them
    public void insertChildren( TreeNode parentNode ) {
        // Rows below the parent are lifted out and re-added after the new ones, because addNode
        // can only append.
        int index = getNodeIndex( parentNode );
	Component[] remainingComponents = removeElementsAfter( index );
        insertAllChildren( parentNode, index );
	for ( int k = 0 ; k < remainingComponents.length ; ++k ) {
	    addNode( (TreeNode)remainingComponents[k] );
	}
	validate();
	scrollPane.validate();
	repaint();
    }


    /**
     * Appends each child and, right after it, the rows of any expanded child, depth first. It then
     * sets the singleton or first and last flags on the children, or makes the parent a leaf when
     * there are none.
     */
    private void insertAllChildren( TreeNode parentNode, int index ) {
       	if ( index == -1 ) return;   // Silent return 
        Vector children = parentNode.getChildren();
	int size = children.size();
        for ( int j = 0 ; j < size ; ++j ) {
            TreeNode node = (TreeNode)children.elementAt( j ); 
	    addNode( node );
	    if ( node.isExpanded() ) {
                insertAllChildren( node, index+j+1 );
	    }
        }
	if ( size == 1 ) {
	    ((TreeNode)children.elementAt( 0 )).setIsSingletonChild( true );
	}
	else if ( size > 1 ) {
	    ((TreeNode)children.elementAt( 0 )).setIsFirstChild( true );
	    ((TreeNode)children.elementAt( size-1 )).setIsLastChild( true );
	}
	else {
	    parentNode.setIsLeaf();
	}
    }

    /**
     * Returns the rows after index in order and removes them. If the parent was not found, index
     * is -1, so every row is taken out and later re-added unchanged.
     */
    private Component[] removeElementsAfter( int index ) {
	Component[] comp = getComponents();
	Component[] remainingComponents = new Component[comp.length-index-1];
	for ( int k = 0 ; k < remainingComponents.length ; ++k ) {
	    remainingComponents[k] = comp[k+index+1];
	}
	// Each removal shifts the following components down to index+1
	for ( int k = index + 1 ; k < comp.length ; ++k ) {
	    remove( index + 1 );
	}
	return remainingComponents;
    }

    // Method to return the Node's index.
    public int getNodeIndex( TreeNode node ) {
	// Matches each row with equals, giving -1 when the node is absent.
	Component[] comp = getComponents();
	for ( int k = 0 ; k < comp.length ; ++k ) {
	    if ( comp[k].equals( node ) ) return k;
	}
	return -1;  // Node does not exist in the list
    }

    /**
     * Same scan as getNodeIndex.
     */
    public int getRow( TreeNode node ) {
	// Need to figure out the row at which the node is located
	// Zero based again!
	Component[] comp = getComponents();
	for ( int k = 0 ; k < comp.length ; ++k ) {
	    if ( comp[k].equals( node ) ) return k;
	}
	return -1;
    }


    /**
     * Demo: builds a root with two children, each with five, each with two, each with three
     * leaves. It shows them in a 500 by 500 frame through the scroll pane, then prints the
     * containers from the tree upward.
     */
    public static void main( String[] args ) {
        Icon icon = new Icon( "icons/default/icon16.gif", "Acrobat Icon" );
        TreeNode root = new TreeNode( null, icon, "RootNode - Name of the Document" );
        Tree tree = new Tree( root );

        icon = new Icon( "icons/default/pageonly.gif", "Acrobat Icon" );
        for ( int m = 0 ; m < 2 ; ++m ) {
            TreeNode parent = new TreeNode( root, icon, "Line " + m + " Jane Doe, Example Corp, Example City" );
            root.addChildNode( parent );
            for ( int i = 0 ; i < 5 ; ++i ) {
                TreeNode child = new TreeNode( parent, 
                                               icon,
                                               "Child number " + i + " of parent " + m + " - Level 1" );
                for ( int j = 0 ; j < 2 ; ++j ) {
                    TreeNode child2 = new TreeNode( child, icon, "Child number " + j + " of parent " + i + " - Level 2" );
                    for ( int k = 0 ; k < 3 ; ++k ) {
                        TreeNode child3 = new TreeNode( child2, icon, "Child number " + i + " of parent " + k + " - Level 3" );
			child3.setIsLeaf();
                        child2.addChildNode( child3 );
                    }
                    child.addChildNode( child2 );
                }
                parent.addChildNode( child );
            }
        }
	root.expandNode();
        Frame f = new Frame( "Test Tree" );
        f.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent we ) {
                f.dispose();
                System.exit( 0 );
            }
        } );
        f.setLayout( new BorderLayout() );
        f.add( tree.getScrollPane(), BorderLayout.CENTER );
        f.setSize( 500, 500 );
        f.show();
	Container target;
        for ( target = tree ; target != null ; target = target.getParent() ) {
	    System.out.println( target );
	}
    }
     
}
