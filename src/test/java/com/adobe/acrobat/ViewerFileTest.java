package com.adobe.acrobat;

import static com.adobe.acrobat.ViewerUi.*;
import static org.junit.Assert.*;

import com.adobe.acrobat.gui.ErrorDialog;
import com.adobe.acrobat.gui.PrefsDialog;
import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.gui.ViewerFrame;
import com.adobe.acrobat.util.FontCache;
import com.adobe.acrobat.util.Util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File menu jobs: open, open URL (byte ranges, a password), reload, new window and close,
 * document information, print, server printing, preferences, local fonts, proxy settings. The
 * documents come from an HTTP server on 127.0.0.1 that the test runs.
 */
public class ViewerFileTest {
    /**
     * Shared by every test, so a document one test opens is still showing when the next starts;
     * tests wait on a title or page rather than assume an order.
     */
    static ViewerFrame f;
    /**
     * Bound to port 0, so the system picks a free port and url() reads it back from getAddress().
     */
    static HttpServer http;
    /**
     * Each entry is "METHOD uri", then the Range header and the Authorization header when present;
     * server threads add while tests read, and Vector's methods are synchronized.
     */
    static final Vector<String> requests = new Vector<>();
    /**
     * served is the 3-page document sent for any .pdf not matched by name, secret is 2 pages
     * behind a password, fortyPages is sent for whole.pdf, and posted holds the last print job
     * body.
     */
    static byte[] served, secret, posted, fortyPages;

    @BeforeClass
    public static void open() throws Exception {
        // Title "Served" and a creation date but no modification date, which the document
        // information test expects to see.
        served = Files.readAllBytes(pdf(3, d -> {
            d.getDocumentInformation().setTitle("Served");
            d.getDocumentInformation().setCreationDate(new java.util.GregorianCalendar(2020, 0, 2));
        }).toPath());
        secret = Files.readAllBytes(pdf(2).toPath());
        fortyPages = Files.readAllBytes(pdf(40).toPath());
        // A backlog of 0 lets the system choose the default queue length.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The single "/" context sends every path, including /printers and /print?..., to serve.
        http.createContext("/", ViewerFileTest::serve);
        http.start();
        // With -nocache the program keeps no font cache, which the local fonts test depends on.
        f = start("-nocache", pdf(1).getPath());
        // The class starts only after the viewer shows the 1-page local document, so the first
        // test has a loaded frame.
        waitFor("a document", () -> pages() == 1);
    }

    /**
     * Serves any .pdf in byte ranges, secret.pdf to user:pw only, the printer list, and takes print
     * jobs. whole.pdf (40 pages) comes whole and slowly, though the server says it takes ranges.
     */
    static void serve(HttpExchange x) throws java.io.IOException {
        // q is the raw URI with its query, so "/print?..." matches by prefix while "/printers"
        // must match exactly.
        String q = x.getRequestURI().toString(), range = x.getRequestHeaders().getFirst("Range");
        String auth = x.getRequestHeaders().getFirst("Authorization");
        // The body is read on every request, even when it is empty, so a POST upload is fully
        // consumed before the reply.
        byte[] in = x.getRequestBody().readAllBytes();
        requests.add(x.getRequestMethod() + " " + q + (range == null ? "" : " " + range) + (auth == null ? "" : " " + auth));
        // First match wins: secret.pdf, then whole.pdf, then any other .pdf; /printers gets a
        // three-line list with a default Lab and a Fax printer marked fax=on; anything else gets
        // an empty body.
        byte[] body = q.equals("/secret.pdf") ? secret : q.equals("/whole.pdf") ? fortyPages : q.endsWith(".pdf") ? served
                : q.equals("/printers") ? "default=Lab\nname=Lab\nname=Fax:fax=on\n".getBytes() : new byte[0];
        // Kept so the server printing test can compare the upload byte for byte with the local
        // file.
        if (q.startsWith("/print?"))
            posted = in;
        int code = 200;
        // equalsIgnoreCase(null) is false, so a missing header gets the same 401 as a wrong
        // password; WWW-Authenticate is what makes the viewer ask for a user name and password.
        if (q.equals("/secret.pdf") && !("Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes())).equalsIgnoreCase(auth)) {
            x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"test\"");
            code = 401;
            body = new byte[0];
        } else if (range != null && !q.equals("/whole.pdf")) {
            // one range: bytes=a-b or bytes=a-
            String[] r = range.substring(6).split("-", -1);
            // substring(6) drops "bytes=", and split with -1 keeps the empty end of "bytes=100-".
            // Example: a 5000-byte body and "bytes=4000-9999" give a=4000, b=min(4999, 9999)=4999,
            // Content-Range "bytes 4000-4999/5000" and 1000 bytes.
            int a = Integer.parseInt(r[0]), b = r[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(r[1]));
            x.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + body.length);
            body = Arrays.copyOfRange(body, a, b + 1);
            code = 206;
        }
        // Sent on every reply, including 401s and whole.pdf.
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (x.getRequestMethod().equals("HEAD")) {
            // For HEAD the length is set by hand and -1 sends no body, so the viewer can learn the
            // file size without downloading it.
            x.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            x.sendResponseHeaders(code, -1);
        } else {
            // In HttpServer, -1 means no body while 0 would mean chunked data of unknown length,
            // so an empty body must pass -1.
            x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            // Writes in 1024-byte blocks; for whole.pdf each block is flushed and followed by a 20
            // ms pause, so the 40-page file arrives slowly.
            for (int i = 0; i < body.length; i += 1024) {
                x.getResponseBody().write(body, i, Math.min(1024, body.length - i));
                if (q.equals("/whole.pdf")) {
                    x.getResponseBody().flush();
                    java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
                }
            }
        }
        // Closing ends the exchange so the viewer sees the reply complete.
        x.close();
    }

    @AfterClass
    public static void close() {
        // stop(0) does not wait for open exchanges; every window is then disposed, including any a
        // failed test left open.
        http.stop(0);
        for (Window w : Window.getWindows())
            w.dispose();
    }

    static String url(String name) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
    }

    static int pages() throws Exception {
        return f.getContext().getPageView().getNumPages(null);
    }

    static void waitTitle(String title) throws Exception {
        // The window title is built from the document's file name without .pdf (for example "info"
        // for info.pdf, whose own title is "Served"), put into the localized title format.
        waitFor(title, () -> f.getTitle().equals(dialogString("Main:WindowTitle", title)));
    }

    /** File > Open URL..., types the URL and presses OK. */
    static Dialog openUrl(String url) throws Exception {
        // Returns the dialog without waiting for it to close, so callers can read a message typed
        // back into its field.
        menu(f, "File", "OpenURL");
        Dialog d = dialog(dialogString("OpenURL:Title"));
        type(field(d, 0), url);
        press(d, OK);
        return d;
    }

    /** File > Open..., chooses the file in the file dialog. */
    static void openFile(File file) throws Exception {
        // The snapshot lets waitWindow find only the newly opened file dialog.
        List<Window> before = windows();
        menu(f, "File", "Open");
        FileDialog fd = (FileDialog) waitWindow(FileDialog.class, dialogString("OpenFile:Title"), before);
        EventQueue.invokeAndWait(() -> {
            // Setting the folder and name, then hiding the dialog on the event thread, acts as the
            // user's choice; the trailing separator matches the folder the viewer keeps in
            // fFileOpenDirectory.
            fd.setDirectory(file.getParent() + File.separator);
            fd.setFile(file.getName());
            fd.setVisible(false);
        });
    }

    /** File > Preferences... */
    static PrefsDialog prefs() throws Exception {
        menu(f, "File", "GeneralPrefs");
        return (PrefsDialog) dialog(dialogString("Prefs:GeneralPrefs"));
    }

    /** Preferences > Proxy: the HTTP host, its port and the exceptions. */
    static List<TextComponent> proxyFields(PrefsDialog d) {
        Container proxy = (Container) component(d, com.adobe.acrobat.gui.ProxyPanel.class, null);
        // Fields 0, 1 and 4 of the proxy panel are the host, port and exceptions; fields 2 and 3
        // are left alone.
        return List.of(field(proxy, 0), field(proxy, 1), field(proxy, 4));
    }

    /** Preferences > Document: greek text, its limit; Help System: help file; Acrobat Fonts: the fonts URL. */
    static List<TextComponent> prefsFields(PrefsDialog d) {
        // The order is relied on by callers: 0 is the greek text limit, 1 the help file, 2 the
        // fonts URL.
        return List.of((TextComponent) component(d, PrefsDialog.TextFieldWithLimit.class, null),
                field((Container) component(d, PrefsDialog.HelpSystemPanel.class, null), 1),
                field((Container) component(d, PrefsDialog.FontSourcePanel.class, null), 1));
    }

    /** Opens Preferences, types the texts into the fields and presses OK. */
    static void setPrefs(java.util.function.Function<PrefsDialog, List<TextComponent>> fields, List<String> texts) throws Exception {
        PrefsDialog d = prefs();
        // The field list is looked up again on each pass rather than held from before typing.
        for (int i = 0; i < texts.size(); i++)
            type(fields.apply(d).get(i), texts.get(i));
        press(d, OK);
        // Waiting for the dialog to hide means the values have been applied before the caller
        // checks them.
        waitFor("applied", () -> !d.isShowing());
    }

    static List<String> texts(List<TextComponent> fields) {
        // Snapshots the field texts so a test can type them back afterwards.
        return fields.stream().map(TextComponent::getText).collect(java.util.stream.Collectors.toList());
    }

    static void choose(Container c, String item) throws Exception {
        // Selects in the first Choice anywhere under c that has an exactly matching item, on the
        // event thread.
        for (java.awt.Component k : all(c))
            if (k instanceof Choice)
                for (int i = 0; i < ((Choice) k).getItemCount(); i++)
                    if (((Choice) k).getItem(i).equals(item)) {
                        // Copied into a final local so the lambda can use it.
                        Choice ch = (Choice) k;
                        EventQueue.invokeAndWait(() -> ch.select(item));
                        return;
                    }
        // Failing here names the missing item in the test report.
        throw new AssertionError("no choice " + item);
    }

    static String listed(Container c) {
        // Joins the items of every AWT List under c, with no separator between one list and the
        // next.
        StringBuilder sb = new StringBuilder();
        for (java.awt.Component k : all(c))
            if (k instanceof java.awt.List)
                sb.append(String.join("\n", ((java.awt.List) k).getItems()));
        return sb.toString();
    }

    @Test
    public void openChoosesAFileAndRemembersItsFolderButRefusesAFolder() throws Exception {
        // The 2-page file is named Report.pdf so the window title becomes "Report".
        File dir = Files.createTempDirectory(HOME.toPath(), "dir").toFile(), doc = new File(dir, "Report.pdf");
        Files.write(doc.toPath(), Files.readAllBytes(pdf(2).toPath()));
        openFile(doc);
        waitTitle("Report");
        assertEquals(2, pages());
        // Opening a file also stores its folder, with a trailing separator, for the next Open.
        assertEquals(dir + File.separator, ReaderPrefs.fFileOpenDirectory);

        List<Window> before = windows();
        // Choosing a folder instead of a file must give a read error naming the folder's path.
        openFile(dir);
        Dialog err = (Dialog) waitWindow(ErrorDialog.class, null, before);
        assertTrue(describe(), shows(err, Util.getErrorString("Error:File:FileReadProblem", dir.getParent() + File.separator + dir.getName())));
        press(err, OK);
        waitFor("error closed", () -> !err.isShowing());
        // The failed open leaves the previous document showing.
        waitTitle("Report");
    }

    @Test
    public void openUrlFetchesTheDocumentInByteRangesAndReloadStartsAgainOnPageOne() throws Exception {
        // ranges.pdf falls through to the 3-page served document.
        openUrl(url("ranges.pdf"));
        waitTitle("ranges");
        assertEquals(3, pages());
        // A HEAD request for the size and at least one ranged GET show the document was read in
        // ranges.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("HEAD /ranges.pdf")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /ranges.pdf bytes=")));
        // Element 0 of the history holds the URL just opened.
        assertEquals(url("ranges.pdf"), ReaderPrefs.getHistory().elementAt(0));

        menu(f, "View", "LastPage");
        // Pages count from 0, so page 2 is the last of 3, and Reload must return to page 0.
        waitFor("last page", () -> f.getContext().getPageView().getCurrentPage(null) == 2);
        menu(f, "File", "Reload");
        waitFor("reloaded on page 1", () -> f.getContext().getPageView().getCurrentPage(null) == 0);
        assertEquals(3, pages());

        // a server that answers a request for the end of the file with the whole file; named as
        // localhost, for which no password is kept (a kept password turns byte ranges off)
        openUrl(url("whole.pdf").replace("127.0.0.1", "localhost"));
        waitTitle("whole");
        assertEquals(40, pages());
        // A range starting above 0 is a request for the end of the file, which the server answers
        // with the whole file, yet all 40 pages must still open.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.matches("GET /whole.pdf bytes=[1-9].*")));
    }

    @Test
    public void openUrlAsksForUserNameAndPasswordAndRefusesAWrongOne() throws Exception {
        List<Window> before = windows();
        openUrl(url("secret.pdf"));
        // The 401 from serve makes the viewer show this dialog.
        Dialog ask = (Dialog) waitWindow(Dialog.class, dialogString("Authenticate:Title"), before);
        type(field(ask, 0), "user");
        // A wrong password gets another 401, reported as an Unauthorized error, after which the
        // same dialog asks again.
        type(field(ask, 1), "wrong");
        press(ask, OK);
        Dialog err = (Dialog) waitWindow(ErrorDialog.class, null, before);
        assertTrue(describe(), shows(err, Util.getErrorString("Error:HTTP:Unauthorized")));
        press(err, OK);
        waitFor("asked again", () -> !err.isShowing() && ask.isShowing());
        // Only the password is retyped; the user name is still in field 0.
        type(field(ask, 1), "pw");
        press(ask, OK);
        waitTitle("secret");
        assertEquals(2, pages());
        String good = Base64.getEncoder().encodeToString("user:pw".getBytes());
        // The logged line ends with the Authorization header, so endsWith checks the credentials
        // the viewer finally sent.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /secret.pdf") && r.endsWith(good)));
    }

    @Test
    public void openUrlReportsAServerThatRefusesTheConnection() throws Exception {
        int port;
        // Opening and closing a server socket yields a port that nothing listens on.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        List<Window> before = windows();
        openUrl("http://127.0.0.1:" + port + "/gone.pdf");
        // the connection thread's error, then the one Open URL reports
        Dialog err = (Dialog) waitWindow(ErrorDialog.class, null, before);
        press(err, OK);
        // Adding the first error to the snapshot makes the second wait skip it and find the next
        // error.
        before.add(err);
        Dialog route = (Dialog) waitWindow(ErrorDialog.class, null, before);
        assertTrue(describe(), shows(route, Util.getErrorString("Error:HTTP:NoRouteToHost")));
        press(route, OK);
        // Passes once every window other than f existed before the test, so both errors and the
        // status box must be gone.
        waitFor("errors and status box closed", () -> windows().stream().allMatch(w -> w == f || before.contains(w)));
    }

    @Test
    public void openUrlRefusesAMalformedUrl() throws Exception {
        // with no history, Down and Up in the field select nothing and throw nothing
        Vector<?> history = (Vector<?>) ReaderPrefs.getHistory().clone();
        ReaderPrefs.getHistory().clear();
        menu(f, "File", "OpenURL");
        Dialog d = dialog(dialogString("OpenURL:Title"));
        TextComponent t = field(d, 0);
        EventQueue.invokeAndWait(() -> {
            for (int code : new int[] {java.awt.event.KeyEvent.VK_DOWN, java.awt.event.KeyEvent.VK_UP})
                for (java.awt.event.KeyListener l : t.getKeyListeners())
                    l.keyReleased(new java.awt.event.KeyEvent(t, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, code, java.awt.event.KeyEvent.CHAR_UNDEFINED));
        });
        ReaderPrefs.getHistory().addAll(history);
        type(t, "no such:thing");
        press(d, OK);
        // The message is put into the URL field itself rather than shown in a separate dialog.
        waitFor("message", () -> field(d, 0).getText().equals("Invalid URL. Please try again."));
        press(d, CANCEL);
        waitFor("closed", () -> !d.isShowing());
    }

    @Test
    public void newWindowShowsTheSameDocumentAndCloseClosesOnlyIt() throws Exception {
        List<Window> before = windows();
        menu(f, "File", "NewWindow");
        // The snapshot lets waitWindow pick out the new frame.
        ViewerFrame second = (ViewerFrame) waitWindow(ViewerFrame.class, null, before);
        waitFor("same document", () -> second.getContext().getPageView().getNumPages(null) == pages());
        // The same object store shows the second window shares the document rather than opening it
        // again.
        assertSame(f.getContext().getPDFObjStore(null), second.getContext().getPDFObjStore(null));
        menu(second, "File", "Close");
        // Closing disposes only the second frame, and f stays on screen.
        waitFor("second closed", () -> !second.isDisplayable());
        assertTrue(f.isShowing());
    }

    @Test
    public void documentInformationShowsGeneralSecurityAndFonts() throws Exception {
        // info.pdf falls through to the served document, so its title, size and creation date are
        // known here.
        openUrl(url("info.pdf"));
        waitTitle("info");
        waitFor("page drawn", () -> f.getContext().getPDFObjStore(null).getFontInfo().size() > 0);
        menu(f, "File", "DocInfo");
        Dialog d = dialog(dialogString("DocInfo:Title"));
        // the value shown beside a heading of the General tab ("..." until it is read)
        java.util.function.Function<String, String> row =
                key -> text(all(d).get(all(d).indexOf(component(d, Label.class, dialogString(key))) + 1));
        // Values show "..." until read, so a modified value longer than 3 characters means the tab
        // has been filled in.
        waitFor("general", () -> shows(d, "Served") && shows(d, url("info.pdf")) && row.apply("DocInfo:Modified").length() > 3);
        String created = row.apply("DocInfo:Created"), modified = row.apply("DocInfo:Modified");
        assertTrue(describe(), shows(d, dialogString("DocInfo:FieldNotSpecified")));
        // The file size appears grouped for the default locale, for example 12345 as "12,345" in a
        // US locale.
        assertTrue(describe(), shows(d, NumberFormat.getInstance().format(served.length)));
        assertTrue(describe(), shows(d, dialogString("DocInfo:SecurityMethodNone")) && shows(d, dialogString("DocInfo:Allowed")));
        assertTrue(listed(d), listed(d).contains("Helvetica"));
        press(d, OK);
        waitFor("closed", () -> !d.isShowing());
        // a creation date and no modification date
        assertTrue(created, created.contains("2020"));
        // The served document sets no modification date, so that row shows the "not specified"
        // text.
        assertEquals(dialogString("DocInfo:FieldNotSpecified"), modified);
    }

    @Test
    public void printAsksForThePageRangeRefusesABadOneAndGoesToTheSystemPrintDialog() throws Exception {
        // On page 1 the From field starts at "1".
        waitFor("page 1", () -> f.getContext().getPageView().getCurrentPage(null) == 0);
        boolean shrink = ReaderPrefs.fShrinkToFit, known = ReaderPrefs.fPrintMethodKnown;
        menu(f, "File", "Print");
        Dialog d = dialog(dialogString("Print:Title"));
        assertEquals("1", field(d, 0).getText());
        // 9 is beyond the page count, so the check must name "9" and the valid range 1 to pages().
        type(field(d, 1), "9");
        press(d, dialogString("Print:PrintLocal"));
        Dialog err = dialog(dialogString("Dialog:InvalidEntry"));
        assertTrue(describe(), shows(err, dialogString("Dialog:NotValidFromTo", "9", 1, pages())));
        press(err, OK);
        type(field(d, 1), "1");
        // Ticks whichever size option is not the current one, so fShrinkToFit must flip, as
        // checked after printing.
        check(d, dialogString(shrink ? "Print:FullRes" : "Print:ShrinkToFit"), true);
        List<Window> before = windows();
        press(d, dialogString("Print:PrintLocal"));
        // This JVM has no print service: the toolkit says so in a message box; closing it (or the
        // print dialog where printers exist) gives no print job, so nothing prints.
        Window system = waitWindow(javax.swing.JDialog.class, null, before);
        // Disposed later on the event thread so this call does not block while a modal dialog is
        // showing.
        EventQueue.invokeLater(system::dispose);
        waitFor("back", () -> !d.isShowing() && !system.isShowing());
        assertEquals(!shrink, ReaderPrefs.fShrinkToFit);
        // put back for the classes run after this one (a cancelled system dialog marks the method known)
        ReaderPrefs.fShrinkToFit = shrink;
        ReaderPrefs.fPrintMethodKnown = known;
        // The pause gives a print progress window time to appear before checking that none did.
        Thread.sleep(500);
        assertFalse(describe(), windows().stream().anyMatch(w -> dialogString("Print:ProgressTitle").equals(title(w))));
    }

    @Test
    public void serverPrintingSetupThenPrintViaServerPostsTheDocument() throws Exception {
        // A local file is used so the posted bytes can be compared with the file on disk.
        File doc = new File(Files.createTempDirectory(HOME.toPath(), "dir").toFile(), "Local.pdf");
        Files.write(doc.toPath(), Files.readAllBytes(pdf(2).toPath()));
        openFile(doc);
        waitTitle("Local");
        // the print prefs live on in this JVM: put them back for the classes run after this one
        boolean server = ReaderPrefs.fUsePrintServer, known = ReaderPrefs.fPrintMethodKnown, shrink = ReaderPrefs.fShrinkToFit;
        try {
            menu(f, "File", "PrintSetup");
            Dialog s = dialog(dialogString("PrintServer:Title"));
            check(s, dialogString("PrintServer:UseServer"), true);
            // Field 0 is the server base URL, field 1 the print path and field 2 the printer list
            // path, matching serve's "/print?" and "/printers".
            type(field(s, 0), "http://127.0.0.1:" + http.getAddress().getPort());
            type(field(s, 1), "print");
            type(field(s, 2), "printers");
            press(s, OK);
            waitFor("saved", () -> ReaderPrefs.fUsePrintServer && "print".equals(ReaderPrefs.fPrintServerPrint));

            menu(f, "File", "Print");
            Dialog d = dialog(dialogString("Print:Title"));
            // To is set to 2, the page count of Local.pdf.
            type(field(d, 1), "2");
            press(d, dialogString("Print:PrintServer"));
            Dialog printers = dialog(dialogString("Print:PrintServer"));
            assertTrue(requests.toString(), requests.contains("GET /printers"));
            // Fax is marked fax=on in the printer list, so choosing it makes the viewer ask for a
            // fax number.
            choose(printers, "Fax");
            press(printers, OK);
            Dialog fax = dialog(dialogString("Print:FaxNumber"));
            type(field(fax, 0), "555");
            press(fax, OK);
            Dialog done = dialog(dialogString("Print:ServerPrinting"));
            assertTrue(describe(), shows(done, dialogString("Print:Printing")));
            press(done, OK);
            // The printer and fax number travel in the query string, while the document is the
            // POST body kept in posted.
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /print?printer=Fax&") && r.contains("faxnum=555")));
            assertArrayEquals(Files.readAllBytes(doc.toPath()), posted);
        } finally {
            ReaderPrefs.fUsePrintServer = server;
            ReaderPrefs.fPrintMethodKnown = known;
            ReaderPrefs.fShrinkToFit = shrink;
        }
    }

    @Test
    public void preferencesRefuseABadGreekLimitAndOkAppliesEachTab() throws Exception {
        PrefsDialog d = prefs();
        // Snapshots the three fields and the greek checkbox so the finally block can put them
        // back.
        List<String> was = texts(prefsFields(d));
        boolean greekWas = ((java.awt.Checkbox) component(d, java.awt.Checkbox.class, dialogString("Text:GreekText"))).getState();
        check(d, dialogString("Text:GreekText"), true);
        // A limit that is not a number must be refused with a message naming it, and the dialog
        // must stay open.
        type(prefsFields(d).get(0), "x");
        press(d, OK);
        Dialog err = dialog(dialogString("Dialog:InvalidEntry"));
        assertTrue(describe(), shows(err, dialogString("Dialog:NotValidNumber", "x")));
        press(err, OK);
        assertTrue(d.isShowing());

        assertTrue(describe(), shows(d, dialogString("Zoom:MaxMagnification")));
        choose(d, dialogString("Units:Points"));
        choose(d, dialogString("Text:Serif"));
        // One new value for each field from prefsFields, in the same order.
        List<String> now = List.of("9", "file:/tmp/help.pdf", url("fonts/"));
        for (int i = 0; i < now.size(); i++)
            type(prefsFields(d).get(i), now.get(i));
        try {
            press(d, OK);
            waitFor("applied", () -> !d.isShowing() && ReaderPrefs.fGreekTextLimit.intValue(null) == 9);
            assertEquals("file:/tmp/help.pdf", ReaderPrefs.fHelpFileURL);
            assertEquals(url("fonts/"), ReaderPrefs.getAcrobatFontsSource());
            assertEquals("Serif", ReaderPrefs.fSubstitutionFont.stringValue(null));
            // With points, a US Letter page is 8.5 x 72 = 612 by 11 x 72 = 792.
            waitFor("points in the status bar", () -> shows(f, "612.0 x 792.0 pts."));
        } finally {
            // Restores through a fresh dialog whether or not the checks above passed.
            PrefsDialog back = prefs();
            check(back, dialogString("Text:GreekText"), greekWas);
            choose(back, dialogString("Units:Inches"));
            choose(back, dialogString("Text:Sans&Serif"));
            for (int i = 0; i < was.size(); i++)
                type(prefsFields(back).get(i), was.get(i));
            press(back, OK);
            waitFor("put back", () -> !back.isShowing());
        }
        // Back in inches the same page shows as 8.5 x 11.
        waitFor("inches again", () -> shows(f, "8.5 x 11"));
    }

    /** With -nocache the program keeps no font cache, so the rebuild lists no fonts here; the folders are taken. */
    @Test
    public void localFontsDialogRefusesABadFolderAndTakesAGoodOne() throws Exception {
        File dir = Files.createTempDirectory(HOME.toPath(), "fonts").toFile();
        // Kept so the folder list can be restored after the test.
        String dirs = FontCache.getTheFontCache().getSearchDirs();
        PrefsDialog p = prefs();
        try {
            press(p, dialogString("Prefs:FontsButton"));
            Dialog d = dialog(dialogString("FontPolicy:Title"));
            List<Window> before = windows();
            type(field(d, 0), "/no/such/dir");
            press(d, OK);
            Dialog err = (Dialog) waitWindow(ErrorDialog.class, null, before);
            // The bad folder is listed followed by ";" in the error message.
            assertTrue(describe(), shows(err, dialogString("FontPolicy:InvalidDirectories", "/no/such/dir;")));
            press(err, OK);
            waitFor("error closed", () -> !err.isShowing() && d.isShowing());
            type(field(d, 0), dir.getPath());
            press(d, OK);
            waitFor("closed", () -> !d.isShowing());

            press(p, dialogString("Prefs:FontsButton"));
            // Excluding the first dialog d makes the wait find the newly opened one.
            Dialog again = (Dialog) waitWindow(Dialog.class, dialogString("FontPolicy:Title"), List.of(d));
            // The accepted folder is shown when the dialog opens again.
            assertEquals(dir.getPath(), field(again, 0).getText());
            press(again, CANCEL);
            waitFor("closed", () -> !again.isShowing());
        } finally {
            press(p, CANCEL);
            waitFor("prefs closed", () -> !p.isShowing());
            // Put back even if an assertion failed, as the font cache outlives this test.
            FontCache.getTheFontCache().setSearchDirs(dirs);
        }
    }

    @Test
    public void proxySettingsSetTheJvmProxyProperties() throws Exception {
        PrefsDialog d = prefs();
        // Reads the current proxy fields, then cancels so nothing changes before the test.
        List<String> was = texts(proxyFields(d));
        press(d, CANCEL);
        waitFor("closed", () -> !d.isShowing());
        try {
            // Applying the fields must set the standard http.proxy* system properties.
            setPrefs(ViewerFileTest::proxyFields, List.of("proxy.test", "3128", "127.0.0.1|localhost"));
            assertEquals("proxy.test", System.getProperty("http.proxyHost"));
            assertEquals("3128", System.getProperty("http.proxyPort"));
            assertEquals("127.0.0.1|localhost", System.getProperty("http.nonProxyHosts"));
        } finally {
            setPrefs(ViewerFileTest::proxyFields, was);
        }
        // Restoring the old fields resets the host property as well.
        assertEquals(was.get(0), System.getProperty("http.proxyHost"));
    }
}
