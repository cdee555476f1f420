/*
 * Decodes a JPEG stream into interleaved 8-bit samples. Marker segments fill the frame, quantizer
 * and Huffman tables; scans are entropy-decoded per 8x8 block, dequantized and inverse-transformed
 * into per-component strips. DCTPutNCLine then interleaves each output line, with optional YCbCr
 * or YCCK conversion, for fill() to clamp into outBuf. dg_state orders the work: INIT, HEADER
 * after SOI, STRIP once a scan is ready, and LINES while a strip is handed out. Sequential scans
 * are decoded strip by strip on demand, while progressive scans are decoded whole into a
 * coefficient raster at each SOS. All readers share one bit buffer, one byte of lookahead and one
 * pushback byte.
 */
package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;

/**
 * Relies on the inherited input buffer (inBuf, inPos, inCount, fillInputBuffer) and output buffer
 * (outBuf, outCount). It also uses the pendingEOF and pendingException fields, through which
 * fill() reports the end of data or an error instead of throwing.
 */
public class DCTInputStream extends DecodeInputStream {

  /**
   * Number of samples in the line currently held in dg_bigcolorline. Starting at 0 together with
   * dgPos makes the first fill() decode a line before copying anything.
   */
  int dgCount = 0;
  /**
   * Read index into dg_bigcolorline; fill() asks for a new line once it reaches dgCount.
   */
  int dgPos = 0;
  /**
   * Set by UNGETC and cleared by the next FGETC, which then returns UngetByte instead of reading
   * input. Only one byte can be pushed back at a time.
   */
  boolean UngetAvail = false;

// ------------------- CONSTANTS ----------------

  static private final int WMASK[] = {0x0,
                                     0x1,
                                     0x3,
                                     0x7,
                                     0xf,
                                     0x1f,
                                     0x3f,
                                     0x7f,
                                     0xff,
                                     0x1ff,
                                     0x3ff,
                                     0x7ff,
                                     0xfff,
                                     0x1fff,
                                     0x3fff,
                                     0x7fff,
                                     0xffff,
                                     0x1ffff,
                                     0x3ffff,
                                     0x7ffff,
                                     0xfffff,
                                     0x1fffff,
                                     0x3fffff,
                                     0x7fffff,
                                     0xffffff,
                                     0x1ffffff,
                                     0x3ffffff,
                                     0x7ffffff,
                                     0xfffffff,
                                     0x1fffffff,
                                     0x3fffffff,
                                     0x7fffffff,
                                     0xffffffff};

  /**
   * Fixed-point multipliers for DCTRevTransform. The ones ending in p16 are multiplied with a
   * coefficient and shifted right by 16, so each acts as the constant divided by 65536.
   */
  private final static long C2pC6p16 = 85627L;
  private final static long C2pC6p13 = 10703L;
  private final static long C2mC6p16 = 35468L;
  private final static long C2mC6p13 = 4433L;
  private final static long C6p16    = 25080L;
  private final static long C6p13    = 3135L;
  private final static long C4p16    = 46341L;
  private final static long C4p13    = 5793L;
  private final static long C4p8     = 181L;

  /**
   * Maps a zigzag coefficient index to its row-major position in the 8x8 block (row n >> 3, column
   * n & 7); for example index 2 maps to 8, which is row 1, column 0. The 16 trailing entries of 64
   * let DCTDDecodeColor look up an index up to 78 when a run overshoots the block; such lookups
   * land on the spare 65th slot of qstrip.
   */
  private final static byte DCTunzigzag[] = {0, 1, 8, 16, 9, 2, 3, 10,
                                             17, 24, 32, 25, 18, 11, 4, 5,
                                             12, 19, 26, 33, 40, 48, 41, 34,
                                             27, 20, 13, 6, 7, 14, 21, 28,
                                             35, 42, 49, 56, 57, 50, 43, 36,
                                             29, 22, 15, 23, 30, 37, 44, 51,
                                             58, 59, 52, 45, 38, 31, 39, 46,
                                             53, 60, 61, 54, 47, 55, 62, 63,
                                             64, 64, 64, 64, 64, 64, 64, 64,
                                             64, 64, 64, 64, 64, 64, 64, 64};

/* Scale factors applied to the quantizers by DCTDScaleQT. */
  private static int DCTDQScale[] = {32768, 23624, 23624, 25080, 17032, 25080, 27867, 18081, 18081, 27867, 32768,
                                     20091, 19195, 20091, 32768, 41706, 23624, 21328, 21328, 23624, 41706, 60547,
                                     30068, 25080, 23699, 25080, 30068, 60547, 118768, 43652, 31920, 27867, 27867,
                                     31920, 43652, 118768, 85627, 46341, 35468, 32768, 35468, 46341, 85627, 90901,
                                     51491, 41706, 41706, 51491, 90901, 101004, 60547, 53081, 60547, 101004, 118768,
                                     77062, 77062, 118768, 151163, 111877, 151163, 219455, 219455, 430476};

  /**
   * Per-position lower bounds, in the same zigzag order as the quantizer tables. DCTQFitsIn8
   * compares each quantizer with its bound to decide whether a component's coefficient raster is
   * stored as bytes or as shorts.
   */
  private final static byte DCTMin8BitQuant[] = {9, 8, 8, 8, 7, 8, 8, 7, 7, 8, 9, 7, 7, 7, 9,
                                                 8, 8, 7, 7, 8, 8, 8, 7, 8, 7, 8, 7, 8, 8, 7, 7, 8, 8, 7, 7, 8, 7, 7, 7,
                                                 9, 7, 7, 7, 7, 7, 8, 8, 7, 7, 7, 8, 7, 8, 7, 8, 7, 7, 8, 7, 7, 7, 7, 7, 7};

  static private final int CTGRND = 524288;
  static private final int CTBRRND = 262144;
  static private final int CTGFF = 267386880;
  static private final int CTBRFF = 133693440;
  /**
   * Per-entry increments that DCTDInitCTBig adds to its running accumulators while filling the two
   * chroma tables.
   */
  static private final int UB = 116130;
  static private final int UG = 45107;
  static private final int VG = 93603;
  static private final int VR = 91881;
  static private final int CT128 = 1024;
  static private final int CT128UB = 118917120;
  static private final int CT128UG = 46189568;
  static private final int CT128VR = 94086144;
  static private final int CT128VG = 95849472;
  /**
   * Length of dg_UGtab and dg_VGtab; every chroma sample is clamped to 0..2047 before it indexes
   * them.
   */
  static private final int CTLOOPCOUNT = 2048;

// Decoder states
  private final static int DG_S_INIT   = 0;      // before the SOI marker
  private final static int DG_S_HEADER = 1;      // reading markers before a scan
  private final static int DG_S_EOI    = 2;      // image finished
  private final static int DG_S_END    = 3;      // also treated as finished
  /**
   * dg_state values are compared by order: DCTDNextScan and DCTDFilBuf test >= DG_S_STRIP and <
   * DG_S_STRIP. STRIP and LINES must therefore stay numerically above every header and end state.
   */
  private final static int DG_S_STRIP  = 4;      // next strip has to be decoded
  private final static int DG_S_LINES  = 5;      // lines of the decoded strip are handed out

/* Codes for dg_colorconv */
  private final static int C_NONE = 0;           // leave samples alone
  private final static int C_YCC = 1;            // 3 components, YCbCr
  private final static int C_YCCK = 2;           // 4 components, YCCK
  /**
   * DCTInitCommon replaces this with C_YCC for three components and with C_NONE otherwise.
   * DCTDAdobeMarker overwrites dg_colorconv with the transform byte of an APPE segment.
   */
  private final static int C_DEFAULT = 0x3fff;   // decided from the number of components

/* Codes for dg_encoding */
  private final static int C_BASELINE = 0;
  private final static int C_EXT_SEQ_HUFF = 1;
  /**
   * DCTInitCommon switches C_BASELINE to C_EXT_SEQ_HUFF when the sampling sum exceeds 10 and
   * dg_relax is set. DCTDGetDHT accepts table ids 2 and 3 only when the encoding is not baseline.
   */
  private final static int C_PROG_HUFF = 2;

/* JPEG marker codes (byte following 0xFF). */
  private final static int M_SOF0 = 0xC0;       // baseline DCT
  private final static int M_SOF1 = 0xC1;       // extended sequential DCT
  private final static int M_SOF2 = 0xC2;       // progressive DCT
  private final static int M_SOF3 = 0xC3;       // spatial lossless
  private final static int M_DHT = 0xC4;
  private final static int M_SOF5 = 0xC5;       // differential sequential DCT
  private final static int M_SOF7 = 0xC7;       // differential spatial lossless
  private final static int M_SOF9 = 0xC9;       // arithmetic coding
  private final static int M_SOF15 = 0xCF;      // arithmetic coding
  private final static int M_RST0 = 0xD0;
  private final static int M_RST7 = 0xD7;
  private final static int M_SOI = 0xD8;
  private final static int M_EOI = 0xD9;
  private final static int M_SOS = 0xDA;
  private final static int M_DQT = 0xDB;
  private final static int M_DRI = 0xDD;
  private final static int M_APP0 = 0xE0;
  private final static int M_APPE = 0xEE;       // Adobe marker
  private final static int M_APP15 = 0xEF;
  private final static int M_JPG0 = 0xF0;       // JPEG extensions
  private final static int M_JPG13 = 0xFD;
  private final static int M_COM = 0xFE;
  /**
   * Lies above every byte value, so it cannot clash with a real marker code handed back by
   * DCTDMarkerSGet.
   */
  private final static int M_EOF = 0x100;       // end of source instead of a marker

  // "Adob" at the start of an APPE segment
  private final static int APPE_ADOBE = 0x41646F62;

  // Fast horizontal color conversion cases
  private final static int HF_MCUI_1 = 1;
  private final static int HF_MCUI_2 = 2;
  private final static int HF_MCUI_3 = 3;
  private final static int HF_MCUI_4 = 4;
  private final static int HF_MCUI_5 = 5;
  /**
   * The only nonzero value of dg_vFast, chosen by DCTInitCommon for a specific vertical sampling
   * layout.
   */
  private final static int V_EVEN = 1;

  /**
   * Bit buffer for entropy-coded data. Bytes are shifted in at the bottom and dg_unused counts the
   * low bits not yet consumed. The field just consumed is therefore read at dg_bs_byte >>>
   * dg_unused, masked to its width.
   */
  int dg_bs_byte;
  /**
   * Position of the next output line inside the decoded strip. dg_stripmv runs 0..dg_maxv-1 and
   * dg_stripv 0..7, so one strip yields 8 * dg_maxv lines.
   */
  int dg_stripmv, dg_stripv;
  // dg_hFast, dg_vFast select fast color conversions
  int dg_hFast, dg_vFast;
  /**
   * Set by SOF1 and SOF2, and by DCTInitCommon for any non-baseline encoding; it lets the per-MCU
   * sampling sum exceed 10.
   */
  boolean dg_relax;
  /**
   * dg_lx/dg_ly are image width and height; dg_framecn/dg_cn count frame and scan components.
   * dg_resync is the restart interval, dg_resync_count its countdown, dg_resyncmod8 the expected
   * RST number. dg_lastp is the last Huffman table's code count; dg_byteAhead the one-byte
   * lookahead (-1 at input end). dg_frameqn/dg_framehn hold the last DQT/DHT payload lengths,
   * which SOS requires nonzero.
   */
  int dg_encoding, dg_resync, dg_unused, dg_ps_flags, dg_ps_version,
            dg_framecn, dg_frameqn, dg_framehn, dg_lx, dg_ly,
            dg_resync_count, dg_resyncmod8, dg_maxh, dg_maxv,
            dg_cn, dg_lastp,
            dg_cnmaxh, dg_nsamps, dg_in_lines_processed, dg_old_in_lines_processed,
            dg_out_lines_processed, dg_colorconv, dg_raster_size_out,
            dg_byteAhead, dg_numLoggedScans, dg_raster_size_in;

  /**
   * When true, optional format checks become errors: extra segment bytes, 16-bit quantizers, wrong
   * RST numbers, overlong runs and missing markers. initDCTgvl clears it.
   */
  boolean dg_picky;

  /**
   * Progressive scan directory taken from tag 3 of an APPE segment: one scan number byte and one
   * 32-bit byte count per logged scan.
   */
  byte dg_progScanNumber[];
  int dg_progScanBytes[];

  /**
   * Grows in DCTDGetDQT. Scan setup rejects a frame component whose quantizer table id is not
   * below it, and DCTDScaleQT runs for every id from 0 up to it.
   */
  int dg_qTableCount;             // One more than max QTableId seen so far.
  double dg_qfactor;

  /**
   * Indexed by frame component in SOF order; a non-null entry 0 marks a frame already read.
   * dg_jpscan is indexed by scan component in SOS order, and each of its entries points at its
   * frame component.
   */
  DCTjframe dg_jpframe[];
  DCTjscan dg_jpscan[];

  /**
   * Computed by DCTInitForScan: the number of strips in the image and the number of MCUs (or
   * single blocks, for a one-component scan) across one strip.
   */
  int dg_nstrips_this_scan, dg_nmdus_per_strip;
  /**
   * Raster offsets per component and per block row of an MCU, up to 4 by 4. Each offset is
   * advanced by 65 per block while decoding into the coefficient raster.
   */
  private int last_qcoef_ptr[][];
  /**
   * Scratch block of 65 ints: 64 dequantized coefficients in row-major order plus one spare slot.
   * It must be zeroed before each block, because only nonzero coefficients are written and
   * DCTRevTransform reads just the nonzero region.
   */
  private int qstrip[];

  /* Quantizer values read */
  short dg_qtizers[][];
  /**
   * Per quantizer table, whether its coefficients can be stored in a byte raster; filled by
   * DCTQFitsIn8 at the first scan.
   */
  boolean dg_qFitsIn8[];

  int dg_blend;
  int dg_state;

  /**
   * Huffman decoders indexed by table id 0..3, kept separately for DC and AC. A decoder is created
   * on the first DHT for its id and reused when that id is redefined.
   */
  DCTdec_code_struct dg_dts[];
  DCTdec_code_struct dg_ats[];

// Variables needed in progressive mode
  int dg_ss, dg_se, dg_ah, dg_al;
  /**
   * dg_scansCompleted counts scans decoded. dg_scansInImage is set to it when the last output line
   * of an image is produced; comparing the two at EOI decides whether buffered output remains.
   */
  int dg_scansInImage, dg_scansCompleted;
  int dg_blockSmooth;
  int dg_nblocks;
  /**
   * Set when EOI or end of input is reached, so no more markers are read and the state moves to
   * EOI after the last output line.
   */
  boolean dg_eoiDecoded;

  int dg_scanTabGroup, dg_scanDirBytePos;
  /**
   * Set only by SOF2. When set, coefficients of the whole image are kept in each component's qcoef
   * raster, and pixels are produced from it after all scans are read.
   */
  boolean dg_haveQCoefRaster;
/* Quantizer entries after scaling */
  int[][] dg_equant;

// Tables used in the color conversions
  int[] dg_UGtab, dg_VGtab;
  /**
   * One interleaved output line. Samples carry three extra low bits, so 0..2047 maps to 0..255 in
   * fill(). DCTAllocate adds spare entries for loops that write whole groups past the line length.
   */
  short[] dg_bigcolorline;

  int UngetByte;                  // Buffered pushed back byte.

  /**
   * Passes the buffer sizes to the superclass and resets the decoder to the state before the SOI
   * marker.
   */
  public DCTInputStream(InputStream input, int inBufSize, int outBufSize, FilterParams params) {
    super(input, inBufSize, outBufSize, 0, params);
    initDCTgvl();
  }

  /**
   * Uses the superclass default buffer sizes and resets the decoder state.
   */
  public DCTInputStream(InputStream input, FilterParams params) {
    super(input, 0, params);
    initDCTgvl();
  }

  /**
   * Same as the two-argument form with null filter parameters.
   */
  public DCTInputStream(InputStream input) {
    this(input, null);
  }

  /**
   * Fills outBuf with decoded bytes. While still in the initial state it parses markers up to the
   * first scan; for progressive images it keeps calling DCTDNextScan until every scan is in the
   * coefficient raster. It then copies samples of the current line, asking DCTDFilBuf for the next
   * line whenever one is used up. Errors go to pendingException and the method returns with
   * whatever it has already copied.
   */
  @Override
  public void fill() {
    // Only the initial state parses headers here; after that, DCTDFilBuf reads any further markers
    // as output proceeds.
    if (dg_state == DG_S_INIT) {
      try {
        // DCTDNextScan returns 0 while a progressive image has more scans to decode into the
        // raster, and 1 once output can start.
        while (DCTDNextScan() == 0)
          ;
      } catch (FilterDataFormatException fdfe) {
        pendingException = fdfe;
        return;
      } catch (Exception e) {
        pendingException = new FilterDataFormatException("DCT Error: " + e.getMessage());
        return;
      }
    }
    while (outCount < outBuf.length) {
      // A new line is produced only after every sample of the previous one has been copied out.
      if (dgPos >= dgCount) {
        try {
          // DCTDFilBuf puts one full interleaved line into dg_bigcolorline, or returns true when
          // the image is finished, which becomes pendingEOF.
          if (DCTDFilBuf()) {
            pendingEOF = true;
            return;
          }
          // One output line holds width times component count samples; for example, a 100-pixel
          // line with 3 components holds 300.
          dgCount = dg_lx * dg_framecn;
          dgPos = 0;
        }
        catch (FilterDataFormatException e) {
          // Caught ahead of the general IOException so format errors keep their own message, while
          // other IO errors are wrapped below.
          pendingException = e;
          return;
        } catch (IOException e) {
          pendingException = new FilterDataFormatException("DCT IO Error: " + e.getMessage());
          return;
        }
      }
      // Copies as many samples as both the room left in outBuf and the rest of the line allow. A
      // partly copied line resumes at dgPos on the next call.
      int toMove = Math.min(outBuf.length - outCount, dgCount - dgPos);
      for (int j = 0; j < toMove; j++) {
        // Samples are shorts sign-extended to int, so any bit in 0xF800 means the value is below 0
        // or above 2047. A negative sample gives ~(-1) = 0, one above 2047 gives ~0 = 0xFF, and
        // the rest drop their three low bits; for example 1000 becomes 125.
        int ch = dg_bigcolorline[dgPos++];

        // clamp the sample to 0..255
        if ((ch & 0xF800) != 0)
          outBuf[outCount++] = (byte)(~(ch >> 15));
        else
          outBuf[outCount++] = (byte)(ch >>> 3);
      }
    }
  }

  /**
   * Returns the pushed-back byte if there is one, otherwise the next input byte as 0..255,
   * refilling inBuf through fillInputBuffer. Returns -1 when no more input arrives.
   */
  private int FGETC() {
    if (UngetAvail) {
      UngetAvail = false;
      return UngetByte;
    }

    if (inCount <= inPos) {
      if (!fillInputBuffer())
        return -1;
    }
    return inBuf[inPos++] & 0xff;
  }

  /**
   * A second call before FGETC overwrites the first pushed byte. DCTDMCUPreSGet uses this to leave
   * a marker code for DCTDMarkerSGet.
   */
  private int UNGETC(int ch) {
    UngetAvail = true;
    UngetByte = ch;
    return ch;
  }

  /**
   * Puts the decoder in the initial state. The arrays have four slots because frames have at most
   * four components and table ids are limited to 0..3.
   */
  private void initDCTgvl() {

    dg_state = DG_S_INIT;
    dg_picky = false;
    dg_colorconv = C_DEFAULT;

    dg_jpframe = new DCTjframe[4];
    dg_jpscan = new DCTjscan[4];
    dg_qFitsIn8 = new boolean[4];
    dg_dts = new DCTdec_code_struct[4];
    dg_ats = new DCTdec_code_struct[4];

    // Quantizer tables are preallocated so DCTDGetDQT can fill any id 0..3 in place.
    dg_qtizers = new short[4][];
    for (int i = 0; i < 4; i++)
      dg_qtizers[i] = new short[64];
  }

  /**
   * Reads the SOF segment into dg_jpframe and the image size. Returns the segment length minus the
   * bytes consumed: 8 fixed bytes (counting the length field) plus 3 per component, which is 0 for
   * a well-formed segment. For example, 3 components with length 17 give 17 - 9 - 8 = 0.
   * DCTDDecodeImage skips a positive rest and reports a negative one as too short.
   */
  private int DCTDGetFrameParms() throws FilterDataFormatException {
    int i, hv;
    int length = DCTDSGet16();
    if (DCTDSGet8() != 8)  /* error if precision > 8 */
      DCTError.err("Precision > 8 bits/color disallowed",
      "Precision > 8 bits/color disallowed",
      "Decode filter processed an out-of-range data item or an incorrect data structure");
    dg_ly = DCTDSGet16();  /* image height */
    dg_lx = DCTDSGet16();  /* image width */
    if (dg_lx == 0)
      DCTError.err("Image width is 0", "Image width is 0",
               "Decode filter processed an item whose length was outside its legal range");
    if (dg_ly == 0)
      DCTError.err("Image height is 0", "Image height is 0",
               "Decode filter processed an item whose length was outside its legal range");

    // The component count must be 1..4, matching the four slots of every per-component array.
    if ((dg_framecn = DCTDSGet8()) < 1 || dg_framecn > 4)
      DCTError.err("Number of colors is not [1..4]",
      "Number of colors is not [1..4]",
      "Decode filter processed an out-of-range data item or an incorrect data structure");

    // Components are stored in SOF order; their frame ids are what SOS scan components are matched
    // against.
    for (i = 0; i < dg_framecn; i++) {
      DCTjframe f = dg_jpframe[i] = new DCTjframe();
      f.frameComponentId = DCTDSGet8();
      // One byte carries both sampling factors, horizontal in the high nibble, so 0x21 gives hs 2
      // and vs 1. DCTInitCommon validates them later.
      hv = DCTDSGet8();
      f.hs = hv >> 4;   /* Horizontal sampling factor. */
      f.vs = hv & 0xF;  /* Vertical sampling factor. */
      f.frameQTNum = DCTDSGet8();
      length -= 3;
    }
    length -= 8;

    return length;
  }

  /**
   * Reads one DQT segment holding one or more tables, each an info byte (precision in the high
   * nibble, id in the low) followed by 64 quantizers. dg_frameqn keeps the payload length so SOS
   * can check that a DQT was seen. Returns the unread payload: 0 when the tables fill it exactly,
   * negative when the last table ran past it.
   */
  private int DCTDGetDQT() throws FilterDataFormatException {
    int tableId, i, len, q;
    // 65 bytes for an 8-bit table and 129 for a 16-bit one, both counting the info byte. The value
    // is reset per table because each table declares its own precision.
    int tableLen = 65;          // bytes per table including the id byte
    boolean wide = false;       // 16 bit quantizers
    dg_frameqn = len = DCTDSGet16() - 2;
    while (len > 0) {
      int info = DCTDSGet8();
      tableId = info & 0xF;
      tableLen = 65;
      wide = false;
      // A nonzero precision nibble means 16-bit quantizers. Picky mode refuses them; otherwise
      // each of the 64 entries is read as two bytes.
      if ((info >> 4) != 0) {  /* 16 bit precision */
        if (dg_picky)
          DCTError.err("QuantTable precision is not 8 bits", "QuantTable precision is not 8 bits",
                   "Decode filter processed an out-of-range data item or an incorrect data structure");
        else {
          tableLen = 129;
          wide = true;
        }
      }
      // Only an id above every earlier one raises dg_qTableCount, so the range check on the id
      // runs only in that case.
      if (tableId + 1 > dg_qTableCount) {
        dg_qTableCount = tableId + 1;
        if (tableId > 3)
          DCTError.err("QuantTable number is not [0..3]",
          "QuantTable number is not [0..3]",
          "Decode filter processed an out-of-range data item or an incorrect data structure");
      }
      // Entries are kept in the order read, which is zigzag order; DCTDScaleQT and the
      // dequantizing loops index them the same way.
      short t[] = dg_qtizers[tableId];
      for (i = 0; i < 64; i++) {
        if (wide)
          q = DCTDSGet16();
        else
          q = DCTDSGet8();
        if (q == 0) {
          DCTError.err("Quantizer is 0", "Quantizer is 0",
                   "Decode filter processed an out-of-range data item or an incorrect data structure");
        }
        t[i] = (short)q;
      }
      len -= tableLen;
    }
    return len;
  }

  /**
   * Reads a DRI segment; dg_resync is the restart interval in MCUs, and 0 disables restart
   * handling in the decode loops. The countdown starts one higher because DCTDDecodeResync
   * decrements before testing. Returns length - 4, which is 0 for the usual length of 4.
   */
  private int DCTDGetDRI() throws FilterDataFormatException {
    int length;
    length = DCTDSGet16();
    dg_resync = dg_resync_count = DCTDSGet16();
    dg_resyncmod8 = 0;
    dg_resync_count++;
    return length - 4;
  }

  private void DCTDNoSOI() throws FilterDataFormatException {
    DCTError.err("Input did not begin with a JPEG SOI marker", "Input did not begin with a JPEG SOI marker",
             "Decode filter processed an out-of-range data item or an incorrect data structure");
  }

  /**
   * Reads the body of an APPE segment after its five identifying bytes; length is what remains.
   * The seven fixed bytes are version, a 32-bit flags field and the transform byte, which becomes
   * dg_colorconv. Tagged entries follow: tags 0..2 are a single byte, tags 3 and up carry a 16-bit
   * size, and only tag 3, the progressive scan directory, is kept. Returns the bytes left, which
   * the caller skips.
   */
  private int DCTDAdobeMarker(int length) throws FilterDataFormatException {
    // The Adobe segment holds Version (2 bytes), Flags0 and Flags1 (2 bytes each)
    // and Transform (1 byte), followed by optional tagged entries.
    int len = length - 7;
    dg_ps_version = DCTDSGet16();
    dg_ps_flags = DCTDSGet32();
    dg_colorconv = DCTDSGet8();
    if (dg_picky) {
      // Both Flags0 and Flags1 are reserved. So they should be zero.
      if (((dg_ps_flags & 0xffff) != 0) || dg_colorconv > 2)
        DCTError.err("Invalid JPEG APPE marker", "Invalid JPEG APPE marker",
                 "Decode filter processed an out-of-range data item or an incorrect data structure");
    }

    // The segment is accepted only in the HEADER state; in any other state it is reported as
    // missing SOI.
    if (dg_state != DG_S_HEADER)
      DCTDNoSOI();
    // A tail of three bytes or fewer is not parsed as an entry and is left for the caller to skip.
    while (len > 3) {
      int tag = DCTDSGet8();
      int size;
      // For sized tags, the tag byte and the two size bytes count toward len together with the
      // payload. A size reaching past the segment is reported.
      if (tag >= 3) {    // entry with a length field
        size = DCTDSGet16();
        len = len - (3 + size);
        if (len < 0)
          DCTError.err("Invalid JPEG APPE marker", "Invalid JPEG APPE marker",
                   "Decode filter processed an out-of-range data item or an incorrect data structure");
      } else {
        len--;
        size = 0;
      }
      // Tags 1, 2 and 4 are mapped to 0 and, like every tag other than 3, their payload is
      // skipped.
      if (tag == 1 || tag == 2 || tag == 4)
        tag = 0;

      if (tag != 3) {
        for (; size > 0; size--)
          DCTDSGet8();
        continue;
      }
      // Progressive scan directory
      if (size < 5)
        DCTError.err("Invalid JPEG APPE marker", "Invalid JPEG APPE marker",
                 "Decode filter processed an out-of-range data item or an incorrect data structure");
      dg_numLoggedScans = DCTDSGet8();
      // Each logged scan takes five bytes after the count byte: a scan number and a 32-bit byte
      // count. For example, size 11 with 2 scans leaves rest = 0; any surplus is skipped below.
      int rest = size - (dg_numLoggedScans * 5 + 1);
      if (rest < 0)
        DCTError.err("Invalid JPEG APPE marker", "Invalid JPEG APPE marker",
                 "Decode filter processed an out-of-range data item or an incorrect data structure");
      // DCTDSFRead takes the lookahead byte as its first element, so it stays in step with
      // DCTDSGet8.
      dg_progScanNumber = DCTDSFRead(dg_numLoggedScans);
      dg_progScanBytes = new int[dg_numLoggedScans];
      for (int k = 0; k < dg_numLoggedScans; k++)
        dg_progScanBytes[k] = DCTDSGet32();
      for (; rest > 0; rest--)
        DCTDSGet8();
    }
    return len;
  }

  /**
   * Reads a DHT segment holding one or more tables, building each into the DC or AC decoder for
   * its id. dg_framehn keeps the payload length so SOS can check that a DHT was seen. Each table
   * takes an id byte, 16 count bytes and dg_lastp symbols, so the remaining length drops by 17 +
   * dg_lastp. Returns the unread payload.
   */
  private int DCTDGetDHT() throws FilterDataFormatException {
    int dct_id, len;
    dg_framehn = len = DCTDSGet16() - 2;
    DCTdec_code_struct dctable;
    while (len > 0) {
      dctable = null;
      dct_id = DCTDSGet8();
      // The mask 0xEC leaves only the class bit 0x10 and table ids 0..3. Ids 2 and 3 (bit 0x02)
      // are refused for baseline frames.
      if (((dct_id & 0xEC) != 0) || ((dct_id & 0x02) != 0 && dg_encoding == C_BASELINE))
        DCTError.err("Invalid table number in JPEG DHT marker",
                 "Invalid table number in JPEG DHT marker",
                 "Decode filter processed an out-of-range data item or an incorrect data structure");
      // Bit 0x10 selects an AC table, otherwise a DC table; the low bits select the id.
      if ((dct_id & 0x10) != 0) {
        dctable = dg_ats[(dct_id & 15)];
        if (dctable == null)
          dg_ats[(dct_id & 15)] = dctable = DCTdec_code_struct.newACdecode();
        DCTDMakeHuffDec(dctable, true);
      } else {
        dctable = dg_dts[(dct_id & 15)];
        if (dctable == null)
          dg_dts[(dct_id & 15)] = dctable = DCTdec_code_struct.newDCdecode();
        DCTDMakeHuffDec(dctable, false);
      }
      len -= 17 + dg_lastp;
    }
    return len;
  }

  private int DCTDGetScanParms() throws FilterDataFormatException {
    int len = DCTDSGet16();
    int cn = dg_cn = DCTDSGet8();
    if (cn == 0 || (cn > dg_framecn))
      DCTError.err("Invalid number of colors in JPEG SOS marker",
      "Invalid number of colors in JPEG SOS marker",
      "Decode filter processed an out-of-range data item or an incorrect data structure");
    // The fixed part is the 2-byte length, the count byte and the three trailing bytes (6 in all),
    // plus 2 bytes per component; 3 components with length 12 give 0. A negative rest returns
    // before anything else is read.
    len -= cn + cn + 6;
    if (len < 0)
      return len;
    for (int i = 0, j = 0; i < cn; i++) {
      // Scan component slots are reused across scans and repointed at their frame component each
      // time.
      DCTjscan jp = dg_jpscan[i];
      if (jp == null)
        jp = dg_jpscan[i] = new DCTjscan();
      int componentId = DCTDSGet8();
      int hv = DCTDSGet8();
      jp.DCCodeTableId = hv >> 4;
      jp.ACCodeTableId = hv & 0xf;
      if (jp.DCCodeTableId > 3 || jp.ACCodeTableId > 3)
        DCTError.err("Invalid table number in JPEG SOS marker",
        "Invalid table number in JPEG SOS marker",
        "Decode filter processed an out-of-range data item or an incorrect data structure");
      // The search index j carries over from one scan component to the next, so scan components
      // must appear in the same order as in the frame. An id listed in the frame before the
      // previous match is not found.
      do {
        hv = j++;
        if (dg_jpframe[hv].frameComponentId == componentId)
          break;
      } while (j < dg_framecn);
      if (dg_jpframe[hv].frameComponentId != componentId)
        DCTError.err("JPEG SOS marker component ID matches no frame ID",
        "JPEG SOS marker component ID matches no frame ID",
        "Decode filter processed an out-of-range data item or an incorrect data structure");
      // A frame component must name a quantizer table below dg_qTableCount, that is, no higher
      // than the highest id any DQT has defined.
      if (dg_jpframe[hv].frameQTNum >= dg_qTableCount)
        DCTError.err("Invalid QuantTable number in JPEG SOF marker",
                 "Invalid QuantTable number in JPEG SOF marker",
                 "Decode filter processed an out-of-range data item or an incorrect data structure");
      jp.jpframe = dg_jpframe[hv];
    }
    int ss = DCTDSGet8();
    int se = DCTDSGet8();
    int j = DCTDSGet8();
    int al = j & 0x0F;
    // The last byte packs Ah in the high nibble and Al in the low one.
    int ah = j >> 4;
    // Do error checks
    switch (dg_encoding) {
      case C_BASELINE:
      case C_EXT_SEQ_HUFF:
        if (dg_picky && (ss != 0 || se != 63 || ah != 0 || al != 0))
          DCTError.err("Invalid Ss Se Ah or Al field in JPEG SOS marker",
          "Invalid Ss Se Ah or Al field in JPEG SOS marker",
          "Decode filter processed an out-of-range data item or an incorrect data structure");
        break;
      case C_PROG_HUFF:
        // Progressive rules: a DC scan (Ss 0) must also have Se 0, the band must lie within 0..63,
        // a refinement scan needs Ah above Al, and Al may be at most 11.
        if (se > 63  || se < ss || (ss == 0 && se != 0)
              || (ah > 0 && ah <= al) || (al > 11))
          DCTError.err("Invalid Ss Se Ah or Al field in JPEG SOS marker",
                   "Invalid Ss Se Ah or Al field in JPEG SOS marker",
                   "Decode filter processed an out-of-range data item or an incorrect data structure");
        // AC band scans are limited to a single component.
        if (ss != 0 && cn != 1)
          DCTError.err("More than 1 AC scan color is invalid",
                   "More than 1 AC scan color is invalid",
                   "Decode filter processed an out-of-range data item or an incorrect data structure");
        dg_ss = ss;
        dg_se = se;
        dg_ah = ah;
        dg_al = al;
        break;
    }
    // Outside picky mode extra bytes are skipped, so 0 is returned. In picky mode the positive
    // rest is returned and DCTDDecodeImage reports the segment as too long.
    if (len > 0 && !dg_picky)  /* Skip over extra bytes. */
      do {
        DCTDSGet8();
      } while (--len > 0);
    return len;
  }

  /**
   * Reads marker segments until a scan is ready (SOS) or the image ends (EOI or end of input),
   * dispatching each to its reader and updating dg_state. Every reader returns the unread part of
   * its segment: a negative rest is reported as too short and a positive one is skipped. In picky
   * mode a positive rest is reported as too long, except for APPn and COM segments. For
   * progressive images each scan is also decoded into the raster before returning.
   */
  private void DCTDDecodeImage() throws FilterDataFormatException {
    int marker, markerClass, length = 0;
    for (;;) {
      marker = DCTDMarkerSGet();
      // All sixteen APPn markers share one case, as do RST0..RST7.
      if (marker <= M_APP15 && marker >= M_APP0)
        markerClass = M_APP0;
      else if (marker >= M_RST0 && marker <= M_RST7)
        markerClass = M_RST0;
      else
        markerClass = marker;

      boolean badLength = true;

      switch (markerClass) {

        // SOF0..SOF2 select the encoding, and only SOF2 enables the coefficient raster. A second
        // frame header is refused because dg_jpframe[0] is already set.
        case M_SOF0:
        case M_SOF1:
        case M_SOF2:
          if (markerClass == M_SOF0) dg_encoding = C_BASELINE;
          else if (markerClass == M_SOF1) {
            dg_encoding = C_EXT_SEQ_HUFF;
            dg_relax = true;
          } else {
            dg_encoding = C_PROG_HUFF;
            dg_haveQCoefRaster = true;
            dg_relax = true;
          }
          if (dg_jpframe[0] != null)
            DCTError.err("Second SOI or SOFn JPEG marker is disallowed",
            "Second SOI or SOFn JPEG marker is disallowed",
            "Decode filter processed an out-of-range data item or an incorrect data structure");
          length = DCTDGetFrameParms();
          // Passing 0 selects the data-format error texts for the sampling and color transform
          // checks.
          DCTInitCommon(0);
          break;

        // After the error report the case falls into the RST handling below.
        case M_SOF3:
          DCTError.err("Spatial/lossless JPEG disallowed",
                   "Spatial/lossless JPEG disallowed",
                   "Specified variation is legal but unimplemented");
          // handled like a stray restart marker
        case M_RST0:
          if (dg_picky)
            DCTDInvalidMarker(marker);
          // A restart marker outside a scan sets the next expected number; for example RST5 (0xD5)
          // gives 0xD6 & 7 = 6.
          dg_resyncmod8 = ((marker + 1) & 7);
          break;

        case M_DHT:
          if (dg_state == DG_S_INIT)
            DCTDNoSOI();
          length = DCTDGetDHT();
          break;

        case M_SOI:
          if (dg_state != DG_S_INIT)
            DCTError.err("Second SOI or SOFn JPEG marker is disallowed",
                     "Second SOI or SOFn JPEG marker is disallowed",
                     "Decode filter processed an out-of-range data item or an incorrect data structure");
          // SOI moves the decoder into HEADER; any later SOI is refused by the check above.
          dg_state = DG_S_HEADER;
          dg_resync_count = 1;
          dg_resyncmod8 = dg_resync = 0;
          length = 0;
          break;

        // End of input before SOI is reported as a missing SOI. Otherwise, in picky mode, it is
        // reported as premature end; it is then handled like EOI.
        case M_EOF:
          if (dg_state == DG_S_INIT) {
            DCTDNoSOI();
          } else if (dg_picky)
            DCTDReportEOF();
          // fall through
        case M_EOI:
          if (dg_state == DG_S_INIT)
            DCTDNoSOI();
          dg_eoiDecoded = true;
          // For a sequential image both counts match after its last line, so the state becomes
          // EOI. For a progressive image dg_scansCompleted has run ahead of dg_scansInImage, so
          // the state stays at STRIP and the buffered raster is still turned into lines.
          if (dg_scansCompleted <= dg_scansInImage)
            dg_state = DG_S_EOI;
          return;

        case M_SOS:
          if (dg_state == DG_S_INIT)
            DCTDNoSOI();

          // SOS needs a frame, a DQT and a DHT first; dg_frameqn and dg_framehn stay zero until a
          // segment with a payload has been read.
          if (dg_framecn == 0 || dg_frameqn == 0 || dg_framehn == 0)
            DCTError.err("JPEG SOFn DQT or DHT marker missing before SOS marker",
            "JPEG SOFn DQT or DHT marker missing before SOS marker",
            "Decode filter processed an out-of-range data item or an incorrect data structure");
          length = DCTDGetScanParms();
          // A nonzero rest leaves the switch and is reported by the length checks after it.
          if (length != 0)
            break;
          // Buffers, scaled quantizers and color tables are set up once, at the first scan.
          if (dg_scansCompleted == 0) {
            DCTAllocate(dg_raster_size_out);
            for (int k = 0; k < dg_qTableCount; k++)
              DCTDScaleQT(dg_equant[k], k);
            if (dg_colorconv != C_NONE)
              DCTDInitCTBig();
          }
          // Progressive scans are decoded into the coefficient raster right away
          if (dg_haveQCoefRaster) {
            // A progressive scan is decoded completely into the raster before returning and is
            // counted in dg_scansCompleted.
            DCTInitForScan();
            DCTDDecodeScanToRaster();
            dg_scansCompleted++;
            // Output after a progressive scan covers every frame component, so the DCTInitForScan
            // that follows sizes strips for the whole frame.
            dg_cn = dg_framecn;
          }
          DCTInitForScan();
          dg_out_lines_processed = 0;
          dg_nblocks = 0;
          DCTResetDC();
          // The restart countdown starts one above the interval because DCTDDecodeResync
          // decrements first. An interval of 4 starts the count at 5, so four MCUs pass before the
          // first marker is read.
          dg_resync_count = dg_resync + 1;
          dg_state = DG_S_STRIP;
          return;

        case M_DQT:
          // Quantizer tables are scaled into dg_equant only at the first scan, so a later DQT in a
          // progressive image is refused.
          if (dg_encoding == C_PROG_HUFF && dg_scansCompleted > 0)
            DCTError.err("JPEG DQT marker is invalid after first scan",
            "JPEG DQT marker is invalid after first scan",
            "Decode filter processed an out-of-range data item or an incorrect data structure");
          if (dg_state == DG_S_INIT)
            DCTDNoSOI();
          length = DCTDGetDQT();
          break;

        case M_DRI:
          length = DCTDGetDRI();
          break;

        case M_APP0:
        case M_COM:
          // APPn and COM segments are skipped, except an APPE whose identifier matches. A rest of
          // 12 is the minimum for the five identifying bytes plus the seven fixed fields read by
          // DCTDAdobeMarker.
          length = DCTDSGet16() - 2;

          if ((marker == M_APPE) && (length >= 12)) {
            length -= 5;
            int t1 = DCTDSGet32();
            int t2 = DCTDSGet8();
            if ((t1 == APPE_ADOBE) && (t2 == 'e'))
              length = DCTDAdobeMarker(length);
          }
          // Leftover bytes of APPn and COM segments are skipped even in picky mode.
          badLength = false;
          break;

        default:
          if (marker >= M_SOF9 && marker <= M_SOF15) /* Arithmetic */
            DCTError.err("Arithmetic-coded JPEG disallowed",
                     "Arithmetic-coded JPEG disallowed",
                     "Specified variation is legal but unimplemented");
          else if (marker >= M_SOF5 && marker <= M_SOF7)
            DCTError.err("Differential JPEG disallowed", "Differential JPEG disallowed",
                     "Specified variation is legal but unimplemented");
          else if (marker >= M_JPG0 && marker <= M_JPG13)  /* JPEG extension marker */
            DCTError.err("JPEG extension marker 0x%X disallowed",
            "JPEG extension marker " + marker + " disallowed",
            "Specified variation is legal but unimplemented");
          else
            DCTError.err("Unknown or invalid JPEG marker = 0x%X",
                     "Unknown or invalid JPEG marker = " + marker,
                     "Decode filter processed an out-of-range data item or an incorrect data structure");
          break;
      }

      // A nonzero rest of the segment just read is reported as too short when negative, and
      // otherwise skipped byte by byte.
      if (length != 0) {
        if (length < 0)
          DCTError.err("JPEG 0x%X marker too short",
                   "JPEG " + marker + " marker too short",
                   "Decode filter processed an out-of-range data item or an incorrect data structure");
        // In picky mode the too-long report takes the place of skipping for every segment except
        // APPn and COM.
        if (badLength && dg_picky) {
          DCTError.err("JPEG 0x%X marker too long",
                   "JPEG " + marker + " marker too long",
                   "Decode filter processed an out-of-range data item or an incorrect data structure");
          continue;
        }
        while (length-- > 0) {
          DCTDSGet8();
        }
      }
    }
  }

  /**
   * Advances header parsing by one scan. Returns 0 when it should be called again and 1 when
   * output should start or the image is done. For a progressive image, the first call parses to
   * the first SOS, decodes that scan and stays in STRIP, returning 0. Later STRIP calls parse on
   * until EOI sets dg_eoiDecoded and 1 is returned. A sequential image returns 0 after its first
   * SOS and 1 on the next call.
   */
  public int DCTDNextScan() throws Exception {
    switch (dg_state) {
      case DG_S_INIT:
        DCTDInitSGet();
        break;
      case DG_S_HEADER:
        // In HEADER, a sequential image waits for DCTDFilBuf to read the next markers.
        if (!dg_haveQCoefRaster) {
          return 1;
        }
        break;
      case DG_S_EOI:
      // The end states release the buffers; calling here after the image is done returns 1 without
      // reading.
      case DG_S_END:
        DCTFree();
        return  1;
      case DG_S_STRIP:
      case DG_S_LINES:
        if (dg_eoiDecoded || !dg_haveQCoefRaster)
          return 1;
        break;
    }
    DCTDDecodeImage();
    if ((dg_state >= DG_S_STRIP) && !dg_eoiDecoded)
      return 0;
    else
      return  1;
  }

  /**
   * Produces the next output line in dg_bigcolorline; returns true when the image is finished.
   * Outside LINES it first reads markers if needed and decodes a strip, then moves to LINES. Each
   * call emits one line through DCTPutNCLine and advances dg_stripmv and dg_stripv; with dg_maxv 2
   * a strip gives 16 lines. After dg_ly lines, the state becomes EOI if EOI was already read, else
   * HEADER.
   */
  private boolean DCTDFilBuf() throws IOException {
    if (dg_state != DG_S_LINES) {
      switch (dg_state) {
        case DG_S_INIT:
          DCTDInitSGet();
          DCTDDecodeImage();
          break;
        case DG_S_HEADER:
          DCTDDecodeImage();
          break;
        case DG_S_STRIP:
        case DG_S_EOI:
        case DG_S_END:
          break;
        default:
          return false;
      }
      // In a sequential image this reads the next strip from the input; in a progressive one it
      // builds the strip from the raster.
      if (dg_state == DG_S_STRIP) {
        DCTDDecodeStrip();
      }
      // The state is below STRIP here when marker parsing found no further scan, or when the call
      // arrived in EOI or END. The buffers are freed and true tells fill() to set pendingEOF.
      if (dg_state < DG_S_STRIP) {
        DCTFree();
        return true;
      }
      dg_stripmv = 0;
      dg_stripv = 0;
      dg_state = DG_S_LINES;
    }

    DCTPutNCLine(dg_stripv, dg_stripmv);
    // After dg_maxv sub-lines the next line of block rows starts; after 8 of those the strip is
    // used up, and the next call decodes another.
    if (++dg_stripmv >= dg_maxv) {
      dg_stripmv = 0;
      if (++dg_stripv >= 8)
        dg_state = DG_S_STRIP;
    }
    // Output stops after dg_ly lines, even in the middle of a strip, so the padding lines of the
    // last strip are not emitted.
    if (++dg_out_lines_processed >= dg_ly) {
      // A progressive image counted its scans while decoding them, so only sequential images count
      // the scan here.
      if (!dg_haveQCoefRaster)
        dg_scansCompleted++;
      dg_scansInImage = dg_scansCompleted;
      dg_state = (dg_eoiDecoded ? DG_S_EOI : DG_S_HEADER);
    }
    return false;
  }

  private void DCTDInvalidMarker(int marker) throws FilterDataFormatException {
    if (marker >= M_RST0 && marker < (M_RST7 + 1))
      DCTError.err("Invalid JPEG RST%X marker in scan %ld block %ld",
      "Invalid JPEG RST" + (marker & 7) + " marker in scan " + dg_scansCompleted + " block " + dg_nblocks,
      "Decode filter processed an out-of-range data item or an incorrect data structure");
    else
      DCTError.err("Invalid JPEG marker 0x%2X in scan %ld 8x8 block %ld",
      "Invalid JPEG marker " + marker + " in scan " + dg_scansCompleted + " 8x8 block " + dg_nblocks,
      "Decode filter processed an out-of-range data item or an incorrect data structure");
  }

  private void DCTDBadHuff() throws FilterDataFormatException {
    DCTError.err("Huffcode too big in scan %ld 8x8 block %ld",
             "Huffcode too big in scan " + dg_scansCompleted + " 8x8 block " + dg_nblocks,
             "Decode filter processed an out-of-range data item or an incorrect data structure");
  }

  private void DCTDReportEOF() throws FilterDataFormatException {
    DCTError.err("Source error or end in scan %ld 8x8 block %ld",
             "Source error or end in scan " + dg_scansCompleted + " 8x8 block " + dg_nblocks,
             "Decode filter source terminated prematurely");
  }

  /**
   * Reads the byte after the 0xFF; a positive value is reported as an invalid marker, and the
   * report of premature end follows.
   */
  private void DCTDTruncateError() throws FilterDataFormatException {
    int ch = FGETC();
    if (ch > 0)
      DCTDInvalidMarker(ch);
    DCTDReportEOF();
  }

  private void DCTDNoMarker() throws FilterDataFormatException {
    DCTError.err("Missing marker before scan %ld 8x8 block %ld",
             "Missing marker before scan " + dg_scansCompleted + " 8x8 block " + dg_nblocks,
             "Decode filter processed an out-of-range data item or an incorrect data structure");
  }

  // Called after a 0xFF in the entropy coded data: returns 0 for a stuffed
  // zero byte, otherwise pushes the marker byte back and returns it.
  private int DCTDMCUPreSGet(int n) throws FilterDataFormatException {
    // Repeated 0xFF bytes are fill and are skipped. A 0x00 is the stuffing byte that makes the
    // preceding 0xFF data; it is consumed here, so the caller's next read gets the byte after it.
    int m;
    do {  /* skip fill bytes */
      m = FGETC();
      if (m == 0)
        return 0;
    } while (m == 255);

    // A negative n means the caller had run out of buffered bits, so a marker at this point is
    // reported as truncated data.
    if (n < 0)
      DCTDTruncateError();
    // The marker code is pushed back while dg_byteAhead keeps the 0xFF, so the following
    // DCTDMarkerSGet reads 0xFF and then this code.
    UNGETC(m);
    return m;
  }

  /**
   * Returns the lookahead byte and loads the next one, so dg_byteAhead shows the byte the
   * following call would return. A lookahead of -1 is reported as premature end.
   */
  private int DCTDSGet8() throws FilterDataFormatException {
    int oc = dg_byteAhead;
    dg_byteAhead = FGETC();
    if (oc < 0)
      DCTDReportEOF();
    return oc;
  }

  /**
   * Reads n bytes as an array, starting with the lookahead byte. The final DCTDSGet8 discards that
   * stale lookahead and loads the byte after the n read ones. For n <= 0 it returns an empty array
   * and consumes nothing.
   */
  private byte[] DCTDSFRead(int n) throws FilterDataFormatException {
    byte m[] = new byte[n];
    if (n <= 0)
      return m;
    m[0] = (byte)dg_byteAhead;

    for (int i = 1; i < n; i++) {
      int k = FGETC();
      if (k < 0) {
        DCTDReportEOF();
        break;
      } else
        m[i] = (byte)k;
    }

    DCTDSGet8();
    return m;
  }


  /**
   * Big-endian: Java evaluates the left operand first, so the first byte read is the high one. For
   * example, bytes 0x01 0x2C give 300.
   */
  private int DCTDSGet16() throws FilterDataFormatException {
    return (DCTDSGet8() << 8) + DCTDSGet8();
  }

  /**
   * Two 16-bit reads, high half first.
   */
  private int DCTDSGet32() throws FilterDataFormatException {
    return (DCTDSGet16() << 16) + DCTDSGet16();
  }

  /**
   * Finds the next marker. Leftover entropy bits are dropped, bytes up to a 0xFF are skipped (each
   * one an error in picky mode), and fill 0xFF bytes are passed over. The marker code is then
   * consumed and returned. The EOI code is left in the lookahead, so nothing after the end of the
   * image is read from the input.
   */
  private int DCTDMarkerSGet() throws FilterDataFormatException {
    int i = dg_unused;
    // Eight or more unread bits mean at least one whole data byte was left over before the marker.
    if (dg_picky && (i >= 8))
      DCTDNoMarker();
    dg_unused = 0;    /* flush remaining bits */
    while (DCTDSGet8() != 0xff) {
      if (dg_picky)
        DCTDNoMarker();
    }
    while (true) { /* skip fill bytes */
      i = dg_byteAhead;
      if (i < 0xff)
        break;
      if (i >= 0x100)
        return M_EOF;
      DCTDSGet8();
    }
    if (i != M_EOI)
      DCTDSGet8();
    return (i);
  }

  /**
   * Primes the lookahead. It must run before any DCTDSGet8, which returns the old lookahead value.
   */
  private void DCTDInitSGet() throws IOException {
    dg_unused = 0;
    dg_byteAhead = FGETC();
  }

  /**
   * Sign-extends an l-bit field as JPEG codes it: a clear top bit means negative, and the result
   * is the value minus (2^l - 1). For l = 3, bits 010 give 2 - 7 = -5 and bits 110 give 6; l = 0
   * gives 0.
   */
  private int VALOF(int l) {
    int t = WMASK[l];           // 2^l - 1
    int m = dg_bs_byte >>> dg_unused;
    m = m & t;
    if (m <= (t >>> 1))         // negative value
      m -= t;
    return m;
  }

  /**
   * Decodes one Huffman symbol. It peeks the next 16 bits, left-aligned in fastbuf, and finds the
   * shortest code length whose maxcode is not below them. It then drops that many bits and looks
   * up the symbol. Example: three 2-bit codes 00, 01, 10 give maxcode[1] = 0xBFFF. A fastbuf of
   * 0x9000 stops at hufcode 1 (length 2); its code is 0x9000 >>> 14 = 2, and with valptr[1] = 0
   * the symbol is huffval[2].
   */
  private int DCTDHuffSGet(DCTdec_code_struct dct) throws FilterDataFormatException {
    if (dct == null)
      DCTError.err("HuffTable missing in scan %ld 8x8 block %ld",
               "HuffTable missing in scan " + dg_scansCompleted + " 8x8 block " + dg_nblocks,
               "Decode filter processed an out-of-range data item or an incorrect data structure");
    int maxcodes[] = dct.maxcode;
    int fastbuf;

    // Get the next 16 bits, refilling dg_bs_byte when needed
    if (dg_unused >= 16)
      fastbuf = (dg_bs_byte >>> dg_unused - 16) & WMASK[16];
    else if (((dg_byteAhead & 0xff) == 0xff) && (DCTDMCUPreSGet(dg_unused - 1) != 0)) {
      // a marker follows: pad with zero bits
      fastbuf = (dg_bs_byte << (16 - dg_unused)) & WMASK[16];
    } else {
      // Fewer than 16 bits are buffered and no marker follows, so the lookahead byte and the next
      // one are shifted in, adding 16 bits.
      dg_bs_byte = (dg_bs_byte << 8) + dg_byteAhead;
      int next = FGETC();
      // If the second byte starts a marker, only 8 bits are added and that 0xFF becomes the
      // lookahead again. The peek is padded with zero bits when it is still short.
      if (((next & 0xff) == 0xff) && (DCTDMCUPreSGet(dg_unused + 8 - 1) != 0)) {
        dg_byteAhead = next;
        dg_unused += 8;
        if (dg_unused < 16)
          fastbuf = (dg_bs_byte << (16 - dg_unused)) & WMASK[16];
        else
          fastbuf = (dg_bs_byte >>> dg_unused - 16) & WMASK[16];
      } else {
        dg_bs_byte = (dg_bs_byte << 8) + next;
        dg_byteAhead = FGETC();
        dg_unused += 16;
        fastbuf = (dg_bs_byte >>> dg_unused - 16) & WMASK[16];
      }
    }
    // A peek at or above biggest matches no code of any length.
    if (fastbuf >= dct.biggest)
      DCTDBadHuff();
    int hufcode = 0;
    while (fastbuf > maxcodes[hufcode])
      hufcode++;
    dg_unused -= hufcode + 1;
    // valptr[l] turns the value of a code of length l+1 into an index into huffval.
    return dct.huffval[dct.valptr[hufcode] + (fastbuf >>> 16 - hufcode - 1)] & 0xff;
  }

  /**
   * Consumes n bits, refilling from the input when fewer remain; the bits read are then at
   * (dg_bs_byte >>> dg_unused) & WMASK[n]. Example: with 3 bits left and n = 5, dg_unused becomes
   * -2. Two bytes are shifted in and it ends at 14, leaving the 5 consumed bits at positions
   * 18..14.
   */
  private void DCTDFillHuffBits(int n) throws FilterDataFormatException {
    int k;
    dg_unused -= n;
    if (dg_unused < 0) {
      k = dg_byteAhead;
      // A 0xFF lookahead is checked first: a stuffed zero is consumed, while a marker where bits
      // are still owed is reported as truncation.
      if ((k & 0xff) == 0xff)
        DCTDMCUPreSGet(dg_unused);
      dg_bs_byte = (dg_bs_byte << 8) + k;
      int next = FGETC();
      // If the byte after the lookahead starts a marker, only 8 bits are added and that 0xFF stays
      // as the lookahead.
      if (((next & 0xff) == 0xff) && (DCTDMCUPreSGet(dg_unused + 8) != 0)) {
        dg_byteAhead = next;
        dg_unused += 8;
        return;
      }
      dg_bs_byte = (dg_bs_byte << 8) + next;
      dg_byteAhead = FGETC();
      dg_unused += 16;
    }
  }

  // Builds valptr, maxcode and biggest from the code lengths and the codes.
  private void DCTDGetHuffDec(DCTdec_code_struct d, boolean isAC, int[] code) {
    // For each length l+1 that has codes, valptr[l] is the first index minus the first code, so
    // index = valptr + code. maxcode[l] is the largest code of that length padded with one bits to
    // 16 bits. Lengths without codes get -1, so DCTDHuffSGet passes over them.
    int l, j, p = 0;

    for (l = 0, j = 0; l < 16; l++) {
      if (d.huffbits[l] != 0) {
        d.valptr[l] = p - code[p];
        p += d.huffbits[l] & 0xff;
        // For example, length 2 (l = 1) with last code 2 gives (3 << 14) - 1 = 0xBFFF.
        d.maxcode[l] = (code[p - 1] + 1 << 16 - l - 1) - 1;
        j = l;
      } else
        d.maxcode[l] = -1;
    }
    // biggest is one past the padded maximum of the longest length, so peeks at or above it match
    // no code.
    d.biggest = d.maxcode[j] + 1;
  }

  /**
   * Reads one table's 16 count bytes and its symbols, checks each symbol and builds the decode
   * arrays. AC sizes of 11 and up are refused. Size 0 is allowed only as EOB (run 0), as ZRL (run
   * 15) or, in progressive images, as the EOBn run codes. DC symbols must be sizes below 12.
   */
  private void DCTDMakeHuffDec(DCTdec_code_struct d, boolean isAC) throws FilterDataFormatException {
    int k;

    // Room for 176 codes plus the terminating zero that DCTSizeCodes writes after the last size.
    int[] code = new int[177];
    int[] size = new int[177];

    // The 16 count bytes give the number of codes of each length 1..16.
    d.huffbits = DCTDSFRead(16);

    DCTSizeCodes(d.huffbits, size, code, isAC);

    // dg_lastp symbols follow, one per code, in code order.
    d.huffval = DCTDSFRead(dg_lastp);
    for (k = 0; k < dg_lastp; k++) {
      int value = d.huffval[k] & 0xff;
      if (isAC) {
        // An AC symbol holds its size in the low nibble and its run of zeros in the high nibble.
        int sizeField = value & 0xf;
        int zeroRun = value >> 4;
        if (sizeField >= 11 || (sizeField == 0 && zeroRun != 0
              && zeroRun != 15 && dg_encoding != C_PROG_HUFF))
          DCTUnusableACCode("Decode filter processed an out-of-range data item or an incorrect data structure", value);
      } else if (value >= 12) {
        DCTUnusableDCCode("Decode filter processed an out-of-range data item or an incorrect data structure", value);
      }
    }
    DCTDGetHuffDec(d, isAC, code);
  }

  private void DCTAllocFail(int n) throws FilterDataFormatException {
    DCTError.err("Cannot allocate %ld bytes", "Cannot allocate " + n + " bytes",
             "Memory allocation failed");
  }

  private void DCTUnusableACCode(String msg, int u) throws FilterDataFormatException {
    DCTError.err("Unusable value 0x%X in AC HuffTable", "Unusable value " + u + " in AC HuffTable", msg);
  }

  private void DCTUnusableDCCode(String msg, int u) throws FilterDataFormatException {
    DCTError.err("Unusable value 0x%X in DC HuffTable", "Unusable value " + u + " in DC HuffTable", msg);
  }

  private void DCTCaptionTooLong(String msg) throws FilterDataFormatException {
    DCTError.err("Caption > 32767-byte limit", "Caption > 32767-byte limit", msg);
  }

  /**
   * A table fits in 8 bits only if every quantizer is at least the bound for its position. The
   * flag is set true first, so each table is judged on its own entries.
   */
  private void DCTQFitsIn8() {
    int i, j;
    short[] q;
    for (i = 0; i < dg_qTableCount; i++) {
      q = dg_qtizers[i];
      dg_qFitsIn8[i] = true;
      for (j = 0; j < 64; j++)
        if (q[j] < DCTMin8BitQuant[j]) {
          dg_qFitsIn8[i] = false;
          break;
        }
    }
  }

  /**
   * Sets qcptrs[y] to the raster offset of block row y of the given strip for one component. m is
   * the raster entries per block row at 65 per block; coefx 32 gives 256 + 4 = 260, which is four
   * blocks of 65.
   */
  private void DCTInitQCPtrs(int[] qcptrs, DCTjframe f, int strip) {
    /* 65 entries per block: 64 coefficients and the index of the last one */
    int m = (f.coefx << 3) + (f.coefx >>> 3);
    // A strip spans vs block rows of this component.
    int base = f.vs * strip * m;

    for (int y = 0; y < f.vs; y++) {
      qcptrs[y] = y * m + base;
    }
  }

  /**
   * Points each of the component's block rows in the strip at the start of its pixels in f.strip
   * and at its coefficients in the raster.
   */
  private void DCTInitStripPtrs(DCTjframe f, int strip) {
    // One coefficient pointer and one pixel pointer per block row of the strip
    DCTStripPtrRec[] stripPtrs = f.stripPtrs;
    int pixMCUOff = f.padx << 3;
    int m = (f.coefx << 3) + (f.coefx >> 3);
    stripPtrs[0].last_qcoef_ptr = strip * f.vs * m;
    stripPtrs[0].last_ptr = 0;
    // Each further block row lies 8 pixel lines and one raster block row further on.
    for (int y = 1; y < f.vs; y++) {
      stripPtrs[y].last_ptr = stripPtrs[y - 1].last_ptr + pixMCUOff;
      stripPtrs[y].last_qcoef_ptr = stripPtrs[y - 1].last_qcoef_ptr + m;
    }
  }

  /**
   * DC values are coded as differences from the previous block, so the predictors restart at 0 at
   * each scan and at each restart interval.
   */
  private void DCTResetDC() {
    for (int j = 0; j < dg_framecn; j++) {
      dg_jpscan[j].prev_dc = 0;
    }
  }

  /**
   * Validates the frame's sampling factors and derives the image geometry: maximum sampling,
   * samples per output line, padded strip widths and, for progressive images, raster sizes. It
   * also settles the color transform for the component count and picks the fast interleaving paths
   * used by DCTPutNCLine. The open argument only selects which error texts are reported.
   */
  private void DCTInitCommon(int open) throws FilterDataFormatException {
    String inparmerr;
    String pserrmsg;
    if (open != 0) {
      inparmerr = "Open parameter out-of-range";
      pserrmsg = "Open parameter out-of-range";
    } else {
      inparmerr = "Decode filter processed an out-of-range data item or an incorrect data structure";
      pserrmsg = "Open option combination is incompatible";
    }

    int i, maxh = 1, maxv = 1, hs, vs;
    int el;
    for (el = 0, i = 0; i < dg_framecn; i++) {
      hs = dg_jpframe[i].hs;
      vs = dg_jpframe[i].vs;
      el += (hs * vs);
      // Factors must be 1..4 in both directions. el sums hs * vs over the components; for example,
      // 2x2 luma plus two 1x1 chroma components give 6.
      if (hs == 0 || vs == 0 || hs > 4 || vs > 4)
        DCTError.err("Invalid sampling", "Invalid sampling", inparmerr);
      if (hs > maxh)
        maxh = hs;
      if (vs > maxv)
        maxv = vs;
    }
    // More than 10 blocks per MCU is refused unless the encoding relaxes that limit.
    if (el > 10) {
      if (!dg_relax)
        DCTError.err("Sum(HSamples * VSamples) > 10 limit",
        "Sum(HSamples * VSamples) > 10 limit", pserrmsg);
      else if (dg_encoding == C_BASELINE)
        dg_encoding = C_EXT_SEQ_HUFF;
    }

/* Set up image size constants. */
    dg_maxh = maxh;
    dg_maxv = maxv;
    // From here on, el holds the MCU width in pixels, 8 * maxh.
    el = maxh * 8;

/* Number of samples in one output line */
    dg_cnmaxh = dg_framecn * maxh;
    // Samples per interleaved line: whole groups of maxh pixels times the components. Width 100,
    // maxh 2 and 3 components give 50 * 6 = 300.
    dg_nsamps = ((dg_lx + maxh - 1) / maxh) * dg_cnmaxh;
    // The exact sample count of one output line; it sizes dg_bigcolorline at the first scan.
    dg_raster_size_out = dg_lx * dg_framecn;

    // Any encoding other than baseline relaxes the sampling-sum limit.
    if (dg_encoding != C_BASELINE)
      dg_relax = true;

    /* Adjust the color transform to the number of components. */
    switch (dg_colorconv) {
      case C_NONE:
        break;
      // Without an APPE transform, three components are treated as YCbCr and any other count is
      // left unconverted.
      case C_DEFAULT:
        if (dg_framecn == 3)
          dg_colorconv = C_YCC;
        else
          dg_colorconv = C_NONE;
        break;
      // A YCbCr request becomes YCCK for four components and is dropped for one or two.
      case C_YCC:
        if (dg_framecn == 4)
          dg_colorconv = C_YCCK;
        else if (dg_framecn < 3)
          dg_colorconv = C_NONE;
        break;
      case C_YCCK:
        if (dg_framecn != 4)
          DCTError.err("Unusable ColorTransform=%ld", "Unusable ColorTransform=" + dg_colorconv,
                   inparmerr);
        break;
      default:
        DCTError.err("Unusable ColorTransform=%ld", "Unusable ColorTransform=" + dg_colorconv,
                 inparmerr);
    }
    // Select a fast conversion for common sampling layouts
    dg_hFast = 0;
    // Fast paths need chroma components 1 and 2 at hs 1. All three at hs 1 with conversion give
    // HF_MCUI_2 (HF_MCUI_4 with four components). Luma at hs 2 gives HF_MCUI_3 with conversion, or
    // HF_MCUI_1 without. Four components with luma and the fourth at hs 2 under conversion give
    // HF_MCUI_5.
    if (dg_framecn >= 3 && dg_jpframe[1].hs == 1 && dg_jpframe[2].hs == 1) {
      if (dg_jpframe[0].hs == 1 && dg_colorconv != C_NONE) {
        if (dg_framecn == 3)
          dg_hFast = HF_MCUI_2;
        else
          dg_hFast = HF_MCUI_4;
      } else if (dg_jpframe[0].hs == 2) {
        if (dg_framecn == 3) {
          if (dg_colorconv != C_NONE)
            dg_hFast = HF_MCUI_3;
          else
            dg_hFast = HF_MCUI_1;
        } else if (dg_framecn >= 4 && dg_jpframe[3].hs == 2 && dg_colorconv != C_NONE)
          dg_hFast = HF_MCUI_5;
      }
    }
    // maxSampling marks the components sampled at both maxima.
    for (i = 0; i < dg_framecn; i++) {
      if (dg_jpframe[i].hs == maxh && dg_jpframe[i].vs == maxv)
          dg_jpframe[i].maxSampling = true;
      else
          dg_jpframe[i].maxSampling = false;
    }

    // Fast path for vertically subsampled chroma lines
    dg_vFast = 0;
    // V_EVEN is chosen only when maxv is 4, luma is fully sampled and chroma vs is 1. With four
    // components, the fourth must also be fully sampled and a color conversion must be active.
    if ((maxv >> 2) != 0 && dg_jpframe[0].maxSampling && dg_jpframe[1].vs == 1 &&
            (dg_framecn == 2 || (dg_jpframe[2].vs == 1 && (dg_framecn == 3 ||
              (dg_colorconv != C_NONE && dg_jpframe[3].maxSampling)))))
          dg_vFast = V_EVEN;

    if (dg_framecn >= 2) {
      // Widths are padded to whole MCUs: k is the number of MCUs across times 8, and padx is hs *
      // k. Width 100 with maxh 2 gives k = 7 * 8 = 56, so hs 2 luma gets 112 samples per line and
      // hs 1 chroma gets 56.
      int k = ((dg_lx + el - 1) / el) * 8;
      vs = maxv * 8;
      // Height in MCU rows times 8; the raster holds vs times that many lines for each component.
      vs = ((dg_ly + vs - 1) / vs) * 8;
      for (i = 0; i < dg_framecn; i++) {
        int w = dg_jpframe[i].padx = dg_jpframe[i].hs * k;
        if (dg_haveQCoefRaster) {
          dg_jpframe[i].coefy = dg_jpframe[i].vs * vs;
          dg_jpframe[i].coefx = w;
        }
      }
    } else {
      // A single component's MCU is one block, so its width is padded to a multiple of 8.
      int k = ((dg_lx * dg_jpframe[0].hs + el - 1) / el) * 8;
      vs = maxv * 8;
      vs = ((dg_ly * dg_jpframe[0].vs + vs - 1) / vs) * 8;
      if (dg_haveQCoefRaster) {
        dg_jpframe[0].coefy = vs;
        dg_jpframe[0].coefx = k;
      }
      dg_jpframe[0].padx = k;
    }
  }

  /**
   * Computes the strip count and strip width for the scan and binds each scan component to its
   * Huffman decoders. A one-component scan is not interleaved, so its size is scaled by that
   * component's sampling. Width 100, hs 1 and maxh 2 give 7 blocks across; hs 2 gives 13 for the
   * 100-wide luma.
   */
  private void DCTInitForScan() {
    int pw = dg_maxh * 8;
    int ph = dg_maxv * 8;
    int width;
    int height;
    if (dg_cn == 1) {
      width = dg_lx * dg_jpscan[0].jpframe.hs;
      height = dg_ly * dg_jpscan[0].jpframe.vs;
    } else {
      width = dg_lx;
      height = dg_ly;
    }
    dg_nmdus_per_strip = (width + pw - 1) / pw;
    dg_nstrips_this_scan = (height + ph - 1) / ph;

    // Decoders are looked up at scan start, so a DHT read between progressive scans applies to the
    // next scan.
    for (int i = 0; i < dg_cn; i++) {
      DCTjscan jps = dg_jpscan[i];
      jps.acc = dg_ats[jps.ACCodeTableId];
      jps.dcc = dg_dts[jps.DCCodeTableId];
    }
  }

/* Given huffbits[] = number of codes of each length 1..16, fills size[] with the
   length of every code and code[] with the codes themselves. Sets dg_lastp to
   the number of codes. */
  private void DCTSizeCodes(byte[] huffbits, int[] size, int[] code, boolean isAC) throws FilterDataFormatException {
    int i, j, n = 0, si, co, p2, limit;

    // At most 176 AC or 12 DC codes per table.
    limit = isAC ? 176 : 12;

    for (i = 0, p2 = 2; i < 16; i++) {
      int bits = huffbits[i] & 0xff;
      // p2 counts the codes still free at the current length and doubles with each length. At
      // least one must stay free at every length; for example, two 1-bit codes give (2 - 2) << 1 =
      // 0 and are refused.
      p2 = (p2 - bits) << 1;
      if (p2 < 2)
        DCTError.err("Over-committed Huffman specification", "Over-committed Huffman specification",
        "Decode filter processed an out-of-range data item or an incorrect data structure");
      // Each code of this length records its size, so size[] lists codes in length order.
      for (j = 1; j <= bits; j++) {
        if (n >= limit)
          DCTError.err("HuffTable exceeds %ld entry limit",
          "HuffTable exceeds " + limit + " entry limit",
          "Decode filter processed an item whose length was outside its legal range");
        size[n++] = i + 1;
      }
    }
    // The trailing 0 stops the code generation loop below.
    size[n] = 0;
    dg_lastp = n;
    if (n == 0)
      return;
/* Generate the codes themselves. */
    si = size[0];
    // Canonical codes: consecutive values within a length, shifted left whenever the length grows.
    // Sizes 2, 2, 3 give 00, 01 and 100.
    co = 0;
    n = 0;
    while (true) {
      code[n++] = co++;
      if (size[n] != si) {
        if (size[n] == 0)
          return;
        do {
          co <<= 1;
          si++;
        } while (size[n] != si);
      }
    }
  }

  /**
   * Sizes the component's strip buffer: padx samples for each of vs * 7 + maxv lines, plus 8. This
   * is at least the vs * 8 lines a strip needs, since maxv is not below vs. Returns 0 when hs is
   * 0.
   */
  private int DCTStripBytes(DCTjframe com, int maxv) {
    if (com.hs <= 0)
      return 0;

    return com.padx * (com.vs * 7 + maxv) + 8;
  }

  private void DCTAllocate(int size) {
    // The raster is allocated only for progressive images; its element type depends on whether the
    // component's quantizer table fits 8 bits.
    if (dg_haveQCoefRaster) {
      DCTQFitsIn8();
      for (int i = 0; i < dg_framecn; i++) {
        DCTjframe jpf = dg_jpframe[i];
        jpf.qcSmall = dg_qFitsIn8[jpf.frameQTNum];
        // l counts coefficient slots. Adding l / 64 gives one last-index slot per block (65 per
        // block), and 14 more slots are spare.
        int l = jpf.coefx * jpf.coefy;
        /* one extra entry per 64 coefficients holds the last coefficient index */
        l += l >> 6;
        if (jpf.qcSmall)
          jpf.qcoef = new byte[l + 7 + 7];
        else
          jpf.qcoef = new short[l + 7 + 7];
      }
    }

    // One scaled table per quantizer id, filled by DCTDScaleQT at the first scan; components
    // sharing an id share the array.
    dg_equant = new int[dg_qTableCount][64];
    for (int i = 0; i < dg_framecn; i++) {
      DCTjframe jpf = dg_jpframe[i];
      jpf.qmat = dg_equant[jpf.frameQTNum];
      // Each component gets a strip buffer sized by DCTStripBytes and one pointer record per block
      // row.
      jpf.strip = new short[DCTStripBytes(jpf, dg_maxv)];
      jpf.stripPtrs = new DCTStripPtrRec[jpf.vs];
      for (int vi = 0; vi < jpf.vs; vi++)
        jpf.stripPtrs[vi] = new DCTStripPtrRec();
    }

    qstrip = new int[65];
    // Four components by up to four block rows each, since vs is at most 4.
    last_qcoef_ptr = new int[4][4];

    // Spare entries beyond the line let the unrolled loops in DCTPutNCLine finish a whole group.
    dg_bigcolorline = new short[size + 3 * dg_framecn + 8];
  }

/* Free the allocated memory blocks. */
  private void DCTFree() {
    // Drops the large buffers so they can be reclaimed; the frame and table objects themselves
    // stay.
    for (int i = 0; i < dg_framecn; i++) {
      DCTjframe jpf = dg_jpframe[i];
      jpf.qcoef = null;
      jpf.qmat = null;
      jpf.strip = null;
    }
    dg_equant = null;
    dg_bigcolorline = null;
  }

  private void DCTDBadZRun() throws FilterDataFormatException {
    DCTError.err("Missing EOB Huffcode in scan %ld 8x8 block %ld",
             "Missing EOB Huffcode in scan " + dg_scansCompleted + " 8x8 block " + dg_nblocks,
             "Decode filter processed an out-of-range data item or an incorrect data structure");
  }

// Decodes progressive scan data into the coefficient raster.
// Returns the remaining end-of-band run.
  private int DCTDDecodeProgMCU(int nrows, int hdin, DCTjscan jps, int[] ptrs, int eobrun) throws FilterDataFormatException {
    // AC scans handle one block row at ptrs[0]; DC scans handle nrows rows of hdin blocks. Every
    // stored value is shifted left by Al, and refinement bits add 1 << Al.
    boolean smallQEnt = jps.jpframe.qcSmall;
    Object qcoef = jps.jpframe.qcoef;
    short qcoefS[] = null;
    byte qcoefB[] = null;

    if (smallQEnt)
      qcoefB = (byte[])qcoef;
    else
      qcoefS = (short[])qcoef;

    // AC band: each block starts at k = Ss - 1, so the first run lands on Ss.
    if (dg_ss != 0) {     // AC band
      DCTdec_code_struct acc = jps.acc;
      if (dg_ah == 0) {   // first scan of the band
        for (; hdin > 0; hdin--) {
          int off = ptrs[0];
          // A pending end-of-band run skips this block, which has no coefficients in this band.
          if (eobrun <= 0) {
            int k = dg_ss - 1;
            do {
              int huffcode = DCTDHuffSGet(acc);
              int size = huffcode & 0xf;
              int run = huffcode >> 4;
              if (size == 0) {
                if (run != 15) {      // EOBn
                  int n;
                  // EOBn with run r reads r more bits, and n = bits + 2^r blocks end here. For
                  // example, r 2 and bits 01 give 5, this block and 4 more, so eobrun becomes 4.
                  if (run != 0) {
                    DCTDFillHuffBits(run);
                    n = (dg_bs_byte >> dg_unused & WMASK[run]) + (1 << run);
                  } else
                    n = 1;
                  eobrun = n - 1;
                  break;
                }
                // ZRL: sixteen zero coefficients are skipped.
                k += 16;
              } else {
                k += run + 1;
                DCTDFillHuffBits(size);
                int value = VALOF(size) << dg_al;
                // Coefficients beyond Se are not stored.
                if (k <= dg_se) {
                  if (smallQEnt)
                    qcoefB[off + k] = (byte)value;
                  else
                    qcoefS[off + k] = (short)value;
                }
              }
            } while (k < dg_se);
            // A run past Se is an error in picky mode; otherwise k is clamped to Se.
            if (k > dg_se) {
              if (dg_picky)
                DCTDBadZRun();
              k = dg_se;
            }
            // entry 64 keeps the index of the last coefficient
            if (smallQEnt) {
              // Entry 64 only grows, so a band decoded later cannot lower the last index recorded
              // by an earlier one.
              if (k > qcoefB[off + 64])
                qcoefB[off + 64] = (byte)k;
            } else {
              if (k > qcoefS[off + 64])
                qcoefS[off + 64] = (short)k;
            }
          } else
            eobrun--;
          ptrs[0] += 65;
          dg_nblocks++;
        }
        return eobrun;
      }

      // refinement scan of the band
      for (; hdin > 0; hdin--) {
        // Refinement pass of the AC band. Coefficients that are already nonzero get one correction
        // bit each; newly nonzero ones arrive as Huffman symbols with a run counting zero
        // coefficients.
        int off = ptrs[0];
        int k = dg_ss - 1;
        if (eobrun > 0) {
          eobrun--;
          // inside an EOB run only the nonzero coefficients get correction bits
          while (k < dg_se) {
            k++;
            int c = smallQEnt ? qcoefB[off + k] : qcoefS[off + k];
            if (c != 0) {
              DCTDFillHuffBits(1);
              if ((dg_bs_byte >> dg_unused & 1) != 0) {
                int p1 = 1 << dg_al;
                // A set bit moves the coefficient one step of 1 << Al away from zero; -4 with Al 1
                // becomes -6.
                c = c > 0 ? c + p1 : c - p1;
                if (smallQEnt)
                  qcoefB[off + k] = (byte)c;
                else
                  qcoefS[off + k] = (short)c;
              }
            }
          }
          ptrs[0] += 65;
          dg_nblocks++;
          continue;
        }
        // Each pass reads one symbol and walks k forward until the new coefficient is placed or
        // the band ends.
        while (true) {
          int huffcode = DCTDHuffSGet(acc);
          int size = huffcode & 0xf;
          int run = huffcode >> 4;
          endOfBlock: {
            int value;
            // ZRL in refinement places a zero after skipping 15 zero coefficients, so it passes 16
            // of them in all.
            if (size == 0 && run == 15)
              value = 0;                  // ZRL
            else {
              if (size == 0) {            // EOBn
                int n;
                if (run == 0)
                  n = 1;
                else {
                  DCTDFillHuffBits(run);
                  n = (dg_bs_byte >> dg_unused & WMASK[run]) + (1 << run);
                }
                eobrun = n - 1;
                // If k is already past the last nonzero index recorded, the rest of the band is
                // zero and reads no correction bits.
                if (k > (smallQEnt ? qcoefB[off + 64] : qcoefS[off + 64]))
                  break endOfBlock;
                // Otherwise the remaining nonzero coefficients up to Se get their correction bits
                // before the block ends.
                while (k < dg_se) {
                  k++;
                  int c = smallQEnt ? qcoefB[off + k] : qcoefS[off + k];
                  if (c != 0) {
                    DCTDFillHuffBits(1);
                    if ((dg_bs_byte >> dg_unused & 1) != 0) {
                      int p1 = 1 << dg_al;
                      c = c > 0 ? c + p1 : c - p1;
                      if (smallQEnt)
                        qcoefB[off + k] = (byte)c;
                      else
                        qcoefS[off + k] = (short)c;
                    }
                  }
                }
                ptrs[0] += 65;
                dg_nblocks++;
                break;
              }
              // The new coefficient's sign and magnitude come from size bits, shifted to the
              // current bit position Al.
              DCTDFillHuffBits(size);
              value = VALOF(size) << dg_al;
            }
            // skip 'run' zero coefficients, refining the nonzero ones passed on the way
            while (true) {
              // Nonzero coefficients passed on the way get correction bits and do not count toward
              // the run. The new value goes into the zero coefficient reached once the run is used
              // up.
              k++;
              // Running past Se reports a missing EOB.
              if (k > dg_se)
                DCTDBadZRun();
              int c = smallQEnt ? qcoefB[off + k] : qcoefS[off + k];
              if (c != 0) {
                DCTDFillHuffBits(1);
                if ((dg_bs_byte >> dg_unused & 1) != 0) {
                  int p1 = 1 << dg_al;
                  c = c > 0 ? c + p1 : c - p1;
                  if (smallQEnt)
                    qcoefB[off + k] = (byte)c;
                  else
                    qcoefS[off + k] = (short)c;
                }
                continue;
              }
              if (run == 0) {
                if (smallQEnt)
                  qcoefB[off + k] = (byte)value;
                else
                  qcoefS[off + k] = (short)value;
                break;
              }
              run--;
            }
            // The block continues with the next symbol until k reaches Se.
            if (k < dg_se)
              continue;
          }
          // Entry 64 rises when a new coefficient lies beyond the previous last index.
          if (smallQEnt) {
            if (k > qcoefB[off + 64]) {
              qcoefB[off + 64] = (byte)k;
            }
          } else {
            if (k > qcoefS[off + 64]) {
              qcoefS[off + 64] = (short)k;
            }
          }
          ptrs[0] += 65;
          dg_nblocks++;
          break;
        }
      }
      return eobrun;
    }

    // DC band
    if (dg_ah == 0) {
      // First DC scan: each block's difference is added to the component's predictor, and the
      // running value shifted by Al is stored at slot 0.
      for (int i = 0; i < nrows; i++) {
        DCTdec_code_struct dcc = jps.dcc;
        for (int im = hdin; im > 0; im--) {
          int off = ptrs[i];
          // The DC symbol is the bit size of the difference; size 0 means no change.
          int huffcode = DCTDHuffSGet(dcc);
          if (huffcode != 0) {
            DCTDFillHuffBits(huffcode);
            int dc = VALOF(huffcode);
            jps.prev_dc += dc;
          }
          int dc = jps.prev_dc << dg_al;
          if (smallQEnt)
            qcoefB[off] = (byte)dc;
          else
            qcoefS[off] = (short)dc;
          ptrs[i] += 65;
          dg_nblocks++;
        }
      }
      return eobrun;
    }
    // Subsequent DC scan, one bit is added
    for (int i = 0; i < nrows; i++) {
      // DC refinement: one raw bit per block with no Huffman code, added at bit Al; Al 1 with a
      // set bit adds 2.
      for (int im = hdin; im > 0; im--) {
        int off = ptrs[i];
        DCTDFillHuffBits(1);
        int dc1 = (dg_bs_byte >> dg_unused & 1) << dg_al;
        if (smallQEnt)
          qcoefB[off] += (byte)dc1;
        else
          qcoefS[off] += (short)dc1;
        ptrs[i] += 65;
        dg_nblocks++;
      }
    }
    return eobrun;
  }

// Decodes sequential scan data into the coefficient raster.
  private void DCTDDecodeSeqMCU(int nrowsinmcu, int hdin, DCTjscan jps, int[] ptrs) throws FilterDataFormatException {
    // DC goes to slot 0 from the predictor, AC values go to their zigzag slot, and slot 64 gets
    // the index of the last coefficient decoded, or 63 if the run overshot.
    boolean smallQEnt = jps.jpframe.qcSmall;
    Object qcoef = jps.jpframe.qcoef;
    short qcoefS[] = null;
    byte qcoefB[] = null;

    if (smallQEnt)
      qcoefB = (byte[])qcoef;
    else
      qcoefS = (short[])qcoef;

    for (int i = 0; i < nrowsinmcu; i++) {
      for (int im = hdin; im > 0; im--) {
        int off = ptrs[i];
        int huffcode = DCTDHuffSGet(jps.dcc);
        if (huffcode != 0) {
          DCTDFillHuffBits(huffcode);
          int dc = VALOF(huffcode);
          jps.prev_dc += dc;
        }
        if (smallQEnt)
          qcoefB[off] = (byte)jps.prev_dc;
        else
          qcoefS[off] = (short)jps.prev_dc;

        DCTdec_code_struct acc = jps.acc;
        int k = 0;
        int last;
        do {
          huffcode = DCTDHuffSGet(acc);
          int k1 = huffcode & 0xf;
          int k2 = huffcode >> 4;
          last = 63;
          // Size 0 with run 0 is EOB and ends the block; with run 15 it skips 16 zeros.
          if (k1 == 0) {
            if (k2 == 0)
              break;      // EOB
            k += 16;
          } else {
            // The run nibble counts zeros before the value; a value landing beyond 63 is not
            // stored.
            k += k2 + 1;
            DCTDFillHuffBits(k1);
            k2 = VALOF(k1);
            if (k < 64) {
              if (smallQEnt)
                qcoefB[off + k] = (byte)k2;
              else
                qcoefS[off + k] = (short)k2;
            }
          }
        } while (k < 63);
        // k at 64 or above means the run overshot the block.
        if (k >= 64) {
          if (dg_picky)
            DCTDBadZRun();
        } else
          last = k;
        if (smallQEnt)
          qcoefB[off + 64] = (byte)last;
        else
          qcoefS[off + 64] = (short)last;
        ptrs[i] += 65;
        dg_nblocks++;
      }
      ptrs[i]++;
    }
  }

  // Dequantizes blocks of the coefficient raster and transforms them into the strip.
  private void DCTDStripFromRaster(int nrowsinmcu, int hdin, DCTjframe jpf) {
    // x and y track the highest column and the highest row-major index among nonzero coefficients,
    // so DCTRevTransform skips the zero remainder. A block with only DC keeps both at 0.
    int[] q_table = jpf.qmat;
    boolean smallQEnt = jpf.qcSmall;
    Object qcoef = jpf.qcoef;
    DCTStripPtrRec[] stripPtrs = jpf.stripPtrs;
    short qcoefS[] = null;
    byte qcoefB[] = null;
    if (smallQEnt)
      qcoefB = (byte[])qcoef;
    else
      qcoefS = (short[])qcoef;

    for (int i = 0; i < nrowsinmcu; i++) {
      for (int im = hdin; im > 0; im--) {
        int x, y;
        x = y = 0;

        // qstrip must be all zero before each block, because only nonzero coefficients are
        // written.
        int n = qstrip.length;
        do {
          qstrip[--n] = 0;
        } while (n > 0);

        int off = stripPtrs[i].last_qcoef_ptr;
        // x and y are the highest column and zigzag position used
        if (smallQEnt) {
          // Walks from the last recorded index down to 0, since slots above it are zero.
          for (int k = qcoefB[off + 64]; k >= 0; k--) {
            byte c = qcoefB[off + k];
            if (c != 0) {
              n = DCTunzigzag[k];
              qstrip[n] = q_table[k] * c;
              // y is the highest row-major index, so y >> 3 is the highest nonzero row;
              // coefficient 2 lands at 8, which is row 1.
              if (n > y) y = n;
              n &= 7;
              if (n > x) x = n;
            }
          }
        } else {
          for (int k = qcoefS[off + 64]; k >= 0; k--) {
            short c = qcoefS[off + k];
            if (c != 0) {
              n = DCTunzigzag[k];
              qstrip[n] = q_table[k] * c;
              if (n > y) y = n;
              n &= 7;
              if (n > x) x = n;
            }
          }
        }
        // The next block is 65 raster slots further on and 8 pixel columns to the right.
        stripPtrs[i].last_qcoef_ptr += 65;

        DCTRevTransform(qstrip, stripPtrs[i].last_ptr, x, (y >> 3), jpf);
        stripPtrs[i].last_ptr += 8;
        dg_nblocks++;
      }
    }
  }

  // Decodes sequential blocks directly into the strip.
  private void DCTDDecodeColor(int nrowsinmcu, int hdin, DCTjscan jps) throws FilterDataFormatException {
    // Needs no raster: the scan component's DC predictor is updated per block, and AC values are
    // dequantized with the scaled table at their zigzag index and placed at their row-major
    // position.
    DCTjframe jpf = jps.jpframe;
    DCTStripPtrRec[] stripPtrs = jpf.stripPtrs;
    int[] quant_table = jpf.qmat;

    for (int i = 0; i < nrowsinmcu; i++) {
      for (int im = hdin; im > 0; im--) {
        int k = qstrip.length;
        do {    // Clear out the quantization strip
          qstrip[--k] = 0;
        } while (k > 0);

        int dc = DCTDHuffSGet(jps.dcc);
        if (dc != 0) {
          DCTDFillHuffBits(dc);
          dc = VALOF(dc);
          jps.prev_dc += dc;
        }

        // Slot 0 is written directly, since the cleared qstrip holds nothing there.
        qstrip[0] = quant_table[0] * jps.prev_dc;
        DCTdec_code_struct acc = jps.acc;
        int k1 = 0;
        int x = 0, y = 0;
        int last;
        do {
          int huffcode = DCTDHuffSGet(acc);
          int size = huffcode & 15;
          int s1 = huffcode >> 4;
          last = 63;
          if (size == 0) {
            if (s1 == 0)
              break;      // EOB
            k1 += 16;
          } else {
            k1 += s1 + 1;
            // The lookup happens before the k1 < 64 check; the padded tail of DCTunzigzag allows
            // this.
            k = DCTunzigzag[k1];
            DCTDFillHuffBits(size);
            dc = VALOF(size);
            if (k1 < 64) {
              qstrip[k] = quant_table[k1] * dc;
              if (k > y)
                y = k;
              k &= 7;
              if (k > x)
                x = k;
            }
          }
        } while (k1 < 63);
        // On an overshoot outside picky mode, x = 7 and last left at 63 make DCTRevTransform
        // process the whole block.
        if (k1 >= 64) {
          if (!dg_picky)
            x = 7;
          else {
            DCTDBadZRun();
            last = y;
          }
        } else
          last = y;

        // last >> 3 is the highest nonzero row, from 0 for a DC-only block up to 7.
        DCTRevTransform(qstrip, stripPtrs[i].last_ptr, x, (last >> 3), jpf);
        stripPtrs[i].last_ptr += 8;
        dg_nblocks++;
      }
    }
  }

  /**
   * Counts down restart intervals in MCUs. When the count hits zero it reloads the interval,
   * clears the DC predictors and reads the restart marker; picky mode checks that marker against
   * RST0 + dg_resyncmod8.
   */
  private void DCTDDecodeResync() throws FilterDataFormatException {
    // Returns without reading while the interval still has MCUs left.
    if (--dg_resync_count > 0)
      return;
    // The reload is the interval itself, not one more, because the MCU about to be decoded is the
    // first of the new interval.
    dg_resync_count = dg_resync;
    DCTResetDC();
    // DCTDMarkerSGet drops leftover bits in dg_bs_byte, so decoding after the marker starts at a
    // byte boundary.
    int m = DCTDMarkerSGet();
    if (m == M_EOF)
      DCTDReportEOF();
    if (dg_picky)
      if (m != (M_RST0 + dg_resyncmod8))
        DCTDInvalidMarker(m);
    // Restart numbers cycle through 0..7.
    dg_resyncmod8 = (dg_resyncmod8 + 1) & 7;
  }

// Decodes a whole scan into the coefficient raster.
  private void DCTDDecodeScanToRaster() throws FilterDataFormatException {
    // A one-component scan walks its blocks row by row, one row of that component's blocks per
    // strip, in runs split at restart intervals. An interleaved scan walks MCUs, decoding hs * vs
    // blocks for each component.
    int cn;
    dg_nblocks = 0;

    if (dg_cn == 1)  {
      DCTjscan jps = dg_jpscan[0];
      DCTjframe jpf = jps.jpframe;
      boolean smallQEnt = jpf.qcSmall;
      Object qcoef = jpf.qcoef;
      short qcoefS[] = null;
      byte qcoefB[] = null;
      if (smallQEnt)
        qcoefB = (byte[])qcoef;
      else
        qcoefS = (short[])qcoef;

      // Raster entries per row of blocks, so row i starts at i * MCUA.
      int MCUA = (jpf.coefx << 3) + (jpf.coefx >> 3);
      int eobrun = 0;
      for (int i = 0; i < dg_nstrips_this_scan; i++)  {
        last_qcoef_ptr[0][0] = (i * MCUA);
        if (dg_encoding == C_PROG_HUFF)  {
          int dir1 = dg_nmdus_per_strip;
          while (dir1 > 0)  {
            int dir = dir1;
            // Each batch is cut at the next restart point. DCTDDecodeResync already took one off
            // the count, so subtracting dir - 1 removes dir in total. With interval 4 (count
            // starting at 5) and 7 blocks per row: the first call leaves 4, and four blocks are
            // decoded leaving 1. The next call reads the marker and reloads 4; three blocks
            // follow, leaving 2.
            if (dg_resync != 0)  {
              DCTDDecodeResync();
              if (dg_resync_count < dir)
                dir = dg_resync_count;
              dg_resync_count -= dir - 1;
            }
            eobrun = DCTDDecodeProgMCU(1, dir, jps, last_qcoef_ptr[0], eobrun);
            dir1 -= dir;
          }
        } else {
          int dir1 = dg_nmdus_per_strip;
          while (dir1 > 0)  {
            int dir = dir1;
            if (dg_resync != 0)  {
              DCTDDecodeResync();
              if (dg_resync_count < dir)
                dir = dg_resync_count;
              dg_resync_count -= dir - 1;
            }
            DCTDDecodeSeqMCU(1, dir, jps, last_qcoef_ptr[0]);
            dir1 -= dir;
          }
        }
      }
    } else  {
      int hd = dg_nmdus_per_strip;
      int dir = 0;
      for (int i = 0; i < dg_nstrips_this_scan; i++) {
        // Pointers to each component's block rows in this strip are set before its MCUs are
        // decoded.
        for (cn = 0; cn < dg_framecn; cn++)
          DCTInitQCPtrs(last_qcoef_ptr[cn], dg_jpframe[cn], i);

        int dir1 = hd;
        while (dir1-- > 0)  {   // all MCUs across the width of a strip
          // One restart check per MCU.
          if (dg_resync != 0)
            DCTDDecodeResync();
          if (dg_encoding == C_PROG_HUFF) {
            for (cn = 0; cn < dg_cn; cn++)  {
              DCTjscan jps = dg_jpscan[cn];
              DCTjframe jpf = jps.jpframe;
              // The run carried through dir is left unchanged by DC scans, the only progressive
              // scans allowed more than one component.
              dir = DCTDDecodeProgMCU(jpf.vs, jpf.hs, jps, last_qcoef_ptr[cn], dir);
            }
          } else  {
            for (cn = 0; cn < dg_cn; cn++)  {
              DCTjscan jps = dg_jpscan[cn];
              DCTjframe jpf = jps.jpframe;
              DCTDDecodeSeqMCU(jpf.vs, jpf.hs, jps, last_qcoef_ptr[cn]);
            }
          }
        }
      }
    }
  }

// Decodes the next strip of MCUs into the component strips.
  private void DCTDDecodeStrip() throws FilterDataFormatException {
    // One-component images work one block row at a time; multi-component images set each
    // component's row pointers for the strip first. Sequential data comes from the input;
    // progressive data is rebuilt from the raster.
    boolean smallQEnt;
    Object qcoef;
    short qcoefS[];
    byte qcoefB[];
    if (dg_cn == 1) {
      DCTjscan jps = dg_jpscan[0];
      DCTjframe jpf = jps.jpframe;
      smallQEnt = jps.jpframe.qcSmall;
      qcoef = jps.jpframe.qcoef;
      qcoefS = null;
      qcoefB = null;

      if (smallQEnt)
        qcoefB = (byte[])qcoef;
      else
        qcoefS = (short[])qcoef;

      int MDUWD = (jpf.coefx << 3) + (jpf.coefx >> 3);
      int Npad;
      // ig is the first block row not yet output and Npad its raster offset; rows lying wholly
      // below the image are skipped.
      int ig = (dg_out_lines_processed + 7) / 8;
      int qcn = 0;
      for (int i = 0; i < jpf.vs; i++) {
        if (dg_out_lines_processed + 8 * i >= dg_ly)
          break;
        Npad = ((ig + i) * MDUWD);
        // Pixel offset of this block row in the strip.
        jpf.stripPtrs[0].last_ptr = qcn;
        // Sequential: the row is decoded from the input in runs cut at restart points, as in
        // DCTDDecodeScanToRaster.
        if (!dg_haveQCoefRaster) {
          int hd = dg_nmdus_per_strip;
          while (hd > 0)   {
            int dir = hd;
            if (dg_resync != 0) {
              DCTDDecodeResync();
              if (dg_resync_count < dir)
                dir = dg_resync_count;
              dg_resync_count -= dir - 1;
            }
            DCTDDecodeColor(1, dir, jps);
            hd -= dir;
          }
        } else {
          // Progressive: the row is rebuilt from the raster starting at Npad.
          jpf.stripPtrs[0].last_qcoef_ptr = Npad;
          DCTDStripFromRaster(1, dg_nmdus_per_strip, jpf);
        }
        // The next block row's pixels start 8 lines of padx samples lower.
        qcn += jpf.padx << 3;
      }
    } else  {
      int cn;
      int k = dg_maxv * 8;
      // Strips are taken at multiples of 8 * maxv lines, so this is the strip index; 32 lines done
      // with maxv 2 gives strip 2.
      int ig = (dg_out_lines_processed + k - 1) / k;
      for (cn = 0; cn < dg_framecn; cn++)
        DCTInitStripPtrs(dg_jpframe[cn], ig);

      if (dg_haveQCoefRaster) {
        int hd = dg_nmdus_per_strip;
        for (cn = 0; cn < dg_framecn; cn++) {
          DCTjframe jpf = dg_jpframe[cn];
          // Every block across the strip is rebuilt: hs blocks per MCU in each of the vs block
          // rows.
          DCTDStripFromRaster(jpf.vs, jpf.hs * hd, jpf);
        }
      } else {
        // Sequential interleaved data: one MCU at a time, each component contributing hs blocks
        // across vs block rows, with restart checks between MCUs.
        for (int hd = dg_nmdus_per_strip; hd-- > 0;) {
          if (dg_resync != 0)
            DCTDDecodeResync();
          for (cn = 0; cn < dg_cn; cn++) {
            DCTjscan jps = dg_jpscan[cn];
            DCTjframe jpf = jps.jpframe;
            DCTDDecodeColor(jpf.vs, jpf.hs, jps);
          }
        }
      }
    }
  }

  /**
   * Multiplies each quantizer by the factor at the same zigzag position, giving the dequantization
   * multipliers the inverse transform works with.
   */
  private void DCTDScaleQT(int[] q_table, int index) {
    short q[] = dg_qtizers[index];
    for (int i = 0; i < 64; i++)
      q_table[i] = q[i] * DCTDQScale[i];
  }

// Inverse DCT of one block. x is the highest nonzero column, y1 the highest
// nonzero row; the result goes to fa.strip at OutLine, one row every padx samples.
  private void DCTRevTransform(int[] quantized_f, int OutLine, int x, int y1, DCTjframe fa) {
    // Works in place. The vertical pass's branch is chosen by y1 so zero rows are not read, and
    // the horizontal pass's branch by x. Columns above x must be zero on entry; they stay zero
    // through the vertical pass, which keeps choosing the horizontal branch by x valid. The final
    // right shift by 15 leaves samples with three extra low bits.
    int padx = fa.padx;
    // level shift by 128 plus rounding for the final >> 15
    quantized_f[0] += 33570816;

    // Vertical pass over the columns 0..x
    if (y1 < 4) {
      if (y1 < 2) {
        // Only row 0 is nonzero, so every row becomes a copy of it.
        if (y1 < 1) {
          int c = x;
          do {
            int v0 = quantized_f[c];
            quantized_f[c + 56] = v0;
            quantized_f[c + 48] = v0;
            quantized_f[c + 40] = v0;
            quantized_f[c + 32] = v0;
            quantized_f[c + 24] = v0;
            quantized_f[c + 16] = v0;
            quantized_f[c + 8] = v0;
          } while (--c >= 0);
        } else {
          int c = x;
          do {
            int v1 = quantized_f[c + 8];
            long l = v1;
            // The constants are long, so each product is formed in 64 bits before the shift by 16.
            int m4 = (int) (l * C4p16 >> 16);
            int m6 = (int) (l * C6p16 >> 16);
            int m2 = (int) (l * C2pC6p16 >> 16) - m6;
            int a0 = v1 + m2;
            int a1 = m2 + m4;
            int a2 = m4 + m6;
            int v0 = quantized_f[c];
            quantized_f[c + 8] = v0 + a1;
            quantized_f[c + 48] = v0 - a1;
            quantized_f[c + 16] = v0 + a2;
            quantized_f[c + 40] = v0 - a2;
            quantized_f[c + 24] = v0 + m6;
            quantized_f[c + 32] = v0 - m6;
            quantized_f[c] = v0 + a0;
            quantized_f[c + 56] = v0 - a0;
          } while (--c >= 0);
        }
      } else if (y1 == 2) {
        // Rows 0..2 are nonzero: the even part comes from rows 0 and 2 only.
        int c = x;
        do {
          int v1 = quantized_f[c + 8];
          long l = v1;
          int m4 = (int) (l * C4p16 >> 16);
          int m6 = (int) (l * C6p16 >> 16);
          int m2 = (int) (l * C2pC6p16 >> 16) - m6;
          int a0 = v1 + m2;
          int a1 = m2 + m4;
          int a2 = m4 + m6;
          int v0 = quantized_f[c];
          int v2 = quantized_f[c + 16];
          int n4 = (int) (v2 * C4p16 >> 16);
          int s2 = v2 + n4;
          int e0 = v0 + s2;
          int e3 = v0 - s2;
          int e1 = v0 + n4;
          int e2 = v0 - n4;
          quantized_f[c + 8] = e1 + a1;
          quantized_f[c + 48] = e1 - a1;
          quantized_f[c + 16] = e2 + a2;
          quantized_f[c + 40] = e2 - a2;
          quantized_f[c + 24] = e3 + m6;
          quantized_f[c + 32] = e3 - m6;
          quantized_f[c] = e0 + a0;
          quantized_f[c + 56] = e0 - a0;
        } while (--c >= 0);
      } else {
        // Row 3 is the highest nonzero row, so the odd part now uses rows 1 and 3.
        int c = x;
        do {
          int v3 = quantized_f[c + 24];
          int v1 = quantized_f[c + 8];
          long l = v1 - v3;
          int m4 = (int) (l * C4p16 >> 16);
          int m6 = (int) (l * C6p16 >> 16);
          int m2 = (int) (v1 * C2pC6p16 >> 16) - m6;
          int a3 = m6 - (int) (v3 * C2mC6p16 >> 16);
          int a0 = v1 + v3 + m2;
          int a1 = m2 + m4;
          int a2 = m4 + a3;
          int v0 = quantized_f[c];
          int v2 = quantized_f[c + 16];
          int n4 = (int) (v2 * C4p16 >> 16);
          int s2 = v2 + n4;
          int e0 = v0 + s2;
          int e3 = v0 - s2;
          int e1 = v0 + n4;
          int e2 = v0 - n4;
          quantized_f[c + 8] = e1 + a1;
          quantized_f[c + 48] = e1 - a1;
          quantized_f[c + 16] = e2 + a2;
          quantized_f[c + 40] = e2 - a2;
          quantized_f[c + 24] = e3 + a3;
          quantized_f[c + 32] = e3 - a3;
          quantized_f[c] = e0 + a0;
          quantized_f[c + 56] = e0 - a0;
        } while (--c >= 0);
      }
    } else if (y1 < 6) {
      // Rows up to 4 are nonzero; row 4 joins the even part through its sum and difference with
      // row 0.
      if (y1 <= 4) {
        int c = x;
        do {
          int v3 = quantized_f[c + 24];
          int v1 = quantized_f[c + 8];
          long l = v1 - v3;
          int m4 = (int) (l * C4p16 >> 16);
          int m6 = (int) (l * C6p16 >> 16);
          int m2 = (int) (v1 * C2pC6p16 >> 16) - m6;
          int a3 = m6 - (int) (v3 * C2mC6p16 >> 16);
          int a0 = v1 + v3 + m2;
          int a1 = m2 + m4;
          int a2 = m4 + a3;
          int v0 = quantized_f[c];
          int v4 = quantized_f[c + 32];
          int p = v0 + v4;
          int q = v0 - v4;
          int v2 = quantized_f[c + 16];
          int n4 = (int) (v2 * C4p16 >> 16);
          int s2 = v2 + n4;
          int e0 = p + s2;
          int e3 = p - s2;
          int e1 = q + n4;
          int e2 = q - n4;
          quantized_f[c + 8] = e1 + a1;
          quantized_f[c + 48] = e1 - a1;
          quantized_f[c + 16] = e2 + a2;
          quantized_f[c + 40] = e2 - a2;
          quantized_f[c + 24] = e3 + a3;
          quantized_f[c + 32] = e3 - a3;
          quantized_f[c] = e0 + a0;
          quantized_f[c + 56] = e0 - a0;
        } while (--c >= 0);
      } else if (y1 == 5) {
        // Row 5 joins the odd part through its sum and difference with row 3.
        int c = x;
        do {
          int v3 = quantized_f[c + 24];
          int v5 = quantized_f[c + 40];
          int s35 = v3 + v5;
          int d35 = v3 - v5;
          int v1 = quantized_f[c + 8];
          int m4 = (int) ((v1 - s35) * C4p16 >> 16);
          int m6 = (int) ((v1 - d35) * C6p16 >> 16);
          int m2 = (int) (v1 * C2pC6p16 >> 16) - m6;
          int a3 = m6 - (int) (d35 * C2mC6p16 >> 16);
          int a0 = s35 + v1 + m2;
          int a1 = m2 + m4;
          int a2 = m4 + a3;
          int v0 = quantized_f[c];
          int v4 = quantized_f[c + 32];
          int p = v0 + v4;
          int q = v0 - v4;
          int v2 = quantized_f[c + 16];
          int n4 = (int) (v2 * C4p16 >> 16);
          int s2 = v2 + n4;
          int e0 = p + s2;
          int e3 = p - s2;
          int e1 = q + n4;
          int e2 = q - n4;
          quantized_f[c + 8] = e1 + a1;
          quantized_f[c + 48] = e1 - a1;
          quantized_f[c + 16] = e2 + a2;
          quantized_f[c + 40] = e2 - a2;
          quantized_f[c + 24] = e3 + a3;
          quantized_f[c + 32] = e3 - a3;
          quantized_f[c] = e0 + a0;
          quantized_f[c + 56] = e0 - a0;
        } while (--c >= 0);
      }
    } else {
      // Full case, where every row may be nonzero.
      int c = x;
      do {
        int v3 = quantized_f[c + 24];
        int v5 = quantized_f[c + 40];
        int s35 = v3 + v5;
        int d35 = v3 - v5;
        int v1 = quantized_f[c + 8];
        int v7 = quantized_f[c + 56];
        int s17 = v1 + v7;
        int d17 = v1 - v7;
        int m4 = (int) ((s17 - s35) * C4p16 >> 16);
        int m6 = (int) ((d17 - d35) * C6p16 >> 16);
        int m2 = (int) (d17 * C2pC6p16 >> 16) - m6;
        int a3 = m6 - (int) (d35 * C2mC6p16 >> 16);
        int a0 = s17 + s35 + m2;
        int a1 = m2 + m4;
        int a2 = m4 + a3;
        int v0 = quantized_f[c];
        int v4 = quantized_f[c + 32];
        int p = v0 + v4;
        int q = v0 - v4;
        int v6 = quantized_f[c + 48];
        int v2 = quantized_f[c + 16];
        int n4 = (int) ((v2 - v6) * C4p16 >> 16);
        int s26 = n4 + (v2 + v6);
        int e0 = p + s26;
        int e3 = p - s26;
        int e1 = q + n4;
        int e2 = q - n4;
        quantized_f[c + 8] = e1 + a1;
        quantized_f[c + 48] = e1 - a1;
        quantized_f[c + 16] = e2 + a2;
        quantized_f[c + 40] = e2 - a2;
        quantized_f[c + 24] = e3 + a3;
        quantized_f[c + 32] = e3 - a3;
        quantized_f[c] = e0 + a0;
        quantized_f[c + 56] = e0 - a0;
        c--;
      } while (c >= 0);
    }

    // Horizontal pass over the 8 rows, columns above x are zero
    short[] strip = fa.strip;
    // Horizontal pass, chosen by x, the highest nonzero column.
    if (x < 4) {
      if (x < 2) {
        if (x < 1) {
          // Only column 0 is nonzero, so each output row is eight copies of its one value.
          int r = 0;
          do {
            // The shift by 15 drops the fixed-point fraction, leaving the three extra low bits
            // that fill() removes.
            short s = (short) (quantized_f[r] >> 15);
            strip[OutLine + 7] = s;
            strip[OutLine + 6] = s;
            strip[OutLine + 5] = s;
            strip[OutLine + 4] = s;
            strip[OutLine + 3] = s;
            strip[OutLine + 2] = s;
            strip[OutLine + 1] = s;
            strip[OutLine] = s;
            // The output moves one strip line, padx samples, down per row.
            OutLine += padx;
            r += 8;
          } while (r < 64);
        } else {
          int r = 0;
          do {
            int v1 = quantized_f[r + 1];
            long l = v1;
            int m4 = (int) (l * C4p16 >> 16);
            int m6 = (int) (l * C6p16 >> 16);
            int m2 = (int) (l * C2pC6p16 >> 16) - m6;
            int a0 = v1 + m2;
            int a1 = m2 + m4;
            int a2 = m4 + m6;
            int v0 = quantized_f[r];
            // Outputs pair up symmetrically: position j takes the even term plus the odd term, and
            // position 7 - j the even term minus it.
            strip[OutLine] = (short) (v0 + a0 >> 15);
            strip[OutLine + 1] = (short) (v0 + a1 >> 15);
            strip[OutLine + 2] = (short) (v0 + a2 >> 15);
            strip[OutLine + 3] = (short) (v0 + m6 >> 15);
            strip[OutLine + 4] = (short) (v0 - m6 >> 15);
            strip[OutLine + 5] = (short) (v0 - a2 >> 15);
            strip[OutLine + 6] = (short) (v0 - a1 >> 15);
            strip[OutLine + 7] = (short) (v0 - a0 >> 15);
            OutLine += padx;
            r += 8;
          } while (r < 64);
        }
      } else if (x == 2) {
        int r = 0;
        do {
          int v1 = quantized_f[r + 1];
          long l = v1;
          int m4 = (int) (l * C4p16 >> 16);
          int m6 = (int) (l * C6p16 >> 16);
          int m2 = (int) (l * C2pC6p16 >> 16) - m6;
          int a0 = v1 + m2;
          int a1 = m2 + m4;
          int a2 = m4 + m6;
          int v0 = quantized_f[r];
          int v2 = quantized_f[r + 2];
          int n4 = (int) (v2 * C4p16 >> 16);
          int s2 = v2 + n4;
          int e0 = v0 + s2;
          int e3 = v0 - s2;
          int e1 = v0 + n4;
          int e2 = v0 - n4;
          strip[OutLine] = (short) (e0 + a0 >> 15);
          strip[OutLine + 1] = (short) (e1 + a1 >> 15);
          strip[OutLine + 2] = (short) (e2 + a2 >> 15);
          strip[OutLine + 3] = (short) (e3 + m6 >> 15);
          strip[OutLine + 4] = (short) (e3 - m6 >> 15);
          strip[OutLine + 5] = (short) (e2 - a2 >> 15);
          strip[OutLine + 6] = (short) (e1 - a1 >> 15);
          strip[OutLine + 7] = (short) (e0 - a0 >> 15);
          OutLine += padx;
          r += 8;
        } while (r < 64);
      } else {
        int r = 0;
        do {
          int v3 = quantized_f[r + 3];
          int v1 = quantized_f[r + 1];
          long l = v1 - v3;
          int m4 = (int) (l * C4p16 >> 16);
          int m6 = (int) (l * C6p16 >> 16);
          int m2 = (int) (v1 * C2pC6p16 >> 16) - m6;
          int a3 = m6 - (int) (v3 * C2mC6p16 >> 16);
          int a0 = v1 + v3 + m2;
          int a1 = m2 + m4;
          int a2 = m4 + a3;
          int v0 = quantized_f[r];
          int v2 = quantized_f[r + 2];
          int n4 = (int) (v2 * C4p16 >> 16);
          int s2 = v2 + n4;
          int e0 = v0 + s2;
          int e3 = v0 - s2;
          int e1 = v0 + n4;
          int e2 = v0 - n4;
          strip[OutLine] = (short) (e0 + a0 >> 15);
          strip[OutLine + 1] = (short) (e1 + a1 >> 15);
          strip[OutLine + 2] = (short) (e2 + a2 >> 15);
          strip[OutLine + 3] = (short) (e3 + a3 >> 15);
          strip[OutLine + 4] = (short) (e3 - a3 >> 15);
          strip[OutLine + 5] = (short) (e2 - a2 >> 15);
          strip[OutLine + 6] = (short) (e1 - a1 >> 15);
          strip[OutLine + 7] = (short) (e0 - a0 >> 15);
          OutLine += padx;
          r += 8;
        } while (r < 64);
      }
    } else if (x < 6) {
      if (x < 5) {
        int r = 0;
        do {
          int v3 = quantized_f[r + 3];
          int v1 = quantized_f[r + 1];
          long l = v1 - v3;
          int m4 = (int) (l * C4p16 >> 16);
          int m6 = (int) (l * C6p16 >> 16);
          int m2 = (int) (v1 * C2pC6p16 >> 16) - m6;
          int a3 = m6 - (int) (v3 * C2mC6p16 >> 16);
          int a0 = v1 + v3 + m2;
          int a1 = m2 + m4;
          int a2 = m4 + a3;
          int v0 = quantized_f[r];
          int v4 = quantized_f[r + 4];
          int p = v0 + v4;
          int q = v0 - v4;
          int v2 = quantized_f[r + 2];
          int n4 = (int) (v2 * C4p16 >> 16);
          int s2 = v2 + n4;
          int e0 = p + s2;
          int e3 = p - s2;
          int e1 = q + n4;
          int e2 = q - n4;
          strip[OutLine] = (short) (e0 + a0 >> 15);
          strip[OutLine + 1] = (short) (e1 + a1 >> 15);
          strip[OutLine + 2] = (short) (e2 + a2 >> 15);
          strip[OutLine + 3] = (short) (e3 + a3 >> 15);
          strip[OutLine + 4] = (short) (e3 - a3 >> 15);
          strip[OutLine + 5] = (short) (e2 - a2 >> 15);
          strip[OutLine + 6] = (short) (e1 - a1 >> 15);
          strip[OutLine + 7] = (short) (e0 - a0 >> 15);
          OutLine += padx;
          r += 8;
        } while (r < 64);
      } else {
        int r = 0;
        do {
          int v3 = quantized_f[r + 3];
          int v5 = quantized_f[r + 5];
          int s35 = v3 + v5;
          int d35 = v3 - v5;
          int v1 = quantized_f[r + 1];
          int m4 = (int) ((v1 - s35) * C4p16 >> 16);
          int m6 = (int) ((v1 - d35) * C6p16 >> 16);
          int m2 = (int) (v1 * C2pC6p16 >> 16) - m6;
          int a3 = m6 - (int) (d35 * C2mC6p16 >> 16);
          int a0 = s35 + v1 + m2;
          int a1 = m2 + m4;
          int a2 = m4 + a3;
          int v0 = quantized_f[r];
          int v4 = quantized_f[r + 4];
          int p = v0 + v4;
          int q = v0 - v4;
          int v2 = quantized_f[r + 2];
          int n4 = (int) (v2 * C4p16 >> 16);
          int s2 = v2 + n4;
          int e0 = p + s2;
          int e3 = p - s2;
          int e1 = q + n4;
          int e2 = q - n4;
          strip[OutLine] = (short) (e0 + a0 >> 15);
          strip[OutLine + 1] = (short) (e1 + a1 >> 15);
          strip[OutLine + 2] = (short) (e2 + a2 >> 15);
          strip[OutLine + 3] = (short) (e3 + a3 >> 15);
          strip[OutLine + 4] = (short) (e3 - a3 >> 15);
          strip[OutLine + 5] = (short) (e2 - a2 >> 15);
          strip[OutLine + 6] = (short) (e1 - a1 >> 15);
          strip[OutLine + 7] = (short) (e0 - a0 >> 15);
          OutLine += padx;
          r += 8;
        } while (r < 64);
      }
    } else {
      // Full case for the highest nonzero column 6 or 7.
      int r = 0;
      do {
        int v3 = quantized_f[r + 3];
        int v5 = quantized_f[r + 5];
        int s35 = v3 + v5;
        int d35 = v3 - v5;
        int v1 = quantized_f[r + 1];
        int v7 = quantized_f[r + 7];
        int s17 = v1 + v7;
        int d17 = v1 - v7;
        int m4 = (int) ((s17 - s35) * C4p16 >> 16);
        int m6 = (int) ((d17 - d35) * C6p16 >> 16);
        int m2 = (int) (d17 * C2pC6p16 >> 16) - m6;
        int a3 = m6 - (int) (d35 * C2mC6p16 >> 16);
        int a0 = s17 + s35 + m2;
        int a1 = m2 + m4;
        int a2 = m4 + a3;
        int v0 = quantized_f[r];
        int v4 = quantized_f[r + 4];
        int p = v0 + v4;
        int q = v0 - v4;
        int v6 = quantized_f[r + 6];
        int v2 = quantized_f[r + 2];
        int n4 = (int) ((v2 - v6) * C4p16 >> 16);
        int s26 = n4 + (v2 + v6);
        int e0 = p + s26;
        int e3 = p - s26;
        int e1 = q + n4;
        int e2 = q - n4;
        strip[OutLine] = (short) (e0 + a0 >> 15);
        strip[OutLine + 1] = (short) (e1 + a1 >> 15);
        strip[OutLine + 2] = (short) (e2 + a2 >> 15);
        strip[OutLine + 3] = (short) (e3 + a3 >> 15);
        strip[OutLine + 4] = (short) (e3 - a3 >> 15);
        strip[OutLine + 5] = (short) (e2 - a2 >> 15);
        strip[OutLine + 6] = (short) (e1 - a1 >> 15);
        strip[OutLine + 7] = (short) (e0 - a0 >> 15);
        OutLine += padx;
        r += 8;
      } while (r < 64);
    }
  }

// Builds the chroma tables used by the color conversions. Each entry packs
// a green contribution in the high half and a red or blue one in the low half.
  private void DCTDInitCTBig() {
    // The tables are indexed by the clamped chroma sample 0..2047. Starting values differ between
    // YCbCr and YCCK, and each step adds the UG, UB, VG and VR increments.
    int[] ugTab = dg_UGtab = new int[CTLOOPCOUNT];
    int[] vgTab = dg_VGtab = new int[CTLOOPCOUNT];
    int ub;
    int vr;
    int ug;
    if (dg_colorconv == C_YCC) {
      ub = -118622208;
      vr = -93791232;
      ug = -46615552;
    } else {
      ub = -252839936;
      vr = -228008960;
      ug = 221819904;
    }
    int vg = -95816704;
    for (int i = 0; i < CTLOOPCOUNT; i++) {
      // The low half holds bits 16 and up of the blue or red accumulator. The (short) casts in the
      // conversion loops keep just that half, while (ug + vg) >> 17 combines the two high halves
      // into the green term.
      ugTab[i] = (ug & ~0xffff) + (ub >> 16 & 0xffff);
      vgTab[i] = (~0xffff & vg) + (vr >> 16 & 0xffff);
      vg += VG;
      vr += VR;
      ug += UG;
      ub += UB;
    }
  }

// Interleaves one output line from the component strips into dg_bigcolorline
// and applies the color conversion.
  private void DCTPutNCLine(int strip, int stripMCU) {
    // dg_vFast reuses the previous line when only full-resolution components change. Otherwise the
    // dg_hFast layouts interleave and convert in one loop; the general case interleaves by maxh
    // and component count with horizontal upsampling, followed by a separate conversion pass.
    // Loops work in whole groups and may write past dg_nsamps into the spare end of
    // dg_bigcolorline.
    short[] bigLine = dg_bigcolorline;
    int nb = dg_nsamps;
    int colorconv = dg_colorconv;
    int nc = dg_framecn;
    int maxv = dg_maxv;

    DCTjframe jpf;
    jpf = dg_jpframe[0];
    short[] data0 = jpf.strip;
    // The component's strip line from DCTPointStrip, times padx samples per strip line, is where
    // its samples start.
    int offset0 = DCTPointStrip(strip, stripMCU, maxv, jpf.vs) * jpf.padx;
    short[] data1;
    int offset1;
    // Absent components get null data and offset 0; only the cases that use them read them.
    if (nc > 1) {
      jpf = dg_jpframe[1];
      data1 = jpf.strip;
      offset1 = DCTPointStrip(strip, stripMCU, maxv, jpf.vs) * jpf.padx;
    } else {
      data1 = null;
      offset1 = 0;
    }
    short[] data2;
    int offset2;
    if (nc > 2) {
      jpf = dg_jpframe[2];
      data2 = jpf.strip;
      offset2 = DCTPointStrip(strip, stripMCU, maxv, jpf.vs) * jpf.padx;
    } else {
      data2 = null;
      offset2 = 0;
    }
    short[] data3;
    int offset3;
    if (nc > 3) {
      jpf = dg_jpframe[3];
      data3 = jpf.strip;
      offset3 = DCTPointStrip(strip, stripMCU, maxv, jpf.vs) * jpf.padx;
    } else {
      offset3 = 0;
      data3 = null;
    }

    // Lines after the first of a subsampled chroma line: only the full
    // resolution components change, the rest of the previous line is reused
    if (stripMCU > 0 && dg_vFast != 0) {
      // Two components: only the full-resolution first component at even positions is rewritten,
      // and the odd positions keep the previous line's second component.
      if (nc == 2) {
        int i = 0;
        do {
          bigLine[i] = data0[offset0];
          bigLine[i + 2] = data0[offset0 + 1];
          bigLine[i + 4] = data0[offset0 + 2];
          bigLine[i + 6] = data0[offset0 + 3];
          offset0 += 4;
          i += 8;
        } while (i < nb);
        return;
      }
      if (nc == 3) {
        if (colorconv != C_NONE) {
          // add the luminance difference to the converted previous line
          int prev = offset0 - dg_jpframe[0].padx;
          // Each converted sample is y plus a chroma term, so adding the change in y since the
          // previous luma line updates all three outputs without another table lookup. Each step
          // handles four pixels, twelve samples.
          int i = 0;
          do {
            int d = data0[offset0] - data0[prev];
            bigLine[i] += d;
            bigLine[i + 1] += d;
            bigLine[i + 2] += d;
            d = data0[offset0 + 1] - data0[prev + 1];
            bigLine[i + 3] += d;
            bigLine[i + 4] += d;
            bigLine[i + 5] += d;
            d = data0[offset0 + 2] - data0[prev + 2];
            bigLine[i + 6] += d;
            bigLine[i + 7] += d;
            bigLine[i + 8] += d;
            d = data0[offset0 + 3] - data0[prev + 3];
            bigLine[i + 9] += d;
            bigLine[i + 10] += d;
            bigLine[i + 11] += d;
            offset0 += 4;
            prev += 4;
            i += 12;
          } while (i < nb);
          return;
        }
        // Without conversion, only luma, every third sample, is replaced.
        int i = 0;
        do {
          bigLine[i] = data0[offset0];
          bigLine[i + 3] = data0[offset0 + 1];
          bigLine[i + 6] = data0[offset0 + 2];
          bigLine[i + 9] = data0[offset0 + 3];
          i += 12;
          offset0 += 4;
        } while (i < nb);
        return;
      }
      if (nc == 4) {
        // Four components: the same luma difference update, with the fourth component copied
        // fresh; each step handles two pixels.
        int prev = offset0 - dg_jpframe[0].padx;
        int i = 0;
        do {
          int d = data0[offset0] - data0[prev];
          bigLine[i] += d;
          bigLine[i + 1] += d;
          bigLine[i + 2] += d;
          bigLine[i + 3] = data3[offset3];
          d = data0[offset0 + 1] - data0[prev + 1];
          bigLine[i + 4] += d;
          bigLine[i + 5] += d;
          bigLine[i + 6] += d;
          bigLine[i + 7] = data3[offset3 + 1];
          offset0 += 2;
          prev += 2;
          offset3 += 2;
          i += 8;
        } while (i < nb);
        return;
      }
    }

    int hFast = dg_hFast;
    if (hFast != 0) {
      int[] ugTab = dg_UGtab;
      int[] vgTab = dg_VGtab;
      // Three components, luma at hs 2 and chroma at hs 1, without conversion: each chroma sample
      // is repeated for two pixels, four pixels per step.
      if (hFast == HF_MCUI_1) {
        int i = 0;
        do {
          bigLine[i] = data0[offset0];
          short s = data1[offset1];
          bigLine[i + 4] = s;
          bigLine[i + 1] = s;
          short s1 = data2[offset2];
          bigLine[i + 5] = s1;
          bigLine[i + 2] = s1;
          bigLine[i + 3] = data0[offset0 + 1];
          bigLine[i + 6] = data0[offset0 + 2];
          short s2 = data1[offset1 + 1];
          bigLine[i + 10] = s2;
          bigLine[i + 7] = s2;
          short s3 = data2[offset2 + 1];
          bigLine[i + 11] = s3;
          bigLine[i + 8] = s3;
          bigLine[i + 9] = data0[offset0 + 3];
          offset0 += 4;
          offset1 += 2;
          offset2 += 2;
          i += 12;
        } while (i < nb);
        return;
      }
      // All components at hs 1 with YCbCr: one table lookup per pixel.
      if (hFast == HF_MCUI_2) {
        int i = 0;
        do {
          short y = data0[offset0];
          int u = data1[offset1];
          int v = data2[offset2];
          // clamp the chroma index to 0..2047
          if ((u & ~0x7ff) != 0)
            u = ~u >>> 21;
          if ((v & ~0x7ff) != 0)
            v = ~v >>> 21;
          // The clamp works on the sign-extended sample: -5 gives ~(-5) = 4 and then 0 after >>>
          // 21, while 2100 gives ~2100, whose top 11 bits are 2047.
          int ug = ugTab[u];
          int vg = vgTab[v];
          bigLine[i] = (short) (vg + y);
          bigLine[i + 1] = (short) (y - (ug + vg >> 17));
          bigLine[i + 2] = (short) (y + ug);
          offset0++;
          offset1++;
          offset2++;
          i += 3;
        } while (i < nb);
        return;
      }
      // Luma at hs 2: one chroma lookup serves two adjacent pixels.
      if (hFast == HF_MCUI_3) {
        int i = 0;
        do {
          int u = data1[offset1];
          int v = data2[offset2];
          if ((u & ~0x7ff) != 0)
            u = ~u >>> 21;
          if ((v & ~0x7ff) != 0)
            v = ~v >>> 21;
          int ug = ugTab[u];
          int vg = vgTab[v];
          int g = ug + vg >> 17;
          short y = data0[offset0];
          bigLine[i] = (short) (y + vg);
          bigLine[i + 1] = (short) (y - g);
          bigLine[i + 2] = (short) (y + ug);
          short y1 = data0[offset0 + 1];
          bigLine[i + 3] = (short) (vg + y1);
          bigLine[i + 4] = (short) (y1 - g);
          bigLine[i + 5] = (short) (y1 + ug);
          offset0 += 2;
          offset1++;
          offset2++;
          i += 6;
        } while (i < nb);
        return;
      }
      // Four components at hs 1 under a conversion, which DCTInitCommon makes YCCK: Y is negated,
      // the table terms are subtracted, and the fourth component is copied.
      if (hFast == HF_MCUI_4) {
        int i = 0;
        do {
          int y = -data0[offset0];
          int u = data1[offset1];
          int v = data2[offset2];
          if ((u & ~0x7ff) != 0)
            u = ~u >>> 21;
          if ((v & ~0x7ff) != 0)
            v = ~v >>> 21;
          int ug = ugTab[u];
          int vg = vgTab[v];
          bigLine[i] = (short) (y - vg);
          bigLine[i + 1] = (short) ((ug + vg >> 17) + y);
          bigLine[i + 2] = (short) (y - ug);
          bigLine[i + 3] = data3[offset3];
          offset0++;
          offset1++;
          offset2++;
          offset3++;
          i += 4;
        } while (i < nb);
        return;
      }
      // As HF_MCUI_4, but with luma and the fourth component at hs 2, so one chroma lookup serves
      // two pixels.
      if (hFast == HF_MCUI_5) {
        int i = 0;
        do {
          int u = data1[offset1];
          int v = data2[offset2];
          if ((u & ~0x7ff) != 0)
            u = ~u >>> 21;
          if ((v & ~0x7ff) != 0)
            v = ~v >>> 21;
          int ug = ugTab[u];
          int vg = vgTab[v];
          int g = ug + vg >> 17;
          int y = -data0[offset0];
          bigLine[i] = (short) (y - vg);
          bigLine[i + 1] = (short) (y + g);
          bigLine[i + 2] = (short) (y - ug);
          bigLine[i + 3] = data3[offset3];
          int y1 = -data0[offset0 + 1];
          bigLine[i + 4] = (short) (y1 - vg);
          bigLine[i + 5] = (short) (g + y1);
          bigLine[i + 6] = (short) (y1 - ug);
          bigLine[i + 7] = data3[offset3 + 1];
          offset0 += 2;
          offset1++;
          offset2++;
          offset3 += 2;
          i += 8;
        } while (i < nb);
        return;
      }
    }

    // General case: the horizontal sampling of each component, 0 for absent components.
    int hs0 = dg_jpframe[0].hs;
    int hs1;
    if (nc > 1)
      hs1 = dg_jpframe[1].hs;
    else
      hs1 = 0;
    int hs2;
    if (nc > 2)
      hs2 = dg_jpframe[2].hs;
    else
      hs2 = 0;
    int hs3;
    if (nc > 3)
      hs3 = dg_jpframe[3].hs;
    else
      hs3 = 0;

    // general case, selected by the maximum horizontal sampling and the number of components
    switch ((dg_maxh << 2) + nc - 5) {
      // (maxh << 2) + nc - 5 gives 0..3 for maxh 1 with 1..4 components, 4..7 for maxh 2, 8..11
      // for maxh 3 and 12..15 for maxh 4. Cases 0, 4, 8 and 12 are single components, copied as
      // they are.
      case 0:
      case 4:
      case 8:
      case 12:
        System.arraycopy(data0, offset0, bigLine, 0, dg_nsamps);
        return;
      // maxh 1: all components are at hs 1 and are interleaved four pixels per step.
      case 1: {
        int i = 0;
        do {
          bigLine[i] = data0[offset0];
          bigLine[i + 2] = data0[offset0 + 1];
          bigLine[i + 4] = data0[offset0 + 2];
          bigLine[i + 6] = data0[offset0 + 3];
          offset0 += 4;
          bigLine[i + 1] = data1[offset1];
          bigLine[i + 3] = data1[offset1 + 1];
          bigLine[i + 5] = data1[offset1 + 2];
          bigLine[i + 7] = data1[offset1 + 3];
          offset1 += 4;
          i += 8;
        } while (i < nb);
        return;
      }
      case 2: {
        int i = 0;
        do {
          bigLine[i] = data0[offset0];
          bigLine[i + 3] = data0[offset0 + 1];
          bigLine[i + 6] = data0[offset0 + 2];
          bigLine[i + 9] = data0[offset0 + 3];
          offset0 += 4;
          bigLine[i + 1] = data1[offset1];
          bigLine[i + 4] = data1[offset1 + 1];
          bigLine[i + 7] = data1[offset1 + 2];
          bigLine[i + 10] = data1[offset1 + 3];
          offset1 += 4;
          bigLine[i + 2] = data2[offset2];
          bigLine[i + 5] = data2[offset2 + 1];
          bigLine[i + 8] = data2[offset2 + 2];
          bigLine[i + 11] = data2[offset2 + 3];
          offset2 += 4;
          i += 12;
        } while (i < nb);
        return;
      }
      case 3: {
        int i = 0;
        do {
          bigLine[i] = data0[offset0];
          bigLine[i + 4] = data0[offset0 + 1];
          bigLine[i + 8] = data0[offset0 + 2];
          bigLine[i + 12] = data0[offset0 + 3];
          offset0 += 4;
          bigLine[i + 1] = data1[offset1];
          bigLine[i + 5] = data1[offset1 + 1];
          bigLine[i + 9] = data1[offset1 + 2];
          bigLine[i + 13] = data1[offset1 + 3];
          offset1 += 4;
          bigLine[i + 2] = data2[offset2];
          bigLine[i + 6] = data2[offset2 + 1];
          bigLine[i + 10] = data2[offset2 + 2];
          bigLine[i + 14] = data2[offset2 + 3];
          offset2 += 4;
          bigLine[i + 3] = data3[offset3];
          bigLine[i + 7] = data3[offset3 + 1];
          bigLine[i + 11] = data3[offset3 + 2];
          bigLine[i + 15] = data3[offset3 + 3];
          offset3 += 4;
          i += 16;
        } while (i < nb);
        return;
      }
      // maxh 2: each component advances by its hs, so offset - 1 reads either the same sample
      // again (hs 1, duplicated) or the second one (hs 2).
      case 5: {
        int i = 0;
        do {
          bigLine[i] = data0[offset0];
          offset0 += hs0;
          bigLine[i + 1] = data1[offset1];
          offset1 += hs1;
          bigLine[i + 2] = data0[offset0 - 1];
          bigLine[i + 3] = data1[offset1 - 1];
          i += 4;
        } while (i < nb);
        return;
      }
      case 6: {
        int i = 0;
        do {
          bigLine[i] = data0[offset0];
          offset0 += hs0;
          bigLine[i + 1] = data1[offset1];
          offset1 += hs1;
          bigLine[i + 2] = data2[offset2];
          offset2 += hs2;
          bigLine[i + 3] = data0[offset0 - 1];
          bigLine[i + 4] = data1[offset1 - 1];
          bigLine[i + 5] = data2[offset2 - 1];
          i += 6;
        } while (i < nb);
        break;
      }
      case 7: {
        int i = 0;
        do {
          bigLine[i] = data0[offset0];
          offset0 += hs0;
          bigLine[i + 1] = data1[offset1];
          offset1 += hs1;
          bigLine[i + 2] = data2[offset2];
          offset2 += hs2;
          bigLine[i + 3] = data3[offset3];
          offset3 += hs3;
          bigLine[i + 4] = data0[offset0 - 1];
          bigLine[i + 5] = data1[offset1 - 1];
          bigLine[i + 6] = data2[offset2 - 1];
          bigLine[i + 7] = data3[offset3 - 1];
          i += 8;
        } while (i < nb);
        break;
      }
      // maxh 3: for each component, a, b and c are its samples for three pixels. hs 3 reads all
      // three, hs 1 repeats one, and hs 2 fills the middle pixel with the rounded mean (a + c + 1)
      // >> 1.
      case 9:
      case 10:
      case 11: {
        // three output pixels per step
        int i = 0;
        do {
          short a0 = data0[offset0++];
          bigLine[i++] = a0;
          short b0, c0;
          if (hs0 == 1)
            b0 = c0 = a0;
          else if (hs0 == 3) {
            b0 = data0[offset0++];
            c0 = data0[offset0++];
          } else {
            c0 = data0[offset0++];
            b0 = (short) (a0 + c0 + 1 >> 1);
          }
          short a1 = data1[offset1++];
          bigLine[i++] = a1;
          short b1, c1;
          if (hs1 == 1)
            b1 = c1 = a1;
          else if (hs1 == 3) {
            b1 = data1[offset1++];
            c1 = data1[offset1++];
          } else {
            c1 = data1[offset1++];
            b1 = (short) (a1 + c1 + 1 >> 1);
          }
          if (nc >= 3) {
            short a2 = data2[offset2++];
            bigLine[i++] = a2;
            short b2, c2;
            if (hs2 == 1)
              b2 = c2 = a2;
            else if (hs2 == 3) {
              b2 = data2[offset2++];
              c2 = data2[offset2++];
            } else {
              c2 = data2[offset2++];
              b2 = (short) (a2 + c2 + 1 >> 1);
            }
            if (nc >= 4) {
              short a3 = data3[offset3++];
              bigLine[i++] = a3;
              short b3, c3;
              if (hs3 == 1)
                b3 = c3 = a3;
              else if (hs3 == 3) {
                b3 = data3[offset3++];
                c3 = data3[offset3++];
              } else {
                c3 = data3[offset3++];
                b3 = (short) (a3 + c3 + 1 >> 1);
              }
              bigLine[i] = b0;
              bigLine[i + 1] = b1;
              bigLine[i + 2] = b2;
              bigLine[i + 3] = b3;
              bigLine[i + 4] = c0;
              bigLine[i + 5] = c1;
              bigLine[i + 6] = c2;
              bigLine[i + 7] = c3;
              i += 8;
            } else {
              bigLine[i] = b0;
              bigLine[i + 1] = b1;
              bigLine[i + 2] = b2;
              bigLine[i + 3] = c0;
              bigLine[i + 4] = c1;
              bigLine[i + 5] = c2;
              i += 6;
            }
          } else {
            bigLine[i] = b0;
            bigLine[i + 1] = b1;
            bigLine[i + 2] = c0;
            bigLine[i + 3] = c1;
            i += 4;
          }
        } while (i < nb);
        break;
      }
      // maxh 4: hs 2 gives a a c c, hs 3 gives a b b d, hs 4 reads four samples, and hs 1 repeats
      // one.
      case 13:
      case 14:
      case 15: {
        // four output pixels per step
        int i = 0;
        do {
          short a0 = data0[offset0++];
          bigLine[i++] = a0;
          short b0, c0, d0;
          if (hs0 == 2) {
            b0 = a0;
            c0 = d0 = data0[offset0++];
          } else if (hs0 == 3) {
            b0 = c0 = data0[offset0++];
            d0 = data0[offset0++];
          } else if (hs0 == 4) {
            b0 = data0[offset0++];
            c0 = data0[offset0++];
            d0 = data0[offset0++];
          } else
            b0 = c0 = d0 = a0;
          short a1 = data1[offset1++];
          bigLine[i++] = a1;
          short b1, c1, d1;
          if (hs1 == 2) {
            b1 = a1;
            c1 = d1 = data1[offset1++];
          } else if (hs1 == 3) {
            b1 = c1 = data1[offset1++];
            d1 = data1[offset1++];
          } else if (hs1 == 4) {
            b1 = data1[offset1++];
            c1 = data1[offset1++];
            d1 = data1[offset1++];
          } else
            b1 = c1 = d1 = a1;
          if (nc >= 3) {
            short a2 = data2[offset2++];
            bigLine[i++] = a2;
            short b2, c2, d2;
            if (hs2 == 2) {
              b2 = a2;
              c2 = d2 = data2[offset2++];
            } else if (hs2 == 3) {
              b2 = c2 = data2[offset2++];
              d2 = data2[offset2++];
            } else if (hs2 == 4) {
              b2 = data2[offset2++];
              c2 = data2[offset2++];
              d2 = data2[offset2++];
            } else
              b2 = c2 = d2 = a2;
            if (nc >= 4) {
              short a3 = data3[offset3++];
              bigLine[i++] = a3;
              short b3, c3, d3;
              if (hs3 == 2) {
                b3 = a3;
                c3 = d3 = data3[offset3++];
              } else if (hs3 == 3) {
                b3 = c3 = data3[offset3++];
                d3 = data3[offset3++];
              } else if (hs3 == 4) {
                b3 = data3[offset3++];
                c3 = data3[offset3++];
                d3 = data3[offset3++];
              } else
                b3 = c3 = d3 = a3;
              bigLine[i] = b0;
              bigLine[i + 1] = b1;
              bigLine[i + 2] = b2;
              bigLine[i + 3] = b3;
              bigLine[i + 4] = c0;
              bigLine[i + 5] = c1;
              bigLine[i + 6] = c2;
              bigLine[i + 7] = c3;
              bigLine[i + 8] = d0;
              bigLine[i + 9] = d1;
              bigLine[i + 10] = d2;
              bigLine[i + 11] = d3;
              i += 12;
            } else {
              bigLine[i] = b0;
              bigLine[i + 1] = b1;
              bigLine[i + 2] = b2;
              bigLine[i + 3] = c0;
              bigLine[i + 4] = c1;
              bigLine[i + 5] = c2;
              bigLine[i + 6] = d0;
              bigLine[i + 7] = d1;
              bigLine[i + 8] = d2;
              i += 9;
            }
          } else {
            bigLine[i] = b0;
            bigLine[i + 1] = b1;
            bigLine[i + 2] = c0;
            bigLine[i + 3] = c1;
            bigLine[i + 4] = d0;
            bigLine[i + 5] = d1;
            i += 6;
          }
        } while (i < nb);
        break;
      }
      default:
        break;
    }

    // Color conversion of the interleaved line, for layouts not already converted above.
    if (colorconv != C_NONE) {
      int[] ugTab = dg_UGtab;
      int[] vgTab = dg_VGtab;
      if (colorconv != C_YCC) {
        // YCCK: four samples per pixel; the first three are converted and the fourth is left as it
        // is.
        if (colorconv == C_YCCK) {
          int i = 0;
          do {
            int y = -bigLine[i];
            int u = bigLine[i + 1];
            int v = bigLine[i + 2];
            // Out-of-range chroma is clamped to 0 or 2047 as in the fast paths.
            if ((u & ~0x7ff) != 0)
              u = ~u >>> 21;
            if ((v & ~0x7ff) != 0)
              v = ~v >>> 21;
            int ug = ugTab[u];
            int vg = vgTab[v];
            bigLine[i] = (short) (y - vg);
            bigLine[i + 1] = (short) ((ug + vg >> 17) + y);
            bigLine[i + 2] = (short) (y - ug);
            i += 4;
          } while (i < nb);
        }
      } else {
        int i = 0;
        do {
          short y = bigLine[i];
          int u = bigLine[i + 1];
          int v = bigLine[i + 2];
          if ((u & ~0x7ff) != 0)
            u = ~u >>> 21;
          if ((v & ~0x7ff) != 0)
            v = ~v >>> 21;
          int ug = ugTab[u];
          int vg = vgTab[v];
          // The first output adds the V entry's low half and the third the U entry's low half,
          // while the second subtracts the green term.
          bigLine[i] = (short) (vg + y);
          bigLine[i + 1] = (short) (y - (ug + vg >> 17));
          bigLine[i + 2] = (short) (y + ug);
          i += 3;
        } while (i < nb);
      }
    }
  }

/* Returns the line of the component strip that belongs to the given output
 * line, for a component with vertical sampling vs. */
  private int DCTPointStrip(int index, int mcu, int maxv, int vs) {
    // A component with vs 1 repeats the same strip line for all maxv sub-lines. Example: maxv 4,
    // vs 2, dg_stripv 3 and dg_stripmv 3 give (3 >>> 1) + 3 * 2 = 7.
    if (vs <= 1)
      return index;
    if (maxv == 4) {
      if (vs == 3)
        mcu = ((mcu + 1) >>> 1);
      else if (vs == 2)
        mcu >>>= 1;
    } else if (vs == (maxv - 1))
      mcu >>>= 1;
    return mcu + (index * vs);
  }
}
