package com.adobe.acrobat.gui;

import com.adobe.acrobat.gui.tree.Icon;
import com.adobe.acrobat.gui.tree.TreeNode;
import com.adobe.acrobat.pdf.Bookmark;
import com.adobe.pe.notify.Requester;

import java.util.Vector;

/** The bookmark node.
@see TreeNode
*/
class BookmarkNode extends TreeNode
{
	/** The bookmark.*/
	private Bookmark bookmark;

	/** An accessor.*/
	public Bookmark getBookmark()
	{
		return this.bookmark;
	}

	public BookmarkNode (BookmarkNode parent, Bookmark bookmark, Icon icon, String title)
	{
		super(parent, icon, title);
		this.bookmark = bookmark;
	}


	/** Populate the children of this node with a node for each child bookmark.
	*/
	public void computeChildren(Requester requester) throws Exception
	{
		Vector kids = this.bookmark.getBookmarks(requester);
		if (kids != null)
		{
			for (int i = 0; i < kids.size(); i++)
			{
				Bookmark b = (Bookmark)kids.elementAt(i);

				addChildNode(new BookmarkNode (this, b, BookmarkView.icon, b.getTitle()));
			}
		}
		setChildrenKnown();
	}
}
