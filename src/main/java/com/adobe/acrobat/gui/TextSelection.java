/*
 * Represents text selected across PDF pages as a chain of ranges linked through plus, kept in page
 * order and then in start order. Each range holds a page, a start character index and a length.
 * addToSelection inserts a range into that order and merges it with overlapping or touching ranges
 * on the same page. The chain feeds page-range queries, a lazily computed highlight built from
 * each page's word geometry, and copying, which joins each range's text with spaces. An instance
 * with a null page is the empty selection.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.VPageTextWordy;
import com.adobe.acrobat.pdf.Wordy;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class TextSelection extends Selection {
public static void register() {
    PageOrnamentFactory.registerFactory (new TextSelectionOrnamentFactory());
}

/**
 * Shared empty selection; its null pageRef makes isEmpty true and canCopy false.
 */
private static TextSelection gEmptyTextSelection = new TextSelection();

public static TextSelection getEmptyTextSelection () {
    return gEmptyTextSelection;
}

/**
 * Checks this range, then recurses down the chain, matching pages by identity.
 */
public boolean includesPage (PDFReference page) {
    if (pageRef == page) {
    	return true;
    }
    if (plus != null && plus.includesPage (page)) {
    	return true;
    }

    return false;
}

public FloatRect getBBoxForPage (PDFReference page, Requester requester) throws Exception {
    if (pageRef == null) {
    	return null;
    }
    
    return getHighlight (requester).getBounds (page);
}

/**
 * Smallest start among ranges on the page, or -1 when no range is on it.
 */
public int getSelectionStart (PDFReference page) {
    int i = -1;
    for (TextSelection tmp = this; tmp != null; tmp = tmp.plus) {
        if (tmp.pageRef == page) {
            if (i == -1) {
            	i = tmp.start;
            } else {
            	i = Math.min (tmp.start, i);
            }
        }
    }

    return i;
}

public int getSelectionEnd (PDFReference page) {
    int i = -1;
    for (TextSelection tmp = this; tmp != null; tmp = tmp.plus) {
        if (tmp.pageRef == page) {
            if (i == -1) {
            	// The inclusive last index is computed in long and capped at Integer.MAX_VALUE;
            	// start 10 and length 5 give 14.
            	i = (int) Math.min ((long) tmp.start + tmp.length - 1, Integer.MAX_VALUE);
            } else {
            	i = Math.max ((int) Math.min ((long) tmp.start + tmp.length - 1, Integer.MAX_VALUE), i);
            }
        }
    }

    return i;
}

public boolean isEmpty () {
    return pageRef == null;
}

private TextSelection() {}

public TextSelection(PageView pv, PDFReference pageRef, int start, int length) {
    this.pageRef = pageRef;
    this.pv = pv;
    this.start = start;
    this.length = length;
}

PDFReference pageRef = null;
TextSelection plus = null;

/**
 * Builds the highlight from the tail: the rest of the chain's highlight is wrapped with this
 * range's page path.
 */
VHighlight vTextHighlight = new VHighlight() {
	protected final Highlight computeHighlight (Requester requester) throws Exception {
		Highlight highlight = (plus != null) ? plus.getHighlight (requester) : null;
		if (pageRef != null) {
			BezierPath path = VPageTextWordy.getVPageTextWordy (pageRef).
                        wordyValue (requester).getPageHighlight (start, length);
			highlight = new Highlight (highlight, path, pageRef);
		}

		return highlight;
	}
};

// Inserts the range into the page-ordered chain, merging it with overlapping ranges on the same page
public TextSelection addToSelection (PageView pageview, PDFReference page, int i, int j, Requester requester) throws Exception {
    int k = pageview.getPageNum (page, requester);
    TextSelection textselection = null;
    TextSelection result = this;
    
    for (TextSelection tmp = this; tmp != null; tmp = tmp.plus) {
        // Empty nodes are skipped and unlinked from the previous kept node, so the empty selection
        // drops out once a real range is added.
        if (tmp.pageRef == null) {
            if (textselection != null) {
                textselection.plus = tmp.plus;
            }
            continue;
        }
    
        int i1 = pageview.getPageNum (tmp.pageRef, requester);
    
        // The new range belongs before tmp if its page comes earlier, or if, on the same page, it
        // ends before tmp starts; the new node is built with this selection's page view.
        if (k < i1 || (k == i1 && (i + j) < tmp.start)) {
            TextSelection selection = new TextSelection (pv, page, i, j);
            selection.plus = tmp;
            if (textselection != null) {
            	textselection.plus = selection;
            } else {
            	result = selection;
            }
    
            return result;
        }
    
        // Ranges that overlap or touch are merged and tmp is removed; an existing 10 to 15 plus a
        // new start 13, length 10 becomes start 10, length 13, and the loop goes on to absorb
        // later ranges.
        if (k == i1 &&
                i <= tmp.start + tmp.length &&
                tmp.start <= (i + j)) {

            int l = Math.min (i, tmp.start);
            int i2 = Math.max ((i + j), tmp.start + tmp.length) - l;
            i = l;
            j = i2;
            if (textselection != null) {
            	textselection.plus = tmp.plus;
            } else {
            	result = tmp.plus;
            }
            continue;
        }

        textselection = tmp;
    }


    // No later range followed, so the merged or new range is appended at the end, or becomes the
    // whole chain.
    TextSelection tmp = new TextSelection (pv, page, i, j);
    if (textselection != null) {
    	textselection.plus = tmp;
    } else {
    	result = tmp;
    }

    return result;
}

/**
 * start is a character index in the page's text and length is a character count.
 */
PageView pv;
int start;
int length;

public boolean canCopy(Requester requester) throws Exception {
    return pageRef != null;
}

/**
 * The transaction serves as the requester for loading page text.
 */
public Transferable copy(Transaction transaction) throws Exception {
    return makeStringSelection(transaction);
}

private StringSelection makeStringSelection(Requester requester) throws Exception {
	String s = makeString(requester);
    return new StringSelection(s);
}

private String makeString(Requester requester) throws Exception {
    String s = "";
    for (TextSelection tmp = this; tmp != null; tmp = tmp.plus) {
        PDFReference pageRef = tmp.pageRef;
        if (pageRef == null) {
        	continue;
        }

        Wordy wordy = VPageTextWordy.getVPageTextWordy (pageRef).wordyValue (requester);
        // Pieces from different ranges are joined with one space.
        if (s.length() == 0) {
        	s = wordy.getSubstring(tmp.start, tmp.length);
        } else {
        	s = s +  " " + wordy.getSubstring (tmp.start, tmp.length);
        }
    }

    return s;
}

Highlight getHighlight (Requester requester) throws Exception {
    return vTextHighlight.highlightValue (requester);
}
}
