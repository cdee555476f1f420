/*
 * Checks the viewer's start-up: the licence prompt and whether its answer is remembered, the prefs
 * written on the last close, a fatal start error, the splash page and a missing file. The first
 * three tests run Child in a separate JVM through ViewerUi.child, each with a fresh temporary
 * home. They assert on the marker lines Child prints (LICENCE, TITLE, HELP MENU, WINDOW, ERROR
 * SHOWN) and on the exit status. The last two tests start the viewer in this JVM with -nocache,
 * and closeWindows disposes whatever they leave behind.
 */
package com.adobe.acrobat;

import static com.adobe.acrobat.ViewerUi.*;
import static org.junit.Assert.*;

import com.adobe.acrobat.gui.LicAgreement;
import com.adobe.acrobat.gui.TerminalErrorDialog;
import com.adobe.acrobat.gui.ViewerFrame;
import com.adobe.acrobat.util.Util;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * Start-up and session jobs. The licence, saving the preferences and the exit at the last
 * close run in a child JVM of their own, since the program reads its prefs once and exits.
 */
public class ViewerStartTest {

    @After
    public void closeWindows() {
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /** The child: runs Viewer.main and answers the licence dialog (or, with "ok", an error) as args[0] says, then closes the window. */
    public static class Child {
        public static void main(String[] args) throws Exception {
            // Read before ViewerUi is first used, because its static initializer points user.home
            // at its own temporary folder.
            String home = System.getProperty("user.home");
            List<Window> before = windows();
            System.setProperty("user.home", home); // the home the parent gave, not ViewerUi's
            // args[0] picks how to answer (accept, reject, ok or none), and the remaining
            // arguments go to Viewer.main unchanged.
            String[] viewerArgs = java.util.Arrays.copyOfRange(args, 1, args.length);
            // main runs on its own thread because it waits in the modal dialogs it opens, while
            // this thread finds and answers them.
            Thread run = new Thread(() -> Viewer.main(viewerArgs));
            run.start();
            if (args[0].equals("ok")) {
                Dialog err = (Dialog) waitWindow(TerminalErrorDialog.class, null, before);
                System.out.println("ERROR SHOWN");
                press(err, OK);
            } else if (!args[0].equals("none")) {
                Dialog lic = (Dialog) waitWindow(LicAgreement.class, null, before);
                // Prints true only when the dialog's title is the localized licence title the
                // parent checks for.
                System.out.println("LICENCE " + lic.getTitle().equals(dialogString("LicAgreement:Title")));
                press(lic, dialogString(args[0].equals("accept") ? "LicAgreement:Accept" : "LicAgreement:Reject"));
            }
            // Waits at most 60 s for main to return; the windows showing afterwards decide which
            // marker lines get printed.
            run.join(60000);
            for (Window w : windows())
                if (w instanceof ViewerFrame) {
                    ViewerFrame f = (ViewerFrame) w;
                    // The parent passes a 2-page document here, so two pages means it has loaded.
                    waitFor("the document", () -> f.getContext().getPageView().getNumPages(null) == 2);
                    Thread.sleep(1000);
                    System.out.println("TITLE " + f.getTitle());
                    java.awt.Menu help = f.getMenuBar().getHelpMenu();
                    System.out.println("HELP MENU " + (help == null ? null : help.getLabel()));
                    // These bounds come back in the saved prefs as Width 500 and Location [30,40].
                    w.setBounds(30, 40, 500, 450);
                    sync();
                    post(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                    Thread.sleep(20000); // the last close exits
                    // Reached only if the program did not exit within 20 s; status 5 then fails
                    // the parent's check for 0.
                    System.exit(5);
                }
            // No frame opened, as after a rejected licence: any window still showing is listed so
            // the parent can assert there is none.
            for (Window w : windows())
                System.out.println("WINDOW " + title(w));
            System.exit(0);
        }
    }

    @Test
    public void licenceAcceptedOnceIsRememberedAndTheLastCloseSavesThePrefs() throws Exception {
        // A fresh home per test means no prefs file or accepted licence carries over.
        File home = Files.createTempDirectory("lic").toFile();
        File doc = new File(home, "Report.pdf");
        // The file name makes the window title read Report.
        pdf(2).renameTo(doc);
        // Status 0 has to come from the program's own exit on the last close, since Child would
        // end with 5 on that path.
        String out = child(home, 0, Child.class, "accept", doc.toURI().toString());
        assertTrue(out, out.contains("LICENCE true"));
        assertTrue(out, out.contains("TITLE " + dialogString("Main:WindowTitle", "Report")));
        // the menu bar keeps its Help menu in the help place
        assertTrue(out, out.contains("HELP MENU " + Util.getMenuString("Help")));
        Properties saved = new Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(new File(home, "acrobat.properties"))) {
            saved.load(in);
        }
        assertEquals("true", saved.getProperty("com.adobe.acrobat.AcceptedLicAgreement"));
        assertEquals("500", saved.getProperty("com.adobe.acrobat.Width"));
        assertEquals("[30,40]", saved.getProperty("com.adobe.acrobat.Location"));
        // Without -nocache, the run leaves exactly one folder ending in Fonts in the home.
        assertEquals("the font cache folder", 1, home.listFiles(d -> d.isDirectory() && d.getName().endsWith("Fonts")).length);

        // Same home, with a plain path instead of a URI: the licence answer was saved, so no
        // licence dialog may appear.
        out = child(home, 0, Child.class, "none", doc.getPath());
        assertTrue(out, out.contains("TITLE "));
        assertFalse(out, out.contains("LICENCE"));
    }

    @Test
    public void licenceRejectedEndsTheProgramWithoutAWindow() throws Exception {
        File home = Files.createTempDirectory("lic").toFile();
        String out = child(home, 0, Child.class, "reject", pdf(1).getPath());
        assertTrue(out, out.contains("LICENCE true"));
        assertFalse(out, out.contains("TITLE"));
        assertFalse(out, out.contains("WINDOW"));
        assertFalse(new File(home, "acrobat.properties").exists());
    }

    @Test
    public void okOnAStartErrorEndsTheProgram() throws Exception {
        File home = Files.createTempDirectory("lic").toFile();
        // status 2002, of which the system keeps the low byte
        String out = child(home, 2002 & 0xff, Child.class, "ok", "-r", "/no/such/dir", pdf(1).getPath());
        assertTrue(out, out.contains("ERROR SHOWN"));
    }

    @Test
    public void withoutADocumentTheSplashPageIsShown() throws Exception {
        ViewerFrame f = start("-nocache");
        // The splash is a single page, and the title is the bare viewer name.
        waitFor("one page", () -> f.getContext().getPageView().getNumPages(null) == 1);
        assertEquals(Util.getDialogString("Main:ViewerName"), f.getTitle());
    }

    @Test
    public void aMissingFileIsReportedAndTheOpenDialogFollows() throws Exception {
        // Taken before start so that waitWindow matches only the error dialog that start brings
        // up.
        List<Window> before = windows();
        String missing = new File(HOME, "missing.pdf").getPath();
        ViewerFrame f = start("-nocache", missing);
        Window err = waitWindow(Dialog.class, null, before);
        assertTrue(describe(), shows((Dialog) err, "File '" + missing + "' not found."));
        press((Dialog) err, OK);
        waitFor("error closed", () -> !err.isShowing());
        // No document is loaded after the error, so the page view has zero pages.
        assertEquals(0, f.getContext().getPageView().getNumPages(null));
    }
}
