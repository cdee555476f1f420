/*
 * Builds a top-level viewer window around a ViewerPanel and its AcroViewContext. The shared
 * private constructor registers the window, wires a menu bar and a title observer through
 * registerStrobes, and restores size and position from ReaderPrefs, clipped to the screen. It also
 * listens to its own window events. A close event commits a Transactor against the context whose
 * buildChanges calls close, which saves geometry unless full screen is checked, then unregisters
 * and disposes the window. While full screen is checked, setLocation calls are dropped, and the
 * inner VAcroDocTitle supplies the window title from the document.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.Viewer;
import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.pdf.Document;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.PEFrame;
import com.adobe.pe.awt.VMenuBar;
import com.adobe.pe.awt.VMenuBarObserver;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.awt.VWindowTitleObserver;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VString;
import com.adobe.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

public class ViewerFrame extends PEFrame {

	/**
	 * Prevents a second close event from saving geometry and disposing the frame again. The flag
	 * is cleared if the close transaction fails, so a later close can try again.
	 */
	private boolean closed = false;  // only close once


	// constructor

	public ViewerFrame(AcroViewContext context, ViewerPanel viewPanel, Requester r) throws Exception {
		this(context, true, r);
		addPanel(viewPanel);
	}

	public ViewerFrame(AcroViewContext context, Requester r) throws Exception {
		this(context, true, r);
		ViewerPanel viewPanel = new ViewerPanel(context);
		addPanel(viewPanel);
	}

	private void addPanel(ViewerPanel viewPanel) {
		add(viewPanel, BorderLayout.CENTER);
	}

	AcroViewContext context;

	/**
	 * The boolean is not read; it only gives this shared constructor a signature distinct from the
	 * public (context, Requester) one, which delegates here before adding a panel.
	 */
	private ViewerFrame(AcroViewContext context, boolean ignore, Requester r) throws Exception, WriteLockException {
		super(true);

		setLayout(new BorderLayout());
		ImageUtil.registerRootComponent(this);
		Viewer.registerViewerWindow(this);

		// menubar
		VUIElement menus = VViewerMenus.getVViewerMenus(context);
		VMenuBar menuBar = new VMenuBar(menus, context);
		VMenuBarObserver menuBarObserver = new VMenuBarObserver(this, menuBar);

		// title
		VWindowTitleObserver vwto = new VWindowTitleObserver(this, new VAcroDocTitle());
		registerStrobes(vwto, menuBarObserver);

		// Must be set before setSizeAndLocation, because that calls the overridden setLocation,
		// which reads context to check the full-screen verb.
		this.context = context;

		setIconImage(Util.getMyImage("icons/default/icon16.gif"));
		setSizeAndLocation(r);

		addWindowListener(this);
	}

	public void windowClosing(WindowEvent ev) {
		if (closed)
			return;
		closed = true;
		// Closing runs as a transaction committed against the context. A failure from the commit
		// is logged and allows a later close attempt.
		Transactor t = new Transactor() {
			protected final void buildChanges(Transaction r) throws Exception {
				close(r);
			}
		};
		try {
			t.commit(context);
		} catch (Exception e) {
			closed = false;
			Log.clog("ViewerFrame: " + e.toString());
		}
	}

	public void windowActivated(WindowEvent ev) {
		// Give focus to the first ViewerPanel of this frame.
		int n = getComponentCount();
		if (n > 0) {
			Component[] comps = getComponents();
			for (int i = 0; i<n; ++i) {
				Component c = comps[i];
				// Only the first ViewerPanel child gets focus; ViewerPanel passes the request on
				// to its galley scroller.
				if (c instanceof ViewerPanel) {
					c.requestFocus();
					return;
				}
			}
		}
	}

	// Restores the window size and position from the preferences, kept on screen.
	private void setSizeAndLocation(Requester r) throws WriteLockException {

		try {
			Dimension ds = new Dimension(ReaderPrefs.fWidth.intValue(r), ReaderPrefs.fHeight.intValue(r));
			Point dl = new Point(ReaderPrefs.fXOrg.intValue(r), ReaderPrefs.fYOrg.intValue(r));

			// Size is capped to the screen first, then the origin is pulled back so the right and
			// bottom edges fit; only overflow past those edges moves it. On a 1280x800 screen,
			// prefs of 1400x700 at (300,200) become 1280x700 at (0,100).
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (ds.height > screenSize.height)
				ds.height = screenSize.height;
			if (ds.width > screenSize.width)
				ds.width = screenSize.width;
			if (dl.x > screenSize.width-ds.width)
				dl.x = screenSize.width-ds.width;
			if (dl.y > screenSize.height-ds.height)
				dl.y = screenSize.height-ds.height;

			setSize(ds);
			setLocation(dl);

		} catch (WriteLockException e) {
			// A write lock failure propagates to the constructor's caller; any other failure is
			// logged and the frame keeps its current size and location.
			throw e; 
		} catch (Exception e) {
			Log.clog("ViewerFrame: " + e.toString());
		}
	}


	public AcroViewContext getContext() { return context; }

	public void close(Transaction r) {

		// don't save the window geometry while in full-screen mode.
		if ( ! this.context.getFullScreenVerb().getChecked()) {
			ReaderPrefs.setLocation(getLocation());
			ReaderPrefs.setWidth(getSize().width);
			ReaderPrefs.setHeight(getSize().height);
		}

		ImageUtil.unregisterRootComponent(this);
		Viewer.unregisterViewerWindow(this);
		this.dispose();
	}

	/**
	 * Both setLocation forms are overridden so that no move, including the one from restored
	 * preferences, shifts the frame while the full-screen verb is checked.
	 */
	public void setLocation(int l0, int l1) {
		if ( ! context.getFullScreenVerb().getChecked())
			super.setLocation(l0, l1);
	}

	public void setLocation(Point p) {
		if ( ! context.getFullScreenVerb().getChecked())
			super.setLocation(p);
	}

	class VAcroDocTitle extends VString {

		protected final String computeString(Requester r) throws Exception {

			String title = null;

			ByteArraySource bas = context.getVByteArraySource().byteArraySourceValue(r);
			if (bas != null) {
				title = bas.getTitle();
			}

			// An empty or missing source title falls back to the document's metadata title from
			// the object store.
			if (title == null || title.length() == 0) {

				try {
					PDFObjStore pdfStore = context.getPDFObjStore(r);
					if (pdfStore != null) {
						VString metaDataTitle = Document.getDocTitle(pdfStore);
						title = metaDataTitle.stringValue(r);
					}
				} catch (InterruptedException ie) {
					// Interruption is passed on; any other metadata failure leaves the title
					// empty, so the viewer name is used.
					throw ie;
				} catch (Exception e) {}
			}

			if (title == null || title.length() == 0)
				return Util.getDialogString("Main:ViewerName");

			// truncate file name of fully qualified path.

			int i = title.lastIndexOf('/');
			if (i>=0)
				title = title.substring(i+1);

			// strip ".pdf"

			int ln = title.length();
			// For a source title "docs/Report.PDF", the path cut gives "Report.PDF" and this step
			// gives "Report"; a bare ".pdf" has length 4 and is kept.
			if (ln > 4 && title.substring(ln - 4, ln).equalsIgnoreCase(".pdf"))
				title = title.substring(0, ln - 4);

			return Util.getDialogString("Main:WindowTitle", title);
		}
	}
}
