/*
 * Reads font programs in several formats into glyph tables and draws glyph outlines from them. A
 * constructor reads the bytes with readAll, and parseFont picks TrueType, OpenType-with-CFF, bare
 * CFF or Type 1 from the leading bytes. The matching parser fills charStrings and charStringDict,
 * which map host codes to flagged glyph references; Type 1 and CFF charstrings are stored,
 * converted, in the paged store. GetOutline turns a code into a reference, then drawGlyph runs the
 * Type 1 or Type 2 interpreter or reads TrueType contours. All three write into the shared out
 * path through moveTo, lineTo and curveTo, with the current point in cx and cy, and outlines for
 * codes below 256 are cached in paths. CMaps reuse the PostScript tokenizer to fill the code space
 * and CID tables that appendAsCID reads.
 */
package com.adobe.acrobat.sidecar;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The font-program engine. It reads Type 1 (PFA/PFB, eexec), CFF (Type 2 charstrings), TrueType
 * and CID-keyed fonts with their CMaps, and turns glyphs, keyed by host code (Unicode; a CID for
 * CID fonts), into ShortBezierPath outlines in glyph units. Type 1 and CFF charstrings are kept,
 * converted, in a PagedVMShort; their addresses carry PAGED_FLAG.
 */
public class AWTOutlines {

  // Values of technology.
  static final int TECH_TYPE1 = 0;
  static final int TECH_TRUETYPE = 1;
  static final int TECH_CFF = 2;

  // Flag set on a charstring address that lies in the paged charstring store.
  static final int PAGED_FLAG = 0x10000000;
  // Flag set on a glyph reference that is a glyph index (CFF and TrueType).
  static final int GID_FLAG = 0x20000000;

  static final int kItalic = 1;
  static final int kBold = 2;

  /**
   * Glyph references for host codes 0..255, indexed directly; both 0 and -1 mean no glyph. Codes
   * from 256 up go to charStringDict instead. A reference is a paged-store address carrying
   * PAGED_FLAG, a bigStrings index carrying BIG_FLAG, or a glyph index carrying GID_FLAG.
   */
  protected int[] charStrings;
  /**
   * Type 1 subroutine references by subroutine number, read by callsubr in runType1.
   */
  protected int[] subrStrings;
  protected FastHash charStringDict;
  /**
   * Per-code sidebearings that getLeftSidebearing prefers over lastLsb; a 0 entry falls back to
   * lastLsb.
   */
  protected short[] leftSideBearings;
  // 16.16 fixed point; Data1 and Data2 write four slots without allocating it.
  protected int[] weightVector = new int[16];
  /**
   * Number of used weightVector slots. The blend othersubrs run only when it is above zero, and
   * getFauxOutlines recomputes weights only when it is exactly 4.
   */
  protected int weightVectorLength;
  /**
   * One-element arrays holding the standard stem width in 16.16 fixed point, e.g. 80 becomes 80 *
   * 65536.
   */
  protected int[] stdHW, stdVW;
  /**
   * unitsPerEm stays 1000 unless a parser finds otherwise: TrueType reads it from its header
   * table, while Type 1 and CFF derive it as round(1 / FontMatrix[0]).
   */
  protected int technology, unitsPerEm = 1000, baselineOffset;
  protected Rectangle fontBBox;
  /**
   * A one-element array holding lenIV. A positive value means charstrings are encrypted and that
   * many leading plaintext bytes are dropped on storage.
   */
  protected int[] lenIVOffset;
  protected EncodingVector encoding;
  /**
   * The reference used when lookup finds nothing; makeCompoundGlyphs takes it from the entry
   * stored under host code 0xFFFD.
   */
  protected int notdefRef;
  protected Vector blendDesignPositions, blendDesignMap;
  protected boolean isAdobeFont;
  /**
   * Outline cache for host codes below 256; purge and copyFrom replace it with an empty array of
   * the same size.
   */
  protected ShortBezierPath[] paths;
  protected String matchName;

  // The paged store of converted charstrings.
  PagedVMShort charStringVM;

  // The lock taken by getAWTOutlines.
  private Thread lockOwner;
  /**
   * Re-entrant hold count for lockOwner; 0 means no thread holds the lock.
   */
  private int lockCount;

  private String fontName;
  /**
   * Stem widths in glyph units; -1 means unknown, and cffSubrs only fills them while they are
   * still negative.
   */
  private double lastVStem = -1.0, lastHStem = -1.0;
  private double[] fontMatrix;
  /**
   * Becomes true once any glyph program is stored, or when a CFF or TrueType font reports a
   * positive glyph count.
   */
  private boolean valid;
  /**
   * Set by the CID constructor; lookup then treats incoming codes as CIDs rather than host codes.
   */
  private boolean isCID;
  /**
   * True when the CFF top DICT has an entry under key 1230; glyphs are then found through
   * cidToGid.
   */
  private boolean cidKeyed;
  /**
   * Set only on copies made by getFauxOutlines; it turns off the outline cache and turns on width
   * fitting in GetOutline.
   */
  private boolean fauxed;
  private boolean smallCaps;
  private int xHeight, capHeight;
  private EncodingVector builtInEncoding;
  /**
   * The left sidebearing of the glyph drawn last. hsbw, sbw or the horizontal metrics set it
   * during drawGlyph, and callers read it after GetOutline.
   */
  private int lastLsb;
  // The left sidebearing of each cached outline in paths.
  private int[] cachedLsb = new int[256];
  private FastHash widthTable;
  /**
   * With romanMap, redirects CIDs in listed ranges to another font; see GetOutline.
   */
  private AWTOutlines romanOutlines;
  private char[] romanMap;

  // CFF state
  private byte[] cffData;
  private Type2VM type2VM;
  /**
   * Absolute boundaries of each CFF charstring, so glyph g occupies [cffCharStrings[g],
   * cffCharStrings[g + 1]).
   */
  private int[] cffCharStrings; // offsets, count+1
  private int[] cffGlobalSubrs;
  private int[][] cffLocalSubrs; // per font dict
  /**
   * Font dict index per glyph, chosen through cffLocalSubrs when a CID-keyed charstring calls a
   * local subroutine. Indices out of range are clamped to 0 while parsing.
   */
  private int[] cffFDSelect;
  private double[] cffNominalWidth;
  /**
   * Maps a CID to a glyph index in a CID-keyed CFF, built from the charset.
   */
  private FastHash cidToGid;

  // TrueType state
  private byte[] ttData;
  /**
   * Absolute table offsets into ttData. 0 means the table was not found, which parseTrueType
   * checks for glyf and loca.
   */
  private int ttGlyf, ttLoca, ttLocaFormat, ttNumGlyphs, ttCmap, ttHmtx, ttNumHMetrics;
  private int ttCmapFormat;

  // CMap state
  private Vector codeSpaces = new Vector(); // int[]{len, lo, hi}
  /**
   * Each entry gives a code length in bytes, the low and high codes, and the CID of the low code;
   * code c maps to cid + c - lo.
   */
  private Vector cidRanges = new Vector(); // int[]{len, lo, hi, cid}
  /**
   * Single-code CIDs keyed by (length << 24) | code, so a 1-byte 0x41 and a 2-byte 0x0041 are kept
   * apart.
   */
  private FastHash cidChars;
  private String parsedRegistry, parsedOrdering;
  /**
   * -1 until a CMap sets WMode; getWMode then falls back to the CMap name.
   */
  private int wMode = -1;
  private String cmapName;

  /**
   * Leaves every table empty; getFauxOutlines fills such an instance through copyFrom.
   */
  protected AWTOutlines() {
  }

  /** A whole font file (a system or cached font). */
  public AWTOutlines(PagedVM vm) throws Exception {
    parseFont(readAll(vm), false);
  }

  /**
   * A built-in font file whose glyphs are drawn through the given encoding. A resource that is
   * missing or is no font leaves a font without glyphs, as the built-in base fonts do.
   */
  public AWTOutlines(PagedVM vm, EncodingVector enc) throws Exception {
    // Only FontException is swallowed, so a missing or non-font resource gives an empty font.
    // Other exceptions still propagate, and the encoding is set in either case.
    try {
      parseFont(readAll(vm), false);
    } catch (FontException e) {
    }
    encoding = enc;
  }

  /**
   * An embedded font program. length1 is the cleartext length of a Type 1 font as the file gives
   * it; it is not relied on, since the eexec portion is found by its keyword.
   */
  public AWTOutlines(InputStream s, int length1) throws Exception {
    parseFont(readAll(s), false);
  }

  /** An embedded multiple-master Type 1 font. */
  public AWTOutlines(InputStream s, int length1, String baseName, boolean isMM) throws Exception {
    parseFont(readAll(s), false);
    // baseName is used only when the program itself gave no FontName.
    if (fontName == null) fontName = baseName;
  }

  /**
   * A CID font: glyphs are asked for by CID. A null stream gives an object that only parses
   * CMaps.
   */
  public AWTOutlines(InputStream s, int index, boolean isCFF) throws Exception {
    // Set before parsing so lookup treats codes as CIDs even when no stream is given and only
    // CMaps will be added.
    isCID = true;
    if (s != null) {
      parseFont(readAll(s), true);
    }
  }

  /** Reads only enough of a font file to name it (used while indexing font files). */
  public AWTOutlines(RandomAccessFile f, int length, boolean nameOnly) throws Exception {
    FontVM fvm = new FontVM(f, 0);
    // Fewer than 4 bytes cannot hold a format tag, so the name stays null.
    int n = Math.min(length, 4);
    if (n < 4) return;
    byte[] head = copyBlock(fvm, 0, 4);
    int tag = getInt(head, 0);
    // These leading tags take the table-directory path. Records start at 12 and are 16 bytes each,
    // with the tag at +0, the offset at +8 and the length at +12.
    if (tag == 0x00010000 || tag == 0x74727565 || tag == 0x4F54544F) {
      int numTables = getUShort(copyBlock(fvm, 4, 6), 0);
      byte[] dir = copyBlock(fvm, 12, 12 + 16 * numTables);
      for (int i = 0; i < numTables; i++) {
        if (getInt(dir, 16 * i) == 0x6E616D65) { // 'name'
          int off = getInt(dir, 16 * i + 8), len = getInt(dir, 16 * i + 12);
          // A name table whose range runs past length is skipped, so copyBlock never reads beyond
          // the file.
          if (off >= 0 && len > 0 && off + len <= length) {
            fontName = readTTName(copyBlock(fvm, off, off + len), 0);
          }
        }
      }
    } else if ((head[0] & 0xff) == 1 && head[1] == 0) {
      // A CFF header with major version 1 and minor 0; the whole file is copied so cffName can
      // follow its INDEX chain.
      byte[] all = copyBlock(fvm, 0, length);
      fontName = cffName(all);
    } else {
      // The text scan is limited to the first 8192 bytes. The font is accepted if that text starts
      // "%!", starts with the segment marker unPFB also tests, or mentions /CMapName.
      byte[] text = copyBlock(fvm, 0, Math.min(length, 8192));
      String t = new String(text, "ISO-8859-1");
      if (t.startsWith("%!") || (head[0] & 0xff) == 0x80 || t.indexOf("/CMapName") >= 0) {
        fontName = literalAfter(t, "/FontName");
        if (fontName == null) fontName = literalAfter(t, "/CMapName");
      }
    }
  }

  /**
   * Copies [b, e) out of the block and then frees the block, so the returned array stays valid
   * after freeBlock.
   */
  private static byte[] copyBlock(FontVM fvm, int b, int e) throws IOException {
    byte[] blk = (byte[]) fvm.getBlock(b, e, false);
    byte[] r = new byte[e - b];
    System.arraycopy(blk, 0, r, 0, e - b);
    fvm.freeBlock(b, e);
    return r;
  }

  /** The literal name that follows key in PostScript text, or null. */
  private static String literalAfter(String t, String key) {
    // For "/FontName /MyFont def" the key is found, white space is skipped, the '/' is required,
    // and "MyFont" is read up to the next delimiter. Anything other than a literal name after the
    // key gives null.
    int i = t.indexOf(key);
    if (i < 0) return null;
    i += key.length();
    while (i < t.length() && t.charAt(i) <= ' ') i++;
    if (i >= t.length() || t.charAt(i) != '/') return null;
    int j = ++i;
    while (j < t.length() && !isDelimiter(t.charAt(j))) j++;
    return j > i ? t.substring(i, j) : null;
  }

  /**
   * c <= ' ' covers every white-space and control byte, so those always end a token.
   */
  static boolean isDelimiter(int c) {
    return c <= ' ' || c == '/' || c == '[' || c == ']' || c == '{' || c == '}' || c == '(' || c == ')'
        || c == '<' || c == '>' || c == '%';
  }

  /** All remaining bytes of a stream; a PagedVM gives exactly the bytes it holds. */
  static byte[] readAll(InputStream s) throws IOException {
    // A null stream yields no bytes, which parseFont rejects as BadFont because it has fewer than
    // 4.
    if (s == null) return new byte[0];
    // For a byte PagedVM the pages are copied directly from the current position, pos = pageIndex
    // * pageSize + nextElement. The fields are only read, so the stream position does not move.
    if (s instanceof PagedVM && ((PagedVM) s).dataType == PagedVM.pvBytes) {
      PagedVM vm = (PagedVM) s;
      int pos = vm.pageIndex * PagedVM.pageSize + vm.nextElement;
      int n = Math.max(vm.totalElements - pos, 0);
      byte[] out = new byte[n];
      for (int i = 0; i < n;) {
        int abs = pos + i;
        byte[] pg = (byte[]) vm.pages.elementAt(abs / PagedVM.pageSize);
        int o = abs % PagedVM.pageSize;
        int k = Math.min(PagedVM.pageSize - o, n - i);
        System.arraycopy(pg, o, out, i, k);
        i += k;
      }
      return out;
    }
    // Other streams are drained in 8192-byte reads until read returns 0 or less.
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = s.read(buf, 0, buf.length)) > 0) bo.write(buf, 0, n);
    return bo.toByteArray();
  }

  /** Works out the font format from its first bytes and parses it. */
  private void parseFont(byte[] d, boolean cid) throws Exception {
    // Four bytes are needed before getInt can read the format tag.
    if (d.length < 4) throw new FontException(FontException.BadFont, null);
    int tag = getInt(d, 0);
    if (tag == 0x00010000 || tag == 0x74727565) {
      parseTrueType(d);
    } else if (tag == 0x4F54544F) { // OpenType with a CFF table
      // Scans the table directory for the CFF table, whose tag is the one compared below.
      int numTables = getUShort(d, 4);
      for (int i = 0; i < numTables; i++) {
        int r = 12 + 16 * i;
        if (getInt(d, r) == 0x43464620) {
          int off = getInt(d, r + 8), len = getInt(d, r + 12);
          // The table is copied on its own, so offsets inside parseCFF are relative to the table
          // start.
          byte[] c = new byte[len];
          System.arraycopy(d, off, c, 0, len);
          parseCFF(c);
          return;
        }
      }
      // A directory without a CFF table cannot be drawn here.
      throw new FontException(FontException.BadFont, null);
    } else if ((d[0] & 0xff) == 1 && d[1] == 0 && d[2] >= 4) {
      // A bare CFF has major version 1, minor 0 and a header size of at least 4.
      parseCFF(d);
    } else {
      // Anything else is taken as Type 1, in PFA or PFB form. parseType1 throws BadFont when there
      // is no eexec section.
      parseType1(d);
    }
  }

  /**
   * Big-endian unsigned 16-bit value: bytes 0x01 0x02 give 258.
   */
  static int getUShort(byte[] d, int o) {
    return ((d[o] & 0xff) << 8) | (d[o + 1] & 0xff);
  }

  /**
   * Sign-extends the 16-bit value, so bytes 0xFF 0xFE give -2.
   */
  static int getShort(byte[] d, int o) {
    return (short) getUShort(d, o);
  }

  /**
   * Big-endian 32-bit value; a top byte of 0x80 or more gives a negative int.
   */
  static int getInt(byte[] d, int o) {
    return ((d[o] & 0xff) << 24) | ((d[o + 1] & 0xff) << 16) | ((d[o + 2] & 0xff) << 8) | (d[o + 3] & 0xff);
  }

  /**
   * Builds a built-in MM font from its resource stream: id 1 is the serif font (Data2), id 2 the
   * sans font (Data1). A missing stream gives a font without glyphs.
   */
  public static AWTOutlines getBaseFont(InputStream s, int resourceID) throws Exception {
    // Resource id 1 selects Data2; every other id selects Data1.
    DataInputStream ds = new DataInputStream(s);
    if (resourceID == 1) {
      return new Data2(ds);
    }
    return new Data1(ds);
  }

  /**
   * Takes the lock that guards the tables while they are built. The owner may take it again.
   */
  protected synchronized void getAWTOutlines() throws InterruptedException {
    Thread me = Thread.currentThread();
    // A thread waits only while another thread holds the lock; the owner passes straight through
    // and raises the count. Each call needs a matching releaseAWTOutlines.
    while (lockCount > 0 && lockOwner != me) {
      wait();
    }
    lockOwner = me;
    lockCount++;
  }

  protected synchronized void releaseAWTOutlines() {
    // A release with the count already 0 is ignored. The final release clears the owner and wakes
    // every waiter.
    if (lockCount > 0 && --lockCount == 0) {
      lockOwner = null;
      notifyAll();
    }
  }

  /** Creates the paged store that readBytes fills. */
  protected void initVM() {
    charStringVM = new PagedVMShort(500);
  }

  /**
   * Reads len raw charstring bytes, converts them and stores them in the paged store. Returns the
   * address (without the paged flag, which the caller ORs in). Throws FontException when the data
   * run out.
   */
  protected int readBytes(DataInputStream s, byte[] buf, int len) throws IOException, FontException {
    // Running out of data becomes BadFont, tagged with matchName.
    try {
      s.readFully(buf, 0, len);
    } catch (EOFException e) {
      throw new FontException(FontException.BadFont, matchName);
    } catch (NullPointerException e) {
      // a DataInputStream over a missing resource
      throw new FontException(FontException.NoFont, matchName);
    }
    int skip = 0;
    // Decrypts in place only when lenIV is positive; the lenIV leading bytes are then dropped by
    // storeCharString.
    if (lenIVOffset != null && lenIVOffset[0] > 0) {
      DecryptStream.charStringDecrypt(buf, 0, len - 1);
      skip = lenIVOffset[0];
    }
    if (charStringVM == null) initVM();
    valid = true;
    // storeCharString returns the address with PAGED_FLAG set; it is masked off here because the
    // caller adds it back.
    return storeCharString(buf, len, skip, 1) & ~PAGED_FLAG;
  }

  // Large charstrings that do not fit on a page of the paged store.
  private Vector bigStrings;
  static final int BIG_FLAG = 0x40000000;

  /** Converts len bytes and stores them; returns the flagged address. */
  int storeCharString(byte[] buf, int len, int skip, int fontType) {
    // Sized for len - skip bytes plus one slot for the -1 terminator. For example, len 20 and skip
    // 4 give 17 shorts: 16 codes then -1.
    short[] conv = new short[Math.max(len - skip, 0) + 1];
    int n = convertString(buf, len, skip, conv, 0, fontType);
    // A string longer than a page cannot be reserved in the paged store, so it is kept whole in
    // bigStrings. Its reference is BIG_FLAG | index, which charStringStore reads back with index &
    // 0xffff.
    if (n > PagedVM.pageSize) {
      if (bigStrings == null) bigStrings = new Vector();
      bigStrings.addElement(conv);
      return BIG_FLAG | (bigStrings.size() - 1);
    }
    // Reserves n shorts and copies the converted string to the offset that getOffset reports for
    // the new address.
    int addr = charStringVM.reserveMemory(n, PAGED_FLAG);
    short[] page = (short[]) charStringVM.getStore(addr);
    System.arraycopy(conv, 0, page, charStringVM.getOffset(addr), n);
    return addr | PAGED_FLAG;
  }

  /**
   * After the tables are read: the .notdef reference, and glyphs that stand in for missing ones
   * (no-break space, soft hyphen).
   */
  protected void makeCompoundGlyphs() throws FontException, InterruptedException {
    // hostCode maps ".notdef" to 0xFFFD, so an entry there becomes the fallback glyph.
    if (charStringDict != null) {
      int n = charStringDict.getInt(0xFFFD);
      if (charStringDict.wasFound()) notdefRef = n;
    }
    // The no-break space (0xA0) and soft hyphen (0xAD) borrow the space and hyphen glyphs when the
    // font has none; 0 and -1 both count as missing.
    if (charStrings != null && charStrings.length >= 256) {
      if (charStrings[0xA0] == 0 || charStrings[0xA0] == -1) charStrings[0xA0] = charStrings[' '];
      if (charStrings[0xAD] == 0 || charStrings[0xAD] == -1) charStrings[0xAD] = charStrings['-'];
    }
  }

  /** A hook for fetching sub-fonts (CMaps named by usecmap) by name; subclasses supply them. */
  public InputStream namedStreamProvider(String name) {
    // Returning null makes parseCMap skip a usecmap parent it cannot fetch.
    return null;
  }

  /**
   * Converts a charstring of len bytes into shorts, one per byte, dropping the first flags bytes
   * (the lenIV bytes of a decrypted Type 1 charstring), and ends it with -1 when there is room.
   * fontType is 1 for Type 1 and 2 for Type 2 charstrings, which are stored alike. Returns the
   * number of shorts produced.
   */
  public static int convertString(byte[] src, int len, int flags, short[] dst, int dstOff, int fontType) {
    // Each byte becomes one short from 0 to 255, and the terminating -1 stops both interpreters.
    // Bytes {a, b, c, d, x, y} with flags 4 give {x, y, -1}.
    int n = 0;
    for (int i = flags; i < len; i++) {
      dst[dstOff + n++] = (short) (src[i] & 0xff);
    }
    // The terminator is written only if dst has room; storeCharString always leaves that room.
    if (dstOff + n < dst.length) dst[dstOff + n++] = -1;
    return n;
  }

  /** The host code a glyph name stands for. */
  static int hostCode(String name) {
    // Known glyph names map to their host codes. ".notdef" maps to 0xFFFD, and any other name is
    // registered through addExternalGlyph and gets the code it returns.
    int h = EncodingVector.hostGlyphs.getInt(name);
    if (EncodingVector.hostGlyphs.wasFound()) return h;
    if (name.equals(".notdef")) return 0xFFFD;
    return EncodingVector.addExternalGlyph(name);
  }

  private void putGlyph(int host, int ref) {
    // The first definition of a code wins: a later glyph for the same code does not replace a
    // reference already stored, and 0 or -1 count as empty.
    if (host >= 0 && host < 256) {
      if (charStrings[host] == 0 || charStrings[host] == -1) charStrings[host] = ref;
    } else {
      // FastHash reports a hit through wasFound after getInt, so the lookup has to come first.
      charStringDict.getInt(host);
      if (!charStringDict.wasFound()) charStringDict.put(host, ref);
    }
  }

  private int glyphRef(int host) {
    // 0 is the shared "no glyph" answer, which lookup and GetOutline treat as missing.
    if (charStrings == null) return 0;
    if (host >= 0 && host < 256) return charStrings[host];
    if (charStringDict == null) return 0;
    int r = charStringDict.getInt(host);
    return charStringDict.wasFound() ? r : 0;
  }

  private void initTables() {
    charStrings = new int[256];
    // Starts at 300 entries and holds codes from 256 up.
    charStringDict = FastHash.newIntIntHash(300);
    paths = new ShortBezierPath[256];
    if (charStringVM == null) initVM();
  }

  // ---------------------------------------------------------------- Type 1 font dictionary

  // The PostScript interpreter's operand stack.
  private Vector psStack = new Vector();
  /**
   * The dictionary stack; its base dictionary is never popped by "end".
   */
  private Vector dictStack;
  private Hashtable psOps;
  private byte[] psData;
  private int psPos, psEnd;
  // Every name-keyed definition seen, whatever dictionary it went to (glyph programs apart).
  private Hashtable psFlat;
  private Hashtable csDict;
  private int csDictCount;
  private Object[] subrArray;
  private int subrArrayCount;
  private Hashtable countByTarget;
  /**
   * Sentinel pushed by '[' , '<<' and mark; popToMark collects back to it.
   */
  private static final Object MARK = new Object();

  void pushObject(Object o) {
    psStack.addElement(o);
  }

  Object popObject() {
    // An empty stack yields null instead of failing, so a malformed program keeps running with
    // null operands.
    int n = psStack.size();
    if (n == 0) return null;
    Object o = psStack.elementAt(n - 1);
    psStack.removeElementAt(n - 1);
    return o;
  }

  private Object topObject() {
    int n = psStack.size();
    return n == 0 ? null : psStack.elementAt(n - 1);
  }

  private int popInt() {
    // Any non-number operand counts as 0.
    Object o = popObject();
    return o instanceof Number ? ((Number) o).intValue() : 0;
  }

  private void initInterpreter() {
    psOps = new Hashtable();
    PSOp noop = new NoOp();
    String[] noops = {"readonly", "noaccess", "executeonly", "bind", "not", "cvx", "cvn", "exec"};
    for (int i = 0; i < noops.length; i++) psOps.put(noops[i], noop);
    psOps.put("pop", new popone());
    psOps.put("setglobal", new popone());
    PSOp two = new poptwo();
    String[] twos = {"known", "eq", "ne", "get", "gt", "lt", "ge", "le", "and", "or", "add", "sub", "mul"};
    for (int i = 0; i < twos.length; i++) psOps.put(twos[i], two);
    PSOp term = new ExecTerminate();
    // eexec and closefile both map to ExecTerminate. runPostScript ends when an ExecTerminate
    // object is on top of the stack after a name has run.
    psOps.put("eexec", term);
    psOps.put("closefile", term);
    dictStack = new Vector();
    // Each run starts with one base dictionary, an empty flat table and empty heuristic counts.
    dictStack.addElement(new Hashtable());
    psFlat = new Hashtable();
    countByTarget = new Hashtable();
    psStack.removeAllElements();
  }

  /** Runs PostScript from data[start..end) until an ExecTerminate; returns where it stopped. */
  int runPostScript(byte[] data, int start, int end) {
    psData = data;
    psPos = start;
    psEnd = end;
    Object t;
    // Executable names are run and every other token is pushed. The returned position lets a
    // caller see where the run stopped.
    while ((t = nextToken()) != null) {
      if (t instanceof String) {
        executeName((String) t);
        if (topObject() instanceof ExecTerminate) {
          popObject();
          break;
        }
      } else {
        pushObject(t);
      }
    }
    return psPos;
  }

  /**
   * The next token: a Double, a String (executable name), a NameContainer (literal name), a
   * StringContainer, a Vector (procedure), MARK for '[' and '<<'; ']' and '>>' build an Object[]
   * and a Hashtable. Null at the end.
   */
  private Object nextToken() {
    // White space and % comments up to the end of the line are skipped before each token.
    byte[] d = psData;
    while (psPos < psEnd) {
      int c = d[psPos] & 0xff;
      if (c <= ' ') {
        psPos++;
      } else if (c == '%') {
        while (psPos < psEnd && d[psPos] != '\n' && d[psPos] != '\r') psPos++;
      } else {
        break;
      }
    }
    if (psPos >= psEnd) return null;
    int c = d[psPos] & 0xff;
    // A literal name runs up to the next delimiter, so "/A/B" gives two names.
    if (c == '/') {
      int s = ++psPos;
      while (psPos < psEnd && !isDelimiter(d[psPos] & 0xff)) psPos++;
      return new NameContainer(new String(d, s, psPos - s, java.nio.charset.StandardCharsets.ISO_8859_1));
    }
    // Nested parentheses are counted and a backslash makes the next byte literal, with no
    // translation of \n. For example, (a(b)c) gives "a(b)c".
    if (c == '(') {
      StringBuffer sb = new StringBuffer();
      int depth = 1;
      psPos++;
      while (psPos < psEnd) {
        int ch = d[psPos++] & 0xff;
        // An escaped byte is appended as is, and it never changes the nesting depth.
        if (ch == '\\' && psPos < psEnd) {
          ch = d[psPos++] & 0xff;
        } else if (ch == '(') {
          depth++;
        } else if (ch == ')' && --depth == 0) {
          break;
        }
        sb.append((char) ch);
      }
      return new StringContainer(sb.toString());
    }
    if (c == '<') {
      // "<<" pushes MARK; the matching ">>" later turns the marked items into a Hashtable.
      if (psPos + 1 < psEnd && d[psPos + 1] == '<') {
        psPos += 2;
        return MARK;
      }
      // A hex string ignores non-hex bytes and pads an odd last digit with 0, so <41 4> gives 'A'
      // followed by 0x40.
      StringBuffer sb = new StringBuffer();
      psPos++;
      int v = -1;
      while (psPos < psEnd && d[psPos] != '>') {
        int h = Character.digit((char) (d[psPos++] & 0xff), 16);
        if (h < 0) continue;
        if (v < 0) v = h; else { sb.append((char) (v * 16 + h)); v = -1; }
      }
      if (v >= 0) sb.append((char) (v * 16));
      // Steps over the closing '>'.
      psPos++;
      return new StringContainer(sb.toString());
    }
    if (c == '>' && psPos + 1 < psEnd && d[psPos + 1] == '>') {
      psPos += 2;
      Hashtable h = new Hashtable();
      Vector items = popToMark();
      // Items are taken as key and value pairs. A pair whose key is not a literal name is dropped,
      // and so is an odd last item.
      for (int i = 0; i + 1 < items.size(); i += 2) {
        Object k = items.elementAt(i);
        if (k instanceof NameContainer) h.put(((NameContainer) k).name, items.elementAt(i + 1));
      }
      return h;
    }
    if (c == '[') {
      psPos++;
      return MARK;
    }
    // ']' turns everything back to the MARK into an Object[], in source order.
    if (c == ']') {
      psPos++;
      Vector items = popToMark();
      Object[] a = new Object[items.size()];
      items.copyInto(a);
      return a;
    }
    // A procedure body is read recursively up to its '}', whose PROC_END sentinel is not stored.
    // Nothing in it runs until executeProc or executeName does so.
    if (c == '{') {
      psPos++;
      Vector proc = new Vector();
      Object t;
      while ((t = nextToken()) != null && t != PROC_END) {
        proc.addElement(t);
      }
      return proc;
    }
    if (c == '}') {
      psPos++;
      return PROC_END;
    }
    // Any other token runs to the next delimiter, starting one byte later so a lone delimiter such
    // as ')' still forms a token.
    int s = psPos;
    psPos++;
    while (psPos < psEnd && !isDelimiter(d[psPos] & 0xff)) psPos++;
    String tok = new String(d, s, psPos - s, java.nio.charset.StandardCharsets.ISO_8859_1);
    char f = tok.charAt(0);
    // A token starting like a number becomes a Double; radix form "16#FF" gives 255. A token that
    // fails to parse is returned as an executable name.
    if ((f >= '0' && f <= '9') || f == '-' || f == '+' || f == '.') {
      try {
        int hash = tok.indexOf('#');
        if (hash > 0) return new Double(Integer.parseInt(tok.substring(hash + 1), Integer.parseInt(tok.substring(0, hash))));
        return new Double(tok);
      } catch (NumberFormatException e) {
      }
    }
    return tok;
  }

  private static final Object PROC_END = new Object();

  private Vector popToMark() {
    Vector v = new Vector();
    Object o;
    while (psStack.size() > 0 && (o = popObject()) != MARK) v.insertElementAt(o, 0);
    // Stops at MARK or at an empty stack, and keeps the items in their original order.
    return v;
  }

  private Hashtable currentDict() {
    return (Hashtable) dictStack.lastElement();
  }

  private void define(Object target, Object key, Object value) {
    String name = key instanceof NameContainer ? ((NameContainer) key).name : (key instanceof String ? (String) key : null);
    // Hashtables take name or string keys; other key types are silently ignored.
    if (target instanceof Hashtable && name != null) {
      ((Hashtable) target).put(name, value);
    } else if (target instanceof Object[] && key instanceof Number) {
      // Arrays take an integer index, and an index out of range is dropped.
      Object[] a = (Object[]) target;
      int i = ((Number) key).intValue();
      if (i >= 0 && i < a.length) a[i] = value;
    }
    // Binary values are glyph programs or subroutines. Whichever container receives the most of
    // them becomes csDict or subrArray, which parseType1 falls back on when CharStrings or Subrs
    // are not found by name.
    if (value instanceof byte[]) {
      // Glyph programs and subroutines: the container that gets the most is the table.
      Integer cnt = (Integer) countByTarget.get(target);
      // countByTarget is keyed by container identity, since Hashtable and Object[] keys are
      // compared as objects here.
      int n = cnt == null ? 1 : cnt.intValue() + 1;
      countByTarget.put(target, new Integer(n));
      if (target instanceof Hashtable && n > csDictCount) {
        csDict = (Hashtable) target;
        csDictCount = n;
      } else if (target instanceof Object[] && n > subrArrayCount) {
        subrArray = (Object[]) target;
        subrArrayCount = n;
      }
    } else if (name != null && !psFlat.containsKey(name)) {
      // Only the first definition of each name is kept in psFlat, whichever dictionary it went to.
      // A later redefinition, such as a second FontName, is ignored.
      psFlat.put(name, value);
    }
  }

  private void executeProc(Vector proc) {
    for (int i = 0; i < proc.size(); i++) {
      Object t = proc.elementAt(i);
      if (t instanceof String) executeName((String) t); else pushObject(t);
    }
  }

  private void executeName(String n) {
    // The operator table is checked first, so names mapped there never reach the cases below.
    PSOp op = (PSOp) psOps.get(n);
    if (op != null) {
      op.executeOp(this);
      return;
    }
    // def and its usual short aliases all store into the current dictionary.
    if (n.equals("def") || n.equals("ND") || n.equals("|-")) {
      Object v = popObject();
      Object k = popObject();
      define(currentDict(), k, v);
    } else if (n.equals("put") || n.equals("NP") || n.equals("|")) {
      Object v = popObject();
      Object k = popObject();
      Object t = popObject();
      define(t, k, v);
    } else if (n.equals("RD") || n.equals("-|")) {
      // The length comes from the stack, and the binary data starts after exactly one byte. For "5
      // RD xxxxx" the next five bytes are taken whole, and a length beyond the data is clipped to
      // what remains.
      int len = popInt();
      psPos++; // the one space after the operator
      if (len < 0 || psPos + len > psEnd) len = Math.max(0, psEnd - psPos);
      byte[] b = new byte[len];
      System.arraycopy(psData, psPos, b, 0, len);
      psPos += len;
      pushObject(b);
    } else if (n.equals("dict")) {
      // The requested size is ignored, and a fresh empty Hashtable is pushed.
      popObject();
      pushObject(new Hashtable());
    } else if (n.equals("array")) {
      int len = popInt();
      // The length is capped at 65536 and a negative length gives an empty array, so a corrupt
      // count cannot force a huge allocation.
      pushObject(new Object[Math.max(0, Math.min(len, 65536))]);
    } else if (n.equals("begin")) {
      Object d = popObject();
      // A non-dictionary operand still opens a new empty dictionary, so later "end" calls stay
      // balanced.
      dictStack.addElement(d instanceof Hashtable ? d : new Hashtable());
    } else if (n.equals("end")) {
      if (dictStack.size() > 1) dictStack.removeElementAt(dictStack.size() - 1);
    } else if (n.equals("currentdict")) {
      pushObject(currentDict());
    } else if (n.equals("dup")) {
      pushObject(topObject());
    } else if (n.equals("exch")) {
      Object a = popObject();
      Object b = popObject();
      pushObject(a);
      pushObject(b);
    } else if (n.equals("index")) {
      int i = popInt();
      int sz = psStack.size();
      // An index out of range pushes null.
      pushObject(i >= 0 && i < sz ? psStack.elementAt(sz - 1 - i) : null);
    } else if (n.equals("mark")) {
      pushObject(MARK);
    } else if (n.equals("cleartomark")) {
      popToMark();
    } else if (n.equals("for")) {
      // Operands come off in reverse: procedure, limit, increment, then initial value. A
      // non-numeric operand counts as 0.
      Object p = popObject();
      double lim = ((Number) nz(popObject())).doubleValue();
      double inc = ((Number) nz(popObject())).doubleValue();
      double i = ((Number) nz(popObject())).doubleValue();
      if (p instanceof Vector && inc != 0) {
        // Runs at most 65536 iterations, and a zero increment skips the loop entirely, so a bad
        // loop cannot run forever.
        for (int guard = 0; (inc > 0 ? i <= lim : i >= lim) && guard < 65536; i += inc, guard++) {
          pushObject(new Double(i));
          executeProc((Vector) p);
        }
      }
    } else if (n.equals("if")) {
      Object p = popObject();
      Object b = popObject();
      // Only Boolean.TRUE runs the procedure; any other operand counts as false.
      if (Boolean.TRUE.equals(b) && p instanceof Vector) executeProc((Vector) p);
    } else if (n.equals("ifelse")) {
      Object p2 = popObject();
      Object p1 = popObject();
      Object b = popObject();
      // The second procedure runs unless the condition is exactly Boolean.TRUE.
      Object p = Boolean.TRUE.equals(b) ? p1 : p2;
      if (p instanceof Vector) executeProc((Vector) p);
    } else if (n.equals("true") || n.equals("false")) {
      pushObject(Boolean.valueOf(n.equals("true")));
    } else if (n.equals("StandardEncoding") || n.equals("ISOLatin1Encoding")) {
      // Predefined encodings are pushed as names; parseType1 only acts on an Encoding that is an
      // array.
      pushObject(new NameContainer(n));
    } else if (n.equals("string")) {
      // Strings made with "string" are only filled by readstring-style procedures, which go
      // through RD, so an empty placeholder is enough.
      pushObject(new StringContainer(""));
    } else {
      // a procedure the font defined, such as its own names for RD, ND and NP
      Object v = currentDict().get(n);
      // A procedure the font defined is recognised by what it contains: readstring runs it as RD,
      // def as def, put as put. Any other procedure is not executed.
      if (v instanceof Vector) {
        Vector p = (Vector) v;
        if (p.contains("readstring")) executeName("RD");
        else if (p.contains("def")) executeName("def");
        else if (p.contains("put")) executeName("put");
      } else if (v != null) {
        // A defined non-procedure value is pushed, as in PostScript name lookup.
        pushObject(v);
      } else {
        // anything else (systemdict, currentfile, ...) stands for an object we do not need
        pushObject(n);
      }
    }
  }

  private static Object nz(Object o) {
    return o instanceof Number ? o : new Double(0);
  }

  /**
   * A procedure or an array becomes a double[] with non-numbers as 0; any other value gives null.
   */
  private double[] numbers(Object o) {
    if (o instanceof Vector) {
      Vector v = (Vector) o;
      Object[] a = new Object[v.size()];
      v.copyInto(a);
      o = a;
    }
    if (!(o instanceof Object[])) return null;
    Object[] a = (Object[]) o;
    double[] r = new double[a.length];
    for (int i = 0; i < a.length; i++) {
      r[i] = a[i] instanceof Number ? ((Number) a[i]).doubleValue() : 0;
    }
    return r;
  }

  /** Removes the segment headers of a PFB file. */
  static byte[] unPFB(byte[] d) {
    // PFB segments start with the marker byte, a type byte and a 4-byte little-endian length;
    // bytes 80 01 10 00 00 00 head a 16-byte segment. Data that does not start with the marker is
    // returned unchanged.
    if ((d[0] & 0xff) != 0x80) return d;
    ByteArrayOutputStream bo = new ByteArrayOutputStream(d.length);
    int p = 0;
    // Stops at type 3, the end segment, or at a header that does not fit or does not start with
    // the marker.
    while (p + 6 <= d.length && (d[p] & 0xff) == 0x80 && d[p + 1] != 3) {
      int len = (d[p + 2] & 0xff) | ((d[p + 3] & 0xff) << 8) | ((d[p + 4] & 0xff) << 16) | ((d[p + 5] & 0xff) << 24);
      p += 6;
      // A length running past the end is clipped to the remaining bytes.
      len = Math.min(len, d.length - p);
      bo.write(d, p, len);
      p += len;
    }
    return bo.toByteArray();
  }

  /** Decrypts the eexec portion of a Type 1 font that starts at start. */
  static byte[] eexecDecrypt(byte[] d, int start) throws IOException {
    ByteArrayOutputStream bo = new ByteArrayOutputStream(d.length - start);
    int c0 = start < d.length ? d[start] & 0xff : 0;
    // Cipher text whose first byte is white space is decrypted here. The keyed update below
    // replaces DecryptStream, and the first four plaintext bytes are dropped.
    if (c0 == ' ' || c0 == '\t' || c0 == '\r' || c0 == '\n') {
      // binary cipher text starting with a white-space byte, which DecryptStream would skip
      char key = DecryptStream.key_eexec;
      for (int i = start; i < d.length; i++) {
        int c = d[i] & 0xff;
        // Each byte is XORed with the high byte of the running key, then the key advances using
        // the cipher byte, not the plaintext.
        if (i >= start + 4) bo.write((c ^ (key >> 8)) & 0xff);
        key = (char) ((c + key) * DecryptStream.CIPHER_MULTIPLIER + DecryptStream.CIPHER_INCREMENT);
      }
      return bo.toByteArray();
    }
    // Other data goes through DecryptStream, which reports whether it found hex or binary.
    ByteArrayInputStream src = new ByteArrayInputStream(d, start, d.length - start);
    DecryptStream ds = new DecryptStream(src, false);
    // In hex mode reading continues while source bytes remain, not until read returns -1.
    if (ds.ishex) {
      while (src.available() > 0) bo.write(ds.read());
    } else {
      int c;
      while ((c = ds.read()) != -1) bo.write(c);
    }
    return bo.toByteArray();
  }

  private static int indexOf(byte[] d, String s, int from) {
    int n = s.length();
    outer:
    for (int i = from; i + n <= d.length; i++) {
      for (int j = 0; j < n; j++) {
        // Each char is compared with the signed byte value, which matches only for ASCII patterns
        // such as "eexec".
        if (d[i + j] != s.charAt(j)) continue outer;
      }
      return i;
    }
    return -1;
  }

  /** Parses a Type 1 font: cleartext dictionary, eexec portion, Private and CharStrings. */
  private void parseType1(byte[] d) throws Exception {
    // PFB segment headers are removed first, so the eexec search and offsets work on plain font
    // text.
    d = unPFB(d);
    technology = TECH_TYPE1;
    initInterpreter();
    int e = indexOf(d, "eexec", 0);
    if (e < 0) {
      // not a font program: a CMap, say
      runPostScript(d, 0, d.length);
      // Text without an eexec section is run through the interpreter, then rejected as a font
      // program.
      throw new FontException(FontException.BadFont, null);
    }
    // The cleartext part runs through the eexec keyword, which ends the run through ExecTerminate.
    runPostScript(d, 0, e + 5);
    int p = e + 5;
    // One CR, then one LF, space or tab, are skipped before the encrypted section.
    if (p < d.length && d[p] == '\r') p++;
    if (p < d.length && (d[p] == '\n' || d[p] == ' ' || d[p] == '\t')) p++;
    byte[] priv = eexecDecrypt(d, p);
    // The decrypted section defines Private, Subrs and CharStrings; closefile ends it.
    runPostScript(priv, 0, priv.length);

    // Values are read from psFlat, so it does not matter which dictionary defined them.
    Object o = psFlat.get("FontName");
    if (o instanceof NameContainer) fontName = ((NameContainer) o).name;
    else if (o instanceof StringContainer) fontName = ((StringContainer) o).string;
    double[] fm = numbers(psFlat.get("FontMatrix"));
    if (fm != null && fm.length == 6) fontMatrix = fm;
    double[] bb = numbers(psFlat.get("FontBBox"));
    if (bb != null && bb.length == 4) {
      // [llx lly urx ury] becomes x, y, width, height: [-50 -200 1000 900] gives (-50, -200, 1050,
      // 1100).
      fontBBox = new Rectangle((int) bb[0], (int) bb[1], (int) (bb[2] - bb[0]), (int) (bb[3] - bb[1]));
    }
    // A matrix of 0.001 gives 1000 units per em, and 0.0005 gives 2000.
    if (fontMatrix != null && fontMatrix[0] != 0) unitsPerEm = (int) Math.round(1.0 / fontMatrix[0]);
    double[] wv = numbers(psFlat.get("WeightVector"));
    if (wv != null) {
      weightVectorLength = Math.min(wv.length, weightVector.length);
      // Weights become 16.16 fixed point, so 0.5 becomes 32768; at most 16 are kept.
      for (int i = 0; i < weightVectorLength; i++) weightVector[i] = (int) (wv[i] * 65536);
    }
    Object bdp = psFlat.get("BlendDesignPositions");
    if (bdp instanceof Object[]) {
      blendDesignPositions = new Vector();
      Object[] a = (Object[]) bdp;
      for (int i = 0; i < a.length; i++) {
        Vector v = new Vector();
        double[] x = numbers(a[i]);
        for (int j = 0; x != null && j < x.length; j++) v.addElement(new Integer((int) x[j]));
        blendDesignPositions.addElement(v);
      }
    }
    double[] hw = numbers(psFlat.get("StdHW"));
    double[] vw = numbers(psFlat.get("StdVW"));
    // Only the first entry of each array is used; it is stored both as 16.16 and as the plain stem
    // width.
    if (hw != null && hw.length > 0) { stdHW = new int[] {(int) (hw[0] * 65536)}; lastHStem = hw[0]; }
    if (vw != null && vw.length > 0) { stdVW = new int[] {(int) (vw[0] * 65536)}; lastVStem = vw[0]; }
    // lenIV defaults to 4. A negative lenIV makes storeType1 skip both the decryption and the byte
    // dropping.
    int lenIV = 4;
    Object liv = psFlat.get("lenIV");
    if (liv instanceof Number) lenIV = ((Number) liv).intValue();
    lenIVOffset = new int[] {lenIV};

    initTables();
    // Subrs named by the font take precedence over the container picked by the count heuristic in
    // define.
    Object[] subrs = psFlat.get("Subrs") instanceof Object[] ? (Object[]) psFlat.get("Subrs") : subrArray;
    subrStrings = new int[subrs == null ? 0 : subrs.length];
    for (int i = 0; i < subrStrings.length; i++) {
      if (subrs[i] instanceof byte[]) subrStrings[i] = storeType1((byte[]) subrs[i], lenIV);
    }
    Hashtable cs = psFlat.get("CharStrings") instanceof Hashtable ? (Hashtable) psFlat.get("CharStrings") : csDict;
    if (cs == null) throw new FontException(FontException.BadFont, fontName);
    // Every slot starts at -1 so putGlyph treats each one as empty.
    for (int i = 0; i < 256; i++) charStrings[i] = -1;
    for (Enumeration en = cs.keys(); en.hasMoreElements();) {
      String name = (String) en.nextElement();
      Object v = cs.get(name);
      if (v instanceof byte[]) {
        // Each glyph is stored under the host code of its name; for two names with the same code,
        // whichever the enumeration yields first wins.
        putGlyph(hostCode(name), storeType1((byte[]) v, lenIV));
        valid = true;
      }
    }
    Object enc = psFlat.get("Encoding");
    if (enc instanceof Object[]) {
      Object[] a = (Object[]) enc;
      EncodingVector std = EncodingVector.getPredefinedEncoding("StandardEncoding");
      EncodingVector ev = (EncodingVector) std.clone();
      // The font's Encoding array is compared slot by slot with StandardEncoding. Unlisted and
      // .notdef slots count as 0xFFFD.
      boolean same = true;
      for (int i = 0; i < 256; i++) {
        char u = 0xFFFD;
        if (i < a.length && a[i] instanceof NameContainer && !((NameContainer) a[i]).name.equals(".notdef")) {
          u = (char) hostCode(((NameContainer) a[i]).name);
        }
        if (u != std.native2HostEncoding(i)) same = false;
        ev.setUnicodeMapping(i, u);
      }
      // builtInEncoding is set only when at least one slot differs from StandardEncoding.
      if (!same) builtInEncoding = ev;
    }
    makeCompoundGlyphs();
    // The interpreter tables are dropped once the glyph tables are built.
    psFlat = null;
    csDict = null;
    subrArray = null;
    countByTarget = null;
  }

  private int storeType1(byte[] b, int lenIV) {
    if (lenIV >= 0) {
      // Decrypts a copy, so the array held in the parsed dictionaries stays encrypted.
      b = b.clone();
      DecryptStream.charStringDecrypt(b, 0, b.length - 1);
    }
    // A negative lenIV drops no bytes, since the skip is clamped at 0.
    return storeCharString(b, b.length, Math.max(lenIV, 0), 1);
  }

  // ---------------------------------------------------------------- charstring interpreter

  private double[] st = new double[64];
  /**
   * Operand stack depth for st, which holds 64 values; numbers past the top overwrite the last
   * slot.
   */
  private int sp;
  private double[] ps = new double[64];
  private int psp;
  /**
   * cx and cy are the current point in charstring units. ox and oy are added to every point
   * written, which is how a seac accent is shifted.
   */
  private double cx, cy, ox, oy;
  private ShortBezierPath out;
  private boolean pathOpen;
  private boolean flexing;
  /**
   * Up to eight points collected by rmoveto while flex is active.
   */
  private double[] flexPts = new double[16];
  private int flexCount;
  private double sbx;
  private boolean done;
  private int nStems;
  private boolean widthSeen;
  private int cffFD;
  /**
   * Storage for the Type 2 put and get operators; indices outside its 24 slots are ignored.
   */
  private double[] trans = new double[24];
  /**
   * Set by seac or a four-argument endchar; drawGlyph draws the base and accent glyphs afterwards.
   */
  private int seacBase, seacAccent;
  private double seacX, seacY;

  private short[] charStringStore(int ref, int[] offOut) {
    // A big string starts at offset 0 of its own array. A paged reference is split into page and
    // offset by the paged store.
    if ((ref & BIG_FLAG) != 0) {
      offOut[0] = 0;
      return (short[]) bigStrings.elementAt(ref & 0xffff);
    }
    offOut[0] = charStringVM.getOffset(ref);
    return (short[]) charStringVM.getStore(ref);
  }

  private void moveTo(double x, double y) {
    // Each moveTo closes the subpath before it, so contours never run into each other.
    closeSub();
    out.moveTo(rnd(x + ox), rnd(y + oy));
    pathOpen = true;
  }

  private void lineTo(double x, double y) {
    // A drawing operator with no open subpath first opens one at the current point.
    if (!pathOpen) moveTo(cx, cy);
    out.lineTo(rnd(x + ox), rnd(y + oy));
  }

  private void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
    if (!pathOpen) moveTo(cx, cy);
    out.curveTo(rnd(x1 + ox), rnd(y1 + oy), rnd(x2 + ox), rnd(y2 + oy), rnd(x3 + ox), rnd(y3 + oy));
  }

  private void closeSub() {
    if (pathOpen) out.closePath();
    pathOpen = false;
  }

  /**
   * Rounds half up: 2.5 gives 3 and -2.5 gives -2.
   */
  static short rnd(double v) {
    return (short) Math.floor(v + 0.5);
  }

  private void rline(double dx, double dy) {
    cx += dx;
    cy += dy;
    lineTo(cx, cy);
  }

  private void rcurve(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3) {
    // Control points chain relatively: from (0,0), deltas (10,0,5,5,0,10) give (10,0), (15,5) and
    // an end point of (15,15).
    double x1 = cx + dx1, y1 = cy + dy1, x2 = x1 + dx2, y2 = y1 + dy2;
    cx = x2 + dx3;
    cy = y2 + dy3;
    curveTo(x1, y1, x2, y2, cx, cy);
  }

  private void rmove(double dx, double dy) {
    cx += dx;
    cy += dy;
    if (flexing) {
      // While flex is active, moves collect points instead of drawing; only the first eight are
      // kept.
      if (flexCount < 8) {
        flexPts[2 * flexCount] = cx;
        flexPts[2 * flexCount + 1] = cy;
        flexCount++;
      }
    } else {
      moveTo(cx, cy);
    }
  }

  /** Interprets a Type 1 charstring at ref; depth bounds subroutine nesting. */
  private void runType1(int ref, int depth) {
    // 0 and -1 mean no glyph. The depth limit of 10 stops subroutines that call each other
    // forever.
    if (ref == 0 || ref == -1 || depth > 10) return;
    int[] o = new int[1];
    short[] s = charStringStore(ref, o);
    int p = o[0];
    while (!done && p < s.length) {
      int v = s[p++];
      // The -1 terminator written by convertString ends the charstring.
      if (v < 0) return;
      // Numbers: 32..246 give v - 139, so 139 is 0. 247..250 take one more byte, e.g. 247 0 gives
      // 108. 251..254 are the negative mirror, and 255 takes four bytes as a 32-bit integer.
      if (v >= 32) {
        if (sp >= st.length) sp = st.length - 1;
        if (v <= 246) st[sp++] = v - 139;
        else if (v <= 250) st[sp++] = (v - 247) * 256 + s[p++] + 108;
        else if (v <= 254) st[sp++] = -(v - 251) * 256 - s[p++] - 108;
        else {
          st[sp++] = (s[p] << 24) | (s[p + 1] << 16) | (s[p + 2] << 8) | s[p + 3];
          p += 4;
        }
        continue;
      }
      switch (v) {
        // Hints are not used for outlines, so their operands are discarded.
        case 1: // hstem
        case 3: // vstem
          sp = 0;
          break;
        case 4: // vmoveto
          rmove(0, arg(0));
          sp = 0;
          break;
        case 5: // rlineto
          rline(arg(0), arg(1));
          sp = 0;
          break;
        case 6: // hlineto
          rline(arg(0), 0);
          sp = 0;
          break;
        case 7: // vlineto
          rline(0, arg(0));
          sp = 0;
          break;
        case 8: // rrcurveto
          rcurve(arg(0), arg(1), arg(2), arg(3), arg(4), arg(5));
          sp = 0;
          break;
        case 9: // closepath
          closeSub();
          sp = 0;
          break;
        case 10: { // callsubr
          // The subroutine number is popped, and the rest of the stack is left as the subroutine's
          // arguments.
          int i = (int) pop();
          if (subrStrings != null && i >= 0 && i < subrStrings.length) runType1(subrStrings[i], depth + 1);
          break;
        }
        case 11: // return
          return;
        case 13: // hsbw
          // The side bearing becomes the starting x and is recorded as lastLsb.
          sbx = arg(0);
          cx = sbx;
          cy = 0;
          lastLsb = (int) sbx;
          sp = 0;
          break;
        case 14: // endchar
          closeSub();
          done = true;
          return;
        case 21: // rmoveto
          rmove(arg(0), arg(1));
          sp = 0;
          break;
        case 22: // hmoveto
          rmove(arg(0), 0);
          sp = 0;
          break;
        case 30: // vhcurveto
          rcurve(0, arg(0), arg(1), arg(2), arg(3), 0);
          sp = 0;
          break;
        case 31: // hvcurveto
          rcurve(arg(0), 0, arg(1), arg(2), 0, arg(3));
          sp = 0;
          break;
        case 12: {
          int e = s[p++];
          switch (e) {
            case 6: // seac
              // seac takes asb, adx, ady, bchar and achar. The accent is offset by adx + sbx -
              // asb, and drawing stops here so drawGlyph can draw both parts.
              seacX = arg(1) + sbx - arg(0);
              seacY = arg(2);
              seacBase = (int) arg(3);
              seacAccent = (int) arg(4);
              done = true;
              return;
            case 7: // sbw
              sbx = arg(0);
              cx = sbx;
              cy = arg(1);
              lastLsb = (int) sbx;
              sp = 0;
              break;
            case 12: { // div
              double b = pop(), a = pop();
              // Division by zero yields 0 instead of failing.
              st[sp++] = b == 0 ? 0 : a / b;
              break;
            }
            case 16: // callothersubr
              callOtherSubr();
              break;
            case 17: // pop
              // Takes the next result left by callothersubr, or 0 when none is left.
              st[sp++] = psp > 0 ? ps[--psp] : 0;
              break;
            case 33: // setcurrentpoint
              cx = arg(0);
              cy = arg(1);
              sp = 0;
              break;
            default: // dotsection, vstem3, hstem3
              // dotsection and the three-stem hints only clear the stack.
              sp = 0;
              break;
          }
          break;
        }
        default:
          sp = 0;
          break;
      }
    }
  }

  /**
   * A missing operand reads as 0.
   */
  private double arg(int i) {
    return i < sp ? st[i] : 0;
  }

  private double pop() {
    return sp > 0 ? st[--sp] : 0;
  }

  /** The othersubrs: flex (0, 1, 2), hint replacement (3) and the MM blends (14..18). */
  private void callOtherSubr() {
    int num = (int) pop();
    int n = (int) pop();
    // The argument count is clamped to the stack depth, and that many values are moved into a.
    if (n < 0 || n > sp) n = sp;
    sp -= n;
    double[] a = new double[n];
    System.arraycopy(st, sp, a, 0, n);
    // Results from an earlier othersubr are discarded before each new call.
    psp = 0;
    // Othersubr 1 starts flex collection.
    if (num == 1) {
      flexing = true;
      flexCount = 0;
    } else if (num == 0 && flexing) {
      flexing = false;
      // Seven collected points are needed: the first is the reference point, and the next six give
      // the two curves. The current point becomes the last curve end.
      if (flexCount >= 7) {
        double[] f = flexPts;
        curveTo(f[2], f[3], f[4], f[5], f[6], f[7]);
        curveTo(f[8], f[9], f[10], f[11], f[12], f[13]);
        cx = f[12];
        cy = f[13];
      }
      // cy then cx, so the two following pops yield x then y for setcurrentpoint.
      ps[psp++] = cy;
      ps[psp++] = cx;
    } else if (num >= 14 && num <= 18 && weightVectorLength > 0) {
      // Othersubrs 14..17 blend 1 to 4 values and 18 blends 6. Each result is its base value plus
      // the following deltas times weights 1..k-1; with k = 2 and one result that is a[0] + a[1] *
      // w1.
      int results = num == 18 ? 6 : num - 13;
      int k = weightVectorLength;
      double[] r = new double[results];
      for (int i = 0; i < results && i < n; i++) {
        double v = a[i];
        for (int j = 1; j < k; j++) {
          int idx = results + i * (k - 1) + (j - 1);
          if (idx < n) v += a[idx] * weightVector[j] / 65536.0;
        }
        r[i] = v;
      }
      // Results are pushed in reverse so later pops return them in order.
      for (int i = results - 1; i >= 0; i--) ps[psp++] = r[i];
    } else if (num != 2) {
      // Other othersubrs, such as hint replacement, return their arguments, so the following pops
      // read them back in their original order; othersubr 2 returns nothing.
      for (int i = n - 1; i >= 0 && psp < ps.length; i--) ps[psp++] = a[i];
    }
  }

  /** Interprets a Type 2 charstring at ref. */
  private void runType2(int ref, int depth) {
    if (ref == 0 || depth > 10) return;
    int[] o = new int[1];
    short[] s = charStringStore(ref, o);
    int p = o[0];
    while (!done && p < s.length) {
      int v = s[p++];
      if (v < 0) return;
      // Type 2 adds 28 as a 16-bit signed integer, and 255 now reads 16.16 fixed point.
      if (v >= 32 || v == 28) {
        if (sp >= st.length) sp = st.length - 1;
        if (v == 28) {
          st[sp++] = (short) ((s[p] << 8) | s[p + 1]);
          p += 2;
        } else if (v <= 246) st[sp++] = v - 139;
        else if (v <= 250) st[sp++] = (v - 247) * 256 + s[p++] + 108;
        else if (v <= 254) st[sp++] = -(v - 251) * 256 - s[p++] - 108;
        else {
          st[sp++] = ((s[p] << 24) | (s[p + 1] << 16) | (s[p + 2] << 8) | s[p + 3]) / 65536.0;
          p += 4;
        }
        continue;
      }
      int i = 0;
      switch (v) {
        case 1: case 3: case 18: case 23: // stems
          // An odd operand count means a leading advance width, which width() removes once per
          // glyph.
          if ((sp & 1) != 0) width();
          widthSeen = true;
          // Stem pairs are counted so that hintmask knows how many mask bytes follow.
          nStems += sp / 2;
          sp = 0;
          break;
        case 19: case 20: // hintmask, cntrmask
          if ((sp & 1) != 0) width();
          nStems += sp / 2;
          sp = 0;
          // Mask bytes are skipped: 10 stems take (10 + 7) / 8 = 2 bytes. Operands left before the
          // mask count as further stems.
          p += (nStems + 7) / 8;
          break;
        case 21: // rmoveto
          // More operands than the moveto needs means the first is a width.
          if (sp > 2) width();
          rmove(st[sp - 2], st[sp - 1]);
          sp = 0;
          break;
        case 22: // hmoveto
          if (sp > 1) width();
          rmove(st[sp - 1], 0);
          sp = 0;
          break;
        case 4: // vmoveto
          if (sp > 1) width();
          rmove(0, st[sp - 1]);
          sp = 0;
          break;
        case 5: // rlineto
          for (; i + 1 < sp; i += 2) rline(st[i], st[i + 1]);
          sp = 0;
          break;
        case 6: case 7: { // hlineto, vlineto
          // Horizontal and vertical segments alternate, starting horizontal for hlineto.
          boolean h = v == 6;
          for (; i < sp; i++, h = !h) {
            if (h) rline(st[i], 0); else rline(0, st[i]);
          }
          sp = 0;
          break;
        }
        case 8: // rrcurveto
          for (; i + 5 < sp; i += 6) rcurve(st[i], st[i + 1], st[i + 2], st[i + 3], st[i + 4], st[i + 5]);
          sp = 0;
          break;
        case 24: // rcurveline
          // Curves use all but the last two operands, and those two make a final line.
          for (; i + 5 < sp - 2; i += 6) rcurve(st[i], st[i + 1], st[i + 2], st[i + 3], st[i + 4], st[i + 5]);
          if (i + 1 < sp) rline(st[i], st[i + 1]);
          sp = 0;
          break;
        case 25: // rlinecurve
          // Lines use all but the last six operands, and those six make a final curve.
          for (; i + 1 < sp - 6; i += 2) rline(st[i], st[i + 1]);
          if (i + 5 < sp) rcurve(st[i], st[i + 1], st[i + 2], st[i + 3], st[i + 4], st[i + 5]);
          sp = 0;
          break;
        case 26: { // vvcurveto
          double dx1 = 0;
          // An odd count puts an extra dx at the front, used by the first curve only.
          if ((sp & 1) != 0) dx1 = st[i++];
          for (; i + 3 < sp; i += 4, dx1 = 0) rcurve(dx1, st[i], st[i + 1], st[i + 2], 0, st[i + 3]);
          sp = 0;
          break;
        }
        case 27: { // hhcurveto
          double dy1 = 0;
          if ((sp & 1) != 0) dy1 = st[i++];
          for (; i + 3 < sp; i += 4, dy1 = 0) rcurve(st[i], dy1, st[i + 1], st[i + 2], st[i + 3], 0);
          sp = 0;
          break;
        }
        case 30: case 31: { // vhcurveto, hvcurveto
          boolean h = v == 31;
          for (; i + 3 < sp; i += 4, h = !h) {
            // The fifth operand of the last group, when present, is the final cross-axis delta.
            double last = (sp - i == 5) ? st[i + 4] : 0;
            if (h) rcurve(st[i], 0, st[i + 1], st[i + 2], last, st[i + 3]);
            else rcurve(0, st[i], st[i + 1], st[i + 2], st[i + 3], last);
          }
          sp = 0;
          break;
        }
        case 10: case 29: { // callsubr, callgsubr
          // Local subroutines come from the glyph's font dict, and global ones are shared by all
          // glyphs.
          int[] subrs = v == 10 ? (cffLocalSubrs == null ? null : cffLocalSubrs[cffFD]) : cffGlobalSubrs;
          int idx = (int) pop();
          if (subrs != null) {
            int cnt = subrs.length - 1;
            // The index is biased by the subroutine count: below 1240 add 107, below 33900 add
            // 1131, otherwise add 32768. With 100 subroutines, -107 selects subroutine 0.
            idx += cnt < 1240 ? 107 : cnt < 33900 ? 1131 : 32768;
            // The offsets array has count + 1 boundaries, so cnt is its length minus one.
            if (idx >= 0 && idx < cnt) runType2(cffRef(subrs[idx], subrs[idx + 1]), depth + 1);
          }
          break;
        }
        case 11: // return
          return;
        case 14: // endchar
          // One or five operands means a leading width; four remaining operands are a seac-style
          // accent request.
          if (sp == 1 || sp == 5) width();
          if (sp >= 4) {
            seacX = st[sp - 4];
            seacY = st[sp - 3];
            seacBase = (int) st[sp - 2];
            seacAccent = (int) st[sp - 1];
          }
          closeSub();
          done = true;
          return;
        case 12: {
          int e = s[p++];
          type2Escape(e);
          break;
        }
        default:
          sp = 0;
          break;
      }
    }
  }

  private void width() {
    // Only the first width per glyph is removed; widthSeen stops later calls from dropping real
    // operands.
    if (!widthSeen) {
      for (int i = 1; i < sp; i++) st[i - 1] = st[i];
      sp--;
    }
    widthSeen = true;
  }

  private void type2Escape(int e) {
    double a, b;
    switch (e) {
      // Truth values are 1 and 0, and any non-zero operand counts as true.
      case 3: b = pop(); a = pop(); st[sp++] = (a != 0 && b != 0) ? 1 : 0; break; // and
      case 4: b = pop(); a = pop(); st[sp++] = (a != 0 || b != 0) ? 1 : 0; break; // or
      case 5: a = pop(); st[sp++] = a == 0 ? 1 : 0; break; // not
      case 9: a = pop(); st[sp++] = Math.abs(a); break;
      case 10: b = pop(); a = pop(); st[sp++] = a + b; break;
      case 11: b = pop(); a = pop(); st[sp++] = a - b; break;
      // Division by zero yields 0.
      case 12: b = pop(); a = pop(); st[sp++] = b == 0 ? 0 : a / b; break;
      case 14: a = pop(); st[sp++] = -a; break;
      case 15: b = pop(); a = pop(); st[sp++] = a == b ? 1 : 0; break;
      case 18: pop(); break; // drop
      case 20: { int i = (int) pop(); a = pop(); if (i >= 0 && i < trans.length) trans[i] = a; break; } // put
      case 21: { int i = (int) pop(); st[sp++] = (i >= 0 && i < trans.length) ? trans[i] : 0; break; } // get
      // Pushes s1 when v1 <= v2, otherwise s2.
      case 22: { double v2 = pop(), v1 = pop(), s2 = pop(), s1 = pop(); st[sp++] = v1 <= v2 ? s1 : s2; break; } // ifelse
      // A fixed 0.5 stands in for random, so outlines are reproducible.
      case 23: st[sp++] = 0.5; break; // random
      case 24: b = pop(); a = pop(); st[sp++] = a * b; break;
      case 26: a = pop(); st[sp++] = a < 0 ? 0 : Math.sqrt(a); break;
      case 27: a = pop(); st[sp++] = a; st[sp++] = a; break; // dup
      case 28: b = pop(); a = pop(); st[sp++] = b; st[sp++] = a; break; // exch
      // An index out of range copies the top value, or 0 on an empty stack.
      case 29: { int i = (int) pop(); a = (i >= 0 && i < sp) ? st[sp - 1 - i] : (sp > 0 ? st[sp - 1] : 0); st[sp++] = a; break; } // index
      case 30: { // roll
        int j = (int) pop(), n = (int) pop();
        if (n > 0 && n <= sp) {
          double[] t = new double[n];
          // Rolls the top n values up by j: with n = 3 and j = 1, [a b c] becomes [c a b]. A
          // negative j rolls the other way.
          for (int i = 0; i < n; i++) t[((i + j) % n + n) % n] = st[sp - n + i];
          System.arraycopy(t, 0, st, sp - n, n);
        }
        break;
      }
      case 34: { // hflex
        double y0 = cy;
        rcurve(arg(0), 0, arg(1), arg(2), arg(3), 0);
        // The second curve's y delta brings the path back to the starting y.
        rcurve(arg(4), 0, arg(5), y0 - cy, arg(6), 0);
        sp = 0;
        break;
      }
      case 35: // flex
        rcurve(arg(0), arg(1), arg(2), arg(3), arg(4), arg(5));
        rcurve(arg(6), arg(7), arg(8), arg(9), arg(10), arg(11));
        sp = 0;
        break;
      case 36: { // hflex1
        double y0 = cy;
        rcurve(arg(0), arg(1), arg(2), arg(3), arg(4), 0);
        // The final y delta is computed so the curve ends at the starting y.
        rcurve(arg(5), 0, arg(6), arg(7), arg(8), y0 - cy - arg(7));
        sp = 0;
        break;
      }
      case 37: { // flex1
        // The final point moves along whichever axis has the larger total travel, and the other
        // coordinate returns to its start.
        double x0 = cx, y0 = cy;
        double dx = arg(0) + arg(2) + arg(4) + arg(6) + arg(8);
        double dy = arg(1) + arg(3) + arg(5) + arg(7) + arg(9);
        rcurve(arg(0), arg(1), arg(2), arg(3), arg(4), arg(5));
        double x1 = cx + arg(6), y1 = cy + arg(7), x2 = x1 + arg(8), y2 = y1 + arg(9);
        if (Math.abs(dx) > Math.abs(dy)) { cx = x0 + dx + arg(10); cy = y0; } else { cx = x0; cy = y0 + dy + arg(10); }
        curveTo(x1, y1, x2, y2, cx, cy);
        sp = 0;
        break;
      }
      default:
        sp = 0;
        break;
    }
  }

  /** The paged-store address of the CFF charstring at [b, e), read through the Type2VM. */
  private int cffRef(int b, int e) {
    try {
      return type2VM.getReference(b, e, false, 0);
    } catch (IOException x) {
      // A failed read gives reference 0, which runType2 treats as an empty glyph.
      return 0;
    }
  }

  /** Draws glyph ref into out at offset (dx, dy). */
  private void drawGlyph(int ref, double dx, double dy, int depth) {
    // All interpreter state lives in fields, so each glyph, including seac parts, starts from a
    // reset.
    sp = 0;
    psp = 0;
    cx = cy = 0;
    ox = dx;
    oy = dy;
    pathOpen = false;
    flexing = false;
    done = false;
    nStems = 0;
    widthSeen = false;
    seacBase = -1;
    sbx = 0;
    // Glyph-index references go to the TrueType reader or to the CFF charstrings; the low 24 bits
    // are the index.
    if ((ref & GID_FLAG) != 0) {
      int gid = ref & 0xffffff;
      if (technology == TECH_TRUETYPE) {
        drawTrueType(gid, dx, dy);
        return;
      }
      // An index past the last charstring draws nothing.
      if (cffCharStrings == null || gid >= cffCharStrings.length - 1) return;
      // The font dict decides which local subroutines the glyph can call.
      cffFD = cffFDSelect != null && gid < cffFDSelect.length ? cffFDSelect[gid] : 0;
      runType2(cffRef(cffCharStrings[gid], cffCharStrings[gid + 1]), 0);
    } else {
      runType1(ref, 0);
    }
    // Leaves no subpath open for the next glyph.
    closeSub();
    // Accented composites are expanded only at the top level, so a part that is itself a seac
    // glyph draws no further parts.
    if (seacBase >= 0 && depth == 0) {
      int a = seacAccent, b = seacBase;
      double ax = seacX, ay = seacY;
      // seac codes are StandardEncoding codes; they are turned into host codes and looked up like
      // any glyph.
      EncodingVector std = EncodingVector.getPredefinedEncoding("StandardEncoding");
      int br = glyphRef(std.native2HostEncoding(b & 0xff));
      int ar = glyphRef(std.native2HostEncoding(a & 0xff));
      int lsb = lastLsb;
      // The base is drawn at the glyph's own offset, and the accent at the seac offset from it.
      drawGlyph(br, dx, dy, 1);
      int blsb = lastLsb;
      drawGlyph(ar, dx + ax, dy + ay, 1);
      // Type 1 reports the base glyph's sidebearing, while Type 2 keeps the composite's own.
      lastLsb = technology == TECH_TYPE1 ? blsb : lsb;
    }
  }

  public ShortBezierPath GetOutline(char unicode) {
    return GetOutline(unicode, false);
  }

  /** The outline of a glyph in glyph units; an empty path when the font has no such glyph. */
  public synchronized ShortBezierPath GetOutline(char unicode, boolean toUpper) {
    char c = toUpper ? Character.toUpperCase(unicode) : unicode;
    // romanMap is read in triples (first host code, last host code, first CID). With (0x20, 0x7E,
    // 1), CID 34 is drawn as host code 0x20 + 33 = 0x41 from romanOutlines.
    if (romanOutlines != null && romanMap != null) {
      for (int i = 0; i + 2 < romanMap.length; i += 3) {
        int first = romanMap[i], last = romanMap[i + 1], cid = romanMap[i + 2];
        if (c >= cid && c <= cid + (last - first)) {
          return romanOutlines.GetOutline((char) (first + c - cid), toUpper);
        }
      }
    }
    // Only codes below 256 of non-faux fonts are cached; faux outlines depend on the width table.
    boolean cache = paths != null && c < paths.length && c < 256 && !fauxed;
    if (cache && paths[c] != null) {
      lastLsb = cachedLsb[c];
      return paths[c];
    }
    ShortBezierPath path = new ShortBezierPath(40);
    int ref = lookup(c);
    // A code with no glyph draws the .notdef glyph.
    if (ref == 0 || ref == -1) ref = notdefRef;
    // out is the shared target of every drawing helper and is cleared again after drawing.
    out = path;
    lastLsb = 0;
    if (ref != 0 && ref != -1) {
      try {
        drawGlyph(ref, 0, 0, 0);
      } catch (RuntimeException e) {
        // a damaged glyph program draws what it reached
        closeSub();
      }
    }
    out = null;
    // A faux glyph is scaled horizontally so its ink width plus both sidebearings equals the
    // wanted width: w 500, ink 400 and lsb 50 give adv 500 and a scale of 1.
    if (fauxed && widthTable != null && path.numPoints() > 0) {
      float w = widthTable.getFloat(c);
      Rectangle r = path.getBoundingBox();
      if (widthTable.wasFound() && r.width > 0) {
        double adv = r.width + 2 * Math.max(lastLsb, 0);
        if (adv > 0) path = path.transform(new AffineTransform(w / adv, 0, 0, 1, 0, 0));
      }
    }
    if (cache) {
      paths[c] = path;
      cachedLsb[c] = lastLsb;
    }
    return path;
  }

  /** The glyph reference for a host code (a CID in CID fonts). */
  private int lookup(int c) {
    // CID-keyed CFF maps CIDs through cidToGid.
    if (isCID && cidKeyed) {
      if (cidToGid == null) return 0;
      int g = cidToGid.getInt(c);
      return cidToGid.wasFound() ? (GID_FLAG | g) : 0;
    }
    // Other CID fonts use the CID directly as the glyph index.
    if (isCID && (technology == TECH_CFF || technology == TECH_TRUETYPE)) {
      return GID_FLAG | c;
    }
    // TrueType maps host codes through the font's cmap, and index 0 counts as no glyph.
    if (technology == TECH_TRUETYPE) {
      int g = cmapLookup(c);
      return g > 0 ? (GID_FLAG | g) : 0;
    }
    // Type 1 and name-keyed CFF use the host-code tables.
    return glyphRef(c);
  }

  public int getLeftSidebearing(char c) {
    GetOutline(c);
    // GetOutline runs first so lastLsb belongs to this glyph; a non-zero stored sidebearing still
    // takes precedence.
    if (leftSideBearings != null && c < leftSideBearings.length && leftSideBearings[c] != 0) return leftSideBearings[c];
    return lastLsb;
  }

  public boolean getFauxed() {
    return fauxed;
  }

  /** The top of the glyph for c, or dflt (in thousandths of the em) when there is none. */
  private int glyphTop(char c, int dflt) {
    // CID fonts are asked by CID, so the letters are not at hand
    ShortBezierPath p = isCID ? new ShortBezierPath(1) : GetOutline(c);
    // The top is the bounding box's highest y in glyph units.
    if (p.numPoints() > 0) {
      Rectangle r = p.getBoundingBox();
      return r.y + r.height;
    }
    // The default is in thousandths of the em: 500 at 2048 units per em gives 1024.
    return dflt * unitsPerEm / 1000;
  }

  public int getxHeight() {
    // 0 means not yet computed; TrueType may have filled it from its metrics table.
    if (xHeight == 0) xHeight = glyphTop('x', 500);
    return xHeight;
  }

  public int getCapHeight() {
    if (capHeight == 0) capHeight = glyphTop('H', 700);
    return capHeight;
  }

  // ---------------------------------------------------------------- CFF

  // The standard strings of CFF, SID 0..390.
  private static String[] cffStd;

  private static String cffStandardString(int sid) {
    // The standard names are built once; SID n is the nth space-separated token.
    if (cffStd == null) {
      StringBuffer sb = new StringBuffer(".notdef space exclam quotedbl numbersign dollar percent ampersand quoteright"
          + " parenleft parenright asterisk plus comma hyphen period slash zero one two three four five six seven"
          + " eight nine colon semicolon less equal greater question at");
      for (char ch = 'A'; ch <= 'Z'; ch++) sb.append(' ').append(ch);
      sb.append(" bracketleft backslash bracketright asciicircum underscore quoteleft");
      for (char ch = 'a'; ch <= 'z'; ch++) sb.append(' ').append(ch);
      sb.append(" braceleft bar braceright asciitilde exclamdown cent sterling fraction yen florin section currency"
          + " quotesingle quotedblleft guillemotleft guilsinglleft guilsinglright fi fl endash dagger daggerdbl"
          + " periodcentered paragraph bullet quotesinglbase quotedblbase quotedblright guillemotright ellipsis"
          + " perthousand questiondown grave acute circumflex tilde macron breve dotaccent dieresis ring cedilla"
          + " hungarumlaut ogonek caron emdash AE ordfeminine Lslash Oslash OE ordmasculine ae dotlessi lslash"
          + " oslash oe germandbls onesuperior logicalnot mu trademark Eth onehalf plusminus Thorn onequarter"
          + " divide brokenbar degree thorn threequarters twosuperior registered minus eth multiply threesuperior"
          + " copyright Aacute Acircumflex Adieresis Agrave Aring Atilde Ccedilla Eacute Ecircumflex Edieresis"
          + " Egrave Iacute Icircumflex Idieresis Igrave Ntilde Oacute Ocircumflex Odieresis Ograve Otilde Scaron"
          + " Uacute Ucircumflex Udieresis Ugrave Yacute Ydieresis Zcaron aacute acircumflex adieresis agrave"
          + " aring atilde ccedilla eacute ecircumflex edieresis egrave iacute icircumflex idieresis igrave ntilde"
          + " oacute ocircumflex odieresis ograve otilde scaron uacute ucircumflex udieresis ugrave yacute"
          + " ydieresis zcaron exclamsmall Hungarumlautsmall dollaroldstyle dollarsuperior ampersandsmall"
          + " Acutesmall parenleftsuperior parenrightsuperior twodotenleader onedotenleader zerooldstyle"
          + " oneoldstyle twooldstyle threeoldstyle fouroldstyle fiveoldstyle sixoldstyle sevenoldstyle"
          + " eightoldstyle nineoldstyle commasuperior threequartersemdash periodsuperior questionsmall asuperior"
          + " bsuperior centsuperior dsuperior esuperior isuperior lsuperior msuperior nsuperior osuperior"
          + " rsuperior ssuperior tsuperior ff ffi ffl parenleftinferior parenrightinferior Circumflexsmall"
          + " hyphensuperior Gravesmall");
      for (char ch = 'A'; ch <= 'Z'; ch++) sb.append(' ').append(ch).append("small");
      sb.append(" colonmonetary onefitted rupiah Tildesmall exclamdownsmall centoldstyle Lslashsmall Scaronsmall"
          + " Zcaronsmall Dieresissmall Brevesmall Caronsmall Dotaccentsmall Macronsmall figuredash hypheninferior"
          + " Ogoneksmall Ringsmall Cedillasmall questiondownsmall oneeighth threeeighths fiveeighths seveneighths"
          + " onethird twothirds zerosuperior foursuperior fivesuperior sixsuperior sevensuperior eightsuperior"
          + " ninesuperior zeroinferior oneinferior twoinferior threeinferior fourinferior fiveinferior sixinferior"
          + " seveninferior eightinferior nineinferior centinferior dollarinferior periodinferior commainferior"
          + " Agravesmall Aacutesmall Acircumflexsmall Atildesmall Adieresissmall Aringsmall AEsmall Ccedillasmall"
          + " Egravesmall Eacutesmall Ecircumflexsmall Edieresissmall Igravesmall Iacutesmall Icircumflexsmall"
          + " Idieresissmall Ethsmall Ntildesmall Ogravesmall Oacutesmall Ocircumflexsmall Otildesmall"
          + " Odieresissmall OEsmall Oslashsmall Ugravesmall Uacutesmall Ucircumflexsmall Udieresissmall"
          + " Yacutesmall Thornsmall Ydieresissmall 001.000 001.001 001.002 001.003 Black Bold Book Light Medium"
          + " Regular Roman Semibold");
      java.util.StringTokenizer t = new java.util.StringTokenizer(sb.toString());
      String[] a = new String[t.countTokens()];
      for (int i = 0; i < a.length; i++) a[i] = t.nextToken();
      cffStd = a;
    }
    // A SID outside the table gives null.
    return sid >= 0 && sid < cffStd.length ? cffStd[sid] : null;
  }

  /**
   * Reads a CFF INDEX at off: returns the absolute offsets of its count+1 item boundaries; the
   * last one is where the INDEX ends.
   */
  static int[] cffIndex(byte[] d, int off) {
    // An INDEX holds a count, an offset size, count + 1 offsets, then data. The offsets are
    // 1-based from the byte before the data.
    int count = getUShort(d, off);
    // An empty INDEX is just its 2-byte count, so it ends at off + 2.
    if (count == 0) return new int[] {off + 2};
    int offSize = d[off + 2] & 0xff;
    int[] r = new int[count + 1];
    // With count 2, offSize 1 and off 100, base is 105, so offsets 1, 4 and 6 give boundaries 106,
    // 109 and 111.
    int base = off + 3 + (count + 1) * offSize - 1;
    for (int i = 0; i <= count; i++) {
      int v = 0;
      for (int j = 0; j < offSize; j++) v = (v << 8) | (d[off + 3 + i * offSize + j] & 0xff);
      r[i] = base + v;
    }
    return r;
  }

  /**
   * Reads a CFF DICT from d[b..e): operator (12 x becomes 1200 + x) to its operands.
   */
  static Hashtable cffDict(byte[] d, int b, int e) {
    // Operands build up until an operator byte (0..21) files them under its key. "139 140 17"
    // stores {0, 1} under 17, and the byte pair 12 7 makes key 1207.
    Hashtable h = new Hashtable();
    double[] ops = new double[48];
    int n = 0;
    int p = b;
    while (p < e) {
      int v = d[p++] & 0xff;
      if (v <= 21) {
        int key = v;
        if (v == 12) key = 1200 + (d[p++] & 0xff);
        double[] a = new double[n];
        System.arraycopy(ops, 0, a, 0, n);
        h.put(new Integer(key), a);
        n = 0;
        continue;
      }
      double val;
      // 28 is a 16-bit and 29 a 32-bit signed integer.
      if (v == 28) {
        val = (short) getUShort(d, p);
        p += 2;
      } else if (v == 29) {
        val = getInt(d, p);
        p += 4;
      } else if (v == 30) {
        // A real number is read as nibbles: digits, '.', 'E', "E-", '-', with 15 ending it. The
        // nibbles 1 10 5 15 give 1.5.
        StringBuffer sb = new StringBuffer();
        boolean end = false;
        while (!end && p < e) {
          int bt = d[p++] & 0xff;
          for (int k = 0; k < 2 && !end; k++) {
            int nib = k == 0 ? bt >> 4 : bt & 15;
            if (nib <= 9) sb.append((char) ('0' + nib));
            else if (nib == 10) sb.append('.');
            else if (nib == 11) sb.append('E');
            else if (nib == 12) sb.append("E-");
            else if (nib == 14) sb.append('-');
            else if (nib == 15) end = true;
          }
        }
        try {
          val = Double.parseDouble(sb.toString());
        } catch (NumberFormatException x) {
          val = 0;
        }
      } else if (v >= 32 && v <= 246) {
        // One-byte and two-byte integers use the same ranges as charstring numbers.
        val = v - 139;
      } else if (v >= 247 && v <= 250) {
        val = (v - 247) * 256 + (d[p++] & 0xff) + 108;
      } else if (v >= 251 && v <= 254) {
        val = -(v - 251) * 256 - (d[p++] & 0xff) - 108;
      } else {
        // Bytes with no operand meaning are skipped.
        continue;
      }
      // Operands beyond 48 are dropped.
      if (n < ops.length) ops[n++] = val;
    }
    return h;
  }

  // The predefined Expert and ExpertSubset charsets, as runs of SIDs (first, last).
  private static final int[] EXPERT_CHARSET = {0, 1, 229, 238, 13, 15, 99, 99, 239, 248, 27, 28, 249, 266,
      109, 110, 267, 318, 158, 158, 155, 155, 163, 163, 319, 326, 150, 150, 164, 164, 169, 169, 327, 378};
  /**
   * Listed as inclusive (first, last) SID pairs, expanded in order to glyphs 0 onwards.
   */
  private static final int[] EXPERT_SUBSET_CHARSET = {0, 1, 231, 232, 235, 238, 13, 15, 99, 99, 239, 248,
      27, 28, 249, 251, 253, 266, 109, 110, 267, 270, 272, 272, 300, 302, 305, 305, 314, 315, 158, 158,
      155, 155, 163, 163, 320, 326, 150, 150, 164, 164, 169, 169, 327, 346};

  private static double dictNum(Hashtable h, int key, int i, double dflt) {
    double[] a = (double[]) h.get(new Integer(key));
    return a != null && i < a.length ? a[i] : dflt;
  }

  /** The name of the first font in a CFF. */
  static String cffName(byte[] d) {
    // The header size byte gives the start of the name INDEX.
    int[] names = cffIndex(d, d[2] & 0xff);
    if (names.length < 2) return null;
    return new String(d, names[0], names[1] - names[0], java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  private String cffString(int sid, int[] strings) {
    // SIDs below 391 are standard strings; higher ones index the font's own string INDEX.
    if (sid < 391) return cffStandardString(sid);
    int i = sid - 391;
    if (i + 1 >= strings.length) return null;
    return new String(cffData, strings[i], strings[i + 1] - strings[i], java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  /**
   * The private DICT lies at privOff with length privLen. Its subroutine offset under key 19 is
   * relative to the DICT's start.
   */
  private int[] cffSubrs(Hashtable top, int privOff, int privLen) {
    if (privLen <= 0) return null;
    Hashtable priv = cffDict(cffData, privOff, privOff + privLen);
    double hw = dictNum(priv, 10, 0, -1), vw = dictNum(priv, 11, 0, -1);
    // Stem widths are taken only while still unknown, so the first font dict to define them wins.
    if (hw > 0 && lastHStem < 0) { lastHStem = hw; stdHW = new int[] {(int) (hw * 65536)}; }
    if (vw > 0 && lastVStem < 0) { lastVStem = vw; stdVW = new int[] {(int) (vw * 65536)}; }
    int subrs = (int) dictNum(priv, 19, 0, 0);
    return subrs > 0 ? cffIndex(cffData, privOff + subrs) : null;
  }

  /** Parses a bare CFF font (FontFile3 Type1C or CIDFontType0C, or an OpenType CFF table). */
  private void parseCFF(byte[] d) throws Exception {
    technology = TECH_CFF;
    cffData = d;
    fontName = cffName(d);
    // The name, top DICT, string and global subroutine INDEXes follow one another, each starting
    // where the previous one ends.
    int[] names = cffIndex(d, d[2] & 0xff);
    int[] tops = cffIndex(d, names[names.length - 1]);
    int[] strings = cffIndex(d, tops[tops.length - 1]);
    cffGlobalSubrs = cffIndex(d, strings[strings.length - 1]);
    // A global INDEX with no items is treated as absent.
    if (cffGlobalSubrs.length < 2) cffGlobalSubrs = null;
    if (tops.length < 2) throw new FontException(FontException.BadFont, fontName);
    Hashtable top = cffDict(d, tops[0], tops[1]);
    double[] fm = (double[]) top.get(new Integer(1207));
    // Without a matrix the usual 0.001 scale applies, giving 1000 units per em.
    fontMatrix = fm != null && fm.length == 6 ? fm : new double[] {0.001, 0, 0, 0.001, 0, 0};
    if (fontMatrix[0] != 0) unitsPerEm = (int) Math.round(1.0 / fontMatrix[0]);
    double[] bb = (double[]) top.get(new Integer(5));
    if (bb != null && bb.length == 4) {
      fontBBox = new Rectangle((int) bb[0], (int) bb[1], (int) (bb[2] - bb[0]), (int) (bb[3] - bb[1]));
    }
    // Key 17 gives the charstring INDEX; its boundary count minus one is the glyph count.
    cffCharStrings = cffIndex(d, (int) dictNum(top, 17, 0, 0));
    int nGlyphs = cffCharStrings.length - 1;
    initTables();
    // Charstrings are read on demand through this VM into the shared paged store.
    type2VM = new Type2VM(new ByteArrayInputStream(d), charStringVM, new short[PagedVM.pageSize], 2, 0);
    cidKeyed = top.get(new Integer(1230)) != null;
    if (cidKeyed) {
      // Each font dict gets its own local subroutines, and at least one slot exists even when the
      // INDEX is empty.
      int[] fds = cffIndex(d, (int) dictNum(top, 1236, 0, 0));
      cffLocalSubrs = new int[Math.max(fds.length - 1, 1)][];
      for (int i = 0; i + 1 < fds.length; i++) {
        Hashtable fd = cffDict(d, fds[i], fds[i + 1]);
        // Key 18 holds the private DICT size then its offset, hence operand 1 before operand 0.
        cffLocalSubrs[i] = cffSubrs(fd, (int) dictNum(fd, 18, 1, 0), (int) dictNum(fd, 18, 0, 0));
      }
      cffFDSelect = new int[nGlyphs];
      int fs = (int) dictNum(top, 1237, 0, 0);
      if (fs > 0) {
        // Format 0 gives one font dict index per glyph.
        int fmt = d[fs] & 0xff;
        if (fmt == 0) {
          for (int g = 0; g < nGlyphs; g++) cffFDSelect[g] = d[fs + 1 + g] & 0xff;
        } else if (fmt == 3) {
          // Format 3 lists ranges as a first glyph and a font dict index, each range ending where
          // the next one starts.
          int nr = getUShort(d, fs + 1);
          for (int r = 0; r < nr; r++) {
            int first = getUShort(d, fs + 3 + 3 * r), fdi = d[fs + 5 + 3 * r] & 0xff;
            int next = getUShort(d, fs + 6 + 3 * r);
            for (int g = first; g < next && g < nGlyphs; g++) cffFDSelect[g] = fdi;
          }
        }
      }
      // An index with no font dict falls back to dict 0, so cffLocalSubrs[cffFD] always exists.
      for (int g = 0; g < nGlyphs; g++) {
        if (cffFDSelect[g] >= cffLocalSubrs.length) cffFDSelect[g] = 0;
      }
    } else {
      cffLocalSubrs = new int[][] {cffSubrs(top, (int) dictNum(top, 18, 1, 0), (int) dictNum(top, 18, 0, 0))};
    }
    // charset: glyph index to SID (or CID)
    int[] sids = new int[nGlyphs];
    // Offsets 0, 1 and 2 name the predefined charsets; larger values point to a charset in the
    // font.
    int cs = (int) dictNum(top, 15, 0, 0);
    if (cs > 2) {
      int fmt = d[cs] & 0xff;
      int p = cs + 1;
      // Glyph 0 is always .notdef and is not listed, so listing starts at glyph 1.
      int g = 1;
      if (fmt == 0) {
        for (; g < nGlyphs; g++, p += 2) sids[g] = getUShort(d, p);
      } else {
        while (g < nGlyphs) {
          int first = getUShort(d, p);
          // Ranges give a first SID and how many more follow, 1 byte in format 1 and 2 in format
          // 2. First 100 with 2 more gives SIDs 100, 101 and 102.
          int left = fmt == 1 ? d[p + 2] & 0xff : getUShort(d, p + 2);
          p += fmt == 1 ? 3 : 4;
          for (int k = 0; k <= left && g < nGlyphs; k++) sids[g++] = first + k;
        }
      }
    } else if (cs == 0) {
      // ISOAdobe: glyph g has SID g
      for (int g = 0; g < nGlyphs; g++) sids[g] = g;
    } else {
      // Expert and ExpertSubset expand their runs from glyph 0 on.
      int[] runs = cs == 1 ? EXPERT_CHARSET : EXPERT_SUBSET_CHARSET;
      int g = 0;
      for (int r = 0; r < runs.length; r += 2) {
        for (int sid = runs[r]; sid <= runs[r + 1] && g < nGlyphs; sid++) sids[g++] = sid;
      }
    }
    // In a CID-keyed font the charset entries are CIDs, so the table maps each CID back to its
    // glyph.
    if (cidKeyed) {
      cidToGid = FastHash.newIntIntHash(nGlyphs + 1);
      for (int g = 0; g < nGlyphs; g++) cidToGid.put(sids[g], g);
    } else {
      // Named glyphs are stored under the host code of their SID's name.
      for (int g = 1; g < nGlyphs; g++) {
        String n = cffString(sids[g], strings);
        if (n != null) putGlyph(hostCode(n), GID_FLAG | g);
      }
      // Glyph index 0 carries GID_FLAG, so the .notdef reference is non-zero.
      putGlyph(0xFFFD, GID_FLAG);
      int enc = (int) dictNum(top, 16, 0, 0);
      // 0 and 1 are the predefined encodings; larger values point to a custom encoding in the
      // font.
      if (enc > 1) {
        EncodingVector ev = (EncodingVector) EncodingVector.getPredefinedEncoding("StandardEncoding").clone();
        for (int i = 0; i < 256; i++) ev.setUnicodeMapping(i, (char) 0xFFFD);
        // The top bit marks supplements, so only the low seven bits give the format.
        int fmt = d[enc] & 0x7f;
        int p = enc + 1;
        if (fmt == 0) {
          // Format 0 lists one code per glyph, starting at glyph 1.
          int n = d[p++] & 0xff;
          for (int g = 1; g <= n && g < nGlyphs; g++) ev.setUnicodeMapping(d[p++] & 0xff, (char) hostCode(cffString(sids[g], strings)));
        } else {
          // Format 1 gives code ranges that are assigned to consecutive glyphs.
          int nr = d[p++] & 0xff;
          int g = 1;
          for (int r = 0; r < nr; r++) {
            int first = d[p++] & 0xff, left = d[p++] & 0xff;
            for (int k = 0; k <= left && g < nGlyphs; k++, g++) {
              if (first + k < 256) ev.setUnicodeMapping(first + k, (char) hostCode(cffString(sids[g], strings)));
            }
          }
        }
        // Supplements are extra code and SID pairs, 3 bytes each, read after the main table.
        if ((d[enc] & 0x80) != 0) {
          int ns = d[p++] & 0xff;
          for (int k = 0; k < ns; k++, p += 3) {
            ev.setUnicodeMapping(d[p] & 0xff, (char) hostCode(cffString(getUShort(d, p + 1), strings)));
          }
        }
        builtInEncoding = ev;
      }
    }
    valid = nGlyphs > 0;
    makeCompoundGlyphs();
  }

  // ---------------------------------------------------------------- TrueType

  private static String readTTName(byte[] d, int off) {
    // Name IDs 6 and 4 are read. ID 6 is returned as soon as it is found; otherwise the first ID 4
    // is used with its spaces removed.
    int count = getUShort(d, off + 2), strOff = off + getUShort(d, off + 4);
    String full = null;
    for (int i = 0; i < count; i++) {
      int r = off + 6 + 12 * i;
      if (r + 12 > d.length) break;
      int pid = getUShort(d, r), nid = getUShort(d, r + 6), len = getUShort(d, r + 8), o = getUShort(d, r + 10);
      if (nid != 6 && nid != 4) continue;
      int s = strOff + o;
      if (s + len > d.length) continue;
      StringBuffer sb = new StringBuffer();
      // Platforms 0 and 3 store big-endian 16-bit characters; other platforms use one byte per
      // character.
      if (pid == 0 || pid == 3) {
        for (int k = 0; k + 1 < len; k += 2) sb.append((char) getUShort(d, s + k));
      } else {
        for (int k = 0; k < len; k++) sb.append((char) (d[s + k] & 0xff));
      }
      if (nid == 6) return sb.toString();
      if (full == null) full = sb.toString();
    }
    if (full == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < full.length(); i++) if (full.charAt(i) != ' ') sb.append(full.charAt(i));
    return sb.toString();
  }

  private void parseTrueType(byte[] d) throws Exception {
    technology = TECH_TRUETYPE;
    ttData = d;
    int numTables = getUShort(d, 4);
    int head = -1, maxp = -1, hhea = -1, name = -1, os2 = -1;
    for (int i = 0; i < numTables; i++) {
      int r = 12 + 16 * i;
      int tag = getInt(d, r), off = getInt(d, r + 8);
      // Tables with an offset outside the file are skipped.
      if (off < 0 || off >= d.length) continue;
      switch (tag) {
        case 0x68656164: head = off; break;
        case 0x6D617870: maxp = off; break;
        case 0x68686561: hhea = off; break;
        case 0x6E616D65: name = off; break;
        case 0x4F532F32: os2 = off; break;
        case 0x676C7966: ttGlyf = off; break;
        case 0x6C6F6361: ttLoca = off; break;
        case 0x636D6170: ttCmap = off; break;
        case 0x686D7478: ttHmtx = off; break;
        default: break;
      }
    }
    // Without the header, loca and glyf tables no outline can be read.
    if (head < 0 || ttLoca == 0 || ttGlyf == 0) throw new FontException(FontException.BadFont, null);
    // The header fields used are units per em at 18, the box at 36..42, and the loca format at 50.
    unitsPerEm = getUShort(d, head + 18);
    if (unitsPerEm == 0) unitsPerEm = 1000;
    fontBBox = new Rectangle(getShort(d, head + 36), getShort(d, head + 38),
        getShort(d, head + 40) - getShort(d, head + 36), getShort(d, head + 42) - getShort(d, head + 38));
    ttLocaFormat = getShort(d, head + 50);
    // The glyph count from maxp bounds every later glyph access; the count of full metrics comes
    // from hhea.
    ttNumGlyphs = maxp >= 0 ? getUShort(d, maxp + 4) : 0;
    if (hhea >= 0) ttNumHMetrics = getUShort(d, hhea + 34);
    if (name >= 0) fontName = readTTName(d, name);
    // A version 2 or later metrics table carries x height and cap height at 86 and 88.
    if (os2 >= 0 && getUShort(d, os2) >= 2 && os2 + 90 <= d.length) {
      xHeight = getShort(d, os2 + 86);
      capHeight = getShort(d, os2 + 88);
    }
    // TrueType coordinates are in font units, so the matrix is 1 / unitsPerEm.
    fontMatrix = new double[] {1.0 / unitsPerEm, 0, 0, 1.0 / unitsPerEm, 0, 0};
    // cmap: prefer Windows Unicode (3,10 or 3,1), then Windows symbol (3,0), then Mac Roman (1,0)
    if (ttCmap > 0) {
      int n = getUShort(d, ttCmap + 2);
      int best = -1, bestRank = 0;
      for (int i = 0; i < n; i++) {
        int r = ttCmap + 4 + 8 * i;
        int pid = getUShort(d, r), eid = getUShort(d, r + 2), off = getInt(d, r + 4);
        // Subtables are ranked 3/10 highest, then 3/1, any platform 0, 3/0, then platform 1. The
        // highest rank wins, and the first of equal rank is kept.
        int rank = pid == 3 && eid == 10 ? 5 : pid == 3 && eid == 1 ? 4 : pid == 0 ? 3 : pid == 3 && eid == 0 ? 2 : pid == 1 ? 1 : 0;
        if (rank > bestRank) { bestRank = rank; best = ttCmap + off; }
      }
      // ttCmap now points to the chosen subtable, or -1 when none ranked.
      ttCmap = best;
      if (best > 0) ttCmapFormat = getUShort(d, best);
    }
    // The Type 1 tables stay null, so only the cache is created here.
    paths = new ShortBezierPath[256];
    valid = ttNumGlyphs > 0;
  }

  /** The glyph index for a host code through the font's cmap, or 0. */
  private int cmapLookup(int c) {
    int g = cmapGlyph(c);
    // Symbol fonts often map their codes in the 0xF000 block, so a miss below 256 is retried
    // there.
    if (g == 0 && c < 256) g = cmapGlyph(0xF000 | c); // a symbol font's codes
    return g;
  }

  private int cmapGlyph(int c) {
    byte[] d = ttData;
    int t = ttCmap;
    if (t <= 0) return 0;
    try {
      switch (ttCmapFormat) {
        case 0:
          // Format 0 is a 256-entry byte array after a 6-byte header.
          return c < 256 ? d[t + 6 + c] & 0xff : 0;
        case 4: {
          // Format 4 stores segCount * 2, then end codes, a pad, start codes, deltas and range
          // offsets. Segments are searched in order for the first end code not below c.
          int segX2 = getUShort(d, t + 6);
          int ends = t + 14, starts = ends + segX2 + 2, deltas = starts + segX2, ranges = deltas + segX2;
          for (int i = 0; i < segX2; i += 2) {
            int end = getUShort(d, ends + i);
            if (c > end) continue;
            int start = getUShort(d, starts + i);
            if (c < start) return 0;
            int delta = getUShort(d, deltas + i), ro = getUShort(d, ranges + i);
            // Without a range offset the glyph is code plus delta, modulo 65536: 0x41 with delta
            // 0xFFE3 gives 0x24.
            if (ro == 0) return (c + delta) & 0xffff;
            // A range offset is measured from its own slot, and it indexes a glyph array whose
            // entries also get the delta.
            int gi = getUShort(d, ranges + i + ro + 2 * (c - start));
            return gi == 0 ? 0 : (gi + delta) & 0xffff;
          }
          return 0;
        }
        case 6: {
          // Format 6 is a dense array for codes first .. first + count - 1.
          int first = getUShort(d, t + 6), cnt = getUShort(d, t + 8);
          return c >= first && c < first + cnt ? getUShort(d, t + 10 + 2 * (c - first)) : 0;
        }
        case 12: {
          // Format 12 groups give a start code, an end code and the glyph of the start code.
          int n = getInt(d, t + 12);
          for (int i = 0; i < n; i++) {
            int r = t + 16 + 12 * i;
            int s = getInt(d, r), e = getInt(d, r + 4);
            if (c >= s && c <= e) return getInt(d, r + 8) + c - s;
          }
          return 0;
        }
        default:
          return 0;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // A table cut short or corrupt gives glyph 0, not an exception.
      return 0;
    }
  }

  private int glyfOffset(int g) {
    // Short loca entries hold half the real offset.
    if (ttLocaFormat == 0) return ttGlyf + 2 * getUShort(ttData, ttLoca + 2 * g);
    return ttGlyf + getInt(ttData, ttLoca + 4 * g);
  }

  private void drawTrueType(int gid, double dx, double dy) {
    if (gid >= ttNumGlyphs) return;
    if (ttHmtx > 0) {
      // Glyphs past the metrics count reuse the last advance, and their sidebearings follow in a
      // plain array.
      int m = Math.min(gid, ttNumHMetrics - 1);
      lastLsb = gid < ttNumHMetrics ? getShort(ttData, ttHmtx + 4 * m + 2)
          : getShort(ttData, ttHmtx + 4 * ttNumHMetrics + 2 * (gid - ttNumHMetrics));
    }
    Vector contours = new Vector();
    // Contours are gathered with the identity matrix, then each is added as one closed subpath.
    glyphContours(gid, new double[] {1, 0, 0, 1, 0, 0}, contours, 0);
    for (int i = 0; i < contours.size(); i++) {
      addQuadContour((double[]) contours.elementAt(i));
    }
  }

  /**
   * Collects the contours of glyph gid, transformed by m, into out; each contour is a double[]
   * of (x, y, on-curve) triples. Composite glyphs are followed to depth 8.
   */
  void glyphContours(int gid, double[] m, Vector out, int depth) {
    byte[] d = ttData;
    // The depth bound stops composites that refer to themselves.
    if (gid < 0 || gid >= ttNumGlyphs || depth > 8) return;
    int off = glyfOffset(gid), next = glyfOffset(gid + 1);
    // A glyph with no data, such as a space, has equal loca entries and draws nothing.
    if (next <= off) return;
    // A contour count of 0 or more means a simple glyph; a negative count means a composite.
    int nc = getShort(d, off);
    if (nc >= 0) {
      int p = off + 10;
      int[] ends = new int[nc];
      for (int i = 0; i < nc; i++, p += 2) ends[i] = getUShort(d, p);
      int np = nc > 0 ? ends[nc - 1] + 1 : 0;
      // Skips the instruction bytes, whose length precedes them.
      p += 2 + getUShort(d, p);
      byte[] flags = new byte[np];
      for (int i = 0; i < np;) {
        byte f = d[p++];
        flags[i++] = f;
        // Flag bit 8 means the next byte repeats this flag that many more times.
        if ((f & 8) != 0) {
          int r = d[p++] & 0xff;
          while (r-- > 0 && i < np) flags[i++] = f;
        }
      }
      int[] xs = new int[np], ys = new int[np];
      int v = 0;
      for (int i = 0; i < np; i++) {
        int f = flags[i];
        // X bit 2 means a one-byte delta signed by bit 16. Without it, bit 16 means "same as
        // before" and otherwise a 16-bit delta follows; y uses bits 4 and 32 the same way.
        if ((f & 2) != 0) { int b = d[p++] & 0xff; v += (f & 16) != 0 ? b : -b; }
        else if ((f & 16) == 0) { v += getShort(d, p); p += 2; }
        xs[i] = v;
      }
      v = 0;
      for (int i = 0; i < np; i++) {
        int f = flags[i];
        if ((f & 4) != 0) { int b = d[p++] & 0xff; v += (f & 32) != 0 ? b : -b; }
        else if ((f & 32) == 0) { v += getShort(d, p); p += 2; }
        ys[i] = v;
      }
      int s = 0;
      for (int c = 0; c < nc; c++) {
        int e = ends[c];
        // Contour ends that go backwards or past the point count stop the glyph.
        if (e < s || e >= np) break;
        double[] pts = new double[3 * (e - s + 1)];
        for (int i = s; i <= e; i++) {
          int k = 3 * (i - s);
          pts[k] = m[0] * xs[i] + m[2] * ys[i] + m[4];
          pts[k + 1] = m[1] * xs[i] + m[3] * ys[i] + m[5];
          // Bit 1 of the flag marks an on-curve point.
          pts[k + 2] = flags[i] & 1;
        }
        out.addElement(pts);
        s = e + 1;
      }
    } else {
      int p = off + 10;
      int flags;
      // Point numbers for matching count from the contours this composite has produced so far.
      int base = out.size();
      do {
        flags = getUShort(d, p);
        int g = getUShort(d, p + 2);
        p += 4;
        // x and y offsets (ARGS_ARE_XY_VALUES) are signed, point numbers unsigned
        boolean xy = (flags & 2) != 0;
        double a1, a2;
        // Bit 1 selects 16-bit arguments; otherwise they are single bytes.
        if ((flags & 1) != 0) {
          a1 = xy ? getShort(d, p) : getUShort(d, p);
          a2 = xy ? getShort(d, p + 2) : getUShort(d, p + 2);
          p += 4;
        } else {
          a1 = xy ? d[p] : d[p] & 0xff;
          a2 = xy ? d[p + 1] : d[p + 1] & 0xff;
          p += 2;
        }
        double a = 1, b = 0, c = 0, e = 1;
        // Scales are 2.14 fixed point, so 16384 means 1.0: one uniform scale, separate x and y
        // scales, or a full 2x2 matrix.
        if ((flags & 8) != 0) { a = e = getShort(d, p) / 16384.0; p += 2; }
        else if ((flags & 0x40) != 0) { a = getShort(d, p) / 16384.0; e = getShort(d, p + 2) / 16384.0; p += 4; }
        else if ((flags & 0x80) != 0) {
          a = getShort(d, p) / 16384.0; b = getShort(d, p + 2) / 16384.0;
          c = getShort(d, p + 4) / 16384.0; e = getShort(d, p + 6) / 16384.0; p += 8;
        }
        // Point-matched components get no translation here; they are moved after being read.
        double tx = xy ? a1 : 0, ty = xy ? a2 : 0;
        // component matrix [a b c e tx ty], then m
        double[] cm = {
          m[0] * a + m[2] * b, m[1] * a + m[3] * b,
          m[0] * c + m[2] * e, m[1] * c + m[3] * e,
          m[0] * tx + m[2] * ty + m[4], m[1] * tx + m[3] * ty + m[5]};
        // Offset components are read straight into out with the combined matrix.
        if (xy) {
          glyphContours(g, cm, out, depth + 1);
        } else {
          // point matching: the component moves so that its point a2 lies on point a1 of the
          // contours this glyph has so far
          Vector part = new Vector();
          // Matched components are read into their own list so that their own point numbers can be
          // found.
          glyphContours(g, cm, part, depth + 1);
          // If either point is missing, the component is added without being moved.
          double[] p1 = contourPoint(out, base, (int) a1), p2 = contourPoint(part, 0, (int) a2);
          for (int i = 0; i < part.size(); i++) {
            double[] pts = (double[]) part.elementAt(i);
            for (int k = 0; p1 != null && p2 != null && k < pts.length; k += 3) {
              pts[k] += p1[0] - p2[0];
              pts[k + 1] += p1[1] - p2[1];
            }
            out.addElement(pts);
          }
        }
      } while ((flags & 0x20) != 0);
    }
  }

  /** Point n of the contours in v from contour first on, or null. */
  private static double[] contourPoint(Vector v, int first, int n) {
    for (int i = first; i < v.size(); i++) {
      double[] pts = (double[]) v.elementAt(i);
      // Point n is searched contour by contour; n drops by each contour's point count until it
      // falls inside one.
      if (3 * n < pts.length) return new double[] {pts[3 * n], pts[3 * n + 1]};
      n -= pts.length / 3;
    }
    return null;
  }

  /** Adds one quadratic contour to out, with implied on-curve points between off-curve ones. */
  private void addQuadContour(double[] p) {
    int n = p.length / 3;
    if (n == 0) return;
    // The contour starts at its first on-curve point.
    int start = -1;
    for (int i = 0; i < n; i++) if (p[3 * i + 2] != 0) { start = i; break; }
    double sx, sy;
    // A contour with no on-curve points starts at the midpoint of its first and last points.
    if (start < 0) {
      sx = (p[0] + p[3 * (n - 1)]) / 2;
      sy = (p[1] + p[3 * (n - 1) + 1]) / 2;
      start = 0;
    } else {
      sx = p[3 * start];
      sy = p[3 * start + 1];
      start++;
    }
    moveTo(sx, sy);
    boolean haveCtrl = false;
    double qx = 0, qy = 0;
    for (int k = 0; k < n; k++) {
      // The walk goes once around the contour from just after the start point.
      int i = (start + k) % n;
      double x = p[3 * i], y = p[3 * i + 1];
      boolean on = p[3 * i + 2] != 0;
      if (on) {
        if (haveCtrl) quadTo(qx, qy, x, y); else lineTo(x, y);
        haveCtrl = false;
      } else {
        // Two off-curve points in a row imply an on-curve point at their midpoint.
        if (haveCtrl) quadTo(qx, qy, (qx + x) / 2, (qy + y) / 2);
        qx = x;
        qy = y;
        haveCtrl = true;
      }
    }
    // The contour returns to its starting point before it is closed.
    if (haveCtrl) quadTo(qx, qy, sx, sy); else lineTo(sx, sy);
    closeSub();
  }

  private void quadTo(double x1, double y1, double x2, double y2) {
    // Quadratic segments get the same offset and rounding as the other drawing helpers.
    out.curveToQ(rnd(x1 + ox), rnd(y1 + oy), rnd(x2 + ox), rnd(y2 + oy));
  }

  // ---------------------------------------------------------------- CMaps and CID fonts

  /**
   * Reads a CMap: its code space ranges, CID ranges and single CIDs, the registry and ordering of
   * its CIDSystemInfo, WMode, and a parent named by usecmap (fetched through
   * namedStreamProvider).
   */
  public void addCMAP(InputStream s) throws Exception {
    // A null stream adds nothing.
    if (s == null) return;
    byte[] d = readAll(s);
    parseCMap(d, 0);
  }

  private void parseCMap(byte[] d, int depth) throws Exception {
    // The CID tables build up across calls, so several CMaps and their parents merge into one set.
    if (cidChars == null) cidChars = FastHash.newIntIntHash(50);
    // initInterpreter replaces psOps, so the caller's table is put back after the CMap is read.
    Hashtable savedOps = psOps;
    initInterpreter();
    psData = d;
    psPos = 0;
    psEnd = d.length;
    // pending holds the operands since the last operator; the end... operators read their entries
    // from it.
    Vector pending = new Vector();
    Object t;
    while ((t = nextToken()) != null) {
      if (!(t instanceof String)) {
        if (t instanceof Hashtable) {
          // A closing dictionary drops the items back to its MARK from pending, leaving the
          // dictionary as one item.
          int m = pending.lastIndexOf(MARK);
          if (m >= 0) pending.setSize(m);
        }
        pending.addElement(t);
        pushObject(t);
        continue;
      }
      String op = (String) t;
      // Pairs of strings give a code space range whose length is the string length in bytes.
      if (op.equals("endcodespacerange")) {
        for (int i = 0; i + 1 < pending.size(); i += 2) {
          String lo = str(pending.elementAt(i)), hi = str(pending.elementAt(i + 1));
          if (lo != null && hi != null) codeSpaces.addElement(new int[] {lo.length(), code(lo), code(hi)});
        }
      } else if (op.equals("endcidrange")) {
        for (int i = 0; i + 2 < pending.size(); i += 3) {
          String lo = str(pending.elementAt(i)), hi = str(pending.elementAt(i + 1));
          Object c = pending.elementAt(i + 2);
          if (lo != null && hi != null && c instanceof Number) {
            cidRanges.addElement(new int[] {lo.length(), code(lo), code(hi), ((Number) c).intValue()});
          }
        }
      } else if (op.equals("endcidchar")) {
        for (int i = 0; i + 1 < pending.size(); i += 2) {
          String lo = str(pending.elementAt(i));
          Object c = pending.elementAt(i + 1);
          // Single codes are keyed by length and code, matching the lookup in appendAsCID.
          if (lo != null && c instanceof Number) cidChars.put((lo.length() << 24) | code(lo), ((Number) c).intValue());
        }
      } else if (op.equals("def") && pending.size() >= 2) {
        Object k = pending.elementAt(pending.size() - 2), v = pending.elementAt(pending.size() - 1);
        String key = k instanceof NameContainer ? ((NameContainer) k).name : null;
        // Each value is kept from the first definition seen, so a value read earlier is not
        // replaced by a later one.
        if ("Registry".equals(key) && parsedRegistry == null) parsedRegistry = str(v);
        else if ("Ordering".equals(key) && parsedOrdering == null) parsedOrdering = str(v);
        else if ("WMode".equals(key) && v instanceof Number && wMode < 0) wMode = ((Number) v).intValue();
        else if ("CMapName".equals(key) && v instanceof NameContainer && cmapName == null) cmapName = ((NameContainer) v).name;
        else if ("CIDSystemInfo".equals(key) && v instanceof Hashtable) {
          Hashtable h = (Hashtable) v;
          if (parsedRegistry == null) parsedRegistry = str(h.get("Registry"));
          if (parsedOrdering == null) parsedOrdering = str(h.get("Ordering"));
        }
      } else if (op.equals("usecmap") && pending.size() >= 1 && depth < 4) {
        // The parent name is the last operand before usecmap.
        Object n = pending.lastElement();
        if (n instanceof NameContainer) {
          String pn = ((NameContainer) n).name;
          // Identity parents are not fetched but filled in directly with the identity tables.
          if (pn.startsWith("Identity-")) {
            identitySpace();
          } else {
            InputStream ps = namedStreamProvider(pn);
            if (ps != null) {
              // The nested parse overwrites the tokenizer fields, so the position in this CMap is
              // saved and restored.
              int pos = psPos;
              parseCMap(readAll(ps), depth + 1);
              psData = d;
              psPos = pos;
              psEnd = d.length;
            }
          }
        }
      }
      // Operands are cleared after every operator except begin and dict, whose operands still
      // belong to the definition that follows.
      if (t instanceof String && !op.equals("begin") && !op.equals("dict")) pending.removeAllElements();
    }
    // An Identity CMap without code space ranges of its own still gets the identity tables.
    if (cmapName != null && cmapName.startsWith("Identity") && codeSpaces.size() == 0) identitySpace();
    if (savedOps != null) psOps = savedOps;
  }

  private void identitySpace() {
    // Every 2-byte code is valid, and each maps to the CID equal to the code.
    codeSpaces.addElement(new int[] {2, 0, 0xffff});
    cidRanges.addElement(new int[] {2, 0, 0xffff, 0});
  }

  private static String str(Object o) {
    if (o instanceof StringContainer) return ((StringContainer) o).string;
    if (o instanceof NameContainer) return ((NameContainer) o).name;
    return null;
  }

  private static int code(String s) {
    int v = 0;
    for (int i = 0; i < s.length() && i < 4; i++) v = (v << 8) | (s.charAt(i) & 0xff);
    return v;
  }

  /**
   * Appends the CID of the character code that starts at hex[index] (a string of byte values) and
   * returns the number of bytes the code takes, as the CMap's code space ranges give it.
   */
  public int appendAsCID(StringBuffer out, String hex, int index) {
    int remain = hex.length() - index;
    // With no bytes left, 1 is returned and nothing is appended, so a caller's loop still ends.
    if (remain <= 0) return 1;
    int len = 0;
    // The shortest length whose code lies in a code space range of that same length wins.
    for (int n = 1; n <= 4 && n <= remain && len == 0; n++) {
      int c = code(hex.substring(index, index + n));
      for (int i = 0; i < codeSpaces.size(); i++) {
        int[] r = (int[]) codeSpaces.elementAt(i);
        if (r[0] == n && inRange(c, r[1], r[2], n)) {
          len = n;
          break;
        }
      }
    }
    // With no match, 2 bytes are used when the CMap has no ranges at all and 1 otherwise, never
    // more than remain.
    if (len == 0) len = Math.min(codeSpaces.size() == 0 ? 2 : 1, remain);
    int c = code(hex.substring(index, index + len));
    int cid = 0;
    boolean found = false;
    // Single-code mappings are checked before ranges.
    if (cidChars != null) {
      int v = cidChars.getInt((len << 24) | c);
      if (cidChars.wasFound()) { cid = v; found = true; }
    }
    // Ranges are searched from the last one added, so later ranges override earlier ones.
    for (int i = cidRanges.size() - 1; i >= 0 && !found; i--) {
      int[] r = (int[]) cidRanges.elementAt(i);
      if (r[0] == len && c >= r[1] && c <= r[2]) {
        cid = r[3] + c - r[1];
        found = true;
      }
    }
    // Without code space ranges the code itself is the CID. With ranges but no mapping the CID
    // stays 0.
    if (!found && codeSpaces.size() == 0) cid = c;
    out.append((char) cid);
    return len;
  }

  /** Each byte of c lies within the bounds of the same byte of lo and hi. */
  private static boolean inRange(int c, int lo, int hi, int n) {
    // Each byte is tested on its own: for <8140> to <9FFC>, code 0x8A7F passes because 0x8A lies
    // in 0x81..0x9F and 0x7F lies in 0x40..0xFC.
    for (int i = 0; i < n; i++) {
      int sh = 8 * (n - 1 - i);
      int b = (c >> sh) & 0xff;
      if (b < ((lo >> sh) & 0xff) || b > ((hi >> sh) & 0xff)) return false;
    }
    return true;
  }

  public int getWMode() {
    if (wMode >= 0) return wMode;
    // Without a WMode entry, a CMap name ending in "-V" means vertical.
    return cmapName != null && cmapName.endsWith("-V") ? 1 : 0;
  }

  public String getParsedRegistry() {
    return parsedRegistry;
  }

  public String getParsedOrdering() {
    return parsedOrdering;
  }

  /** The registry of a predefined CMap, or null for a name it does not know. */
  public static String getRegistery(String cmapName) {
    // Any name getOrdering knows gets the one registry string; unknown names give null.
    return getOrdering(cmapName) == null ? null : "Adobe";
  }

  /** The ordering of a predefined CMap (Japan1, Korea1, GB1, CNS1, Identity), or null. */
  public static String getOrdering(String cmapName) {
    if (cmapName == null) return null;
    String n = cmapName;
    if (n.startsWith("Identity-")) return "Identity";
    // Orderings are picked by name prefix, so a name beginning with one of these prefixes maps to
    // that ordering.
    if (n.equals("H") || n.equals("V") || n.startsWith("UniJIS") || n.startsWith("90") || n.startsWith("83pv")
        || n.startsWith("EUC-") || n.startsWith("RKSJ") || n.startsWith("Ext-") || n.startsWith("Add-")
        || n.startsWith("NWP-") || n.startsWith("Hankaku") || n.startsWith("Hiragana") || n.startsWith("Katakana")
        || n.startsWith("Roman") || n.startsWith("WP-Symbol") || n.startsWith("Adobe-Japan1")) return "Japan1";
    if (n.startsWith("KSC") || n.startsWith("UniKS") || n.startsWith("Adobe-Korea1")) return "Korea1";
    if (n.startsWith("GB") || n.startsWith("UniGB") || n.startsWith("Adobe-GB1")) return "GB1";
    if (n.startsWith("B5") || n.startsWith("ETen") || n.startsWith("HKscs") || n.startsWith("CNS")
        || n.startsWith("UniCNS") || n.startsWith("Adobe-CNS1")) return "CNS1";
    return null;
  }

  public boolean isAdobeStandardOrdering(String cmap) {
    return getOrdering(cmap) != null;
  }

  /**
   * CIDs of the roman ranges in widthTable (triples: first host code, last host code, first CID)
   * are drawn with roman.
   */
  public void setRomanOutlines(AWTOutlines roman, char[] widthTable) {
    // The triples are read by GetOutline before any other lookup.
    romanOutlines = roman;
    romanMap = widthTable;
  }

  /** Widths (host code to width in thousandths) that faux glyphs are fitted to. */
  public void setUnicodeToWidthTable(FastHash h) {
    widthTable = h;
  }

  // ---------------------------------------------------------------- faux fonts, stems, metrics

  /**
   * A substitute font drawn from this multiple-master font: the weight axis is set from stemV
   * within the stem range (minStem, defStem, maxStem), and glyphs are fitted to the widths given
   * by setUnicodeToWidthTable. Without glyphs (a missing resource) it draws nothing.
   */
  public AWTOutlines getFauxOutlines(int stemV, short minStem, short defStem, short maxStem, double scale, int style)
      throws Exception {
    AWTOutlines f = new AWTOutlines();
    f.copyFrom(this);
    f.fauxed = true;
    // The copy gets its own weights, so changing them leaves this font's glyphs unchanged.
    f.weightVector = weightVector.clone();
    // Four weights span two axes. t places stemV between minStem and maxStem, clamped to 0..1, and
    // u keeps the current share of the second axis.
    if (weightVectorLength == 4 && maxStem > minStem) {
      // stemV 100 with stems 50..150 gives t 0.5; with u 0 the weights become 32768, 32768, 0 and
      // 0.
      double t = (stemV - minStem) / (double) (maxStem - minStem);
      t = Math.max(0, Math.min(1, t));
      double u = (weightVector[2] + weightVector[3]) / 65536.0;
      f.weightVector[0] = (int) ((1 - t) * (1 - u) * 65536);
      f.weightVector[1] = (int) (t * (1 - u) * 65536);
      f.weightVector[2] = (int) ((1 - t) * u * 65536);
      f.weightVector[3] = (int) (t * u * 65536);
    }
    // A non-positive stemV keeps this font's stem width.
    f.lastVStem = stemV > 0 ? stemV : lastVStem;
    return f;
  }

  /**
   * The tables are shared by reference, not copied, so the two fonts use the same glyph programs
   * and paged store.
   */
  private void copyFrom(AWTOutlines o) {
    charStrings = o.charStrings;
    subrStrings = o.subrStrings;
    charStringDict = o.charStringDict;
    leftSideBearings = o.leftSideBearings;
    weightVectorLength = o.weightVectorLength;
    stdHW = o.stdHW;
    stdVW = o.stdVW;
    technology = o.technology;
    unitsPerEm = o.unitsPerEm;
    baselineOffset = o.baselineOffset;
    fontBBox = o.fontBBox;
    lenIVOffset = o.lenIVOffset;
    encoding = o.encoding;
    notdefRef = o.notdefRef;
    blendDesignPositions = o.blendDesignPositions;
    blendDesignMap = o.blendDesignMap;
    isAdobeFont = o.isAdobeFont;
    matchName = o.matchName;
    charStringVM = o.charStringVM;
    bigStrings = o.bigStrings;
    fontName = o.fontName;
    fontMatrix = o.fontMatrix;
    valid = o.valid;
    lastHStem = o.lastHStem;
    // A fresh cache keeps faux outlines apart from the base font's cached outlines.
    paths = new ShortBezierPath[256];
  }

  public void setVStem(int v) {
    lastVStem = v;
  }

  public void setHStem(int v) {
    lastHStem = v;
  }

  /** The vertical stem width in glyph units; negative when unknown. */
  public double getLastVStem() {
    return lastVStem;
  }

  public double getLastHStem() {
    return lastHStem;
  }

  /** Drops the cached outlines. */
  public synchronized void purge() {
    // Replaced rather than cleared, so the cache size stays the same.
    if (paths != null) paths = new ShortBezierPath[paths.length];
  }

  public void setSmallCapsFont(boolean b) {
    smallCaps = b;
  }

  public void getBBox(short[] box) {
    // Without a box, one em wide starting at 0 and from -0.2 em up is used: at 1000 units that
    // gives 0, -200, 1000, 800.
    Rectangle r = fontBBox != null ? fontBBox : new Rectangle(0, -200 * unitsPerEm / 1000, unitsPerEm, unitsPerEm);
    box[0] = (short) r.x;
    box[1] = (short) r.y;
    box[2] = (short) (r.x + r.width);
    box[3] = (short) (r.y + r.height);
  }

  public int unitsPerEM() {
    return unitsPerEm;
  }

  public String getFontName() {
    // Falls back to matchName when the program gave no name.
    return fontName != null ? fontName : matchName;
  }

  /** -1 TrueType, 0 CID-keyed (Type 0), 1 Type 1, 2 CFF (Type 2). */
  public int getAdobeFontType() {
    // CID-keyed CFF counts as type 0, and every other non-CFF, non-TrueType font counts as type 1.
    if (technology == TECH_TRUETYPE) return -1;
    if (technology == TECH_CFF) return cidKeyed ? 0 : 2;
    return 1;
  }

  public boolean validOutlines() {
    return valid;
  }

  public AffineTransform getFontMatrix() {
    // Null when no parser set a matrix.
    if (fontMatrix == null) return null;
    double[] m = fontMatrix;
    return new AffineTransform(m[0], m[1], m[2], m[3], m[4], m[5]);
  }

  /** The encoding built into the font program, or null when it is StandardEncoding. */
  public EncodingVector getAdobeEncoding() {
    // An encoding given to the constructor takes precedence over the one built into the program.
    return encoding != null ? encoding : builtInEncoding;
  }

  public String getEncodingName() {
    return encoding != null ? encoding.getName() : null;
  }
}
