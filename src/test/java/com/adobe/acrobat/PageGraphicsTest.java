package com.adobe.acrobat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adobe.acrobat.gui.PageView;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pages drawn through PDFDocument.drawPage into an image, as a program that embeds the viewer
 * draws them, with pixels checked in user space (y up, one pixel per point).
 */
public class PageGraphicsTest {

    private static File dir;
    private static Frame frame;

    @BeforeClass
    public static void setUp() throws Exception {
        dir = Files.createTempDirectory("pagegfx").toFile();
        System.setProperty("user.home", dir.getPath());
        frame = new Frame();
        frame.addNotify();
    }

    @AfterClass
    public static void tearDown() {
        frame.dispose();
    }

    private static final int W = 300, H = 300;
    private static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, WHITE = 0xffffff;

    @Test
    public void pathsAreFilledAndStrokedWithTheirRulesAndLineStyles() throws Exception {
        BufferedImage img = render(null,
            // nested squares in the same direction: non-zero fills the middle, even-odd does not
            "1 0 0 rg 10 10 40 40 re 20 20 20 20 re f 60 10 40 40 re 70 20 20 20 re f*\n"
            // a 6 wide stroke, then a path ended by n, which paints nothing
            + "0 0 1 RG 6 w 110 30 m 190 30 l S 200 10 50 50 re n\n"
            // caps on 20 wide lines ending at x 150: butt, projecting square, round
            + "20 w 0 J 110 70 m 150 70 l S 2 J 110 110 m 150 110 l S 1 J 110 150 m 150 150 l S 0 J\n"
            // joins at an apex (60,240) of a right angle: miter, bevel, round, and miter over limit 1
            + "0 j 10 200 m 50 240 l 90 200 l S 2 j 110 200 m 150 240 l 190 200 l S\n"
            + "1 j 10 140 m 50 180 l 90 140 l S 0 j 1 M 200 200 m 240 240 l 280 200 l S 10 M\n"
            // a dashed line, a triangle closed by s, and fill with stroke (B) and closed b*
            + "4 w [10 10] 0 d 10 290 m 130 290 l S [] 0 d 160 250 m 200 250 l 180 280 l s\n"
            + "0 1 0 rg 1 0 0 RG 210 255 30 30 re B 250 80 m 290 80 l 290 120 l 250 120 l 260 90 m 280 90 l 280 110 l 260 110 l b*\n");
        assertRGB(RED, img, 30, 30);
        assertRGB(WHITE, img, 80, 30);
        assertRGB(RED, img, 62, 30);
        assertRGB(BLUE, img, 150, 32);
        assertRGB(WHITE, img, 150, 36);
        assertRGB(WHITE, img, 225, 35);
        // caps: past the end only square and round reach; a corner only the square
        assertRGB(WHITE, img, 154, 70);
        assertRGB(BLUE, img, 154, 110);
        assertRGB(BLUE, img, 158, 118);
        assertRGB(BLUE, img, 154, 150);
        assertRGB(WHITE, img, 158, 158);
        // joins: the miter reaches 14 above the apex, the round join 10, the bevel 7
        assertRGB(BLUE, img, 50, 251);
        assertRGB(WHITE, img, 150, 251);
        assertRGB(WHITE, img, 150, 249);
        assertRGB(BLUE, img, 50, 188);
        assertRGB(WHITE, img, 50, 192);
        assertRGB(WHITE, img, 240, 249);
        // dashes 10 on, 10 off
        assertRGB(BLUE, img, 15, 290);
        assertRGB(WHITE, img, 25, 290);
        assertRGB(BLUE, img, 35, 290);
        // s strokes the closing edge from (180,280) back to (160,250)
        assertRGB(BLUE, img, 170, 265);
        // B: fill inside, stroke on the edge; b*: ring filled, hole empty, both outlines stroked
        assertRGB(GREEN, img, 225, 270);
        assertRGB(RED, img, 210, 270);
        assertRGB(GREEN, img, 255, 100);
        assertRGB(WHITE, img, 270, 100);
        assertRGB(RED, img, 260, 100);
        assertRGB(RED, img, 270, 80);
    }

    @Test
    public void clipsAndTransformsFollowTheGraphicsState() throws Exception {
        BufferedImage img = render(null,
            "q 10 10 50 50 re W n 0 0 1 rg 0 0 100 100 re f Q 1 0 0 rg 80 80 10 10 re f\n"
            + "q 110 10 60 60 re 125 25 30 30 re W* n 0 1 0 rg 100 0 100 100 re f Q\n"
            + "q 200 10 m 290 10 l 245 90 l h W n 0 0 1 rg 200 0 100 100 re f Q\n"
            + "q 1 0 0 1 100 150 cm 2 0 0 2 0 0 cm 1 0 0 rg 0 0 10 10 re f Q\n"
            + "q 0.7071 0.7071 -0.7071 0.7071 250 150 cm 0 0 1 rg -10 -10 20 20 re f Q\n"
            // a stroke through a triangle clip
            + "q 10 200 m 90 200 l 50 280 l h W n 0 0 1 RG 10 w 0 240 m 100 240 l S Q\n");
        assertRGB(BLUE, img, 30, 30);
        assertRGB(WHITE, img, 80, 30);
        assertRGB(RED, img, 85, 85);
        assertRGB(WHITE, img, 140, 40);
        assertRGB(GREEN, img, 115, 40);
        assertRGB(WHITE, img, 180, 40);
        assertRGB(BLUE, img, 245, 20);
        assertRGB(WHITE, img, 205, 80);
        assertRGB(RED, img, 115, 165);
        assertRGB(WHITE, img, 125, 165);
        assertRGB(BLUE, img, 250, 162);
        assertRGB(WHITE, img, 262, 162);
        assertRGB(BLUE, img, 50, 240);
        assertRGB(WHITE, img, 25, 240);
    }

    @Test
    public void colourSpacesGiveTheirColours() throws Exception {
        String calM = "[/CalRGB << /WhitePoint [0.9505 1 1.089]"
            + " /Matrix [0.4497 0.2446 0.0252 0.3163 0.6720 0.1412 0.1845 0.0833 0.9227] >>]";
        String res = "<< /ColorSpace << /Cal [/CalRGB << /WhitePoint [0.9505 1 1.089] >>]"
            + " /CalG [/CalGray << /WhitePoint [0.9505 1 1.089] >>]"
            + " /Lab [/Lab << /WhitePoint [0.9505 1 1.089] /Range [-100 100 -100 100] >>]"
            + " /Sep [/Separation /Spot /DeviceRGB << /FunctionType 2 /Domain [0 1] /C0 [1 1 1] /C1 [0 0 1] /N 1 >>]"
            + " /DN [/DeviceN [/A /B] /DeviceRGB 5 0 R]"
            + " /ICC [/ICCBased 6 0 R] /Ix [/Indexed /DeviceRGB 1 <FF000000FF00>]"
            + " /CalM " + calM + " >>"
            + " /XObject << /CalIm 7 0 R >> >>";
        BufferedImage img = render(res,
            "0.5 g 0 0 30 30 re f 0 0 1 rg 30 0 30 30 re f 0 1 1 0 k 60 0 30 30 re f\n"
            + "/Cal cs 1 0 0 sc 90 0 30 30 re f /CalG cs 0 sc 120 0 30 30 re f\n"
            + "/Lab cs 50 0 0 sc 150 0 30 30 re f\n"
            + "/Sep cs 1 scn 210 0 30 30 re f /DN cs 1 0 scn 240 0 30 30 re f\n"
            + "/ICC cs 0 1 0 scn 270 0 30 30 re f /Sep CS 1 SCN 4 w 0 50 m 100 50 l S /Ix cs 1 sc 0 70 30 30 re f\n"
            + "/CalM cs 1 0 0 sc 120 70 30 30 re f q 30 0 0 30 150 70 cm /CalIm Do Q\n",
            stream("/FunctionType 4 /Domain [0 1 0 1] /Range [0 1 0 1 0 1]", "{ 0 }".getBytes("ISO-8859-1")),
            stream("/N 3 /Alternate /DeviceRGB", new byte[] {1, 2, 3}),
            stream("/Type /XObject /Subtype /Image /Width 1 /Height 1 /ColorSpace " + calM + " /BitsPerComponent 8",
                   bytes(255, 0, 0)));
        assertRGB(0x808080, img, 15, 15, 2);
        assertRGB(BLUE, img, 45, 15);
        assertTrue(red(img, 75, 15) > 200 && green(img, 75, 15) < 60 && blue(img, 75, 15) < 60);
        assertTrue(red(img, 105, 15) > 200 && green(img, 105, 15) < 60);
        assertTrue(red(img, 135, 15) < 40 && green(img, 135, 15) < 40);
        int lab = red(img, 165, 15);
        assertTrue(lab > 90 && lab < 160 && Math.abs(lab - blue(img, 165, 15)) < 20);
        assertRGB(BLUE, img, 225, 15);
        assertRGB(RED, img, 255, 15);
        assertRGB(GREEN, img, 285, 15);
        assertRGB(BLUE, img, 50, 50);
        assertRGB(GREEN, img, 15, 85);
        // a CalRGB image with a /Matrix gives the same colour as a fill in that space
        assertRGB(rgb(img, 135, 85), img, 165, 85, 2);
    }

    @Test
    public void imagesOfEachKindAreDrawn() throws Exception {
        // 16x16 RGB in quadrants, rows from the top: red green / blue white
        byte[] rgb = new byte[16 * 16 * 3];
        for (int i = 0; i < 256; i++) {
            int x = i % 16, y = i / 16;
            int c = y < 8 ? (x < 8 ? RED : GREEN) : (x < 8 ? BLUE : WHITE);
            rgb[3 * i] = (byte) (c >> 16);
            rgb[3 * i + 1] = (byte) (c >> 8);
            rgb[3 * i + 2] = (byte) c;
        }
        BufferedImage jpeg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = jpeg.getGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(jpeg, "jpeg", jpg);
        // inline 16x16 gray: left half black, right half white
        StringBuilder gray = new StringBuilder();
        for (int i = 0; i < 256; i++) {
            gray.append(i % 16 < 8 ? '\u0000' : '\u00ff');
        }
        // a 2x2 palette image (rows from the top: red green / green red); a red 2x2 image whose
        // stencil /Mask is 16x16 (left half painted); a 2x2 /ImageMask painting top left and
        // bottom right; the masks without /BitsPerComponent, which is then 1
        byte[] half = new byte[32];
        for (int i = 0; i < 32; i += 2) {
            half[i + 1] = (byte) 0xff;
        }
        // a 32x32 red and black checkerboard whose black squares are masked by colour key
        byte[] checks = new byte[32 * 32 * 3];
        for (int i = 0; i < 32 * 32; i++) {
            checks[3 * i] = (byte) ((i % 32 + i / 32) % 2 == 0 ? 255 : 0);
        }
        String res = "<< /XObject << /Fl 5 0 R /Dct 6 0 R /Ix 7 0 R /Mk 8 0 R /Im 10 0 R"
            + " /Dr 11 0 R /Dk 12 0 R /Ck 13 0 R >> >>";
        BufferedImage img = render(res,
            "q 40 0 0 40 10 10 cm /Fl Do Q q 40 0 0 40 60 10 cm /Dct Do Q\n"
            + "q 40 0 0 40 110 10 cm BI /W 16 /H 16 /CS /G /BPC 8 ID " + gray + " EI Q\n"
            + "q 40 0 0 40 10 60 cm /Ix Do Q q 40 0 0 40 60 60 cm /Mk Do Q 0 0 1 rg q 40 0 0 40 110 60 cm /Im Do Q\n"
            + "q 40 0 0 40 160 10 cm /Dr Do Q q 40 0 0 40 210 10 cm /Dk Do Q q 16 0 16 16 170 62 cm /Ck Do Q\n",
            stream("/Type /XObject /Subtype /Image /Width 16 /Height 16 /ColorSpace /DeviceRGB"
                   + " /BitsPerComponent 8 /Filter /FlateDecode", flate(rgb)),
            stream("/Type /XObject /Subtype /Image /Width 16 /Height 16 /ColorSpace /DeviceRGB"
                   + " /BitsPerComponent 8 /Filter /DCTDecode", jpg.toByteArray()),
            stream("/Type /XObject /Subtype /Image /Width 2 /Height 2 /ColorSpace [/Indexed /DeviceRGB 1 <FF000000FF00>]"
                   + " /BitsPerComponent 8", bytes(0, 1, 1, 0)),
            stream("/Type /XObject /Subtype /Image /Width 2 /Height 2 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Mask 9 0 R",
                   bytes(255, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0)),
            stream("/Type /XObject /Subtype /Image /Width 16 /Height 16 /ImageMask true", half),
            stream("/Type /XObject /Subtype /Image /Width 2 /Height 2 /ImageMask true", bytes(0x40, 0x80)),
            // inverted /Decode: RGB (0, 255, 255) and CMYK (255, 0, 0, 255) both give red
            stream("/Type /XObject /Subtype /Image /Width 1 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8"
                   + " /Decode [1 0 1 0 1 0]", bytes(0, 255, 255)),
            stream("/Type /XObject /Subtype /Image /Width 1 /Height 1 /ColorSpace /DeviceCMYK /BitsPerComponent 8"
                   + " /Decode [1 0 1 0 1 0 1 0]", bytes(255, 0, 0, 255)),
            stream("/Type /XObject /Subtype /Image /Width 32 /Height 32 /ColorSpace /DeviceRGB /BitsPerComponent 8"
                   + " /Mask [0 0 0 0 0 0]", checks));
        assertRGB(RED, img, 20, 40);
        assertRGB(GREEN, img, 40, 40);
        assertRGB(BLUE, img, 20, 20);
        assertRGB(WHITE, img, 40, 20);
        assertRGB(BLUE, img, 80, 30, 12);
        assertRGB(0x000000, img, 120, 30);
        assertRGB(WHITE, img, 140, 30);
        assertRGB(RED, img, 20, 90);
        assertRGB(GREEN, img, 40, 90);
        assertRGB(GREEN, img, 20, 70);
        assertRGB(RED, img, 40, 70);
        assertRGB(RED, img, 70, 80);
        assertRGB(WHITE, img, 90, 80);
        assertRGB(BLUE, img, 120, 90);
        assertRGB(WHITE, img, 140, 90);
        assertRGB(WHITE, img, 120, 70);
        assertRGB(BLUE, img, 140, 70);
        // the inverted /Decode images
        assertRGB(RED, img, 180, 30);
        assertRGB(RED, img, 230, 30, 55);
        // the checkerboard skewed and shrunk: every pixel half-covered red over white, so pink
        assertRGB(0xff8080, img, 186, 70, 2);
    }

    @Test
    public void shadingsOfEveryTypeFillTheClip() throws Exception {
        // 2x2 samples of a Type 0 function, x fastest: red, green / blue, white
        byte[] samples = {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255};
        String lin = "<< /FunctionType 2 /Domain [0 1] /C0 [1 0 0] /C1 [0 0 1] /N 1 >>";
        String res = "<< /Shading << "
            + "/S1 << /ShadingType 1 /ColorSpace /DeviceRGB /Domain [0 1 0 1] /Matrix [100 0 0 100 0 0] /Function 5 0 R >>"
            + " /S2 << /ShadingType 2 /ColorSpace /DeviceRGB /Coords [100 0 200 0] /Function " + lin + " >>"
            + " /S3 << /ShadingType 3 /ColorSpace /DeviceRGB /Coords [250 50 0 250 50 50] /Extend [false true]"
            + " /Function << /FunctionType 3 /Domain [0 1] /Functions [" + lin + " " + lin + "] /Bounds [0.5] /Encode [0 0 1 1] >> >>"
            + " /S4 6 0 R /S5 7 0 R /S6 8 0 R /S7 9 0 R /S9 11 0 R"
            + " /S8 << /ShadingType 2 /ColorSpace /DeviceRGB /Coords [0 0 100 0] /Function 10 0 R >> >> >>";
        BufferedImage img = render(res,
            "q 0 0 100 100 re W n /S1 sh Q q 100 0 100 100 re W n /S2 sh Q q 200 0 100 100 re W n /S3 sh Q\n"
            + "/S4 sh /S5 sh /S6 sh /S7 sh q 0 200 100 100 re W n 1 0 0 1 0 200 cm /S8 sh Q /S9 sh\n",
            stream("/FunctionType 0 /Domain [0 1 0 1] /Range [0 1 0 1 0 1] /Size [2 2] /BitsPerSample 8", samples),
            // Type 4: one green triangle (flag, x, y, r, g, b per vertex)
            stream("/ShadingType 4 /ColorSpace /DeviceRGB /BitsPerCoordinate 8 /BitsPerComponent 8 /BitsPerFlag 8"
                   + " /Decode [0 255 100 355 0 1 0 1 0 1]",
                   bytes(0, 10, 10, 0, 255, 0, 0, 90, 10, 0, 255, 0, 0, 50, 90, 0, 255, 0)),
            // Type 5: a blue square in two rows of two
            stream("/ShadingType 5 /ColorSpace /DeviceRGB /BitsPerCoordinate 8 /BitsPerComponent 8 /VerticesPerRow 2"
                   + " /Decode [100 355 100 355 0 1 0 1 0 1]",
                   bytes(10, 10, 0, 0, 255, 90, 10, 0, 0, 255, 10, 90, 0, 0, 255, 90, 90, 0, 0, 255)),
            // Type 6: a red Coons patch over the square 210..290 x 110..190
            stream("/ShadingType 6 /ColorSpace /DeviceRGB /BitsPerCoordinate 8 /BitsPerComponent 8 /BitsPerFlag 8"
                   + " /Decode [200 455 100 355 0 1 0 1 0 1]", patch(false)),
            // Type 7: the same as a tensor patch, green
            stream("/ShadingType 7 /ColorSpace /DeviceRGB /BitsPerCoordinate 8 /BitsPerComponent 8 /BitsPerFlag 8"
                   + " /Decode [100 355 200 455 0 1 0 1 0 1]", patch(true)),
            // Type 4 function: (t) -> (t 0 0)
            stream("/FunctionType 4 /Domain [0 1] /Range [0 1 0 1 0 1]", "{ 0 0 }".getBytes("ISO-8859-1")),
            // Type 4 with that function: a triangle whose vertices carry t = 1 (flag, x, y, t), red
            stream("/ShadingType 4 /ColorSpace /DeviceRGB /BitsPerCoordinate 8 /BitsPerComponent 8 /BitsPerFlag 8"
                   + " /Decode [200 455 200 455 0 1] /Function 10 0 R",
                   bytes(0, 10, 10, 255, 0, 90, 10, 255, 0, 50, 90, 255)));
        // Type 1 at the corners of its domain
        assertRGB(RED, img, 5, 5, 40);
        assertRGB(BLUE, img, 5, 95, 40);
        assertRGB(WHITE, img, 95, 95, 40);
        // Type 2 from red to blue along x
        assertTrue(red(img, 105, 50) > 220 && blue(img, 105, 50) < 40);
        assertTrue(red(img, 195, 50) < 40 && blue(img, 195, 50) > 220);
        // Type 3: red at the centre, blue at the edge and, extended, beyond it
        assertTrue(red(img, 250, 52) > 200);
        assertTrue(blue(img, 250, 98) > 200 && red(img, 250, 98) < 60);
        assertRGB(GREEN, img, 50, 130);
        assertRGB(WHITE, img, 15, 180);
        assertRGB(BLUE, img, 150, 150);
        assertRGB(RED, img, 250, 150);
        assertRGB(GREEN, img, 150, 250);
        assertTrue(red(img, 90, 250) > 200 && red(img, 10, 250) < 60);
        assertRGB(RED, img, 250, 230);
    }

    /**
     * A Coons patch red at its bottom and blue at its top whose side edges have both inner control
     * points a third of the way up: the colour follows the curve's parameter out to the side edges,
     * and each corner keeps its own colour.
     */
    @Test
    public void patchColoursFollowTheCurvedEdgesAndTheCorners() throws Exception {
        byte[] data = bytes(0, 10, 10, 10, 37, 10, 37, 10, 91, 37, 91, 63, 91, 90, 91, 90, 37, 90, 37, 90, 10, 63, 10, 37, 10,
                            255, 0, 0, 0, 0, 255, 0, 0, 255, 255, 0, 0);
        BufferedImage img = render("<< /Shading << /P 5 0 R >> >>", "/P sh\n",
            stream("/ShadingType 6 /ColorSpace /DeviceRGB /BitsPerCoordinate 8 /BitsPerComponent 8 /BitsPerFlag 8"
                   + " /Decode [0 255 0 255 0 1 0 1 0 1]", data));
        assertRGB(rgb(img, 30, 50), img, 10, 50, 6);
        assertRGB(BLUE, img, 10, 90, 8);
    }

    @Test
    public void patternsAndFormsPaintTheirContent() throws Exception {
        String res = "<< /Pattern << /PC 5 0 R /PU 6 0 R /PS 7 0 R >> /XObject << /Fm 8 0 R /A 9 0 R /B 10 0 R /I 11 0 R >>"
            + " /ColorSpace << /UP [/Pattern /DeviceRGB] >> >>";
        String image = "/Type /XObject /Subtype /Image /Width 1 /Height 1 /ColorSpace /DeviceRGB /BitsPerComponent 8";
        BufferedImage img = render(res,
            "/Pattern cs /PC scn 0 0 60 60 re f /UP cs 0 0 1 /PU scn 100 0 60 60 re f\n"
            + "/Pattern cs /PS scn 200 0 100 100 re f q 1 0 0 1 50 150 cm /Fm Do Q\n"
            + "q 1 0 0 1 200 200 cm /A Do Q q 1 0 0 1 250 200 cm /B Do Q\n",
            stream("/PatternType 1 /PaintType 1 /TilingType 1 /BBox [0 0 10 10] /XStep 10 /YStep 10 /Resources << >>",
                   "1 0 0 rg 0 0 5 5 re f".getBytes("ISO-8859-1")),
            stream("/PatternType 1 /PaintType 2 /TilingType 1 /BBox [0 0 10 10] /XStep 10 /YStep 10"
                   + " /Matrix [1 0 0 1 100 0] /Resources << >>", "0 0 5 5 re f".getBytes("ISO-8859-1")),
            "<< /PatternType 2 /Shading << /ShadingType 2 /ColorSpace /DeviceRGB /Coords [200 0 300 0]"
            + " /Function << /FunctionType 2 /Domain [0 1] /C0 [0 1 0] /C1 [0 0 1] /N 1 >> >> >>",
            // a form whose content reaches past its bbox, scaled by 2
            stream("/Type /XObject /Subtype /Form /BBox [0 0 20 20] /Matrix [2 0 0 2 0 0] /Resources << >>",
                   "1 0 0 rg 0 0 40 40 re f".getBytes("ISO-8859-1")),
            // a form with no resources of its own draws the /I of whoever draws it: the page, then form B
            stream("/Type /XObject /Subtype /Form /BBox [0 0 30 30]", "30 0 0 30 0 0 cm /I Do".getBytes("ISO-8859-1")),
            stream("/Type /XObject /Subtype /Form /BBox [0 0 30 30] /Resources << /XObject << /A 9 0 R /I 12 0 R >> >>",
                   "/A Do".getBytes("ISO-8859-1")),
            stream(image, bytes(255, 0, 0)), stream(image, bytes(0, 0, 255)));
        assertRGB(RED, img, 215, 215);
        assertRGB(BLUE, img, 265, 215);
        assertRGB(RED, img, 2, 2);
        assertRGB(WHITE, img, 7, 7);
        assertRGB(RED, img, 32, 42);
        assertRGB(BLUE, img, 102, 2);
        assertRGB(WHITE, img, 107, 7);
        assertRGB(BLUE, img, 142, 52);
        assertTrue(green(img, 202, 50) > 220 && blue(img, 202, 50) < 40);
        assertTrue(green(img, 298, 50) < 40 && blue(img, 298, 50) > 220);
        assertRGB(RED, img, 80, 180);
        assertRGB(WHITE, img, 100, 200);
    }

    /**
     * Annotations are drawn as the page view's ornaments, sampled as the window samples its
     * painting: a link's rounded /Border, a link's dashed /BS in its /C colour, and a widget's
     * normal appearance stretched from its form's bbox over its /Rect.
     */
    @Test(timeout = 60000)
    public void annotationBordersAndAppearancesAreDrawn() throws Throwable {
        byte[] pdf = document(null, "", " /Annots [5 0 R 6 0 R 7 0 R]",
            "<< /Type /Annot /Subtype /Link /Rect [20 20 120 100] /Border [10 10 4] /C [1 0 0] >>",
            "<< /Type /Annot /Subtype /Link /Rect [150 20 270 100] /BS << /W 6 /S /D /D [6 6] >> /C [0 0 1] >>",
            "<< /Type /Annot /Subtype /Widget /Rect [20 150 120 250] /AP << /N 8 0 R >> >>",
            stream("/Type /XObject /Subtype /Form /BBox [0 0 10 10] /Resources << >>",
                   "0 1 0 rg 0 0 5 10 re f".getBytes("ISO-8859-1")));
        BufferedImage img = renderInWindow(pdf);
        // rounded border: the edges 4 wide, none at the corner, nothing inside
        assertRGB(RED, img, 70, 22);
        assertRGB(RED, img, 22, 60);
        assertRGB(WHITE, img, 70, 60);
        assertRGB(WHITE, img, 22, 22);
        // the appearance fills the left half of the rect
        assertRGB(GREEN, img, 45, 200);
        assertRGB(WHITE, img, 95, 200);
        // 6 on, 6 off along the bottom edge of the dashed border
        int blue = 0;
        for (int x = 160; x < 184; x++) {
            blue += rgb(img, x, 23) == BLUE ? 1 : 0;
        }
        assertTrue("blue pixels " + blue, blue >= 10 && blue <= 14);
    }

    /**
     * Text in a clipping render mode (7: clip only) narrows the clip to the glyphs' outlines, and
     * the fill after it paints inside the glyphs alone, in the window as in an image.
     */
    @Test(timeout = 60000)
    public void textRenderedAsAClipLimitsTheFillToTheGlyphs() throws Throwable {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(W, H));
            doc.addPage(page);
            PDFont font = PDTrueTypeFont.load(doc, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"),
                                              WinAnsiEncoding.INSTANCE);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(font, 200);
                cs.setRenderingMode(RenderingMode.NEITHER_CLIP);
                cs.newLineAtOffset(50, 50);
                cs.showText("L");
                cs.endText();
                cs.setNonStrokingColor(0f, 1f, 0f);
                cs.addRect(0, 0, W, H);
                cs.fill();
            }
            doc.save(out);
        }
        for (BufferedImage img : new BufferedImage[] {render(out.toByteArray()), renderInWindow(out.toByteArray())}) {
            // the L's stem, the empty corner above its foot, and a point beyond its box
            assertRGB(GREEN, img, 78, 119);
            assertRGB(WHITE, img, 130, 149);
            assertRGB(WHITE, img, 250, 250);
        }
    }

    // ---- helpers ----

    /**
     * Draws the document's first page as the viewer window paints it, at zoom 1 in a page view,
     * and samples that painting back into a W x H image laid out as render() gives it.
     */
    static BufferedImage renderInWindow(byte[] pdf) throws Throwable {
        Frame host = new Frame();
        try {
            Viewer viewer = BeanFixture.newViewer();
            host.add(viewer);
            viewer.activate();
            viewer.setDocumentByteArray(pdf);
            host.setSize(500, 500);
            host.setVisible(true);
            PageView pv = viewer.getContext().getPageView();
            // the page view takes its size from the window's layout on the event thread
            while (pv.getApertureSize(null).height < H) {
                Thread.sleep(10);
            }
            viewer.zoomTo(1.0);
            viewer.renderPage(0);
            BufferedImage img = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 500, 500);
            // sampled on the event thread, so the window's own sampling of the same painting
            // cannot interleave
            Throwable[] failure = new Throwable[1];
            EventQueue.invokeAndWait(() -> {
                try {
                    assertTrue(pv.getVPainting().paintingValue(null).acquireSampler(new Rectangle(0, 0, 500, 500), false)
                               .waitAndSample(g, true, System.currentTimeMillis() + 30000));
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            if (failure[0] != null) {
                throw failure[0];
            }
            g.dispose();
            AffineTransform toGalley = pv.getGalleyTransform(0, null);
            Point scroll = pv.getScrollPosition(null);
            BufferedImage page = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < W; x++) {
                for (int y = 0; y < H; y++) {
                    FloatPoint p = new FloatPoint(x + 0.5, y + 0.5);
                    toGalley.transformPoint(p);
                    page.setRGB(x, H - 1 - y, img.getRGB((int) p.x - scroll.x, (int) p.y - scroll.y));
                }
            }
            return page;
        } finally {
            host.dispose();
        }
    }

    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    /** A square patch over 10..90 in both axes: flag, 12 (or 16) points, 4 colours. */
    static byte[] patch(boolean tensor) {
        int[] pts = {10, 10, 10, 37, 10, 63, 10, 90, 37, 90, 63, 90, 90, 90, 90, 63, 90, 37, 90, 10, 63, 10, 37, 10};
        int[] inner = {37, 37, 37, 63, 63, 63, 63, 37};
        int[] col = tensor ? new int[] {0, 255, 0} : new int[] {255, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        for (int p : pts) {
            out.write(p);
        }
        if (tensor) {
            for (int p : inner) {
                out.write(p);
            }
        }
        for (int i = 0; i < 4; i++) {
            for (int c : col) {
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    static byte[] flate(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(out);
        z.write(data);
        z.close();
        return out.toByteArray();
    }

    static String stream(String dict, byte[] data) throws Exception {
        return "<< /Length " + data.length + " " + dict + " >>\nstream\n" + new String(data, "ISO-8859-1")
            + "\nendstream";
    }

    /**
     * Writes a one-page document (objects 1 to 4; the given objects are numbered from 5), lets
     * PDFBox rebuild its cross-reference table, and draws the page one pixel per point on white.
     */
    static BufferedImage render(String resources, String content, String... objects) throws Exception {
        return render(document(resources, content, "", objects));
    }

    static BufferedImage render(byte[] pdf) throws Exception {
        File f = File.createTempFile("page", ".pdf", dir);
        Files.write(f.toPath(), pdf);
        PDFDocument d = new PDFDocument(f);
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, W, H);
        g.dispose();
        d.drawPage(0, img, AffineTransform.getIdentityMatrix(), new Rectangle(0, 0, W, H), frame);
        if (System.getProperty("pagegfx.dump") != null) {
            ImageIO.write(img, "png", new File(System.getProperty("pagegfx.dump") + "-" + f.getName() + ".png"));
        }
        return img;
    }

    /** The document's bytes; pageEntries are added to the page dictionary. */
    static byte[] document(String resources, String content, String pageEntries, String... objects) throws Exception {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        pdf.append("1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        pdf.append("2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n");
        pdf.append("3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + W + " " + H + "] /Resources "
                   + (resources == null ? "<< >>" : resources) + " /Contents 4 0 R" + pageEntries + " >> endobj\n");
        pdf.append("4 0 obj ").append(stream("", content.getBytes("ISO-8859-1"))).append(" endobj\n");
        for (int i = 0; i < objects.length; i++) {
            pdf.append(5 + i).append(" 0 obj ").append(objects[i]).append(" endobj\n");
        }
        pdf.append("trailer << /Root 1 0 R /Size ").append(5 + objects.length).append(" >>\n%%EOF\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PDDocument doc = PDDocument.load(pdf.toString().getBytes("ISO-8859-1"));
        doc.save(out);
        doc.close();
        return out.toByteArray();
    }

    /** The pixel covering user-space point (x, y). */
    static int rgb(BufferedImage img, int x, int y) {
        return img.getRGB(x, H - 1 - y) & 0xffffff;
    }

    static int red(BufferedImage img, int x, int y) {
        return rgb(img, x, y) >> 16;
    }

    static int green(BufferedImage img, int x, int y) {
        return (rgb(img, x, y) >> 8) & 0xff;
    }

    static int blue(BufferedImage img, int x, int y) {
        return rgb(img, x, y) & 0xff;
    }

    static void assertRGB(int expected, BufferedImage img, int x, int y) {
        assertRGB(expected, img, x, y, 0);
    }

    static void assertRGB(int expected, BufferedImage img, int x, int y, int tolerance) {
        int actual = rgb(img, x, y);
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) > tolerance) {
                assertEquals("pixel at " + x + "," + y, String.format("%06x", expected), String.format("%06x", actual));
            }
        }
    }
}
