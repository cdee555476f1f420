/*
 * Builds an outline font object from fixed constants plus data blocks read in one forward pass
 * over a DataInputStream. The constructor fills inherited fields in this order: metric and blend
 * constants, then 40 keyed entries in a hash, then code slots 32 to 126 and 160 to 255 of a
 * 256-slot array, then all 438 subroutine slots. Each slot stores a readBytes result with bit 28
 * set. The stream must be laid out in exactly this order with these counts, because each read
 * starts where the previous one stopped. All work runs between getAWTOutlines and
 * releaseAWTOutlines, and makeCompoundGlyphs follows the table reads.
 */
package com.adobe.acrobat.sidecar;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Declares no fields or methods of its own. Every field written by the constructor is inherited,
 * so the constructor's only job is to give inherited state fixed values and stream data.
 */
public class Data1 extends AWTOutlines
{
  /**
   * Expects the stream to be positioned at the first entry of the keyed block. It is read forward
   * only and is not closed here. An IOException leaves the constructor and reaches the caller. A
   * FontException or InterruptedException is caught and swallowed, so the caller gets a normally
   * returned object whose later tables may be only partly filled.
   */
  public Data1(DataInputStream stream)
    throws IOException
  {
    // The outer try exists so that the finally block runs releaseAWTOutlines on every exit. That
    // includes an IOException or a runtime exception, such as an out-of-range array index, which
    // no catch clause here handles.
    try
    {
      // Called inside the try, so releaseAWTOutlines in the finally block still runs even if this
      // first call throws. Every field write below happens between the two calls, which keeps them
      // balanced for each constructed object.
      getAWTOutlines();
      // The char literal 'Ā' has code 256, so this array has 256 slots, and so do the two arrays
      // below that are sized the same way. This matches the 0 to 255 loop that later marks every
      // charStrings slot as unfilled.
      this.charStrings = new int['Ā'];
      // Allocated with Java's default zeros, and no statement in this constructor writes any
      // element of it.
      this.leftSideBearings = new short['Ā'];
      // Sized to exactly 438, the number of subroutine reads below, which fill indexes 0 to 437. A
      // read added past index 437 would need this size raised. Otherwise it throws
      // ArrayIndexOutOfBoundsException, which none of the catch clauses here handle.
      this.subrStrings = new int[438];
      // One scratch buffer is passed to every readBytes call. Its length, 1155, equals the largest
      // count passed anywhere in this constructor, which is code slot 167. Keep any new or changed
      // count at or below this length, or raise it along with them.
      byte[] buffer = new byte[1155];
      // weightVector is not allocated in this constructor, so it must already hold at least 4
      // entries when this runs. Otherwise index 3 throws. Four entries are written, the same count
      // later given to weightVectorLength and used for the entries added to blendDesignPositions.
      this.weightVector[0] = 17709;
      this.weightVector[1] = 6866;
      this.weightVector[2] = 29516;
      this.weightVector[3] = 11443;
      
      // Both arrays get four entries. In each, index 2 repeats index 0 and index 3 repeats index
      // 1, so editing one half without the other breaks that symmetry.
      this.stdHW = new int[4];
      this.stdVW = new int[4];
      this.stdVW[0] = 2424795;
      this.stdVW[1] = 15990540;
      this.stdVW[2] = 2424795;
      this.stdVW[3] = 15990540;
      this.stdHW[0] = 1769445;
      this.stdHW[1] = 4259775;
      this.stdHW[2] = 1769445;
      this.stdHW[3] = 4259775;
      // Must agree with the four weightVector entries written above and the four design positions
      // built below. Any other value would describe a different number of entries than were
      // actually written.
      this.weightVectorLength = 4;
      
      this.technology = 0;
      this.unitsPerEm = 1000;
      // java.awt.Rectangle takes x, y, width and height. The box therefore runs from x = -156 to
      // -156 + 1350 = 1194, and from y = -257 to -257 + 1167 = 910.
      this.fontBBox = new Rectangle(-156, -257, 1350, 1167);
      
      // 257 is the negated y origin of fontBBox (-257). The two values are set independently, so
      // editing the box does not update this offset, and the reverse also holds.
      this.baselineOffset = 257;
      this.lenIVOffset = new int[1];
      this.lenIVOffset[0] = 0;
      // Left null. Code slots in charStrings are filled below by direct index, not through an
      // encoding lookup.
      this.encoding = null;
      // Runs after every scalar and array field above holds its value and before the first stream
      // read. Whatever initVM reads of that state therefore sees the final constants. Moving it
      // below the reads would change that ordering.
      initVM();
      // Created with argument 100, while 40 entries are put into it below.
      this.charStringDict = FastHash.newIntIntHash(100);
      // These keyed reads sit outside the inner try. A FontException here jumps straight to the
      // outer catch and skips the -1 fill, every later read and makeCompoundGlyphs, so charStrings
      // stays all 0. The OR with 0x10000000 forces bit 28 on. For a result of 5 the stored value
      // is 0x10000005 (268435461), and no non-negative result can become -1.
      this.charStringDict.put(8216, readBytes(stream, buffer, 43) | 0x10000000);
      this.charStringDict.put(710, readBytes(stream, buffer, 94) | 0x10000000);
      this.charStringDict.put(781, readBytes(stream, buffer, 104) | 0x10000000);
      // Key 65533 is the fourth entry put into the hash. notdefRef reads it back after this block,
      // so this put must stay before that read, and the key must match in both places.
      this.charStringDict.put(65533, readBytes(stream, buffer, 13) | 0x10000000);
      this.charStringDict.put(728, readBytes(stream, buffer, 185) | 0x10000000);
      this.charStringDict.put(8220, readBytes(stream, buffer, 68) | 0x10000000);
      this.charStringDict.put(352, readBytes(stream, buffer, 20) | 0x10000000);
      this.charStringDict.put(338, readBytes(stream, buffer, 656) | 0x10000000);
      this.charStringDict.put(771, readBytes(stream, buffer, 319) | 0x10000000);
      this.charStringDict.put(8224, readBytes(stream, buffer, 195) | 0x10000000);
      this.charStringDict.put(402, readBytes(stream, buffer, 741) | 0x10000000);
      this.charStringDict.put(8217, readBytes(stream, buffer, 46) | 0x10000000);
      this.charStringDict.put(8249, readBytes(stream, buffer, 43) | 0x10000000);
      this.charStringDict.put(381, readBytes(stream, buffer, 21) | 0x10000000);
      // Key 382 follows key 381 on the line above. Both reads take their bytes from the same
      // stream, so dropping either line would shift every read after it. The 40 puts leave 40
      // distinct keys.
      this.charStringDict.put(382, readBytes(stream, buffer, 34) | 0x10000000);
      this.charStringDict.put(8260, readBytes(stream, buffer, 57) | 0x10000000);
      this.charStringDict.put(729, readBytes(stream, buffer, 57) | 0x10000000);
      this.charStringDict.put(8221, readBytes(stream, buffer, 89) | 0x10000000);
      this.charStringDict.put(321, readBytes(stream, buffer, 175) | 0x10000000);
      this.charStringDict.put(353, readBytes(stream, buffer, 34) | 0x10000000);
      // At 927, this is the largest count in the keyed block, still below the 1155 buffer length.
      this.charStringDict.put(339, readBytes(stream, buffer, 927) | 0x10000000);
      this.charStringDict.put(733, readBytes(stream, buffer, 71) | 0x10000000);
      this.charStringDict.put(8225, readBytes(stream, buffer, 429) | 0x10000000);
      this.charStringDict.put(64257, readBytes(stream, buffer, 473) | 0x10000000);
      this.charStringDict.put(8218, readBytes(stream, buffer, 42) | 0x10000000);
      this.charStringDict.put(8250, readBytes(stream, buffer, 42) | 0x10000000);
      this.charStringDict.put(8211, readBytes(stream, buffer, 46) | 0x10000000);
      this.charStringDict.put(808, readBytes(stream, buffer, 252) | 0x10000000);
      this.charStringDict.put(730, readBytes(stream, buffer, 236) | 0x10000000);
      this.charStringDict.put(8222, readBytes(stream, buffer, 79) | 0x10000000);
      this.charStringDict.put(8364, readBytes(stream, buffer, 854) | 0x10000000);
      this.charStringDict.put(322, readBytes(stream, buffer, 138) | 0x10000000);
      this.charStringDict.put(8240, readBytes(stream, buffer, 117) | 0x10000000);
      this.charStringDict.put(8226, readBytes(stream, buffer, 134) | 0x10000000);
      this.charStringDict.put(64258, readBytes(stream, buffer, 431) | 0x10000000);
      this.charStringDict.put(8212, readBytes(stream, buffer, 46) | 0x10000000);
      this.charStringDict.put(305, readBytes(stream, buffer, 40) | 0x10000000);
      this.charStringDict.put(376, readBytes(stream, buffer, 93) | 0x10000000);
      this.charStringDict.put(8230, readBytes(stream, buffer, 107) | 0x10000000);
      // This is the last keyed read. The 40 counts in this block add up to 8099. The first
      // code-slot read continues from wherever this one leaves the stream, so inserting or
      // reordering any put shifts every later glyph and subroutine read.
      this.charStringDict.put(8482, readBytes(stream, buffer, 548) | 0x10000000);
      // Reads back the value stored for key 65533 in the block above, with bit 28 included.
      // notdefRef therefore holds the same encoded value as that hash entry, not the raw readBytes
      // result.
      this.notdefRef = this.charStringDict.getInt(65533);
      
      // Holds four design positions of two Integers each, in this order: (0,0), (1,0), (0,1),
      // (1,1). These cover every pairing of 0 and 1 over two coordinates. Their count matches the
      // four weightVector entries and weightVectorLength.
      this.blendDesignPositions = new Vector();
      Vector designPosition = new Vector();
      designPosition.addElement(new Integer(0));
      designPosition.addElement(new Integer(0));
      this.blendDesignPositions.addElement(designPosition);
      // designPosition is replaced by a fresh Vector before each position is built, so each of the
      // four elements is a distinct list. Reusing one Vector and clearing it would make all four
      // entries alias the same list and end up equal to the last position.
      designPosition = new Vector();
      designPosition.addElement(new Integer(1));
      designPosition.addElement(new Integer(0));
      this.blendDesignPositions.addElement(designPosition);
      designPosition = new Vector();
      designPosition.addElement(new Integer(0));
      designPosition.addElement(new Integer(1));
      this.blendDesignPositions.addElement(designPosition);
      designPosition = new Vector();
      designPosition.addElement(new Integer(1));
      designPosition.addElement(new Integer(1));
      this.blendDesignPositions.addElement(designPosition);
      
      // Holds two entries, one for each coordinate of the two-element design positions above. Each
      // entry is a list of two pairs whose second element is 0 or 1. The first entry pairs 110
      // with 0 and 790 with 1. The second pairs 100 with 0 and 900 with 1.
      this.blendDesignMap = new Vector();
      Vector axisMap = new Vector();
      // axisMap and mapPoint are replaced with new Vectors before each reuse, for the same reason
      // as the design positions: no two pairs or entries may share a list.
      Vector mapPoint = new Vector();
      mapPoint.addElement(new Integer(110));
      mapPoint.addElement(new Integer(0));
      axisMap.addElement(mapPoint);
      mapPoint = new Vector();
      mapPoint.addElement(new Integer(790));
      mapPoint.addElement(new Integer(1));
      axisMap.addElement(mapPoint);
      // Appended only after both of its pairs are in place, so the first entry is complete before
      // the second entry is started.
      this.blendDesignMap.addElement(axisMap);
      
      // Built the same way as the first entry. Its first elements are 100 and 900, against 110 and
      // 790 for the first entry, while the second elements 0 and 1 are the same.
      axisMap = new Vector();
      mapPoint = new Vector();
      mapPoint.addElement(new Integer(100));
      mapPoint.addElement(new Integer(0));
      axisMap.addElement(mapPoint);
      mapPoint = new Vector();
      mapPoint.addElement(new Integer(900));
      mapPoint.addElement(new Integer(1));
      axisMap.addElement(mapPoint);
      this.blendDesignMap.addElement(axisMap);
      
      this.isAdobeFont = true;
      
      // Creates 256 slots, one for each code slot of charStrings. Every slot starts as null, and
      // no statement in this constructor assigns an element directly.
      this.paths = new ShortBezierPath['Ā'];
      
      // A fixed name string that does not depend on any data read from the stream.
      this.matchName = "Adobe Sans MM";
      
      EncodingVector.getPredefinedEncoding("StandardEncoding");
      // Marks all 256 slots with -1 before any code-slot read. Slots 0 to 31 and 127 to 159, which
      // are never read, stay -1 rather than 0, as does any slot not reached before a
      // FontException. This loop must run before the reads, or it would overwrite them.
      for (int i = 0; i < 256; i++) {
        this.charStrings[i] = -1;
      }
      // This inner try covers only the code-slot and subroutine reads. A FontException ends all
      // remaining reads in both tables at once, and control then goes on to makeCompoundGlyphs
      // instead of leaving the constructor.
      try
      {
        // Slot 32 is the first of 95 consecutive slots, 32 to 126. Its read continues the stream
        // from where the last keyed read stopped.
        this.charStrings[32] = readBytes(stream, buffer, 13) | 0x10000000;
        this.charStrings[33] = readBytes(stream, buffer, 172) | 0x10000000;
        this.charStrings[34] = readBytes(stream, buffer, 56) | 0x10000000;
        this.charStrings[35] = readBytes(stream, buffer, 281) | 0x10000000;
        this.charStrings[36] = readBytes(stream, buffer, 1035) | 0x10000000;
        this.charStrings[37] = readBytes(stream, buffer, 69) | 0x10000000;
        // At 1139, this is the second largest count in the constructor, 16 below the buffer length
        // of 1155.
        this.charStrings[38] = readBytes(stream, buffer, 1139) | 0x10000000;
        this.charStrings[39] = readBytes(stream, buffer, 46) | 0x10000000;
        this.charStrings[40] = readBytes(stream, buffer, 251) | 0x10000000;
        this.charStrings[41] = readBytes(stream, buffer, 261) | 0x10000000;
        this.charStrings[42] = readBytes(stream, buffer, 246) | 0x10000000;
        this.charStrings[43] = readBytes(stream, buffer, 93) | 0x10000000;
        this.charStrings[44] = readBytes(stream, buffer, 50) | 0x10000000;
        this.charStrings[45] = readBytes(stream, buffer, 38) | 0x10000000;
        this.charStrings[46] = readBytes(stream, buffer, 23) | 0x10000000;
        this.charStrings[47] = readBytes(stream, buffer, 73) | 0x10000000;
        this.charStrings[48] = readBytes(stream, buffer, 565) | 0x10000000;
        this.charStrings[49] = readBytes(stream, buffer, 220) | 0x10000000;
        this.charStrings[50] = readBytes(stream, buffer, 593) | 0x10000000;
        this.charStrings[51] = readBytes(stream, buffer, 924) | 0x10000000;
        this.charStrings[52] = readBytes(stream, buffer, 303) | 0x10000000;
        this.charStrings[53] = readBytes(stream, buffer, 598) | 0x10000000;
        this.charStrings[54] = readBytes(stream, buffer, 751) | 0x10000000;
        this.charStrings[55] = readBytes(stream, buffer, 235) | 0x10000000;
        this.charStrings[56] = readBytes(stream, buffer, 1015) | 0x10000000;
        this.charStrings[57] = readBytes(stream, buffer, 740) | 0x10000000;
        this.charStrings[58] = readBytes(stream, buffer, 39) | 0x10000000;
        this.charStrings[59] = readBytes(stream, buffer, 71) | 0x10000000;
        this.charStrings[60] = readBytes(stream, buffer, 117) | 0x10000000;
        this.charStrings[61] = readBytes(stream, buffer, 55) | 0x10000000;
        this.charStrings[62] = readBytes(stream, buffer, 120) | 0x10000000;
        this.charStrings[63] = readBytes(stream, buffer, 548) | 0x10000000;
        this.charStrings[64] = readBytes(stream, buffer, 885) | 0x10000000;
        this.charStrings[65] = readBytes(stream, buffer, 4) | 0x10000000;
        this.charStrings[66] = readBytes(stream, buffer, 678) | 0x10000000;
        this.charStrings[67] = readBytes(stream, buffer, 173) | 0x10000000;
        this.charStrings[68] = readBytes(stream, buffer, 93) | 0x10000000;
        this.charStrings[69] = readBytes(stream, buffer, 4) | 0x10000000;
        this.charStrings[70] = readBytes(stream, buffer, 300) | 0x10000000;
        this.charStrings[71] = readBytes(stream, buffer, 655) | 0x10000000;
        this.charStrings[72] = readBytes(stream, buffer, 333) | 0x10000000;
        this.charStrings[73] = readBytes(stream, buffer, 4) | 0x10000000;
        this.charStrings[74] = readBytes(stream, buffer, 385) | 0x10000000;
        this.charStrings[75] = readBytes(stream, buffer, 369) | 0x10000000;
        this.charStrings[76] = readBytes(stream, buffer, 99) | 0x10000000;
        this.charStrings[77] = readBytes(stream, buffer, 335) | 0x10000000;
        this.charStrings[78] = readBytes(stream, buffer, 31) | 0x10000000;
        this.charStrings[79] = readBytes(stream, buffer, 10) | 0x10000000;
        this.charStrings[80] = readBytes(stream, buffer, 422) | 0x10000000;
        this.charStrings[81] = readBytes(stream, buffer, 252) | 0x10000000;
        this.charStrings[82] = readBytes(stream, buffer, 495) | 0x10000000;
        this.charStrings[83] = readBytes(stream, buffer, 4) | 0x10000000;
        this.charStrings[84] = readBytes(stream, buffer, 265) | 0x10000000;
        this.charStrings[85] = readBytes(stream, buffer, 4) | 0x10000000;
        this.charStrings[86] = readBytes(stream, buffer, 254) | 0x10000000;
        this.charStrings[87] = readBytes(stream, buffer, 447) | 0x10000000;
        this.charStrings[88] = readBytes(stream, buffer, 466) | 0x10000000;
        this.charStrings[89] = readBytes(stream, buffer, 4) | 0x10000000;
        this.charStrings[90] = readBytes(stream, buffer, 4) | 0x10000000;
        this.charStrings[91] = readBytes(stream, buffer, 108) | 0x10000000;
        this.charStrings[92] = readBytes(stream, buffer, 69) | 0x10000000;
        this.charStrings[93] = readBytes(stream, buffer, 104) | 0x10000000;
        this.charStrings[94] = readBytes(stream, buffer, 120) | 0x10000000;
        this.charStrings[95] = readBytes(stream, buffer, 58) | 0x10000000;
        this.charStrings[96] = readBytes(stream, buffer, 86) | 0x10000000;
        this.charStrings[97] = readBytes(stream, buffer, 732) | 0x10000000;
        this.charStrings[98] = readBytes(stream, buffer, 498) | 0x10000000;
        this.charStrings[99] = readBytes(stream, buffer, 140) | 0x10000000;
        this.charStrings[100] = readBytes(stream, buffer, 598) | 0x10000000;
        this.charStrings[101] = readBytes(stream, buffer, 298) | 0x10000000;
        this.charStrings[102] = readBytes(stream, buffer, 404) | 0x10000000;
        this.charStrings[103] = readBytes(stream, buffer, 644) | 0x10000000;
        this.charStrings[104] = readBytes(stream, buffer, 452) | 0x10000000;
        this.charStrings[105] = readBytes(stream, buffer, 134) | 0x10000000;
        this.charStrings[106] = readBytes(stream, buffer, 464) | 0x10000000;
        this.charStrings[107] = readBytes(stream, buffer, 420) | 0x10000000;
        this.charStrings[108] = readBytes(stream, buffer, 47) | 0x10000000;
        this.charStrings[109] = readBytes(stream, buffer, 688) | 0x10000000;
        this.charStrings[110] = readBytes(stream, buffer, 436) | 0x10000000;
        this.charStrings[111] = readBytes(stream, buffer, 260) | 0x10000000;
        this.charStrings[112] = readBytes(stream, buffer, 220) | 0x10000000;
        this.charStrings[113] = readBytes(stream, buffer, 519) | 0x10000000;
        this.charStrings[114] = readBytes(stream, buffer, 380) | 0x10000000;
        this.charStrings[115] = readBytes(stream, buffer, 722) | 0x10000000;
        this.charStrings[116] = readBytes(stream, buffer, 255) | 0x10000000;
        this.charStrings[117] = readBytes(stream, buffer, 282) | 0x10000000;
        this.charStrings[118] = readBytes(stream, buffer, 275) | 0x10000000;
        this.charStrings[119] = readBytes(stream, buffer, 428) | 0x10000000;
        this.charStrings[120] = readBytes(stream, buffer, 461) | 0x10000000;
        this.charStrings[121] = readBytes(stream, buffer, 518) | 0x10000000;
        this.charStrings[122] = readBytes(stream, buffer, 212) | 0x10000000;
        this.charStrings[123] = readBytes(stream, buffer, 320) | 0x10000000;
        this.charStrings[124] = readBytes(stream, buffer, 29) | 0x10000000;
        this.charStrings[125] = readBytes(stream, buffer, 315) | 0x10000000;
        // Slot 126 ends the first run. The next read goes to slot 160, so slots 127 to 159 keep
        // the -1 set by the loop.
        this.charStrings[126] = readBytes(stream, buffer, 376) | 0x10000000;
        
        // Starts the second run of 96 slots, 160 to 255, continuing the same stream. Together with
        // the 95 slots above, 191 of the 256 slots are read, and the other 65 stay -1.
        this.charStrings[160] = readBytes(stream, buffer, 13) | 0x10000000;
        this.charStrings[161] = readBytes(stream, buffer, 156) | 0x10000000;
        this.charStrings[162] = readBytes(stream, buffer, 674) | 0x10000000;
        this.charStrings[163] = readBytes(stream, buffer, 843) | 0x10000000;
        this.charStrings[164] = readBytes(stream, buffer, 524) | 0x10000000;
        this.charStrings[165] = readBytes(stream, buffer, 441) | 0x10000000;
        this.charStrings[166] = readBytes(stream, buffer, 51) | 0x10000000;
        // At 1155, this is the largest count in the constructor and exactly the length of buffer,
        // so this slot is the one that sets the buffer's required size.
        this.charStrings[167] = readBytes(stream, buffer, 1155) | 0x10000000;
        this.charStrings[168] = readBytes(stream, buffer, 85) | 0x10000000;
        this.charStrings[169] = readBytes(stream, buffer, 740) | 0x10000000;
        this.charStrings[170] = readBytes(stream, buffer, 732) | 0x10000000;
        this.charStrings[171] = readBytes(stream, buffer, 62) | 0x10000000;
        this.charStrings[172] = readBytes(stream, buffer, 85) | 0x10000000;
        this.charStrings[173] = readBytes(stream, buffer, 38) | 0x10000000;
        this.charStrings[174] = readBytes(stream, buffer, 718) | 0x10000000;
        this.charStrings[175] = readBytes(stream, buffer, 74) | 0x10000000;
        this.charStrings[176] = readBytes(stream, buffer, 233) | 0x10000000;
        this.charStrings[177] = readBytes(stream, buffer, 144) | 0x10000000;
        this.charStrings[178] = readBytes(stream, buffer, 72) | 0x10000000;
        this.charStrings[179] = readBytes(stream, buffer, 45) | 0x10000000;
        this.charStrings[180] = readBytes(stream, buffer, 90) | 0x10000000;
        this.charStrings[181] = readBytes(stream, buffer, 398) | 0x10000000;
        this.charStrings[182] = readBytes(stream, buffer, 338) | 0x10000000;
        this.charStrings[183] = readBytes(stream, buffer, 33) | 0x10000000;
        this.charStrings[184] = readBytes(stream, buffer, 65) | 0x10000000;
        this.charStrings[185] = readBytes(stream, buffer, 53) | 0x10000000;
        this.charStrings[186] = readBytes(stream, buffer, 552) | 0x10000000;
        this.charStrings[187] = readBytes(stream, buffer, 59) | 0x10000000;
        this.charStrings[188] = readBytes(stream, buffer, 89) | 0x10000000;
        this.charStrings[189] = readBytes(stream, buffer, 101) | 0x10000000;
        this.charStrings[190] = readBytes(stream, buffer, 76) | 0x10000000;
        this.charStrings[191] = readBytes(stream, buffer, 542) | 0x10000000;
        this.charStrings[192] = readBytes(stream, buffer, 19) | 0x10000000;
        this.charStrings[193] = readBytes(stream, buffer, 21) | 0x10000000;
        this.charStrings[194] = readBytes(stream, buffer, 18) | 0x10000000;
        this.charStrings[195] = readBytes(stream, buffer, 41) | 0x10000000;
        this.charStrings[196] = readBytes(stream, buffer, 72) | 0x10000000;
        this.charStrings[197] = readBytes(stream, buffer, 263) | 0x10000000;
        this.charStrings[198] = readBytes(stream, buffer, 413) | 0x10000000;
        this.charStrings[199] = readBytes(stream, buffer, 577) | 0x10000000;
        this.charStrings[200] = readBytes(stream, buffer, 19) | 0x10000000;
        this.charStrings[201] = readBytes(stream, buffer, 21) | 0x10000000;
        this.charStrings[202] = readBytes(stream, buffer, 21) | 0x10000000;
        this.charStrings[203] = readBytes(stream, buffer, 27) | 0x10000000;
        this.charStrings[204] = readBytes(stream, buffer, 58) | 0x10000000;
        this.charStrings[205] = readBytes(stream, buffer, 21) | 0x10000000;
        this.charStrings[206] = readBytes(stream, buffer, 58) | 0x10000000;
        this.charStrings[207] = readBytes(stream, buffer, 62) | 0x10000000;
        this.charStrings[208] = readBytes(stream, buffer, 176) | 0x10000000;
        this.charStrings[209] = readBytes(stream, buffer, 61) | 0x10000000;
        this.charStrings[210] = readBytes(stream, buffer, 26) | 0x10000000;
        this.charStrings[211] = readBytes(stream, buffer, 26) | 0x10000000;
        this.charStrings[212] = readBytes(stream, buffer, 23) | 0x10000000;
        this.charStrings[213] = readBytes(stream, buffer, 40) | 0x10000000;
        this.charStrings[214] = readBytes(stream, buffer, 75) | 0x10000000;
        this.charStrings[215] = readBytes(stream, buffer, 186) | 0x10000000;
        this.charStrings[216] = readBytes(stream, buffer, 438) | 0x10000000;
        this.charStrings[217] = readBytes(stream, buffer, 23) | 0x10000000;
        this.charStrings[218] = readBytes(stream, buffer, 20) | 0x10000000;
        this.charStrings[219] = readBytes(stream, buffer, 19) | 0x10000000;
        this.charStrings[220] = readBytes(stream, buffer, 64) | 0x10000000;
        this.charStrings[221] = readBytes(stream, buffer, 23) | 0x10000000;
        this.charStrings[222] = readBytes(stream, buffer, 490) | 0x10000000;
        this.charStrings[223] = readBytes(stream, buffer, 914) | 0x10000000;
        this.charStrings[224] = readBytes(stream, buffer, 34) | 0x10000000;
        this.charStrings[225] = readBytes(stream, buffer, 38) | 0x10000000;
        this.charStrings[226] = readBytes(stream, buffer, 33) | 0x10000000;
        this.charStrings[227] = readBytes(stream, buffer, 33) | 0x10000000;
        this.charStrings[228] = readBytes(stream, buffer, 35) | 0x10000000;
        this.charStrings[229] = readBytes(stream, buffer, 38) | 0x10000000;
        this.charStrings[230] = readBytes(stream, buffer, 822) | 0x10000000;
        this.charStrings[231] = readBytes(stream, buffer, 186) | 0x10000000;
        this.charStrings[232] = readBytes(stream, buffer, 36) | 0x10000000;
        this.charStrings[233] = readBytes(stream, buffer, 38) | 0x10000000;
        this.charStrings[234] = readBytes(stream, buffer, 34) | 0x10000000;
        this.charStrings[235] = readBytes(stream, buffer, 36) | 0x10000000;
        this.charStrings[236] = readBytes(stream, buffer, 35) | 0x10000000;
        this.charStrings[237] = readBytes(stream, buffer, 36) | 0x10000000;
        this.charStrings[238] = readBytes(stream, buffer, 34) | 0x10000000;
        this.charStrings[239] = readBytes(stream, buffer, 35) | 0x10000000;
        this.charStrings[240] = readBytes(stream, buffer, 568) | 0x10000000;
        this.charStrings[241] = readBytes(stream, buffer, 35) | 0x10000000;
        this.charStrings[242] = readBytes(stream, buffer, 37) | 0x10000000;
        this.charStrings[243] = readBytes(stream, buffer, 39) | 0x10000000;
        this.charStrings[244] = readBytes(stream, buffer, 36) | 0x10000000;
        this.charStrings[245] = readBytes(stream, buffer, 36) | 0x10000000;
        this.charStrings[246] = readBytes(stream, buffer, 37) | 0x10000000;
        this.charStrings[247] = readBytes(stream, buffer, 104) | 0x10000000;
        this.charStrings[248] = readBytes(stream, buffer, 505) | 0x10000000;
        this.charStrings[249] = readBytes(stream, buffer, 35) | 0x10000000;
        this.charStrings[250] = readBytes(stream, buffer, 40) | 0x10000000;
        this.charStrings[251] = readBytes(stream, buffer, 35) | 0x10000000;
        this.charStrings[252] = readBytes(stream, buffer, 36) | 0x10000000;
        this.charStrings[253] = readBytes(stream, buffer, 40) | 0x10000000;
        this.charStrings[254] = readBytes(stream, buffer, 277) | 0x10000000;
        // Slot 255 is the last code slot. The stream position after this read is where subroutine
        // index 0 begins.
        this.charStrings[255] = readBytes(stream, buffer, 37) | 0x10000000;
        
        // Subroutines fill every index from 0 to 437 in order, with no gaps, unlike the code
        // slots. subrStrings is never pre-filled with -1. An index not reached because of a
        // FontException therefore keeps Java's default 0, unlike the -1 left in unread code slots.
        this.subrStrings[0] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[1] = readBytes(stream, buffer, 5) | 0x10000000;
        this.subrStrings[2] = readBytes(stream, buffer, 5) | 0x10000000;
        // A count of 1 is the smallest in the constructor, and indexes 5 and 6 use it too. It
        // still advances the stream, so it cannot be skipped.
        this.subrStrings[3] = readBytes(stream, buffer, 1) | 0x10000000;
        this.subrStrings[4] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[5] = readBytes(stream, buffer, 1) | 0x10000000;
        this.subrStrings[6] = readBytes(stream, buffer, 1) | 0x10000000;
        this.subrStrings[7] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[8] = readBytes(stream, buffer, 9) | 0x10000000;
        this.subrStrings[9] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[10] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[11] = readBytes(stream, buffer, 21) | 0x10000000;
        this.subrStrings[12] = readBytes(stream, buffer, 21) | 0x10000000;
        this.subrStrings[13] = readBytes(stream, buffer, 27) | 0x10000000;
        this.subrStrings[14] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[15] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[16] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[17] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[18] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[19] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[20] = readBytes(stream, buffer, 4) | 0x10000000;
        this.subrStrings[21] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[22] = readBytes(stream, buffer, 34) | 0x10000000;
        this.subrStrings[23] = readBytes(stream, buffer, 20) | 0x10000000;
        this.subrStrings[24] = readBytes(stream, buffer, 20) | 0x10000000;
        this.subrStrings[25] = readBytes(stream, buffer, 36) | 0x10000000;
        this.subrStrings[26] = readBytes(stream, buffer, 40) | 0x10000000;
        this.subrStrings[27] = readBytes(stream, buffer, 36) | 0x10000000;
        this.subrStrings[28] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[29] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[30] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[31] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[32] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[33] = readBytes(stream, buffer, 49) | 0x10000000;
        this.subrStrings[34] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[35] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[36] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[37] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[38] = readBytes(stream, buffer, 12) | 0x10000000;
        this.subrStrings[39] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[40] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[41] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[42] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[43] = readBytes(stream, buffer, 12) | 0x10000000;
        this.subrStrings[44] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[45] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[46] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[47] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[48] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[49] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[50] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[51] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[52] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[53] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[54] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[55] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[56] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[57] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[58] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[59] = readBytes(stream, buffer, 19) | 0x10000000;
        this.subrStrings[60] = readBytes(stream, buffer, 23) | 0x10000000;
        this.subrStrings[61] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[62] = readBytes(stream, buffer, 20) | 0x10000000;
        this.subrStrings[63] = readBytes(stream, buffer, 27) | 0x10000000;
        this.subrStrings[64] = readBytes(stream, buffer, 24) | 0x10000000;
        this.subrStrings[65] = readBytes(stream, buffer, 24) | 0x10000000;
        this.subrStrings[66] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[67] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[68] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[69] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[70] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[71] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[72] = readBytes(stream, buffer, 19) | 0x10000000;
        this.subrStrings[73] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[74] = readBytes(stream, buffer, 50) | 0x10000000;
        this.subrStrings[75] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[76] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[77] = readBytes(stream, buffer, 51) | 0x10000000;
        this.subrStrings[78] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[79] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[80] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[81] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[82] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[83] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[84] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[85] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[86] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[87] = readBytes(stream, buffer, 19) | 0x10000000;
        this.subrStrings[88] = readBytes(stream, buffer, 38) | 0x10000000;
        this.subrStrings[89] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[90] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[91] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[92] = readBytes(stream, buffer, 20) | 0x10000000;
        this.subrStrings[93] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[94] = readBytes(stream, buffer, 23) | 0x10000000;
        this.subrStrings[95] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[96] = readBytes(stream, buffer, 46) | 0x10000000;
        this.subrStrings[97] = readBytes(stream, buffer, 42) | 0x10000000;
        this.subrStrings[98] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[99] = readBytes(stream, buffer, 24) | 0x10000000;
        this.subrStrings[100] = readBytes(stream, buffer, 36) | 0x10000000;
        this.subrStrings[101] = readBytes(stream, buffer, 24) | 0x10000000;
        this.subrStrings[102] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[103] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[104] = readBytes(stream, buffer, 36) | 0x10000000;
        this.subrStrings[105] = readBytes(stream, buffer, 38) | 0x10000000;
        this.subrStrings[106] = readBytes(stream, buffer, 35) | 0x10000000;
        this.subrStrings[107] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[108] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[109] = readBytes(stream, buffer, 49) | 0x10000000;
        this.subrStrings[110] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[111] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[112] = readBytes(stream, buffer, 20) | 0x10000000;
        this.subrStrings[113] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[114] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[115] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[116] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[117] = readBytes(stream, buffer, 19) | 0x10000000;
        this.subrStrings[118] = readBytes(stream, buffer, 24) | 0x10000000;
        this.subrStrings[119] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[120] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[121] = readBytes(stream, buffer, 23) | 0x10000000;
        this.subrStrings[122] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[123] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[124] = readBytes(stream, buffer, 12) | 0x10000000;
        this.subrStrings[125] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[126] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[127] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[128] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[129] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[130] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[131] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[132] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[133] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[134] = readBytes(stream, buffer, 19) | 0x10000000;
        this.subrStrings[135] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[136] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[137] = readBytes(stream, buffer, 41) | 0x10000000;
        this.subrStrings[138] = readBytes(stream, buffer, 41) | 0x10000000;
        this.subrStrings[139] = readBytes(stream, buffer, 41) | 0x10000000;
        this.subrStrings[140] = readBytes(stream, buffer, 48) | 0x10000000;
        this.subrStrings[141] = readBytes(stream, buffer, 36) | 0x10000000;
        this.subrStrings[142] = readBytes(stream, buffer, 35) | 0x10000000;
        this.subrStrings[143] = readBytes(stream, buffer, 19) | 0x10000000;
        this.subrStrings[144] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[145] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[146] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[147] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[148] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[149] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[150] = readBytes(stream, buffer, 21) | 0x10000000;
        this.subrStrings[151] = readBytes(stream, buffer, 21) | 0x10000000;
        this.subrStrings[152] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[153] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[154] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[155] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[156] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[157] = readBytes(stream, buffer, 24) | 0x10000000;
        this.subrStrings[158] = readBytes(stream, buffer, 19) | 0x10000000;
        this.subrStrings[159] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[160] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[161] = readBytes(stream, buffer, 48) | 0x10000000;
        this.subrStrings[162] = readBytes(stream, buffer, 23) | 0x10000000;
        this.subrStrings[163] = readBytes(stream, buffer, 20) | 0x10000000;
        this.subrStrings[164] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[165] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[166] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[167] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[168] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[169] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[170] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[171] = readBytes(stream, buffer, 36) | 0x10000000;
        this.subrStrings[172] = readBytes(stream, buffer, 36) | 0x10000000;
        this.subrStrings[173] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[174] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[175] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[176] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[177] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[178] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[179] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[180] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[181] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[182] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[183] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[184] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[185] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[186] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[187] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[188] = readBytes(stream, buffer, 63) | 0x10000000;
        this.subrStrings[189] = readBytes(stream, buffer, 27) | 0x10000000;
        this.subrStrings[190] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[191] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[192] = readBytes(stream, buffer, 19) | 0x10000000;
        this.subrStrings[193] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[194] = readBytes(stream, buffer, 48) | 0x10000000;
        this.subrStrings[195] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[196] = readBytes(stream, buffer, 69) | 0x10000000;
        this.subrStrings[197] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[198] = readBytes(stream, buffer, 65) | 0x10000000;
        // Index 199 reads 386. Every earlier subroutine index reads at most 69, and from here the
        // counts rise as high as 690 at index 205.
        this.subrStrings[199] = readBytes(stream, buffer, 386) | 0x10000000;
        this.subrStrings[200] = readBytes(stream, buffer, 59) | 0x10000000;
        this.subrStrings[201] = readBytes(stream, buffer, 189) | 0x10000000;
        this.subrStrings[202] = readBytes(stream, buffer, 246) | 0x10000000;
        this.subrStrings[203] = readBytes(stream, buffer, 234) | 0x10000000;
        this.subrStrings[204] = readBytes(stream, buffer, 166) | 0x10000000;
        // At 690, this is the largest subroutine count, still below the buffer length of 1155.
        this.subrStrings[205] = readBytes(stream, buffer, 690) | 0x10000000;
        this.subrStrings[206] = readBytes(stream, buffer, 78) | 0x10000000;
        this.subrStrings[207] = readBytes(stream, buffer, 285) | 0x10000000;
        this.subrStrings[208] = readBytes(stream, buffer, 121) | 0x10000000;
        this.subrStrings[209] = readBytes(stream, buffer, 457) | 0x10000000;
        this.subrStrings[210] = readBytes(stream, buffer, 89) | 0x10000000;
        this.subrStrings[211] = readBytes(stream, buffer, 427) | 0x10000000;
        // Indexes 211 and 212 read the same count, 427, but each is a separate read that advances
        // the stream. Dropping either one as a duplicate would shift every later index by one and
        // leave index 437 unfilled.
        this.subrStrings[212] = readBytes(stream, buffer, 427) | 0x10000000;
        this.subrStrings[213] = readBytes(stream, buffer, 343) | 0x10000000;
        this.subrStrings[214] = readBytes(stream, buffer, 5) | 0x10000000;
        this.subrStrings[215] = readBytes(stream, buffer, 87) | 0x10000000;
        this.subrStrings[216] = readBytes(stream, buffer, 311) | 0x10000000;
        this.subrStrings[217] = readBytes(stream, buffer, 135) | 0x10000000;
        this.subrStrings[218] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[219] = readBytes(stream, buffer, 20) | 0x10000000;
        this.subrStrings[220] = readBytes(stream, buffer, 240) | 0x10000000;
        this.subrStrings[221] = readBytes(stream, buffer, 239) | 0x10000000;
        this.subrStrings[222] = readBytes(stream, buffer, 121) | 0x10000000;
        this.subrStrings[223] = readBytes(stream, buffer, 49) | 0x10000000;
        this.subrStrings[224] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[225] = readBytes(stream, buffer, 220) | 0x10000000;
        this.subrStrings[226] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[227] = readBytes(stream, buffer, 43) | 0x10000000;
        this.subrStrings[228] = readBytes(stream, buffer, 98) | 0x10000000;
        this.subrStrings[229] = readBytes(stream, buffer, 9) | 0x10000000;
        this.subrStrings[230] = readBytes(stream, buffer, 97) | 0x10000000;
        this.subrStrings[231] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[232] = readBytes(stream, buffer, 177) | 0x10000000;
        this.subrStrings[233] = readBytes(stream, buffer, 176) | 0x10000000;
        this.subrStrings[234] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[235] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[236] = readBytes(stream, buffer, 89) | 0x10000000;
        this.subrStrings[237] = readBytes(stream, buffer, 172) | 0x10000000;
        this.subrStrings[238] = readBytes(stream, buffer, 86) | 0x10000000;
        this.subrStrings[239] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[240] = readBytes(stream, buffer, 80) | 0x10000000;
        this.subrStrings[241] = readBytes(stream, buffer, 42) | 0x10000000;
        this.subrStrings[242] = readBytes(stream, buffer, 153) | 0x10000000;
        this.subrStrings[243] = readBytes(stream, buffer, 139) | 0x10000000;
        this.subrStrings[244] = readBytes(stream, buffer, 78) | 0x10000000;
        this.subrStrings[245] = readBytes(stream, buffer, 40) | 0x10000000;
        this.subrStrings[246] = readBytes(stream, buffer, 148) | 0x10000000;
        this.subrStrings[247] = readBytes(stream, buffer, 21) | 0x10000000;
        this.subrStrings[248] = readBytes(stream, buffer, 144) | 0x10000000;
        this.subrStrings[249] = readBytes(stream, buffer, 21) | 0x10000000;
        this.subrStrings[250] = readBytes(stream, buffer, 72) | 0x10000000;
        this.subrStrings[251] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[252] = readBytes(stream, buffer, 133) | 0x10000000;
        this.subrStrings[253] = readBytes(stream, buffer, 129) | 0x10000000;
        this.subrStrings[254] = readBytes(stream, buffer, 106) | 0x10000000;
        this.subrStrings[255] = readBytes(stream, buffer, 36) | 0x10000000;
        this.subrStrings[256] = readBytes(stream, buffer, 120) | 0x10000000;
        this.subrStrings[257] = readBytes(stream, buffer, 120) | 0x10000000;
        this.subrStrings[258] = readBytes(stream, buffer, 7) | 0x10000000;
        this.subrStrings[259] = readBytes(stream, buffer, 60) | 0x10000000;
        this.subrStrings[260] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[261] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[262] = readBytes(stream, buffer, 32) | 0x10000000;
        this.subrStrings[263] = readBytes(stream, buffer, 38) | 0x10000000;
        this.subrStrings[264] = readBytes(stream, buffer, 53) | 0x10000000;
        this.subrStrings[265] = readBytes(stream, buffer, 99) | 0x10000000;
        this.subrStrings[266] = readBytes(stream, buffer, 50) | 0x10000000;
        this.subrStrings[267] = readBytes(stream, buffer, 9) | 0x10000000;
        this.subrStrings[268] = readBytes(stream, buffer, 49) | 0x10000000;
        this.subrStrings[269] = readBytes(stream, buffer, 34) | 0x10000000;
        this.subrStrings[270] = readBytes(stream, buffer, 22) | 0x10000000;
        this.subrStrings[271] = readBytes(stream, buffer, 92) | 0x10000000;
        this.subrStrings[272] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[273] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[274] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[275] = readBytes(stream, buffer, 88) | 0x10000000;
        this.subrStrings[276] = readBytes(stream, buffer, 88) | 0x10000000;
        this.subrStrings[277] = readBytes(stream, buffer, 55) | 0x10000000;
        this.subrStrings[278] = readBytes(stream, buffer, 9) | 0x10000000;
        this.subrStrings[279] = readBytes(stream, buffer, 20) | 0x10000000;
        this.subrStrings[280] = readBytes(stream, buffer, 20) | 0x10000000;
        this.subrStrings[281] = readBytes(stream, buffer, 12) | 0x10000000;
        this.subrStrings[282] = readBytes(stream, buffer, 82) | 0x10000000;
        this.subrStrings[283] = readBytes(stream, buffer, 79) | 0x10000000;
        this.subrStrings[284] = readBytes(stream, buffer, 79) | 0x10000000;
        this.subrStrings[285] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[286] = readBytes(stream, buffer, 76) | 0x10000000;
        this.subrStrings[287] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[288] = readBytes(stream, buffer, 12) | 0x10000000;
        this.subrStrings[289] = readBytes(stream, buffer, 75) | 0x10000000;
        this.subrStrings[290] = readBytes(stream, buffer, 39) | 0x10000000;
        this.subrStrings[291] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[292] = readBytes(stream, buffer, 71) | 0x10000000;
        this.subrStrings[293] = readBytes(stream, buffer, 71) | 0x10000000;
        this.subrStrings[294] = readBytes(stream, buffer, 37) | 0x10000000;
        this.subrStrings[295] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[296] = readBytes(stream, buffer, 70) | 0x10000000;
        this.subrStrings[297] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[298] = readBytes(stream, buffer, 57) | 0x10000000;
        this.subrStrings[299] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[300] = readBytes(stream, buffer, 44) | 0x10000000;
        this.subrStrings[301] = readBytes(stream, buffer, 65) | 0x10000000;
        this.subrStrings[302] = readBytes(stream, buffer, 65) | 0x10000000;
        this.subrStrings[303] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[304] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[305] = readBytes(stream, buffer, 34) | 0x10000000;
        this.subrStrings[306] = readBytes(stream, buffer, 34) | 0x10000000;
        this.subrStrings[307] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[308] = readBytes(stream, buffer, 55) | 0x10000000;
        this.subrStrings[309] = readBytes(stream, buffer, 63) | 0x10000000;
        this.subrStrings[310] = readBytes(stream, buffer, 62) | 0x10000000;
        this.subrStrings[311] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[312] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[313] = readBytes(stream, buffer, 60) | 0x10000000;
        this.subrStrings[314] = readBytes(stream, buffer, 59) | 0x10000000;
        this.subrStrings[315] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[316] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[317] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[318] = readBytes(stream, buffer, 56) | 0x10000000;
        this.subrStrings[319] = readBytes(stream, buffer, 30) | 0x10000000;
        this.subrStrings[320] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[321] = readBytes(stream, buffer, 55) | 0x10000000;
        this.subrStrings[322] = readBytes(stream, buffer, 55) | 0x10000000;
        this.subrStrings[323] = readBytes(stream, buffer, 54) | 0x10000000;
        this.subrStrings[324] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[325] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[326] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[327] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[328] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[329] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[330] = readBytes(stream, buffer, 50) | 0x10000000;
        this.subrStrings[331] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[332] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[333] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[334] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[335] = readBytes(stream, buffer, 45) | 0x10000000;
        this.subrStrings[336] = readBytes(stream, buffer, 45) | 0x10000000;
        this.subrStrings[337] = readBytes(stream, buffer, 45) | 0x10000000;
        this.subrStrings[338] = readBytes(stream, buffer, 45) | 0x10000000;
        this.subrStrings[339] = readBytes(stream, buffer, 39) | 0x10000000;
        this.subrStrings[340] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[341] = readBytes(stream, buffer, 44) | 0x10000000;
        this.subrStrings[342] = readBytes(stream, buffer, 44) | 0x10000000;
        this.subrStrings[343] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[344] = readBytes(stream, buffer, 43) | 0x10000000;
        this.subrStrings[345] = readBytes(stream, buffer, 43) | 0x10000000;
        this.subrStrings[346] = readBytes(stream, buffer, 34) | 0x10000000;
        this.subrStrings[347] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[348] = readBytes(stream, buffer, 41) | 0x10000000;
        this.subrStrings[349] = readBytes(stream, buffer, 41) | 0x10000000;
        this.subrStrings[350] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[351] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[352] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[353] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[354] = readBytes(stream, buffer, 39) | 0x10000000;
        this.subrStrings[355] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[356] = readBytes(stream, buffer, 21) | 0x10000000;
        this.subrStrings[357] = readBytes(stream, buffer, 38) | 0x10000000;
        this.subrStrings[358] = readBytes(stream, buffer, 37) | 0x10000000;
        this.subrStrings[359] = readBytes(stream, buffer, 37) | 0x10000000;
        this.subrStrings[360] = readBytes(stream, buffer, 37) | 0x10000000;
        this.subrStrings[361] = readBytes(stream, buffer, 32) | 0x10000000;
        this.subrStrings[362] = readBytes(stream, buffer, 36) | 0x10000000;
        this.subrStrings[363] = readBytes(stream, buffer, 12) | 0x10000000;
        this.subrStrings[364] = readBytes(stream, buffer, 35) | 0x10000000;
        this.subrStrings[365] = readBytes(stream, buffer, 35) | 0x10000000;
        this.subrStrings[366] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[367] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[368] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[369] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[370] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[371] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[372] = readBytes(stream, buffer, 33) | 0x10000000;
        this.subrStrings[373] = readBytes(stream, buffer, 32) | 0x10000000;
        this.subrStrings[374] = readBytes(stream, buffer, 32) | 0x10000000;
        this.subrStrings[375] = readBytes(stream, buffer, 32) | 0x10000000;
        this.subrStrings[376] = readBytes(stream, buffer, 8) | 0x10000000;
        this.subrStrings[377] = readBytes(stream, buffer, 18) | 0x10000000;
        this.subrStrings[378] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[379] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[380] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[381] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[382] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[383] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[384] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[385] = readBytes(stream, buffer, 31) | 0x10000000;
        this.subrStrings[386] = readBytes(stream, buffer, 13) | 0x10000000;
        this.subrStrings[387] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[388] = readBytes(stream, buffer, 30) | 0x10000000;
        this.subrStrings[389] = readBytes(stream, buffer, 30) | 0x10000000;
        this.subrStrings[390] = readBytes(stream, buffer, 30) | 0x10000000;
        this.subrStrings[391] = readBytes(stream, buffer, 30) | 0x10000000;
        this.subrStrings[392] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[393] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[394] = readBytes(stream, buffer, 17) | 0x10000000;
        this.subrStrings[395] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[396] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[397] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[398] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[399] = readBytes(stream, buffer, 9) | 0x10000000;
        this.subrStrings[400] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[401] = readBytes(stream, buffer, 29) | 0x10000000;
        this.subrStrings[402] = readBytes(stream, buffer, 12) | 0x10000000;
        this.subrStrings[403] = readBytes(stream, buffer, 12) | 0x10000000;
        this.subrStrings[404] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[405] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[406] = readBytes(stream, buffer, 28) | 0x10000000;
        this.subrStrings[407] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[408] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[409] = readBytes(stream, buffer, 10) | 0x10000000;
        this.subrStrings[410] = readBytes(stream, buffer, 16) | 0x10000000;
        this.subrStrings[411] = readBytes(stream, buffer, 27) | 0x10000000;
        this.subrStrings[412] = readBytes(stream, buffer, 27) | 0x10000000;
        this.subrStrings[413] = readBytes(stream, buffer, 27) | 0x10000000;
        this.subrStrings[414] = readBytes(stream, buffer, 27) | 0x10000000;
        // Indexes 411 to 416 each read 27. When editing a run of equal counts like this, check the
        // index on every line, because a missed or doubled line shifts every later read and index
        // 437 must still be the last.
        this.subrStrings[415] = readBytes(stream, buffer, 27) | 0x10000000;
        this.subrStrings[416] = readBytes(stream, buffer, 27) | 0x10000000;
        this.subrStrings[417] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[418] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[419] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[420] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[421] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[422] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[423] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[424] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[425] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[426] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[427] = readBytes(stream, buffer, 26) | 0x10000000;
        this.subrStrings[428] = readBytes(stream, buffer, 15) | 0x10000000;
        this.subrStrings[429] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[430] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[431] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[432] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[433] = readBytes(stream, buffer, 25) | 0x10000000;
        this.subrStrings[434] = readBytes(stream, buffer, 11) | 0x10000000;
        this.subrStrings[435] = readBytes(stream, buffer, 14) | 0x10000000;
        this.subrStrings[436] = readBytes(stream, buffer, 24) | 0x10000000;
        // Index 437 is the last slot of the 438-entry array and the final stream read in this
        // constructor. Any bytes after it are left unread.
        this.subrStrings[437] = readBytes(stream, buffer, 9) | 0x10000000;
      }
      // keep whatever glyphs were read before the failure
      catch (FontException e) {}
      // Runs after the inner try whether the reads completed or stopped at a FontException. It can
      // therefore meet code slots still at -1 and subroutines still at 0. A FontException or
      // InterruptedException raised here is caught by the outer catch clauses.
      makeCompoundGlyphs();
    }
    catch (FontException e) {}catch (InterruptedException e) {}finally
    {
      // Always runs and pairs with the getAWTOutlines call at the start. It also runs when an
      // IOException or a runtime exception leaves the constructor, so the two calls stay balanced
      // on every path.
      releaseAWTOutlines();
    }
  }
}
