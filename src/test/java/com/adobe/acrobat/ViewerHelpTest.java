/*
 * Drives a full viewer window through the AWT to check notes and file attachments, password
 * prompts for opening, copying and printing, the Keyboard Shortcuts dialog, the Help and licence
 * documents, the error dialog for a damaged file and the About box. Each test starts a ViewerFrame
 * on a generated PDF with start, waits for its page count, then acts through menus, clicks, key
 * events and dialog buttons named by their dialogString labels. New windows are told apart from
 * old ones by a windows() snapshot taken before the action. closeWindows disposes every window
 * after each test so none carries over.
 */
package com.adobe.acrobat;

import static com.adobe.acrobat.ViewerDocTest.*;
import static com.adobe.acrobat.ViewerUi.*;
import static org.junit.Assert.*;

import com.adobe.acrobat.gui.NotesFrame;
import com.adobe.acrobat.gui.PageView;
import com.adobe.acrobat.gui.ViewerFrame;
import com.adobe.acrobat.util.Util;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.After;
import org.junit.Test;

/** Notes, passwords, keyboard shortcuts, help and licence documents, About and errors. */
public class ViewerHelpTest {

    /**
     * Runs after each test, failed or not, so the next test's window snapshots do not include this
     * test's frames and dialogs.
     */
    @After
    public void closeWindows() {
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /**
     * Reads a private field by reflection; getDeclaredField searches only the object's own runtime
     * class, not its superclasses, and throws NoSuchFieldException for an unknown name.
     */
    static Object member(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void aNoteClickOpensItsWindowWithTitleColourAndText() throws Exception {
        ViewerFrame g = start("-nocache", pdf(1, d -> {
            PDAnnotationText n = new PDAnnotationText();
            // Spans x 100 to 120 and y 500 to 524 on page 0, so the point (110, 512) clicked below
            // is its centre.
            n.setRectangle(new PDRectangle(100, 500, 20, 24));
            n.setTitlePopup("Reviewer");
            n.setContents("Check the figures");
            // Pure green in DeviceRGB, which the note's title bar is expected to hold as
            // java.awt.Color.green.
            n.setColor(new PDColor(new float[] {0, 1, 0}, PDDeviceRGB.INSTANCE));
            d.getPage(0).getAnnotations().add(n);
            PDAnnotationFileAttachment a = new PDAnnotationFileAttachment();
            // Same size as the note, 200 units to the right; (310, 512) is its centre.
            a.setRectangle(new PDRectangle(300, 500, 20, 24));
            PDComplexFileSpecification fs = new PDComplexFileSpecification();
            fs.setFile("figures.txt");
            PDEmbeddedFile ef = new PDEmbeddedFile(d, new java.io.ByteArrayInputStream("1 2 3".getBytes()));
            ef.setSubtype("text/plain");
            fs.setEmbeddedFile(ef);
            fs.getCOSObject().setDirect(true); // written inside the annotation, as most writers do
            a.setFile(fs);
            d.getPage(0).getAnnotations().add(a);
        }).getPath());
        PageView pv = g.getContext().getPageView();
        waitFor("opened", () -> pv.getNumPages(null) == 1);
        // Snapshot of open windows, so waitWindow picks the note window this click opens rather
        // than one already showing.
        List<Window> before = windows();
        Point p = at(g, 0, 110, 512);
        onPoint(g, p, "Reviewer");
        click(g, p);
        NotesFrame n = (NotesFrame) waitWindow(NotesFrame.class, null, before);
        NotesFrame.Title bar = (NotesFrame.Title) component(n, NotesFrame.Title.class, null);
        assertEquals("Reviewer", member(bar, "title"));
        assertEquals(java.awt.Color.green, member(bar, "titleColor"));
        assertTrue(describe(), String.join(" ", texts(n)).replaceAll("\\s+", " ").contains("Check the figures"));
        // A second click on the same note icon hides its window again.
        click(g, p);
        waitFor("note closed", () -> !n.isShowing());

        // a click on a file attachment reads its embedded file, which shows nothing and no error
        before = windows();
        Point q = at(g, 0, 310, 512);
        onPoint(g, q, "Open file: figures.txt");
        click(g, q);
        // Lets pending events run, then waits a second, because the absence of a window cannot be
        // waited for; any window still new after that fails the check.
        sync();
        Thread.sleep(1000);
        List<Window> shown = windows();
        shown.removeAll(before);
        assertTrue(describe(), shown.isEmpty());
    }
    static java.io.File locked(String user, String owner, boolean copy) throws Exception {
        // Keeps printing allowed, so only copying depends on the copy flag.
        return locked(user, owner, copy, true);
    }

    static java.io.File locked(String user, String owner, boolean copy, boolean print) throws Exception {
        return pdf(1, d -> {
            AccessPermission ap = new AccessPermission();
            ap.setCanExtractContent(copy);
            ap.setCanPrint(print);
            // without the revision 3 bits, a 40-bit key gives revision 2
            ap.setCanFillInForm(false);
            ap.setCanExtractForAccessibility(false);
            ap.setCanAssembleDocument(false);
            ap.setCanPrintFaithful(false);
            // The policy takes the owner password first and the user password second; an empty
            // user password lets the file open with no prompt, which the copy and print tests use.
            StandardProtectionPolicy sp = new StandardProtectionPolicy(owner, user, ap);
            sp.setEncryptionKeyLength(40);
            d.protect(sp);
        });
    }

    /** Waits for a new password dialog with the prompt, types the password and presses the button. */
    static Dialog password(List<Window> before, String prompt, String typed, String button) throws Exception {
        // Takes a dialog titled Pass:Title that is not in before, checks its prompt, types into
        // its first text field, presses the button and waits until it is hidden, so a following
        // call can wait for the next prompt.
        Dialog p = (Dialog) waitWindow(Dialog.class, dialogString("Pass:Title"), before);
        assertTrue(describe(), shows(p, dialogString(prompt)));
        type(field(p, 0), typed);
        press(p, button);
        waitFor("password dialog closed", () -> !p.isShowing());
        return p;
    }

    @Test
    public void anOpenPasswordIsAskedUntilRightAndAWrongOneAsksAgain() throws Exception {
        List<Window> before = windows();
        ViewerFrame g = start("-nocache", locked("user", "owner", true).getPath());
        // A wrong user password must bring the open prompt back; the right one then opens the
        // single page.
        password(before, "Pass:Open", "wrong", OK);
        password(before, "Pass:Open", "user", OK);
        waitFor("opened", () -> g.getContext().getPageView().getNumPages(null) == 1);
        menu(g, "Edit", "SelectAll");
        // Empties the clipboard so the wait below passes only on text this Copy put there.
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(""), null);
        menu(g, "Edit", "Copy");
        waitFor("copied", () -> clipboard().trim().equals("Hello page 1 alpha beta"));
    }

    @Test
    public void copyingWhatTheFileForbidsTakesTheOwnerPassword() throws Exception {
        List<Window> before = windows();
        // Empty user password: the file opens at once, but extracting content is not permitted.
        ViewerFrame g = start("-nocache", locked("", "owner", false).getPath());
        waitFor("opened", () -> g.getContext().getPageView().getNumPages(null) == 1);
        menu(g, "Edit", "SelectAll");
        // Sentinel: if it is still on the clipboard after the cancelled prompt, nothing was
        // copied.
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection("none"), null);
        // Copy becomes usable only once Select All has selected text; the wait keeps the menu
        // press from landing on a disabled item.
        waitFor("Copy enabled", () -> menuItem(g, "Edit", "Copy").isEnabled());
        menu(g, "Edit", "Copy");
        // The user password does not count as the owner password, so the prompt comes back and is
        // then cancelled.
        password(before, "Pass:Owner", "user", OK);
        password(before, "Pass:Owner", "", CANCEL);
        sync();
        // Gives a copy that must not happen time to reach the clipboard before the sentinel is
        // checked.
        Thread.sleep(500);
        assertEquals("none", clipboard());
        menu(g, "Edit", "Copy");
        password(before, "Pass:Owner", "owner", OK);
        waitFor("copied", () -> clipboard().trim().equals("Hello page 1 alpha beta"));
    }
    @Test
    public void printingWhatTheFileForbidsTakesTheOwnerPassword() throws Exception {
        List<Window> before = windows();
        // Copying allowed, printing forbidden.
        ViewerFrame g = start("-nocache", locked("", "owner", true, false).getPath());
        waitFor("opened", () -> g.getContext().getPageView().getNumPages(null) == 1);
        menu(g, "File", "Print");
        password(before, "Pass:Owner", "", CANCEL);
        sync();
        Thread.sleep(500);
        // After the cancelled prompt no window may carry the Print dialog's title.
        assertFalse(describe(), windows().stream().anyMatch(w -> dialogString("Print:Title").equals(title(w))));
        menu(g, "File", "Print");
        password(before, "Pass:Owner", "owner", OK);
        // Only after the owner password does the Print dialog appear; it is cancelled so nothing
        // prints.
        Dialog p = dialog(dialogString("Print:Title"));
        press(p, CANCEL);
        waitFor("print dialog closed", () -> !p.isShowing());
    }

    /**
     * Returns the n-th java.awt.List, counted from 0, in the order all(d) yields components; the
     * post-increment compares before counting, so n = 0 is the first list. Throws AssertionError
     * when there are fewer than n + 1 lists.
     */
    static java.awt.List list(Dialog d, int n) {
        int i = 0;
        for (java.awt.Component c : all(d))
            if (c instanceof java.awt.List && i++ == n)
                return (java.awt.List) c;
        throw new AssertionError("no list " + n);
    }

    /** Adds a binding of Ctrl with the key to the command in the Keyboard Shortcuts dialog k; returns the Add dialog. */
    static Dialog addBinding(Dialog k, String command, int keyCode) throws Exception {
        press(k, dialogString("KeyBinding:Add"));
        Dialog a = (Dialog) waitWindow(Dialog.class, dialogString("KeyBinding:AddBinding:Title"), null);
        java.awt.Choice c = (java.awt.Choice) component(a, java.awt.Choice.class, null);
        // The selection and the key event run on the AWT event thread through invokeAndWait, and
        // the method goes on only after each has finished.
        java.awt.EventQueue.invokeAndWait(() -> c.select(command));
        java.awt.TextField t = (java.awt.TextField) field(a, 0);
        java.awt.EventQueue.invokeAndWait(() -> {
            // A KEY_RELEASED with CTRL_DOWN_MASK and the key code, handed straight to every key
            // listener of the first text field instead of being posted to the event queue.
            java.awt.event.KeyEvent e = new java.awt.event.KeyEvent(t, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                    java.awt.event.InputEvent.CTRL_DOWN_MASK, keyCode, java.awt.event.KeyEvent.CHAR_UNDEFINED);
            for (java.awt.event.KeyListener l : t.getKeyListeners())
                l.keyReleased(e);
        });
        press(a, OK);
        // The caller either cancels the returned dialog after an error or waits for it to be
        // hidden.
        return a;
    }

    @Test
    public void keyboardShortcutsDialogAddsABindingThatRunsAndRemovesIt() throws Exception {
        ViewerFrame g = start("-nocache", pdf(3).getPath());
        PageView pv = g.getContext().getPageView();
        waitFor("opened", () -> pv.getNumPages(null) == 3);
        menu(g, "Help", "ListBindings");
        Dialog k = dialog(dialogString("KeyBinding:Title"));
        // List 0 holds the built-in bindings, which include Open on Ctrl+O; the number of
        // separating spaces depends on the column width.
        assertTrue(String.join("|", list(k, 0).getItems()), String.join("|", list(k, 0).getItems()).matches(".*Open +Ctrl\\+O.*"));
        // a key the system already binds is refused
        List<Window> before = windows();
        // Ctrl+O is already Open's key, so adding it for LastPage must raise the
        // duplicate-shortcut error and leave the Add dialog to be cancelled.
        Dialog dup = addBinding(k, "LastPage", java.awt.event.KeyEvent.VK_O);
        Dialog err = (Dialog) waitWindow(com.adobe.acrobat.gui.ErrorDialog.class, null, before);
        assertTrue(describe(), shows(err, dialogString("KeyBinding:AddBinding:DuplicateShortcutError")));
        press(err, OK);
        press(dup, CANCEL);
        waitFor("add closed", () -> !dup.isShowing());
        Dialog a = addBinding(k, "LastPage", java.awt.event.KeyEvent.VK_L);
        // List 1 holds the added bindings and was empty before this one.
        waitFor("added", () -> !a.isShowing() && list(k, 1).getItemCount() == 1);
        assertTrue(list(k, 1).getItem(0), list(k, 1).getItem(0).matches("LastPage +Ctrl\\+L"));
        press(k, OK);
        waitFor("closed", () -> !k.isShowing());
        key(g, java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_L, 'l');
        // Ctrl+L must now jump to page index 2, the last of the three pages.
        waitFor("last page", () -> pv.getCurrentPage(null) == 2);

        menu(g, "Help", "ListBindings");
        // The menu must show the same dialog object k again, since the rest of the test keeps
        // using k.
        waitFor("shown again", () -> k.isShowing());
        java.awt.EventQueue.invokeAndWait(() -> list(k, 1).select(0));
        press(k, dialogString("KeyBinding:Remove"));
        waitFor("removed", () -> list(k, 1).getItemCount() == 0);
        // a command longer than every system command still has its key after its name
        Dialog b = addBinding(k, "ToggleBookmarks", java.awt.event.KeyEvent.VK_J);
        waitFor("long added", () -> !b.isShowing() && list(k, 1).getItemCount() == 1);
        assertTrue(list(k, 1).getItem(0), list(k, 1).getItem(0).matches("ToggleBookmarks +Ctrl\\+J"));
        // The last text starting with the Command heading is taken as the heading row above the
        // list of added bindings.
        String heading = texts(k).stream().filter(t -> t.startsWith(dialogString("KeyBinding:Command"))).reduce((first, last) -> last).get();
        // Even for a name as long as ToggleBookmarks, the key in the row must start at the same
        // column as the Binding heading.
        assertEquals(heading, list(k, 1).getItem(0).indexOf("Ctrl"), heading.indexOf(dialogString("KeyBinding:Binding")));
        java.awt.EventQueue.invokeAndWait(() -> list(k, 1).select(0));
        press(k, dialogString("KeyBinding:Remove"));
        waitFor("long removed", () -> list(k, 1).getItemCount() == 0);
        press(k, OK);
        waitFor("closed", () -> !k.isShowing());
        menu(g, "View", "FirstPage");
        waitFor("page 1", () -> pv.getCurrentPage(null) == 0);
        // With the binding removed Ctrl+L must do nothing; after half a second and a sync the page
        // is still index 0.
        key(g, java.awt.event.InputEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_L, 'l');
        Thread.sleep(500);
        sync();
        assertEquals(0, pv.getCurrentPage(null));
    }

    @Test
    public void helpAndLicenceOpenTheDocumentsThePrefsName() throws Exception {
        // The preference fields are static and shared by the whole JVM, so their values are saved
        // here and restored in finally.
        String help = com.adobe.acrobat.gui.ReaderPrefs.fHelpFileURL, lic = com.adobe.acrobat.gui.ReaderPrefs.fLicenseFileURL;
        // Help gets a 2-page file and the licence a 4-page file, so the page count shows which
        // document the viewer switched to.
        com.adobe.acrobat.gui.ReaderPrefs.fHelpFileURL = pdf(2).toURI().toString();
        com.adobe.acrobat.gui.ReaderPrefs.fLicenseFileURL = pdf(4).toURI().toString();
        try {
            ViewerFrame g = start("-nocache", pdf(1).getPath());
            PageView pv = g.getContext().getPageView();
            waitFor("opened", () -> pv.getNumPages(null) == 1);
            menu(g, "Help", "OpenHelpFile");
            waitFor("help", () -> pv.getNumPages(null) == 2);
            menu(g, "Help", "ViewLicense");
            waitFor("licence", () -> pv.getNumPages(null) == 4);
        } finally {
            com.adobe.acrobat.gui.ReaderPrefs.fHelpFileURL = help;
            com.adobe.acrobat.gui.ReaderPrefs.fLicenseFileURL = lic;
        }
    }

    @Test
    public void aDamagedFileGivesAnErrorWhoseTellMeMoreShowsTheDetails() throws Exception {
        String help = com.adobe.acrobat.gui.ReaderPrefs.fHelpFileURL;
        java.io.File bad = java.io.File.createTempFile("bad", ".pdf", HOME);
        // A PDF header followed by no objects and no cross-reference table.
        java.nio.file.Files.write(bad.toPath(), "%PDF-1.4\nnot really\n".getBytes());
        com.adobe.acrobat.gui.ReaderPrefs.fHelpFileURL = bad.toURI().toString();
        try {
            ViewerFrame g = start("-nocache", pdf(1).getPath());
            waitFor("opened", () -> g.getContext().getPageView().getNumPages(null) == 1);
            List<Window> before = windows();
            menu(g, "Help", "OpenHelpFile");
            Dialog e = (Dialog) waitWindow(com.adobe.acrobat.gui.ErrorDialog.class, null, before);
            // The expected message is the one for a cross-reference table that cannot be rebuilt.
            assertTrue(describe(), shows(e, Util.getErrorString("Error:PDFObjStore:CantRebuildXRef")));
            java.awt.TextArea more = (java.awt.TextArea) component(e, java.awt.TextArea.class, null);
            // The details area stays hidden until Tell Me More is pressed, which must show it with
            // the exception text.
            assertFalse(more.isVisible());
            press(e, dialogString("ErrorDialog:TellMeMore"));
            waitFor("details", () -> more.isVisible() && more.getText().contains("Exception"));
            press(e, OK);
            waitFor("closed", () -> !e.isShowing());
            // The failed open leaves the one-page document that was open before.
            assertEquals(1, g.getContext().getPageView().getNumPages(null));
        } finally {
            com.adobe.acrobat.gui.ReaderPrefs.fHelpFileURL = help;
        }
    }

    @Test
    public void aboutShowsTheVersionAndSystemInfoTheProperties() throws Exception {
        ViewerFrame g = start("-nocache", pdf(1).getPath());
        waitFor("opened", () -> g.getContext().getPageView().getNumPages(null) == 1);
        menu(g, "Help", "AboutThis");
        Dialog a = (Dialog) waitWindow(com.adobe.acrobat.gui.AboutDialog.class, null, null);
        press(a, "System Info");
        Dialog s = (Dialog) waitWindow(com.adobe.acrobat.gui.AboutDialog.SystemInfo.class, null, null);
        String info = ((java.awt.TextArea) component(s, java.awt.TextArea.class, null)).getText();
        // Each value must match this JVM's own property; user.home appears with a label before its
        // equals sign.
        assertTrue(info, info.contains("java.version=" + System.getProperty("java.version")));
        assertTrue(info, info.contains("user.home - location of acrobat.properties=" + System.getProperty("user.home")));
        press(s, OK);
        // OK in System Info must close the About dialog as well.
        waitFor("closed", () -> !s.isShowing() && !a.isShowing());
    }
}
