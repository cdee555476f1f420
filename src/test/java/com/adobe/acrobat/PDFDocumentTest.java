/*
 * Opens PDFDocument from a file, an in-memory byte source and a URL, without showing a viewer
 * window. It checks what the class reads from documents built by BeanFixture or PDFBox: page
 * count, page sizes under /Rotate, Info strings and dates, top-level bookmarks, and a missing Info
 * dictionary. It also draws a page into an image through drawPage.
 */
package com.adobe.acrobat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.acrobat.file.MemByteArraySource;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;

/** PDFDocument without a window. */
public class PDFDocumentTest {

    @Test
    public void pagesInfoAndBookmarks() throws Exception {
	File file = File.createTempFile("doc", ".pdf");
	Files.write(file.toPath(), BeanFixture.document(3));
	PDFDocument doc = new PDFDocument(file);

	assertEquals(3, doc.getNumPages());
	FloatPoint upright = doc.getPageSize(0);
	FloatPoint turned = doc.getPageSize(2);	// /Rotate 90
	// Letter is 612 by 792 points; the turned page reports the two values swapped, so getPageSize
	// applies the rotation.
	assertEquals(612, upright.x, 0.01);
	assertEquals(792, upright.y, 0.01);
	assertEquals(792, turned.x, 0.01);
	assertEquals(612, turned.y, 0.01);

	assertEquals("Bean Test", doc.getDocumentInfo(PDFDocument.Title_K));
	// The fixture sets no Subject, so a missing key gives null.
	assertNull(doc.getDocumentInfo(PDFDocument.Subject_K));
	Calendar created = doc.getDocumentInfoDate(PDFDocument.CreationDate_K);
	// The fixture's date is 04:05:06 UTC; reading the fields in UTC keeps the hour check
	// independent of the machine's zone.
	created.setTimeZone(TimeZone.getTimeZone("UTC"));
	assertEquals(2001, created.get(Calendar.YEAR));
	assertEquals(Calendar.FEBRUARY, created.get(Calendar.MONTH));
	assertEquals(3, created.get(Calendar.DAY_OF_MONTH));
	assertEquals(4, created.get(Calendar.HOUR_OF_DAY));
	// The fixture sets only a creation date.
	assertNull(doc.getDocumentInfoDate(PDFDocument.ModDate_K));

	// Two is a child of One, so the top level holds only One and Three, in outline order.
	Vector top = doc.getRootBookmark().getBookmarks();
	assertEquals("One", ((PDFBookmark) top.elementAt(0)).getTitle());
	assertEquals("Three", ((PDFBookmark) top.elementAt(1)).getTitle());
    }

    @Test
    public void documentWithoutInfoHasNoTitle() throws Exception {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	try (PDDocument pd = new PDDocument()) {
	    pd.addPage(new PDPage());
	    // Removes /Info from the trailer entirely, unlike the Subject case, where the dictionary
	    // exists but lacks the key.
	    pd.getDocument().getTrailer().removeItem(org.apache.pdfbox.cos.COSName.INFO);
	    pd.save(out);
	}
	PDFDocument doc = new PDFDocument(new MemByteArraySource(out.toByteArray()));
	assertNull(doc.getDocumentInfo(PDFDocument.Title_K));
	assertNull(doc.getDocumentInfoDate(PDFDocument.CreationDate_K));
    }

    @Test
    public void drawPageIntoAnImage() throws Exception {
	File file = File.createTempFile("doc", ".pdf");
	Files.write(file.toPath(), BeanFixture.document(1));
	PDFDocument doc = new PDFDocument(file.toURI().toURL());
	// 306 by 396 is Letter at half scale, matching the 0.5 transform below; the white fill lets
	// untouched pixels be told apart from ink.
	BufferedImage img = new BufferedImage(306, 396, BufferedImage.TYPE_INT_RGB);
	Graphics g = img.getGraphics();
	g.setColor(Color.white);
	g.fillRect(0, 0, 306, 396);
	g.dispose();
	Frame window = new Frame();
	// addNotify makes the frame displayable without showing it.
	window.addNotify();
	try {
	    // half size; the page's default transform already turns y down: (x, y) lands on (x / 2, 396 - y / 2)
	    doc.drawPage(0, img, new AffineTransform(0.5, 0, 0, 0.5, 0, 0), new Rectangle(0, 0, 306, 396), window);
	} finally {
	    window.dispose();
	}
	// the blue rectangle 72 600 200 100 and the text "Page 1" at 72 500, 24 points
	assertEquals(new Color(51, 102, 204).getRGB() & 0xffffff, img.getRGB(80, 70) & 0xffffff);
	// Image point (80, 140) maps back to user point (160, 512), below the rectangle's bottom edge
	// at 600, so it must stay white.
	assertEquals(0xffffff, img.getRGB(80, 140) & 0xffffff);
	// Counts non-white pixels in image rows 136 to 147 and columns 36 to 99, which map to user y
	// 520 down to 498 and x 72 to 198: the band just above the text baseline at 500.
	int ink = 0;
	for (int y = 136; y < 148; y++)
	    for (int x = 36; x < 100; x++)
		if ((img.getRGB(x, y) & 0xffffff) != 0xffffff)
		    ink++;
	// More than 40 inked pixels shows that text was drawn, without pinning its exact glyph shapes.
	assertTrue("no text drawn: " + ink, ink > 40);
    }
}
