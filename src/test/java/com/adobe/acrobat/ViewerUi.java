package com.adobe.acrobat;

import com.adobe.acrobat.gui.ViewerFrame;
import com.adobe.acrobat.util.Util;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Drives the viewer program the way its user does: finds its windows, presses its menu items and
 * buttons, types into its fields. The program's prefs and font cache go to a temporary home.
 */
public final class ViewerUi {
    public static final File HOME;
    static {
        try {
            HOME = Files.createTempDirectory("viewer-home").toFile();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("user.home", HOME.getPath());
    }

    private ViewerUi() {}

    /** Runs main of the class in a JVM of its own with that home; returns its output, failing unless it exits with that status. */
    public static String child(File home, int status, Class<?> main, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), main.getName()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        org.junit.Assert.assertEquals(out, status, p.waitFor());
        return out;
    }

    /** Runs Viewer.main with the arguments and returns the window it opened. */
    public static ViewerFrame start(String... args) throws Exception {
        List<Window> before = windows();
        // main waits in the modal dialogs it opens (errors), as it does on the user's machine
        new Thread(() -> Viewer.main(args)).start();
        return (ViewerFrame) waitWindow(ViewerFrame.class, null, before);
    }

    /** Makes a PDF of letter pages, each with the line "Hello page N alpha beta". */
    public static File pdf(int pages) throws Exception {
        return pdf(pages, null);
    }

    public interface Extra {
        void add(PDDocument d) throws Exception;
    }

    /** Makes such a PDF and lets extra add to it (outlines, actions, annotations, encryption). */
    public static File pdf(int pages, Extra extra) throws Exception {
        File f = File.createTempFile("doc", ".pdf", HOME);
        try (PDDocument d = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage p = new PDPage();
                d.addPage(p);
                try (PDPageContentStream cs = new PDPageContentStream(d, p)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 24);
                    cs.newLineAtOffset(72, 700);
                    cs.showText("Hello page " + (i + 1) + " alpha beta");
                    cs.endText();
                }
            }
            if (extra != null)
                extra.add(d);
            d.save(f);
        }
        return f;
    }

    public static List<Window> windows() {
        List<Window> l = new ArrayList<>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                l.add(w);
        return l;
    }

    public static String title(Window w) {
        return w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
    }

    /** Waits for a showing window of the class (and title, when given) that is not in before. */
    public static Window waitWindow(Class<?> c, String title, List<Window> before) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : windows())
                if (c.isInstance(w) && (before == null || !before.contains(w))
                        && (title == null || title.equals(title(w))))
                    return w;
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + c.getSimpleName() + " '" + title + "'; showing: " + describe());
    }

    public static Dialog dialog(String title) throws Exception {
        return (Dialog) waitWindow(Dialog.class, title, null);
    }

    public static String describe() {
        StringBuilder sb = new StringBuilder();
        for (Window w : windows())
            sb.append(w.getClass().getSimpleName()).append(" '").append(title(w)).append("' ").append(texts(w)).append("; ");
        return sb.toString();
    }

    public static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            sync();
            if (Boolean.TRUE.equals(cond.call()))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + "; showing: " + describe());
    }

    /** Lets the event queue run what is posted so far. */
    public static void sync() throws Exception {
        if (!EventQueue.isDispatchThread())
            EventQueue.invokeAndWait(() -> {});
    }

    public static void post(java.awt.AWTEvent e) {
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
    }

    /** Chooses menu > item of the frame's menu bar, the labels given by their menu string keys. */
    public static void menu(Frame f, String menuKey, String itemKey) throws Exception {
        MenuItem it = menuItem(f, menuKey, itemKey);
        if (it instanceof CheckboxMenuItem) {
            boolean on = !((CheckboxMenuItem) it).getState();
            post(new ItemEvent((CheckboxMenuItem) it, ItemEvent.ITEM_STATE_CHANGED, it, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        } else {
            post(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, it.getActionCommand()));
        }
    }

    public static MenuItem menuItem(Frame f, String menuKey, String itemKey) throws Exception {
        String m = Util.getMenuString(menuKey), i = Util.getMenuString(itemKey);
        MenuBar mb = f.getMenuBar();
        for (int k = 0; mb != null && k < mb.getMenuCount(); k++)
            if (m.equals(mb.getMenu(k).getLabel())) {
                MenuItem it = find(mb.getMenu(k), i);
                if (it != null)
                    return it;
            }
        throw new AssertionError("no menu item " + m + " > " + i);
    }

    private static MenuItem find(Menu menu, String label) {
        for (int k = 0; k < menu.getItemCount(); k++) {
            MenuItem it = menu.getItem(k);
            if (label.equals(it.getLabel()))
                return it;
            if (it instanceof Menu && find((Menu) it, label) != null)
                return find((Menu) it, label);
        }
        return null;
    }

    /** Presses the button with the label inside the container. */
    public static void press(Container c, String label) throws Exception {
        Button b = (Button) component(c, Button.class, label);
        if (b == null)
            throw new AssertionError("no button '" + label + "' in " + texts(c));
        post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
    }

    /** Ticks or clears the check box with the label. */
    public static void check(Container c, String label, boolean on) throws Exception {
        Checkbox b = (Checkbox) component(c, Checkbox.class, label);
        if (b == null)
            throw new AssertionError("no check box '" + label + "' in " + texts(c));
        EventQueue.invokeAndWait(() -> {
            b.setState(on);
            b.dispatchEvent(new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, b, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
    }

    public static Component component(Container c, Class<?> type, String label) {
        for (Component k : all(c))
            if (type.isInstance(k) && (label == null || label.equals(text(k))))
                return k;
        return null;
    }

    public static List<Component> all(Container c) {
        List<Component> l = new ArrayList<>();
        for (Component k : c.getComponents()) {
            l.add(k);
            if (k instanceof Container)
                l.addAll(all((Container) k));
        }
        return l;
    }

    /** The nth text field or area of the container. */
    public static TextComponent field(Container c, int n) {
        int i = 0;
        for (Component k : all(c))
            if (k instanceof TextComponent && i++ == n)
                return (TextComponent) k;
        throw new AssertionError("no text field " + n + " in " + texts(c));
    }

    public static void type(TextComponent t, String s) throws Exception {
        EventQueue.invokeAndWait(() -> t.setText(s));
    }

    /** The text a component shows (labels, buttons, fields, check boxes, the status bar buttons). */
    public static String text(Component k) {
        if (k instanceof Label) return ((Label) k).getText();
        if (k instanceof Button) return ((Button) k).getLabel();
        if (k instanceof Checkbox) return ((Checkbox) k).getLabel();
        if (k instanceof TextComponent) return ((TextComponent) k).getText();
        for (Class<?> c = k.getClass(); c != null; c = c.getSuperclass())
            for (String n : new String[] {"fString", "text", "label"})
                try {
                    Field fd = c.getDeclaredField(n);
                    if (fd.getType() == String.class) {
                        fd.setAccessible(true);
                        return (String) fd.get(k);
                    }
                } catch (Exception e) {
                    // not this one
                }
        return null;
    }

    /** All texts shown in the container, in layout order. */
    public static List<String> texts(Container c) {
        List<String> l = new ArrayList<>();
        for (Component k : all(c)) {
            String s = text(k);
            if (s != null && s.length() > 0)
                l.add(s);
        }
        return l;
    }

    public static boolean shows(Container c, String s) {
        for (String t : texts(c))
            if (t.contains(s))
                return true;
        return false;
    }

    /** Types a shortcut in the page area: the key release its key listeners get. */
    public static void key(ViewerFrame f, int mods, int code, char ch) throws Exception {
        Component page = f.getContext().getPageView().getDisplayComponent().getParent();
        KeyEvent e = new KeyEvent(page, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), mods, code, ch);
        EventQueue.invokeLater(() -> {
            for (java.awt.event.KeyListener l : page.getKeyListeners())
                l.keyReleased(e);
        });
    }

    public static final String OK = com.adobe.pe.util.PEUtil.getString("General:OK");
    public static final String CANCEL = com.adobe.pe.util.PEUtil.getString("General:Cancel");

    public static String dialogString(String id, Object... args) {
        return args.length == 0 ? Util.getDialogString(id) : Util.getDialogString(id, args);
    }
}
