package com.adobe.acrobat.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adobe.acrobat.util.Util;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * The licence dialog as Viewer.postLicAgreement shows it: modal, so setVisible(true) blocks
 * until a button is clicked.
 */
public class LicAgreementTest {

    /** Shows the dialog on another thread, presses the button with this label, and waits. */
    private static void answer(String label) throws Exception {
        LicAgreement dialog = new LicAgreement(new Frame());
        Thread shower = new Thread(() -> dialog.setVisible(true));
        shower.start();
        for (int i = 0; i < 100 && !dialog.isShowing(); i++)
            Thread.sleep(50);
        Thread.sleep(300);
        assertTrue("the dialog blocks until answered", shower.isAlive() && dialog.isShowing());
        Button button = null;
        for (Component c : ((java.awt.Container) dialog.getComponent(1)).getComponents())
            if (label.equals(((Button) c).getLabel()))
                button = (Button) c;
        // pressed as a screen reader presses it: the button fires its action as on a click
        Button pressed = button;
        EventQueue.invokeAndWait(() -> pressed.getAccessibleContext().getAccessibleAction().doAccessibleAction(0));
        shower.join(10000);
        assertFalse("the dialog closes", shower.isAlive() || dialog.isShowing());
    }

    /**
     * The checks, in a JVM of its own: the program reads its prefs once per JVM, so a licence
     * answered by an earlier test in the test JVM would count as accepted here.
     */
    public static class Child {
        public static void main(String[] args) {
            try {
                ReaderPrefs.initialize();
                assertFalse(ReaderPrefs.hasUserAcceptedLicAgreement());

                answer(Util.getDialogString("LicAgreement:Reject"));
                assertFalse(ReaderPrefs.hasUserAcceptedLicAgreement());

                answer(Util.getDialogString("LicAgreement:Accept"));
                assertTrue(ReaderPrefs.hasUserAcceptedLicAgreement());
                assertFalse(new File(System.getProperty("user.home"), "acrobat.properties").exists());
            } catch (Throwable t) {
                t.printStackTrace(System.out);
                System.exit(1);
            }
            System.exit(0);
        }
    }

    @Test
    public void dialogBlocksAndRecordsAcceptOnly() throws Exception {
        // no real preferences file is read or written
        File home = Files.createTempDirectory("home").toFile();
        com.adobe.acrobat.ViewerUi.child(home, 0, Child.class);
    }
}
