/*
 * Embeds one Viewer in a visible Frame for the whole class and calls its public API the way a host
 * program would. The calls cover loading from a URL, a byte array, a byte source and streams, as
 * well as navigation, the rendering observer, properties, menu commands, the print range dialog,
 * bookmarks, bean introspection and a second viewer without bars. Viewer and frame are static and
 * shared, so each test that reads document state loads its own document first, and properties()
 * puts Page_Units back to Inches. Commands that run on a thread of their own are awaited by
 * polling in waitForPage.
 */
package com.adobe.acrobat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adobe.acrobat.file.MemByteArraySource;
import com.adobe.acrobat.gui.ViewerFrame;
import com.adobe.acrobat.gui.ViewerPanel;
import com.adobe.acrobat.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.Frame;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The bean API of Viewer as a program that embeds it calls it. */
public class ViewerBeanTest {
    private static byte[] doc;
    private static Frame frame;
    private static Viewer viewer;

    @BeforeClass
    public static void embed() throws Exception {
	// A 3-page document, reused by most tests.
	doc = BeanFixture.document(3);
	frame = new Frame("Bean host");
	viewer = BeanFixture.newViewer();
	frame.add(viewer, BorderLayout.CENTER);
	viewer.activate();
	frame.setSize(500, 650);
	frame.setVisible(true);
    }

    @AfterClass
    public static void dispose() {
	frame.dispose();
    }

    /** The README example: a Frame that embeds the bean, loads a file and goes to a page. */
    @Test(timeout = 60000)
    public void embedLoadFileAndGoToPage() throws Exception {
	// A real temporary file gives the document a file URL; getDocumentURL must echo that same
	// string back.
	File file = File.createTempFile("bean", ".pdf");
	Files.write(file.toPath(), doc);
	String url = file.toURI().toURL().toString();

	viewer.setDocumentURL(url);
	// Page numbers in this API are zero-based, so renderPage(1) shows the second page and
	// getCurrentPage then returns 1.
	viewer.renderPage(1);

	assertEquals(3, viewer.getPageCount());
	assertEquals(1, viewer.getCurrentPage());
	assertEquals(url, viewer.getDocumentURL());
    }

    @Test
    public void loadFromBytesSourceAndStream() throws Exception {
	viewer.setDocumentByteArray(BeanFixture.document(2));
	assertEquals(2, viewer.getPageCount());
	assertEquals("a document not loaded from a URL has no URL", "", viewer.getDocumentURL());

	viewer.setDocumentByteArraySource(new MemByteArraySource(BeanFixture.document(1)));
	assertEquals(1, viewer.getPageCount());

	viewer.setDocumentInputStream(new ByteArrayInputStream(doc));
	assertEquals(3, viewer.getPageCount());
	// Loading a new document resets the current page to 0.
	assertEquals(0, viewer.getCurrentPage());

	// a stream (pipe, network) whose available() is 0 before its end is read to the end
	viewer.setDocumentInputStream(new FilterInputStream(new ByteArrayInputStream(BeanFixture.document(2))) {
	    public int available() { return 0; }
	});
	assertEquals(2, viewer.getPageCount());
    }

    @Test(timeout = 60000)
    public void renderPageTellsTheObserverOnce() throws Exception {
	viewer.setDocumentByteArray(doc);
	AtomicInteger done = new AtomicInteger();
	// The observer only counts calls. The finally block clears it so that later renders in the
	// shared viewer do not reach this test's counter.
	viewer.setRenderingObserver(done::incrementAndGet);
	try {
	    viewer.renderPage(2);
	} finally {
	    viewer.setRenderingObserver(null);
	}
	// One renderPage gives exactly one notification.
	assertEquals(1, done.get());
	assertEquals(2, viewer.getCurrentPage());
    }

    @Test
    public void namedDestinationTextAndZoom() throws Exception {
	viewer.setDocumentByteArray(doc);
	// The fixture's named destination "third" lands on zero-based page 2.
	viewer.gotoNamedDest("third");
	assertEquals(2, viewer.getCurrentPage());

	// getTextForPage(1) is the second page, whose text holds "Page 2".
	assertTrue(viewer.getTextForPage(1).contains("Page 2"));

	viewer.zoomTo(2.0);
	assertEquals(2.0f, viewer.getContext().getPageView().getScale(null), 0.001f);
	// zoomTo switches the scale type to FixedZoom as well as setting the scale.
	assertEquals("FixedZoom", viewer.getContext().getPageView().getScaleType(null));
    }

    @Test
    public void properties() throws Exception {
	viewer.setProperty("Page_Units", "Points");
	viewer.setProperty("No_Such_Key", "x");
	assertEquals("Points", viewer.getProperty("Page_Units"));
	Properties all = viewer.getProperties();
	// The unknown key is not stored, so the set still has 17 entries and nothing under
	// No_Such_Key.
	assertEquals(17, all.size());
	assertNull(all.getProperty("No_Such_Key"));
	// Restores the unit so that other tests on the shared viewer see the original setting.
	viewer.setProperty("Page_Units", "Inches");
    }

    @Test
    public void menuCommands() throws Exception {
	viewer.setDocumentByteArray(doc);
	viewer.execMenuItem("NextPage");	// navigation runs on a thread of its own
	// waitForPage polls because getCurrentPage changes only once the navigation thread is done.
	waitForPage(1);
	viewer.execMenuItem("LastPage");
	waitForPage(2);
	try {
	    viewer.execMenuItem("NoSuchCommand");
	    fail("an unknown command runs");
	} catch (Exception e) {
	    // The exception message names the unknown command.
	    assertTrue(e.getMessage(), e.getMessage().contains("NoSuchCommand"));
	}
    }

    /** Until the print method is known, printPages asks for the range: swapped and clamped to the pages. */
    @Test(timeout = 60000)
    public void printPagesAsksForTheRange() throws Exception {
	viewer.setDocumentByteArray(doc);
	// printPages runs off the test thread so that the test can find the range dialog and cancel
	// it; an exception inside is rethrown unchecked on that thread.
	Thread printing = new Thread(() -> {
	    try {
		viewer.printPages(5, 2);
	    } catch (Exception e) {
		throw new RuntimeException(e);
	    }
	});
	printing.start();
	Dialog range = null;
	// Polls every 50 ms for a showing Dialog titled "Page Range"; the test's 60 s timeout bounds
	// the loop.
	while (range == null) {
	    for (Window w : Window.getWindows())
		if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().equals("Page Range"))
		    range = (Dialog) w;
	    Thread.sleep(50);
	}
	List<String> fields = new ArrayList<>();
	textFields(range, fields);
	// Requested (5, 2) is swapped to 2..5, and then 5 is clamped to the 3 pages, giving the fields
	// "2" and "3".
	assertEquals(Arrays.asList("2", "3"), fields);
	// Closing the window cancels the dialog; join then waits for printPages to return.
	range.dispatchEvent(new WindowEvent(range, WindowEvent.WINDOW_CLOSING));	// cancel
	printing.join();
    }

    /**
     * Collects, depth-first and in component order, the text of every TextField under c.
     */
    private static void textFields(Container c, List<String> texts) {
	for (Component k : c.getComponents()) {
	    if (k instanceof TextField)
		texts.add(((TextField) k).getText());
	    // Recursion only enters containers, so a nested panel's fields are found too.
	    if (k instanceof Container)
		textFields((Container) k, texts);
	}
    }

    @Test
    public void bookmarks() throws Exception {
	viewer.setDocumentByteArray(doc);
	// The fixture's outline: two top-level entries, "One" (open, with the child "Two") and a leaf
	// third entry.
	PDFBookmark root = viewer.getRootBookmark();
	assertTrue(root.isRoot());
	Vector top = root.getBookmarks();
	assertEquals(2, top.size());
	PDFBookmark one = (PDFBookmark) top.elementAt(0);
	PDFBookmark three = (PDFBookmark) top.elementAt(1);
	assertEquals("One", one.getTitle());
	assertTrue(one.isOpen());
	assertTrue(three.isLeaf());
	// A leaf returns null rather than an empty Vector.
	assertNull(three.getBookmarks());
	PDFBookmark two = (PDFBookmark) one.getBookmarks().elementAt(0);
	assertEquals("Two", two.getTitle());

	three.performAction(viewer);	// a /Dest
	assertEquals(2, viewer.getCurrentPage());
	two.performAction(viewer);	// a GoTo action
	// The GoTo action targets zero-based page 1.
	assertEquals(1, viewer.getCurrentPage());
    }

    @Test
    public void appletInfoAndBeanInfo() throws Exception {
	assertTrue(viewer.getAppletInfo().contains("Version: 1,0,0,1999-12-1"));
	// The first row of the parameter info names SRC, the parameter the applet tests pass.
	assertEquals("SRC", viewer.getParameterInfo()[0][0]);

	// Reads Viewer's bean description as builder tools would. The test checks the display name
	// against the Main:ViewerName dialog string, checks that the listed methods include the bean
	// API, and checks that a 16x16 colour icon exists.
	BeanInfo info = Introspector.getBeanInfo(Viewer.class);
	assertEquals(Util.getDialogString("Main:ViewerName"), info.getBeanDescriptor().getDisplayName());
	Set<String> names = new HashSet<>();
	for (MethodDescriptor m : info.getMethodDescriptors())
	    names.add(m.getMethod().getName());
	assertTrue(names.contains("renderPage"));
	assertTrue(names.contains("setRenderingObserver"));
	assertTrue(names.contains("getTextForPage"));
	assertTrue(info.getIcon(BeanInfo.ICON_COLOR_16x16) != null);
    }

    @Test
    public void withoutBarsAndNewWindow() throws Exception {
	Frame f = new Frame("Bare host");
	Viewer bare = BeanFixture.newViewer();
	f.add(bare);
	// activateWithoutBars builds a ViewerPanel with neither toolbar nor status bar, which the
	// asserts below check.
	bare.activateWithoutBars();
	f.setSize(300, 300);
	f.setVisible(true);
	// openNewWindow gives a second Viewer hosted in its own ViewerFrame, already showing.
	Viewer other = viewer.openNewWindow();
	try {
	    ViewerPanel panel = (ViewerPanel) bare.getComponent(0);
	    assertFalse(panel.hasToolbar());
	    assertFalse(panel.hasStatusbar());
	    bare.setDocumentByteArray(doc);
	    assertEquals(3, bare.getPageCount());

	    assertTrue(other.getFrame() instanceof ViewerFrame);
	    assertTrue(other.getFrame().isShowing());
	    other.setDocumentByteArray(doc);
	    assertEquals(3, other.getPageCount());
	} finally {
	    // Both windows are disposed even when an assert fails, so they never outlive this test.
	    f.dispose();
	    other.getFrame().dispose();
	}
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), then asserts, so that a timeout reports the
     * page actually reached.
     */
    private static void waitForPage(int page) throws Exception {
	for (int i = 0; i < 200 && viewer.getCurrentPage() != page; i++)
	    Thread.sleep(50);
	assertEquals(page, viewer.getCurrentPage());
    }
}
