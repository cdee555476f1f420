/*
 * Receives a Tree's selection changes and requests to compute children.
 */
package com.adobe.acrobat.gui.tree;

public interface TreeListener {

    public void nodeSelected( TreeNode node );

    public void nodeDeselected( TreeNode node );

    public void computeChildrenAndExpand( TreeNode node );
}
