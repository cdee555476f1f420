/*
 * Opens a frame with a horizontally scrolling column browser on the left and a fixed-width object
 * inspector on the right. One chain object feeds both the VResolvedChain rooted at vRoot and the
 * browser. The browser's width value sets the scroller's horizontal range, and the scroller's
 * horizontal value is handed back to the browser. The frame registers with Viewer and ImageUtil
 * when it is built and unregisters when it closes.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.Viewer;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.awt.PEFrame;
import com.adobe.pe.awt.ScrollerLogic;
import com.adobe.pe.awt.VScrollPane;
import com.adobe.util.ImageUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.WindowEvent;

public class PDFObjStoreInspector extends PEFrame {
	/**
	 * Starts as a chain with no keys, shared by the resolved chain and the browser.
	 */
	private VPDFObjStoreInspectorChain chain = new VPDFObjStoreInspectorChain(new PDFObjStoreInspectorChain());
	VPDFReference root;
	private VResolvedChain resolvedChain;
	
	private PDFObjStoreInspectorBrowser browser;
	private VScrollPane scroller;
	private PDFObjInspectorPanel objInspectorPanel;
	
	private static final int kObjInspectorPanelWidth = 200;
	private static final int kMargin = 3;
	
	public PDFObjStoreInspector(VPDFReference vRoot, VPDFReference vTarget) throws Exception {
		super("PDF Inspector", true);
		resolvedChain = new VResolvedChain(vRoot, chain);
		browser = new PDFObjStoreInspectorBrowser(chain, resolvedChain);
			ScrollerLogic logic =  new ScrollerLogic(browser.vWidth,
			  /* vHeight */ null,
			  -1, -1);
		scroller = new VScrollPane(logic, browser);
		// The ScrollerLogic must exist first because the browser reads its horizontal position
		// from logic.vHInValue.
		browser.hScrollValue = logic.vHInValue;
		scroller.setBackground(Color.lightGray);
		add(scroller);
		
		// Inspects vTarget itself rather than the chain tail, using the three-argument constructor
		// through the chain form.
		objInspectorPanel = new PDFObjInspectorPanel(vTarget, resolvedChain);
		add(objInspectorPanel);
		
		setBounds(0,0,600,250);
		setLocation(100,255);
		Viewer.registerViewerWindow(this);
		
		ImageUtil.registerRootComponent(this);
		setVisible(true);
	}
	
	public void doLayout() {
		Insets in = getInsets();
		Dimension d = getSize();
		
		// The scroller takes all width except the inspector column and a 3-pixel gap; e.g. width
		// 600 with 4-pixel side insets gives 600-4-4-3-200 = 389.
		scroller.setBounds(in.left, in.top,
			 d.width - in.left - in.right - kMargin - kObjInspectorPanelWidth,
			 d.height - in.top - in.bottom);

		// The inspector is pinned to the right edge; with the same numbers it starts at x =
		// 600-4-200 = 396, leaving the 3-pixel gap after 4+389 = 393.
		objInspectorPanel.setBounds(d.width - in.right - kObjInspectorPanelWidth, in.top,
		 	kObjInspectorPanelWidth,
		 	d.height - in.top - in.bottom);
	}
	
	public void windowClosing(WindowEvent e) {
		// Unregisters before the superclass closes the window.
		ImageUtil.unregisterRootComponent(this);
		Viewer.unregisterViewerWindow(this);
		
		super.windowClosing(e);
	}
}
