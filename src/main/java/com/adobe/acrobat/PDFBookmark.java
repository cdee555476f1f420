/*
 * Wraps one outline bookmark, either the document's root or a node reached through a PDFReference.
 * A wrapper holds only that handle and never the resolved Bookmark. Each query resolves it again
 * through VBookmark under a short-lived Requester, which is released in a finally block.
 * performAction resolves the bookmark inside a Transactor committed against the viewer's context.
 * getBookmarks turns each child Bookmark into a new non-root wrapper.
 */
package com.adobe.acrobat;

import com.adobe.acrobat.gui.AcroViewContext;
import com.adobe.acrobat.gui.ActionHandler;
import com.adobe.acrobat.gui.GoToActionHandler;
import com.adobe.acrobat.pdf.Bookmark;
import com.adobe.acrobat.pdf.VBookmark;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;

import java.util.Vector;

//-----------------------------------------------------------------------------

public class PDFBookmark {
	
	//Instance vars
    private PDFObjStore store;
    /**
     * Set only by the node constructor; for the root it stays null and store is used instead.
     */
    private PDFReference pdfRef;
    /**
     * Chooses which handle getBookmark(Requester) reads: store when true, pdfRef when false.
     */
    private boolean      root = false;
	
//-----------------------------------------------------------------------------
		
	private PDFBookmark() {
	}

//-----------------------------------------------------------------------------
	
	PDFBookmark(PDFObjStore s) {
		// The root wrapper needs only the object store, because VBookmark finds the root from it.
		store = s;
		root = true;
	}

//-----------------------------------------------------------------------------
	
	PDFBookmark(PDFReference ref) {
		// A node is identified by its reference alone; store stays null for nodes.
		pdfRef = ref;
		root = false;
	}


//-----------------------------------------------------------------------------

    private Bookmark getBookmark() throws Exception {
        // The requester exists only for this lookup, so whatever it acquired is released even if
        // resolution throws.
        Requester r = new Requester();
        try {
            return getBookmark(r);
        }
        finally {
            r.releaseRequestees();
        }
    }
	
//-----------------------------------------------------------------------------

    final Bookmark getBookmark(Requester r) throws Exception {
        // The caller's requester is used here, so inside performAction the transaction itself acts
        // as requester.
        if (root)
            return VBookmark.getVBookmarkRoot(store).bookmarkValue(r);
        else {
            return VBookmark.getVBookmark(pdfRef).bookmarkValue(r);
        }
    }

//----------------------------------------------------------------------------

	public String getTitle() throws Exception {
		// Each getter resolves the bookmark afresh, so two calls may see different values if the
		// document changes in between.
		return getBookmark().getTitle();
	}
	
//----------------------------------------------------------------------------

	public boolean isRoot() throws Exception {
		return getBookmark().isRoot();
	}
	
//----------------------------------------------------------------------------

	public boolean isOpen() throws Exception {
		return getBookmark().isOpen();
	}
	
//-----------------------------------------------------------------------------

	public boolean isLeaf() throws Exception {
		return getBookmark().isLeaf();
	}

//-----------------------------------------------------------------------------

	public void performAction(final Viewer viewer) throws Exception {
	
		// Captured as a final local so the anonymous Transactor can reach it when it runs later.
		final AcroViewContext context = viewer.getContext();
		
		Transactor x;
		
		x =	
		new Transactor() { 
	   		@Override
	   		public void buildChanges (Transaction t) throws Exception {
		    	// Resolved with the transaction as requester, so the lookup happens inside the
		    	// change being built.
		    	Bookmark b = getBookmark(t);
		    	// A destination object takes precedence; the action reference is used only when no
		    	// destination is present.
		    	if (b.getDestObj() != null)
		    		GoToActionHandler.goToDest(t, b.getDestObj(), context);
		    	else
		    		ActionHandler.performAction(t, b.getActionRef(), context.getPageView().createActionParamsDictionary(t));  
		    }
	    };
	    // Committing against the context runs buildChanges above; exceptions it raises are left to
	    // the transactor and context.
	    x.commit(context); 
           
		
	}
 
//-----------------------------------------------------------------------------


	public Vector getBookmarks() throws Exception {
	
	    Requester r = new Requester();
	    
		try {
		        // The children are fetched with this method's requester, while getBookmark() uses
		        // and releases its own.
		        return PDFBookmarkValue(getBookmark().getBookmarks(r));
	    	}
	    finally {
	        r.releaseRequestees();
	    }
	    
	}
	
//-----------------------------------------------------------------------------
	
	static Vector PDFBookmarkValue(Vector b)
	{
		// A null child list passes through as null rather than becoming an empty Vector.
		if (b == null) {
			return null;
		}
	
		Vector toRet = new Vector();
		
		for (int i = 0; i < b.size(); i++) { 
			Bookmark x = (Bookmark)b.elementAt(i);		
			// Each child becomes a non-root wrapper keyed by its reference; with three children
			// the result holds three new PDFBookmark nodes in the same order.
			toRet.addElement(new PDFBookmark(x.pdfReferenceValue()));
		}
		
		return toRet;
	}
	
//-----------------------------------------------------------------------------

}
