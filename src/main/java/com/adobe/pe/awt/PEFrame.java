/*
 * Frame that ties the on/off state of observer strobes to its window life cycle. Each stage builds
 * a PEFrameTransactor with a selector and hands it to openCloseSynchronizer. The first show() runs
 * kCreating, which activates only the menu bar strobe. The first windowOpened runs kOpening, which
 * activates every registered container and then every strobe in the component tree. windowClosing
 * runs kClosing, which deactivates them all and disposes the frame when disposeOnClose is set.
 * Containers must be registered before opening to take part.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VSynchronizer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class PEFrame extends Frame implements WindowListener {

	static final int kCreating	= 0;
	static final int kOpening	= 1;
	static final int kClosing	= 2;
	
	private boolean disposeOnClose;
	private Vector strobeContainers = new Vector();
	private boolean done = false;
	private boolean domenus = true;
	
	private VSynchronizer openCloseSynchronizer = new VSynchronizer();
	
	private StrobeContainer menubar;
	private StrobeContainer windowTitle;
	
	public PEFrame(String name, boolean disposeOnClose) {
		super(name);
		setCursor(Cursor.getDefaultCursor());
		commoninit(disposeOnClose);
	}
	private void commoninit(boolean disposeOnClose) {
		this.disposeOnClose = disposeOnClose;
		addWindowListener(this);
	}
	public void update(Graphics g) {
		paint(g);
	}
	/**
	 * Unlike the named constructor, this leaves the title and cursor at their AWT defaults.
	 */
	public PEFrame(boolean disposeOnClose) {
		commoninit(disposeOnClose);
	}
	/**
	 * Keeps the menu bar in its own field so kCreating can activate it alone. Both observers also
	 * join the list that is switched on opening and closing.
	 */
	public void registerStrobes(VWindowTitleObserver vwto,
							VMenuBarObserver vmbo) {
		this.menubar = vmbo;
		this.windowTitle = vwto;
		registerStrobeContainer(vmbo);
		registerStrobeContainer(vwto);
	}
	public void windowActivated(WindowEvent we) {}
	public void windowClosed(WindowEvent we) {}
	public void windowClosing(WindowEvent we) {
		openCloseSynchronizer.setTransactor(null, new PEFrameTransactor(kClosing));
	}
	public void registerStrobeContainer(StrobeContainer sc) {
		strobeContainers.addElement(sc);
	}
	public void windowDeactivated(WindowEvent we) {}
	public void windowDeiconified(WindowEvent we) {}
	public void windowIconified(WindowEvent we) {}
	public void windowOpened(WindowEvent we) {
		// Only the first open activates strobes; later windowOpened events are ignored.
		if (done)
			return;
		openCloseSynchronizer.setTransactor(null, new PEFrameTransactor(kOpening));
		done = true;
	}
	public void show() {
		if (domenus) {
			computeMenus();
			domenus = false;
		}
		super.show();
	}
	private void computeMenus() {
		// Activates the menu bar strobe, then packs so the menus are laid out, then puts back the
		// size the frame had before packing.
		openCloseSynchronizer.setTransactor(null, new PEFrameTransactor(kCreating));
		Dimension d = getSize();
		pack();
		setSize(d.width, d.height);
	}
	class PEFrameTransactor extends Transactor {
		private int selector;
		public PEFrameTransactor(int i) {
			this.selector = i;
		}
		protected final void buildChanges(Transaction tx) throws Exception {
			switch(selector) {
			case kCreating:
				if (menubar != null)
					menubar.setStrobeActive(tx, true);
				break;
			case kOpening:
				{
				int n = strobeContainers.size();
				for (int i = 0; i < n; i++) {
					StrobeContainer sc = (StrobeContainer) strobeContainers.elementAt(i);
					sc.setStrobeActive(tx, true);
				}
				// Strobes activated above are notified before the frame is validated and before
				// the component tree's strobes are activated.
				tx.notifyStrobes();
				PEFrame.this.validate();
				StrobeUtils.setAllStrobesActive(tx, PEFrame.this, true);
				}
				break;
			case kClosing:
				{
				int n = strobeContainers.size();
				for (int i = 0; i < n; i++) {
					StrobeContainer sc = (StrobeContainer) strobeContainers.elementAt(i);
					sc.setStrobeActive(tx, false);
				}
				StrobeUtils.setAllStrobesActive(tx, PEFrame.this, false);
				if (disposeOnClose)
					PEFrame.this.dispose();
				}
				break;			
			}
		} 
	} 
}
