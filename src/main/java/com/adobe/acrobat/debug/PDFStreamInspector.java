/*
 * Lets the user view a stream as ASCII or hex text, with two linked checkboxes picking the card
 * and an Update button that writes edited ASCII text back. Editing and Update are enabled only
 * while the ASCII card is shown, asciiViewDone(true) has been called, and a reference is present.
 * Update commits a transaction that replaces the referent with a new dictionary over the edited
 * bytes. The static factory wraps the panel in a frame whose closing calls killOwnerThread on both
 * views.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.bytearray.MemByteArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFInteger;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.PEFrame;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VStreamFactory;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PDFStreamInspector extends Panel
							implements ItemListener, ActionListener {
	/**
	 * Stays false until asciiViewDone(true) is called, which keeps editing off.
	 */
	private boolean asciiViewDone = false;								
	boolean showingAscii = true;
	private VStreamFactory vFactory;
	PDFReference pdfRef;
	
	private Checkbox asciiBox, hexBox;
	private Button updateButton;
	
	private Panel cardPanel;
	private CardLayout cardLayout;
	ASCIIStreamView asciiView;								
	HexStreamView hexView;
	
	public PDFStreamInspector(VStreamFactory vFactory, PDFReference pdfRef) throws Exception {
		this.vFactory = vFactory;
		this.pdfRef = pdfRef;
				
		setLayout(new BorderLayout());
		Panel checkBoxPanel = new Panel();
		checkBoxPanel.setLayout(new GridLayout(1,2));
		CheckboxGroup cbg = new CheckboxGroup();
		// The shared CheckboxGroup makes ASCII and Hex mutually exclusive, with ASCII selected
		// first.
		asciiBox = new Checkbox("ASCII", cbg, true);
		hexBox = new Checkbox("Hex", cbg, false);
		updateButton = new Button("Update");
		checkBoxPanel.add(asciiBox);
		checkBoxPanel.add(hexBox);
		checkBoxPanel.add(updateButton);
		add(checkBoxPanel, BorderLayout.NORTH);
		asciiBox.addItemListener(this);
		hexBox.addItemListener(this);
		// Starts disabled; only synchAsciiView turns it on.
		updateButton.setEnabled(false);
		updateButton.addActionListener(this);
		
		cardPanel = new Panel();
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		add(cardPanel, BorderLayout.CENTER);
		
		// Card names equal the checkbox labels because itemStateChanged uses the selected label as
		// the card name.
		cardPanel.add(asciiView = new ASCIIStreamView(vFactory, this), "ASCII");
		cardPanel.add(hexView = new HexStreamView(vFactory), "Hex");

	}
	
	
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events act, so the matching deselect of the other box is ignored.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// Toggle views.
			showingAscii = e.getItem().equals("ASCII");
			cardLayout.show(cardPanel, (String) e.getItem());
			synchAsciiView();
		}
	}
	
	public void actionPerformed(ActionEvent e) {
	
		try {
			new Transactor() {
						protected final void buildChanges(Transaction txn) throws Exception {
							// d2 is the current dictionary behind the reference and serves as the
							// base for the new one.
							PDFDict d1, d2 = pdfRef.dictValue(txn);
							// getBytes uses the platform default charset, so the byte count can
							// differ from the character count.
							byte[] raw = asciiView.getText().getBytes();
							MemByteArray va = new MemByteArray(raw);
							String[] keys = new String[] { "Filter", "Length" };
							// Length is the byte count of the edited text, e.g. 12 for twelve
							// ASCII characters, and Filter is given a null value.
							PDFObj[] values = new PDFObj[] { null, new PDFInteger(raw.length) };
							d1 = new PDFDict(d2, keys, values, true, va, 0);					
							pdfRef.setReferent(txn, d1);
						}
					}.commit();
		} catch (Exception ex) {
			// A failed commit is only logged and the referent stays unchanged.
			Log.clog("PDFStreamInspector.actionPerformed: " + ex.toString());
		}
	}

	void asciiViewDone(boolean done) {
		asciiViewDone = done;
		synchAsciiView();
	}
						
	private void synchAsciiView() {
		// All three conditions must hold; e.g. switching to Hex disables both the button and
		// editing.
		boolean enabledState = showingAscii && asciiViewDone && pdfRef != null;

		updateButton.setEnabled(enabledState);
		asciiView.setEditable(enabledState);
	}
						
	public static Frame createPDFStreamInspectorWindow(VStreamFactory f, PDFReference pdfRef)
										throws Exception {
		PEFrame frame = new PEFrame("Stream Inspector", true);
		final PDFStreamInspector inspector = new PDFStreamInspector(f, pdfRef);
		frame.add(inspector);
		frame.setBounds( 0,0,600,300);
		frame.setLocation( 200,150);
		
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the frame calls killOwnerThread on both views.
				inspector.asciiView.killOwnerThread();
				inspector.hexView.killOwnerThread();
			}
		});
		
		return frame;
	}
}
