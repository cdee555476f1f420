/*
 * Shows a document's bookmark outline as a tree and runs a bookmark's target when its node is
 * selected. change is the observer callback: it reads the bookmark root from the context's object
 * store, rebuilds the tree under a root node titled from the document Info dictionary, and expands
 * the first level when there are children. Selecting a node sends its bookmark to performCommand,
 * which commits a Transactor against the context. Expanding a node computes its children on demand
 * with a short-lived Requester. setStrobeActive forwards activation to the strobe built in the
 * constructor.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.gui.tree.Icon;
import com.adobe.acrobat.gui.tree.Tree;
import com.adobe.acrobat.gui.tree.TreeListener;
import com.adobe.acrobat.gui.tree.TreeNode;
import com.adobe.acrobat.pdf.Bookmark;
import com.adobe.acrobat.pdf.VBookmark;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;

import java.io.InterruptedIOException;

public class BookmarkView extends Tree
	implements TreeListener, VObserver, StrobeContainer
{
	private static Icon rootIcon = new Icon("icons/default/icon16.gif", "Acrobat Icon");
	static Icon icon = new Icon("icons/default/pageonly.gif", "Acrobat Icon");
	
	private BookmarkNode root;
	
	AcroViewContext context;
	
	private VStrobe strobe;
	
	/** From StrobeContainer */
	public void setStrobeActive(Transaction t, boolean active) {
		strobe.setActive(t, active);
	}
	
	public void change(Requester parent)
		throws WriteLockException
	{
		BookmarkNode temp = null;
		try {
			// With no document store the existing tree is left untouched.
			PDFObjStore store = context.getPDFObjStore(parent);
			if (store == null)
			{
				return;
			}

			// The tree listener is detached while the nodes are replaced and is added back at the
			// end only after the rebuild completes.
			removeTreeListener(this);
			removeAll();
			
			VBookmark vroot = VBookmark.getVBookmarkRoot(store);
			Bookmark root = vroot.bookmarkValue(parent);
			
			String title = getDocumentTitle(parent);
			
			temp =	new BookmarkNode(null, root, rootIcon, title);
			addRootNode(temp);
			// Only the root's immediate children are loaded here; deeper levels are computed later
			// by computeChildrenAndExpand.
			temp.computeChildren(parent);		// Load the root's immediate children
			
			// We get the root's children. If there are children:
			// Expand the first level by default
			// otherwise, just leave the root (childless) and do nothing
			if ((temp.getChildren().size()) > 0) {
				expandNode(temp);
			}
			addTreeListener(this);
		}
		catch (WriteLockException e)
		{
			// A write-lock failure is passed on to the caller instead of being handled like the
			// other errors.
			throw e;
		}
		catch (InterruptedException e) {
		}
		catch (InterruptedIOException e) {
		}
		// If the root was added but expanding it failed, mark it as a leaf
		// so that it is shown without an expand control.
		catch (Exception e) {
			if (temp != null) {
				temp.setIsLeaf();
				invalidate();
				validate();
			}
		}
	}

	private String getDocumentTitle(Requester parent) throws Exception
	{
		PDFObjStore store = context.getPDFObjStore(parent);
		// The trailer holds a reference that is resolved to a dictionary; the Info entry is
		// optional, so a missing Info or Title falls back to the fixed text.
		PDFDict trailer = store.getTrailer().pdfReferenceValue(parent).dictValue(parent);
		PDFDict info = trailer.hasKey("Info") ? trailer.get("Info").dictValue(parent) : null;
		String ret;
		if (info != null && info.hasKey("Title"))
			ret = info.get("Title").stringValue(parent);
		else
			ret = "Bookmarks for current document";
		return ret;
	}
	
	public void nodeSelected(final TreeNode n)
	{
		// Every node in this tree is a BookmarkNode, so the cast relies on change being the only
		// place that adds nodes.
		performCommand(((BookmarkNode) n).getBookmark());
	}

	public void nodeDeselected(TreeNode n) { }
	
	public void computeChildrenAndExpand(TreeNode n)
	{
		BookmarkNode node = (BookmarkNode) n;
		// A fresh Requester is used for each expansion, and the finally block releases what it
		// acquired even when computing the children fails.
		Requester r = new Requester();
		try	{
			node.computeChildren(r);
		}
		catch (Exception e)	{
			new ErrorDialog(PEUtil.getFrame(this), e);
		}
		finally	{
			r.releaseRequestees();
		}
		// Expand even if computing the children above failed;
		// they may have been computed earlier.
		expandNode(node);
	}

	private void performCommand(final Bookmark b) 
	{
		try {
			new Transactor() {
				public void buildChanges(Transaction t) throws Exception {
					PDFObj dest = b.getDestObj();
					PDFReference actionRef = b.getActionRef();
					// A direct destination takes precedence over an action reference; a bookmark
					// with neither does nothing.
					if (dest != null)
						GoToActionHandler.goToDest( t, dest, context );
					else if (actionRef != null) {
						java.util.Dictionary actionParams =
							context.getPageView().createActionParamsDictionary(t);
						ActionHandler.performAction(t, actionRef, actionParams);
					} 
				}
			}.commit(context);
		}
		catch (Exception e) { 
			new ErrorDialog(PEUtil.getFrame(this), e);
		}
	}
	
	/**
	 * Follows the same destination-then-action order as performCommand, but only describes the
	 * target; with neither it returns an empty string.
	 */
	private String getStatusText(Bookmark b, Requester r) throws Exception
	{
		PDFObj dest = b.getDestObj();
		PDFReference actionRef = b.getActionRef();
		String statusText = "";
		if (dest != null)
			statusText = GoToActionHandler.getStatusText("GoTo", dest, 0, context, r);
		else if (actionRef != null) {
			java.util.Dictionary actionParams = context.getPageView().createActionParamsDictionary(r);
			statusText = ActionHandler.getStatusText(actionRef, actionParams, r);
		}
		return statusText;
	}
	
	public BookmarkView(AcroViewContext context) throws Exception
	{
		this.context = context;
		// The strobe is created with this view as its observer, so change runs when it fires.
		this.strobe = new VStrobe(this);
	}
}
