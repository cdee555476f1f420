package com.adobe.acrobat.filters;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for streams that decode a source into outBuf. Subclasses implement fill(), which appends
 * after outCount and reads input through fillInputBuffer(). Callers consume output from outPos.
 */
public abstract class DecodeInputStream
    extends FilterInputStream
{
  protected boolean useInMark = false;   // true to use mark/reset on source
  protected byte[] inBuf = null,
                   outBuf = null;        // input, output buffers
  protected int inCount = 0;             // amount of data in inBuf
  protected int inPos = 0;               // current position in inBuf
  protected int outCount = 0,            // amount of data in outBuf
                outPos = 0,              // current position in outBuf
                outHeadroom = 0;         // amount of outBuf to reserve at the end
  protected int markPos = -1,            // outPos position of mark(), or -1 for no mark
                markLimit = 0;           // max mark readlimit
  protected FilterParams diparams = null;
  protected IOException pendingException = null; // deferred exception
  protected boolean avoidOverrun = false; // call releaseUnconsumedInput on close
  protected boolean closeSource = true;   // close source stream on this.close()
  protected boolean pendingEOF = false;   // i.e. no more output can be generated

  public DecodeInputStream(InputStream source, int inBufLen, int outBufLen, int outHeadroom, FilterParams diparams)
  {
    super(source);
    if (diparams == null) diparams = new FilterParams();
    this.diparams = diparams;
    this.outHeadroom = outHeadroom;
    // The outHeadroom + 1 extra bytes leave room for a subclass step that writes several bytes at
    // once. For example, 2048 + 128 + 1 = 2177 bytes under the two-argument constructor.
    outBuf = new byte[outBufLen + outHeadroom + 1];
    if (diparams.containsKey(FilterParams.AvoidInOverrun_K))
      avoidOverrun = ((Boolean)diparams.get(FilterParams.AvoidInOverrun_K)).booleanValue();
    if (diparams.containsKey(FilterParams.CloseSource_K))
      closeSource = ((Boolean)diparams.get(FilterParams.CloseSource_K)).booleanValue();
    // When chained, inBuf is the upstream stream's outBuf. fillInputBuffer() re-reads that field
    // after every upstream fill, because the upstream may replace the array when it grows.
    if (source instanceof DecodeInputStream)
    {
      inBuf = ((DecodeInputStream)source).outBuf;
      useInMark = false;
    }
    else if (avoidOverrun)
    {
      useInMark = source.markSupported();      
      inBuf = new byte[useInMark ? inBufLen : 1];
    }
    else
    {
      inBuf = new byte[inBufLen];
    }
  }

  public DecodeInputStream(InputStream source, int outHeadroom, FilterParams diparams)
  {
    this(source, 2 * 1024, 2 * 1024, outHeadroom, diparams);
  }

  public DecodeInputStream(InputStream source, FilterParams diparams)
  {
    this(source, 2 * 1024, 2 * 1024, 128, diparams);
  }

  public DecodeInputStream(InputStream source)
  {
    this(source, null);
  }

  public abstract void fill(); // fill output buffer from input buffer
  
  /**
   * Once EOF or an error is recorded, this does nothing, so repeated reads never decode further.
   */
  protected void doFill()
  {
    // Scrape up buffer data, fill it, and deal with outBuf may need to
    // be expanded to honor a large mark.
    if (pendingEOF || pendingException != null)
    {
      return;
    }
    makeBufferSpace();
    fill();
  }

  protected boolean fillInputBuffer()
    // Returns true if input buffer is filled, and false if end-of-data reached.    
    // Sets pendingException if an exception occurs.  If pendingEOF or pendingException
    // is already set on entry, this assumes that there's nothing useful to read.
  {
    // Unconsumed input remains, so nothing is read.
    if (inCount > inPos)
    {
      return true;
    }
    if (pendingEOF || pendingException != null)
    {
      return false;
    }
    if (useInMark)
    {
      // So that we can restore to the first unconsumed byte.
      in.mark(inBuf.length);
    }
    try
    {      
      if (in instanceof DecodeInputStream)
      {
        DecodeInputStream dein = (DecodeInputStream)in;
        // Passing our position back lets the upstream reclaim consumed bytes, since its
        // makeBufferSpace() restarts from outPos.
        dein.outPos = this.inPos;
        dein.doFill();
        inBuf = dein.outBuf;
        inPos = dein.outPos;
        inCount = dein.outCount;
      }
      else
      {
        inPos = 0;
        // At end of source, read returns -1, so the check below returns false.
        inCount = in.read(inBuf, inPos, inBuf.length);
      }
    }
    catch (IOException ioe)
    {
      pendingException = ioe;
      return false;
    }
    return inCount > inPos;
  }

  protected void makeBufferSpace()
  {
    int needed;
    // Scrape up buffer data, move outBuf up as far as possible,
    // then grow it if needed.
    while (true)
    {
      // Only a held mark can block reuse of the buffer start. This loop acts only when fewer than
      // outHeadroom bytes remain after outPos.
      if (markPos >= 0 && outBuf.length <= outPos + outHeadroom)
      {
        // Not enough room after outPos while the marked data must be kept.
        if (markPos > 0)
        {
          // Shift the marked data down to the start of the buffer.
          System.arraycopy(outBuf, markPos, outBuf, 0, outPos -= markPos);
          markPos = 0;
        }
        else if ((needed = markLimit + outHeadroom + 1) > outBuf.length)
        {
          // The mark is already at the start, so grow the buffer to honor markLimit.
          int newSize = outBuf.length * 2 - outHeadroom - 1;
          if (needed < newSize)
          {
            newSize = needed;
          }
          byte[] oldBuf = outBuf;
          outBuf = new byte[newSize];
          System.arraycopy(oldBuf, 0, outBuf, 0, outPos);
        }
        else
        {
          // The mark is at the start and the buffer already covers markLimit, so the read limit
          // has been passed and the mark is dropped.
          markPos = -1;
        }
        continue;
      }
      break;
    }
    if (markPos < 0)
    {
      // Buffer can be filled from the beginning, because data prior to outPos no longer matters.
      outPos = 0;
    }
    // This is called only after all output was consumed, so nothing past outPos is lost.
    outCount = outPos;
  }

  public synchronized int read()
  {
    if (outCount <= outPos)
    {
      doFill();
      if (outCount <= outPos)
      {
        return -1;
      }
    }
    return outBuf[outPos++] & 0xFF; 
  }

  public synchronized int read(byte[] b, int off, int n)
    throws IOException
  {
    // A null buffer turns the call into a skip.
    if (b == null)
    {
      return (int)skip(n);
    }
    if (n <= 0)
    {
      return n;
    }
    if (outCount <= outPos)
    {
      doFill();
      if (outCount <= outPos)
      {
        // A deferred error is thrown only once buffered output is drained. read() with no array
        // returns -1 instead.
        if (pendingException != null)
        {
          throw pendingException;
        }
        return -1;
      }
    }
    int avail = outCount - outPos;
    if (n > avail)
    {
      n = avail;
    }
    System.arraycopy(outBuf, outPos, b, off, n);
    outPos += n;
    return n;
  }

  public synchronized long skip(long n)
    throws IOException
  {
    if (n <= 0)
    {
      return n;
    }
    if (outCount <= outPos)
    {
      doFill();
      if (outCount <= outPos)
      {
        if (pendingException != null)
        {
          throw pendingException;
        }
        // Returns -1 at end. releaseUnconsumedInput() relies on this to stop draining.
        return -1;
      }
    }
    long avail = outCount - outPos;
    if (n > avail)
    {
      n = avail;
    }
    outPos += n;
    return n;
  }

  public synchronized int available() 
  {
    if (outCount > outPos)
    {
      return outCount - outPos;
    }
    doFill(); // May hide an I/O error
    return outCount - outPos;
  }

  /**
   * Bytes from markPos onward are kept by makeBufferSpace() until more than readLimit have been
   * read.
   */
  public synchronized void mark(int readLimit)
  {
    markLimit = readLimit;
    markPos = outPos;
  }

  public synchronized void reset()
    throws IOException
  {
    if (markPos < 0)
    {
      // No mark was set, or it was dropped after its limit was passed.
      throw new IOException("DecodeInput reset to invalid mark");
    }
    outPos = markPos;
  }

  /**
   * Drains all output so the decoder consumes its input through the end. It then repositions the
   * source to just after the last byte the decoder used.
   */
  public synchronized void releaseUnconsumedInput()
  {
    // Consume and discard pending output and input. Restore mark() on input.
    try
    {
      for (; !pendingEOF && pendingException == null; )
      {
        if (skip(Long.MAX_VALUE) < 0)
        {
          pendingEOF = true;
        }
      }
      if (useInMark && inPos < inCount)
      {
        // Returns to the mark set before the last buffered read, then skips the inPos bytes
        // already consumed.
        in.reset();
        in.skip(inPos);
        in.mark(0);
      }
    }
    catch (IOException ioe)
    {
      if (pendingException == null)
      {
        pendingException = ioe;
      }
    }
    inPos = inCount = 0;
  }

  public void close()
    throws IOException
  {
    if (avoidOverrun)
    {
      releaseUnconsumedInput();
    }
    if (closeSource)
    {
      super.close();
    }
  }
  
  /**
   * Always true, because marked output is kept in outBuf rather than relying on the source.
   */
  public boolean markSupported()
  {
    return true;
  }

}
