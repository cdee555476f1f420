/*
 * Exercises the View menu, the zoom dialog and button, full screen, page layouts, the bookmark
 * pane and a paging key against one shared viewer frame. open builds a 3-page PDF whose outline
 * holds one item, Third, and waits until the status bar shows page 1 of 3. The tests share the
 * frame and run in no fixed order. Tests that depend on the current page therefore start with
 * goTo, while zoom and layout stay as the last test left them. Results are seen only through
 * status bar text and menu item states, polled with waitFor.
 */
package com.adobe.acrobat;

import static com.adobe.acrobat.ViewerUi.*;
import static org.junit.Assert.*;

import com.adobe.acrobat.gui.ViewerFrame;
import com.adobe.acrobat.util.Util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** View menu, status bar and page-area jobs on a 3-page document with one bookmark. */
public class ViewerViewTest {
    /**
     * Opened once for the whole class and disposed in close.
     */
    static ViewerFrame f;

    @BeforeClass
    public static void open() throws Exception {
        f = start("-nocache", pdf(3, d -> {
            PDDocumentOutline o = new PDDocumentOutline();
            PDOutlineItem it = new PDOutlineItem();
            it.setTitle("Third");
            PDPageFitDestination dest = new PDPageFitDestination();
            // getPage is zero-based, so index 2 is the third page, the one the bookmark test waits
            // for.
            dest.setPage(d.getPage(2));
            it.setDestination(dest);
            o.addLast(it);
            d.getDocumentCatalog().setDocumentOutline(o);
        }).getPath());
        waitFor("page 1 of 3", () -> shows(f, page(1)));
    }

    @AfterClass
    public static void close() {
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /**
     * The localized page X of Y text with Y fixed at 3; page(2) formats the key with 2 and 3.
     */
    static String page(int n) {
        return Util.getAcroViewContextString("GoToPageButton:PageXOfY", n, 3);
    }

    /**
     * Resets to the first page, then posts n - 1 NextPage commands back to back and waits once;
     * goTo(3) waits for page 1, posts two NextPage commands and waits for page 3.
     */
    static void goTo(int n) throws Exception {
        menu(f, "View", "FirstPage");
        waitFor("page 1", () -> shows(f, page(1)));
        for (int i = 1; i < n; i++)
            menu(f, "View", "NextPage");
        waitFor("page " + n, () -> shows(f, page(n)));
    }

    static boolean checked(String item) throws Exception {
        // Only View items that are check box menu items can be read this way; any other item fails
        // the cast.
        return ((java.awt.CheckboxMenuItem) menuItem(f, "View", item)).getState();
    }

    @Test
    public void pageNavigationMenusMoveAndDisableAtTheEnds() throws Exception {
        goTo(1);
        // Read without waiting, because goTo has already seen page 1 shown.
        assertFalse(menuItem(f, "View", "PrevPage").isEnabled());
        menu(f, "View", "NextPage");
        waitFor("page 2", () -> shows(f, page(2)));
        menu(f, "View", "LastPage");
        waitFor("page 3", () -> shows(f, page(3)));
        // Polled, since the item's enabled state follows the page change.
        waitFor("Next disabled", () -> !menuItem(f, "View", "NextPage").isEnabled());
        menu(f, "View", "PrevPage");
        waitFor("page 2", () -> shows(f, page(2)));
    }

    @Test
    public void goToPageDialogJumpsAndRefusesABadNumber() throws Exception {
        goTo(1);
        menu(f, "View", "GoToPage");
        Dialog d = dialog(dialogString("GoToPage:Title"));
        // 7 is past the 3 pages, so the range error names 1 to 3.
        type(field(d, 0), "7");
        press(d, OK);
        Dialog err = dialog(dialogString("Dialog:InvalidEntry"));
        assertTrue(describe(), shows(err, dialogString("Dialog:NotValidFromTo", "7", 1, 3)));
        press(err, OK);
        // The Go To Page dialog stays open after the error and takes the corrected number.
        type(field(d, 0), "3");
        press(d, OK);
        waitFor("page 3", () -> shows(f, page(3)));
        assertFalse(d.isShowing());
    }

    @Test
    public void zoomMenusSetTheStatusBarPercentAndCheckTheItem() throws Exception {
        menu(f, "View", "ActualSize");
        // ActualSize gives 100% and ticks its item; FitWidth must untick it, so the zoom items act
        // as a single choice.
        waitFor("100%", () -> shows(f, "100%") && checked("ActualSize"));
        menu(f, "View", "FitWidth");
        waitFor("Fit Width checked", () -> checked("FitWidth") && !checked("ActualSize") && !shows(f, "100%"));
        menu(f, "View", "FitPage");
        waitFor("Fit Page checked", () -> checked("FitPage"));
    }

    @Test
    public void zoomToDialogAppliesATypedZoomAndRefusesOneOutOfRange() throws Exception {
        menu(f, "View", "ZoomTo");
        Dialog d = dialog(dialogString("Zoom:ZoomTo"));
        type(field(d, 0), "900");
        press(d, OK);
        Dialog err = dialog(dialogString("Dialog:InvalidEntry"));
        // The refusal shows the accepted range, 8 to 800 percent.
        assertTrue(describe(), shows(err, dialogString("Dialog:NotValidFromTo", "900", 8, 800)));
        press(err, OK);
        type(field(d, 0), "200");
        press(d, OK);
        waitFor("200%", () -> shows(f, "200%"));
    }

    @Test
    public void zoomButtonPopupOffersThePresets() throws Exception {
        Component zoom = component(f, com.adobe.acrobat.gui.ZoomLevelButton.class, null);
        // The popup field is read by reflection, and it may still be null if the button was never
        // pressed.
        PopupMenu p = (PopupMenu) member(zoom, "popup");
        if (p == null) {
            // A press and release at (2, 2) open the popup, after which the field is set.
            post(new java.awt.event.MouseEvent(zoom, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
            post(new java.awt.event.MouseEvent(zoom, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false));
            waitFor("zoom popup", () -> member(zoom, "popup") != null);
            p = (PopupMenu) member(zoom, "popup");
        }
        java.awt.MenuItem it = null;
        for (int i = 0; i < p.getItemCount(); i++)
            if ("400%".equals(p.getItem(i).getLabel()))
                it = p.getItem(i);
        assertNotNull(it);
        post(new java.awt.event.ActionEvent(it, java.awt.event.ActionEvent.ACTION_PERFORMED, it.getActionCommand()));
        waitFor("400%", () -> shows(f, "400%"));
        // Escape through a Robot dismisses the popup still on screen.
        closePopups();
    }

    @Test
    public void fullScreenMovesThePageIntoAScreenWindowAndBack() throws Exception {
        // ActualSize comes first so that the zoom to return to is known to be 100%.
        menu(f, "View", "ActualSize");
        menu(f, "View", "FullScreen");
        // The frame's menu bar is emptied while in full screen.
        waitFor("full screen", () -> f.getMenuBar().getMenuCount() == 0);
        try {
            // The page area now belongs to another window, sized to the whole screen.
            Window full = javax.swing.SwingUtilities.getWindowAncestor(f.getContext().getRootComponent());
            assertNotSame(f, full);
            assertEquals(java.awt.Toolkit.getDefaultToolkit().getScreenSize(), full.getSize());
            assertFalse(shows(f, "%"));
            leaveFullScreenByPopup();
            waitFor("back in the frame at the zoom it had", () -> f.getMenuBar().getMenuCount() > 0 && shows(f, "100%") && checked("ActualSize"));
        } finally {
            // Runs even when an assertion fails, so later tests are not left in full screen.
            com.adobe.acrobat.gui.CommandRegistry.executeCommand(f.getContext(), "FromFullScreen");
        }
    }

    static void leaveFullScreenByPopup() throws Exception {
        // leave it through the page area's popup menu, as the user must
        PopupMenu pop = (PopupMenu) member(f.getContext().getPageView().getDisplayComponent().getParent(), "popup");
        // Looks through the View submenu of the page area's popup for the FullScreen item, then
        // posts it an unticking item event.
        java.awt.MenuItem item = null;
        for (int i = 0; i < pop.getItemCount(); i++)
            if (pop.getItem(i).getLabel().equals(Util.getMenuString("View")))
                for (int k = 0; k < ((java.awt.Menu) pop.getItem(i)).getItemCount(); k++)
                    if (((java.awt.Menu) pop.getItem(i)).getItem(k).getLabel().equals(Util.getMenuString("FullScreen")))
                        item = ((java.awt.Menu) pop.getItem(i)).getItem(k);
        // If no FullScreen item was found, item is null and the ItemEvent constructor throws.
        post(new java.awt.event.ItemEvent((java.awt.CheckboxMenuItem) item, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, item, java.awt.event.ItemEvent.DESELECTED));
    }

    @Test
    public void layoutMenusChangeTheColumnsOfPages() throws Exception {
        menu(f, "View", "Continuous-FPR");
        // Continuous-FPR lays the pages out in two columns.
        waitFor("facing", () -> f.getContext().getPageView().getNumColumns(null) == 2);
        menu(f, "View", "Continuous");
        waitFor("continuous", () -> f.getContext().getPageView().getPageLayout(null).equals("OneColumn"));
        menu(f, "View", "SinglePage");
        waitFor("single", () -> checked("SinglePage"));
        // A PDPage is letter size by default, 612 x 792 points, which at 72 points per inch is 8.5
        // x 11.
        assertTrue(shows(f, "8.5 x 11"));
    }

    @Test
    public void bookmarkPaneShowsTheOutlineAndItsClickGoesToThePage() throws Exception {
        goTo(1);
        menu(f, "View", "Bookmark");
        waitFor("pane", () -> checked("Bookmark"));
        Component tree = component(f, com.adobe.acrobat.gui.tree.Tree.class, null);
        assertNotNull(tree);
        waitFor("bookmark shown", () -> tree.isShowing() && ((java.awt.Container) tree).getComponentCount() > 0);
        // Takes the last laid-out BookmarkNode, one with a nonzero width; clicking its middle
        // should jump to the outline's page.
        Component node = null;
        for (Component c : all((java.awt.Container) tree))
            if (c.getClass().getSimpleName().equals("BookmarkNode") && c.getWidth() > 0)
                node = c;
        assertNotNull(node);
        post(new java.awt.event.MouseEvent(node, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, node.getWidth() / 2, node.getHeight() / 2, 1, false));
        waitFor("page 3", () -> shows(f, page(3)));
        // Choosing the item again closes the pane.
        menu(f, "View", "Bookmark");
        waitFor("pane closed", () -> !checked("Bookmark"));
    }

    @Test
    public void pageDownKeyScrollsOnToTheNextPage() throws Exception {
        goTo(1);
        // At 100% a page is taller than the view, so PageDown scrolls within it before reaching
        // page 2.
        menu(f, "View", "ActualSize");
        // Up to 8 PageDown releases, 300 ms apart, stopping as soon as page 2 shows.
        for (int i = 0; i < 8 && !shows(f, page(2)); i++) {
            key(f, 0, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
            Thread.sleep(300);
        }
        waitFor("page 2", () -> shows(f, page(2)));
    }

    /**
     * Walks from the object's class up through its superclasses and returns the first declared
     * field of that name, whatever its access; NoSuchFieldException comes only when no class
     * declares it.
     */
    static Object member(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                Field fd = c.getDeclaredField(name);
                fd.setAccessible(true);
                return fd.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        throw new NoSuchFieldException(name);
    }

    static void closePopups() throws Exception {
        java.awt.Robot r = new java.awt.Robot();
        r.keyPress(KeyEvent.VK_ESCAPE);
        r.keyRelease(KeyEvent.VK_ESCAPE);
    }
}
