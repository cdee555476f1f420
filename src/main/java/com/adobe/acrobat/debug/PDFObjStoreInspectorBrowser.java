/*
 * Shows the resolved chain as a row of fixed-width scrolling columns, one per container the chain
 * reports. Columns and their scroll panes are created on demand and kept in two parallel vectors
 * indexed by column. change() makes sure each needed pane is attached, detaches surplus panes with
 * their strobes switched off, and trims both vectors to the new count. BrowserLayout places panes
 * left to right at fixed spacing, and VBrowserWidth gives the total width used for horizontal
 * scrolling.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.ScrollerLogic;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.awt.StrobeUtils;
import com.adobe.pe.awt.VDimension;
import com.adobe.pe.awt.VScrollPane;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VInt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

class PDFObjStoreInspectorBrowser extends Panel implements VObserver, StrobeContainer {
  /* Fixed column width. */
	static final int kBrowserColumnWidth = 200;

	/**
	 * Parallel to columns: element i is the scroll pane that wraps column i.
	 */
	private Vector scrollers = new Vector();
	private Vector columns = new Vector();

	private VStrobe strobe;

	VResolvedChain	vChain;
	VPDFObjStoreInspectorChain vInChain;
	/**
	 * Column count from the last change(); BrowserLayout reads it, so it must not exceed the size
	 * of scrollers.
	 */
	private int numCols;

	/**
	 * hScrollValue is assigned by the owning frame from its scroller's horizontal value.
	 */
	VInt hScrollValue, vWidth;
	private Scrollbar hScroller;

	private Panel galley;

	public PDFObjStoreInspectorBrowser(VPDFObjStoreInspectorChain vInChain,
																						VResolvedChain vChain) throws Exception {
		this.vChain = vChain;
		this.vInChain = vInChain;

		setLayout(new BrowserLayout());

		vWidth = new VBrowserWidth(vChain);

		strobe = new VStrobe(this);
	}

	public void setStrobeActive(Transaction txn, boolean active) {
		strobe.setActive(txn, active);
	}

	public void change(Requester requester) throws WriteLockException {
		try {
			// Calling getNthScroller for each index below numCols also grows both vectors to at
			// least numCols entries.
			numCols = vChain.getNumContainers(requester);

			for (int i = 0; i < numCols; i++) {
				Component theScroller = getNthScroller(i);
				if (theScroller.getParent() == null) {
					add(theScroller);
					StrobeUtils.setAllStrobesActive(strobe.getLastOwnerTransaction(), theScroller, true);
				}
			}

			// Surplus panes get their strobes turned off before removal so they stop observing.
			for (int i = numCols; i < columns.size(); i++) {
				Component theScroller = getNthScroller(i);
				if (theScroller.getParent() != null) {
					StrobeUtils.setAllStrobesActive(strobe.getLastOwnerTransaction(), theScroller, false);
					remove(theScroller);
				}
			}
				
			// Cutting both vectors to numCols discards the detached panes, so they are built again
			// if the chain later grows.
			columns.setSize(numCols);
			scrollers.setSize(numCols);
		} catch (WriteLockException e) {
			// A WriteLockException is passed up unchanged, while any other exception is only
			// logged.
			throw e;
		} catch (Exception e) {
			Log.clog("PDFObjStoreInspectorBrowser.change: " + e.toString());
		} finally {
			// Layout is redone even after a failure, so the panel reflects whatever columns are
			// attached.
			invalidate();
			validate();
		}
	}

	private VScrollPane getNthScroller(int i) throws Exception {
		if (columns.size() <= i) {
			// Builds every missing column up to index i so indices stay dense; e.g. with 2 columns
			// and i = 4 it creates columns 2, 3 and 4.
			for (int j = columns.size(); j < i + 1; j ++) {
				BrowserColumn col = new BrowserColumn(this, j);

				columns.addElement(col);
				new VDimension(0, 0);
				
				// Vertical range follows the column's height value; no width value is given.
				ScrollerLogic logic =  new ScrollerLogic(
							/* vWidth */ null,
							/* vHeight */ col.vHeight,
							-1, -1);
				VScrollPane theScroller = new VScrollPane(logic);
				theScroller.setBackground(Color.lightGray);
				scrollers.addElement(theScroller);
				add(theScroller);

				theScroller.setContainee(col);
				// New panes get their strobes activated with the browser's last owner transaction.
				StrobeUtils.setAllStrobesActive(strobe.getLastOwnerTransaction(), theScroller, true);
			}		
		}
		return (VScrollPane) scrollers.elementAt(i);
	}

	class VBrowserWidth extends VInt {
		private VResolvedChain chain;
		public VBrowserWidth(VResolvedChain chain) {
			this.chain = chain;
		}
		protected final int computeInt(Requester requester) throws Exception {
			// One fixed width per container; e.g. 3 containers give 600.
			return kBrowserColumnWidth * chain.getNumContainers(requester);
		}
	}

	class BrowserLayout implements LayoutManager {
		public BrowserLayout() {
		}

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension minimumLayoutSize(Container target) {
			// Width covers all current columns; height 0 places no minimum on it.
			return new Dimension(kBrowserColumnWidth * numCols, 0);
		}

		public Dimension preferredLayoutSize(Container target) {
			return minimumLayoutSize(target);
		}

		public void layoutContainer(Container target) {
			Dimension d = getSize();
			
			int yEnd = d.height;

			int x = 0, y = 0;
			int dX = kBrowserColumnWidth;

			for (int i = 0; i < numCols; i ++) {
				Component frame = (Component) scrollers.elementAt(i);
				// Each pane spans the full browser height, and panes sit edge to edge with no gap.
				frame.setBounds(x, y, dX, yEnd);
				x += dX;
			}
		}
	}
}
