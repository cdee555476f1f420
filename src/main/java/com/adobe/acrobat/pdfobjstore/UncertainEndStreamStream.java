/*
 * Serves a stream's data bytes and finds where that data really ends. The first bytes pass
 * straight through from the underlying stream. Only the tail near the stated end is read into
 * memory and searched for the endstream keyword. The keyword's position, less any line ending just
 * before it, becomes the true end. If the keyword is not in that tail, bytes after the stated end
 * are fetched 200 at a time until it appears or input runs out. Both read methods share the
 * counters that mark where pass-through stops, and mark/reset save and restore all of this state
 * together.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.MemByteArray;
import com.adobe.util.MemUtil;

import java.io.IOException;
import java.io.InputStream;

//////////////////////////////////////////////////////////////////////////////
class UncertainEndStreamStream extends InputStream //////////////////////
//////////////////////////////////////////////////////////////////////////////

{

  static private final String endstream_K = "endstream";
  // never readahead by any amount more than this
  static private final int kMaxBytesToSearchBackwardForEndstream = 512;
  // read ahead in pages of this size when 'endstream' lies beyond the stated length
  static private final int kPageSizeForwardSearch = 200;
  // No guarantee that reference 'length' key is valid, so also read the length of 'endstream'.
  static private final int endstreamLength = endstream_K.length();

  /**
   * Set once loadRestOfBytes has filled buffer. bufferingPoint is how many bytes are served
   * directly from stm before the tail is buffered. bufOffset and bufSize bound the unread part of
   * buffer.
   */
  private boolean buffered;
  private byte buffer[];
  private int bufferingPoint, bufOffset, bufSize;
  private int bytesConsumed = 0;

  private ByteArray ba;
  private int start, length;
  private InputStream stm;

  private boolean markBuffered;
  private byte markBuffer[];
  /**
   * Snapshot of the buffering state, taken by mark and restored by reset.
   */
  private int markBytesConsumed = 0, markBufOffset, markBufSize;

  UncertainEndStreamStream(ByteArray ba, int start, int length) throws Exception /////////////////
  {
    this.ba = ba;
    this.start = start;
    this.length = length;
    // The window holds the stated length plus room for the keyword, so if the length is correct,
    // endstream sits at the very end of the window.
    stm = ba.getByteStream(this.start, (length + endstreamLength));
    // Example: a length of 1000 gives a 1009-byte window and a buffering point of 497, which
    // leaves a 512-byte tail. A length of 100 gives 0, so the first read buffers the whole
    // 109-byte window.
    bufferingPoint = Math.max(0, ((length + endstreamLength) - kMaxBytesToSearchBackwardForEndstream));
  }

  public void close() throws IOException {
    stm.close();
  }

  public int read() throws IOException {
    // Once the pass-through count is used up, every byte comes from the in-memory tail that
    // loadRestOfBytes cut off at the keyword.
    if (bytesConsumed >= bufferingPoint) {  // buffering is on
      if (!buffered) {
        loadRestOfBytes();
      }
      if (bufOffset == bufSize) {
        return -1;
      } else {
        bytesConsumed++;
        return buffer[bufOffset++] & 0xFF;
      }
    } else {
      int nchars = stm.read();
      if (nchars != -1) {
        bytesConsumed++;
      }
      return nchars;
    }
  }

  public int read(byte[] b, int off, int len) throws IOException {
    // Only the bytes left before the buffering point are asked of stm. A short read returns at
    // once, so a single call never mixes a partial stm read with buffered bytes.
    int nchars = Math.min(len, (bufferingPoint - bytesConsumed));
    int totalChars = 0;
    if (nchars > 0) {
      int thisTime = stm.read(b, off, nchars);
      if (thisTime == -1) {
        return -1;
      } else {
        bytesConsumed += thisTime;
        totalChars += thisTime;
        if (thisTime < nchars) {
          return totalChars;
        }
        off += thisTime;
        len -= thisTime;
      }
    }
    if (len > 0) {
      if (!buffered) {
        loadRestOfBytes();
      }
      nchars = Math.min(len, (bufSize - bufOffset));
      if (nchars == 0) {
        // Returns -1 only when this call copied nothing at all.
        return (totalChars != 0 ? totalChars : -1);
      }
      System.arraycopy(buffer, bufOffset, b, off, nchars);
      bytesConsumed += nchars;
      totalChars += nchars;
      bufOffset += nchars;
    }
    return totalChars;
  }

  private void loadRestOfBytes() throws IOException {
    // The tail is the smaller of 512 and the whole window, which is exactly what stm still holds
    // after bufferingPoint bytes.
    buffer = MemUtil.allocByte(bufSize = Math.min(kMaxBytesToSearchBackwardForEndstream, length + endstreamLength));
    int nRead = 0, thisTime, nNeeded = bufSize;
    while (nNeeded > 0) {
      thisTime = stm.read(buffer, nRead, nNeeded);
      if (thisTime == -1) {
        break;
      }
      nRead += thisTime;
      nNeeded -= thisTime;
    }
    // Shrinks the array to the bytes actually read, so that buffer.length equals bufSize when the
    // forward search starts.
    if (nNeeded != 0) {  // fell short
      byte temp[] = MemUtil.allocByte(bufSize -= nNeeded);
      System.arraycopy(buffer, 0, temp, 0, bufSize);
      buffer = temp;
    }
    // maybe buffer contains stream content plus 'endstream'
    try {
      MemByteArray mba = new MemByteArray(buffer);
      int its = mba.findString(endstream_K, -1, -1, false, -1);
      bufOffset = 0;
      if (its != -1) {
        // Steps back over an LF and then a CR just before the keyword, so a CRLF, LF or CR ending
        // is not returned as data.
        if ((its > 0) && (buffer[its - 1] == '\n')) {
          its = its - 1;
        }
        if ((its > 0) && (buffer[its - 1] == '\r')) {
          its = its - 1;
        }
        bufSize = its;
        buffered = true;
        return;
      }
      // Uh oh: no 'endstream' within abs max.  Read ahead a page at a time.
      InputStream checkForEndstream = ba.getByteStream(start + length + endstreamLength);
      try {
        byte nextBytes[] = MemUtil.allocByte(kPageSizeForwardSearch);
        while (true) {
          int oldSize = buffer.length;
          int nChars = checkForEndstream.read(nextBytes);
          if (nChars == -1) {
            break;
          }
          byte newTemp[] = MemUtil.allocByte(bufSize + nChars);
          System.arraycopy(buffer, 0, newTemp, 0, bufSize);
          System.arraycopy(nextBytes, 0, newTemp, bufSize, nChars);
          buffer = newTemp;
          bufSize += nChars;
          mba = new MemByteArray(buffer);
          // The search starts 8 bytes before the old end, so a keyword split across two pages is
          // still found. Example: an old size of 512 searches from 504.
          its = mba.findString(endstream_K, oldSize - endstreamLength + 1, -1, true, -1);
          if (its != -1) {
            if ((its > 0) && (buffer[its - 1] == '\n')) {
              its = its - 1;
            }
            if ((its > 0) && (buffer[its - 1] == '\r')) {
              its = its - 1;
            }
            bufSize = its;
            break;
          }
        }
        // If input runs out with no keyword, every byte read is kept as data.
        buffered = true;
      } finally {
        checkForEndstream.close();
      }
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      // Other failures from the byte array or the search are wrapped, so callers only ever see
      // IOException.
      throw new IOException(e.toString());
    }
  }

  public void mark(int readLimit) {
    markBuffered = buffered;
    // Saves a copy of the tail buffer, while stm's own mark covers the pass-through part, so reset
    // restores both sources together.
    markBuffer = (buffer == null ? null : buffer.clone());
    markBytesConsumed = bytesConsumed;
    markBufOffset = bufOffset;
    markBufSize = bufSize;
    stm.mark(readLimit);
  }

  public void reset() throws IOException {
    buffered = markBuffered;
    buffer = markBuffer;
    bytesConsumed = markBytesConsumed;
    bufOffset = markBufOffset;
    bufSize = markBufSize;
    stm.reset();
  }

  public boolean markSupported() {
    return true;
  }

}
