/*
 * Shows one PDF object as a reference-info header above a card stack that switches among scalar,
 * dictionary and array views. The constructor builds all three value panels up front over the same
 * VPDFObj and creates a VStrobe over this panel, which setStrobeActive switches on or off within a
 * transaction. When the observed object changes, change() reads its type and brings the matching
 * card forward.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Panel;

public class PDFObjInspectorPanel extends Panel implements VObserver, StrobeContainer {
	private VPDFObj vObj;
	private VResolvedChain vChain;
	private PDFReferenceInfoPanel refPanel;
	private Panel cardPanel;
	private CardLayout cardLayout;
	private VStrobe strobe;
	
	public PDFObjInspectorPanel(VPDFObj vObj, VPDFReference root) throws Exception {
		// Passes no resolved chain, so the dictionary view gets null for it.
		this(vObj, root, null);
	}
	
	public PDFObjInspectorPanel(VPDFReference rootRef, VResolvedChain vChain) throws Exception {
		// Inspects the tail object of the resolved chain and hands the same chain on to the
		// dictionary view.
		this(vChain.getVTail(), rootRef, vChain);
	}
	
	public PDFObjInspectorPanel(VPDFObj vObj, VPDFReference root, VResolvedChain vChain) throws Exception {
		this.vObj = vObj;
		this.vChain = vChain;
		
		setLayout(new BorderLayout());
		refPanel = new PDFReferenceInfoPanel(vObj);
		add(refPanel, BorderLayout.NORTH);
		
		cardPanel = new Panel();
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		add(cardPanel, BorderLayout.CENTER);
		
		// These card names must match the strings passed to cardLayout.show in change().
		cardPanel.add(new ScalarValuePanel(vObj), "Scalar");
		cardPanel.add(new DictValuePanel(vObj, root, vChain), "Dict");
		cardPanel.add(new ArrayValuePanel(vObj), "Array");
		
		strobe = new VStrobe(this);
	}
	
	public void setStrobeActive(Transaction txn, boolean active) {
		strobe.setActive(txn, active);
	}
	
	public void change(Requester requester) {
		try {
			PDFObj obj = vObj.pdfObjValue(requester);

			// Type codes: 0-5 scalars, 6 dictionary, 7 array.
			switch (obj.type(requester)) {
			// A type code outside the listed cases matches nothing, so the previously shown card
			// stays visible.
			case PDFObjStore.Null:
			case PDFObjStore.Boolean:
			case PDFObjStore.Integer:
			case PDFObjStore.Real:
			case PDFObjStore.String:
			case PDFObjStore.Name:
				cardLayout.show(cardPanel, "Scalar");
				break;

			case PDFObjStore.Dict:
				cardLayout.show(cardPanel, "Dict");
				break;

			case PDFObjStore.Array:
				cardLayout.show(cardPanel, "Array");
				break;
			}
		} catch (Exception e) {
			// Failures while reading the object are only logged and leave the current card in
			// place.
			Log.clog("PDFObjInspectorPanel.change: " + e.toString());
		}
	}
}
