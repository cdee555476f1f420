package com.adobe.acrobat.filters;

import java.io.InputStream;

/**
 * Decodes a zlib stream: a two-byte header, deflate blocks, then an Adler-32 trailer. Headroom is
 * 0 because each loop step writes at most one byte.
 */
public class FlateInputStream
    extends DecodeInputStream
{

  public FlateInputStream(InputStream source, int inBufLen, int outBufLen, FilterParams diparams)
  {
    super(source, inBufLen, outBufLen, 0, diparams);
    initInput();
  }

  public FlateInputStream(InputStream source, FilterParams diparams)
  {
    super(source, 0, diparams);
    initInput();
  }

  public FlateInputStream(InputStream source)
  {
    this(source, null);
  }


  private boolean isInit;

  private void initInput()
  {
    isInit = false;
  }

  /**
   * The header is parsed on the first fill, so construction reads no input.
   */
  public void fill()
  {
    if (!isInit)
    {
      inflateInit();
      isInit = true;
    }
    inflate_blocks();
  }

  private int
      wbits, // window bits
      wmask;  // window mask

  private byte[] window;
  private int windex;  // current window position

  private int rawBits,
              rawBitsLeft;

  private boolean localEOF;

  private int blockMode;

  private boolean lastBlock;
  private int copyOffset,
              copyLen;

  private HuffTree blockLengthTree, blockDistTree;

  private int adler_s1, adler_s2;

  private boolean streamError;

  /**
   * Bits are kept LSB-first, and each new byte is placed above the existing bits. If input ends,
   * fewer bits are returned, and missing high bits read as 0. For example, with 3 bits held,
   * asking for 5 pulls one byte, giving 11 bits.
   */
  private int GetBits(int n)
  {
    while (n > rawBitsLeft)
    {
      if (pendingEOF || pendingException != null)
      {
        // Nothing more can be read; return whatever we have.
        break;
      }
      if (inCount <= inPos)
      {
        if (!fillInputBuffer())
        {
          // Input ended before the final block and checksum.
          pendingException = new FilterDataFormatException("Flate: missing EOF");
          // Return whatever we have.
          break;
        }
      }
      int b = inBuf[inPos++] & 0xFF; 
      rawBits += b << rawBitsLeft;
      rawBitsLeft += 8;
    }
    // Return only the bits actually available.
    if (n > rawBitsLeft)
    {
      n = rawBitsLeft;
    }
    return rawBits & ((1 << n) - 1);
  }

  private void DumpBits(int n)
  {
    if (n > rawBitsLeft)
    {
      GetBits(n);
      // If GetBits(n) couldn't find bits, make it appear we had some anyway. 
      if (n > rawBitsLeft)
      {
        n = rawBitsLeft;
      }
    }
    rawBits >>>= n;
    rawBitsLeft -= n;
  }

  private void DumpBitsToByte()
  {
    // Skips to the next byte boundary. Stored block lengths and the trailer are byte-aligned.
    DumpBits(rawBitsLeft & 7);
  }

  private boolean AtEOF()
  {
    return localEOF && rawBitsLeft == 0;
  }

  /**
   * Running sums modulo 65521. One subtraction suffices because each sum stays below twice the
   * modulus. For example, byte 97 from s1=1, s2=0 gives s1=98, s2=98.
   */
  private void Adler32(int b)
  {
    adler_s1 += b & 0xFF;
    if (adler_s1 >= 65521)
    {
      adler_s1 -= 65521;
    }
    adler_s2 += adler_s1;
    if (adler_s2 >= 65521)
    {
      adler_s2 -= 65521;
    }
  }

  private static final int
      Adler_BASE = 65521; // largest prime smaller than 65536

  private void checkAdler()
  {
    int computed_adler_s1 = adler_s1,
        computed_adler_s2 = adler_s2;
    // finish to byte boundary
    DumpBitsToByte();
    // Get checksum value: s2 first, then s1, each big-endian.
    int adler_hi = GetBits(8) << 8;
    DumpBits(8);
    adler_hi += GetBits(8);
    DumpBits(8);
    int adler_lo = GetBits(8) << 8;
    DumpBits(8);
    adler_lo += GetBits(8);
    DumpBits(8);
    if (adler_lo != computed_adler_s1 || adler_hi != computed_adler_s2)
    {
      streamError = true;
      blockMode = BAD;
    }
    // Set whether or not the checksum matched.
    localEOF = true;
  }

  // Possible values of the current inflate mode.  Each mode names
  // where we should resume decoding if the data runs out at the point
  // where that mode is set.
  private static final int TYPE = 0,  // get type bits (3, including end bit)
      LENS = 1,  // get lengths for stored
      STORED = 2,  // processing stored block
      TABLE = 3,  // get table lengths
      BTREE = 4,  // get bit lengths tree for a dynamic block
      DTREE = 5,  // get length, distance trees for a dynamic block
      CODES = 6,  // processing fixed or dynamic block
      COPY = 7,  // copy a match from the window
      DONE = 8,  // finished last block, check the checksum
      BAD = 9,  // got a data error
      FINAL = 10; // stream finished

  // Order of the bit length code lengths
  private static final byte[] border =
      {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

  void inflate_blocks()
  {
      // Runs one step per iteration until outBuf is full. blockMode records where the next fill
      // resumes.
      outer:
    while (outCount < outBuf.length && !pendingEOF && pendingException == null)
    {
      switch (blockMode)
      {

        // Read 3 bits: the low bit marks the last block, the other
        // 2 bits give the block type.

        case TYPE:
        {
          int b = GetBits(3);
          DumpBits(3);
          if ((b & 1) != 0)
          {
            lastBlock = ((b & 1) != 0) || AtEOF();
          }
          switch (b >> 1)
          {
            case 0: // stored
            {
              DumpBitsToByte();
              blockMode = LENS; // go to mode LENS
              break;
            }
            case 1: // fixed
            {
              // Fixed code lengths of 8, 9, 7 and 8 bits for symbol ranges 0-143, 144-255, 256-279
              // and 280-287. They are built once and cleared at FINAL.
              if (fixedLengthTree == null)
              {
                int[] ll = new int[288];

                for (int i = 0; i <= 143; i++)
                {
                  ll[i] = 8;
                }
                for (int i = 144; i <= 255; i++)
                {
                  ll[i] = 9;
                }
                for (int i = 256; i <= 279; i++)
                {
                  ll[i] = 7;
                }
                for (int i = 280; i <= 287; i++)
                {
                  ll[i] = 8;
                }
                fixedLengthTree = new HuffTree(ll, 288, 257, cplens, cplext, 9);
              }
              if (fixedDistTree == null)
              {
                int[] dl = new int[31];
                for (int i = 0; i < 31; i++)
                {
                  dl[i] = 5;
                }
                fixedDistTree = new HuffTree(dl, 30, 0, cpdist, cpdext, 6);
              }
              blockLengthTree = fixedLengthTree;
              blockDistTree = fixedDistTree;
              blockMode = CODES;
              break;
            }
            case 2: // dynamic
            {
              blockMode = TABLE;
              break;
            }
            case 3: // illegal
            {
              blockMode = BAD;
              break;
            }
          }
          continue;
        }

        case LENS: // mode
        {
          copyLen = GetBits(16);
          DumpBits(16);
          // LEN must be followed by its one's complement NLEN. For example, LEN 5 requires NLEN
          // 0xFFFA.
          if (GetBits(16) != (copyLen ^ 0xffff))
          {
            blockMode = BAD;
            continue;
          }
          DumpBits(16);
          blockMode = (copyLen > 0) ? STORED : (lastBlock ? DONE : TYPE);
          continue;
        }

        case STORED:
        {
          int b = GetBits(8);
          DumpBits(8);
          copyLen--;
          // Treat the end of data as the end of the last block.
          if (AtEOF())
          {
            lastBlock = true;
            copyLen = 0;
          }
          outBuf[outCount++] = window[windex] = (byte)b;
          Adler32(b);
          windex++; // can always write to window
          windex &= wmask;
          blockMode = (copyLen > 0) ? STORED : (lastBlock ? DONE : TYPE);
          continue;
        }

        case TABLE:
        {
          // 5 bits give literal/length codes minus 257, 5 bits give distance codes minus 1, and 4
          // bits give code-length codes minus 4.
          int lcount = GetBits(5) + 257;
          DumpBits(5);
          int dcount = this.GetBits(5) + 1;
          DumpBits(5);
          int ccount = this.GetBits(4) + 4;
          DumpBits(4);
          if (lcount > 288 || dcount > 30) // fixed table dimensions
          {
            blockMode = BAD;
            continue;
          }
          int[] clen;
          {
            int clen_len = lcount + dcount;
            if (clen_len < 19)
            {
              clen_len = 19;
            }
            clen = new int[clen_len];
          }

          int[] blen = new int[19];
          int i;
          for (i = 0; i < 19; i++)
          {
            blen[i] = 0;
          }
          // Code-length code lengths arrive in border order. Codes not sent stay 0.
          for (i = 0; i < ccount; i++)
          {
            blen[border[i]] = GetBits(3);
            DumpBits(3);
          }

          HuffTree codeLengthTree = new HuffTree(blen, 19, 19, null, null, 7);

          // Read in lcount + dcount entries into the sum of the lengths and distance trees.
          for (i = 0; i < clen.length; )
          {
            int exop = codeLengthTree.maxLook;
            int j = 0;
            while ((exop & 0xe0) == 0 && exop != 0)
            {
              int tindex = j + GetBits(exop & 0xf);
              DumpBits(codeLengthTree.Bits[tindex]);
              exop = codeLengthTree.Exop[tindex];
              j = codeLengthTree.Base[tindex];
            }
            if (exop != 0)
            {
              blockMode = BAD;
              continue outer;
            }
            // Symbols 0-15 are lengths. Symbols 16-18 are repeats with 2, 3 or 7 extra bits.
            if (j < 16)
            {
              clen[i++] = j;
              continue;
            }
            int c;
            int n;
            switch (j)
            {
              case 16: // copy previous length 3-6 times
              {
                c = 3;
                n = 2;
                break;
              }
              case 17: // repeat zero 3-10 times
              {
                c = 3;
                n = 3;
                break;
              }
              case 18: // repeat zero 11-138 times
              {
                c = 11;
                n = 7;
                break;
              }
              default:
              {
                blockMode = BAD;
                continue outer;
              }
            }

            // For example, symbol 17 with extra value 5 writes 3 + 5 = 8 zeros.
            int end = c + i + GetBits(n);
            DumpBits(n);
            if (end > clen.length || (j == 16 && i == 0))
            {
              // repeat count too large, or no previous code length
              blockMode = BAD;
              continue outer;
            }

            int v = j != 16 ? 0 : clen[i - 1];
            do
            {
              clen[i++] = v;
            }
            while (i < end);
          }

          // Literal and distance lengths share clen. The distance lengths are moved to the front
          // before building the distance tree.
          blockLengthTree = new HuffTree(clen, lcount, 257, cplens, cplext, 9);
          for (i = 0; i < dcount; i++)
          {
            clen[i] = clen[i + lcount];
          }
          blockDistTree = new HuffTree(clen, dcount, 0, cpdist, cpdext, 6);

          if (blockLengthTree.Bits == null || blockDistTree.Bits == null)
          {
            blockMode = BAD;
            break;
          }
          blockMode = CODES;
          // And fall through...
        }

        case CODES: // default
        {
          // Each entry's low 4 bits give the bits to peek. Its top 3 bits classify it: 0 with exop
          // 0 is a literal, 64 is a base plus exop & 15 extra bits, 96 is end of block, and
          // anything else is bad.
          int exop = blockLengthTree.maxLook;
          int b = 0;
          int op;
          while ((op = exop & 0xe0) == 0 && exop != 0)
          {
            int tindex = b + GetBits(exop & 0xf);
            DumpBits(blockLengthTree.Bits[tindex]);
            exop = blockLengthTree.Exop[tindex];
            b = blockLengthTree.Base[tindex];
          }
          switch (op)
          {
            case 0:
            {
              // translate to `output: literal'
              outBuf[outCount++] = window[windex] = (byte)b;
              Adler32(b);
              windex++; // can always write to window
              windex &= wmask;
              continue;
            }

            default:
            {
              blockMode = BAD;
              blockLengthTree = null;
              blockDistTree = null;
              continue;
            }

            case 64: // get extra bits to add to length, then the distance
            {
              int extraBits = exop & 15;
              // For example, base 13 with 1 extra bit of value 1 gives a length of 14.
              this.copyLen = b + GetBits(extraBits);
              DumpBits(extraBits);
              exop = blockDistTree.maxLook;
              int d = 0;
              while ((op = exop & 0xe0) == 0 && exop != 0)
              {
                int tindex = d + GetBits(exop & 0xf);
                DumpBits(blockDistTree.Bits[tindex]);
                exop = blockDistTree.Exop[tindex];
                d = blockDistTree.Base[tindex];
              }
              if (op != 64)
              {
                blockMode = BAD;
                continue;
              }
              // get extra bits to add to distance
              extraBits = exop & 15;
              this.copyOffset = d + GetBits(extraBits);
              DumpBits(extraBits);
              blockMode = COPY;
              continue;
            }

            case 96: // translate to `output: end of block', fetch next block
            {
              blockLengthTree = null;
              blockDistTree = null;
              blockMode = lastBlock ? DONE : TYPE;
              continue;
            }
          }
        }

        case COPY:
        {
          // Reads copyOffset bytes back, wrapping in the circular window. For example, with wmask
          // 32767, windex 10 and offset 20, the index is 32758.
          int b = window[windex - copyOffset & wmask] & 0xff;
          outBuf[outCount++] = window[windex] = (byte)b;
          Adler32(b);
          windex++; // can always write to window
          windex &= wmask;
          if (--copyLen <= 0)
          {
            blockMode = CODES;
          }
          continue;
        }

        case DONE:
        {
          blockMode = FINAL;
          checkAdler();
          continue;
        }

        case BAD: // default
        {
          streamError = true;
          blockMode = FINAL;
          if (pendingException == null)
          {
            pendingException = new FilterDataFormatException("Flate: bad input stream");
          }
          return;
        }
        case FINAL:
        {
          blockLengthTree = null;
          blockDistTree = null;
          fixedLengthTree = null;
          fixedDistTree = null;
          pendingEOF = true;
          return;
        }

        default: // everything else
        {
          streamError = true;
          blockMode = FINAL;
          if (pendingException == null)
          {
            pendingException = new FilterDataFormatException("Flate: bad input stream");
          }
          break outer;
        }
      }
    }
  }

  /**
   * Base and extra-bit tables indexed from length code 257 and distance code 0.
   */
  private static final short[] // base lengths for the length codes
      cplens =
      {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
      35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0};
  private static final byte[] // extra bits for each length code
      cplext =
      {0, 0, 0, 0, 0, 0, 0, 0,
      1, 1, 1, 1, 2, 2, 2, 2,
      3, 3, 3, 3, 4, 4, 4, 4,
      5, 5, 5, 5, 0, -128, -128};
  private static final short[] // 
      cpdist =  // base distances for the distance codes
      {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
      257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289,
      16385, 24577};
  private static final byte[] // extra bits for each distance code
      cpdext =
      {0, 0, 0, 0,
      1, 1, 2, 2,
      3, 3, 4, 4,
      5, 5, 6, 6,
      7, 7, 8, 8,
      9, 9, 10, 10,
      11, 11, 12, 12,
      13, 13};

  private HuffTree fixedLengthTree,
      fixedDistTree;

  private void inflateInit()
  {
    localEOF = false;
    streamError = false;
    rawBitsLeft = 0;
    rawBits = 0;
    blockLengthTree = null;
    fixedLengthTree = null;
    blockDistTree = null;
    fixedDistTree = null;

    // Header: 16 bits: CMF (8 bits) followed by FLG (8 bits).
    int cmf = GetBits(8);
    DumpBits(8);
    int flg = GetBits(8);
    DumpBits(8);
    // The header must be a multiple of 31, use method 8 with a window field of at most 7, and have
    // no preset dictionary.
    if (localEOF
        || ((cmf << 8) + flg) % 31 != 0
        || (cmf & 0xF) != 8
        || (cmf >> 4) > 7
        || (flg & 0x20) != 0)
    {
      localEOF = true;
      streamError = true;
      blockMode = BAD;
      lastBlock = true;
      return;
    }

    adler_s1 = 1;
    adler_s2 = 0;

    // For example, a window field of 7 gives 15 bits, a 32768-byte window and wmask 32767.
    wbits = (cmf >> 4) + 8;
    wmask = (1 << wbits) - 1;
    window = new byte[wmask + 1];
    windex = 0;
    blockMode = TYPE;
    lastBlock = false;
  }

}
