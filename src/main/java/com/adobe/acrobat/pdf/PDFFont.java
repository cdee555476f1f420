/*
 * Turns a PDF font dictionary into glyph outlines, an encoding from font codes to host characters,
 * a width table and a font matrix. The constructor works in a fixed order: it resolves the base
 * name and any built-in standard-font metrics, then loads outlines by subtype (CID, Type3 or an
 * embedded font file). It falls back to a font cache and then to synthesized multiple master
 * outlines, and only then builds the encoding and reads /Widths. Static fields hold outlines, CJK
 * font streams and width tables that are loaded once and shared by every instance. Callers then
 * map text with native2HostEncoding or convertHexStrings, measure it, and draw Type3 glyphs from
 * their content arrays.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.Type3FontCharProcContentArray;
import com.adobe.acrobat.page.Type3FontCharProcContentParser;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AWTOutlines;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.ClipShape;
import com.adobe.acrobat.sidecar.EncodingVector;
import com.adobe.acrobat.sidecar.FastHash;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.FontADV;
import com.adobe.acrobat.sidecar.FontException;
import com.adobe.acrobat.sidecar.GraphicsUtils;
import com.adobe.acrobat.sidecar.PagedVM;
import com.adobe.acrobat.sidecar.SidecarImage;
import com.adobe.acrobat.util.FontCache;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;
import com.adobe.util.Log;
import com.adobe.util.MemUtil;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Hashtable;

public class PDFFont extends FontADV {

    public static final char LF_CHAR = (char) 10;
    public static final char CR_CHAR = (char) 13;
    public static final char SPACE_CHAR = (char) 32;
    public static final char TAB_CHAR = (char) 9;
    public static final char NUL_CHAR = (char) 0;
    static final boolean debug = false;
    static final boolean adjustHeights = false;
    /**
     * Style codes. kItalic | kBold, which is 3, is the last argument of every getFauxOutlines call
     * made for CJK roman outlines and for the fallback outlines in createCIDFontFromResource.
     */
    public static final short kRoman = 0;
    public static final short kItalic = 1;
    public static final short kBold = 2;
    public static final short kBoldItalic = 3;
    /**
     * The constants tested against the descriptor's /Flags follow the PDF font flag bits:
     * kFIXED_WIDTH 1, kSERIF 2, the symbolic bit 4 (tested as a bare 4 below), kITALIC 64,
     * kALL_CAP 0x10000, kSMALL_CAP 0x20000 and kFORCE_BOLD 0x40000. Several other constants reuse
     * the same values; for example kALL_CAP and kISEMBEDDED are both 0x10000, so the two cannot be
     * told apart inside one int.
     */
    public static final int kFIXED_WIDTH = 0x1;
    public static final int kSERIF = 0x2;
    public static final int kSCRIPT = 0x8;
    public static final int kITALIC = 0x40;
    public static final int kSTD_ENCODING = 0x20;
    public static final int kPI = 0x4;
    public static final int kUSEBULLET = 0x8;
    public static final int kREMOVELF = 0x2;
    public static final int kREMOVECR = 0x1;
    public static final int kREMOVESPACE = 0x4;
    public static final int kCONVERTTABS = 0x20;
    public static final int kCONVERTNULS = 0x40;
    /** Flag used to signal that this font must be forced to ONLY draw all caps. */
    public static final int kALL_CAP = 0x10000;
    public static final int kADOBE_FONT = 0x10;
    public static final int kWASEXTRACTED = 0x800;
    public static final int kPREFERFAUX = 0x400;
    public static final int kXLATE = 0x80;
    public static final int kPDFXLATE = 0x100;
    public static final int kEXTRACTFAILED = 0x200;
    public static final int kNOXSHOW = 0x1000;
    public static final int kNEEDT3BBOX = 0x2000;
    public static final int kHAVEREF = 0x4000;
    public static final int kINLOOKUPFONT = 0x8000;
    public static final int kISEMBEDDED = 0x10000;
    public static final int kSMALL_CAP = 0x20000;
    public static final int kMARKED = 0x10;
    public static final int kNOTEMBEDDED = 0x20000;
    public static final int kDINGBATS = 0x40000000;
    public static final int kFORCE_BOLD = 0x40000;
    public static final int kWASFAUXED = 0x40000;
    /**
     * Masked with 0xFF in convertHexStrings, these give 0xFE and 0xFF, the byte order mark that
     * marks a string as UTF-16 big-endian.
     */
    private static final byte kFE = -2;
    private static final byte kFF = -1;

    /**
     * Reported as finalName when outlines are synthesized from the sans or serif multiple master.
     * The cap heights are filled only when initPDFFont or the base-13 path of the constructor
     * loads a master.
     */
    static final String nonSerifedFontName = "Adobe Sans MM";
    static short nonSerifedCapHeight;
    static final String serifedFontName = "Adobe Serif MM";
    static short serifedCapHeight;
    static final int sans = 1;
    static final int serif = 2;
    /**
     * Three stem values per master, passed to getFauxOutlines in index order 0, 1, 2; the
     * constructor names them stemBold, stemNormal and stemLight.
     */
    static short[] serifedStemRange = new short[]{40, 151, 260};
    static short[] nonSerifedStemRange = new short[]{22, 141, 246};
    /**
     * Master outlines made from resource 1 (serif) and resource 2 (sans) by
     * createFontFromResource. They stay null until initPDFFont or a constructor path needs them,
     * and are then reused by every font.
     */
    static AWTOutlines serifedMM;
    static AWTOutlines nonSerifedMM;
    /**
     * Built from bundled resources the first time a symbol, dingbat or expert-encoded font needs
     * them, then shared by all later fonts.
     */
    static AWTOutlines symbolOutlines = null;
    static AWTOutlines dingBatsOutlines = null;
    static AWTOutlines expertOutlines = null;
    /**
     * Alias table from PDF base font names to family names. The constructor replaces baseName with
     * the value when one exists, so styled variants of the three text families collapse to one
     * family name, while the two symbol names map to themselves.
     */
    static Dictionary fontDict;
    static Hashtable streamCache = new Hashtable(20);
    static Hashtable streamCacheRefCount = new Hashtable(20);
    static InputStream lastStream = null;
    static FontCache fontCache;
    /**
     * Width tables shared between fonts, keyed in mapBase13Widths by a string built from the font
     * name, modifiers and encoding name, so a later font with a matching key reuses the table
     * instead of building its own.
     */
    static Hashtable widthMappings;
    /** Hashtable for lookup of resource id numbers for font names. */
    private static final Hashtable resNameTable;

    /**
     * Dictionary keys read from font dictionaries, font descriptors and embedded font streams.
     */
    private static final String BaseFont_K = "BaseFont";
    private static final String GB1_K = "";
    private static final String Resources_K = "Resources";
    private static final String CNS1_K = "";
    private static final String Subtype_K = "Subtype";
    private static final String FirstChar_K = "FirstChar";
    private static final String LastChar_K = "LastChar";
    private static final String Ordering_K = "Ordering";
    private static final String Registry_K = "Registry";
    private static final String CharSet_K = "CharSet";
    private static final String CharProcs_K = "CharProcs";
    private static final String DescendantFonts_K = "DescendantFonts";
    private static final String Encoding_K = "Encoding";
    private static final String BaseEncoding_K = "BaseEncoding";
    private static final String Differences_K = "Differences";
    private static final String CIDToGIDMap_K = "";
    private static final String FontMatrix_K = "FontMatrix";
    private static final String DW_K = "";
    private static final String DW2_K = "";
    private static final String W_K = "";
    private static final String W2_K = "";
    private static final String FontDescriptor_K = "FontDescriptor";
    private static final String XHeight_K = "XHeight";
    private static final String Flags_K = "Flags";
    private static final String MissingWidth_K = "MissingWidth";
    private static final String Ascent_K = "Ascent";
    private static final String CapHeight_K = "CapHeight";
    private static final String MMType1_K = "MMType1";
    private static final String FontFile_K = "FontFile";
    private static final String FontFile2_K = "FontFile2";
    private static final String FontFile3_K = "FontFile3";
    private static final String Length1_K = "Length1";
    private static final String Length2_K = "Length2";
    private static final String Length3_K = "Length3";
    private static final String Length_K = "Length";
    private static final String StemV_K = "StemV";
    private static final String ItalicAngle_K = "ItalicAngle";
    private static final String AvgWidth_K = "AvgWidth";
    private static final String TrueType_K = "TrueType";
    private static final String ToUnicode_K = "ToUnicode";
    private static final String Adobe_K = "Adobe";
    private static final String Japan1_K = "Japan1";
    private static final String Korea1_K = "Korea1";
    private static final String Identity_K = "Identity";
    private static final String Identity_H_K = "Identity-H";
    private static final String Widths_K = "Widths";
    private static final String FontBBox_K = "FontBBox";
    /**
     * Assigned interned strings in the static block, so subType, which is interned when it is
     * read, can be compared with == as isType3 and the constructor do.
     */
    private static final String Type0_K;
    private static final String Type1_K;
    private static final String Type3_K;

    /**
     * Built-in CJK font names looked up in the font cache when no stream for the needed ordering
     * has been loaded yet; Japanese1 and Japanese2 hold the same string.
     */
    static final String Japanese1 = "KozMin-Regular-Acro";
    static final String Japanese2 = "KozMin-Regular-Acro";
    static final String Korean1 = "HYSMyeongJo-Medium-Acro";
    static final String Korean2 = "HYGoThic-Medium-Acro";
    static final String SimplifiedChinese1 = "STSong-Light-Acro";
    static final String TraditionalChinese1 = "MSung-Light-Acro";
    static final String TraditionalChinese2 = "MHei-Medium-Acro";

    /**
     * Paged streams of built-in CJK fonts, stored the first time createCIDFontFromResource loads
     * one and handed to later fonts through getSharableVM, or directly for the GB1 stream.
     */
    static PagedVM HeiseiMinStream;
    static PagedVM HeiseiKakuGoStream;
    static PagedVM HYSMyeongJoStream;
    static PagedVM HYGoThicStream;
    static PagedVM MSungStream;
    static PagedVM MHeiStream;
    static PagedVM STSongStream;

    /** just a temp to count how many fonts we have/had */
    static int count;
    static int type3Count;

    static {
        // Fills the alias table, the resource-id table and the interned subtype names once, when
        // the class is loaded.
        fontDict = new Hashtable(32);
        fontDict.put("Symbol", "Symbol");
        fontDict.put("ZapfDingbats", "ZapfDingbats");
        fontDict.put("Arial", "Helvetica");
        fontDict.put("Arial,Bold", "Helvetica");
        fontDict.put("Arial,BoldItalic", "Helvetica");
        fontDict.put("Arial,Italic", "Helvetica");
        fontDict.put("CourierNew", "Courier");
        fontDict.put("CourierNew,Bold", "Courier");
        fontDict.put("CourierNew,BoldItalic", "Courier");
        fontDict.put("CourierNew,Italic", "Courier");
        fontDict.put("TimesNewRoman", "TimesRoman");
        fontDict.put("TimesNewRoman,Bold", "TimesRoman");
        fontDict.put("TimesNewRoman,BoldItalic", "TimesRoman");
        fontDict.put("TimesNewRoman,Italic", "TimesRoman");
        fontDict.put("Helvetica-Bold", "Helvetica");
        fontDict.put("Helvetica-BoldItalic", "Helvetica");
        fontDict.put("Helvetica-BoldOblique", "Helvetica");
        fontDict.put("Helvetica-Italic", "Helvetica");
        fontDict.put("Helvetica-Oblique", "Helvetica");
        fontDict.put("Courier-Bold", "Courier");
        fontDict.put("Courier-BoldItalic", "Courier");
        fontDict.put("Courier-BoldOblique", "Courier");
        fontDict.put("Courier-Italic", "Courier");
        fontDict.put("Courier-Oblique", "Courier");
        fontDict.put("Times-Roman", "TimesRoman");
        fontDict.put("Times", "TimesRoman");
        fontDict.put("Times-Bold", "TimesRoman");
        fontDict.put("Times-BoldItalic", "TimesRoman");
        fontDict.put("Times-BoldOblique", "TimesRoman");
        fontDict.put("Times-Italic", "TimesRoman");
        fontDict.put("Times-Oblique", "TimesRoman");
        widthMappings = new Hashtable(15);
        // Ids 0 to 13 index the built-in metrics read by GetBase13FontMetrics. Each alternate name
        // maps to the id of its standard counterpart, so 26 names share 14 metric sets.
        resNameTable = new Hashtable(32);
        resNameTable.put("Courier", new Integer(0));
        resNameTable.put("Courier-Oblique", new Integer(1));
        resNameTable.put("Courier-Bold", new Integer(2));
        resNameTable.put("Courier-BoldOblique", new Integer(3));
        resNameTable.put("Helvetica", new Integer(4));
        resNameTable.put("Helvetica-Oblique", new Integer(5));
        resNameTable.put("Helvetica-Bold", new Integer(6));
        resNameTable.put("Helvetica-BoldOblique", new Integer(7));
        resNameTable.put("Times-Roman", new Integer(8));
        resNameTable.put("Times-Italic", new Integer(9));
        resNameTable.put("Times-Bold", new Integer(10));
        resNameTable.put("Times-BoldItalic", new Integer(11));
        resNameTable.put("Symbol", new Integer(12));
        resNameTable.put("ZapfDingbats", new Integer(13));
        resNameTable.put("CourierNew", new Integer(0));
        resNameTable.put("CourierNew,Italic", new Integer(1));
        resNameTable.put("CourierNew,Bold", new Integer(2));
        resNameTable.put("CourierNew,BoldItalic", new Integer(3));
        resNameTable.put("Arial", new Integer(4));
        resNameTable.put("Arial,Italic", new Integer(5));
        resNameTable.put("Arial,Bold", new Integer(6));
        resNameTable.put("Arial,BoldItalic", new Integer(7));
        resNameTable.put("TimesNewRoman", new Integer(8));
        resNameTable.put("TimesNewRoman,Italic", new Integer(9));
        resNameTable.put("TimesNewRoman,Bold", new Integer(10));
        resNameTable.put("TimesNewRoman,BoldItalic", new Integer(11));
        Type0_K = "Type0".intern();
        Type1_K = "Type1".intern();
        Type3_K = "Type3".intern();
        count = 0;
        type3Count = 0;
    }

    /**
     * Starts as the page reference handed to the constructor; a Type3 font with its own /Resources
     * replaces it, and it is passed to every Type3 char proc content array.
     */
    PDFReference resources;
    EncodingVector encoding = null;
    /** The ref to the real font */
    PDFReference fontRef;
    /** Font subtype */
    String subType;
    /** fallback outlines, if necessary */
    AWTOutlines outlines = null;
    /** First Character Code */
    int firstChar;
    /** Last Character Code */
    int lastChar;

    String originalName;
    String finalName;

    String finalType;
    String originalType;
    String baseName = null;
    String fullName = null;
    String nameModifiers = null;

    boolean didFaux = false;
    double xHeightScale = 1.0;
    double capHeightScale = 1.0;

    /** Font Flags */
    int flags;
    int avgWidth;
    int missingWidth = 0;
    /** Was it one of the base 13 fonts. */
    boolean base13 = false;
    /** Did we already setup the new widths for the font */
    boolean widthsMapped = false;
    /**
     * Default glyph space scaling of 1/1000 per unit, the usual PDF convention for non-Type3
     * fonts. It is replaced by the outlines' matrix once outlines exist, and by /FontMatrix for
     * Type3 fonts in getWidths.
     */
    AffineTransform fontMatrix = new AffineTransform(0.001, 0.0, 0.0, 0.001, 0.0, 0.0);
    /** Embeded or Native */
    boolean embeded = false;
    /** Exception that occurred during creation of this font */
    Exception exception = null;

    /**
     * Read as triples of first code, last code and starting CID by makeGlyphWidthTable. As empty
     * arrays they give empty width tables, yet they still count as non-null when
     * createCIDFontFromResource decides whether to attach roman outlines.
     */
    char[] CNS1_Roman = new char[]{};
    char[] GB1_Roman = new char[]{};
    char[] Japan1_Roman = new char[]{};
    char[] Korea1_Roman = new char[]{};

    /**
     * Scratch output of widthFromArray: one width for W lookups, three values for W2 and DW2
     * lookups. Each call overwrites it, so callers copy the values out before the next lookup.
     */
    int[] values = new int[3];
    /**
     * Result of the last Type0 width lookup, advances hw and vw and the position vector, copied
     * into the caller's array by getLogicalType0CharWidths.
     */
    int vw;
    int hw;
    int mode1HPosVector;
    int mode1VPosVector;
    int refCnt;

    // type 0 CID Fonts
    short[] DW;
    /**
     * Per-descendant width data, indexed by position in /DescendantFonts. The width code reads DW
     * and DW2 only at index 0, but scans W and W2 over every descendant.
     */
    PDFArray[] DW2;
    PDFArray[] W;
    PDFArray[] W2;
    /**
     * Maps host character codes to widths in glyph units. getWidths leaves out widths of zero or
     * less, so absent keys fall back to missingWidth in getLogicalCharWidth.
     */
    FastHash charWidthTable;
    // type 0 CID->GID conversion
    StringBuffer CIDToGIDMap;
    // type 3 Fonts
    PDFDict charProcs;
    /**
     * Label reported through addFontInfo; set alongside encoding and defaulted to "Standard" near
     * the end of the constructor.
     */
    String encodingName;
    /**
     * Type3 /FontBBox in glyph space; when set, getFontBBox and getBBox return it instead of the
     * inherited box.
     */
    FloatRect T3bbox;
    /**
     * Type3 glyph content arrays keyed by the host glyph code of each /CharProcs name; only names
     * the host glyph table knows, and streams that load, get an entry.
     */
    FastHash T3CharProcs;
    String errorMessage;

    public boolean isType3() {
        // Reference comparison works because subType and Type3_K are both interned strings.
        return subType == Type3_K;
    }

    public Exception getException() {
        return exception;
    }

    /** Keeps the first exception that occurred while creating this font */
    public void recordException(Exception e) {
        if (exception == null) {
            exception = e;
        }
    }

    @Override
    public void getBBox(double[] bbox) throws FontException {
        // The parameter shadows the inherited bbox cache, so the cache is reached through this.
        // For a Type3 font the first call fills the cache from the font bounding rectangle and
        // later calls copy the cached values; other fonts defer to the superclass while the cache
        // is empty. The caller's array must hold at least four entries.
        if (PDFFont.this.bbox == null) {
            if (isType3()) {
                FloatRect rbbox = getFontBBox();
                this.bbox = new double[4];
                bbox[0] = this.bbox[0] = rbbox.getxMin();
                bbox[1] = this.bbox[1] = rbbox.getyMin();
                bbox[2] = this.bbox[2] = rbbox.getxMax();
                bbox[3] = this.bbox[3] = rbbox.getyMax();
            } else {
                super.getBBox(bbox);
            }
        } else {
            bbox[0] = this.bbox[0];
            bbox[1] = this.bbox[1];
            bbox[2] = this.bbox[2];
            bbox[3] = this.bbox[3];
        }
    }

    public String wouldHaveBeenThrown() {
        return errorMessage;
    }

    private static AWTOutlines createFontFromResource(int resourceID)
            throws Exception {
        // Id 1 is used for the serif master and 2 for the sans master by initPDFFont and the
        // constructor; the id also goes to getBaseFont with the stream.
        InputStream stream = Util.getResourceAsStream((resourceID == 1) ? "" : "");
        return AWTOutlines.getBaseFont(stream, resourceID);
    }

    /** Read a built-in font */
    private InputStream getAcrobatFont(String encoding) {
        // Looks the name up in the shared font cache; null means the cache holds no such font.
        return FontCache.getTheFontCache().findFont(encoding);
    }

    public static void populateType3Operators(Hashtable ht) {
        // Puts one instance of each Type3 glyph metric operator class into the given operator
        // table, so a char proc parser can run them.
        ht.put("", new funct_d1());
        ht.put("", new funct_d0());
    }

    /** Sets the char width only. */
    private static class funct_d0 extends ContentOperator {
        double wx, wy;

        funct_d0() {
        }

        @Override
        public void setUp(Requester f, ContentParser acp) throws Exception {
            // Operands of d0 in stream order are wx wy, so the parser stack yields wy first. The
            // four -1 bounds mark a glyph without a box; isDirectDrawGlyph treats a procedure with
            // all four bounds at -1 as one to draw directly. setUp casts the parser, so this
            // operator works only under a Type3FontCharProcContentParser.
            wy = acp.popDouble();
            wx = acp.popDouble();
            ((Type3FontCharProcContentParser) acp).setCacheDeviceParams(wx, wy, -1, -1, -1, -1);
        }
    }

    /** Sets the char width and the glyph bounding box. */
    private static class funct_d1 extends ContentOperator {
        double llx, lly, urx, ury;
        double wx, wy;

        funct_d1() {
        }

        @Override
        public void setUp(Requester f, ContentParser acp) throws Exception {
            // Operands in stream order are wx wy llx lly urx ury; the stack gives them back from
            // the end, so ury is popped first and wx last.
            ury = acp.popDouble();
            urx = acp.popDouble();
            lly = acp.popDouble();
            llx = acp.popDouble();
            wy = acp.popDouble();
            wx = acp.popDouble();
            ((Type3FontCharProcContentParser) acp).setCacheDeviceParams(wx, wy, llx, lly, urx, ury);
        }
    }

    @Override
    public double getxHeightScale() {
        return xHeightScale;
    }

    @Override
    public double getCapHeightScale() {
        return capHeightScale;
    }

    /** Returns 2 for serif, 1 for sans, 3 for either, from the reader preferences. */
    int getSubstitutionFont(Requester f) throws Exception {
        // The result is a bit set tested with & by the constructor: 2 serif, 1 sans, 3 either.
        // With 3 both tests pass and the font's own serif flag decides; a serif font with
        // preference 1 gets 1 & 2 == 0 and takes the sans master.
        ReaderPrefs.initialize();
        String substFont = ReaderPrefs.fSubstitutionFont.stringValue(f);

        if (substFont.equals(Util.getDialogString("Text:Serif"))) {
            return 2;
        }
        if (substFont.equals(Util.getDialogString("Text:Sans"))) {
            return 1;
        }
        return 3;
    }

    /**
     * Creates a cmap stream based on the input encoding name only.
     */
    private InputStream standAloneCMAPStream(String encoding)
            throws Exception {
        // Sets the CMap name first, then opens the named CMap from the font cache as a paged
        // stream. Any lookup or wrapping failure becomes a FontException naming the encoding; a
        // null encoding returns null and leaves encodingName null.
        InputStream cmapStream = null;

        setCMap(encoding);
        if (encoding != null) {
            try {
                if ((cmapStream = getAcrobatFont(encoding)) == null) {
                    throw new FontException("Error:NoFont", encoding);
                }
                cmapStream = new PagedVM(cmapStream);
            } catch (Exception e) {
                throw new FontException("Error:NoFont", encoding);
            }
        }
        encodingName = encoding;

        return cmapStream;
    }

    /**
     * Builds a code-to-width table for the roman part of a CID font. Each triple gives a first
     * code, a last code and the CID of the first code, and every code in the range gets the
     * horizontal width of its CID from getType0Widths. For example the triple 32, 34, 1 stores the
     * widths of CIDs 1, 2 and 3 under codes 32, 33 and 34. A null map gives an empty table, and
     * every lookup overwrites the instance's last-lookup width fields.
     */
    FastHash makeGlyphWidthTable(Requester f, char[] map) throws Exception {
        double[] widths = new double[4];
        FastHash t = FastHash.newIntFloatHash(100);
        if (map == null) return t;
        for (int i = 0; i < map.length; i += 3) {
            int n = map[i + 0];
            int last = map[i + 1];
            int cid = map[i + 2];
            for (int j = 0; j <= last - n; j++) {
                getType0Widths(f, (char) (cid + j), widths, 0);
                t.put(n + j, (float) widths[0]);
            }
        }
        return t;
    }

    /**
     * Loads a CID font from the embedded font file found under the key fontStream, FontFile2 or
     * FontFile3. Without a CMap stream, one is opened by encoding name through
     * standAloneCMAPStream. The parsed font's writing mode becomes this font's, the paged stream
     * is closed whether parsing succeeds or not, and an absent key yields a FontException rather
     * than null.
     */
    private AWTOutlines createCIDFontFromEmbededFont(PDFDict fontDict, String encoding, InputStream cmapStream,
            Requester f, String fontStream, String length1)
            throws Exception {

        AWTOutlines cidFont = null;
        if (fontDict.hasKey(fontStream)) {
            PDFReference ref = fontDict.get(fontStream).pdfReferenceValue(f);
            PDFDict pbbDict = ref.dictValue(f);
            StreamFactory sb = ref.getFilteredVStreamFactory().streamFactoryValue(f);

            embeded = true;
            if (pbbDict.hasKey(length1)) {
                pbbDict.get(Length_K).integerValue(f);
            } else {
                if (pbbDict.hasKey(Length1_K)) {
                    pbbDict.get(Length1_K).integerValue(f);
                }
                if (pbbDict.hasKey(Length2_K)) {
                    pbbDict.get(Length2_K).integerValue(f);
                }
                if (pbbDict.hasKey(Length3_K)) {
                    pbbDict.get(Length3_K).integerValue(f);
                }
            }

            InputStream cFMI = sb.getInputStream();
            PagedVM cid = new PagedVM(cFMI);
            try {
                cidFont = PDFAWTOutlines.makePdfCIDFont(cid, 0,
                        cmapStream == null ? standAloneCMAPStream(encoding) : cmapStream, false);
                this.setwMode(cidFont.getWMode());
                finalName = Util.getDialogString("Text:Embedded");
            } finally {
                cid.close();
            }
        }
        if (cidFont == null) {
            throw new FontException("Error:NoFont", encoding);
        }

        return cidFont;
    }

    /**
     * Builds a CID font from built-in resources when none is embedded. A font cache entry under
     * name wins outright; otherwise the registry and ordering pick a built-in CJK stream plus
     * synthesized roman outlines, serif for italic and sans otherwise. The constructor passes the
     * serif flag as italic and the descriptor's StemV as italicAngle, which becomes the first
     * argument of getFauxOutlines. Any failure other than interruption is recorded and answered
     * with synthesized sans outlines, also stored in outlines.
     */
    private AWTOutlines createCIDFontFromResource(String name, String encoding, boolean italic,
            Requester f, double italicAngle)
            throws Exception {

        AWTOutlines cidFont;
        String orderingString;
        String registryString;
        PagedVM cmapStream;
        char[] widthTable = null;
        FastHash glyphWidths = null;
        try {
            // The CMap name is set before the stream is opened, so it stays in place even when
            // opening fails.
            setCMap(encoding);
            if (encoding != null) {
                try {
                    InputStream acrobatFont = getAcrobatFont(encoding);
                    if (acrobatFont == null) {
                        throw new FontException("Error:NoFont", encoding);
                    }
                    cmapStream = new PagedVM(acrobatFont);
                } catch (Exception e) {
                    throw new FontException("Error:NoFont", encoding);
                }
            } else {
                cmapStream = null;
            }
            encodingName = encoding;

            // Search the cache for the font we need.
            InputStream cFMI = fontCache.findFont(name);
            // A cached font is returned as it is, with no CMap and no roman outlines attached; if
            // it fails to parse, the search continues below.
            if (cFMI != null) {
                try {
                    PagedVM cachedFont = new PagedVM(cFMI);
                    return new AWTOutlines(cachedFont);
                } catch (Exception e) {
                }
            }

            // See if we can find it in our map
            registryString = AWTOutlines.getRegistery(encoding);
            // Registry and ordering come first from a table keyed by encoding name. When either is
            // unknown, they are parsed from the CMap stream itself through a throwaway outlines
            // object, and the stream is reset so makePdfCIDFont can read it again from the start.
            orderingString = AWTOutlines.getOrdering(encoding);

            // Couldn't find it, try to get it from the CMap
            if (registryString == null || orderingString == null) {
                AWTOutlines temp = new PDFAWTOutlines(null, 0, true);
                temp.addCMAP(cmapStream);
                cmapStream.reset();
                registryString = temp.getParsedRegistry();
                orderingString = temp.getParsedOrdering();
                if (registryString == null || orderingString == null) {
                    throw new FontException("Error:NoFont", name);
                }
            }

            if (registryString == null || orderingString == null) {
                throw new FontException("Error:NoFont", name);
            }

            PagedVM mmStream;
            AWTOutlines romanOutlines;
            // Use the Built In Font to get the outlines for the stuff
            // that was not found in the embeded PDF's font file.
            String cfont;
            // Each known ordering picks a stream already loaded by an earlier font, preferring the
            // style-matched one and falling back to the other; when none is loaded, cfont names
            // the built-in font to load below.
            if (registryString.equals(Adobe_K)
                    && orderingString.equals(Japan1_K)) {

                if (italic) {
                    if (HeiseiMinStream != null) {
                        cfont = name;
                        mmStream = HeiseiMinStream.getSharableVM();
                    } else if (HeiseiKakuGoStream != null) {
                        cfont = name;
                        mmStream = HeiseiKakuGoStream.getSharableVM();
                    } else {
                        cfont = Japanese1;
                        mmStream = null;
                    }
                    romanOutlines = serifedMM.getFauxOutlines((int) italicAngle, serifedStemRange[0],
                            serifedStemRange[1], serifedStemRange[2], 1.0, kItalic | kBold);
                } else {
                    if (HeiseiKakuGoStream != null) {
                        cfont = name;
                        mmStream = HeiseiKakuGoStream.getSharableVM();
                    } else if (HeiseiMinStream != null) {
                        cfont = name;
                        mmStream = HeiseiMinStream.getSharableVM();
                    } else {
                        cfont = Japanese1;
                        mmStream = null;
                    }
                    romanOutlines = nonSerifedMM.getFauxOutlines((int) italicAngle, nonSerifedStemRange[0],
                            nonSerifedStemRange[1], nonSerifedStemRange[2], 1.0, kItalic | kBold);
                }
                widthTable = Japan1_Roman;
                glyphWidths = makeGlyphWidthTable(f, widthTable);

            } else if (registryString.equals(Adobe_K)
                    && orderingString.equals(Korea1_K)) {

                if (italic) {
                    if (HYSMyeongJoStream != null) {
                        cfont = name;
                        mmStream = HYSMyeongJoStream.getSharableVM();
                    } else {
                        cfont = Korean1;
                        mmStream = null;
                    }
                    romanOutlines = serifedMM.getFauxOutlines((int) italicAngle, serifedStemRange[0],
                            serifedStemRange[1], serifedStemRange[2], 1.0, kItalic | kBold);
                } else {
                    if (HYGoThicStream != null) {
                        cfont = name;
                        mmStream = HYGoThicStream.getSharableVM();
                    } else {
                        mmStream = null;
                        cfont = Korean2;
                    }
                    romanOutlines = nonSerifedMM.getFauxOutlines((int) italicAngle, nonSerifedStemRange[0],
                            nonSerifedStemRange[1], nonSerifedStemRange[2], 1.0, kItalic | kBold);
                }
                widthTable = Korea1_Roman;
                glyphWidths = makeGlyphWidthTable(f, widthTable);
            } else if (registryString.equals(Adobe_K)
                    && orderingString.equals(GB1_K)) {
                if (STSongStream != null) {
                    mmStream = STSongStream;
                    cfont = name;
                } else {
                    cfont = SimplifiedChinese1;
                    mmStream = null;
                }
                romanOutlines = serifedMM.getFauxOutlines((int) italicAngle, serifedStemRange[0],
                        serifedStemRange[1], serifedStemRange[2], 1.0, kItalic | kBold);
                widthTable = GB1_Roman;
                glyphWidths = makeGlyphWidthTable(f, widthTable);

            } else if (registryString.equals(Adobe_K)
                    && orderingString.equals(CNS1_K)) {

                if (italic) {
                    if (MSungStream != null) {
                        cfont = name;
                        mmStream = MSungStream.getSharableVM();
                    } else {
                        cfont = TraditionalChinese1;
                        mmStream = null;
                    }
                    romanOutlines = serifedMM.getFauxOutlines((int) italicAngle, serifedStemRange[0],
                            serifedStemRange[1], serifedStemRange[2], 1.0, kItalic | kBold);
                } else {
                    if (MHeiStream != null) {
                        cfont = name;
                        mmStream = MHeiStream.getSharableVM();
                    } else {
                        cfont = TraditionalChinese2;
                        mmStream = null;
                    }
                    romanOutlines = nonSerifedMM.getFauxOutlines((int) italicAngle, nonSerifedStemRange[0],
                            nonSerifedStemRange[1], nonSerifedStemRange[2], 1.0, kItalic | kBold);
                }
                widthTable = CNS1_Roman;
                glyphWidths = makeGlyphWidthTable(f, widthTable);
            } else if (registryString.equals(Adobe_K)
                    && orderingString.equals(Identity_K)) {
                if (HeiseiMinStream != null) {
                    cfont = name;
                    mmStream = HeiseiMinStream.getSharableVM();
                } else if (HeiseiKakuGoStream != null) {
                    mmStream = HeiseiKakuGoStream.getSharableVM();
                    cfont = name;
                } else {
                    mmStream = null;
                    cfont = Japanese1;
                }
                romanOutlines = serifedMM.getFauxOutlines((int) italicAngle, serifedStemRange[0],
                        serifedStemRange[1], serifedStemRange[2], 1.0, kItalic | kBold);
                // The Identity ordering has no roman code ranges, so its width table is empty and
                // no roman outlines are attached below.
                glyphWidths = makeGlyphWidthTable(f, null);
                widthTable = null;

            } else {
                throw new FontException("Error:NoFont", name);
            }

            // First use of a built-in CJK font: it is loaded from the cache and kept in the static
            // field for its ordering, so later fonts skip the load. Both Japanese fields receive
            // the same stream, so either style finds it afterwards.
            if (mmStream == null) {
                try {
                    InputStream fontStream = getAcrobatFont(cfont);
                    if (fontStream == null) {
                        throw new FontException("Error:NoFont", cfont);
                    }
                    mmStream = new PagedVM(fontStream);

                    if (cfont.equals(Japanese1)) {
                        HeiseiKakuGoStream = mmStream;
                        HeiseiMinStream = mmStream;
                    } else if (cfont.equals(Japanese2)) {
                        HeiseiKakuGoStream = mmStream;
                        HeiseiMinStream = mmStream;
                    } else if (cfont.equals(Korean1)) {
                        HYSMyeongJoStream = mmStream;
                    } else if (cfont.equals(Korean2)) {
                        HYGoThicStream = mmStream;
                    } else if (cfont.equals(TraditionalChinese1)) {
                        MSungStream = mmStream;
                    } else if (cfont.equals(TraditionalChinese2)) {
                        MHeiStream = mmStream;
                    } else if (cfont.equals(SimplifiedChinese1)) {
                        STSongStream = mmStream;
                    }

                } catch (Exception e) {
                    throw new FontException("Error:NoFont", cfont);
                }
            }
            try {
                // Reset because a shared stream may already have been read by an earlier font.
                mmStream.reset();
                cidFont = PDFAWTOutlines.makePdfCIDFont(mmStream, 0, cmapStream, false);
                this.setwMode(cidFont.getWMode());
                // The roman outlines receive the width table built above, so roman characters keep
                // the CID font's widths.
                romanOutlines.setUnicodeToWidthTable(glyphWidths);
                // setup Roman to romanOutlines
                if (widthTable != null) {
                    // Attached only when a roman code table exists, which rules out the Identity
                    // ordering.
                    cidFont.setRomanOutlines(romanOutlines, widthTable);
                }
                return cidFont;
            } catch (FontException fx) {
                // A parse error is reported as a bad font naming the built-in font cfont, not the
                // PDF font.
                throw new FontException("Error:BadFont", cfont);
            }
        }
        catch (Exception e) {
            // Interruption passes through so a cancelled load is not hidden behind fallback
            // outlines; every other failure is recorded and replaced by synthesized sans outlines,
            // so the constructor continues.
            if (e instanceof InterruptedException) {
                throw e;
            }
            if (exception != null) {
                exception = e;
            }
            recordException(e);
            if (nonSerifedMM == null) {
                nonSerifedMM = createFontFromResource(2);
            }
            AWTOutlines m = nonSerifedMM;
            return this.outlines = m.getFauxOutlines((int) italicAngle, nonSerifedStemRange[0],
                    nonSerifedStemRange[1], nonSerifedStemRange[2], 1.0, kItalic | kBold);
        }
    }

    public static void initPDFFont() throws Exception {
        // Must run before the first font is built, since the constructor and
        // createCIDFontFromResource use fontCache without a null check. The masters and their cap
        // heights are loaded only while null, so repeated calls leave them as they are.
        fontCache = FontCache.getTheFontCache();

        if (serifedMM == null) {
            serifedMM = createFontFromResource(1);
            serifedCapHeight = (short) serifedMM.getCapHeight();
        }

        if (nonSerifedMM == null) {
            nonSerifedMM = createFontFromResource(2);
            nonSerifedCapHeight = (short) nonSerifedMM.getCapHeight();
        }
    }

    public PDFFont(PDFReference fontRef, PDFReference pageRef, Requester f)
            throws Exception {
        // Steps run in a fixed order: names and subtype, base-13 metrics, outlines by subtype,
        // descriptor-driven loading or substitution, font matrix, encoding, widths, name clean-up
        // and the font info record. Later steps read fields set by earlier ones.
        PDFDict fontDict = fontRef.dictValue(f);

        this.resources = pageRef;

        this.fontRef = fontRef;
        // fullName keeps the PDF name as given; baseName may be replaced by the alias table below.
        if (fontDict.hasKey(BaseFont_K)) {
            this.fullName = baseName = fontDict.get(BaseFont_K).nameValue(f);
        }

        // Without /BaseFont only a Type3 font proceeds silently, under the default name "Times".
        // Any other subtype throws, and a dictionary with neither entry proceeds under the same
        // default with the problem recorded.
        if (this.fullName == null) {
            if (fontDict.hasKey(Subtype_K)) {
                subType = fontDict.get(Subtype_K).nameValue(f).intern();
                if (subType == Type3_K) {
                    baseName = "Times";
                    this.fullName = "Times";
                } else {
                    throw new DocumentException(DocumentException.NoBaseName);
                }
            } else {
                baseName = "Times";
                this.fullName = "Times";
                recordException(new DocumentException(DocumentException.NoBaseName));
            }
        }
        if (fontDict.hasKey(Subtype_K)) {
            subType = fontDict.get(Subtype_K).nameValue(f).intern();
        }
        // Reads the static alias table, not the local dictionary of the same name; a name absent
        // from it leaves baseName as the PDF name.
        String temp = (String) PDFFont.fontDict.get(baseName);
        if (temp != null) {
            baseName = temp;
        }

        // Defaults for a dictionary without /FirstChar or /LastChar. getWidths reads at most
        // lastChar - firstChar + 1 widths; for example 32 and 126 allow 95 entries.
        firstChar = 0;
        lastChar = 1023;
        if (fontDict.hasKey(FirstChar_K)) {
            firstChar = fontDict.get(FirstChar_K).integerValue(f);
        }
        if (fontDict.hasKey(LastChar_K)) {
            lastChar = fontDict.get(LastChar_K).integerValue(f);
        }

        // We need these saved because we may need to 'embed' vs substitute.
        originalName = this.fullName;
        // originalName and originalType keep what the PDF asked for, while finalName and finalType
        // follow what is actually used, so addFontInfo can report both at the end.
        finalName = baseName;
        originalType = finalType = subType;

        double italicAngle;
        // Non-null only for the 26 names in the resource-id table. Their flags, widths, average
        // width, missing width and first code then stand in for the dictionary's values until a
        // descriptor or /Widths replaces them.
        PDFFontInfo build13Font = GetBase13FontMetrics(originalName);
        if (build13Font != null) {
            finalType = "Type1";
            base13 = true;
            firstChar = build13Font.firstChar;
            flags = build13Font.flags;
            avgWidth = build13Font.avgWidth;
            missingWidth = build13Font.missingWidth;
            // the following code only applies to Helvetica/Courier/TNR base 13
            if (baseName.equals("Helvetica") || baseName.equals("Courier")
                    || baseName.equals("TimesRoman")) {
                // The three text families: a cache font under the exact PDF name wins. Otherwise
                // monospace names are tried under alternative cache names, and when that fails
                // too, outlines are synthesized from the serif master for the serif family or the
                // sans master for the others, using the base-13 stem and italic angle.
                AWTOutlines m;
                short stemBold, stemNormal, stemLight;
                if (baseName.equals("TimesRoman")) {
                    if (serifedMM == null) {
                        serifedMM = createFontFromResource(1);
                        serifedCapHeight = (short) serifedMM.getCapHeight();
                    }
                    m = serifedMM;
                    stemBold = serifedStemRange[0];
                    stemNormal = serifedStemRange[1];
                    stemLight = serifedStemRange[2];
                    finalName = serifedFontName;
                    finalType = MMType1_K;
                } else {
                    if (nonSerifedMM == null) {
                        nonSerifedMM = createFontFromResource(2);
                        nonSerifedCapHeight = (short) nonSerifedMM.getCapHeight();
                    }
                    m = nonSerifedMM;
                    stemBold = nonSerifedStemRange[0];
                    stemNormal = nonSerifedStemRange[1];
                    stemLight = nonSerifedStemRange[2];
                    finalName = nonSerifedFontName;
                    finalType = MMType1_K;
                }

                // Real outlines from the cache keep their own design, so no shear is applied.
                InputStream cFMI = fontCache.findFont(fullName);
                if (cFMI != null) {
                    cFMI = new PagedVM(cFMI);
                    outlines = new AWTOutlines((PagedVM) cFMI);
                    finalName = outlines.getFontName();
                    finalType = mapFontType(outlines.getAdobeFontType());
                    italicAngle = 0;
                } else {
                    boolean mappedCourier;
                    if (fullName.equals("Courier") || fullName.equals("CourierNew")) {
                        cFMI = fontCache.findFont("Courier New");
                        mappedCourier = cFMI != null;
                        if (cFMI != null) {
                            PagedVM vm = new PagedVM(cFMI);
                            outlines = new AWTOutlines(vm);
                            finalName = outlines.getFontName();
                            finalType = mapFontType(outlines.getAdobeFontType());
                        }
                    } else if (fullName.equals("Courier-Bold") || fullName.equals("CourierNew Bold")) {
                        cFMI = fontCache.findFont("Courier New Bold");
                        mappedCourier = cFMI != null;
                        if (cFMI != null) {
                            PagedVM vm = new PagedVM(cFMI);
                            outlines = new AWTOutlines(vm);
                            finalName = outlines.getFontName();
                            finalType = mapFontType(outlines.getAdobeFontType());
                        }
                    } else if (fullName.equals("Courier-Oblique") || fullName.equals("CourierNew Oblique")) {
                        cFMI = fontCache.findFont("Courier New Oblique");
                        mappedCourier = cFMI != null;
                        if (cFMI != null) {
                            PagedVM vm = new PagedVM(cFMI);
                            outlines = new AWTOutlines(vm);
                            finalName = outlines.getFontName();
                            finalType = mapFontType(outlines.getAdobeFontType());
                        }
                    } else if (fullName.equals("Courier-BoldOblique")
                            || fullName.equals("CourierNew Bold Oblique")) {
                        cFMI = fontCache.findFont("Courier New Bold Oblique");
                        mappedCourier = cFMI != null;
                        if (cFMI != null) {
                            PagedVM vm = new PagedVM(cFMI);
                            outlines = new AWTOutlines(vm);
                            finalName = outlines.getFontName();
                            finalType = mapFontType(outlines.getAdobeFontType());
                        }
                    } else {
                        mappedCourier = false;
                    }
                    // The shear applied here is lost when the outlines' own matrix replaces
                    // fontMatrix near the end, and is applied again there because didFaux is set.
                    if (!mappedCourier) {
                        outlines = m.getFauxOutlines(build13Font.stemV,
                                stemBold, stemNormal, stemLight, 1.0, 0);
                        didFaux = true;
                        italicAngle = build13Font.italicAngle;
                        fontMatrix = fontMatrix.setItalicDegrees(
                                build13Font.italicAngle);
                    } else {
                        italicAngle = 0;
                    }
                }
                // A named /Encoding is taken first and StandardEncoding otherwise, then
                // buildEncoding applies any dictionary form; mapBase13Widths uses the encoding's
                // name in its cache key, so the encoding must be settled first.
                getFontEncoding(fontDict, f);
                if (encoding == null) {
                    encoding = EncodingVector.getPredefinedEncoding("StandardEncoding");
                }
                this.buildEncoding(fontDict, f);
                if (!widthsMapped) {
                    this.mapBase13Widths();
                }
            } else {
                // a Symbol or dingbat font: cache up the font outlines if we can
                if (baseName.equals("Symbol")) {
                    // Symbol and dingbat outlines are read from bundled resources once and then
                    // shared; buildEncoding forces the matching predefined encoding.
                    if (symbolOutlines == null) {
                        InputStream resourceStream = Util.getResourceAsStream("");
                        PagedVM vm = new PagedVM(resourceStream);
                        symbolOutlines = new AWTOutlines(vm, EncodingVector.getPredefinedEncoding("Symbol"));
                    }
                    buildEncoding(fontDict, f);
                    outlines = symbolOutlines;
                    finalName = "Symbol";
                } else if (baseName.equals("ZapfDingbats") || baseName.equals("MonotypeSorts")) {
                    if (dingBatsOutlines == null) {
                        InputStream resourceStream = Util.getResourceAsStream("");
                        PagedVM vm = new PagedVM(resourceStream);
                        dingBatsOutlines = new AWTOutlines(vm,
                                EncodingVector.getPredefinedEncoding("ZapfDingbats"));
                    }
                    buildEncoding(fontDict, f);
                    outlines = dingBatsOutlines;
                    finalName = "ZapfDingbats";
                }

                if (!widthsMapped) {
                    if (encoding != null) {
                        int n = Math.min(256, build13Font.widths.length);
                        charWidthTable = FastHash.newIntFloatHash(n);
                        for (n--; n >= 0; n--) {
                            // Codes are counted down from min(256, number of widths) - 1 to 0,
                            // each mapped through the encoding to a host code. The code 0xFFFD is
                            // stored only with a positive width. A matching entry in the shared
                            // width cache later replaces this table in mapBase13Widths.
                            char k = encoding.native2HostEncoding(n);
                            // MissingGlyphCode is fffd
                            if (k != 0xFFFD || build13Font.widths[n] > 0) {
                                charWidthTable.put((int) k, (float) build13Font.widths[n]);
                            }
                        }
                    }
                    mapBase13Widths();
                }
                italicAngle = 0;
            }
        } else {
            italicAngle = 0;
        }

        PDFDict fontDescriptorDict = null;

        // CID font: width data is gathered per descendant. The first descendant's /BaseFont
        // becomes originalName, and after the loop tcd holds the last descendant, whose
        // /FontDescriptor is required.
        if (subType.equals(Type0_K)) {
            PDFArray pbaa = fontDict.get(DescendantFonts_K).arrayValue(f);
            int elements = pbaa.size();
            PDFDict tcd = null;
            for (int i = 0; i < elements; i++) {
                tcd = pbaa.get(i).dictValue(f);
                if (i == 0 && tcd.hasKey(BaseFont_K)) {
                    originalName = tcd.get(BaseFont_K).nameValue(f);
                }
                if (tcd.hasKey(DW_K)) {
                    DW = MemUtil.allocShort(elements);
                    DW[i] = (short) tcd.get(DW_K).integerValue(f);
                }
                if (tcd.hasKey(DW2_K)) {
                    DW2 = new PDFArray[elements];
                    DW2[i] = tcd.get(DW2_K).arrayValue(f);
                }
                if (tcd.hasKey(W_K)) {
                    W = new PDFArray[elements];
                    W[i] = tcd.get(W_K).arrayValue(f);
                }
                if (tcd.hasKey(W2_K)) {
                    W2 = new PDFArray[elements];
                    W2[i] = tcd.get(W2_K).arrayValue(f);
                }
            }
            if (!tcd.hasKey(FontDescriptor_K)) {
                throw new DocumentException(DocumentException.BadFont);
            }
            fontDescriptorDict = tcd.get(FontDescriptor_K).dictValue(f);

            // A StemV that is absent or outside 0..1000 becomes 125; the value only chooses the
            // stem of the synthesized roman outlines.
            double stemV;
            if (!fontDescriptorDict.hasKey(StemV_K)
                    || (stemV = fontDescriptorDict.get(StemV_K).doubleValue(f)) > 1000
                    || stemV < 0) {
                stemV = 125;
            }
            if (fontDescriptorDict.hasKey(Flags_K)) {
                flags = fontDescriptorDict.get(Flags_K).integerValue(f);
            } else flags = 0;

            // A name selects a predefined CMap opened by name; anything else is read as a
            // reference to an embedded CMap stream. A FontFile2 font also gets its CID-to-GID
            // table before its outlines are made.
            PDFObj acao = fontDict.get(Encoding_K);

            if (acao.type(f) == PDFObjStore.Name) {
                String encod = acao.nameValue(f);

                if (fontDescriptorDict.hasKey(FontFile2_K)) {
                    doCIDToGIDMap(fontDescriptorDict, f);
                    outlines = createCIDFontFromEmbededFont(fontDescriptorDict, encod, null, f, FontFile2_K, Length1_K);
                } else if (fontDescriptorDict.hasKey(FontFile3_K)) {
                    outlines = createCIDFontFromEmbededFont(fontDescriptorDict, encod, null, f, FontFile3_K, Length_K);
                } else {
                    outlines = createCIDFontFromResource(baseName, encod, (flags & kSERIF) != 0, f, stemV);
                }
            } else {
                PDFReference pbn = acao.pdfReferenceValue(f);
                pbn.dictValue(f);
                StreamFactory cfs = pbn.getFilteredVStreamFactory().streamFactoryValue(f);
                InputStream cmapStream = cfs.getInputStream();
                PagedVM cMap = new PagedVM(cmapStream);
                try {
                    if (fontDescriptorDict.hasKey(FontFile2_K)) {
                        doCIDToGIDMap(fontDescriptorDict, f);
                        outlines = createCIDFontFromEmbededFont(fontDescriptorDict, null, cMap, f, FontFile2_K, Length1_K);
                    } else {
                        if (fontDescriptorDict.hasKey(FontFile3_K)) {
                            outlines = createCIDFontFromEmbededFont(fontDescriptorDict, null, cMap, f, FontFile3_K, Length_K);
                        } else {
                            outlines = createCIDFontFromResource(baseName, "", (flags & kSERIF) != 0,
                                    f, stemV);
                            // With built-in outlines the embedded CMap is added after creation
                            // instead of being passed in.
                            outlines.addCMAP(cMap);
                        }
                    }
                } finally {
                    // The CMap paging is closed whatever the outcome.
                    cMap.close();
                }
            }
        } else {
            if (subType.equals(Type3_K)) {
                // Type3: glyph procedures, encoding and bounding box come from the dictionary.
                // /CharProcs and /FontBBox are required, and the four /FontBBox numbers are the
                // lower-left and upper-right corners.
                charProcs = fontDict.get(CharProcs_K).dictValue(f);
                getFontEncoding(fontDict, f);
                buildEncoding(fontDict, f);
                finalType = "Type3";
                encodingName = Util.getDialogString("Text:custom");

                PDFArray fontBBox = fontDict.get(FontBBox_K).arrayValue(f);
                double llx = fontBBox.get(0).doubleValue(f);
                double lly = fontBBox.get(1).doubleValue(f);
                double urx = fontBBox.get(2).doubleValue(f);
                double ury = fontBBox.get(3).doubleValue(f);
                T3bbox = new FloatRect(llx, lly, urx, ury);

                if (fontDict.hasKey(Resources_K)) {
                    resources = fontDict.get(Resources_K).pdfReferenceValue(f);
                }
                int entries = charProcs.size();
                T3CharProcs = FastHash.newIntObjectHash(entries);
                for (int i = 0; i < entries; i++) {
                    String s = charProcs.nthKey(i);
                    int k = EncodingVector.hostGlyphs.getInt(s);
                    // wasFound reports on the getInt call just before it, so nothing may run
                    // between the two. Names the host table does not know are skipped, and a
                    // stream that fails to load is left out, so getCharProc returns null for that
                    // code.
                    if (EncodingVector.hostGlyphs.wasFound()) {
                        StreamFactory sb = charProcs.nthValue(i).pdfReferenceValue(f).getFilteredVStreamFactory().streamFactoryValue(f);
                        try {
                            Type3FontCharProcContentArray pca = new Type3FontCharProcContentArray(this.resources, sb, f);
                            T3CharProcs.put(k, pca);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Type3 and simple fonts take their descriptor from the font dictionary below.
            fontDescriptorDict = null;
        }

        // Take the style from the name if we can.
        String modifiers = ",BoldItalic";
        // ",BoldItalic" is tested first because a name containing it also contains ",Bold";
        // "X,BoldItalic" therefore gives ",BoldItalic", not ",Bold".
        if (fullName.indexOf(",BoldItalic") >= 0
                || fullName.indexOf("-BoldItalic") >= 0
                || fullName.indexOf("-BoldOblique") >= 0) {
            nameModifiers = ",BoldItalic";
        } else if (fullName.indexOf(",Italic") >= 0
                || fullName.indexOf("-Italic") >= 0
                || fullName.indexOf("-Oblique") >= 0) {
            nameModifiers = ",Italic";
        } else if (fullName.indexOf(",Bold") >= 0
                || fullName.indexOf("-Bold") >= 0) {
            nameModifiers = ",Bold";
        } else {
            nameModifiers = "";
        }

        boolean nSC;
        int xHeight;

        // Without any descriptor there is neither small caps nor descriptor-driven loading or
        // substitution, so outlines may stay null.
        if (fontDescriptorDict == null
                && !fontDict.hasKey(FontDescriptor_K)) {
            xHeight = 0;
            nSC = false;
        } else {
            // Defaults to 700 glyph units when /Ascent is absent; the small caps branch overwrites
            // it with the cap height.
            int ascent;

            if (fontDescriptorDict == null) {
                fontDescriptorDict = fontDict.get(FontDescriptor_K).dictValue(f);
            }

            if (fontDescriptorDict.hasKey(Ascent_K)) {
                ascent = (int) fontDescriptorDict.get(Ascent_K).doubleValue(f);
            } else {
                ascent = 700;
            }

            // The descriptor's flags replace any flags taken from the base-13 metrics.
            if (fontDescriptorDict.hasKey(Flags_K)) {
                flags = fontDescriptorDict.get(Flags_K).integerValue(f);
            } else {
                flags = 0;
            }

            if (fontDescriptorDict.hasKey(XHeight_K)) {
                xHeight = (int) fontDescriptorDict.get(XHeight_K).doubleValue(f);
            } else {
                xHeight = 0;
            }
            if (fontDescriptorDict.hasKey(MissingWidth_K)) {
                missingWidth = (int) fontDescriptorDict.get(MissingWidth_K).doubleValue(f);
            }

            // Among subtypes other than Type1 and MMType1, only TrueType with /FontFile2 is loaded
            // here, with Length1 passed as the font length; Type0 fonts enter this branch but load
            // nothing in it.
            if (!subType.equals(Type1_K)
                    && !subType.equals(MMType1_K)) {
                if (subType.equals(TrueType_K)
                        && fontDescriptorDict.hasKey(FontFile2_K)) {
                    PDFReference tempRefs = fontDescriptorDict.get(FontFile2_K).pdfReferenceValue(f);

                    PDFDict fontBeingEmbeded = tempRefs.dictValue(f);
                    StreamFactory cfs = tempRefs.getFilteredVStreamFactory().streamFactoryValue(f);
                    int length1 = fontBeingEmbeded.get(Length1_K).integerValue(f);
                    embeded = true;

                    InputStream cFMI = cfs.getInputStream();
                    InputStream cF = new PagedVM(cFMI);
                    try {
                        outlines = new AWTOutlines(cF, length1);
                        finalType = TrueType_K;
                        finalName = Util.getDialogString("Text:Embedded");
                    } finally {
                        cF.close();
                    }
                    // Outlines that fail validation are dropped and the font no longer counts as
                    // embedded, so the cache lookup and substitution below still run.
                    if (!outlines.validOutlines()) {
                        outlines = null;
                        embeded = false;
                    }
                }
            } else {
                finalType = subType;
                // Embedded Type1: /FontFile is preferred over /FontFile3. The length is /Length
                // when present, otherwise Length1 + Length2 + Length3 with absent parts counted as
                // zero, for example 1000 + 2000 + 0 = 3000; a font that is not MMType1 passes
                // twice that length.
                if (fontDescriptorDict.hasKey(FontFile_K)
                        || fontDescriptorDict.hasKey(FontFile3_K)) {

                    PDFReference tempRefs;
                    if (fontDescriptorDict.hasKey(FontFile_K)) {
                        tempRefs = fontDescriptorDict.get(FontFile_K).pdfReferenceValue(f);
                    } else {
                        tempRefs = fontDescriptorDict.get(FontFile3_K).pdfReferenceValue(f);
                    }
                    PDFDict fontBeingEmbeded = tempRefs.dictValue(f);
                    StreamFactory cfs = tempRefs.getFilteredVStreamFactory().streamFactoryValue(f);

                    embeded = true;
                    int Length1;
                    if (fontBeingEmbeded.hasKey(Length_K)) {
                        Length1 = fontBeingEmbeded.get(Length_K).integerValue(f);
                    } else {
                        if (fontBeingEmbeded.hasKey(Length1_K)) {
                            Length1 = fontBeingEmbeded.get(Length1_K).integerValue(f);
                        } else {
                            Length1 = 0;
                        }
                        if (fontBeingEmbeded.hasKey(Length2_K)) {
                            Length1 += fontBeingEmbeded.get(Length2_K).integerValue(f);
                        }
                        if (fontBeingEmbeded.hasKey(Length3_K)) {
                            Length1 += fontBeingEmbeded.get(Length3_K).integerValue(f);
                        }
                    }

                    InputStream cFMI = cfs.getInputStream();
                    InputStream vMFFI = new PagedVM(cFMI);
                    try {
                        if (subType.equals(MMType1_K)) {
                            outlines = new AWTOutlines(vMFFI, Length1, baseName, true);
                        } else {
                            outlines = new AWTOutlines(vMFFI, Length1 * 2);
                        }
                        finalName = Util.getDialogString("Text:Embedded");
                    } finally {
                        vMFFI.close();
                    }
                }
            }

            // Before any synthesis, a cache font under the exact PDF name is tried.
            if (outlines == null) {
                // Try and use the stand in fonts if we can.
                InputStream cFMI = fontCache.findFont(fullName);
                if (cFMI != null) {
                    PagedVM cF = new PagedVM(cFMI);
                    outlines = new AWTOutlines(cF);
                }
            }

            // Fake small caps when no outlines were found; from here on
            // "ascent" holds the cap height.
            if (outlines == null && (flags & kSMALL_CAP) != 0) {
                // The cap height defaults to 700 when the descriptor gives none.
                if (fontDescriptorDict.hasKey(CapHeight_K)) {
                    ascent = (int) fontDescriptorDict.get(CapHeight_K).doubleValue(f);
                } else {
                    ascent = 700;
                }
                // The x-height becomes thousandths of the cap height, 400 when none is given:
                // x-height 0 with cap height 700 gives 400 * 1000 / 700 = 571 in integer
                // arithmetic.
                xHeight = ((xHeight == 0) ? 400 : xHeight) * 1000 / ascent;
                nSC = true;
            } else {
                nSC = false;
            }

            // style bits: 1 bold, 2 italic
            int style;
            // Both the ForceBold and Italic flag bits, or "BoldItalic" in the base name, give
            // style 3; modifiers keeps its initial ",BoldItalic" in that case and is overwritten
            // in every other branch.
            if ((flags & (kFORCE_BOLD | kITALIC)) == (kFORCE_BOLD | kITALIC)
                    || baseName.indexOf("BoldItalic") >= 0) {
                style = 3;
            } else if ((flags & kITALIC) == kITALIC
                    || baseName.indexOf("Italic") >= 0) {
                modifiers = ",Italic";
                style = 2;
            } else if (baseName.indexOf("Bold") >= 0) {
                modifiers = ",Bold";
                style = 1;
            } else {
                modifiers = "";
                style = 0;
            }

            if (ascent == 0) {
                PDFFontInfo styledFont = GetBase13FontMetrics(baseName + modifiers);
                if (styledFont != null) {
                    short styledAscent = styledFont.ascent;
                }
            }

            // dVals holds the descriptor's StemV, or 0 when it is absent or outside 0..1000. Only
            // with 0 is the weight guessed from the name, the first matching substring winning;
            // otherwise the weight is 3.
            double dVals;

            // Get the Stem from the font
            if (!fontDescriptorDict.hasKey(StemV_K)
                    || (dVals = fontDescriptorDict.get(StemV_K).doubleValue(f)) > 1000
                    || dVals < 0) {
                dVals = 0;
            }

            int weight;
            if (dVals == 0) {
                if (fullName.indexOf("ExtraBold") >= 0
                        || fullName.indexOf("ExtraBlack") >= 0) {
                    weight = 7;
                } else if (fullName.indexOf("Black") >= 0) {
                    weight = 6;
                } else if (fullName.indexOf("Semibold") >= 0) {
                    weight = 4;
                } else if (fullName.indexOf("Light") >= 0) {
                    weight = 2;
                } else if (fullName.indexOf("ExtraLight") >= 0) {
                    weight = 1;
                } else if ((style & 1) != 0
                        || fullName.indexOf("Bold") >= 0) {
                    weight = 5;
                } else {
                    weight = 3;
                }
            } else {
                weight = 3;
            }
            if (fontDescriptorDict.hasKey(CapHeight_K)) {
                fontDescriptorDict.get(CapHeight_K).doubleValue(f);
            }
            if (fontDescriptorDict.hasKey(AvgWidth_K)) {
                avgWidth = (int) fontDescriptorDict.get(AvgWidth_K).doubleValue(f);
            }

            // Substitution runs only for non-CID fonts that still lack outlines and are not
            // embedded. The serif flag and the preference bits choose the master: a serif font
            // with preference 1 gets 1 & 2 == 0 and falls to sans, while with preference 3 every
            // font keeps its own class. finalName then reports the master.
            if (!subType.equals(Type0_K) && outlines == null) {
                if ((flags & kSERIF) != 0) {
                    // not embeded, substitute a multiple master
                    if (!embeded) {
                        if ((getSubstitutionFont(f) & 2) != 0) {
                            if (serifedMM == null) {
                                serifedMM = createFontFromResource(1);
                            }
                            outlines = serifedMM.getFauxOutlines((int) dVals,
                                    serifedStemRange[0],
                                    serifedStemRange[1],
                                    serifedStemRange[2],
                                    1.0, weight);
                            finalName = serifedFontName;
                            finalType = MMType1_K;
                        } else {
                            if (nonSerifedMM == null) {
                                nonSerifedMM = createFontFromResource(2);
                            }
                            outlines = nonSerifedMM.getFauxOutlines((int) dVals, nonSerifedStemRange[0],
                                    nonSerifedStemRange[1],
                                    nonSerifedStemRange[2],
                                    1.0, weight);
                            finalName = nonSerifedFontName;
                            finalType = MMType1_K;
                        }
                        didFaux = true;
                    }
                } else {
                    int fixedWidth = flags & kFIXED_WIDTH;

                    if (!embeded) {
                        if ((getSubstitutionFont(f) & 1) != 0) {
                            if (nonSerifedMM == null) {
                                nonSerifedMM = createFontFromResource(2);
                            }
                            outlines = nonSerifedMM.getFauxOutlines((int) dVals, nonSerifedStemRange[0],
                                    nonSerifedStemRange[1],
                                    nonSerifedStemRange[2],
                                    1.0, weight);
                            finalName = nonSerifedFontName;
                            finalType = MMType1_K;
                        } else {
                            if (serifedMM == null) {
                                serifedMM = createFontFromResource(1);
                            }
                            outlines = serifedMM.getFauxOutlines((int) dVals,
                                    serifedStemRange[0],
                                    serifedStemRange[1],
                                    serifedStemRange[2],
                                    1.0, weight);
                            finalName = serifedFontName;
                            finalType = MMType1_K;
                        }
                        didFaux = true;
                    }
                }
            }

            // Synthesized outlines are sheared by -15 degrees when the italic flag is set, unless
            // the descriptor gives /ItalicAngle, which wins.
            if (didFaux) {
                // Check for the italic Angle, then get a sheared matrix.
                if ((flags & kITALIC) != 0) {
                    italicAngle = -15;
                } else {
                    italicAngle = 0;
                }

                if (fontDescriptorDict.hasKey(ItalicAngle_K)) {
                    italicAngle = fontDescriptorDict.get(ItalicAngle_K).doubleValue(f);
                }
            }
        }

        double resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        Math.round(72000.0 / resolution);

        resetFixedWidth();

        // The angle is the one chosen above, 0 for real outlines.
        setItalicAngle(italicAngle);

        if (outlines != null) {
            this.fontMatrix = outlines.getFontMatrix();
            // A null matrix from the outlines falls back to the 1/1000 scaling.
            if (this.fontMatrix == null) {
                this.fontMatrix = new AffineTransform(0.001, 0.0, 0.0, 0.001, 0.0, 0.0);
            } else {
                // negate the c term of the outlines' matrix
                this.fontMatrix = new AffineTransform(fontMatrix.geta(), fontMatrix.getb(), -fontMatrix.getc(),
                        fontMatrix.getd(), fontMatrix.getx(), fontMatrix.gety());
            }
        }

        // Shear again because the outlines' matrix just replaced any earlier shear.
        if (didFaux && italicAngle != 0) {
            fontMatrix = fontMatrix.setItalicDegrees(italicAngle);
        }
        this.setFontMatrix(fontMatrix);
        if (outlines != null) {
            this.setOutlines(outlines);
        }
        this.setIsCIDFont(this.subType.equals(Type0_K));

        // Type3 glyph coordinates are scaled by the Type3 matrix set in getWidths, so one unit per
        // em.
        if (subType.equals(Type3_K)) {
            this.setUnitsPerEM(1);
        }
        if (nSC) {
            setSmallCaps(xHeight);
        }
        // getWidths maps codes through encoding, so one must exist before /Widths is read.
        if (encoding == null) {
            buildEncoding(fontDict, f);
        }

        // /Widths, when present, replaces any table from the base-13 metrics.
        if (fontDict.hasKey(Widths_K)) {
            getWidths(fontDict, f);
        }

        if (encodingName == null) {
            encodingName = "Standard";
        }
        // A subset prefix such as "ABCDEF+Name" is cut to "Name" and the font is reported as an
        // embedded subset; the cut happens only when '+' is neither the first nor the last
        // character. Trailing underscores are stripped next, so "Name__" becomes "Name".
        int sepIndex = originalName.indexOf('+');
        if (sepIndex > 0 && sepIndex < originalName.length() - 1) {
            originalName = originalName.substring(sepIndex + 1);
            finalName = Util.getDialogString("Text:EmbeddedSubset");
        }
        while (originalName.charAt(originalName.length() - 1) == '_') {
            originalName = originalName.substring(0, originalName.length() - 1);
        }
        sepIndex = finalName.indexOf('+');
        if (sepIndex > 0 && sepIndex < finalName.length() - 1) {
            finalName = finalName.substring(sepIndex + 1);
        }
        while (finalName.charAt(finalName.length() - 1) == '_') {
            finalName = finalName.substring(0, finalName.length() - 1);
        }
        // Type3 fonts and fonts without outlines report baseName as the font actually used; others
        // report the outlines' font name.
        if (subType != Type3_K && outlines != null) {
            fontRef.getObjStore().addFontInfo(
                    originalName, originalType, encodingName,
                    outlines.getFontName(), finalType);
        } else {
            fontRef.getObjStore().addFontInfo(
                    originalName, originalType, encodingName,
                    baseName, finalType);
        }
    }

    /** Returns the name of this font object. */
    public String getBaseName() {
        return baseName;
    }

    /** Returns the subtype of this font object. */
    public String getSubType() {
        return subType;
    }

    /** Returns the PDF ref of this font object. */
    public PDFReference getFontRef() {
        return fontRef;
    }

    @Override
    public AffineTransform getFontMatrix() {
        return fontMatrix;
    }

    private EncodingVector getEncoding() {
        return encoding;
    }

    /** Sets the encoding from a named /Encoding entry. */
    private void getFontEncoding(PDFDict fontDict, Requester f) throws Exception {
        // Only a named /Encoding is handled here; the dictionary form is left to buildEncoding.
        if (fontDict.hasKey(Encoding_K)) {
            PDFObj acao = fontDict.get(Encoding_K);

            if (acao.type(f) == PDFObjStore.Name) {
                String encoding = acao.nameValue(f);
                this.encoding = EncodingVector.getPredefinedEncoding(encoding);
            }
        }
    }

    /** Fills the width table from the /Widths array. */
    int getWidths(PDFDict fontDict, Requester f) throws Exception {
        // Index i of /Widths belongs to code firstChar + i. Codes outside 0..255 are skipped and
        // the rest are stored under the host code the encoding gives them; 0xFFFD codes and widths
        // of zero or less are not stored. For example FirstChar 65 with widths 722 and 667 stores
        // two entries, under the host codes of 65 and 66. Requires encoding to be set; returns the
        // number of stored entries.
        int n, i;
        char k;

        PDFArray widthArray = fontDict.get(Widths_K).arrayValue(f);

        n = widthArray.size();
        if (n > lastChar - firstChar + 1) {
            n = lastChar - firstChar + 1;
        }
        if (n < 0) {
            n = 0;
        }
        charWidthTable = FastHash.newIntFloatHash(n);
        // Type3 widths may be fractional and are in glyph space, converted later by getType3Width;
        // the Type3 matrix comes from a /FontMatrix reference or defaults to identity.
        if (subType.equals(Type3_K)) {
            for (i = 0; i < n; i++) {
                if (!isCharCode(firstChar + i)) {
                    continue;
                }
                k = encoding.native2HostEncoding(firstChar + i);
                // MissingGlyphCode is fffd
                if (k != 0xFFFD) {
                    float w = (float) widthArray.get(i).doubleValue(f);
                    if (w > 0) {
                        charWidthTable.put(k, w);
                    }
                }
            }
            if (fontDict.hasKey(FontMatrix_K)) {
                PDFReference fontMatrixRef = fontDict.get(FontMatrix_K).pdfReferenceValue(f);
                VPDFTransform vPDFTransform = (VPDFTransform) VPDFTransform.getVPDFTransform(fontMatrixRef);
                fontMatrix = vPDFTransform.affineTransformValue(f);
            } else {
                fontMatrix = AffineTransform.getIdentityMatrix();
            }
        } else {
            for (i = 0; i < n; i++) {
                if (!isCharCode(firstChar + i)) {
                    continue;
                }
                k = encoding.native2HostEncoding(firstChar + i);
                // MissingGlyphCode is fffd
                if (k != 0xFFFD) {
                    int w = widthArray.get(i).integerValue(f);
                    if (w > 0) {
                        charWidthTable.put((int) k, (float) w);
                    }
                }
            }
        }

        return charWidthTable.size();
    }

    /** Tells whether a code lies within the 256 codes of a simple font encoding. */
    private static boolean isCharCode(int code) {
        return code >= 0 && code < 256;
    }

    /**
     * Maps an outlines font type code to a type name; other codes give the localized "unknown"
     * label.
     */
    String mapFontType(int f2) {
        switch (f2) {
            case -1:
                return "TrueType";
            case 0:
                return "Type0";
            case 1:
                return "Type1";
            case 2:
                return "Type2";
            default:
                return Util.getDialogString("Text:unknown");
        }
    }

    char ConvertCIDToGID(char n) {
        // The char is used as an index; a CID at or past the map length throws
        // StringIndexOutOfBoundsException.
        return CIDToGIDMap.charAt(n);
    }

    String ConvertCIDToGID(String s) {
        StringBuffer b;
        // Converts each char of s, read as a CID, to its GID through the map.
        b = new StringBuffer(s.length());
        for (int j = 0; j < s.length(); j++) {
            b.append(CIDToGIDMap.charAt(s.charAt(j)));
        }
        return b.toString();
    }

    void doCIDToGIDMap(PDFDict fontDescDict, Requester f) throws Exception {
        // Only a non-string /CIDToGIDMap is read, as a stream; a string-valued entry leaves the
        // map null. Entry n holds the GID of CID n, read as two bytes high byte first, so bytes
        // 0x01 0x2C give GID 300.
        if (fontDescDict.hasKey(CIDToGIDMap_K)) {
            PDFObj o = fontDescDict.get(CIDToGIDMap_K);
            if (o.type(f) != PDFObjStore.String) {
                PDFReference ref = o.pdfReferenceValue(f);
                ref.dictValue(f).get(Length_K).integerValue(f);
                InputStream fitq = ref.getFilteredVStreamFactory().streamFactoryValue(f).getInputStream();
                int B1, B2;
                B1 = B2 = 0;
                CIDToGIDMap = new StringBuffer();

                // two bytes per entry, big-endian
                while (B1 != -1 && B2 != -1) {
                    B1 = fitq.read();
                    B2 = fitq.read();
                    CIDToGIDMap.append((char) ((B1 << 8) | B2));
                }
            }
        }
    }

    @Override
    public FloatRect getFontBBox() throws FontException {
        // Type3 fonts return their /FontBBox; other fonts defer to the superclass.
        if (T3bbox != null)
            return T3bbox;
        return super.getFontBBox();
    }

    public Type3FontCharProcContentArray getCharProc(int charCode) {
        // Returns null when no procedure exists for the code or when its content fails to parse,
        // since numElements forces the parse. T3CharProcs exists only for Type3 fonts;
        // isDirectDrawGlyph checks it for null before calling.
        Type3FontCharProcContentArray pca = (Type3FontCharProcContentArray) T3CharProcs.getObject(charCode);
        if (pca != null) {
            try {
                pca.numElements();
            } catch (Exception e) {
                pca = null;
            }
        }
        return pca;
    }

    public Type3FontCharProcContentArray getCharProc(String gname) {
        // Looks the glyph name up as a host glyph code; an unknown name gives null.
        int charCode = EncodingVector.hostGlyphs.getInt(gname);
        if (EncodingVector.hostGlyphs.wasFound())
            return this.getCharProc(charCode);
        return null;
    }

    void buildEncoding(PDFDict fontDict, Requester f) throws Exception {
        // Settles encoding and encodingName for simple fonts; CID fonts return at once. Symbol and
        // dingbat names force their predefined encodings. Without an encoding yet, the outlines'
        // own encoding is used, then the expert font for names containing "Exp", then
        // StandardEncoding. An /Encoding entry then overrides. Without one, the symbolic flag 4 on
        // a font not marked symbolic here selects the identity encoding.
        if (subType.equals(Type0_K)) {
            return;
        }
        boolean hack = false;
        boolean symbolic;

        if (baseName.equals("Symbol")) {
            encoding = EncodingVector.getPredefinedEncoding("Symbol");
            encodingName = "Symbol";
            symbolic = true;
        } else if (baseName.equals("ZapfDingbats") || baseName.equals("MonotypeSorts")) {
            encoding = EncodingVector.getPredefinedEncoding("ZapfDingbats");
            encodingName = "ZapfDingbats";
            symbolic = true;
        } else if (encoding == null) {
            EncodingVector enc;
            if (outlines != null && (enc = outlines.getAdobeEncoding()) != null) {
                encoding = enc;
                if ((encodingName = outlines.getEncodingName()) == null) {
                    encodingName = Util.getDialogString("Text:built-in");
                }
                symbolic = true;
            } else if (baseName.indexOf("Exp") < 0) {
                symbolic = false;
            } else {
                if (expertOutlines == null) {
                    InputStream resourceStream = Util.getResourceAsStream("Gerg");
                    PagedVM vm = new PagedVM(resourceStream);
                    expertOutlines = new AWTOutlines(vm, EncodingVector.
                            getPredefinedEncoding("MacExpertEncoding"));
                }
                this.setOutlines(outlines = expertOutlines);

                EncodingVector enc1;
                if ((enc1 = outlines.getAdobeEncoding()) != null) {
                    encoding = enc1;
                    if ((encodingName = outlines.getEncodingName()) == null) {
                        encodingName = Util.getDialogString("Text:built-in");
                    }
                } else {
                    encoding = EncodingVector.getPredefinedEncoding("MacExpertEncoding");
                    encodingName = "MacExpertEncoding";
                }
                symbolic = true;
            }
            if (encoding == null) {
                encoding = EncodingVector.getPredefinedEncoding("StandardEncoding");
                encodingName = Util.getDialogString("Text:built-in");
            }
        } else {
            symbolic = false;
        }
        if (fontDict.hasKey(Encoding_K)) {
            String encoderName;
            PDFObj acao = fontDict.get(Encoding_K);

            if (acao.type(f) == PDFObjStore.Dict) {
                PDFDict enco = acao.dictValue(f);

                if (enco.hasKey(BaseEncoding_K)) {
                    encoderName = enco.get(BaseEncoding_K).nameValue(f);
                    encodingName = encoderName;
                    hack = encoderName.equals("MacExpertEncoding");
                    encoding = EncodingVector.getPredefinedEncoding(encoderName);
                }

                if (enco.hasKey(Differences_K)) {
                    PDFArray diffa = enco.get(Differences_K).arrayValue(f);
                    // Differences go into a clone, leaving the vector held before unchanged; with
                    // no /BaseEncoding they apply to whatever encoding was already chosen.
                    applyDifferences(encoding = (EncodingVector) encoding.clone(), diffa);
                    encodingName = Util.getDialogString("Text:custom");
                }
            } else if (acao.type(f) == PDFObjStore.Name) {
                encoderName = acao.nameValue(f);
                encodingName = encoderName;
                if (encoderName.equals("MacExpertEncoding")) {
                    encodingName = "MacExpertEncoding";
                    hack = true;
                }
                encoding = EncodingVector.getPredefinedEncoding(encoderName);
            }

            // A MacExpertEncoding request switches to the shared expert outlines, but only when
            // the font already had outlines.
            if (hack && outlines != null) {
                if (expertOutlines == null) {
                    InputStream resourceStream = Util.getResourceAsStream("Gerg");
                    PagedVM vm = new PagedVM(resourceStream);
                    expertOutlines = new AWTOutlines(vm, EncodingVector.
                            getPredefinedEncoding("MacExpertEncoding"));
                }
                encodingName = "MacExpertEncoding";
                outlines = expertOutlines;
            }
        } else if ((flags & 4) != 0 && !symbolic) {
            encoding = EncodingVector.getPredefinedEncoding("identity");
            encodingName = Util.getDialogString("Text:custom");
        }
    }

    /** Maps a string from the font's encoding to host characters. */
    public String native2HostEncoding(String b) throws Exception {
        // The CID-to-GID map takes precedence over the encoding. A font flagged kALL_CAP whose
        // outlines were synthesized gets its text upper-cased, so lower-case codes show as
        // capitals.
        if (CIDToGIDMap != null) {
            return ConvertCIDToGID(b);
        }
        if (encoding == null) {
            if (subType.equals(Type0_K)) {
                return b;
            }
            return ((flags & kALL_CAP) != 0 && didFaux) ? b.toUpperCase() : b;
        } else {
            if ((flags & kALL_CAP) != 0 && didFaux)
                return encoding.native2HostEncoding(b).toUpperCase();
            return encoding.native2HostEncoding(b);
        }
    }

    void mapBase13Widths() throws Exception {
        // Reuses a table from widthMappings when the key matches. Otherwise, when no table exists,
        // one is built from the built-in metrics, pairing each width with the shared glyph name
        // list so keys are host glyph codes. Fixed-pitch fonts, or metrics with one width, get a
        // single entry under key 0, which getLogicalCharWidth's single-entry rule uses for every
        // code. Requires a non-null encoding; the table is then cached and widthsMapped set.
        Object temp = widthMappings.get(fullName + nameModifiers + encoding.getName());

        if (temp != null) {
            charWidthTable = (FastHash) temp;
            return;
        }

        // no valid width table specified
        if (charWidthTable == null) {
            PDFFontInfo build13Font = GetBase13FontMetrics(fullName);
            if (build13Font != null) {
                if ((flags & kFIXED_WIDTH) == 0 && build13Font.widths.length != 1) {
                    String[] names = Resource.glyphList;
                    int len = Math.min(names.length, build13Font.widths.length);
                    charWidthTable = FastHash.newIntFloatHash(len);
                    for (; len > 0; len--) {
                        int gc = EncodingVector.hostGlyphs.getInt(names[len - 1]);
                        // MissingGlyphCode is fffd
                        if (gc != 0xFFFD && build13Font.widths[len - 1] > 0) {
                            charWidthTable.put(gc, (float) build13Font.widths[len - 1]);
                        }
                    }
                } else {
                    charWidthTable = FastHash.newIntFloatHash(1);
                    charWidthTable.put(0, (float) build13Font.widths[0]);
                }
            }
        }
        widthMappings.put(fullName + encoding.getName(), charWidthTable);
        widthsMapped = true;
    }

    /** Converts a hex string to host characters, as CIDs for Type0 fonts. */
    public String convertHexStrings(String hexString) {
        // Type0 text goes through appendAsCID, which returns how many input chars it consumed; the
        // do-while calls it at least once, even for empty input. Other text is decoded as UTF-16
        // after a byte order mark, or through the encoding, and then language escapes are removed.
        int bufferSize;
        int i = 0;

        StringBuffer outputBuff;
        if (subType.equals(Type0_K)) {
            bufferSize = hexString.length();
            outputBuff = new StringBuffer(bufferSize);
            do {
                i += outlines.appendAsCID(outputBuff, hexString, i);
            } while (i < bufferSize);
            return outputBuff.toString();
        }
        bufferSize = hexString.length();
        char k1 = (bufferSize > 0) ? hexString.charAt(0) : 0;
        char k2 = (bufferSize > 1) ? hexString.charAt(1) : 0;

        // UTF-16 byte order mark
        if (k1 == (kFE & 0xFF) && k2 == (kFF & 0xFF)) {
            // Each pair of chars after the mark becomes one char, high byte first, so 0x00 0x41
            // gives 'A'; an odd trailing char is dropped.
            outputBuff = MemUtil.allocStringBuffer((bufferSize - 2) / 2);
            int j = 2;
            while (j + 1 < bufferSize) {
                outputBuff.append((char) (hexString.charAt(j) * 256 + hexString.charAt(j + 1)));
                j += 2;
            }
        } else {
            // use pdf doc encoding
            if (encoding == null) {
                // The fallback becomes the font's encoding for all later calls as well.
                encoding = EncodingVector.getPredefinedEncoding("PDFDocEncoding");
            }
            outputBuff = MemUtil.allocStringBuffer(bufferSize);
            for (int j = 0; j < bufferSize; j++) {
                outputBuff.append(encoding.native2HostEncoding(hexString.charAt(j)));
            }
        }
        // remove language escape sequences
        for (; i < outputBuff.length() - 5; i++) {
            if (outputBuff.charAt(i) == '\u001b' && outputBuff.charAt(i + 5) == '\u001b'
                    && (outputBuff.charAt(i + 1) >= 'a' && outputBuff.charAt(i + 1) <= 'z')
                    && (outputBuff.charAt(i + 2) >= 'a' && outputBuff.charAt(i + 2) <= 'z')
                    && (outputBuff.charAt(i + 3) >= 'A' && outputBuff.charAt(i + 3) <= 'Z')
                    && (outputBuff.charAt(i + 4) >= 'A' && outputBuff.charAt(i + 4) <= 'Z')) {
                for (int j = i + 6; j < outputBuff.length(); j++) {
                    outputBuff.setCharAt(j - 6, outputBuff.charAt(j));
                }
                outputBuff.setLength(outputBuff.length() - 6);
            }
        }
        return outputBuff.toString();
    }

    /**
     * Finds the entry for id in a W or W2 array and stores its values.
     */
    boolean widthFromArray(PDFArray wps, Requester f, int id, int smin) throws Exception {
        // W arrays hold "c [w1 w2 ...]" runs or "cfirst clast values" ranges, with smin values per
        // range: 1 for W, 3 for W2 and DW2. A run sets only values[0]. Example W [10 [500 600] 20
        // 25 1000]: id 11 gives 600, id 22 gives 1000 and id 15 gives false.
        int count = wps.size();
        int i = 0;

        while (i + 1 < count) {
            PDFObj startObj = wps.get(i);
            PDFObj nextObj = wps.get(i + 1);
            int base = startObj.integerValue(f);
            if (nextObj.type(null) == PDFObjStore.Array) {
                if (id >= base && id < base + nextObj.arrayValue(f).size()) {
                    values[0] = nextObj.arrayValue(f).get(id - base).integerValue(f);
                    return true;
                }
                i += smin + 1;
            } else {
                int end = nextObj.integerValue(f);
                if (id >= base && id <= end) {
                    if (i + smin + 1 >= count) {
                        return false;
                    }
                    for (int j = 0; j < smin; j++) {
                        values[j] = wps.get(i + j + 2).integerValue(f);
                    }
                    return true;
                }
                i += smin + 2;
            }
        }
        return false;
    }

    private boolean findType0Width(Requester f, int CRU, PDFArray WArray, PDFArray DW2Array) throws Exception {
        // Horizontal mode needs only a W hit and sets hw. Vertical mode takes a width from W, else
        // DW[0], else 880, and succeeds only with a W2 triple for the CID: its values become the
        // vertical position, hw and vw, with the horizontal position at half the width. False lets
        // getType0Widths use defaults.
        if (this.getwMode() == 0) {
            vw = 0;
            mode1HPosVector = 0;
            mode1VPosVector = 0;
            if (widthFromArray(WArray, f, CRU, 1)) {
                hw = values[0];
                return true;
            }
            return false;
        }
        int w1 = widthFromArray(WArray, f, CRU, 1) ? values[0] : DW != null ? DW[0] : 880;
        if (DW2Array != null && widthFromArray(DW2Array, f, CRU, 3)) {
            int v2 = values[0];
            int h = values[1];
            int v = values[2];
            mode1HPosVector = w1 / 2;
            mode1VPosVector = v2;
            hw = h;
            vw = v;
            return true;
        }
        return false;
    }

    void getLogicalType0CharWidths(double widths[], int pen) {
        // Output layout from index pen: horizontal advance, vertical advance, horizontal position,
        // vertical position.
        widths[pen + 1] = vw;
        widths[pen + 2] = mode1HPosVector;
        widths[pen + 3] = mode1VPosVector;
        widths[pen + 0] = hw;
    }

    public void getType0Widths(Requester f, char id, double widths[], int pen) throws Exception {
        // Descendants are searched from last to first for a full match. Otherwise the width is the
        // last W hit over all descendants, or DW[0], or 880. Horizontal mode gives hw = width;
        // vertical mode without DW2 gives position (-width / 2, -1000) and vw = width, so width
        // 1000 yields -500, -1000, hw 0 and vw 1000.
        if (W != null) {
            for (int i = W.length - 1; i >= 0; i--) {
                if (findType0Width(f, id, W[i], (W2 != null) ? W2[i] : null)) {
                    getLogicalType0CharWidths(widths, pen);
                    return;
                }
            }
        }

        int w1 = DW != null ? DW[0] : 880;

        if (W != null) {
            for (int i = 0; i < W.length; i++) {
                if (widthFromArray(W[i], f, id, 1)) {
                    w1 = values[0];
                }
            }
        }

        if (DW2 != null && this.getwMode() != 0) {
            // DW2 is [vy w1y]. As in the default below, the glyph is moved by minus the position
            // vector (w1 / 2, vy), and the pen moves down by -w1y.
            mode1HPosVector = -w1 / 2;
            mode1VPosVector = -DW2[0].get(0).integerValue(f);
            hw = 0;
            vw = -DW2[0].get(1).integerValue(f);
        } else {
            if (this.getwMode() == 0) {
                mode1HPosVector = mode1VPosVector = 0;
                hw = w1;
                vw = 0;
            } else {
                mode1HPosVector = -w1 / 2;
                mode1VPosVector = -1000;
                hw = 0;
                vw = w1;
            }
        }

        getLogicalType0CharWidths(widths, pen);
    }

    float getType3Width(int c) {
        // Type3 widths are in glyph space: the width becomes a vector along the writing direction,
        // is transformed by fontMatrix, scaled by 1000 and truncated. Width 500 under scale 0.001
        // gives 0.5 and then 500; width 50 under scale 0.01 also gives 500. Other subtypes return
        // the stored width.
        if (subType == Type3_K) {
            FloatPoint w0;
            if (this.getwMode() == 0) {
                w0 = new FloatPoint(charWidthTable.getFloat(c), 0);
            } else {
                w0 = new FloatPoint(0, charWidthTable.getFloat(c));
            }
            fontMatrix.transformPoint(w0, w0);
            if (this.getwMode() == 0)
                return (int) (w0.x * 1000);
            return (int) (w0.y * 1000);
        }
        return charWidthTable.getFloat(c);
    }

    public float getLogicalCharWidth(Requester f, char aString) throws Exception {
        float res;

        // A fixed-pitch flag or a single-entry table means one width for every character, or
        // missingWidth when there is no table. Standard fonts without the symbolic bit build their
        // table on first use. Characters absent from the table get missingWidth, which is 0 unless
        // the base-13 metrics or the descriptor set it.
        if ((flags & kFIXED_WIDTH) != 0
                || (charWidthTable != null && charWidthTable.size() == 1)) {
            if (charWidthTable == null) {
                return missingWidth;
            }
            return (subType == Type3_K) ? getType3Width(charWidthTable.getIntKeyByIndex(0))
                    : charWidthTable.getFloatByIndex(0);
        }

        if (base13 && (flags & 4) == 0 && !widthsMapped) {
            mapBase13Widths();
        }

        res = missingWidth;
        if (charWidthTable.contains(aString)) {
            return (subType == Type3_K) ? getType3Width(aString)
                    : charWidthTable.getFloat(aString);
        }

        return res;
    }

    public double GetLogicalStringWidth(String aString) throws Exception {
        double res;

        // Same single-width rule as getLogicalCharWidth; a fixed width of 600 over a 5-char string
        // gives 3000.
        if ((flags & kFIXED_WIDTH) != 0
                || (charWidthTable != null && charWidthTable.size() == 1)) {
            if (charWidthTable == null) {
                return missingWidth * aString.length();
            }
            return charWidthTable.getFloatByIndex(0) * aString.length();
        }

        // If we have a mapping to set up, do it the first time we render a font
        if (base13 && (flags & 4) == 0 && !widthsMapped) {
            mapBase13Widths();
        }
        res = 0.0;
        for (int i = 0, len = aString.length(); i < len; i++) {
            int an = aString.charAt(i);
            res += charWidthTable.getFloat(an);
        }
        return res;
    }

    public int getWMode() {
        return getwMode();
    }

    int lookupResourceID(String fontName) {
        // Gives -1 for names not in the table.
        Integer resID = (Integer) resNameTable.get(fontName);
        if (resID != null) {
            return resID.intValue();
        } else {
            return -1;
        }
    }

    PDFFontInfo GetBase13FontMetrics(String name) {
        // Returns built-in metrics only for the 26 names in the resource-id table, null for any
        // other name.
        int i = lookupResourceID(name);

        if (i >= 0) {
            return (PDFFontInfo) Resource.ResourceAcquire(i);
        }

        return null;
    }

    @Override
    public boolean alternateRender() throws Exception {
        // Type3 glyphs take the alternate rendering path.
        return isType3();
    }

    @Override
    public boolean isDirectDrawGlyph(int c) throws Exception {
        // A procedure whose four bounds are all -1, the values the d0 operator passes, is drawn
        // directly through renderDirectDrawGlyph rather than as a cached glyph image.
        if (T3CharProcs == null)
            return false;
        Type3FontCharProcContentArray cp = getCharProc(c);
        return cp != null &&
                cp.getLLX() == -1 &&
                cp.getLLY() == -1 &&
                cp.getURX() == -1 &&
                cp.getURY() == -1;
    }

    @Override
    public SidecarImage getGlyph(int c, AffineTransform matrix, Rectangle bbox, int ssx, int ssy) throws Exception {
        // Type3: the glyph box is transformed to device space and the matrix translated so its
        // lower corner lands at the image origin. The image gets ssx extra columns, and bbox is
        // divided by the supersampling factors after drawing: minimum x 10.4 and width 20.6 give
        // bbox.x 10 and width 21, and with ssx 2 these become 5 and 10. Drawing failures leave a
        // blank image; no procedure gives null.
        if (subType.equals(Type3_K)) {
            Type3FontCharProcContentArray pca = getCharProc(c);
            SidecarImage img = null;
            if (pca != null) {
                FloatRect r1 = new FloatRect(
                        pca.getLLX(),
                        pca.getLLY(),
                        pca.getURX(),
                        pca.getURY()
                );
                r1 = r1.transformRect(matrix);

                matrix = matrix.setTranslate(-r1.getxMin(), -r1.getyMin());
                double w = Math.abs(r1.getyMax() - r1.getyMin());
                bbox.x = (int) Math.round(r1.getxMin());
                bbox.y = (int) Math.round(r1.getyMin());
                int width = (int) (r1.width() + 0.5);
                int height = (int) (r1.height() + 0.5);
                bbox.width = width;
                bbox.height = height;
                img = (SidecarImage) GraphicsUtils.createClipImage(width + ssx, height);
                AWTGraphics imgTCG = new AWTGraphics(img);
                // The clip is wide enough to cut nothing; the image bounds alone limit drawing.
                FloatRect r = new FloatRect(-10000000, -10000000, 10000000, 10000000);
                ClipShape clip = new ClipShape(r, null);
                try {
                    pca.draw(new DrawContext(imgTCG, matrix, clip));
                } catch (Exception e) {
                    Log.logStackTrace(e);
                    // the caller gets a blank image in the case of exception.
                } finally {
                    imgTCG.dispose();
                }
                bbox.x /= ssx;
                bbox.y /= ssy;
                bbox.width /= ssx;
                bbox.height /= ssy;
            }
            return img;
        }
        return super.getGlyph(c, matrix, bbox, ssx, ssy);
    }

    public void renderDirectDrawGlyph(AWTGraphics g, ClipShape clip, int c) {
        // Draws the glyph procedure into the caller's graphics with an identity matrix; failures
        // are logged and the glyph is skipped.
        ContentArray pca = getCharProc(c);

        if (pca != null) {
            try {
                AffineTransform matrix = AffineTransform.getIdentityMatrix();
                pca.draw(new DrawContext(g, matrix, clip));
            } catch (Exception e) {
                Log.logStackTrace(e);
            }
        }
    }

    /** Applies an /Encoding /Differences array to the given encoding vector */
    void applyDifferences(EncodingVector mapping, PDFArray differences) throws Exception {
        // An integer sets the next code, and each following name is assigned to that code and
        // advances it: [39 /quotesingle 96 /grave /a] maps codes 39, 96 and 97. Unknown names are
        // added as external glyphs, codes outside 0..255 are skipped but still advance, and the
        // first element must be an integer. The "-Delta" suffix changes the encoding name used in
        // width cache keys.
        int nd = differences.size();
        String s;
        if (nd == 0)
            return;

        int i = 0;
        int r = differences.get(i).integerValue(null);
        for (i = 1; i < nd; i++) {
            PDFObj o = differences.get(i);
            if (o.type(null) == PDFObjStore.Integer) {
                r = o.integerValue(null);
                continue;
            }

            s = o.nameValue(null);

            if (isCharCode(r)) {
                int gc = EncodingVector.hostGlyphs.getInt(s);
                if (!EncodingVector.hostGlyphs.wasFound())
                    gc = EncodingVector.addExternalGlyph(s);
                mapping.setUnicodeMapping(r, (char) gc);
            }
            r++;
        }
        mapping.setName(mapping.getName() + "-Delta");
    }

    public int FontGetMiFlags() {
        return 39;
    }

    public boolean removeSpace() {
        return false;
    }
}
