/*
 * Tests AWTOutlines, the font reader, against font files under /usr/share/fonts: a Type 1 program,
 * a TrueType file and the CFF table cut out of an OpenType file. Each is wrapped in a PagedVM
 * before parsing. Outlines are filled by draw into a 120x120 image and probed pixel by pixel, or
 * compared by point count and bounding box across encodings of one font. Other tests give
 * hand-made bytes to the static CFF INDEX and DICT readers and to the CMap parser, or edit a
 * font's bytes in place before parsing it. Two tests build PDFs with PDFBox and render them
 * through PDFDocument: one with embedded fonts, and one where FontCache must find the font files
 * by name.
 */
package com.adobe.acrobat.sidecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.junit.Test;

import com.adobe.acrobat.util.FontCache;

/** The font engine: outlines of Type 1, TrueType, CFF and CID fonts, and the rules they rest on. */
public class AWTOutlinesTest {

    /**
     * Absolute paths on the test machine; bytes and RandomAccessFile throw, and so fail the test,
     * when a file is absent.
     */
    static final String T1 = "/usr/share/fonts/type1/urw-base35/NimbusRoman-Regular.t1";
    static final String TTF = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
    static final String OTF = "/usr/share/fonts/opentype/urw-base35/C059-Roman.otf";

    /**
     * Files.readAllBytes returns a new array on each call, so tests that edit the bytes in place
     * never share a copy.
     */
    static byte[] bytes(String f) throws Exception {
        return Files.readAllBytes(new File(f).toPath());
    }

    /** The font program as PDFFont hands it over: a PagedVM over the stream. */
    static PagedVM vm(byte[] b) {
        return new PagedVM(new ByteArrayInputStream(b));
    }

    /** Fills the outline of c at 100 pixels per em into a 120x120 image, baseline at y=100. */
    static BufferedImage draw(AWTOutlines o, char c) {
        ShortBezierPath p = o.GetOutline(c);
        // Scale from font units to pixels: with 2048 units per em s is about 0.0488, so a glyph
        // 1500 units tall is about 73 pixels.
        double s = 100.0 / o.unitsPerEM();
        Path2D.Double path = new Path2D.Double(Path2D.WIND_NON_ZERO);
        for (int k = 0; k < p.numPoints(); k++) {
            // Font y grows upward and image y downward, so y is flipped about the baseline at row
            // 100; x is shifted 10 pixels so a small negative left bearing stays in the image.
            double x = 10 + p.strip_x[k] * s, y = 100 - p.strip_y[k] * s;
            switch (p.strip_type[k]) {
                case ShortBezierPath.TYPE_MOVETO: path.moveTo(x, y); break;
                case ShortBezierPath.TYPE_LINETO: path.lineTo(x, y); break;
                // A cubic segment takes three points (two controls, then the end), so k += 2 plus
                // the loop's k++ moves past all three.
                case ShortBezierPath.TYPE_CURVETO_BEZ:
                    path.curveTo(x, y, 10 + p.strip_x[k + 1] * s, 100 - p.strip_y[k + 1] * s,
                            10 + p.strip_x[k + 2] * s, 100 - p.strip_y[k + 2] * s);
                    k += 2;
                    break;
                // A quadratic takes two points, control then end, so one extra point is skipped.
                case ShortBezierPath.TYPE_CURVETO_QBEZ:
                    path.quadTo(x, y, 10 + p.strip_x[k + 1] * s, 100 - p.strip_y[k + 1] * s);
                    k += 1;
                    break;
                case ShortBezierPath.TYPE_CLOSE: path.closePath(); break;
            }
        }
        // Antialiasing is off under the default Graphics2D hints, so filled pixels are black on
        // white.
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.black);
        g.fill(path);
        g.dispose();
        return img;
    }

    /**
     * Reads only the blue byte; on this black-and-white image every channel agrees, and a value
     * under 128 counts as ink.
     */
    static boolean ink(BufferedImage img, int x, int y) {
        return (img.getRGB(x, y) & 0xff) < 128;
    }

    /** An 'O': ink on its left and right sides and at the top, none in the counter or outside. */
    static void assertO(AWTOutlines o) {
        BufferedImage img = draw(o, 'O');
        Rectangle r = o.GetOutline('O').getBoundingBox();
        double s = 100.0 / o.unitsPerEM();
        // Box edges in pixels, through the same scale and offsets as draw; the (int) cast
        // truncates, so an edge can be off by a pixel, and the probes below sit 3 pixels inside
        // it.
        int x0 = 10 + (int) (r.x * s), x1 = 10 + (int) ((r.x + r.width) * s);
        int yTop = 100 - (int) ((r.y + r.height) * s), yMid = 100 - (int) ((r.y + r.height / 2) * s);
        int xMid = (x0 + x1) / 2;
        // Height in thousandths of an em: an O 1500 units tall in a 2048-unit em gives 732, above
        // 650.
        assertTrue("height about the cap height", r.height * 1000 / o.unitsPerEM() > 650);
        assertTrue(ink(img, x0 + 3, yMid));
        assertTrue(ink(img, x1 - 3, yMid));
        assertTrue(ink(img, xMid, yTop + 3));
        // The centre of the box lies in the hole of the O, so it must stay white.
        assertFalse("counter", ink(img, xMid, yMid));
        assertFalse("outside", ink(img, x1 + 5, yMid));
    }

    /** The Type 1 font as PFB segments, which PDFBox embeds. */
    static byte[] pfb(byte[] b) throws Exception {
        // The offset just past "eexec" and the one byte after it; everything from there on is the
        // encrypted part.
        int e = new String(b, "ISO-8859-1").indexOf("eexec") + 6;
        ByteArrayOutputStream pfb = new ByteArrayOutputStream();
        // Each row is {segment type, start, end}: type 1 for the cleartext, type 2 for the binary
        // eexec data.
        for (int[] seg : new int[][] {{1, 0, e}, {2, e, b.length}}) {
            int n = seg[2] - seg[1];
            // Segment header: marker 0x80, the type, then the length in four bytes, low byte
            // first; a 300-byte segment gives 80 01 2C 01 00 00.
            pfb.write(new byte[] {(byte) 0x80, (byte) seg[0], (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
            pfb.write(b, seg[1], n);
        }
        // Type 3 ends the PFB and carries no length.
        pfb.write(new byte[] {(byte) 0x80, 3});
        return pfb.toByteArray();
    }

    /**
     * Counts inked pixels, not rows, across the full width in rows y0 up to but not including y1.
     */
    static int inkRows(BufferedImage img, int y0, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = 0; x < img.getWidth(); x++)
                if (ink(img, x, y)) n++;
        return n;
    }

    /** Saves doc and draws its first page through the viewer's document, one pixel per point. */
    static BufferedImage drawPage(PDDocument doc, int w, int h) throws Exception {
        File pdf = File.createTempFile("fonts", ".pdf");
        // Once saved, the document is closed and cannot be used again; the viewer rereads the PDF
        // from disk with its own parser.
        doc.save(pdf);
        doc.close();
        com.adobe.acrobat.pdf.PDFFont.initPDFFont();
        com.adobe.acrobat.PDFDocument pd = new com.adobe.acrobat.PDFDocument(pdf);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.dispose();
        // drawPage receives a Frame that has a peer (addNotify); the finally disposes of it even
        // if drawing throws.
        java.awt.Frame frame = new java.awt.Frame();
        frame.addNotify();
        try {
            // One image pixel per PDF point; the tests' expected rows show PDF y 150 landing at
            // image row 50, so the page's bottom-up y ends up top-down.
            pd.drawPage(0, img, new AffineTransform(1, 0, 0, 1, 0, 0), new Rectangle(0, 0, w, h), frame);
        } finally {
            frame.dispose();
            // The temporary PDF is deleted whether or not drawing succeeds.
            pdf.delete();
        }
        return img;
    }

    @Test
    public void pageTextIsDrawnInEmbeddedFonts() throws Exception {
        // System properties are global to the JVM, so this home folder stays set for later tests
        // in the same run.
        System.setProperty("user.home", Files.createTempDirectory("awt-home").toString());
        PDDocument doc = new PDDocument();
        PDPage page = new PDPage(new PDRectangle(300, 200));
        doc.addPage(page);
        // WinAnsiEncoding gives one-byte codes for the ASCII text; the Type 1 program is passed
        // through pfb() because PDType1Font reads the PFB form.
        PDFont tt = PDTrueTypeFont.load(doc, new File(TTF), WinAnsiEncoding.INSTANCE);
        PDFont t1 = new PDType1Font(doc, new ByteArrayInputStream(pfb(bytes(T1))));
        PDPageContentStream cs = new PDPageContentStream(doc, page);
        cs.beginText();
        cs.setFont(tt, 40);
        cs.newLineAtOffset(10, 150);
        cs.showText("HOgo");
        cs.setFont(t1, 40);
        // Offsets are relative to the previous line start: the baseline moves from 150 to 30.
        cs.newLineAtOffset(0, -120);
        cs.showText("HOgo");
        cs.endText();
        cs.close();
        // Each text band must hold over 300 inked pixels, far more than a stray line would give.
        BufferedImage img = drawPage(doc, 300, 200);
        // the TrueType line: baseline at y 50 from the top, the Type 1 line at 170
        assertTrue(inkRows(img, 20, 60) > 300);
        assertTrue(inkRows(img, 140, 180) > 300);
        // Rows 70 to 124 lie between the two lines and must stay white; they would not if a glyph
        // were drawn off its baseline or at the wrong size.
        assertEquals(0, inkRows(img, 70, 125));
    }

    @Test
    public void embeddedType1DrawsGlyphs() throws Exception {
        // PDFFont passes FontFile with Length1 * 2; the cleartext/eexec boundary is found in the data.
        AWTOutlines o = new AWTOutlines(vm(bytes(T1)), 1234 * 2);
        assertTrue(o.validOutlines());
        assertEquals("NimbusRoman-Regular", o.getFontName());
        assertEquals(1, o.getAdobeFontType());
        // A FontMatrix scale of 0.001 means 1000 units per em.
        assertEquals(0.001, o.getFontMatrix().geta(), 1e-9);
        assertO(o);
        // accented letters (seac or flex in subroutines) draw their accent above the x-height
        Rectangle e = o.GetOutline('\u00e9').getBoundingBox();
        assertTrue(e.y + e.height > o.getxHeight() + 100);
        // A character with no glyph in the font gives an empty path, not an exception.
        assertEquals(0, o.GetOutline('\u4e00').numPoints());
        // a font over these outlines gives the program's FontBBox in font units, whether the glyph
        // cache asks for it (getFontBBox) before or after the text bounds do (getBBox)
        FloatRect fontBBox = new FloatRect(-168, -281, 1000, 1053);
        // getBBox writes four numbers into b; they are checked through the same FloatRect
        // constructor as the expected box.
        double[] b = new double[4];
        FontADV first = new FontADV();
        first.setFontMatrix(o.getFontMatrix());
        first.setOutlines(o);
        assertEquals(fontBBox, first.getFontBBox());
        first.getBBox(b);
        assertEquals(fontBBox, new FloatRect(b[0], b[1], b[2], b[3]));
        // A fresh FontADV calls the two getters in the opposite order, so a value cached by one
        // getter cannot hide a wrong result from the other.
        FontADV second = new FontADV();
        second.setFontMatrix(o.getFontMatrix());
        second.setOutlines(o);
        second.getBBox(b);
        assertEquals(fontBBox, new FloatRect(b[0], b[1], b[2], b[3]));
        assertEquals(fontBBox, second.getFontBBox());
    }

    @Test
    public void hexEexecGivesTheSameOutlines() throws Exception {
        // the same font with its eexec part written as hex (a PFA) and as PFB segments
        byte[] b = bytes(T1);
        String s = new String(b, "ISO-8859-1");
        int e = s.indexOf("eexec") + 6;
        ByteArrayOutputStream hex = new ByteArrayOutputStream();
        hex.write(b, 0, e);
        // Two hex digits per byte and a newline after every 32 source bytes: with e = 500,
        // newlines follow bytes 531, 563 and so on.
        for (int i = e; i < b.length; i++) {
            hex.write(String.format("%02x", b[i] & 0xff).getBytes("ISO-8859-1"));
            if ((i - e) % 32 == 31) hex.write('\n');
        }
        ByteArrayOutputStream pfb = new ByteArrayOutputStream();
        for (int[] seg : new int[][] {{1, 0, e}, {2, e, b.length}}) {
            int n = seg[2] - seg[1];
            pfb.write(new byte[] {(byte) 0x80, (byte) seg[0], (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
            pfb.write(b, seg[1], n);
        }
        // The reference is the font as stored, with binary eexec, read through the one-argument
        // constructor.
        ShortBezierPath ref = new AWTOutlines(vm(b)).GetOutline('g');
        for (byte[] form : new byte[][] {hex.toByteArray(), pfb.toByteArray()}) {
            ShortBezierPath p = new AWTOutlines(vm(form)).GetOutline('g');
            // Point count and bounding box of 'g' must match in all three forms; a slip in hex or
            // segment decoding would change one of them.
            assertEquals(ref.numPoints(), p.numPoints());
            assertEquals(ref.getBoundingBox(), p.getBoundingBox());
        }
    }

    @Test
    public void trueTypeDrawsGlyphsAndComposites() throws Exception {
        AWTOutlines o = new AWTOutlines(vm(bytes(TTF)), 0);
        // The other tests give 1 for Type 1 and 2 for CFF; a TrueType file gives -1.
        assertEquals(-1, o.getAdobeFontType());
        assertEquals("DejaVuSans", o.getFontName());
        // draw therefore scales this font by 100/2048.
        assertEquals(2048, o.unitsPerEM());
        assertO(o);
        // a composite glyph: the base letter and the accent above it
        Rectangle e = o.GetOutline('\u00e9').getBoundingBox();
        Rectangle plain = o.GetOutline('e').getBoundingBox();
        // é keeps the bottom of the plain e and reaches at least 200 units higher, so its accent
        // sits above the letter.
        assertEquals(plain.y, e.y);
        assertTrue(e.y + e.height > plain.y + plain.height + 200);
        // TrueType outlines are quadratic; cffDrawsGlyphs checks that CFF gives cubics.
        assertEquals(ShortBezierPath.TYPE_CURVETO_QBEZ, firstCurve(o.GetOutline('O')));
    }

    @Test
    public void trueTypeCompositePlacedByPointMatching() throws Exception {
        // DejaVu's eacute with its accent placed by matching, not by x/y offsets: accent point 1 on point 3 of the e
        byte[] b = bytes(TTF);
        org.apache.fontbox.ttf.TrueTypeFont ttf = new org.apache.fontbox.ttf.TTFParser().parse(new File(TTF));
        int gid = ttf.getUnicodeCmapLookup().getGlyphId(0xe9);
        // The glyph's offset is the glyf table start plus its loca entry; +10 skips the glyph
        // header (contour count and four box values) to reach the first component.
        int p = (int) (ttf.getTableMap().get("glyf").getOffset() + ttf.getIndexToLocation().getOffsets()[gid]) + 10;
        ttf.close();
        // First component: flags at p and glyph index at p + 2, which is the base letter.
        int base = AWTOutlines.getUShort(b, p + 2);
        // Skips the flags, the index and the arguments: four bytes when bit 0 (word arguments) is
        // set, else two. No scale bytes are skipped, so this relies on the first component having
        // none.
        p += 4 + ((AWTOutlines.getUShort(b, p) & 1) != 0 ? 4 : 2);
        int flags = AWTOutlines.getUShort(b, p);
        // Bit 0 means word arguments and bit 1 means the arguments are x/y offsets.
        assertEquals("second component, word arguments", 3, flags & 3);
        // The flags are big-endian, so their low byte is at p + 1; clearing bit 1 turns the two
        // arguments into point numbers.
        b[p + 1] &= ~2;
        // The two words after the flags and the glyph index become 3 and 1: point 3 of the glyph
        // built so far is matched with point 1 of the accent.
        b[p + 4] = 0;
        b[p + 5] = 3;
        b[p + 6] = 0;
        b[p + 7] = 1;
        AWTOutlines o = new AWTOutlines(vm(b), 0);
        double[] id = {1, 0, 0, 1, 0, 0};
        java.util.Vector e = new java.util.Vector(), all = new java.util.Vector();
        // Contours of the base letter alone, then of the whole composite, each as a double[] of
        // three numbers per point, x and y first.
        o.glyphContours(base, id, e, 0);
        o.glyphContours(gid, id, all, 0);
        int ne = 0;
        // ne counts the base letter's points; in the composite the accent's points follow them, so
        // accent point 1 is global point ne + 1.
        for (Object c : e) ne += ((double[]) c).length / 3;
        double[] pe = point(all, 3), pa = point(all, ne + 1);
        assertEquals(pe[0], pa[0], 1e-9);
        assertEquals(pe[1], pa[1], 1e-9);
    }

    /**
     * Finds global point n across the contours: with contours of 4 and 5 points and n = 6, the
     * first contour's 12 doubles bring n down to 2, and the second gives pts[6] and pts[7].
     */
    static double[] point(java.util.Vector contours, int n) {
        for (Object c : contours) {
            double[] pts = (double[]) c;
            if (3 * n < pts.length) return new double[] {pts[3 * n], pts[3 * n + 1]};
            n -= pts.length / 3;
        }
        // null when n is past the last point.
        return null;
    }

    @Test
    public void cffPredefinedCharsetsNameTheGlyphs() throws Exception {
        // the top DICT's charset offset (an int16 operand) set to 0 ISOAdobe, 1 Expert, 2 ExpertSubset
        byte[] cff = cffOf(bytes(OTF));
        // Byte 2 of the CFF header is the header size, where the Name INDEX begins; cffIndex
        // returns absolute offsets ending with one past the last item.
        int[] names = AWTOutlines.cffIndex(cff, cff[2]);
        // The Name INDEX's last offset is where the Top DICT INDEX begins, and that INDEX's first
        // offset is where the first Top DICT's data starts. The scan then looks for an int16
        // operand (28 and two bytes) followed by operator 15, the charset; it needs that form to
        // be present.
        int at = AWTOutlines.cffIndex(cff, names[names.length - 1])[0];
        while (!(cff[at] == 28 && cff[at + 3] == 15)) at++;
        AWTOutlines[] f = new AWTOutlines[3];
        for (int cs = 0; cs < 3; cs++) {
            // The operand is rewritten big-endian as 0, 1 or 2, and each font is built right after
            // its edit.
            cff[at + 1] = 0;
            cff[at + 2] = (byte) cs;
            f[cs] = new AWTOutlines(vm(cff), 0);
        }
        // glyph 54 is U in ISOAdobe and onequarter in ExpertSubset; glyph 100 yen in ISOAdobe, onequarter in Expert
        ShortBezierPath u = f[0].GetOutline('U'), yen = f[0].GetOutline('\u00a5');
        assertTrue(u.numPoints() > 0 && yen.numPoints() > 0);
        assertEquals(yen.getBoundingBox(), f[1].GetOutline('\u00bc').getBoundingBox());
        assertEquals(u.getBoundingBox(), f[2].GetOutline('\u00bc').getBoundingBox());
    }

    /**
     * Returns the type of the first curve point, or 0 when the path has only lines.
     */
    static byte firstCurve(ShortBezierPath p) {
        for (int i = 0; i < p.numPoints(); i++) {
            if (p.strip_type[i] == ShortBezierPath.TYPE_CURVETO_QBEZ || p.strip_type[i] == ShortBezierPath.TYPE_CURVETO_BEZ)
                return p.strip_type[i];
        }
        return 0;
    }

    /** The CFF table of an OpenType font: what a FontFile3 /Type1C stream holds. */
    static byte[] cffOf(byte[] otf) {
        // Table count from the sfnt header; directory records start at byte 12.
        int n = AWTOutlines.getUShort(otf, 4);
        for (int i = 0; i < n; i++) {
            // Each record is 16 bytes: tag, checksum, offset at +8 and length at +12.
            int r = 12 + 16 * i;
            if (AWTOutlines.getInt(otf, r) == 0x43464620) {
                byte[] c = new byte[AWTOutlines.getInt(otf, r + 12)];
                System.arraycopy(otf, AWTOutlines.getInt(otf, r + 8), c, 0, c.length);
                return c;
            }
        }
        // No table with that tag.
        return null;
    }

    @Test
    public void cffDrawsGlyphs() throws Exception {
        byte[] cff = cffOf(bytes(OTF));
        AWTOutlines o = new AWTOutlines(vm(cff), cff.length * 2);
        assertEquals(2, o.getAdobeFontType());
        assertEquals("C059-Roman", o.getFontName());
        assertO(o);
        // CFF charstrings give cubic curves, unlike the TrueType file.
        assertEquals(ShortBezierPath.TYPE_CURVETO_BEZ, firstCurve(o.GetOutline('g')));
        // After the outlines above have been read, the last vertical stem value must be positive.
        assertTrue(o.getLastVStem() > 0);
    }

    /**
     * A CMap that maps every two-byte code 0000 to FFFF to the CID equal to the code (cidrange
     * from 0), with registry Adobe and ordering Identity.
     */
    static final String IDENTITY_H = "%!PS-Adobe-3.0 Resource-CMap\n/CIDInit /ProcSet findresource begin\n"
            + "12 dict begin\nbegincmap\n/CIDSystemInfo 3 dict dup begin /Registry (Adobe) def /Ordering (Identity) def"
            + " /Supplement 0 def end def\n/CMapName /Identity-H def\n/CMapType 1 def\n"
            + "1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n"
            + "1 begincidrange\n<0000> <FFFF> 0\nendcidrange\nendcmap\n"
            + "CMapName currentdict /CMap defineresource pop\nend\nend\n";

    @Test
    public void identityHCIDFontDrawsGlyphsByCID() throws Exception {
        // what PDFBox embeds for PDType0Font.load: a TrueType descendant, glyphs by CID = GID
        PDDocument doc = new PDDocument();
        // false embeds the whole font rather than a subset.
        PDType0Font f = PDType0Font.load(doc, new java.io.FileInputStream(TTF), false);
        // Two bytes, the big-endian code that Identity-H maps straight to a CID.
        byte[] code = f.encode("O");
        InputStream ff2 = f.getDescendantFont().getFontDescriptor().getFontFile2().createInputStream();
        // The FontFile2 is read in full before doc.close below.
        AWTOutlines o = new AWTOutlines(vm(AWTOutlines.readAll(ff2)), 0, true);
        o.addCMAP(vm(IDENTITY_H.getBytes("ISO-8859-1")));
        doc.close();
        assertEquals("Adobe", o.getParsedRegistry());
        assertEquals("Identity", o.getParsedOrdering());
        assertEquals(0, o.getWMode());
        StringBuffer cids = new StringBuffer();
        String text = new String(code, "ISO-8859-1");
        // Returns the number of bytes consumed: 2 for one two-byte code.
        assertEquals(2, o.appendAsCID(cids, text, 0));
        // The CID equals the big-endian code.
        assertEquals(((code[0] & 0xff) << 8) | (code[1] & 0xff), cids.charAt(0));
        assertTrue(o.GetOutline(cids.charAt(0)).numPoints() > 10);
    }

    @Test
    public void cmapRangesChooseCodeLengthAndCID() throws Exception {
        // Codespace: one byte in 00 to 80, two bytes in 8140 to 9ffc; the cidranges map 20 to 7e
        // from CID 1 and 8140 to 817e from 633; the cidchar sets 8145 by itself.
        String cmap = "/CMapName /Test-V def /WMode 1 def\n2 begincodespacerange <00> <80> <8140> <9ffc> endcodespacerange\n"
                + "2 begincidrange <20> <7e> 1 <8140> <817e> 633 endcidrange\n1 begincidchar <8145> 9000 endcidchar\n";
        // No font program: null stream and length 0, so only the CMap is used.
        AWTOutlines o = new AWTOutlines((InputStream) null, 0, true);
        o.addCMAP(new ByteArrayInputStream(cmap.getBytes("ISO-8859-1")));
        StringBuffer out = new StringBuffer();
        String s = "A\u0081\u0041\u0081\u0045";
        // A is one byte; 0x81 lies outside 00 to 80, so it starts a two-byte code; the calls
        // consume 1, 2 and 2 bytes.
        int i = 0;
        while (i < s.length()) i += o.appendAsCID(out, s, i);
        // 0x41 gives 1 + (0x41 - 0x20) = 34; 8141 gives 633 + 1 = 634; 8145 also falls in the
        // range, but its cidchar gives 9000.
        assertEquals(new String(new char[] {(char) 34, (char) (633 + 1), (char) 9000}), out.toString());
        assertEquals(1, o.getWMode());
        // This CMap has no CIDSystemInfo.
        assertNull(o.getParsedRegistry());
        // These static lookups go by the CMap name alone.
        assertEquals("Japan1", AWTOutlines.getOrdering("90ms-RKSJ-H"));
        assertEquals("Adobe", AWTOutlines.getRegistery("UniGB-UCS2-H"));
        assertNull(AWTOutlines.getOrdering("Custom"));
    }

    @Test
    public void cffIndexAndDictReading() {
        // INDEX: count 2, offSize 1, offsets 1 3 6, data "abcde"
        byte[] idx = {0, 2, 1, 1, 3, 6, 'a', 'b', 'c', 'd', 'e'};
        // Offsets count from the byte before the data, and the data starts at 6 (two count bytes,
        // offSize, three offsets), so 1, 3, 6 become 6, 8, 11: items "ab" and "cde", with the last
        // entry marking the end.
        int[] r = AWTOutlines.cffIndex(idx, 0);
        assertEquals(3, r.length);
        assertEquals(6, r[0]);
        assertEquals(8, r[1]);
        assertEquals(11, r[2]);
        // An empty INDEX (count 0) has no offSize or offsets, yet it still yields one entry.
        assertEquals(1, AWTOutlines.cffIndex(new byte[] {0, 0}, 0).length);
        // DICT: 139 -> 0, 28 int16, 29 int32, a real -2.5e-3, operators 17 and 12 7
        byte[] dict = {(byte) 139, 28, 1, 0, 17, 29, 0, 1, 0, 0, 30, (byte) 0xe2, (byte) 0xa5, (byte) 0xc3, (byte) 0xff, 12, 7};
        java.util.Hashtable h = AWTOutlines.cffDict(dict, 0, dict.length);
        // Operands of operator 17 in order: 0 from 139 (b0 - 139) and 256 from 28 01 00.
        double[] cs = (double[]) h.get(17);
        assertEquals(0, cs[0], 0);
        assertEquals(256, cs[1], 0);
        // Two-byte operators are keyed as 1200 plus the second byte, so 12 7 becomes 1207.
        double[] fm = (double[]) h.get(1207);
        assertEquals(65536, fm[0], 0);
        // The real's nibbles e 2 a 5 c 3 f read as minus, 2, point, 5, E-, 3, end: -2.5E-3.
        assertEquals(-2.5e-3, fm[1], 1e-12);
    }

    @Test
    public void missingBuiltInFontsGiveEmptyFontsAndFauxCopies() throws Exception {
        // the MM resources are absent: getBaseFont gets a null stream
        AWTOutlines serif = AWTOutlines.getBaseFont(null, 1);
        AWTOutlines sans = AWTOutlines.getBaseFont(null, 2);
        assertTrue(serif instanceof Data2);
        assertTrue(sans instanceof Data1);
        assertEquals(700, sans.getCapHeight());
        // The faux copy of an empty font is marked fauxed and has no outline either.
        AWTOutlines faux = serif.getFauxOutlines(90, (short) 50, (short) 90, (short) 200, 1.0, 0);
        assertTrue(faux.getFauxed());
        assertEquals(0, faux.GetOutline('A', true).numPoints());
        // a stream that runs out keeps what was read before
        byte[] part = new byte[100];
        AWTOutlines cut = AWTOutlines.getBaseFont(new ByteArrayInputStream(part), 2);
        // getInt answers for any key; wasFound then tells whether that last lookup hit an entry.
        cut.charStringDict.getInt(8216);
        assertTrue(cut.charStringDict.wasFound());
        cut.charStringDict.getInt(338);
        assertFalse(cut.charStringDict.wasFound());
    }

    @Test
    public void fontFilesAreNamedForTheFontCache() throws Exception {
        // A Type 1 file, a TrueType file, a CFF-based OpenType file and an AFM metrics file; the
        // AFM holds no font program and gives a null name.
        String[][] cases = {{T1, "NimbusRoman-Regular"}, {TTF, "DejaVuSans"}, {OTF, "C059-Roman"},
                {"/usr/share/fonts/type1/urw-base35/NimbusRoman-Regular.afm", null}};
        for (String[] c : cases) {
            RandomAccessFile raf = new RandomAccessFile(c[0], "r");
            assertEquals(c[1], new AWTOutlines(raf, (int) raf.length(), true).getFontName());
            raf.close();
        }
        File cm = File.createTempFile("cmap", "");
        Files.write(cm.toPath(), IDENTITY_H.getBytes("ISO-8859-1"));
        RandomAccessFile raf = new RandomAccessFile(cm, "r");
        // A CMap file takes its name from its CMapName.
        assertEquals("Identity-H", new AWTOutlines(raf, (int) raf.length(), true).getFontName());
        raf.close();
        cm.delete();
    }

    @Test
    public void fontCacheFindsFontFilesByNameForPagesInFontsNotEmbedded() throws Exception {
        // Temporary home with a fonts folder holding copies of the Type 1, TrueType and AFM files.
        File home = Files.createTempDirectory("fc-home").toFile();
        System.setProperty("user.home", home.getPath());
        File dir = new File(home, "fonts");
        dir.mkdir();
        String afm = T1.replace(".t1", ".afm");
        for (String f : new String[] {T1, TTF, afm})
            Files.copy(new File(f).toPath(), new File(dir, new File(f).getName()).toPath());
        // as the Font Policy dialog sets the search folders and rebuilds
        FontCache fc = FontCache.getTheFontCache();
        // FontCache is one shared instance, so its search folders are saved here and put back at
        // the end.
        String dirs = fc.getSearchDirs();
        fc.setSearchDirs(dir.getPath());
        fc.buildCache(true);
        for (String name : new String[] {"NimbusRoman-Regular", "DejaVuSans"}) {
            // findFont opens a stream for the font name; the test closes it at once.
            InputStream s = fc.findFont(name);
            assertNotNull(name, s);
            s.close();
        }
        java.util.Properties fonts = fc.getLocalFonts();
        // getLocalFonts maps each font name to the canonical path of its file.
        assertEquals(new File(dir, "DejaVuSans.ttf").getCanonicalPath(), fonts.getProperty("DejaVuSans"));
        assertFalse("the .afm is skipped", fonts.toString().contains(".afm"));

        // a page in the Type 1 font, not embedded: its outlines come from the file the cache found
        PDDocument doc = new PDDocument();
        PDPage page = new PDPage(new PDRectangle(300, 100));
        doc.addPage(page);
        COSDictionary fd = new COSDictionary();
        fd.setName(COSName.TYPE, "FontDescriptor");
        fd.setName(COSName.FONT_NAME, "NimbusRoman-Regular");
        // Flags 34 set the Serif (2) and Nonsymbolic (32) bits of the PDF font flags.
        fd.setInt(COSName.FLAGS, 34);
        COSDictionary font = new COSDictionary();
        font.setName(COSName.TYPE, "Font");
        font.setName(COSName.SUBTYPE, "Type1");
        font.setName(COSName.BASE_FONT, "NimbusRoman-Regular");
        font.setName(COSName.ENCODING, "WinAnsiEncoding");
        font.setInt(COSName.FIRST_CHAR, 32);
        font.setInt(COSName.LAST_CHAR, 126);
        org.apache.pdfbox.cos.COSArray widths = new org.apache.pdfbox.cos.COSArray();
        // 95 widths for codes 32 to 126, matching FirstChar and LastChar.
        for (int i = 32; i <= 126; i++) widths.add(org.apache.pdfbox.cos.COSInteger.get(700));
        font.setItem(COSName.WIDTHS, widths);
        // The descriptor has no FontFile entry, so the glyphs can only come from the file the
        // cache found.
        font.setItem(COSName.FONT_DESC, fd);
        COSDictionary res = new COSDictionary();
        COSDictionary fontRes = new COSDictionary();
        fontRes.setItem("F1", font);
        res.setItem(COSName.FONT, fontRes);
        page.getCOSObject().setItem(COSName.RESOURCES, res);
        // The baseline is at PDF y 50 on a 100-point page, which is image row 50.
        page.setContents(new org.apache.pdfbox.pdmodel.common.PDStream(doc,
                new ByteArrayInputStream("BT /F1 40 Tf 10 50 Td (HOgo) Tj ET".getBytes("ISO-8859-1"))));
        BufferedImage img = drawPage(doc, 300, 100);
        assertTrue(inkRows(img, 20, 60) > 300);
        // The earlier folders are restored and the cache rebuilt, so later tests see the cache as
        // it was.
        fc.setSearchDirs(dirs);
        fc.buildCache(true);
    }
}
