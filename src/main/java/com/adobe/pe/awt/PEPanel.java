/*
 * Panel that switches observer strobes on while shown and off while hidden. Show and hide events,
 * or synchVisibilityState for the current visibility, hand a PEPanelTransactor to
 * openCloseSynchronizer. The transactor's buildChanges toggles the registered containers and every
 * strobe in the panel's component tree, and revalidates the panel on opening. Because the panel is
 * itself a StrobeContainer, it can also be registered with an enclosing frame or panel.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VSynchronizer;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

public class PEPanel extends LightWeightPanel implements ComponentListener, StrobeContainer {

	static final int kOpening = 1;
	static final int kClosing = 2;

	/**
	 * Containers switched by setStrobeActive, toggled in the order they were registered.
	 */
	private Vector strobeContainers = new Vector();	
	private VSynchronizer openCloseSynchronizer = new VSynchronizer();
	
	public PEPanel() {
		addComponentListener(this);
	}
	
	public void synchVisibilityState() {
		PEPanelTransactor ppt = new PEPanelTransactor(isVisible()? kOpening:kClosing);
		openCloseSynchronizer.setTransactor(null, ppt);
	}
	
	public void setStrobeActive(Transaction tx, boolean active) {
			if (active) {
			int n = strobeContainers.size();
			for (int i = 0; i < n; i++) {
				StrobeContainer sc = (StrobeContainer) strobeContainers.elementAt(i);
				sc.setStrobeActive(tx, true);
			}
			// Only activation notifies strobes; deactivation just switches them off.
			tx.notifyStrobes();
			}
			else {
				int n = strobeContainers.size();
				for (int i = 0; i < n; i++) {
					StrobeContainer sc = (StrobeContainer) strobeContainers.elementAt(i);
					sc.setStrobeActive(tx, false);
				}
			}
	}
	public void registerStrobeContainer(StrobeContainer sc) {
		strobeContainers.addElement(sc);
	}
	public void componentHidden(ComponentEvent ce) {
		openCloseSynchronizer.setTransactor(null, new PEPanelTransactor(kClosing));
	}
	public void componentShown(ComponentEvent ce) {
		openCloseSynchronizer.setTransactor(null, new PEPanelTransactor(kOpening));
	}
	public void componentMoved(ComponentEvent ce) {}
	public void componentResized(ComponentEvent ce) {}

	class PEPanelTransactor extends Transactor {
		private int selector;
		PEPanelTransactor(int i) {
			selector = i;
		}
		protected final void buildChanges(Transaction tx) throws Exception {
			switch(selector) {
			case kOpening:
				PEPanel.this.setStrobeActive(tx, true);
				StrobeUtils.setAllStrobesActive(tx, PEPanel.this, true);
				// Validates after all strobes are switched on; closing does no layout.
				PEPanel.this.validate();
				break;
			case kClosing:
				PEPanel.this.setStrobeActive(tx, false);
				StrobeUtils.setAllStrobesActive(tx, PEPanel.this, false);
				break;
			}
		}
	}
}
