/*
 * Provides one shared text selection tool, registered under a fixed key. Each mouse gesture gets a
 * fresh TextSelectionMTC, and select-all is offered whenever the page view has an object store.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class TextSelectionTool extends Tool {
	private static final String TextSelection_K = "TextSelection";
	private static Tool gTextSelectionTool;

	static void register() {
		Tool.registerTool(
			TextSelection_K,
			getTextSelectionTool());
	}

	/**
	 * The instance is created lazily under the class lock, so concurrent callers and register all
	 * share one tool.
	 */
	public static synchronized Tool getTextSelectionTool() {
		if (gTextSelectionTool == null)
			gTextSelectionTool = new TextSelectionTool();
		return gTextSelectionTool;
	}
	private TextSelectionTool() {
		super(Util.getMenuVString("SelectText"), "textsel.gif");
	}
	
	public boolean canSelectAll(PageView pv, Requester rt) throws Exception {
		return pv.getPDFObjStore(rt) != null;
	}
	public void selectAll(PageView pv, Transaction tx) throws Exception {
		TextSelection selection = TextSelection.getEmptyTextSelection();
		// In any layout other than "SinglePage", every page is added, working from the last page
		// down to the first. In single page layout only the current page is selected.
		if (!pv.getPageLayout(tx).equals("SinglePage")) {
			for (int n = pv.getNumPages(tx); --n >=0; ) {
				selection = selection.addToSelection(
					pv,
					pv.getPageRef(n, tx),
					0,
					Integer.MAX_VALUE,
					tx);
			}
		} else {
			selection = new TextSelection(
				pv,
				pv.getCurrentPageRef(tx),
				0,
				Integer.MAX_VALUE);
		}
			
		pv.setSelection(tx, selection);	
	}
	public MouseTransactionClient wantsMouseTransactionControl(Transaction t, PageView pv, MouseEvent e)
		throws Exception {
		// A new client per gesture means the press anchor starts unresolved each time.
		return new TextSelectionMTC(pv);
	}
	public String getStatusString(PageView pv, Requester rt) throws Exception {
		return Util.getAcroViewContextString("TextSelectionTool:SelectTextStatusString");
	}
	public Cursor getCursor(PageView pv, Requester rt) throws Exception {
		return Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
	}
}
