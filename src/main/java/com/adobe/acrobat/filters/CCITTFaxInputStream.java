/*
 * Decodes a CCITT fax bit stream into packed 1-bit pixels, one image row for each fill() call,
 * written to the inherited output buffer. fill() first consumes the EOL codes, fill zeros and tag
 * bits in front of a row. It then looks up codes 8 bits at a time (13 for long codes) in decode
 * and decode_ext, at offsets taken from the tBases entry for the current mode, and records the row
 * in curRow as alternating run lengths; 2-D codes are resolved against prevRow, the reference row.
 * Input bits pass through residue, which sufficientResidue refills; lineContinues and
 * switchCurRowColor turn coding positions into stored runs, and switchPrevRowColor walks the
 * reference row. After each row the run list is expanded into bits, damaged rows are replaced or
 * counted against DamagedRowsBeforeError, and the next row swaps the two buffers so the emitted
 * row becomes its reference. initFax, run by the constructor, must size both row buffers from the
 * column count before fill is called.
 */
package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that de-codes CCITT FAX data.
 */
public class CCITTFaxInputStream extends DecodeInputStream implements CCITTFaxTables {
	private static final boolean CCITTFaxDebugging = false;

	/**
	 * Stop reasons are ordered: fill treats values below CAUSE_EOL_PREFIX as a damaged row and
	 * values from CAUSE_LINE_DONE up as a row boundary for byte alignment, so renumbering them
	 * changes both tests.
	 */
	private static final int STILL_RUNNING = 0;
	private static final int CAUSE_INPUT_UNAVAIL = 1; // ran out of input
	private static final int CAUSE_OUTPUT_OVERRUN = 2; // coding fell beyond end of line
	private static final int CAUSE_UNDEFINED_CODE = 3; // no such code
	private static final int CAUSE_ILLEG_CODE = 4; // code not allowed here
	private static final int CAUSE_DECODER_BUG = 5; // something wrong with implementation
	private static final int CAUSE_EOL_PREFIX = 6; // EOL code found at end of row
	private static final int CAUSE_LINE_DONE = 7; // row completed
	private static final int CAUSE_RTC = 8; // acted on RTC code

	// coding modes: bit 0 is the color, bit 2 selects 2-D coding, 2 and 3 are uncompressed
	private static final int NEXT_W1D = 0;
	/**
	 * Bit 0 of a mode is the run color, so XOR with NEXT_B1D flips between white and black and
	 * keeps the coding kind.
	 */
	private static final int NEXT_B1D = 1;
	/**
	 * Modes 2 and 3 are set only by uncompressedSubmode; in them, fill's 1-D branch advances 5 or
	 * 11 pels for a non-terminating value.
	 */
	private static final int NEXT_WU = 2;
	private static final int NEXT_BU = 3;
	/**
	 * XOR with NEXT_W2D moves between 2-D and 1-D coding of the same color, which is how
	 * horizontal mode switches to two 1-D runs and back; any mode at or above this value takes the
	 * 2-D branch of fill.
	 */
	private static final int NEXT_W2D = 4;
	private static final int NEXT_B2D = 5;

	/**
	 * Bit reservoir: the next unread bit is bit residueLen-1 of residue, read most significant
	 * first; sufficientResidue shifts new bytes in at the low end, and bits above residueLen are
	 * ignored.
	 */
	private int residue = 0;
	/**
	 * Count of unread bits in residue; consuming bits only lowers this count, and adding to it (as
	 * for the zeros before a code or an EOL) makes already-read bits unread again.
	 */
	private int residueLen = 0;
	/**
	 * Zero bits appended after input ended; sufficientResidue allows four such bytes (32 bits) and
	 * fails on the fifth, so codes at the tail of the data can still be peeked 8 or 13 bits at a
	 * time.
	 */
	private int appendedInput0s = 0;
	/**
	 * With k > 0 fill reads a tag bit after each EOL, or at row start when there is none, with 0
	 * choosing 2-D; with k < 0 every row is 2-D and a second EOL ends the data.
	 */
	private int k; // <0: pure 2-D, 0: pure 1-D, >0: mixed 1-D/2-D
	/**
	 * Reaching this row count ends the data only when doRTC is false; the value 0 never matches,
	 * because the row number is incremented before the comparison.
	 */
	private int rows; // number of rows in image
	/**
	 * initFax raises it to 1728 when missing or below 1 and to Width when Width is larger; a row
	 * that codes past it is flagged as an overrun.
	 */
	private int cols; // row size, in pixels
	/**
	 * Damaged rows tolerated before fill raises FilterDataFormatException; with the default 0 the
	 * first damaged row fails. When positive and EOLs are required, three or more clean EOLs are
	 * taken as the end of data.
	 */
	private int damagedRowsBeforeError;
	private boolean byteAlign; // rows start on byte boundaries
	private boolean doRTC; // an RTC code marks the end of the data
	private boolean doEOL; // each row is preceded by an EOL code
	/**
	 * Chooses which color becomes 1 bits: false starts the bit expansion at curRow[0] so white
	 * runs are set, true starts at curRow[1] so black runs are set.
	 */
	private boolean blackIs1;
	/**
	 * When false, codes 105 and 106 make the row illegal instead of entering or leaving
	 * uncompressed mode.
	 */
	private boolean uncompressedMode;
	private int curRowNumber = 0; // next row to fill, counted from 0
	private boolean rowIs2D = false; // the kind of code being used
	/**
	 * Set to 2 by a horizontal-mode code; each terminating run counts it down and the last one
	 * XORs the mode back to 2-D.
	 */
	private int runs1DIn2D = 0; // remaining 1-D runs in 2-D mode
	/**
	 * Damaged rows over the whole stream, compared with damagedRowsBeforeError before each
	 * increment.
	 */
	int totalDamagedRows = 0;
	/**
	 * Length of the current streak of damaged rows; while nonzero, the next row scan drops bits
	 * until an EOL and a 2-D row counts as damaged. The first good row resets it.
	 */
	int consecDamagedRows = 0;
	private boolean pickyError = false;
	private int pauseBeyondRow = 0;
	/**
	 * Why the current row stopped, one of the CAUSE_ values; fill resets it to STILL_RUNNING and
	 * reads it after the row to choose between waiting for input, ending the data and emitting the
	 * row.
	 */
	private int stoppedBecause = 0;

	/**
	 * Current coding mode, a NEXT_ value: bit 0 is the color being coded, 4 and 5 are 2-D, 2 and 3
	 * uncompressed; it also selects the tBases entry used by each lookup.
	 */
	private int curMode = 0; // changes constantly for color + coding

	/**
	 * Index in curRow where switchCurRowColor writes the next run; the bit expansion in fill
	 * reuses it as its read index.
	 */
	int curRowPos = 0; // next position to fill in output row buffer
	/**
	 * Pel position reached by the codes of the current row; when it reaches cols, lineContinues
	 * ends the row.
	 */
	private int codingPos = 0; // cursor location for current line
	/**
	 * Position of the pending color change: the run ending here is not written until the next
	 * change is known to lie beyond it, so a zero-length run can cancel it.
	 */
	private int changePos = 0;
	/**
	 * Start of the pending run; the run written to curRow is changePos minus this.
	 */
	private int prevChangePos = 0;

	/**
	 * Position on the reference row of the change at refIndex; vertical and pass codes set
	 * codingPos from it.
	 */
	private int refPos = 0; // cursor location for reference line
	/**
	 * Index into prevRow of the run that starts at refPos; refPos 0 at index 1 matches rows whose
	 * index 0 holds the zero that initRow writes there.
	 */
	private int refIndex = 0;

	/**
	 * Runs alternate by index, even for white and odd for black, each at most 127; a longer run is
	 * stored as 127-pel pieces separated by zero runs, and finishRow ends the list with two zeros.
	 */
	private byte[] curRow; // run lengths of the current row
	private byte[] prevRow; // run lengths of the reference row

	// code lookup tables
	private static final byte[] decode = new byte[1024];
	/**
	 * Second-level table for long codes: fill indexes it by ((offset + value - 108) << 5) | next 5
	 * bits, so its 672 entries form 21 blocks of 32.
	 */
	private static final byte[] decode_ext = new byte[672];
	/**
	 * One entry per coding mode, indexed by curMode, holding the offsets fill adds into decode,
	 * decode_ext and CCITTFaxTables.encode.
	 */
	private static final TableBase[] tBases;

	// indexed by the mode's table offset plus the next 8 input bits
	static {
		// Fills decode in index order. fill reads each entry as a value: below 64 a terminating
		// run length, 108 or more a block number in decode_ext; after that, in 2-D modes values up
		// to 101 are vertical offsets from 98, 102 is pass and 103 horizontal, in 1-D modes values
		// below 104 are runs, and 104 to 106 are EOL and the uncompressed switches.
		int i = 0;
		decode[i++] = 117;
		decode[i++] = 116;
		decode[i++] = 29;
		decode[i++] = 30;
		decode[i++] = 45;
		decode[i++] = 46;
		decode[i++] = 22;
		decode[i++] = 22;
		decode[i++] = 23;
		decode[i++] = 23;
		decode[i++] = 47;
		decode[i++] = 48;
		decode[i++] = 13;
		decode[i++] = 13;
		decode[i++] = 13;
		decode[i++] = 13;
		decode[i++] = 20;
		decode[i++] = 20;
		decode[i++] = 33;
		decode[i++] = 34;
		decode[i++] = 35;
		decode[i++] = 36;
		decode[i++] = 37;
		decode[i++] = 38;
		decode[i++] = 19;
		decode[i++] = 19;
		decode[i++] = 31;
		decode[i++] = 32;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 12;
		decode[i++] = 12;
		decode[i++] = 12;
		decode[i++] = 12;
		decode[i++] = 53;
		decode[i++] = 54;
		decode[i++] = 26;
		decode[i++] = 26;
		decode[i++] = 39;
		decode[i++] = 40;
		decode[i++] = 41;
		decode[i++] = 42;
		decode[i++] = 43;
		decode[i++] = 44;
		decode[i++] = 21;
		decode[i++] = 21;
		decode[i++] = 28;
		decode[i++] = 28;
		decode[i++] = 61;
		decode[i++] = 62;
		decode[i++] = 63;
		decode[i++] = 0;
		decode[i++] = 68;
		decode[i++] = 69;
		decode[i++] = 10;
		decode[i++] = 10;
		decode[i++] = 10;
		decode[i++] = 10;
		decode[i++] = 10;
		decode[i++] = 10;
		decode[i++] = 10;
		decode[i++] = 10;
		decode[i++] = 11;
		decode[i++] = 11;
		decode[i++] = 11;
		decode[i++] = 11;
		decode[i++] = 11;
		decode[i++] = 11;
		decode[i++] = 11;
		decode[i++] = 11;
		decode[i++] = 27;
		decode[i++] = 27;
		decode[i++] = 59;
		decode[i++] = 60;
		decode[i++] = 114;
		decode[i++] = 115;
		decode[i++] = 18;
		decode[i++] = 18;
		decode[i++] = 24;
		decode[i++] = 24;
		decode[i++] = 49;
		decode[i++] = 50;
		decode[i++] = 51;
		decode[i++] = 52;
		decode[i++] = 25;
		decode[i++] = 25;
		decode[i++] = 55;
		decode[i++] = 56;
		decode[i++] = 57;
		decode[i++] = 58;
		decode[i++] = 66;
		decode[i++] = 66;
		decode[i++] = 66;
		decode[i++] = 66;
		decode[i++] = 89;
		decode[i++] = 89;
		decode[i++] = 89;
		decode[i++] = 89;
		decode[i++] = 70;
		decode[i++] = 71;
		decode[i++] = 108;
		decode[i++] = 73;
		decode[i++] = 72;
		decode[i++] = 109;
		decode[i++] = 110;
		decode[i++] = 111;
		decode[i++] = 112;
		decode[i++] = 113;
		decode[i++] = 67;
		decode[i++] = 67;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 65;
		decode[i++] = 65;
		decode[i++] = 65;
		decode[i++] = 65;
		decode[i++] = 65;
		decode[i++] = 65;
		decode[i++] = 65;
		decode[i++] = 65;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 16;
		decode[i++] = 16;
		decode[i++] = 16;
		decode[i++] = 16;
		decode[i++] = 17;
		decode[i++] = 17;
		decode[i++] = 17;
		decode[i++] = 17;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 14;
		decode[i++] = 14;
		decode[i++] = 14;
		decode[i++] = 14;
		decode[i++] = 15;
		decode[i++] = 15;
		decode[i++] = 15;
		decode[i++] = 15;
		decode[i++] = 64;
		decode[i++] = 64;
		decode[i++] = 64;
		decode[i++] = 64;
		decode[i++] = 64;
		decode[i++] = 64;
		decode[i++] = 64;
		decode[i++] = 64;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 115;
		decode[i++] = 114;
		decode[i++] = 112;
		decode[i++] = 113;
		decode[i++] = 13;
		decode[i++] = 110;
		decode[i++] = 111;
		decode[i++] = 14;
		decode[i++] = 10;
		decode[i++] = 10;
		decode[i++] = 11;
		decode[i++] = 11;
		decode[i++] = 109;
		decode[i++] = 108;
		decode[i++] = 12;
		decode[i++] = 12;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 9;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 8;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 7;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 108;
		decode[i++] = 1;
		decode[i++] = 105;
		decode[i++] = 106;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 1;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 2;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 3;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 4;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 5;
		decode[i++] = 6;
		decode[i++] = 6;
		decode[i++] = 7;
		decode[i++] = 108;
		decode[i++] = 109;
		decode[i++] = 107;
		decode[i++] = 107;
		decode[i++] = 108;
		decode[i++] = 95;
		decode[i++] = 95;
		decode[i++] = 101;
		decode[i++] = 101;
		decode[i++] = 96;
		decode[i++] = 96;
		decode[i++] = 96;
		decode[i++] = 96;
		decode[i++] = 100;
		decode[i++] = 100;
		decode[i++] = 100;
		decode[i++] = 100;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 102;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 103;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 97;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 99;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
		decode[i++] = 98;
	}

	static {
		// Fills decode_ext in index order; a value read from it is handled by fill just like a
		// value read from decode.
		int i = 0;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 74;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 75;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 76;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 77;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 78;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 79;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 80;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 81;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 82;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 83;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 84;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 85;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 86;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 87;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 88;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 90;
		decode_ext[i++] = 91;
		decode_ext[i++] = 91;
		decode_ext[i++] = 91;
		decode_ext[i++] = 91;
		decode_ext[i++] = 94;
		decode_ext[i++] = 94;
		decode_ext[i++] = 95;
		decode_ext[i++] = 95;
		decode_ext[i++] = 96;
		decode_ext[i++] = 96;
		decode_ext[i++] = 97;
		decode_ext[i++] = 97;
		decode_ext[i++] = 98;
		decode_ext[i++] = 98;
		decode_ext[i++] = 99;
		decode_ext[i++] = 99;
		decode_ext[i++] = 92;
		decode_ext[i++] = 92;
		decode_ext[i++] = 92;
		decode_ext[i++] = 92;
		decode_ext[i++] = 93;
		decode_ext[i++] = 93;
		decode_ext[i++] = 93;
		decode_ext[i++] = 93;
		decode_ext[i++] = 100;
		decode_ext[i++] = 100;
		decode_ext[i++] = 101;
		decode_ext[i++] = 101;
		decode_ext[i++] = 102;
		decode_ext[i++] = 102;
		decode_ext[i++] = 103;
		decode_ext[i++] = 103;
		decode_ext[i++] = 104;
		decode_ext[i++] = 104;
		decode_ext[i++] = 104;
		decode_ext[i++] = 104;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 105;
		decode_ext[i++] = 106;
		decode_ext[i++] = 20;
		decode_ext[i++] = 20;
		decode_ext[i++] = 20;
		decode_ext[i++] = 20;
		decode_ext[i++] = 34;
		decode_ext[i++] = 34;
		decode_ext[i++] = 35;
		decode_ext[i++] = 35;
		decode_ext[i++] = 36;
		decode_ext[i++] = 36;
		decode_ext[i++] = 37;
		decode_ext[i++] = 37;
		decode_ext[i++] = 38;
		decode_ext[i++] = 38;
		decode_ext[i++] = 39;
		decode_ext[i++] = 39;
		decode_ext[i++] = 21;
		decode_ext[i++] = 21;
		decode_ext[i++] = 21;
		decode_ext[i++] = 21;
		decode_ext[i++] = 42;
		decode_ext[i++] = 42;
		decode_ext[i++] = 43;
		decode_ext[i++] = 43;
		decode_ext[i++] = 0;
		decode_ext[i++] = 0;
		decode_ext[i++] = 0;
		decode_ext[i++] = 0;
		decode_ext[i++] = 0;
		decode_ext[i++] = 0;
		decode_ext[i++] = 0;
		decode_ext[i++] = 0;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 15;
		decode_ext[i++] = 65;
		decode_ext[i++] = 65;
		decode_ext[i++] = 66;
		decode_ext[i++] = 66;
		decode_ext[i++] = 26;
		decode_ext[i++] = 26;
		decode_ext[i++] = 27;
		decode_ext[i++] = 27;
		decode_ext[i++] = 28;
		decode_ext[i++] = 28;
		decode_ext[i++] = 29;
		decode_ext[i++] = 29;
		decode_ext[i++] = 19;
		decode_ext[i++] = 19;
		decode_ext[i++] = 19;
		decode_ext[i++] = 19;
		decode_ext[i++] = 23;
		decode_ext[i++] = 23;
		decode_ext[i++] = 23;
		decode_ext[i++] = 23;
		decode_ext[i++] = 50;
		decode_ext[i++] = 50;
		decode_ext[i++] = 51;
		decode_ext[i++] = 51;
		decode_ext[i++] = 44;
		decode_ext[i++] = 44;
		decode_ext[i++] = 45;
		decode_ext[i++] = 45;
		decode_ext[i++] = 46;
		decode_ext[i++] = 46;
		decode_ext[i++] = 47;
		decode_ext[i++] = 47;
		decode_ext[i++] = 57;
		decode_ext[i++] = 57;
		decode_ext[i++] = 58;
		decode_ext[i++] = 58;
		decode_ext[i++] = 61;
		decode_ext[i++] = 61;
		decode_ext[i++] = 67;
		decode_ext[i++] = 67;
		decode_ext[i++] = 16;
		decode_ext[i++] = 16;
		decode_ext[i++] = 16;
		decode_ext[i++] = 16;
		decode_ext[i++] = 16;
		decode_ext[i++] = 16;
		decode_ext[i++] = 16;
		decode_ext[i++] = 16;
		decode_ext[i++] = 17;
		decode_ext[i++] = 17;
		decode_ext[i++] = 17;
		decode_ext[i++] = 17;
		decode_ext[i++] = 17;
		decode_ext[i++] = 17;
		decode_ext[i++] = 17;
		decode_ext[i++] = 17;
		decode_ext[i++] = 48;
		decode_ext[i++] = 48;
		decode_ext[i++] = 49;
		decode_ext[i++] = 49;
		decode_ext[i++] = 62;
		decode_ext[i++] = 62;
		decode_ext[i++] = 63;
		decode_ext[i++] = 63;
		decode_ext[i++] = 30;
		decode_ext[i++] = 30;
		decode_ext[i++] = 31;
		decode_ext[i++] = 31;
		decode_ext[i++] = 32;
		decode_ext[i++] = 32;
		decode_ext[i++] = 33;
		decode_ext[i++] = 33;
		decode_ext[i++] = 40;
		decode_ext[i++] = 40;
		decode_ext[i++] = 41;
		decode_ext[i++] = 41;
		decode_ext[i++] = 22;
		decode_ext[i++] = 22;
		decode_ext[i++] = 22;
		decode_ext[i++] = 22;
		decode_ext[i++] = 18;
		decode_ext[i++] = 18;
		decode_ext[i++] = 18;
		decode_ext[i++] = 18;
		decode_ext[i++] = 18;
		decode_ext[i++] = 18;
		decode_ext[i++] = 18;
		decode_ext[i++] = 18;
		decode_ext[i++] = 52;
		decode_ext[i++] = 52;
		decode_ext[i++] = 73;
		decode_ext[i++] = 74;
		decode_ext[i++] = 75;
		decode_ext[i++] = 76;
		decode_ext[i++] = 55;
		decode_ext[i++] = 55;
		decode_ext[i++] = 56;
		decode_ext[i++] = 56;
		decode_ext[i++] = 83;
		decode_ext[i++] = 84;
		decode_ext[i++] = 85;
		decode_ext[i++] = 86;
		decode_ext[i++] = 59;
		decode_ext[i++] = 59;
		decode_ext[i++] = 60;
		decode_ext[i++] = 60;
		decode_ext[i++] = 87;
		decode_ext[i++] = 88;
		decode_ext[i++] = 24;
		decode_ext[i++] = 24;
		decode_ext[i++] = 24;
		decode_ext[i++] = 24;
		decode_ext[i++] = 25;
		decode_ext[i++] = 25;
		decode_ext[i++] = 25;
		decode_ext[i++] = 25;
		decode_ext[i++] = 89;
		decode_ext[i++] = 90;
		decode_ext[i++] = 68;
		decode_ext[i++] = 68;
		decode_ext[i++] = 69;
		decode_ext[i++] = 69;
		decode_ext[i++] = 70;
		decode_ext[i++] = 70;
		decode_ext[i++] = 71;
		decode_ext[i++] = 72;
		decode_ext[i++] = 53;
		decode_ext[i++] = 53;
		decode_ext[i++] = 54;
		decode_ext[i++] = 54;
		decode_ext[i++] = 77;
		decode_ext[i++] = 78;
		decode_ext[i++] = 79;
		decode_ext[i++] = 80;
		decode_ext[i++] = 81;
		decode_ext[i++] = 82;
		decode_ext[i++] = 64;
		decode_ext[i++] = 64;
		decode_ext[i++] = 64;
		decode_ext[i++] = 64;
		decode_ext[i++] = 64;
		decode_ext[i++] = 64;
		decode_ext[i++] = 64;
		decode_ext[i++] = 64;
		decode_ext[i++] = 91;
		decode_ext[i++] = 91;
		decode_ext[i++] = 91;
		decode_ext[i++] = 91;
		decode_ext[i++] = 94;
		decode_ext[i++] = 94;
		decode_ext[i++] = 95;
		decode_ext[i++] = 95;
		decode_ext[i++] = 96;
		decode_ext[i++] = 96;
		decode_ext[i++] = 97;
		decode_ext[i++] = 97;
		decode_ext[i++] = 98;
		decode_ext[i++] = 98;
		decode_ext[i++] = 99;
		decode_ext[i++] = 99;
		decode_ext[i++] = 92;
		decode_ext[i++] = 92;
		decode_ext[i++] = 92;
		decode_ext[i++] = 92;
		decode_ext[i++] = 93;
		decode_ext[i++] = 93;
		decode_ext[i++] = 93;
		decode_ext[i++] = 93;
		decode_ext[i++] = 100;
		decode_ext[i++] = 100;
		decode_ext[i++] = 101;
		decode_ext[i++] = 101;
		decode_ext[i++] = 102;
		decode_ext[i++] = 102;
		decode_ext[i++] = 103;
		decode_ext[i++] = 103;
		decode_ext[i++] = 104;
		decode_ext[i++] = 104;
		decode_ext[i++] = 104;
		decode_ext[i++] = 104;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 105;
		decode_ext[i++] = 106;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 8;
		decode_ext[i++] = 9;
		decode_ext[i++] = 9;
		decode_ext[i++] = 9;
		decode_ext[i++] = 9;
		decode_ext[i++] = 9;
		decode_ext[i++] = 9;
		decode_ext[i++] = 9;
		decode_ext[i++] = 9;
		decode_ext[i++] = 10;
		decode_ext[i++] = 10;
		decode_ext[i++] = 10;
		decode_ext[i++] = 10;
		decode_ext[i++] = 11;
		decode_ext[i++] = 11;
		decode_ext[i++] = 103;
		decode_ext[i++] = 103;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 105;
		decode_ext[i++] = 105;
		decode_ext[i++] = 105;
		decode_ext[i++] = 105;
		decode_ext[i++] = 106;
		decode_ext[i++] = 106;
		decode_ext[i++] = 106;
		decode_ext[i++] = 106;
		decode_ext[i++] = 104;
		decode_ext[i++] = 104;
		decode_ext[i++] = 104;
		decode_ext[i++] = 104;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
		decode_ext[i++] = 107;
	}

	// table offsets for each coding mode
	static {
		// Entries follow the NEXT_ mode values 0 to 5; the last two are equal, so white and black
		// 2-D coding share one set of offsets.
		tBases = new TableBase[] {
				new TableBase(0, 0, 0),
				new TableBase(108, 256, 10),
				new TableBase(216, 512, 20),
				new TableBase(228, 512, 18),
				new TableBase(145, 768, 19),
				new TableBase(145, 768, 19) };
	}

	/**
	 * super runs first so that initFax can read diparams and replace outBuf; initFax then fixes
	 * the geometry and allocates both row buffers.
	 */
	public CCITTFaxInputStream(final InputStream source, final int inputBufferSize, final int outputBufferSize,
			final FilterParams filterParams) {
		super(source, inputBufferSize, outputBufferSize, 0, filterParams);
		initFax();
	}

	/**
	 * Uses a 2048-byte input buffer and passes 0 as the output size; initFax still grows outBuf to
	 * at least one packed row.
	 */
	public CCITTFaxInputStream(final InputStream source, final FilterParams filterParams) {
		this(source, 2048, 0, filterParams);
	}

	public CCITTFaxInputStream(final InputStream source) {
		this(source, null);
	}

	private void initFax() {
		// Width is only used below to raise cols; it is not stored.
		final int width = diparams.containsKey("Width") ? (Integer) diparams.get("Width") : 0;
		cols = diparams.containsKey("Cols") ? (Integer) diparams.get("Cols") : 0;
		// Rows takes precedence over Height; with neither, rows stays 0 and the row count never
		// ends the data.
		rows = diparams.containsKey("Rows") ? (Integer) diparams.get("Rows")
				: diparams.containsKey("Height") ? (Integer) diparams.get("Height") : 0;
		k = diparams.containsKey("K") ? (Integer) diparams.get("K") : 0;
		damagedRowsBeforeError = diparams.containsKey("DamagedRowsBeforeError")
				? (Integer) diparams.get("DamagedRowsBeforeError") : 0;
		byteAlign = diparams.containsKey("ByteAlign") ? (Boolean) diparams.get("ByteAlign") : false;
		// DoRTC defaults to true, so the row count ends the data only when it is turned off.
		doRTC = diparams.containsKey("DoRTC") ? (Boolean) diparams.get("DoRTC") : true;
		doEOL = diparams.containsKey("DoEOL") ? (Boolean) diparams.get("DoEOL") : false;
		blackIs1 = diparams.containsKey("BlackIs1") ? (Boolean) diparams.get("BlackIs1") : false;
		uncompressedMode = diparams.containsKey("UncompressedMode")
				? (Boolean) diparams.get("UncompressedMode") : false;
		// A missing or nonpositive column count falls back to 1728 pels.
		if (cols < 1)
			cols = 1728;
		// Example: Cols 1000 with Width 1200 gives cols 1200.
		if (cols < width)
			cols = width;
		// One packed row: 1728 columns need (1728 + 7) / 8 = 216 bytes.
		final int rs = (cols + 7) / 8; // required output buffer size
		if (outBuf.length < rs)
			outBuf = new byte[rs + 1];
		// Both run lists are sized from cols, so cols must be final before this point.
		curRow = new byte[5 + cols];
		prevRow = new byte[5 + cols];
		// Leaves a white row in curRow, which the first fill swaps into prevRow as the reference
		// for a leading 2-D row.
		makeRowWhite();
	}

	/**
	 * Drops both row buffers before closing the underlying stream; fill dereferences them, so it
	 * cannot run after close.
	 */
	@Override
	public void close() throws IOException {
		curRow = null;
		prevRow = null;
		super.close();
	}

	/**
	 * Decodes the next row of CCITT fax data into the output buffer.
	 */
	@Override
	public void fill() {
		// Decodes at most one row per call: it leaves output for a finished or damaged row,
		// returns with nothing when input runs out, and sets pendingEOF at RTC, at the last row
		// without DoRTC, or when input is exhausted.
		int zbits, eolCount, pickyCount;
		stoppedBecause = STILL_RUNNING;
		// Rows start as 2-D only when k < 0; with k > 0 a tag bit read below may switch this row
		// to 2-D.
		rowIs2D = k < 0;
		stoppedBecause = STILL_RUNNING;
		// After a damaged row, the scan discards bits until an EOL is found, resynchronizing on
		// the next row start.
		boolean expectEarly1D = consecDamagedRows > 0;
		zbits = eolCount = pickyCount = 0;
		decodeRow: {
			// Consumes the EOLs and fill zeros in front of the row, counting zeros in zbits and
			// EOLs in eolCount; it stops at the first 1 bit that follows fewer than 11 zeros, the
			// start of a real code.
			rowScan: for (;;) {
				if (residueLen < 1 && !sufficientResidue(1))
					break;
				// skip zero bits before the row
				if ((residue & (0xffffffff >>> (32 - residueLen))) == 0) {
					// All remaining bits are zero: count them and refill, since an EOL's zeros may
					// span several bytes.
					zbits += residueLen;
					residueLen = 0;
					continue;
				}
				// The masked test above guarantees a 1 bit below residueLen, so this loop finds it
				// before residueLen reaches 0.
				for (;;) {
					if ((residue >>> (residueLen - 1) & 1) != 0) {
						// Fewer than 11 zeros before this 1 is not an EOL.
						if (zbits < 11) {
							// Normally the zeros are returned to residue as the leading bits of
							// the row's first code; while resynchronizing after damage, the 1 bit
							// is dropped instead and the scan keeps looking for an EOL.
							if (!expectEarly1D) {
								residueLen += zbits; // the zeros belong to the first code
								break rowScan;
							} else
								residueLen--;
						} else {
							--residueLen; // EOL code
							// With mixed coding, the bit after each EOL tags the row's coding.
							if (k > 0) {
								if (residueLen < 1 && !sufficientResidue(1))
									break decodeRow;
								// tag bit after EOL: 0 selects 2-D coding
								if ((residue >>> (residueLen - 1) & 1) == 0)
									rowIs2D = true;
								// The tag bit is consumed whichever value it has.
								residueLen -= 1;
							}
							// A second EOL with no row between them.
							if (++eolCount >= 2) {
								// Repeated EOLs with extra fill zeros or a 2-D tag are counted as
								// picky.
								if (zbits > 11 || k > 0 && rowIs2D)
									++pickyCount;
								// Pure 2-D data ends at two consecutive EOLs, other data at six.
								if (k < 0 || eolCount >= 6) {
									SetErrorCause(CAUSE_RTC);
									break decodeRow;
								}
							}
							// An EOL ends resynchronization, so the next code start is accepted.
							expectEarly1D = false;
						}
						// The zero count restarts after each 1 bit, so only zeros directly before
						// a 1 count toward an EOL.
						zbits = 0;
						continue rowScan;
					}
					// A zero bit: count it as possible EOL fill.
					++zbits;
					--residueLen;
				}
			}
			// Remembers that a repeated EOL carried fill zeros or a 2-D tag.
			if (pickyCount > 0)
				pickyError = true;
			// When rows must start with an EOL, tolerant non-pure-2-D data takes three or more
			// clean EOLs as the end of data rather than an error.
			if (doEOL) {
				if (k >= 0 && damagedRowsBeforeError > 0 && eolCount >= 3 && pickyCount == 0) {
					SetErrorCause(CAUSE_RTC);
					break decodeRow;
				}
				// With EOLs required, a row preceded by none or by several is illegal.
				if (eolCount != 1) {
					SetErrorCause(CAUSE_ILLEG_CODE);
					break decodeRow;
				}
			}
			// Without an EOL, mixed coding still puts a tag bit in front of the row.
			if (eolCount == 0 && k > 0) {
				if (residueLen < 1 && !sufficientResidue(1))
					break decodeRow;
				// 0 selects 2-D, as with the tag after an EOL.
				if ((residue >>> (residueLen - 1) & 1) == 0)
					rowIs2D = true;
				residueLen -= 1;
			}
			// The row just emitted becomes the reference and the older buffer is reused for the
			// new row; this must happen before initRow writes into curRow.
			exchangeRowPair();
			initRow();
			// refIndex 1 with refPos 0 is the change after the zero-length run at index 0.
			refIndex = 1;
			refPos = 0;
			// Each row begins coding white.
			curMode = rowIs2D ? NEXT_W2D : NEXT_W1D;
			runs1DIn2D = 0;
			// Reads one code per iteration until the row ends, input runs out or an error is
			// recorded; each exit leaves its reason in stoppedBecause.
			codeScan:
				for (;;) {
					// Codes are looked up 8 bits at a time, so at least 8 bits must be buffered;
					// past the end of input these may be appended zeros.
					if (residueLen < 8 && !sufficientResidue(8))
						break codeScan;
					// Peeks the next 8 bits without consuming them; the code's real length comes
					// from the encode table afterwards.
					final int code8bits = residue >>> (residueLen - 8) & 0xff;
					// The mode's offset selects the part of decode for the current color and
					// coding.
					int encoded = tBases[curMode].decode + code8bits;
					int code = decode[encoded];
					// Fast path for a terminating run that leaves the row unfinished; it skips
					// lineContinues, which is not needed while codingPos stays below cols.
					if (code < 64 && codingPos + code < cols) {
						// short terminating code
						residueLen -= CCITTFaxTables.encode[tBases[curMode].encode + code] & 0xf;
						codingPos += code;
						// Inside horizontal mode, the second terminating run returns the mode to
						// 2-D.
						if (runs1DIn2D > 0) {
							if (--runs1DIn2D == 0)
								curMode ^= NEXT_W2D;
						}
						// Inline form of switchCurRowColor for a pending run of 1 to 126 pels:
						// write it, flip the color and make the new run pending. E.g. pending 0..5
						// while coding a black run of 3 gives codingPos 8, writes 5 and leaves
						// 5..8 pending.
						if (changePos < codingPos) {
							int runLength = changePos - prevChangePos;
							if (runLength > 0 && runLength < 127) { // fits in one run byte
								curRow[curRowPos++] = (byte) runLength;
								curMode ^= NEXT_B1D;
								prevChangePos = changePos;
								changePos = codingPos;
								continue;
							}
						}
						// Zero-length pending runs, runs of 127 or more and a new run of length 0
						// go through the general routine.
						switchCurRowColor();
						continue;
					}
					// Values from 108 up start codes longer than 8 bits; the next 5 bits select
					// the entry within that value's 32-entry block of decode_ext.
					if (code >= 108) {
						// long code: look up the next 5 bits too
						if (residueLen < 13 && !sufficientResidue(13))
							break codeScan;
						// The 5 bits following the first 8, still unconsumed.
						final int secondByte = residue >>> (residueLen - 13) & 0x1f;
						encoded = tBases[curMode].decodeExt + (code - 108);
						// Example: value 110 in a mode whose decode_ext offset is 10 selects block
						// 12, entries 384 to 415.
						code = decode_ext[encoded << 5 | secondByte];
					}
					// Consumes only the matched code: the low 4 bits of its encode entry are its
					// length in bits, so bits peeked beyond it stay for the next lookup.
					residueLen -= CCITTFaxTables.encode[tBases[curMode].encode + code] & 0xf;
					// 2-D codes: locate b1 on the reference row, then apply vertical, pass or
					// horizontal mode.
					if (curMode >= NEXT_W2D) {
						// Advances two runs at a time until refPos is a usable change at or after
						// codingPos, or lies past the row end.
						for (;;) { // move refPos to b1 on the reference row
							refScan: {
								// Changes left of codingPos never qualify.
								if (refPos >= codingPos) {
									// Past the row end no checks apply, so the walk stops there.
									if (refPos < cols) {
										// A zero-length run at refIndex is not a real change, so
										// skip it.
										if (prevRow[refIndex] == 0)
											break refScan;
										// At the row start the change at 0 is usable only while
										// coding white; elsewhere a change exactly at codingPos,
										// or one after a zero-length run, is skipped.
										if (refPos == 0) {
											if ((curMode & NEXT_B1D) != 0)
												break refScan;
										} else if (refPos == codingPos || prevRow[refIndex - 1] == 0) {
											break refScan;
										}
									}
									// Vertical mode: codingPos becomes refPos plus (code - 98),
									// e.g. 98 lands on b1, 100 two pels to its right and 96 two to
									// its left.
									if (code <= 101) { // vertical mode
										codingPos = refPos + (code - 98);
										// A move left of the pending change would go backwards in
										// the row.
										if (codingPos < changePos) {
											SetErrorCause(CAUSE_ILLEG_CODE);
											break codeScan;
										}
										// Closes the run and flips the color; stops the row if it
										// is now full or overran.
										if (!lineContinues(true))
											break codeScan;
										// Moves the reference to the next change for the new
										// color; for codes 96 and below, where codingPos went two
										// or more pels left of b1, it steps backwards instead.
										switchPrevRowColor(code > 96);
										continue codeScan;
									}
									// Pass mode: codingPos jumps to b2, the change after b1, and
									// refPos moves one change further; the color is kept, so
									// lineContinues closes no run.
									if (code == 102) { // pass mode
										switchPrevRowColor(true);
										codingPos = refPos;
										switchPrevRowColor(true);
										if (!lineContinues(false))
											break codeScan;
										continue codeScan;
									}
									// Horizontal mode: the same color switches to 1-D for two
									// terminating runs, counted down in runs1DIn2D.
									if (code == 103) { // horizontal mode: two 1-D runs follow
										curMode ^= NEXT_W2D;
										runs1DIn2D = 2;
										continue codeScan;
									}
									// Other values fall through to the switch below.
									break;
								}
							}
							// Skips the run at refIndex and the one after it, keeping refPos at
							// the start of the run that refIndex indexes.
							refPos += prevRow[refIndex] + prevRow[refIndex + 1];
							refIndex += 2;
						}
					} else if (code < 104) { // 1-D codes
						// 1-D codes: terminating values add their length and end a run; other
						// values only advance codingPos.
						final boolean terminal = code < 64;
						if (terminal) {
							codingPos += code;
							if (runs1DIn2D > 0) {
								if (--runs1DIn2D == 0)
									curMode ^= NEXT_W2D;
							}
						} else if (curMode <= NEXT_B1D) { // make-up code
							// Make-up codes count in units of 64: value 64 adds 64 pels, value 65
							// adds 128.
							codingPos += 64 * (code - 63);
						} else if (curMode == NEXT_WU) {
							// In uncompressed modes a non-terminating value advances a fixed 5
							// pels in the white mode and 11 in the black mode.
							codingPos += 5;
						} else {
							codingPos += 11;
						}
						// Only terminating codes flip the color; this break leaves codeScan.
						if (!lineContinues(terminal))
							break;
						continue codeScan;
					}
					// EOL, the uncompressed switches and unknown values end up here.
					switch (code) {
					case 104: // EOL
						// Returns 11 consumed bits to residue so that the next call's row scan
						// reads them again.
						residueLen += 11;
						// An EOL is accepted only when the row is exactly complete.
						if (codingPos != cols) {
							SetErrorCause(CAUSE_ILLEG_CODE);
						} else {
							SetErrorCause(CAUSE_EOL_PREFIX);
						}
						// Closes the last run even when the row is illegal.
						lineContinues(true);
						break codeScan;
					// 105 enters or leaves uncompressed mode as white, 106 as black.
					case 105: if (uncompressedSubmode(0)) continue codeScan; break codeScan;
					case 106: if (uncompressedSubmode(1)) continue codeScan; break codeScan;
					default:
						SetErrorCause(CAUSE_UNDEFINED_CODE);
						break codeScan;
					}
				}
		}
		// Alignment applies only after a completed row or RTC; since residue is filled in whole
		// bytes, rounding residueLen down to a multiple of 8 skips the rest of the current byte,
		// e.g. 13 becomes 8.
		if (stoppedBecause >= CAUSE_LINE_DONE && byteAlign)
			residueLen &= ~7;
		switch (stoppedBecause) {
		// Nothing is produced; sufficientResidue has already set pendingEOF.
		case CAUSE_INPUT_UNAVAIL:
			return;
		// RTC ends the data without emitting a row.
		case CAUSE_RTC:
			break;
		default:
			// With DoRTC off, the row whose number equals rows is the last one.
			if (++curRowNumber == rows && !doRTC)
				pendingEOF = true;
			// Rows that stopped before a clean end count as damaged, and so does a 2-D row right
			// after a damaged row, because its reference row is a substitute.
			boolean rowDamaged = stoppedBecause < CAUSE_EOL_PREFIX || rowIs2D && consecDamagedRows != 0;
			if (rowDamaged) {
				// Example: a limit of 2 allows two damaged rows (totals 0 and 1 before the
				// increment) and fails on the third; pure 2-D data fails on the first.
				if (damagedRowsBeforeError <= totalDamagedRows++ || k < 0) {
					pendingException = new FilterDataFormatException("CCITTFaxDecode: Too many damaged rows");
					// No output is produced for this row.
					return;
				}
				// The first damaged row of a streak swaps the pair back and emits the other
				// buffer, later ones an all-white row; both leave a complete run list in curRow.
				if (consecDamagedRows++ < 1)
					exchangeRowPair();
				else
					makeRowWhite();
			} else {
				// Pads the runs out to cols and terminates the list.
				consecDamagedRows = 0;
				finishRow();
			}
			// Expands curRow into packed bits starting at outPos; each pair's first run is set to
			// 1 bits and the second cleared, using whole-byte writes that may overshoot and are
			// then corrected by the following run.
			int outBitPos = outPos << 3; // position in bits
			final int outBitEnd = cols + outBitPos;
			// Starting at index 1 pairs each black run with the white run after it, so black
			// becomes 1 bits.
			curRowPos = blackIs1 ? 1 : 0;
			while (outBitPos < outBitEnd) {
				// set the bits of the first run of the pair
				int runLength = curRow[curRowPos];
				// An unaligned start first fills the rest of its byte.
				int bitOff = outBitPos & 7;
				if (bitOff != 0) {
					// Sets the low 8 - bitOff bits of the partial byte, e.g. bitOff 5 ORs in 0x07.
					outBuf[outBitPos >>> 3] |= 0xff >>> bitOff;
					final int bitAt = 8 - bitOff;
					outBitPos += bitAt;
					runLength -= bitAt;
				}
				if (runLength > 0) {
					int byteIndex = outBitPos >>> 3;
					// Rounds up to whole bytes; runLength becomes negative by the overshoot, which
					// the clearing run then undoes.
					int byteCount = runLength + 7 >>> 3;
					final int bitCount = byteCount << 3;
					outBitPos += bitCount;
					runLength -= bitCount;
					while (byteCount > 0) {
						outBuf[byteIndex] = -1;
						byteCount--;
						byteIndex++;
					}
				}
				// clear the bits of the second run
				int codedPos = outBitPos + runLength;
				// codedPos, computed above from the negative overshoot, is the real end of the set
				// run. Example from bit 0: a set run of 3 writes byte 0 as 0xFF with runLength -5,
				// so codedPos is 3; a clear run of 10 then clears bits 3 to 7 of byte 0, zeroes
				// byte 1 and leaves runLength -3, so the next set run starts at bit 13.
				runLength = curRow[curRowPos + 1];
				bitOff = codedPos & 7;
				if (bitOff != 0) {
					// Keeps the top bitOff bits and clears the rest of the byte.
					outBuf[codedPos >>> 3] &= ~(0xff >>> bitOff);
					final int bitAt = 8 - bitOff;
					codedPos += bitAt;
					runLength -= bitAt;
				}
				if (runLength > 0) {
					int byteIndex = codedPos >>> 3;
					int byteCount = runLength + 7 >>> 3;
					final int bitCount = byteCount << 3;
					codedPos += bitCount;
					runLength -= bitCount;
					while (byteCount > 0) {
						outBuf[byteIndex] = 0;
						byteCount--;
						byteIndex++;
					}
				}
				// Net position after both runs, with the overshoot removed.
				outBitPos = codedPos + runLength;
				curRowPos += 2;
			}
			// Clears the unused low bits of the last partial byte.
			final int bitOff = outBitPos & 7;
			if (bitOff != 0) {
				outBuf[outBitPos >>> 3] &= ~(0xff >>> bitOff);
				outBitPos += 8 - bitOff;
			}
			// The row occupies outBitPos / 8 bytes, padded to a whole byte.
			outCount = outBitPos >>> 3;
			outPos = 0;
			return;
		}
		// Reached only for RTC, as the other cases return.
		pendingEOF = true;
	}

	/**
	 * Makes at least bitcount bits available in residue, one byte at a time from inBuf, refilling
	 * it through fillInputBuffer when empty; after input ends it appends up to four zero bytes,
	 * then sets pendingEOF and CAUSE_INPUT_UNAVAIL and returns false. Since residueLen can reach
	 * bitcount + 7, bitcount must stay at most 25 to fit in the int.
	 */
	private boolean sufficientResidue(final int bitcount) {
		while (residueLen < bitcount) {
			// -1 marks the end of input; a real byte is masked to 0..255.
			int nbi = inCount <= inPos ? !fillInputBuffer() ? -1 : inBuf[inPos++] & 0xff : inBuf[inPos++] & 0xff;
			if (nbi < 0) { // past the end of input, append zero bits
				appendedInput0s += 8;
				// Example: the fifth appended byte raises the count to 40 and fails.
				if (appendedInput0s > 32) {
					pendingEOF = true;
					SetErrorCause(CAUSE_INPUT_UNAVAIL);
					return false;
				}
				nbi = 0;
			}
			// Shifts the new byte in below the unread bits.
			residue = (residue << 8) + nbi;
			residueLen += 8;
		}
		return true;
	}

	/**
	 * Records why decoding stopped.
	 */
	private void SetErrorCause(final int cause) {
		// A later call overwrites an earlier cause.
		stoppedBecause = cause;
	}

	/**
	 * Records a color change at codingPos: when codingPos lies beyond changePos it writes the
	 * pending run changePos - prevChangePos to curRow and makes codingPos the new pending change;
	 * otherwise the pending change is withdrawn, so two changes at one position cancel. It then
	 * flips the color bit of curMode. E.g. a 300-pel pending run is stored as 127, 0, 127, 0, 46.
	 */
	private void switchCurRowColor() {
		if (changePos < codingPos) {
			// A nonempty pending run is written, split into 127-pel pieces as needed.
			if (prevChangePos < changePos) {
				for (;;) {
					// The rest fits in one byte once it is at most 127.
					if (prevChangePos + 128 > changePos) {
						curRow[curRowPos++] = (byte) (changePos - prevChangePos);
						prevChangePos = changePos;
						break;
					}
					// long runs are split into 127-pel pieces joined by zero runs
					curRow[curRowPos] = (byte) 0x7f;
					curRow[curRowPos + 1] = 0;
					prevChangePos += 127;
					curRowPos += 2;
				}
			} else if (prevChangePos == 0) {
				curRowPos = 2 - (curMode & NEXT_B1D); // start on on-screen color if initial run length is for black
			}
			// codingPos is now the pending change.
			changePos = codingPos;
		} else {
			// No progress since the pending change: drop it, so with the color flip below the two
			// changes cancel.
			changePos = prevChangePos;
		}
		curMode ^= NEXT_B1D;
	}

	/**
	 * Moves refPos to the next change on the reference row, skipping zero-length runs so that
	 * refIndex changes parity on each call; it moves backwards when searchForward is false and
	 * refPos > 0. At or past cols, refPos stays put and only refIndex steps by one.
	 */
	private void switchPrevRowColor(final boolean searchForward) {
		if (!searchForward && refPos > 0) {
			refPos -= prevRow[--refIndex];
			// A zero run before this point means the change here is not real; step back over the
			// pair.
			while (prevRow[refIndex - 1] == 0 && refPos > 0) {
				refIndex -= 2;
				refPos -= prevRow[refIndex];
			}
			return;
		}
		if (refPos < cols) {
			refPos += prevRow[refIndex++];
			// A zero-length run next means the next change is not real; add the run after it too.
			while (prevRow[refIndex] == 0 && refPos < cols) {
				refPos += prevRow[refIndex + 1];
				refIndex += 2;
			}
			return;
		}
		// Past the row end only refIndex moves, by one, so its parity still alternates.
		refIndex += prevRow[refIndex - 1] == 0 ? -1 : 1;
	}

	/**
	 * Advances the reference row by one change when refIndex has the same parity as the color bit
	 * of curMode; uncompressedSubmode calls it after switching to a 2-D mode.
	 */
	private void synchPrevRowColor() {
		// realign the reference row with the current color
		if (((refIndex ^ curMode) & NEXT_B1D) == 0)
			switchPrevRowColor(true);
	}

	/**
	 * Checks codingPos against cols after a code and, when transformColors is true, closes the run
	 * through switchCurRowColor even if it returns false. It returns false on overrun, clamping
	 * codingPos to cols, or when a run is closed exactly at cols, unless EOLs are required or
	 * horizontal mode still owes a run; the reason goes to stoppedBecause.
	 */
	private boolean lineContinues(final boolean transformColors) {
		final boolean continueDecoding;
		if (cols <= codingPos) {
				if (cols < codingPos) {
					SetErrorCause(CAUSE_OUTPUT_OVERRUN);
					codingPos = cols;
					continueDecoding = false;
				} else if (!transformColors || doEOL || runs1DIn2D >= 1) {
					// The row is full but not finished here: a make-up or pass code, a required
					// EOL still to come, or a second horizontal run pending.
					continueDecoding = true;
				} else {
					stoppedBecause = CAUSE_LINE_DONE; // row is full
					continueDecoding = false;
				}
		} else {
			continueDecoding = true;
		}
		if (transformColors)
			switchCurRowColor();
		return continueDecoding;
	}

	// enters or leaves uncompressed mode
	private boolean uncompressedSubmode(final int prefix) {
		// Allowed only when enabled and not between the two runs of horizontal mode.
		if (!uncompressedMode || runs1DIn2D > 0) {
			SetErrorCause(CAUSE_ILLEG_CODE);
			return false;
		}
		// A switch to the other color closes the current run first.
		if (!lineContinues((curMode & NEXT_B1D) != prefix))
			return false;
		// curMode >>> 1 is 1 only in modes 2 and 3: from a coded mode this enters uncompressed
		// mode, from uncompressed mode it returns to 2-D or 1-D as the row requires, with prefix
		// as the color. E.g. mode 4 and code 106 give 1 + 2 = 3.
		curMode = prefix + ((curMode >>> 1 != 1) ? NEXT_WU : rowIs2D ? NEXT_W2D : 0);
		// Entering 2-D must realign the reference row with the color.
		if (curMode >= NEXT_W2D)
			synchPrevRowColor();
		return true;
	}

	/**
	 * Starts a row list with zero-length white and black runs at indexes 0 and 1 and all positions
	 * at 0; curRowPos is set later by the first switchCurRowColor, which sees prevChangePos 0.
	 */
	private void initRow() {
		// Index 0 stays 0 for the row's lifetime, which is what refIndex 1 with refPos 0 relies on
		// when this buffer becomes the reference.
		curRow[1] = curRow[0] = 0;
		changePos = codingPos = prevChangePos = 0;
	}

	/**
	 * Completes the row at cols: closes the run in progress, then, while the pending change is
	 * short of cols, moves codingPos one past changePos so switchCurRowColor writes the pending
	 * run, and appends two zero runs as the end marker. For an empty row coding white, this writes
	 * one white run of cols pels, split into 127-pel pieces, after the zeros at indexes 0 and 1.
	 */
	private void finishRow() {
		codingPos = cols;
		switchCurRowColor(); // closes the current run
		while (prevChangePos < cols) { // emit runs up to the end of the row
			// codingPos must lie beyond changePos, or switchCurRowColor would withdraw the pending
			// change instead of writing it.
			if (codingPos == changePos)
				++codingPos;
			switchCurRowColor();
		}
		// two zero runs end the row
		curRow[curRowPos++] = 0;
		curRow[curRowPos++] = 0;
	}

	/**
	 * Builds a row list holding one white run across cols, used at start-up and for consecutive
	 * damaged rows.
	 */
	private void makeRowWhite() {
		initRow();
		curMode = NEXT_W1D; // start with white
		finishRow(); // one white run across the row
	}

	/**
	 * Swaps the two row buffers by reference; no data is copied.
	 */
	private void exchangeRowPair() {
		final byte[] t = curRow;
		curRow = prevRow;
		prevRow = t;
	}

}
