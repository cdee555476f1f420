/*
 * Drives a full viewer window, opened by ViewerUi.start, through its menus, dialogs, keys and
 * mouse events posted to the page area. It then checks page view state, status text and the system
 * clipboard. The shared frame f, holding a 3-page document, serves the selection, Find and
 * Hand/Zoom tests. Tests that need special documents build them with PDFBox through pdf(n,
 * customizer) and open frames of their own. at() maps page-space points into page-area
 * coordinates, and every check waits with waitFor, because commands and searches finish on other
 * threads. Because f is shared, each test using it first sets single-page view and goes to a known
 * page, and the Find options test unchecks its options in finally.
 */
package com.adobe.acrobat;

import static com.adobe.acrobat.ViewerUi.*;
import static org.junit.Assert.*;

import com.adobe.acrobat.gui.PageView;
import com.adobe.acrobat.gui.ViewerFrame;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.util.Util;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PageLayout;
import org.apache.pdfbox.pdmodel.PageMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDSimpleFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.*;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.*;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs in the document: selecting and copying text, Find, the Hand and Zoom
 * tools, what opening a document applies, links and their actions. The mouse is driven by events
 * posted to the page area.
 */
public class ViewerDocTest {
    /**
     * The shared frame, opened once with a 3-page document; tests change its view, tool and
     * selection, and each sets what it needs.
     */
    static ViewerFrame f;

    @BeforeClass
    public static void open() throws Exception {
        f = start("-nocache", pdf(3).getPath());
        // Opening runs asynchronously, so the class waits for the page count before any test
        // starts.
        waitFor("3 pages", () -> f.getContext().getPageView().getNumPages(null) == 3);
    }

    @AfterClass
    public static void close() {
        // Disposes every window, including frames and dialogs left behind by failed tests.
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /** The page area point of the page-space point (x, y) on page n (0-based). */
    static Point at(ViewerFrame f, int n, double x, double y) throws Exception {
        // getGalleyTransform maps a page-space point into galley coordinates, and subtracting the
        // scroll position gives the point inside the visible page area. For example, a galley
        // point (420.4, 900.6) with scroll (0, 800) gives (420, 101).
        PageView pv = f.getContext().getPageView();
        FloatPoint p = new FloatPoint(x, y);
        pv.getGalleyTransform(n, null).transformPoint(p);
        Point s = pv.getScrollPosition(null);
        return new Point((int) Math.round(p.x) - s.x, (int) Math.round(p.y) - s.y);
    }

    static void mouse(Component c, int id, Point p) {
        // Only press and drag carry BUTTON1_DOWN_MASK, as in a real stream of events; enter, move
        // and release carry no modifiers.
        post(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Enter and move come first so that the page area has the pointer's position before the press.
     * One intermediate drag at the midpoint follows; for example a=(150,150) and b=(100,120) give
     * (125,135).
     */
    static void drag(ViewerFrame f, Point a, Point b) throws Exception {
        Component c = f.getContext().getPageView().getDisplayComponent();
        mouse(c, MouseEvent.MOUSE_ENTERED, a);
        mouse(c, MouseEvent.MOUSE_MOVED, a);
        mouse(c, MouseEvent.MOUSE_PRESSED, a);
        mouse(c, MouseEvent.MOUSE_DRAGGED, new Point((a.x + b.x) / 2, (a.y + b.y) / 2));
        mouse(c, MouseEvent.MOUSE_DRAGGED, b);
        mouse(c, MouseEvent.MOUSE_RELEASED, b);
        sync();
    }

    static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    static String copied() throws Exception {
        // Clears the clipboard first so that waitFor can tell the fresh copy from an old one; an
        // empty selection would copy nothing and the wait would time out.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(""), null);
        menu(f, "Edit", "Copy");
        waitFor("copied", () -> clipboard().length() > 0);
        return clipboard();
    }

    static int current() throws Exception {
        // The page view counts pages from 0; tests here count from 1.
        return f.getContext().getPageView().getCurrentPage(null) + 1;
    }

    static void goTo(int n) throws Exception {
        // Starts from page 1 so that n-1 NextPage commands reach page n; for example goTo(3) sends
        // FirstPage and then two NextPage.
        menu(f, "View", "FirstPage");
        waitFor("page 1", () -> current() == 1);
        for (int i = 1; i < n; i++)
            menu(f, "View", "NextPage");
        waitFor("page " + n, () -> current() == n);
    }

    /** Waits for the Find dialog's message, checks its text and presses the button. */
    static void answer(java.util.List<Window> before, String text, String button) throws Exception {
        // before lists the windows open beforehand, so waitWindow takes only a message that
        // appeared later.
        java.awt.Dialog m = (java.awt.Dialog) waitWindow(com.adobe.pe.awt.MessageDialog.class, null, before);
        assertTrue(describe(), shows(m, text));
        press(m, button);
        waitFor("message closed", () -> !m.isShowing());
    }

    @Test
    public void selectAllInSinglePageTakesTheCurrentPageOnly() throws Exception {
        menu(f, "View", "SinglePage");
        goTo(2);
        menu(f, "Edit", "SelectAll");
        // In single-page view, SelectAll takes only page 2.
        assertEquals("Hello page 2 alpha beta", copied().trim());
        menu(f, "View", "Continuous");
        menu(f, "Edit", "SelectAll");
        // Whitespace runs are collapsed before comparing, so only the text and its order across
        // all three pages is checked.
        assertEquals("Hello page 1 alpha beta Hello page 2 alpha beta Hello page 3 alpha beta", copied().trim().replaceAll("\\s+", " "));
    }

    @Test
    public void findGoesFromPageToPageAsksToWrapAndSaysWhenDone() throws Exception {
        menu(f, "View", "SinglePage");
        goTo(2);
        menu(f, "Edit", "Find");
        java.awt.Dialog d = dialog(dialogString("Find:Title"));
        type(field(d, 0), "alpha");
        // The old selection object is kept so that the wait can see the new match replace it.
        Object old = f.getContext().getPageView().getSelection(null);
        find(d, "Find:Find");
        // After a match the Find button is relabelled FindNext; waiting for both the new selection
        // and the new label avoids pressing too early.
        waitFor("page 2 match", () -> f.getContext().getPageView().getSelection(null) != old && shows(d, dialogString("Find:FindNext")));
        assertEquals(2, current());
        assertEquals("alpha", copied());
        find(d, "Find:FindNext");
        // The next "alpha" is on page 3.
        waitFor("page 3", () -> current() == 3);
        java.util.List<Window> before = windows();
        find(d, "Find:FindNext");
        // Searching on from page 3 reaches the end and asks whether to continue from the start;
        // Yes wraps to page 1.
        answer(before, dialogString("Find:ContinueForward"), peString("General:Yes"));
        waitFor("page 1", () -> current() == 1);
        find(d, "Find:FindNext");
        // After the wrap, the next search reports no more occurrences and OK closes the message.
        answer(before, dialogString("Find:NoMoreOccurrences", "alpha").trim(), OK);
    }

    @Test
    public void findOptionsCaseWordAllBackwardsAndFindAgainKey() throws Exception {
        menu(f, "View", "SinglePage");
        goTo(2);
        menu(f, "Edit", "Find");
        java.awt.Dialog d = dialog(dialogString("Find:Title"));
        java.util.List<Window> before = windows();
        try {
            // a search starting after the selection on page 2 asks at the end whether to go on from the start
            menu(f, "Edit", "SelectAll");
            check(d, dialogString("Find:MatchCase"), true);
            type(field(d, 0), "ALPHA");
            find(d, "Find:Find");
            // With MatchCase, "ALPHA" matches nothing; No declines to go on from the start.
            answer(before, dialogString("Find:NoOccurrences", "ALPHA").trim(), peString("General:No"));
            check(d, dialogString("Find:MatchCase"), false);
            check(d, dialogString("Find:WholeWord"), true);
            // With WholeWord, "alph" is only part of "alpha", so it again matches nothing.
            type(field(d, 0), "alph");
            find(d, "Find:Find");
            answer(before, dialogString("Find:NoOccurrences", "alph").trim(), peString("General:No"));
            check(d, dialogString("Find:WholeWord"), false);
            check(d, dialogString("Find:FindAll"), true);
            // Checking FindAll disables the backwards option; the check is polled rather than made
            // once.
            waitFor("backwards disabled", () -> !component(d, java.awt.Checkbox.class, dialogString("Find:BackSearch")).isEnabled());
            // in "Hello" the "l" before "lo" starts no match; "lo" is still found on each page
            type(field(d, 0), "lo");
            find(d, "Find:FindAll");
            // Three occurrences, one in each page's "Hello".
            answer(before, dialogString("Find:NOccurrences", 3), OK);
            type(field(d, 0), "page");
            find(d, "Find:FindAll");
            // "page" occurs once per page in "Hello page n", so the count is again 3.
            answer(before, dialogString("Find:NOccurrences", 3), OK);
            // the search's transaction ends after its message; Copy before that would wait for it on
            // the event thread, which the message's end still needs
            waitFor("search done", () -> !searching(d));
            // FindAll selects every match, so Copy gives three "page" strings; whitespace is
            // dropped because only the matches are asserted.
            assertEquals("pagepagepage", copied().replaceAll("\\s", ""));
            check(d, dialogString("Find:FindAll"), false);
            check(d, dialogString("Find:BackSearch"), true);
            type(field(d, 0), "beta");
            find(d, "Find:Find");
            // Searching backwards from where FindAll left off, the first "beta" found is on page
            // 1.
            waitFor("page 1", () -> shows(d, dialogString("Find:FindNext")) && current() == 1);
            find(d, "Find:FindNext");
            // Going backwards past page 1 asks whether to continue from the end; No ends the
            // search there.
            answer(before, dialogString("Find:ContinueBackward"), peString("General:No"));
            check(d, dialogString("Find:BackSearch"), false);
            press(d, dialogString("Find:Close"));
            waitFor("closed", () -> !d.isShowing());
            // Find Again (F3 in the default keys) shows the dialog again and goes on from the selection
            key(f, 0, java.awt.event.KeyEvent.VK_F3, java.awt.event.KeyEvent.CHAR_UNDEFINED);
            // With BackSearch off, searching forward from page 1's "beta" finds the next one on
            // page 2.
            waitFor("page 2", () -> d.isShowing() && current() == 2);
            assertEquals("beta", copied());
            // backwards from "beta", the "el" of "Hello" on the same page is found
            check(d, dialogString("Find:BackSearch"), true);
            Object beta = f.getContext().getPageView().getSelection(null);
            type(field(d, 0), "el");
            find(d, "Find:Find");
            // Waits for the selection to change, for the search thread to finish and for the page
            // to stay 2.
            waitFor("el on page 2", () -> f.getContext().getPageView().getSelection(null) != beta && !searching(d) && current() == 2);
            assertEquals("el", copied());
        } finally {
            // Unchecks every option and closes the dialog even after a failure, so later Find
            // tests start from the defaults.
            for (String o : new String[] {"Find:MatchCase", "Find:WholeWord", "Find:FindAll", "Find:BackSearch"})
                check(d, dialogString(o), false);
            press(d, dialogString("Find:Close"));
        }
    }

    static void click(ViewerFrame f, Point p) throws Exception {
        // A drag to the same point is a press and release in place, which is a click.
        drag(f, p, p);
    }

    static float scale() throws Exception {
        return f.getContext().getPageView().getScale(null);
    }

    @Test
    public void handDragsThePageAndZoomToolsZoomByClickAndMarquee() throws Exception {
        menu(f, "View", "SinglePage");
        goTo(1);
        menu(f, "View", "ZoomTo");
        java.awt.Dialog z = dialog(dialogString("Zoom:ZoomTo"));
        // At 400% the page is larger than the view, so the Hand tool has room to scroll.
        type(field(z, 0), "400");
        press(z, OK);
        waitFor("400%", () -> Math.abs(scale() - 4) < 0.01);
        menu(f, "Tools", "Hand");
        PageView pv = f.getContext().getPageView();
        Point before = pv.getScrollPosition(null);
        drag(f, new Point(150, 150), new Point(100, 120));
        // Dragging the hand from (150,150) to (100,120), 50 left and 30 up, scrolls the view by
        // (+50, +30): the page follows the pointer.
        waitFor("scrolled", () -> pv.getScrollPosition(null).equals(new Point(before.x + 50, before.y + 30)));

        menu(f, "Tools", "ZoomIn");
        // ActualSize gives a known 100% before the zoom clicks.
        menu(f, "View", "ActualSize");
        waitFor("100%", () -> Math.abs(scale() - 1) < 0.01);
        click(f, new Point(100, 100));
        // One ZoomIn click takes 100% to 141%, a step of about 1.41; the status text is also
        // checked, formatted with 200.
        waitFor("141%", () -> shows(f, "141%"));
        assertTrue(describe(), shows(f, Util.getAcroViewContextString("StatusText:ZoomTo", 200)));
        menu(f, "Tools", "ZoomOut");
        click(f, new Point(100, 100));
        // One ZoomOut click at the same point returns to 100%.
        waitFor("100%", () -> shows(f, "100%"));
        // a marquee half the view's width and height zooms in twice
        menu(f, "Tools", "ZoomIn");
        java.awt.Dimension a = pv.getApertureSize(null);
        // A marquee half the aperture's size, from 100%, is expected to reach 200%.
        drag(f, new Point(10, 10), new Point(10 + a.width / 2, 10 + a.height / 2));
        waitFor("200%", () -> shows(f, "200%"));
        menu(f, "Tools", "ZoomOut");
        java.awt.Dimension b = pv.getApertureSize(null);
        drag(f, new Point(10, 10), new Point(10 + b.width / 2, 10 + b.height / 2));
        // A ZoomOut marquee of the same relative size returns to 100%, with a looser 0.02
        // tolerance.
        waitFor("100%", () -> Math.abs(scale() - 1) < 0.02);
        // Leaves the shared frame with the Hand tool selected.
        menu(f, "Tools", "Hand");
    }

    /** Adds to the page a link over the strip at height y, to a destination or with an action. */
    static void link(PDPage p, float y, Object target) throws Exception {
        PDAnnotationLink l = new PDAnnotationLink();
        // The rectangle is (x, y, width, height): a strip from x 72 to 372 and from y to y+30,
        // whose middle onLink clicks.
        l.setRectangle(new PDRectangle(72, y, 300, 30));
        // A destination or an action is chosen by type; any other target must be a PDAction.
        if (target instanceof PDDestination)
            l.setDestination((PDDestination) target);
        else
            l.setAction((PDAction) target);
        p.getAnnotations().add(l);
    }

    /**
     * Sets the target page and returns the same object, keeping its subtype so that callers can go
     * on setting fields.
     */
    static <D extends PDPageDestination> D dest(D d, PDPage p) {
        d.setPage(p);
        return d;
    }

    /**
     * Moves a built file into dir under the given name, so that links naming it by a relative path
     * find it; the rename must succeed.
     */
    static File named(File f, File dir, String name) {
        File to = new File(dir, name);
        assertTrue(f.renameTo(to));
        return to;
    }

    @Test
    public void openingAppliesPageLayoutOutlinesOpenActionAndFullScreen() throws Exception {
        // Builds 4 pages with TwoColumnLeft layout and the outline pane, one outline item fitting
        // page 1, and an open action showing page 3 at zoom 2 with top 792.
        ViewerFrame g = start("-nocache", pdf(4, d -> {
            PDDocumentCatalog c = d.getDocumentCatalog();
            c.setPageLayout(PageLayout.TWO_COLUMN_LEFT);
            c.setPageMode(PageMode.USE_OUTLINES);
            PDDocumentOutline o = new PDDocumentOutline();
            PDOutlineItem it = new PDOutlineItem();
            it.setTitle("One");
            it.setDestination(dest(new PDPageFitDestination(), d.getPage(0)));
            o.addLast(it);
            c.setDocumentOutline(o);
            PDPageXYZDestination x = dest(new PDPageXYZDestination(), d.getPage(2));
            x.setZoom(2);
            x.setTop(792);
            c.setOpenAction(x);
        }).getPath());
        PageView pv = g.getContext().getPageView();
        // Expected next: two columns, page index 2 starting its row at the left, the scroll at
        // that page's top with x 0, scale 2, and the bookmark Tree showing.
        waitFor("opened", () -> pv.getNumPages(null) == 4);
        // page 3 (left in its row) at 200%, its top left at the view's top left
        waitFor("two columns, page 3 at 200%, bookmarks", () -> pv.getNumColumns(null) == 2
                && pv.getScrollPosition(null).y == pv.getPageRectangle(2, null).y && pv.getScrollPosition(null).x == 0
                && Math.abs(pv.getScale(null) - 2) < 0.01 && component(g, com.adobe.acrobat.gui.tree.Tree.class, null) != null
                && component(g, com.adobe.acrobat.gui.tree.Tree.class, null).isShowing());
        g.dispose();
        // A one-page document whose page mode is FullScreen.
        ViewerFrame h = start("-nocache", pdf(1, d -> d.getDocumentCatalog().setPageMode(PageMode.FULL_SCREEN)).getPath());
        try {
            // Full screen leaves the frame's menu bar empty and moves the viewer's root component
            // into another window.
            waitFor("full screen", () -> h.getMenuBar() != null && h.getMenuBar().getMenuCount() == 0
                    && javax.swing.SwingUtilities.getWindowAncestor(h.getContext().getRootComponent()) != h);
        } finally {
            // Leaves full screen even after a failure, so that no full-screen window outlives the
            // test.
            com.adobe.acrobat.gui.CommandRegistry.executeCommand(h.getContext(), "FromFullScreen");
            h.dispose();
        }
    }

    @Test
    public void linksGoToTheirDestinationsAndRunTheirActions() throws Exception {
        // HOME comes from ViewerUi; the linked files are all placed together in this directory.
        File dir = java.nio.file.Files.createTempDirectory(HOME.toPath(), "links").toFile();
        // B has 2 pages; its first page links back to A.pdf with a Launch action.
        File b = named(pdf(2, d -> link(d.getPage(0), 600, launch("A.pdf"))), dir, "B.pdf");
        // C has an owner password only (an empty user password); D a named destination
        named(ViewerHelpTest.locked("", "owner", true), dir, "C.pdf");
        named(pdf(3, d -> {
            PDDestinationNameTreeNode dests = new PDDestinationNameTreeNode();
            dests.setNames(java.util.Collections.singletonMap("Third", dest(new PDPageFitDestination(), d.getPage(2))));
            PDDocumentNameDictionary names = new PDDocumentNameDictionary(d.getDocumentCatalog());
            names.setDests(dests);
            d.getDocumentCatalog().setNames(names);
        }), dir, "D.pdf");
        // A local HTTP server on a free port returns B's bytes for every path and query. For a
        // HEAD request, a length of -1 sends the headers with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = java.nio.file.Files.readAllBytes(b.toPath());
            x.sendResponseHeaders(200, "HEAD".equals(x.getRequestMethod()) ? -1 : body.length);
            if (!"HEAD".equals(x.getRequestMethod()))
                x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try {
            // The URL by which the URI link fetches B from the server.
            String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/B.pdf";
            // A's first page carries one link per 50-point strip, from y 700 down to 100. They
            // cover Fit, FitH, XYZ, GoTo, Named, an unknown Named, GoToR, URI, FitV, FitR, a
            // thread, and two actions that open new windows.
            File a = named(pdf(3, d -> {
                PDPage p = d.getPage(0);
                link(p, 700, dest(new PDPageFitDestination(), d.getPage(2)));
                PDPageFitWidthDestination w = dest(new PDPageFitWidthDestination(), d.getPage(1));
                w.setTop(400);
                link(p, 650, w);
                PDPageXYZDestination x = dest(new PDPageXYZDestination(), d.getPage(2));
                x.setZoom(3);
                x.setLeft(0);
                x.setTop(792);
                link(p, 600, x);
                PDActionGoTo go = new PDActionGoTo();
                go.setDestination(dest(new PDPageFitDestination(), d.getPage(1)));
                link(p, 550, go);
                PDActionNamed n = new PDActionNamed();
                n.setN("LastPage");
                link(p, 500, n);
                PDActionNamed bad = new PDActionNamed();
                bad.setN("NoSuchCommand");
                link(p, 450, bad);
                PDActionRemoteGoTo r = new PDActionRemoteGoTo();
                r.setFile(new PDSimpleFileSpecification(new COSString("B.pdf")));
                COSArray rd = new COSArray();
                // The GoToR destination [1 /Fit] is B's zero-based page 1, fitted.
                rd.add(COSInteger.get(1));
                rd.add(COSName.getPDFName("Fit"));
                r.setD(rd);
                link(p, 400, r);
                PDActionURI u = new PDActionURI();
                u.setURI(uri);
                // an image map: the click point goes to the server as the query
                u.setTrackMousePosition(true);
                link(p, 350, u);
                // A FitV (fit height) destination on page index 1.
                link(p, 300, dest(new org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitHeightDestination(), d.getPage(1)));
                org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitRectangleDestination fr =
                        dest(new org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitRectangleDestination(), d.getPage(2));
                // The target rectangle is 200 by 100 points on page 3, small enough that fitting
                // it more than doubles the fit-page scale.
                fr.setLeft(72);
                fr.setBottom(600);
                fr.setRight(272);
                fr.setTop(700);
                link(p, 250, fr);
                // an article thread: its first bead is a rectangle on page 3
                org.apache.pdfbox.cos.COSDictionary bead = new org.apache.pdfbox.cos.COSDictionary();
                // The bead names its page (P) and rectangle (R); the story's first bead (F) and
                // the bead's thread (T) point at each other.
                bead.setItem(COSName.P, d.getPage(2));
                bead.setItem(COSName.R, new PDRectangle(72, 600, 200, 100).getCOSArray());
                org.apache.pdfbox.cos.COSDictionary story = new org.apache.pdfbox.cos.COSDictionary();
                story.setItem(COSName.F, bead);
                bead.setItem(COSName.T, story);
                org.apache.pdfbox.pdmodel.interactive.action.PDActionThread th = new org.apache.pdfbox.pdmodel.interactive.action.PDActionThread();
                th.getCOSObject().setItem(COSName.D, story);
                link(p, 200, th);
                PDActionLaunch nl = launch("C.pdf");
                // This Launch opens C in a window of its own instead of replacing A.
                nl.setOpenInNewWindow(true);
                link(p, 150, nl);
                PDActionRemoteGoTo nr = new PDActionRemoteGoTo();
                nr.setFile(new PDSimpleFileSpecification(new COSString("D.pdf")));
                // The remote destination is the name "Third" rather than an explicit array.
                nr.setD(new COSString("Third"));
                nr.setOpenInNewWindow(true);
                link(p, 100, nr);
            }), dir, "A.pdf");
            // a file URL, so that the links' relative file names resolve beside it
            ViewerFrame g = start("-nocache", a.toURI().toString());
            PageView pv = g.getContext().getPageView();
            waitFor("A", () -> pv.getNumPages(null) == 3);
            // /Fit
            onLink(g, 700, null);
            // A null status skips the status-text check; /Fit on page 3 sets the FitPage scale
            // type.
            waitFor("page 3 fitted", () -> pv.getCurrentPage(null) == 2 && "FitPage".equals(pv.getScaleType(null)));
            back(g);
            onLink(g, 650, null);
            waitFor("page 2 fit width", () -> pv.getCurrentPage(null) == 1 && "FitWidth".equals(pv.getScaleType(null)));
            back(g);
            onLink(g, 600, null);
            waitFor("page 3 at 300%", () -> pv.getCurrentPage(null) == 2 && Math.abs(pv.getScale(null) - 3) < 0.01);
            back(g);
            // The fit-page scale of page 1, taken after back(), against which the FitR and thread
            // zooms are measured.
            float fitted = pv.getScale(null);
            onLink(g, 300, null);
            waitFor("page 2 fit height", () -> pv.getCurrentPage(null) == 1 && "FitHeight".equals(pv.getScaleType(null)));
            back(g);
            onLink(g, 250, null);
            // Fitting the 200 by 100 point rectangle needs more than twice the fitted scale.
            waitFor("page 3 zoomed to the rectangle", () -> pv.getCurrentPage(null) == 2 && pv.getScale(null) > 2 * fitted);
            back(g);
            onLink(g, 200, null);
            waitFor("page 3 zoomed to the thread's first bead", () -> pv.getCurrentPage(null) == 2 && pv.getScale(null) > 2 * fitted);
            back(g);
            onLink(g, 550, null);
            waitFor("page 2", () -> pv.getCurrentPage(null) == 1 && "FitPage".equals(pv.getScaleType(null)));
            back(g);
            // Pointing at the Named link shows its status text before the click; LastPage goes to
            // index 2.
            onLink(g, 500, Util.getAcroViewContextString("StatusText:Named", "LastPage"));
            waitFor("last page", () -> pv.getCurrentPage(null) == 2);
            back(g);
            java.util.List<Window> before = windows();
            onLink(g, 450, null);
            // The unknown command opens an error dialog naming it; OK closes it before going back.
            Window err = waitWindow(java.awt.Dialog.class, null, before);
            assertTrue(describe(), shows((java.awt.Container) err, Util.getErrorString("Error:CommandNotFound", "NoSuchCommand").trim()));
            press((java.awt.Container) err, OK);
            back(g);
            // /NewWindow opens the file in a window of its own, the GoToR at D's named destination
            before = windows();
            // C has one page and opens without a password prompt; only its page count is awaited.
            onLink(g, 150, null);
            ViewerFrame cw = (ViewerFrame) waitWindow(ViewerFrame.class, null, before);
            waitFor("C in a new window", () -> cw.getContext().getPageView().getNumPages(null) == 1);
            cw.dispose();
            before = windows();
            onLink(g, 100, null);
            ViewerFrame dw = (ViewerFrame) waitWindow(ViewerFrame.class, null, before);
            waitFor("D in a new window at page 3", () -> dw.getContext().getPageView().getNumPages(null) == 3
                    && dw.getContext().getPageView().getCurrentPage(null) == 2);
            dw.dispose();
            // GoToR replaces A with B in this same window, at B's page index 1.
            onLink(g, 400, null);
            waitFor("B", () -> pv.getNumPages(null) == 2 && pv.getCurrentPage(null) == 1);
            menu(g, "View", "FirstPage");
            waitFor("B page 1", () -> pv.getCurrentPage(null) == 0);
            // From B, the Launch link reopens A.pdf, resolved beside B in dir.
            onLink(g, 600, Util.getAcroViewContextString("StatusText:Launch", "A.pdf"));
            waitFor("A again", () -> pv.getNumPages(null) == 3);
            back(g);
            // With mouse tracking, the URL loaded is uri followed by "?x,y", the click point,
            // which the regex checks; the server answers with B.
            onLink(g, 350, Util.getAcroViewContextString("StatusText:URI", uri));
            waitFor("B from the server", () -> pv.getNumPages(null) == 2
                    && g.getContext().getVByteArraySource().byteArraySourceValue(null).getURL().toString().matches(java.util.regex.Pattern.quote(uri) + "\\?\\d+,\\d+"));
            // the status bar's cache display counts the bytes of the file from the server
            Component cache = component(g, com.adobe.acrobat.gui.CacheDisplayButton.class, null);
            // member reads the button's length field, which must equal the size of B's file.
            waitFor("cache display", () -> Integer.valueOf((int) b.length()).equals(ViewerHelpTest.member(cache, "length")));
            g.dispose();
        } finally {
            // The server stops even if the test fails.
            server.stop(0);
        }
    }

    static PDActionLaunch launch(String file) {
        // A Launch action whose file is given as a plain relative name.
        PDActionLaunch l = new PDActionLaunch();
        l.setFile(new PDSimpleFileSpecification(new COSString(file)));
        return l;
    }

    /** Back to page 1 of the document, fitted. */
    static void back(ViewerFrame g) throws Exception {
        PageView pv = g.getContext().getPageView();
        // FitPage comes before FirstPage so that each link starts from the same fitted view of
        // page 1.
        menu(g, "View", "FitPage");
        menu(g, "View", "FirstPage");
        waitFor("page 1", () -> pv.getCurrentPage(null) == 0 && "FitPage".equals(pv.getScaleType(null)));
    }

    /** Points at the link at height y of page 1 (checks the status text, when given) and clicks it. */
    static void onLink(ViewerFrame g, float y, String status) throws Exception {
        // x 150 lies inside the strip (72 to 372), and y+15 is its vertical middle.
        Point p = at(g, 0, 150, y + 15);
        onPoint(g, p, status);
        // Clicks only after the pointer has rested on the link.
        drag(g, p, p);
    }

    /** Moves the pointer onto p in the page area and waits for the status text, when given. */
    static void onPoint(ViewerFrame g, Point p, String status) throws Exception {
        Component c = g.getContext().getPageView().getDisplayComponent();
        mouse(c, MouseEvent.MOUSE_ENTERED, p);
        Thread.sleep(300); // the page area takes the move after the enter, not in its place
        mouse(c, MouseEvent.MOUSE_MOVED, p);
        if (status != null)
            waitFor(status, () -> shows(g, status));
    }

    /** Presses the Find dialog's button once it shows the label (not Stop). */
    static void find(java.awt.Dialog d, String key) throws Exception {
        // a press while the last search still runs would stop it instead
        waitFor(key, () -> component(d, java.awt.Button.class, dialogString(key)) != null && !searching(d));
        // Pressed by its label, looked up again from the dialog string key.
        press(d, dialogString(key));
    }

    /**
     * Reads, by reflection, FindDialog's private vFindSynchronizer and that synchronizer's
     * currThread. A search counts as running only while that thread exists and is alive; null
     * means idle.
     */
    static boolean searching(Object d) throws Exception {
        java.lang.reflect.Field s = com.adobe.acrobat.gui.FindDialog.class.getDeclaredField("vFindSynchronizer");
        s.setAccessible(true);
        java.lang.reflect.Field t = com.adobe.pe.notify.VSynchronizer.class.getDeclaredField("currThread");
        t.setAccessible(true);
        Thread run = (Thread) t.get(s.get(d));
        return run != null && run.isAlive();
    }

    static String peString(String k) {
        // The page-environment strings, such as the labels of the message buttons Yes and No.
        return com.adobe.pe.util.PEUtil.getString(k);
    }

    @Test
    public void selectTextDragThenCopy() throws Exception {
        menu(f, "View", "SinglePage");
        goTo(1);
        menu(f, "Tools", "SelectText");
        // Waits for the tool switch before polling for the text cursor on the page area.
        Thread.sleep(500);
        waitFor("text cursor", () -> f.getContext().getPageView().getDisplayComponent().getCursor().getType() == java.awt.Cursor.TEXT_CURSOR);
        // from before "Hello" to the middle of the gap after "page 1"
        drag(f, at(f, 0, 70, 708), at(f, 0, 200, 708));
        waitFor("status", () -> shows(f, Util.getAcroViewContextString("TextSelectionTool:SelectTextStatusString")));
        // The drag covers "Hello page 1" without the following word.
        assertEquals("Hello page 1", copied().trim());
        // Restores the Hand tool on the shared frame.
        menu(f, "Tools", "Hand");
    }

    /** Leaving a page runs its close action, also after a drag with the text tool and a click with the Zoom tool. */
    @Test
    public void pageCloseActionsRunAfterATextSelectDragAndAZoomClick() throws Exception {
        // Each of the first two pages gets a close (C) entry among its page actions.
        ViewerFrame g = start("-nocache", pdf(3, d -> {
            // leaving page 1 fits the width, leaving page 2 fits the page
            for (int i = 0; i < 2; i++) {
                PDActionNamed n = new PDActionNamed();
                n.setN(i == 0 ? "FitWidth" : "FitPage");
                // Page 1's close runs FitWidth and page 2's runs FitPage; page 3 has none.
                d.getPage(i).getActions().setC(n);
            }
        }).getPath());
        PageView pv = g.getContext().getPageView();
        waitFor("opened", () -> pv.getNumPages(null) == 3);
        menu(g, "View", "SinglePage");
        // ActualSize, which is neither FitWidth nor FitPage, so the next scale type shows that the
        // close action ran.
        menu(g, "View", "ActualSize");
        menu(g, "Tools", "SelectText");
        waitFor("text cursor", () -> pv.getDisplayComponent().getCursor().getType() == java.awt.Cursor.TEXT_CURSOR);
        // The text-selection drag on page 1 is made before leaving the page.
        drag(g, at(g, 0, 70, 708), at(g, 0, 200, 708));
        menu(g, "View", "NextPage");
        // Leaving page 1 ran its close action, FitWidth.
        waitFor("page 2 at fit width", () -> pv.getCurrentPage(null) == 1 && "FitWidth".equals(pv.getScaleType(null)));
        menu(g, "Tools", "ZoomIn");
        click(g, new Point(100, 100));
        // The zoom click sets FixedZoom, so reaching FitPage on page 3 can only come from page 2's
        // close action.
        waitFor("zoomed in", () -> "FixedZoom".equals(pv.getScaleType(null)));
        menu(g, "View", "NextPage");
        waitFor("page 3 fitted", () -> pv.getCurrentPage(null) == 2 && "FitPage".equals(pv.getScaleType(null)));
        g.dispose();
    }
}
