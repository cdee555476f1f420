/*
 * Starts the viewer as an applet through BeanFixture, with documents written once to a temporary
 * directory, and checks which document init() opens. SRC is resolved against the document base,
 * and the welcome page opens when SRC is absent. Properties in the page URL's fragment take
 * precedence over the SRC parameter, and they can also open a top-level frame and turn debug on.
 * The debug flag is static, so close() clears it and disposes viewer frames and frames titled
 * "Applet host" after every test, which keeps one test's window or flag from reaching the next.
 */
package com.adobe.acrobat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adobe.acrobat.gui.ViewerFrame;
import com.adobe.acrobat.gui.ViewerPanel;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Viewer.init() as an applet host calls it: SRC, TOP, DEBUG, welcome.pdf. */
public class ViewerAppletTest {
    /**
     * Shared by all tests; holds doc.pdf (3 pages) and two.pdf (2 pages), written once before any
     * test.
     */
    private static File dir;
    private Viewer applet;

    @BeforeClass
    public static void page() throws Exception {
	dir = Files.createTempDirectory("applet").toFile();
	Files.write(new File(dir, "doc.pdf").toPath(), BeanFixture.document(3));
	Files.write(new File(dir, "two.pdf").toPath(), BeanFixture.document(2));
    }

    @After
    public void close() {
	Viewer.setEnableDebug(false);
	for (Frame f : Frame.getFrames())
	    if (f.isDisplayable() && (f instanceof ViewerFrame || f.getTitle().equals("Applet host")))
		f.dispose();
    }

    /**
     * page.html is never written; only its URL serves as the document base. For example,
     * page("#SRC=two.pdf") yields that file URL with the fragment attached.
     */
    private static URL page(String ref) throws Exception {
	return new URL(new File(dir, "page.html").toURI().toURL(), ref);
    }

    @Test
    public void srcIsReadRelativeToTheDocumentBase() throws Exception {
	applet = BeanFixture.startApplet(page(""), "SRC", "doc.pdf");
	assertTrue(applet.getComponent(0) instanceof ViewerPanel);
	assertEquals(3, applet.getPageCount());
	// The relative SRC comes back as the absolute file URL of doc.pdf.
	assertEquals(new File(dir, "doc.pdf").toURI().toURL().toString(), applet.getDocumentURL());
	assertTrue(!Viewer.enabledDebug());
    }

    @Test
    public void welcomePageWithoutSrc() throws Exception {
	applet = BeanFixture.startApplet(page(""));
	assertEquals(1, applet.getPageCount());
	// The welcome page has one page and, not coming from SRC, an empty URL.
	assertEquals("", applet.getDocumentURL());
    }

    @Test
    public void urlPropertiesOpenATopFrameWithTheDebugMenu() throws Exception {
	// The fragment's SRC=two.pdf wins over the doc.pdf parameter, as the count of 2 pages shows.
	applet = BeanFixture.startApplet(page("#SRC=two.pdf&TOP=1&DEBUG=1"), "SRC", "doc.pdf");
	assertEquals(2, applet.getPageCount());
	assertTrue(Viewer.enabledDebug());
	ViewerFrame top = null;
	for (Frame f : Frame.getFrames())
	    if (f instanceof ViewerFrame && f.isShowing())
		top = (ViewerFrame) f;
	assertNotNull("no top-level frame", top);
	MenuBar bar = top.getMenuBar();
	// The Debug menu is expected to be the menu bar's last menu.
	Menu last = bar.getMenu(bar.getMenuCount() - 1);
	assertEquals("Debug", last.getLabel());
    }
}
