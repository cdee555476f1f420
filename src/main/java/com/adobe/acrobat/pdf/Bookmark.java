/*
 * Wraps one node of a document outline, or the root that holds the outline. The root constructor
 * reads the document's root dictionary. The child constructor reads Count, Title and either Dest
 * or A from a bookmark item. getBookmarks returns a node's children by following First and then
 * each Next link, building every child through VBookmark. The walk stops at a reference it has
 * already seen, so a cyclic sibling list still ends.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

import java.util.Vector;

/**
 * A bookmark of the document outline, or the root of the outline.
 */
public class Bookmark {
	/**
	 * Count entry, or 0 when absent: isLeaf treats 0 as having no children, and isOpen treats only
	 * a positive count as open, so a negative count is neither open nor a leaf.
	 */
	private int count;
	private boolean root;
	private PDFReference bookmarkRef; // can be root dict ref or bookmark item ref
	private String title;
	private PDFObj destObj;
	private PDFReference actionRef;

	/**
	 * Constructs the root Bookmark.
	 *
	 * @param store PDFObjStore
	 * @param	dependent 
	 */
	public Bookmark(PDFObjStore store, Requester dependent) throws Exception {
		// The root reads Count from the document's root dictionary; getRootBookmarks later
		// replaces it with the Count of the Outlines dictionary.
		bookmarkRef = store.getRootDict().pdfReferenceValue(dependent);
		root = true;
		count = 0;
		PDFDict bookmarkDict = bookmarkRef.dictValue(dependent);
		if (bookmarkDict.hasKey("Count"))
		{
			count = bookmarkDict.get("Count").integerValue(dependent);
		}
		else
		{
			count = 0;
		}
	}

	/**
	 * true if the bookmark's count is zero
	 */
	public boolean isLeaf() {return count == 0; };
	public boolean isRoot() {return root; };

	/**
	 * @return PDFReference of the current bookmark.
	 */
	public PDFReference getBookmarkRef()  {return bookmarkRef; };

	/**
	 * Creates Bookmark.
	 *
	 * @param bookmarkRef PDFReference
	 * @param dependent  
	 */
	protected Bookmark(PDFReference bookmarkRef, Requester dependent) throws Exception
	{
		root = false;
		this.bookmarkRef = bookmarkRef;
		PDFDict bookmarkDict = bookmarkRef.dictValue(dependent);
		count = 0;
		if (bookmarkDict.hasKey("Count"))
		{
			count = bookmarkDict.get("Count").integerValue(dependent);
		}
		else
		{
			count = 0;
		}

		title = bookmarkDict.get("Title").stringValue(dependent);
		
		// Dest wins over A, since A is read only when Dest is absent, so at most one of destObj
		// and actionRef is set.
		if (bookmarkDict.hasKey("Dest"))
		{
			destObj = bookmarkDict.get("Dest");
		}
		else if (bookmarkDict.hasKey("A"))
		{
			actionRef = bookmarkDict.get("A").pdfReferenceValue(dependent);				
		}
	};
	
	/**
	 * @return bookmark destination PDFObj
	 */
	public PDFObj getDestObj() {return destObj; };
	/**
	 * @return reference to the bookmark's action
	 */
	public PDFReference getActionRef() {return actionRef; };

	public Vector getBookmarks (Requester dependent) throws Exception{
		if (isRoot())
		{
			return getRootBookmarks(dependent);
		}
		else
		{
			return getNodeBookmarks(dependent);
		}
	};

	private Vector getRootBookmarks(Requester dependent) throws Exception {

		PDFDict bookmarkDict = bookmarkRef.dictValue(dependent);
		bookmarkDict = bookmarkDict.get("Outlines").dictValue(dependent);
		
		// Side effect: each call to list the root's children updates this node's count, and with
		// it isLeaf and isOpen.
		count = bookmarkDict.get("Count").integerValue(dependent);
		PDFReference firstBookmarkRef = bookmarkDict.get("First").pdfReferenceValue(dependent);
		Vector bookmarks = new Vector ();

		traverseList(bookmarks, dependent, firstBookmarkRef);
		return bookmarks;
	};

	private Vector getNodeBookmarks(Requester dependent) throws Exception
	{
		PDFDict bookmarkDict = bookmarkRef.dictValue(dependent);
		// A non-root node whose dictionary has Outlines is listed as the root would be.
		if (bookmarkDict.hasKey("Outlines"))
		{
			return getRootBookmarks(dependent);
		}
		// A leaf returns null rather than an empty Vector, so callers must check for it; the root
		// path never returns null.
		if (isLeaf())
		{
			return null;
		}
		PDFReference firstBookmarkRef = bookmarkDict.get("First").pdfReferenceValue(dependent);
		Vector bookmarks = new Vector ();
		traverseList(bookmarks, dependent, firstBookmarkRef);
		return bookmarks;
	};
	
	private void traverseList (Vector bookmarks, Requester dependent, PDFReference bookmarkRef) throws Exception
	{
		// Seen references are found with Vector.contains, which compares with equals. A loop A → B
		// → A therefore yields [A, B] and then stops.
		Vector visited = new Vector ();
		while (bookmarkRef != null && !visited.contains (bookmarkRef))
		{
			visited.addElement (bookmarkRef);
			// Each child is obtained from the VBookmark for its reference rather than being
			// constructed here.
			bookmarks.addElement (VBookmark.getVBookmark(bookmarkRef).bookmarkValue(dependent));
			
			PDFDict bookmarkDict = bookmarkRef.dictValue(dependent);
			if (bookmarkDict.hasKey("Next"))
			{
				bookmarkRef = bookmarkDict.get("Next").pdfReferenceValue(dependent);
			}
			else
			{
				bookmarkRef = null;
			}
		}
		
	}

	/**
	 * @return bookmark title
	 */
	public String getTitle() {return title; };
	
	/**
	 * @return true if the bookmark is open
	 */
	public boolean isOpen() {return count > 0; };

	/**
	 * @return PDFReference of the bookmark
	 */
	public PDFReference pdfReferenceValue() {return bookmarkRef; };

}
