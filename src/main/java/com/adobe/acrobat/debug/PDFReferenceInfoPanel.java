/*
 * Draws a header row holding the ID and generation of an indirect object plus the name of its PDF
 * type. The ID and generation labels start hidden. change() reads the observed object, fills in
 * and shows those labels only when it is a PDFIndirectObj, and always sets the type label from
 * typeToString. A VStrobe over this panel is switched through setStrobeActive.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.pdfobjstore.PDFIndirectObj;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

class PDFReferenceInfoPanel extends Panel implements VObserver, StrobeContainer {
	private VPDFObj vObj;
	private VStrobe strobe;

	private Label idLabel, genLabel, typeLabel;
	
	PDFReferenceInfoPanel(VPDFObj vObj) throws Exception {
		this.vObj = vObj;

		setLayout(new GridLayout(1,3));
		Font f = new Font("Helvetica", Font.BOLD, 11);
		idLabel = new Label();
		idLabel.setVisible(false);
		idLabel.setFont(f);
		add(idLabel);
		genLabel = new Label();
		genLabel.setVisible(false);
		genLabel.setFont(f);
		add(genLabel);
		// The type label uses a smaller italic font and, unlike the other two, is visible from the
		// start.
		f = new Font("Helvetica", Font.ITALIC, 9);
		typeLabel = new Label();
		typeLabel.setFont(f);
		add(typeLabel);
		
		strobe = new VStrobe(this);
	}
	
	public void setStrobeActive(Transaction txn, boolean active) {
		strobe.setActive(txn, active);
	}
	
	public void change(Requester requester) {
		try {
			PDFObj obj = vObj.pdfObjValue(requester);
			
			if (obj instanceof PDFIndirectObj) {
				PDFIndirectObj iObj = (PDFIndirectObj) obj;
				idLabel.setText("ID: " + iObj.getID());
				genLabel.setText("Gen: " + iObj.getGeneration());
				idLabel.setVisible(true);
				genLabel.setVisible(true);
			} else {
				idLabel.setVisible(false);
				genLabel.setVisible(false);
			}
			
			int pdfType = obj.type(requester);
			typeLabel.setText(typeToString(pdfType));
			// Re-validates so the labels are laid out again with their new text and visibility.
			validate();
		} catch (Exception e) {
			// Failures are only logged, leaving the labels as they were.
			Log.clog("PDFReferenceInfoPanel.change " + e.toString());
		}
	}
	
	/**
	 * Maps a type code to a display name; any code not listed yields "???".
	 */
	static String typeToString(int pdfType) {
		String typeString;
		switch (pdfType) {
		case PDFObjStore.Null:
			typeString = "Null"; break;
		case PDFObjStore.Boolean:
			typeString = "Boolean"; break;
		case PDFObjStore.Integer:
			typeString = "Integer"; break;
		case PDFObjStore.Real:
			typeString = "Real"; break;
		case PDFObjStore.String:
			typeString = "String"; break;
		case PDFObjStore.Name:
			typeString = "Name"; break;
		case PDFObjStore.Dict:
			typeString = "Dictionary"; break;
		case PDFObjStore.Array:
			typeString = "Array"; break;
		default:
			typeString = "???"; break;
		}
		return typeString;
	}
}
