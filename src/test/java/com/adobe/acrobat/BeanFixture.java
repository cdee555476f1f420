package com.adobe.acrobat;

import com.adobe.acrobat.gui.LicAgreement;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

/**
 * What the bean and debug tests share: a home directory of their own (set before anything reads
 * the preferences or the font cache), the licence agreement answered through its Accept button,
 * and the test document.
 */
public final class BeanFixture {
    static {
	try {
	    System.setProperty("user.home", Files.createTempDirectory("beanhome").toString());
	} catch (Exception e) {
	    throw new ExceptionInInitializerError(e);
	}
    }

    private BeanFixture() {}

    /** Runs maker (which may post the licence agreement) and presses Accept when the agreement shows. */
    public static <T> T acceptingLicence(java.util.concurrent.Callable<T> maker) throws Exception {
	Thread presser = new Thread(() -> {
	    try {
		while (true) {
		    for (Window w : Window.getWindows()) {
			if (w instanceof LicAgreement && w.isShowing()) {
			    Button accept = acceptButton(w);
			    EventQueue.invokeLater(() -> accept.dispatchEvent(
				new ActionEvent(accept, ActionEvent.ACTION_PERFORMED, accept.getActionCommand())));
			    return;
			}
		    }
		    Thread.sleep(50);
		}
	    } catch (InterruptedException e) { /* the maker finished without the agreement */ }
	});
	presser.start();
	try {
	    return maker.call();
	} finally {
	    presser.interrupt();
	}
    }

    private static Button acceptButton(Container c) {
	for (Component k : c.getComponents()) {
	    if (k instanceof Button && "LicAgreement:Accept".equals(((Button) k).getActionCommand()))
		return (Button) k;
	    if (k instanceof Container) {
		Button b = acceptButton((Container) k);
		if (b != null)
		    return b;
	    }
	}
	return null;
    }

    /** Viewer.main in a JVM of its own (for jobs that need a fresh start), the licence accepted. */
    public static void main(String[] args) throws Exception {
	acceptingLicence(() -> {
	    Viewer.main(args);
	    return null;
	});
    }

    /** A new Viewer through the constructor an embedding program uses. */
    public static Viewer newViewer() throws Exception {
	return acceptingLicence(() -> new Viewer());
    }

    /**
     * Starts a Viewer as an applet host does: the applet in a Frame, its stub giving the document
     * base and the parameters (name, value, name, value...), then init() and start().
     */
    @SuppressWarnings("deprecation")
    public static Viewer startApplet(URL documentBase, String... params) throws Exception {
	Map<String, String> values = new HashMap<>();
	for (int i = 0; i < params.length; i += 2)
	    values.put(params[i], params[i + 1]);
	Viewer applet = newViewer();
	applet.setStub(new AppletStub() {
	    public boolean isActive() { return true; }
	    public URL getDocumentBase() { return documentBase; }
	    public URL getCodeBase() { return documentBase; }
	    public String getParameter(String name) { return values.get(name); }
	    public AppletContext getAppletContext() { return null; }
	    public void appletResize(int width, int height) {}
	});
	Frame page = new Frame("Applet host");
	page.add(applet);
	page.setSize(500, 650);
	page.setVisible(true);
	applet.init();
	applet.start();
	return applet;
    }

    /**
     * A document of `pages` Letter pages, each with "Page n" in an embedded TrueType font; page 3
     * (if any) turned by /Rotate 90. Info: Title "Bean Test", Author "Tester", CreationDate
     * 2001-02-03 04:05:06 UTC. The named destination "third" and the outline
     * "One" (a /Dest to page 1, with the child "Two" (a GoTo action to page 2)), "Three" (a /Dest
     * to page 3) point into it.
     */
    public static byte[] document(int pages) throws Exception {
	try (PDDocument doc = new PDDocument()) {
	    PDFont font = PDTrueTypeFont.load(doc, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"),
					      WinAnsiEncoding.INSTANCE);
	    for (int i = 1; i <= pages; i++) {
		PDPage page = new PDPage(PDRectangle.LETTER);
		if (i == 3)
		    page.setRotation(90);
		doc.addPage(page);
		try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
		    cs.setNonStrokingColor(0.2f, 0.4f, 0.8f);
		    cs.addRect(72, 600, 200, 100);
		    cs.fill();
		    cs.beginText();
		    cs.setFont(font, 24);
		    cs.newLineAtOffset(72, 500);
		    cs.showText("Page " + i);
		    cs.endText();
		}
	    }
	    doc.getDocumentInformation().setTitle("Bean Test");
	    doc.getDocumentInformation().setAuthor("Tester");
	    Calendar created = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	    created.clear();
	    created.set(2001, Calendar.FEBRUARY, 3, 4, 5, 6);
	    doc.getDocumentInformation().setCreationDate(created);
	    if (pages >= 3) {
		PDDocumentOutline outline = new PDDocumentOutline();
		doc.getDocumentCatalog().setDocumentOutline(outline);
		PDOutlineItem one = item("One", dest(doc, 0));
		outline.addLast(one);
		PDOutlineItem two = new PDOutlineItem();
		two.setTitle("Two");
		PDActionGoTo go = new PDActionGoTo();
		go.setDestination(dest(doc, 1));
		two.setAction(go);
		one.addLast(two);
		one.openNode();
		outline.addLast(item("Three", dest(doc, 2)));
		outline.openNode();

		PDDestinationNameTreeNode dests = new PDDestinationNameTreeNode();
		dests.setNames(java.util.Collections.singletonMap("third", dest(doc, 2)));
		PDDocumentNameDictionary names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
		names.setDests(dests);
		doc.getDocumentCatalog().setNames(names);
	    }
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    doc.save(out);
	    return out.toByteArray();
	}
    }

    private static PDPageDestination dest(PDDocument doc, int index) {
	PDPageFitDestination d = new PDPageFitDestination();
	d.setPage(doc.getPage(index));
	return d;
    }

    private static PDOutlineItem item(String title, PDPageDestination dest) {
	PDOutlineItem item = new PDOutlineItem();
	item.setTitle(title);
	item.setDestination(dest);
	return item;
    }
}
