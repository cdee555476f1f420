/*
 * Opens the viewer applet on a three-page document with DEBUG=1 in the page URL, takes the last
 * menu of its showing viewer frame as the Debug menu, and drives it by dispatching action events
 * on the event thread. The applet and debug fields are set once in start and shared by the menu
 * tests; close turns debug off and disposes every frame. The helpers poll up to 200 times at 50 ms
 * (about ten seconds) for windows and text to appear. consoleAction instead runs a separate JVM
 * with -d and reads its output.
 */
package com.adobe.acrobat.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adobe.acrobat.BeanFixture;
import com.adobe.acrobat.Viewer;
import com.adobe.acrobat.gui.ViewerFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The debug tools behind -d / DEBUG, run from the Debug menu. */
public class DebugToolsTest {
    private static Viewer applet;
    private static Menu debug;

    @BeforeClass
    public static void start() throws Exception {
	File dir = Files.createTempDirectory("debug").toFile();
	Files.write(new File(dir, "doc.pdf").toPath(), BeanFixture.document(3));
	// The URL fragment carries TOP=1 and DEBUG=1; the assertion below checks that a Debug menu
	// came with it.
	applet = BeanFixture.startApplet(new URL(dir.toURI().toURL(), "page.html#TOP=1&DEBUG=1"), "SRC", "doc.pdf");
	// If several viewer frames are showing, the last one found supplies the menu; if none is
	// showing, debug stays null.
	for (Frame f : Frame.getFrames())
	    if (f instanceof ViewerFrame && f.isShowing()) {
		MenuBar bar = f.getMenuBar();
		debug = bar.getMenu(bar.getMenuCount() - 1);
	    }
	assertEquals("Debug", debug.getLabel());
    }

    @AfterClass
    public static void close() {
	// Viewer's debug setting is static, so it is reset here because it would otherwise outlive
	// this class in the same JVM.
	Viewer.setEnableDebug(false);
	for (Frame f : Frame.getFrames())
	    f.dispose();
    }

    /**
     * Searches depth first by label and descends into submenus; on a hit inside a submenu the
     * recursive search runs twice, once to test and once to return. Returns null when nothing
     * matches, which choose turns into an assertion failure.
     */
    private static MenuItem item(Menu m, String label) {
	for (int i = 0; i < m.getItemCount(); i++) {
	    MenuItem it = m.getItem(i);
	    if (label.equals(it.getLabel()))
		return it;
	    if (it instanceof Menu && item((Menu) it, label) != null)
		return item((Menu) it, label);
	}
	return null;
    }

    /** Chooses the item as a click does: its action runs on the event thread. */
    private static void choose(String label) throws Exception {
	MenuItem it = item(debug, label);
	assertNotNull(label, it);
	// invokeAndWait returns only after the item's listeners have run, but anything they post may
	// still be pending, so callers poll.
	EventQueue.invokeAndWait(() -> it.dispatchEvent(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, label)));
    }

    private static void waitFor(String what, BooleanSupplier done) throws Exception {
	// Checks at most 200 times with 50 ms sleeps, then once more for the assertion, giving about
	// ten seconds before failing with the message.
	for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
	    Thread.sleep(50);
	assertTrue(what, done.getAsBoolean());
    }

    private static Frame window(String title) throws Exception {
	// The one-element array lets the lambda store the frame it finds, since a lambda cannot assign
	// a local; when several showing frames share the title, the last in getFrames order is kept.
	Frame[] found = new Frame[1];
	waitFor("no window " + title, () -> {
	    for (Frame f : Frame.getFrames())
		if (f.isShowing() && f.getTitle().equals(title))
		    found[0] = f;
	    return found[0] != null;
	});
	return found[0];
    }

    /**
     * Concatenates the text of every TextArea in the tree, depth first in component order; other
     * components add nothing.
     */
    private static String text(Container c) {
	StringBuilder all = new StringBuilder();
	for (Component k : c.getComponents()) {
	    if (k instanceof TextArea)
		all.append(((TextArea) k).getText());
	    if (k instanceof Container)
		all.append(text((Container) k));
	}
	return all.toString();
    }

    @Test
    public void flipPages() throws Exception {
	// The item object is kept because choosing it swaps its label between Flip Pages and Stop
	// Flipping Pages, so a lookup by the old label would fail.
	MenuItem flip = item(debug, "Flip Pages");
	int page = applet.getCurrentPage();
	choose("Flip Pages");
	waitFor("the item does not offer to stop", () -> flip.getLabel().equals("Stop Flipping Pages"));
	// getCurrentPage may throw while pages change; that counts as not yet flipped.
	waitFor("no page flipped", () -> {
	    try {
		return applet.getCurrentPage() != page;
	    } catch (Exception e) {
		return false;
	    }
	});
	choose("Stop Flipping Pages");
	waitFor("the item does not offer to flip", () -> flip.getLabel().equals("Flip Pages"));
    }

    @Test
    public void inspectors() throws Exception {
	choose("Document");
	window("PDF Inspector");
	choose("Document Stream");
	Frame stream = window("Stream Inspector");
	waitFor("the file's bytes are not shown", () -> text(stream).startsWith("%PDF-1.4"));
	choose("Page");
	choose("Page Contents");
	window("Contents Inspector");
	choose("Dependencies");
	window("Dependency Inspector");
	choose("Page View");
	Frame view = window("Page View Inspector");
	waitFor("no page view state", () -> text(view).contains("Galley size"));
	int inspectors = 0;
	for (Frame f : Frame.getFrames())
	    if (f.isShowing() && f.getTitle().equals("PDF Inspector"))
		inspectors++;
	assertEquals(2, inspectors);	// the document's and the page's
    }

    /** Closing the Dependencies inspector unregisters it, so the viewer's last close still ends the session. */
    @Test
    public void closingTheDependencyInspectorUnregistersIt() throws Exception {
	// The count is taken first so the check is relative to windows other tests left registered.
	int before = registeredWindows();
	choose("Dependencies");
	// an inspector that another test opened may be the one found; each is registered alike
	Frame insp = window("Dependency Inspector");
	waitFor("the inspector is not registered", () -> registeredWindows() == before + 1);
	// WINDOW_CLOSING is what the close box delivers; the inspector's own listeners must unregister
	// it.
	EventQueue.invokeAndWait(() -> insp.dispatchEvent(new WindowEvent(insp, WindowEvent.WINDOW_CLOSING)));
	waitFor("the inspector is still registered", () -> registeredWindows() == before);
    }

    private static int registeredWindows() {
	try {
	    // Reads Viewer's private static registeredWindows by reflection; a missing or unreadable
	    // field fails the test with an AssertionError.
	    Field count = Viewer.class.getDeclaredField("registeredWindows");
	    count.setAccessible(true);
	    return count.getInt(null);
	} catch (ReflectiveOperationException e) {
	    throw new AssertionError(e);
	}
    }

    /** A Console action (here the document's OpenAction) prints its text when the viewer runs with -d. */
    @Test
    public void consoleAction() throws Exception {
	// Builds a one-page PDF whose catalog OpenAction has S Console and M holding the text, so the
	// action runs when the document opens.
	File pdf = File.createTempFile("console", ".pdf");
	try (PDDocument doc = new PDDocument()) {
	    PDPage page = new PDPage();
	    page.setResources(new org.apache.pdfbox.pdmodel.PDResources());
	    doc.addPage(page);
	    COSDictionary action = new COSDictionary();
	    action.setItem(COSName.S, COSName.getPDFName("Console"));
	    action.setString(COSName.M, "hello from the console action");
	    doc.getDocumentCatalog().getCOSObject().setItem(COSName.OPEN_ACTION, action);
	    doc.save(pdf);
	}
	// Starts BeanFixture's main in a fresh JVM with -d and the file, merging stderr into stdout so
	// text printed to either is read.
	Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					   "-cp", System.getProperty("java.class.path"),
					   BeanFixture.class.getName(), "-d", pdf.getPath())
	    .redirectErrorStream(true).start();
	ByteArrayOutputStream seen = new ByteArrayOutputStream();
	// Reading on its own thread lets the test bound the wait with join; the thread stops at the
	// expected line or at end of output, and writes to seen under its lock.
	Thread reader = new Thread(() -> {
	    try (BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()))) {
		String line;
		while ((line = out.readLine()) != null) {
		    synchronized (seen) {
			seen.write((line + "\n").getBytes());
		    }
		    if (line.equals("hello from the console action"))
			return;
		}
	    } catch (Exception e) { /* the child was ended */ }
	});
	reader.start();
	// Waits at most 60 seconds; the child is destroyed whatever happened.
	reader.join(60000);
	child.destroyForcibly();
	// Passes only if the reader finished and the captured text holds the line; otherwise fails
	// with all output seen so far.
	if (!reader.isAlive() && seen.toString().contains("hello from the console action\n"))
	    return;
	synchronized (seen) {
	    throw new AssertionError("no console text in:\n" + seen);
	}
    }
}
