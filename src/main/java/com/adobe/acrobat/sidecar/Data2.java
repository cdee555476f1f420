/*
 * Builds one fixed font description when it is constructed. It first sets hard-coded metrics,
 * blend settings and design-space tables on fields inherited from AWTOutlines. It then fills three
 * lookup structures (charStringDict, the 256-slot charStrings array and the 391-slot subrStrings
 * array) by calling readBytes on the supplied stream in one fixed order, tagging each returned int
 * with 0x10000000. The constructor is the only member, and all its work runs between
 * getAWTOutlines and releaseAWTOutlines; the release sits in a finally block, so it runs on every
 * exit. Once the tables are filled, makeCompoundGlyphs runs on the populated state.
 */
package com.adobe.acrobat.sidecar;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Adds no fields or methods of its own. Every value the constructor writes goes into a field
 * inherited from AWTOutlines, so the state other code reads from a Data2 is that superclass state,
 * preset with the literals and read results below. Each readBytes call gets the caller's stream,
 * one shared buffer and a byte count, in a sequence fixed by source order. If either the stream's
 * contents or that sequence changes, the two have to be changed together.
 */
public class Data2 extends AWTOutlines {
    /**
     * Declares IOException, but only an IOException thrown outside the inner try can reach the
     * caller. For example, one from any of the forty charStringDict reads would. An IOException
     * from the charStrings or subrStrings reads is caught inside. FontException and
     * InterruptedException from anywhere in the body are caught by the outer handlers and
     * discarded. In that case construction returns normally, with only the fields assigned up to
     * the point of the throw.
     */
    public Data2(final DataInputStream stream) throws IOException {
        // The outer try is paired with the finally at the end. That pairing makes
        // releaseAWTOutlines run after getAWTOutlines on every path: normal completion, a
        // swallowed FontException or InterruptedException, or an IOException passing out to the
        // caller. Any statement added to this body stays inside that bracket, so it also runs with
        // the outlines acquired and is followed by the release.
        try {
            // Runs first, before any field is touched, and is matched by releaseAWTOutlines in the
            // finally block. Because this call sits inside the try, the finally also runs if this
            // call throws. In that case the release executes even though the acquire did not
            // complete.
            this.getAWTOutlines();
            // Allocates indexes 0 through 255. The loop further down overwrites every slot with
            // -1. The inner try then refills 191 of them, runs 32–126 and 160–255, so slots 0–31
            // and 127–159 end the constructor holding -1.
            this.charStrings = new int[256];
            // Sized at 256 to match charStrings, but no entry is written anywhere in this
            // constructor. Every element therefore keeps Java's default of zero after
            // construction.
            this.leftSideBearings = new short[256];
            // Sized 391 so that indexes 0 through 390, the exact range the inner try fills, all
            // fit. A new int array starts at zero, so any slot not reached because an IOException
            // ended the reads early stays 0. That differs from charStrings, whose unread slots
            // hold -1.
            this.subrStrings = new int[391];
            // One scratch array shared by every readBytes call in this constructor. Its length of
            // 1155 exceeds the largest count requested here, 870 for charStrings[64]; the next
            // largest are 810 (slot 167) and 706 (slot 115). Keep the length at least as large as
            // any count passed when adding or changing a read.
            final byte[] buffer = new byte[1155];
            // Writes four entries into weightVector in place. This constructor never allocates
            // that array, so it must already exist with at least four elements when this line
            // runs; otherwise the assignment throws. Four matches weightVectorLength below and the
            // number of position vectors appended to blendDesignPositions.
            this.weightVector[0] = 20645;
            this.weightVector[1] = 8846;
            this.weightVector[2] = 25230;
            this.weightVector[3] = 10812;
            // Both arrays get four entries, the same count as weightVector, and both are filled
            // immediately below. In each array, entries 0 and 2 hold the same value while entries
            // 1 and 3 differ from them and from each other.
            this.stdHW = new int[4];
            this.stdVW = new int[4];
            // Each stdVW literal is a whole multiple of 65535: 1310700 = 20 × 65535 at indexes 0
            // and 2, 13434675 = 205 × 65535 at index 1, and 18349800 = 280 × 65535 at index 3.
            // Editing one value in the same form as its neighbours means picking a new multiplier
            // and multiplying it by 65535.
            this.stdVW[0] = 1310700;
            this.stdVW[1] = 13434675;
            this.stdVW[2] = 1310700;
            this.stdVW[3] = 18349800;
            // stdHW follows the same pattern with smaller multipliers: 1114095 = 17 × 65535 at
            // indexes 0 and 2, 9174900 = 140 × 65535 at index 1, and 10485600 = 160 × 65535 at
            // index 3. Compared index for index, each stdHW value is below the matching stdVW
            // value (17 < 20, 140 < 205, 160 < 280).
            this.stdHW[0] = 1114095;
            this.stdHW[1] = 9174900;
            this.stdHW[2] = 1114095;
            this.stdHW[3] = 10485600;
            // Set to 4, which is the number of entries written into weightVector, stdHW and stdVW
            // and the number of vectors later appended to blendDesignPositions. Changing how many
            // of any of those exist without updating this count would leave them out of step with
            // each other.
            this.weightVectorLength = 4;
            // Assigned 0 here and not read again anywhere in this constructor.
            this.technology = 0;
            // Set to 1000. The bounding box and baseline offset below are integer literals of the
            // same order of size; the box, for example, is 1339 wide and 1123 tall.
            this.unitsPerEm = 1000;
            // java.awt.Rectangle takes x, y, width and height in that order. So the box spans x
            // from -188 to -188 + 1339 = 1151, and y from -261 to -261 + 1123 = 862. Its origin
            // lies below and left of zero on both axes.
            this.fontBBox = new Rectangle(-188, -261, 1339, 1123);
            // Equals the negation of fontBBox.y: -261 + 261 = 0. Adding this offset to the box's
            // lowest y gives zero, and its top, 862, becomes 1123, the full height. If the box's y
            // is edited, this value has to change with it to keep that relation.
            this.baselineOffset = 261;
            // A one-element array rather than a plain int. Its only slot is set to 0 on the next
            // line, the same value a freshly allocated int array already holds, so the store
            // leaves the contents as they were.
            this.lenIVOffset = new int[1];
            this.lenIVOffset[0] = 0;
            // Stays null for the rest of this constructor; nothing below assigns encoding. Any
            // reader of this field on a Data2 sees null after construction.
            this.encoding = null;
            // A fixed literal stored as matchName. It does not come from the stream, so every
            // Data2 instance carries the same string.
            this.matchName = "Adobe Serif MM";
            // Called after all the preset scalars and arrays above are in place, and before
            // charStringDict exists or any readBytes call is made. Moving it keeps or breaks that
            // ordering, so keep it between the literal setup and the first read.
            this.initVM();
            // Created with a capacity hint of 100 and given forty int-to-int entries below. The
            // forty keys are all distinct, so no later put replaces an earlier one. Each value is
            // the tagged result of exactly one readBytes call.
            this.charStringDict = FastHash.newIntIntHash(100);
            // Each stored value is readBytes' int result with bit 28 set by OR-ing 0x10000000. For
            // a non-negative result below 0x10000000 the tag simply adds 268435456; a result of 5,
            // for example, is stored as 268435461. Values produced this way can never equal -1,
            // the marker charStrings uses for empty slots.
            int ref = 0x10000000 | this.readBytes(stream, buffer, 30);
            this.charStringDict.put(8216, ref);
            // The dictionary reads run strictly in source order on the same stream and buffer, and
            // the count is the only input that differs between them. The key each result is stored
            // under comes only from the put that follows it. Swapping two read lines while leaving
            // their puts in place would pair those keys with each other's results.
            ref = (0x10000000 | this.readBytes(stream, buffer, 101));
            this.charStringDict.put(710, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 97));
            this.charStringDict.put(781, ref);
            // This entry, key 65533 with count 11, is the one notdefRef reads back once all puts
            // are done. It must stay ahead of that getInt, and a change to this key has to be
            // mirrored in the lookup.
            ref = (0x10000000 | this.readBytes(stream, buffer, 11));
            this.charStringDict.put(65533, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 196));
            this.charStringDict.put(728, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 38));
            this.charStringDict.put(8220, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 20));
            this.charStringDict.put(352, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 353));
            this.charStringDict.put(338, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 318));
            this.charStringDict.put(771, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 172));
            this.charStringDict.put(8224, ref);
            // Count 517 is among the largest requests in the dictionary group. Only 538 (key 339)
            // and 582 (key 8364) are bigger, and all three are well under the 1155-element buffer.
            ref = (0x10000000 | this.readBytes(stream, buffer, 517));
            this.charStringDict.put(402, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 47));
            this.charStringDict.put(8217, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 41));
            this.charStringDict.put(8249, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 87));
            this.charStringDict.put(381, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 35));
            this.charStringDict.put(382, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 73));
            this.charStringDict.put(8260, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 28));
            this.charStringDict.put(729, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 47));
            this.charStringDict.put(8221, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 168));
            this.charStringDict.put(321, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 35));
            this.charStringDict.put(353, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 538));
            this.charStringDict.put(339, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 90));
            this.charStringDict.put(733, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 304));
            this.charStringDict.put(8225, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 40));
            this.charStringDict.put(64257, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 27));
            this.charStringDict.put(8218, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 62));
            this.charStringDict.put(8250, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 51));
            this.charStringDict.put(8211, ref);
            // Keys 808 and 730 are filled by two consecutive reads with the same count, 238. Equal
            // counts alone do not link the two entries: each is a separate call whose tagged
            // result is stored under its own key.
            ref = (0x10000000 | this.readBytes(stream, buffer, 238));
            this.charStringDict.put(808, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 238));
            this.charStringDict.put(730, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 24));
            this.charStringDict.put(8222, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 582));
            this.charStringDict.put(8364, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 145));
            this.charStringDict.put(322, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 172));
            this.charStringDict.put(8240, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 138));
            this.charStringDict.put(8226, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 33));
            this.charStringDict.put(64258, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 60));
            this.charStringDict.put(8212, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 21));
            this.charStringDict.put(305, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 24));
            this.charStringDict.put(376, ref);
            ref = (0x10000000 | this.readBytes(stream, buffer, 107));
            this.charStringDict.put(8230, ref);
            // Last dictionary read. After the put that follows it, the dictionary holds all forty
            // entries. Everything from here to the inner try is built from literals, with no
            // further readBytes calls.
            ref = (0x10000000 | this.readBytes(stream, buffer, 438));
            this.charStringDict.put(8482, ref);
            // Copies the value stored under key 65533 into notdefRef, so notdefRef carries the
            // same bit-28 tag as the dictionary entries. It depends on the put for that key having
            // run; moving this line above it would look up a key not yet present.
            this.notdefRef = this.charStringDict.getInt(65533);
            // Receives four position vectors of two Integer coordinates each, appended in the
            // order (0,0), (1,0), (0,1), (1,1), with the first coordinate changing fastest. The
            // list's final length, 4, equals weightVectorLength.
            this.blendDesignPositions = new Vector();
            // Legacy java.util.Vector and boxed Integer are used for all the blend tables. Each
            // inner Vector is a new instance and each new Integer(n) is a new object, so no two
            // entries share a list.
            Vector val = new Vector();
            val.addElement(new Integer(0));
            val.addElement(new Integer(0));
            this.blendDesignPositions.addElement(val);
            // Second position, (1,0). Reassigning val to a fresh Vector before each group keeps
            // the entries separate; refilling one shared Vector would make all four entries the
            // same list.
            val = new Vector();
            val.addElement(new Integer(1));
            val.addElement(new Integer(0));
            this.blendDesignPositions.addElement(val);
            // Third position, (0,1). Together with the second position, it gives each coordinate
            // set to 1 on its own.
            val = new Vector();
            val.addElement(new Integer(0));
            val.addElement(new Integer(1));
            this.blendDesignPositions.addElement(val);
            // Fourth position, (1,1), with both coordinates at 1. This completes every combination
            // of 0 and 1 over two coordinates: 2 × 2 = 4 entries.
            val = new Vector();
            val.addElement(new Integer(1));
            val.addElement(new Integer(1));
            this.blendDesignPositions.addElement(val);
            // Receives two entries, one for each coordinate in the position vectors above. Each
            // entry is a list of two-element pairs, and both entries are built identically: [50,
            // 0] followed by [1450, 1].
            this.blendDesignMap = new Vector();
            // Start of the first map entry. valmap collects the pairs for one entry, and char2
            // holds one pair at a time before it is appended.
            Vector valmap = new Vector();
            Vector char2 = new Vector();
            // The first pair has 50 with second element 0; the next pair has 1450 with second
            // element 1. Within an entry, both elements rise from one pair to the next: 1450 − 50
            // = 1400 in the first element against 0 to 1 in the second.
            char2.addElement(new Integer(50));
            char2.addElement(new Integer(0));
            valmap.addElement(char2);
            char2 = new Vector();
            char2.addElement(new Integer(1450));
            char2.addElement(new Integer(1));
            valmap.addElement(char2);
            // Appends the finished first entry. Both valmap and char2 are then replaced with fresh
            // Vectors, so the second entry does not alias any list inside the first.
            this.blendDesignMap.addElement(valmap);
            // Second entry, equal value for value to the first. The two are distinct objects, so
            // editing one group of lines leaves the other entry unchanged.
            valmap = new Vector();
            char2 = new Vector();
            char2.addElement(new Integer(50));
            char2.addElement(new Integer(0));
            valmap.addElement(char2);
            char2 = new Vector();
            char2.addElement(new Integer(1450));
            char2.addElement(new Integer(1));
            valmap.addElement(char2);
            this.blendDesignMap.addElement(valmap);
            // Set to true by the constructor regardless of anything obtained from the stream.
            this.isAdobeFont = true;
            // 256 slots, matching the charStrings index range 0–255. Every slot is still null at
            // this point; this constructor does not assign any of them.
            this.paths = new ShortBezierPath[256];
            int i = 0;
            EncodingVector.getPredefinedEncoding("StandardEncoding");
            // Marks every charStrings slot empty with -1 before the inner try fills selected ones.
            // Tagged values from non-negative read results are never -1, so -1 picks out the 65
            // slots never read (0–31 and 127–159). It also picks out any slots left unread when an
            // IOException stopped the sequence.
            while (i < 256) {
                this.charStrings[i] = -1;
                ++i;
            }
            // Wraps all 191 charStrings reads and all 391 subrStrings reads. An IOException from
            // any of them is caught and dropped, ending the sequence at that point. Slots already
            // written keep their values, later charStrings slots stay -1, later subrStrings slots
            // stay 0, and control moves on to makeCompoundGlyphs with those tables partly filled.
            try {
                // Slot 32 is the first one filled, so slots 0–31 keep the -1 from the loop. From
                // here to slot 126, each index gets one read in ascending order with no gaps: 95
                // reads.
                this.charStrings[32] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.charStrings[33] = (0x10000000 | this.readBytes(stream, buffer, 89));
                this.charStrings[34] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.charStrings[35] = (0x10000000 | this.readBytes(stream, buffer, 298));
                this.charStrings[36] = (0x10000000 | this.readBytes(stream, buffer, 583));
                this.charStrings[37] = (0x10000000 | this.readBytes(stream, buffer, 110));
                this.charStrings[38] = (0x10000000 | this.readBytes(stream, buffer, 645));
                this.charStrings[39] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.charStrings[40] = (0x10000000 | this.readBytes(stream, buffer, 310));
                this.charStrings[41] = (0x10000000 | this.readBytes(stream, buffer, 307));
                this.charStrings[42] = (0x10000000 | this.readBytes(stream, buffer, 313));
                this.charStrings[43] = (0x10000000 | this.readBytes(stream, buffer, 97));
                this.charStrings[44] = (0x10000000 | this.readBytes(stream, buffer, 80));
                this.charStrings[45] = (0x10000000 | this.readBytes(stream, buffer, 41));
                this.charStrings[46] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.charStrings[47] = (0x10000000 | this.readBytes(stream, buffer, 62));
                this.charStrings[48] = (0x10000000 | this.readBytes(stream, buffer, 282));
                this.charStrings[49] = (0x10000000 | this.readBytes(stream, buffer, 101));
                this.charStrings[50] = (0x10000000 | this.readBytes(stream, buffer, 302));
                this.charStrings[51] = (0x10000000 | this.readBytes(stream, buffer, 425));
                this.charStrings[52] = (0x10000000 | this.readBytes(stream, buffer, 255));
                this.charStrings[53] = (0x10000000 | this.readBytes(stream, buffer, 391));
                this.charStrings[54] = (0x10000000 | this.readBytes(stream, buffer, 386));
                this.charStrings[55] = (0x10000000 | this.readBytes(stream, buffer, 143));
                this.charStrings[56] = (0x10000000 | this.readBytes(stream, buffer, 474));
                this.charStrings[57] = (0x10000000 | this.readBytes(stream, buffer, 384));
                this.charStrings[58] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.charStrings[59] = (0x10000000 | this.readBytes(stream, buffer, 94));
                this.charStrings[60] = (0x10000000 | this.readBytes(stream, buffer, 132));
                this.charStrings[61] = (0x10000000 | this.readBytes(stream, buffer, 68));
                this.charStrings[62] = (0x10000000 | this.readBytes(stream, buffer, 152));
                this.charStrings[63] = (0x10000000 | this.readBytes(stream, buffer, 295));
                // Slot 64 asks for 870, the biggest request among all the reads in this
                // constructor. The 1155-element buffer has 285 to spare above it.
                this.charStrings[64] = (0x10000000 | this.readBytes(stream, buffer, 870));
                this.charStrings[65] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.charStrings[66] = (0x10000000 | this.readBytes(stream, buffer, 329));
                this.charStrings[67] = (0x10000000 | this.readBytes(stream, buffer, 134));
                this.charStrings[68] = (0x10000000 | this.readBytes(stream, buffer, 156));
                // Slots 69, 79, 83, 85 and 89 all request 4, the smallest count in the charStrings
                // group. The tag still applies, so even these store values at or above 0x10000000.
                this.charStrings[69] = (0x10000000 | this.readBytes(stream, buffer, 4));
                this.charStrings[70] = (0x10000000 | this.readBytes(stream, buffer, 108));
                this.charStrings[71] = (0x10000000 | this.readBytes(stream, buffer, 371));
                this.charStrings[72] = (0x10000000 | this.readBytes(stream, buffer, 140));
                this.charStrings[73] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.charStrings[74] = (0x10000000 | this.readBytes(stream, buffer, 177));
                this.charStrings[75] = (0x10000000 | this.readBytes(stream, buffer, 209));
                this.charStrings[76] = (0x10000000 | this.readBytes(stream, buffer, 79));
                this.charStrings[77] = (0x10000000 | this.readBytes(stream, buffer, 367));
                this.charStrings[78] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.charStrings[79] = (0x10000000 | this.readBytes(stream, buffer, 4));
                this.charStrings[80] = (0x10000000 | this.readBytes(stream, buffer, 180));
                this.charStrings[81] = (0x10000000 | this.readBytes(stream, buffer, 158));
                this.charStrings[82] = (0x10000000 | this.readBytes(stream, buffer, 266));
                this.charStrings[83] = (0x10000000 | this.readBytes(stream, buffer, 4));
                this.charStrings[84] = (0x10000000 | this.readBytes(stream, buffer, 126));
                this.charStrings[85] = (0x10000000 | this.readBytes(stream, buffer, 4));
                this.charStrings[86] = (0x10000000 | this.readBytes(stream, buffer, 200));
                this.charStrings[87] = (0x10000000 | this.readBytes(stream, buffer, 401));
                this.charStrings[88] = (0x10000000 | this.readBytes(stream, buffer, 195));
                this.charStrings[89] = (0x10000000 | this.readBytes(stream, buffer, 4));
                this.charStrings[90] = (0x10000000 | this.readBytes(stream, buffer, 52));
                this.charStrings[91] = (0x10000000 | this.readBytes(stream, buffer, 91));
                this.charStrings[92] = (0x10000000 | this.readBytes(stream, buffer, 55));
                this.charStrings[93] = (0x10000000 | this.readBytes(stream, buffer, 93));
                this.charStrings[94] = (0x10000000 | this.readBytes(stream, buffer, 139));
                this.charStrings[95] = (0x10000000 | this.readBytes(stream, buffer, 54));
                this.charStrings[96] = (0x10000000 | this.readBytes(stream, buffer, 58));
                this.charStrings[97] = (0x10000000 | this.readBytes(stream, buffer, 351));
                this.charStrings[98] = (0x10000000 | this.readBytes(stream, buffer, 320));
                this.charStrings[99] = (0x10000000 | this.readBytes(stream, buffer, 148));
                this.charStrings[100] = (0x10000000 | this.readBytes(stream, buffer, 331));
                this.charStrings[101] = (0x10000000 | this.readBytes(stream, buffer, 279));
                this.charStrings[102] = (0x10000000 | this.readBytes(stream, buffer, 30));
                this.charStrings[103] = (0x10000000 | this.readBytes(stream, buffer, 568));
                this.charStrings[104] = (0x10000000 | this.readBytes(stream, buffer, 179));
                this.charStrings[105] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.charStrings[106] = (0x10000000 | this.readBytes(stream, buffer, 356));
                this.charStrings[107] = (0x10000000 | this.readBytes(stream, buffer, 202));
                this.charStrings[108] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.charStrings[109] = (0x10000000 | this.readBytes(stream, buffer, 584));
                this.charStrings[110] = (0x10000000 | this.readBytes(stream, buffer, 178));
                this.charStrings[111] = (0x10000000 | this.readBytes(stream, buffer, 217));
                this.charStrings[112] = (0x10000000 | this.readBytes(stream, buffer, 287));
                this.charStrings[113] = (0x10000000 | this.readBytes(stream, buffer, 562));
                this.charStrings[114] = (0x10000000 | this.readBytes(stream, buffer, 310));
                this.charStrings[115] = (0x10000000 | this.readBytes(stream, buffer, 706));
                this.charStrings[116] = (0x10000000 | this.readBytes(stream, buffer, 248));
                this.charStrings[117] = (0x10000000 | this.readBytes(stream, buffer, 238));
                this.charStrings[118] = (0x10000000 | this.readBytes(stream, buffer, 193));
                this.charStrings[119] = (0x10000000 | this.readBytes(stream, buffer, 413));
                this.charStrings[120] = (0x10000000 | this.readBytes(stream, buffer, 232));
                this.charStrings[121] = (0x10000000 | this.readBytes(stream, buffer, 440));
                this.charStrings[122] = (0x10000000 | this.readBytes(stream, buffer, 132));
                this.charStrings[123] = (0x10000000 | this.readBytes(stream, buffer, 571));
                this.charStrings[124] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.charStrings[125] = (0x10000000 | this.readBytes(stream, buffer, 578));
                // Slot 126 ends the first run. The next read goes to slot 160, so slots 127
                // through 159 are never read and stay -1.
                this.charStrings[126] = (0x10000000 | this.readBytes(stream, buffer, 306));
                // Second run of filled slots, 160 through 255 in ascending order with no gaps: 96
                // reads. Together with the 95 in the first run, that makes 191 filled slots.
                this.charStrings[160] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.charStrings[161] = (0x10000000 | this.readBytes(stream, buffer, 104));
                this.charStrings[162] = (0x10000000 | this.readBytes(stream, buffer, 382));
                this.charStrings[163] = (0x10000000 | this.readBytes(stream, buffer, 598));
                this.charStrings[164] = (0x10000000 | this.readBytes(stream, buffer, 544));
                this.charStrings[165] = (0x10000000 | this.readBytes(stream, buffer, 267));
                this.charStrings[166] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.charStrings[167] = (0x10000000 | this.readBytes(stream, buffer, 810));
                this.charStrings[168] = (0x10000000 | this.readBytes(stream, buffer, 54));
                this.charStrings[169] = (0x10000000 | this.readBytes(stream, buffer, 549));
                this.charStrings[170] = (0x10000000 | this.readBytes(stream, buffer, 416));
                this.charStrings[171] = (0x10000000 | this.readBytes(stream, buffer, 74));
                this.charStrings[172] = (0x10000000 | this.readBytes(stream, buffer, 101));
                this.charStrings[173] = (0x10000000 | this.readBytes(stream, buffer, 41));
                this.charStrings[174] = (0x10000000 | this.readBytes(stream, buffer, 357));
                this.charStrings[175] = (0x10000000 | this.readBytes(stream, buffer, 76));
                this.charStrings[176] = (0x10000000 | this.readBytes(stream, buffer, 237));
                this.charStrings[177] = (0x10000000 | this.readBytes(stream, buffer, 127));
                this.charStrings[178] = (0x10000000 | this.readBytes(stream, buffer, 84));
                this.charStrings[179] = (0x10000000 | this.readBytes(stream, buffer, 47));
                this.charStrings[180] = (0x10000000 | this.readBytes(stream, buffer, 63));
                this.charStrings[181] = (0x10000000 | this.readBytes(stream, buffer, 248));
                this.charStrings[182] = (0x10000000 | this.readBytes(stream, buffer, 253));
                this.charStrings[183] = (0x10000000 | this.readBytes(stream, buffer, 75));
                this.charStrings[184] = (0x10000000 | this.readBytes(stream, buffer, 78));
                this.charStrings[185] = (0x10000000 | this.readBytes(stream, buffer, 87));
                this.charStrings[186] = (0x10000000 | this.readBytes(stream, buffer, 245));
                this.charStrings[187] = (0x10000000 | this.readBytes(stream, buffer, 84));
                this.charStrings[188] = (0x10000000 | this.readBytes(stream, buffer, 137));
                this.charStrings[189] = (0x10000000 | this.readBytes(stream, buffer, 131));
                this.charStrings[190] = (0x10000000 | this.readBytes(stream, buffer, 109));
                this.charStrings[191] = (0x10000000 | this.readBytes(stream, buffer, 313));
                // From about slot 192 onward, many reads use small counts between 17 and 60, with
                // occasional larger ones such as 198, 305, 337 and 595. Each slot still gets its
                // own call, and the order stays strictly ascending by index.
                this.charStrings[192] = (0x10000000 | this.readBytes(stream, buffer, 25));
                this.charStrings[193] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.charStrings[194] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.charStrings[195] = (0x10000000 | this.readBytes(stream, buffer, 51));
                this.charStrings[196] = (0x10000000 | this.readBytes(stream, buffer, 30));
                this.charStrings[197] = (0x10000000 | this.readBytes(stream, buffer, 198));
                this.charStrings[198] = (0x10000000 | this.readBytes(stream, buffer, 305));
                this.charStrings[199] = (0x10000000 | this.readBytes(stream, buffer, 337));
                this.charStrings[200] = (0x10000000 | this.readBytes(stream, buffer, 68));
                this.charStrings[201] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.charStrings[202] = (0x10000000 | this.readBytes(stream, buffer, 63));
                this.charStrings[203] = (0x10000000 | this.readBytes(stream, buffer, 73));
                this.charStrings[204] = (0x10000000 | this.readBytes(stream, buffer, 60));
                this.charStrings[205] = (0x10000000 | this.readBytes(stream, buffer, 56));
                this.charStrings[206] = (0x10000000 | this.readBytes(stream, buffer, 57));
                this.charStrings[207] = (0x10000000 | this.readBytes(stream, buffer, 60));
                this.charStrings[208] = (0x10000000 | this.readBytes(stream, buffer, 254));
                this.charStrings[209] = (0x10000000 | this.readBytes(stream, buffer, 51));
                this.charStrings[210] = (0x10000000 | this.readBytes(stream, buffer, 25));
                this.charStrings[211] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.charStrings[212] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.charStrings[213] = (0x10000000 | this.readBytes(stream, buffer, 40));
                this.charStrings[214] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.charStrings[215] = (0x10000000 | this.readBytes(stream, buffer, 197));
                this.charStrings[216] = (0x10000000 | this.readBytes(stream, buffer, 595));
                this.charStrings[217] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.charStrings[218] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.charStrings[219] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.charStrings[220] = (0x10000000 | this.readBytes(stream, buffer, 27));
                this.charStrings[221] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.charStrings[222] = (0x10000000 | this.readBytes(stream, buffer, 204));
                this.charStrings[223] = (0x10000000 | this.readBytes(stream, buffer, 377));
                this.charStrings[224] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.charStrings[225] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.charStrings[226] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.charStrings[227] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.charStrings[228] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.charStrings[229] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.charStrings[230] = (0x10000000 | this.readBytes(stream, buffer, 531));
                this.charStrings[231] = (0x10000000 | this.readBytes(stream, buffer, 169));
                this.charStrings[232] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.charStrings[233] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.charStrings[234] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.charStrings[235] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.charStrings[236] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.charStrings[237] = (0x10000000 | this.readBytes(stream, buffer, 36));
                this.charStrings[238] = (0x10000000 | this.readBytes(stream, buffer, 36));
                this.charStrings[239] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.charStrings[240] = (0x10000000 | this.readBytes(stream, buffer, 509));
                this.charStrings[241] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.charStrings[242] = (0x10000000 | this.readBytes(stream, buffer, 36));
                this.charStrings[243] = (0x10000000 | this.readBytes(stream, buffer, 39));
                this.charStrings[244] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.charStrings[245] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.charStrings[246] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.charStrings[247] = (0x10000000 | this.readBytes(stream, buffer, 214));
                this.charStrings[248] = (0x10000000 | this.readBytes(stream, buffer, 543));
                this.charStrings[249] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.charStrings[250] = (0x10000000 | this.readBytes(stream, buffer, 39));
                this.charStrings[251] = (0x10000000 | this.readBytes(stream, buffer, 36));
                this.charStrings[252] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.charStrings[253] = (0x10000000 | this.readBytes(stream, buffer, 39));
                this.charStrings[254] = (0x10000000 | this.readBytes(stream, buffer, 302));
                // Slot 255 is the last charStrings index. The reads then move straight on to
                // subrStrings with the same stream and buffer, without leaving the inner try.
                this.charStrings[255] = (0x10000000 | this.readBytes(stream, buffer, 38));
                // subrStrings is filled in unbroken ascending order from 0 to 390, one read per
                // index: 391 reads, exactly the array's length. No slot is skipped unless an
                // IOException stops the sequence.
                this.subrStrings[0] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[1] = (0x10000000 | this.readBytes(stream, buffer, 5));
                this.subrStrings[2] = (0x10000000 | this.readBytes(stream, buffer, 5));
                // Slots 3, 5 and 6 request a count of 1, the smallest passed to readBytes anywhere
                // in this constructor.
                this.subrStrings[3] = (0x10000000 | this.readBytes(stream, buffer, 1));
                this.subrStrings[4] = (0x10000000 | this.readBytes(stream, buffer, 8));
                this.subrStrings[5] = (0x10000000 | this.readBytes(stream, buffer, 1));
                this.subrStrings[6] = (0x10000000 | this.readBytes(stream, buffer, 1));
                this.subrStrings[7] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[8] = (0x10000000 | this.readBytes(stream, buffer, 9));
                this.subrStrings[9] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[10] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[11] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[12] = (0x10000000 | this.readBytes(stream, buffer, 25));
                this.subrStrings[13] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[14] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[15] = (0x10000000 | this.readBytes(stream, buffer, 15));
                this.subrStrings[16] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[17] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[18] = (0x10000000 | this.readBytes(stream, buffer, 42));
                this.subrStrings[19] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[20] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[21] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[22] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[23] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[24] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[25] = (0x10000000 | this.readBytes(stream, buffer, 30));
                this.subrStrings[26] = (0x10000000 | this.readBytes(stream, buffer, 29));
                this.subrStrings[27] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.subrStrings[28] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.subrStrings[29] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[30] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[31] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[32] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[33] = (0x10000000 | this.readBytes(stream, buffer, 29));
                this.subrStrings[34] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[35] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[36] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[37] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.subrStrings[38] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[39] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[40] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[41] = (0x10000000 | this.readBytes(stream, buffer, 36));
                this.subrStrings[42] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[43] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[44] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[45] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[46] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[47] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.subrStrings[48] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[49] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[50] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.subrStrings[51] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[52] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[53] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.subrStrings[54] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[55] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[56] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[57] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[58] = (0x10000000 | this.readBytes(stream, buffer, 32));
                this.subrStrings[59] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[60] = (0x10000000 | this.readBytes(stream, buffer, 8));
                this.subrStrings[61] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[62] = (0x10000000 | this.readBytes(stream, buffer, 8));
                this.subrStrings[63] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[64] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[65] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[66] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[67] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[68] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[69] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[70] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.subrStrings[71] = (0x10000000 | this.readBytes(stream, buffer, 32));
                this.subrStrings[72] = (0x10000000 | this.readBytes(stream, buffer, 32));
                this.subrStrings[73] = (0x10000000 | this.readBytes(stream, buffer, 29));
                this.subrStrings[74] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[75] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[76] = (0x10000000 | this.readBytes(stream, buffer, 25));
                this.subrStrings[77] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[78] = (0x10000000 | this.readBytes(stream, buffer, 12));
                this.subrStrings[79] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[80] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[81] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[82] = (0x10000000 | this.readBytes(stream, buffer, 41));
                this.subrStrings[83] = (0x10000000 | this.readBytes(stream, buffer, 27));
                this.subrStrings[84] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.subrStrings[85] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[86] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.subrStrings[87] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[88] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[89] = (0x10000000 | this.readBytes(stream, buffer, 15));
                this.subrStrings[90] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[91] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[92] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[93] = (0x10000000 | this.readBytes(stream, buffer, 29));
                this.subrStrings[94] = (0x10000000 | this.readBytes(stream, buffer, 32));
                this.subrStrings[95] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[96] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[97] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[98] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[99] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[100] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[101] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[102] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[103] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[104] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[105] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[106] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[107] = (0x10000000 | this.readBytes(stream, buffer, 44));
                this.subrStrings[108] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.subrStrings[109] = (0x10000000 | this.readBytes(stream, buffer, 32));
                this.subrStrings[110] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[111] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[112] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[113] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[114] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[115] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[116] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[117] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[118] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[119] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[120] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[121] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.subrStrings[122] = (0x10000000 | this.readBytes(stream, buffer, 39));
                this.subrStrings[123] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[124] = (0x10000000 | this.readBytes(stream, buffer, 40));
                this.subrStrings[125] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[126] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[127] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[128] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[129] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[130] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[131] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[132] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[133] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.subrStrings[134] = (0x10000000 | this.readBytes(stream, buffer, 43));
                this.subrStrings[135] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[136] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[137] = (0x10000000 | this.readBytes(stream, buffer, 8));
                this.subrStrings[138] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[139] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[140] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[141] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[142] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.subrStrings[143] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[144] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[145] = (0x10000000 | this.readBytes(stream, buffer, 15));
                this.subrStrings[146] = (0x10000000 | this.readBytes(stream, buffer, 25));
                this.subrStrings[147] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[148] = (0x10000000 | this.readBytes(stream, buffer, 15));
                this.subrStrings[149] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[150] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[151] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[152] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[153] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.subrStrings[154] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[155] = (0x10000000 | this.readBytes(stream, buffer, 59));
                this.subrStrings[156] = (0x10000000 | this.readBytes(stream, buffer, 54));
                this.subrStrings[157] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[158] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[159] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[160] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[161] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[162] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[163] = (0x10000000 | this.readBytes(stream, buffer, 42));
                this.subrStrings[164] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[165] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[166] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[167] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[168] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[169] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[170] = (0x10000000 | this.readBytes(stream, buffer, 88));
                this.subrStrings[171] = (0x10000000 | this.readBytes(stream, buffer, 196));
                this.subrStrings[172] = (0x10000000 | this.readBytes(stream, buffer, 186));
                // Slot 173 requests 655, the largest count among the subrStrings reads. Most reads
                // in this group ask for fewer than 100.
                this.subrStrings[173] = (0x10000000 | this.readBytes(stream, buffer, 655));
                this.subrStrings[174] = (0x10000000 | this.readBytes(stream, buffer, 264));
                this.subrStrings[175] = (0x10000000 | this.readBytes(stream, buffer, 81));
                this.subrStrings[176] = (0x10000000 | this.readBytes(stream, buffer, 190));
                this.subrStrings[177] = (0x10000000 | this.readBytes(stream, buffer, 36));
                this.subrStrings[178] = (0x10000000 | this.readBytes(stream, buffer, 86));
                this.subrStrings[179] = (0x10000000 | this.readBytes(stream, buffer, 78));
                this.subrStrings[180] = (0x10000000 | this.readBytes(stream, buffer, 76));
                this.subrStrings[181] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[182] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[183] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[184] = (0x10000000 | this.readBytes(stream, buffer, 210));
                this.subrStrings[185] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[186] = (0x10000000 | this.readBytes(stream, buffer, 179));
                this.subrStrings[187] = (0x10000000 | this.readBytes(stream, buffer, 174));
                this.subrStrings[188] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[189] = (0x10000000 | this.readBytes(stream, buffer, 166));
                this.subrStrings[190] = (0x10000000 | this.readBytes(stream, buffer, 163));
                this.subrStrings[191] = (0x10000000 | this.readBytes(stream, buffer, 83));
                this.subrStrings[192] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.subrStrings[193] = (0x10000000 | this.readBytes(stream, buffer, 81));
                this.subrStrings[194] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.subrStrings[195] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[196] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[197] = (0x10000000 | this.readBytes(stream, buffer, 74));
                this.subrStrings[198] = (0x10000000 | this.readBytes(stream, buffer, 74));
                this.subrStrings[199] = (0x10000000 | this.readBytes(stream, buffer, 71));
                this.subrStrings[200] = (0x10000000 | this.readBytes(stream, buffer, 138));
                this.subrStrings[201] = (0x10000000 | this.readBytes(stream, buffer, 37));
                this.subrStrings[202] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.subrStrings[203] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[204] = (0x10000000 | this.readBytes(stream, buffer, 46));
                this.subrStrings[205] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[206] = (0x10000000 | this.readBytes(stream, buffer, 126));
                this.subrStrings[207] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[208] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.subrStrings[209] = (0x10000000 | this.readBytes(stream, buffer, 27));
                this.subrStrings[210] = (0x10000000 | this.readBytes(stream, buffer, 61));
                this.subrStrings[211] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[212] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[213] = (0x10000000 | this.readBytes(stream, buffer, 59));
                this.subrStrings[214] = (0x10000000 | this.readBytes(stream, buffer, 25));
                this.subrStrings[215] = (0x10000000 | this.readBytes(stream, buffer, 109));
                this.subrStrings[216] = (0x10000000 | this.readBytes(stream, buffer, 105));
                this.subrStrings[217] = (0x10000000 | this.readBytes(stream, buffer, 103));
                this.subrStrings[218] = (0x10000000 | this.readBytes(stream, buffer, 101));
                this.subrStrings[219] = (0x10000000 | this.readBytes(stream, buffer, 50));
                this.subrStrings[220] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[221] = (0x10000000 | this.readBytes(stream, buffer, 49));
                this.subrStrings[222] = (0x10000000 | this.readBytes(stream, buffer, 93));
                this.subrStrings[223] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[224] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[225] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[226] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[227] = (0x10000000 | this.readBytes(stream, buffer, 87));
                this.subrStrings[228] = (0x10000000 | this.readBytes(stream, buffer, 31));
                this.subrStrings[229] = (0x10000000 | this.readBytes(stream, buffer, 31));
                this.subrStrings[230] = (0x10000000 | this.readBytes(stream, buffer, 44));
                this.subrStrings[231] = (0x10000000 | this.readBytes(stream, buffer, 43));
                this.subrStrings[232] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[233] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[234] = (0x10000000 | this.readBytes(stream, buffer, 82));
                this.subrStrings[235] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[236] = (0x10000000 | this.readBytes(stream, buffer, 79));
                this.subrStrings[237] = (0x10000000 | this.readBytes(stream, buffer, 79));
                this.subrStrings[238] = (0x10000000 | this.readBytes(stream, buffer, 41));
                this.subrStrings[239] = (0x10000000 | this.readBytes(stream, buffer, 77));
                this.subrStrings[240] = (0x10000000 | this.readBytes(stream, buffer, 48));
                this.subrStrings[241] = (0x10000000 | this.readBytes(stream, buffer, 7));
                this.subrStrings[242] = (0x10000000 | this.readBytes(stream, buffer, 40));
                this.subrStrings[243] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[244] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[245] = (0x10000000 | this.readBytes(stream, buffer, 39));
                this.subrStrings[246] = (0x10000000 | this.readBytes(stream, buffer, 18));
                this.subrStrings[247] = (0x10000000 | this.readBytes(stream, buffer, 72));
                this.subrStrings[248] = (0x10000000 | this.readBytes(stream, buffer, 50));
                this.subrStrings[249] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[250] = (0x10000000 | this.readBytes(stream, buffer, 15));
                this.subrStrings[251] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[252] = (0x10000000 | this.readBytes(stream, buffer, 64));
                this.subrStrings[253] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[254] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[255] = (0x10000000 | this.readBytes(stream, buffer, 33));
                // Slots 256 through 258 all request 62, and several later runs repeat a count, for
                // example 323–327 at 31 and 382–390 at 21. Each is still a separate call, stored
                // at its own index.
                this.subrStrings[256] = (0x10000000 | this.readBytes(stream, buffer, 62));
                this.subrStrings[257] = (0x10000000 | this.readBytes(stream, buffer, 62));
                this.subrStrings[258] = (0x10000000 | this.readBytes(stream, buffer, 62));
                this.subrStrings[259] = (0x10000000 | this.readBytes(stream, buffer, 59));
                this.subrStrings[260] = (0x10000000 | this.readBytes(stream, buffer, 15));
                this.subrStrings[261] = (0x10000000 | this.readBytes(stream, buffer, 31));
                this.subrStrings[262] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[263] = (0x10000000 | this.readBytes(stream, buffer, 57));
                this.subrStrings[264] = (0x10000000 | this.readBytes(stream, buffer, 56));
                this.subrStrings[265] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[266] = (0x10000000 | this.readBytes(stream, buffer, 55));
                this.subrStrings[267] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[268] = (0x10000000 | this.readBytes(stream, buffer, 9));
                this.subrStrings[269] = (0x10000000 | this.readBytes(stream, buffer, 29));
                this.subrStrings[270] = (0x10000000 | this.readBytes(stream, buffer, 54));
                this.subrStrings[271] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[272] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[273] = (0x10000000 | this.readBytes(stream, buffer, 46));
                this.subrStrings[274] = (0x10000000 | this.readBytes(stream, buffer, 50));
                this.subrStrings[275] = (0x10000000 | this.readBytes(stream, buffer, 27));
                this.subrStrings[276] = (0x10000000 | this.readBytes(stream, buffer, 27));
                this.subrStrings[277] = (0x10000000 | this.readBytes(stream, buffer, 50));
                this.subrStrings[278] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[279] = (0x10000000 | this.readBytes(stream, buffer, 49));
                this.subrStrings[280] = (0x10000000 | this.readBytes(stream, buffer, 9));
                this.subrStrings[281] = (0x10000000 | this.readBytes(stream, buffer, 49));
                this.subrStrings[282] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[283] = (0x10000000 | this.readBytes(stream, buffer, 47));
                this.subrStrings[284] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[285] = (0x10000000 | this.readBytes(stream, buffer, 29));
                this.subrStrings[286] = (0x10000000 | this.readBytes(stream, buffer, 25));
                this.subrStrings[287] = (0x10000000 | this.readBytes(stream, buffer, 44));
                this.subrStrings[288] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[289] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[290] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.subrStrings[291] = (0x10000000 | this.readBytes(stream, buffer, 41));
                this.subrStrings[292] = (0x10000000 | this.readBytes(stream, buffer, 41));
                this.subrStrings[293] = (0x10000000 | this.readBytes(stream, buffer, 41));
                this.subrStrings[294] = (0x10000000 | this.readBytes(stream, buffer, 40));
                this.subrStrings[295] = (0x10000000 | this.readBytes(stream, buffer, 40));
                this.subrStrings[296] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[297] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[298] = (0x10000000 | this.readBytes(stream, buffer, 39));
                this.subrStrings[299] = (0x10000000 | this.readBytes(stream, buffer, 11));
                this.subrStrings[300] = (0x10000000 | this.readBytes(stream, buffer, 39));
                this.subrStrings[301] = (0x10000000 | this.readBytes(stream, buffer, 39));
                this.subrStrings[302] = (0x10000000 | this.readBytes(stream, buffer, 39));
                this.subrStrings[303] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.subrStrings[304] = (0x10000000 | this.readBytes(stream, buffer, 38));
                this.subrStrings[305] = (0x10000000 | this.readBytes(stream, buffer, 20));
                this.subrStrings[306] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.subrStrings[307] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.subrStrings[308] = (0x10000000 | this.readBytes(stream, buffer, 35));
                this.subrStrings[309] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.subrStrings[310] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.subrStrings[311] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[312] = (0x10000000 | this.readBytes(stream, buffer, 19));
                this.subrStrings[313] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[314] = (0x10000000 | this.readBytes(stream, buffer, 34));
                this.subrStrings[315] = (0x10000000 | this.readBytes(stream, buffer, 34));
                this.subrStrings[316] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.subrStrings[317] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.subrStrings[318] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.subrStrings[319] = (0x10000000 | this.readBytes(stream, buffer, 33));
                this.subrStrings[320] = (0x10000000 | this.readBytes(stream, buffer, 32));
                this.subrStrings[321] = (0x10000000 | this.readBytes(stream, buffer, 32));
                this.subrStrings[322] = (0x10000000 | this.readBytes(stream, buffer, 32));
                this.subrStrings[323] = (0x10000000 | this.readBytes(stream, buffer, 31));
                this.subrStrings[324] = (0x10000000 | this.readBytes(stream, buffer, 31));
                this.subrStrings[325] = (0x10000000 | this.readBytes(stream, buffer, 31));
                this.subrStrings[326] = (0x10000000 | this.readBytes(stream, buffer, 31));
                this.subrStrings[327] = (0x10000000 | this.readBytes(stream, buffer, 31));
                this.subrStrings[328] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[329] = (0x10000000 | this.readBytes(stream, buffer, 30));
                this.subrStrings[330] = (0x10000000 | this.readBytes(stream, buffer, 30));
                this.subrStrings[331] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[332] = (0x10000000 | this.readBytes(stream, buffer, 30));
                this.subrStrings[333] = (0x10000000 | this.readBytes(stream, buffer, 17));
                this.subrStrings[334] = (0x10000000 | this.readBytes(stream, buffer, 29));
                this.subrStrings[335] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[336] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[337] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[338] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[339] = (0x10000000 | this.readBytes(stream, buffer, 16));
                this.subrStrings[340] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[341] = (0x10000000 | this.readBytes(stream, buffer, 28));
                this.subrStrings[342] = (0x10000000 | this.readBytes(stream, buffer, 27));
                this.subrStrings[343] = (0x10000000 | this.readBytes(stream, buffer, 27));
                this.subrStrings[344] = (0x10000000 | this.readBytes(stream, buffer, 27));
                this.subrStrings[345] = (0x10000000 | this.readBytes(stream, buffer, 27));
                this.subrStrings[346] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[347] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[348] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[349] = (0x10000000 | this.readBytes(stream, buffer, 15));
                this.subrStrings[350] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[351] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[352] = (0x10000000 | this.readBytes(stream, buffer, 15));
                this.subrStrings[353] = (0x10000000 | this.readBytes(stream, buffer, 26));
                this.subrStrings[354] = (0x10000000 | this.readBytes(stream, buffer, 25));
                this.subrStrings[355] = (0x10000000 | this.readBytes(stream, buffer, 25));
                this.subrStrings[356] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[357] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[358] = (0x10000000 | this.readBytes(stream, buffer, 9));
                this.subrStrings[359] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[360] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[361] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[362] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.subrStrings[363] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[364] = (0x10000000 | this.readBytes(stream, buffer, 24));
                this.subrStrings[365] = (0x10000000 | this.readBytes(stream, buffer, 14));
                this.subrStrings[366] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.subrStrings[367] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.subrStrings[368] = (0x10000000 | this.readBytes(stream, buffer, 23));
                this.subrStrings[369] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[370] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[371] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[372] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[373] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[374] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[375] = (0x10000000 | this.readBytes(stream, buffer, 10));
                this.subrStrings[376] = (0x10000000 | this.readBytes(stream, buffer, 22));
                this.subrStrings[377] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[378] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[379] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[380] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[381] = (0x10000000 | this.readBytes(stream, buffer, 13));
                this.subrStrings[382] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[383] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[384] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[385] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[386] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[387] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[388] = (0x10000000 | this.readBytes(stream, buffer, 21));
                this.subrStrings[389] = (0x10000000 | this.readBytes(stream, buffer, 21));
                // Slot 390 is the final read: index 390 = length 391 − 1. Adding reads past it
                // would require subrStrings to be allocated larger first, since its size is fixed
                // when it is created.
                this.subrStrings[390] = (0x10000000 | this.readBytes(stream, buffer, 21));
            }
            catch (IOException ignored) {}
            // Runs once every table above is populated: charStringDict, notdefRef, charStrings,
            // subrStrings, the blend vectors and the preset metrics. It also runs when an
            // IOException cut the inner reads short, because that exception is caught before this
            // point. It is still inside the outer try, so a FontException or InterruptedException
            // from it is swallowed by the outer handlers.
            this.makeCompoundGlyphs();
        }
        catch (FontException e) {}
        catch (InterruptedException ex) {}
        finally {
            // The last step of construction on every path: the body finished, an exception was
            // swallowed by the outer handlers, or an IOException is on its way out to the caller.
            // It closes the bracket opened by getAWTOutlines at the top.
            this.releaseAWTOutlines();
        }
    }
}
