/*
 * Checks how the viewer turns the bytes of simple Type 1 fonts into page text and widths, and how
 * its Fonts tab lists them. Most tests build a one-page PDF in memory with PDFBox and load it into
 * one shared Viewer through pageText, then compare the text of page 0. The width and stem tests
 * instead build a PDFFont straight from a font dictionary. The viewer is opened once per class by
 * openViewerOnce, whose helper thread presses the licence Accept button, so every test works on
 * the same Viewer and the document it loaded last.
 */
package com.adobe.acrobat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.BeforeClass;
import org.junit.Test;

import com.adobe.acrobat.gui.FontsPanel;
import com.adobe.acrobat.pdf.PDFFont;
import com.adobe.acrobat.pdfobjstore.TestPDFs;
import com.adobe.pe.notify.Requester;

/** Text of simple fonts through the viewer: page text, /Differences, the Fonts tab of Document Information. */
public class ViewerFontTextTest {

    /**
     * Set once by openViewerOnce and never reset; each test swaps the loaded document through
     * setDocumentByteArray instead of building a new viewer.
     */
    static Viewer viewer;

    @BeforeClass
    public static void openViewer() throws Exception {
        openViewerOnce();
    }

    /** One viewer for the text tests of the fonts. */
    static synchronized void openViewerOnce() throws Exception {
        // Returns at once when a viewer exists; the method is synchronized so two callers cannot
        // both see null and build two viewers.
        if (viewer != null)
            return;
        // Points user.home at a new empty temporary directory before the Viewer is built, so the
        // run does not start from the home directory of the machine's user.
        System.setProperty("user.home", Files.createTempDirectory("enc-home").toString());
        // The licence agreement comes up in the constructor; it is accepted through its button.
        Thread accept = new Thread() {
            public void run() {
                // Polls up to 600 times with 100 ms pauses, about 60 seconds, looking in every
                // showing Dialog for the Accept button; it stops after the first press or when
                // interrupted.
                for (int i = 0; i < 600; i++) {
                    for (Window w : Window.getWindows()) {
                        Button b = w instanceof Dialog && w.isShowing() ? acceptButton(w) : null;
                        if (b != null) {
                            // Sends ACTION_PERFORMED with the button's own action command directly
                            // to the button, as a click would, without using the mouse.
                            b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // Daemon, so the polling thread cannot keep the JVM running once the tests end.
        accept.setDaemon(true);
        accept.start();
        viewer = new Viewer();
    }

    /**
     * Depth-first search of the component tree below c for the Button whose action command is
     * LicAgreement:Accept; returns the first match in component order, or null when there is none.
     */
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

    /** A Standard 14 font dictionary with the given /Encoding (a name or a dictionary). */
    private static COSDictionary font(String baseFont, Object encoding) {
        COSDictionary f = new COSDictionary();
        f.setItem(COSName.TYPE, COSName.FONT);
        f.setItem(COSName.SUBTYPE, COSName.TYPE1);
        f.setItem(COSName.BASE_FONT, COSName.getPDFName(baseFont));
        // A String becomes a name such as /WinAnsiEncoding; any other object is cast to
        // COSDictionary, so another type fails with ClassCastException.
        f.setItem(COSName.ENCODING, encoding instanceof String ? COSName.getPDFName((String) encoding)
                : (COSDictionary) encoding);
        return f;
    }

    /** One page whose content (ISO-8859-1 bytes) uses the fonts as /F1, /F2, ... */
    private static byte[] pdf(String content, COSDictionary... fonts) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (PDDocument d = new PDDocument()) {
            PDPage p = new PDPage();
            PDResources res = new PDResources();
            // Font i is registered as /F(i+1), so the first font argument answers /F1 in the
            // content stream.
            for (int i = 0; i < fonts.length; i++)
                res.put(COSName.getPDFName("F" + (i + 1)), new PDType1Font(fonts[i]));
            p.setResources(res);
            PDStream s = new PDStream(d);
            // The stream is closed before setContents and save so that all written bytes are in
            // it.
            try (OutputStream o = s.createOutputStream()) {
                // ISO-8859-1 turns each character up to U+00FF into one byte, so the e-acute in
                // the content becomes byte 0xE9.
                o.write(content.getBytes("ISO-8859-1"));
            }
            p.setContents(s);
            d.addPage(p);
            d.save(bo);
        }
        return bo.toByteArray();
    }

    private static String pageText(byte[] pdf) throws Exception {
        viewer.setDocumentByteArray(pdf);
        return viewer.getTextForPage(0);
    }

    @Test
    public void pageTextOfAStandardFontInWinAnsi() throws Exception {
        // The e-acute is stored as byte 0xE9, which WinAnsiEncoding maps back to e-acute.
        assertEquals("Hello caf\u00e9 world",
                pageText(pdf("BT /F1 24 Tf 72 700 Td (Hello caf\u00e9 world) Tj ET", font("Helvetica", "WinAnsiEncoding"))));
    }

    @Test
    public void differencesReplaceTheBaseEncodingsCodes() throws Exception {
        COSDictionary enc = new COSDictionary();
        enc.setItem(COSName.BASE_ENCODING, COSName.WIN_ANSI_ENCODING);
        COSArray diff = new COSArray();
        // The array [65 /Eacute /Lslash] gives code 65 the glyph Eacute and the next code, 66, the
        // glyph Lslash; code 67 keeps its WinAnsi meaning, so F1's ABC reads E-acute, L-slash, C.
        diff.add(COSInteger.get(65));
        diff.add(COSName.getPDFName("Eacute"));
        diff.add(COSName.getPDFName("Lslash"));
        enc.setItem(COSName.DIFFERENCES, diff);
        String content = "BT /F1 24 Tf 72 700 Td (ABC) Tj 0 -40 Td /F2 24 Tf (ABC) Tj ET";
        // F2 shares the base encoding: the differences of F1 must not reach it.
        assertEquals("\u00c9\u0141C ABC", pageText(pdf(content, font("Helvetica", enc), font("Times-Roman", "WinAnsiEncoding"))));
    }

    /** The font of dictionary entries fontEntries, built by the viewer from object 2 of a file. */
    private static PDFFont pdfFont(String fontEntries) throws Exception {
        return new PDFFont(TestPDFs.open(TestPDFs.build("<< /Type /Catalog >>", "<< /Type /Font " + fontEntries + " >>"))
                .getPDFIndirectObj(2, (short) 0), null, new Requester());
    }

    @Test
    public void stringWidthAddsTheWidthsOfItsCharacters() throws Exception {
        PDFFont f = pdfFont("/Subtype /Type1 /BaseFont /Custom /Encoding /WinAnsiEncoding /FirstChar 65 /LastChar 66 /Widths [500 700]");
        // Widths [500 700] cover codes 65 and 66, so ABB sums 500 + 700 + 700 = 1900, compared
        // with zero tolerance.
        assertEquals(1900, f.GetLogicalStringWidth("ABB"), 0);
    }

    @Test
    public void plainHelveticaTakesTheRegularStemNotTheBold() throws Exception {
        // Helvetica's StdVW: 88 units, Helvetica-Bold's 140
        assertEquals(88, pdfFont("/Subtype /Type1 /BaseFont /Helvetica").getAwtOutlines().getLastVStem(), 0);
        assertEquals(140, pdfFont("/Subtype /Type1 /BaseFont /Helvetica-Bold").getAwtOutlines().getLastVStem(), 0);
    }

    @Test
    public void fontsTabListsEachFontWithItsTypeAndEncoding() throws Exception {
        pageText(pdf("BT /F1 24 Tf 72 700 Td (Mac) Tj /F2 24 Tf (Win) Tj ET",
                font("Courier", "MacRomanEncoding"), font("Times-Bold", "WinAnsiEncoding")));
        // Built after pageText so it reads the fonts of the document just loaded into the viewer's
        // context.
        FontsPanel panel = new FontsPanel(viewer.getContext());
        panel.populate();
        java.awt.List list = null;
        // Keeps the last java.awt.List among the panel's direct children.
        for (Component c : panel.getComponents())
            if (c instanceof java.awt.List)
                list = (java.awt.List) c;
        String[] rows = list.getItems();
        assertEquals(Arrays.toString(rows), 2, rows.length);
        // Rows are expected in /F1, /F2 order: name, spaces, subtype, spaces, encoding, then
        // anything after a space.
        assertTrue(rows[0], rows[0].matches("Courier +Type1 +MacRomanEncoding .*"));
        assertTrue(rows[1], rows[1].matches("Times-Bold +Type1 +WinAnsiEncoding .*"));
    }
}
