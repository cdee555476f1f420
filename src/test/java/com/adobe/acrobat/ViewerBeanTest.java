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
import java.awt.Frame;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The bean API of Viewer as a program that embeds it calls it (jobs A1 to A12). */
public class ViewerBeanTest {
    private static byte[] doc;
    private static Frame frame;
    private static Viewer viewer;

    @BeforeClass
    public static void embed() throws Exception {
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
    @Test
    public void embedLoadFileAndGoToPage() throws Exception {
	File file = File.createTempFile("bean", ".pdf");
	Files.write(file.toPath(), doc);
	String url = file.toURI().toURL().toString();

	viewer.setDocumentURL(url);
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
	assertEquals(0, viewer.getCurrentPage());
    }

    @Test
    public void renderPageTellsTheObserverOnce() throws Exception {
	viewer.setDocumentByteArray(doc);
	AtomicInteger done = new AtomicInteger();
	viewer.setRenderingObserver(done::incrementAndGet);
	try {
	    viewer.renderPage(2);
	} finally {
	    viewer.setRenderingObserver(null);
	}
	assertEquals(1, done.get());
	assertEquals(2, viewer.getCurrentPage());
    }

    @Test
    public void namedDestinationTextAndZoom() throws Exception {
	viewer.setDocumentByteArray(doc);
	viewer.gotoNamedDest("third");
	assertEquals(2, viewer.getCurrentPage());

	assertTrue(viewer.getTextForPage(1).contains("Page 2"));

	viewer.zoomTo(2.0);
	assertEquals(2.0f, viewer.getContext().getPageView().getScale(null), 0.001f);
	assertEquals("FixedZoom", viewer.getContext().getPageView().getScaleType(null));
    }

    @Test
    public void properties() throws Exception {
	viewer.setProperty("Page_Units", "Points");
	viewer.setProperty("No_Such_Key", "x");
	assertEquals("Points", viewer.getProperty("Page_Units"));
	Properties all = viewer.getProperties();
	assertEquals(17, all.size());
	assertNull(all.getProperty("No_Such_Key"));
	viewer.setProperty("Page_Units", "Inches");
    }

    @Test
    public void menuCommands() throws Exception {
	viewer.setDocumentByteArray(doc);
	viewer.execMenuItem("NextPage");
	assertEquals(1, viewer.getCurrentPage());
	viewer.execMenuItem("LastPage");
	assertEquals(2, viewer.getCurrentPage());
	try {
	    viewer.execMenuItem("EditCut");
	    fail("a disallowed command runs");
	} catch (Exception e) {
	    assertTrue(e.getMessage(), e.getMessage().contains("EditCut"));
	}
    }

    @Test
    public void bookmarks() throws Exception {
	viewer.setDocumentByteArray(doc);
	PDFBookmark root = viewer.getRootBookmark();
	assertTrue(root.isRoot());
	Vector top = root.getBookmarks();
	assertEquals(2, top.size());
	PDFBookmark one = (PDFBookmark) top.elementAt(0);
	PDFBookmark three = (PDFBookmark) top.elementAt(1);
	assertEquals("One", one.getTitle());
	assertTrue(one.isOpen());
	assertTrue(three.isLeaf());
	assertNull(three.getBookmarks());
	PDFBookmark two = (PDFBookmark) one.getBookmarks().elementAt(0);
	assertEquals("Two", two.getTitle());

	three.performAction(viewer);	// a /Dest
	assertEquals(2, viewer.getCurrentPage());
	two.performAction(viewer);	// a GoTo action
	assertEquals(1, viewer.getCurrentPage());
    }

    @Test
    public void appletInfoAndBeanInfo() throws Exception {
	assertTrue(viewer.getAppletInfo().contains("Version: 1,0,0,1999-12-1"));
	assertEquals("SRC", viewer.getParameterInfo()[0][0]);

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
	bare.activateWithoutBars();
	f.setSize(300, 300);
	f.setVisible(true);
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
	    f.dispose();
	    other.getFrame().dispose();
	}
    }
}
