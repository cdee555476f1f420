package com.adobe.acrobat.bytearray;

import com.adobe.util.Assert;
import com.adobe.util.MemUtil;
import com.adobe.util.WeakRef;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

////////////////////// ByteCache ////////////////////////
//  contains the raw bytes of a byte array, kept in weakly referenced blocks
/////////////////////////////////////
//

public class ByteCache {
    private IOException      savedException;         // holds exceptions thrown during byte downloads
    private int              length;                 // total length of this byte array
    private ByteRange        cachedByteRange;        // set of byte ranges in this byte array
    /**
     * Block i holds bytes i*BLOCKSIZE .. (i+1)*BLOCKSIZE - 1. A reclaimed block loses its bytes,
     * so cachedByteRange, not this array, says which bytes are valid; lockRange removes reclaimed
     * blocks from it.
     */
    private WeakRef []       cachedBytes;            // array of ref. to byte blocks
    /**
     * When non-null, every added byte is asserted equal to the byte at the same index here.
     */
    private byte             goldenBytes[];          // an alternate complete source of bytes for validation (debug only)
    private Vector           monitors;               // ByteCacheMonitors to call when the cache changes
    private static int       BLOCKSIZE = 32*1024;    // size of block to allocate when more memory is required

    ByteCache(byte _goldenBytes[])
    {
        cachedByteRange = ByteRange.getEmptyByteRange();
        cachedBytes = null;
        // -1 until bytes are cached or setLength is called.
        length      = -1;

        goldenBytes = _goldenBytes;
    }

    public synchronized void registerByteCacheMonitor(ByteCacheMonitor bcm)
    {
        if (monitors == null)
            monitors = new Vector();

        monitors.addElement(bcm);
    }

    public synchronized void unregisterByteCacheMonitor(ByteCacheMonitor bcm)
    {
        // registerByteCacheMonitor must have run first, because monitors is created lazily.
        monitors.removeElement(bcm);
    }

    synchronized void notifyByteCacheMonitors()
    {
        ByteCacheMonitor bcm;
        if (monitors != null)
        {
            // Callbacks run while this cache's lock is held.
            for (int i = 0; i < monitors.size(); i++)
            {
                bcm = (ByteCacheMonitor)monitors.elementAt(i);

                // exceptions in callback mustn't disrupt this thread
                try { bcm.byteCacheChanged(); } catch (Exception ex) { }
            }
        }
    }

    public ByteRange getCachedByteRange()
    { return cachedByteRange; }

    /**
     * Prefers the known length, then the golden bytes, then the end of the cached range; 0 when
     * nothing is cached.
     */
    public int getUpperBound()
    {
        if (length != -1)
            return length;
        if (goldenBytes != null)
            return goldenBytes.length - 1;
        if (cachedByteRange.getLength() == 0)
            return 0;
        else
            return cachedByteRange.getEnd();
    }

    public synchronized int getLength()
    { return length; }

    public synchronized void setLength(int _length)
    {
        // only update if new length is longer
        if (_length > length)
        {
            // addBytes passes the end of each chunk, so length grows to the highest byte end seen.
            length = _length;
            notifyByteCacheMonitors();
            notifyAll();
        }
    }

    // create enough reference space to hold an index of 'index'
    private synchronized void insureSpaceFor(int index)
    {
        // Grows to exactly index + 1 slots, keeping existing references.
        if (cachedBytes == null)
            cachedBytes = new WeakRef[index + 1];
        else if (cachedBytes.length < index + 1)
        {
            WeakRef [] temp = new WeakRef[index + 1];
            System.arraycopy(cachedBytes, 0, temp, 0, cachedBytes.length);
            cachedBytes = temp;
        }
    }

    // make sure that a block of BLOCKSIZE exists for index
    private synchronized void insureBlockExists(int index)
    {
        insureSpaceFor(index);

        if (cachedBytes[index] == null)
            cachedBytes[index] = new WeakRef();

        // A reclaimed block is replaced by a new zero-filled one; its old bytes are gone.
        byte[] byteStore = (byte[])cachedBytes[index].get();
        if (byteStore == null)
        {
            byteStore = MemUtil.allocByte(BLOCKSIZE);
            cachedBytes[index].set(byteStore);
        }
    }

    // number of bytes from startOffset to the end of its block
    private int blockRemainder(int startOffset)
    {
        // With BLOCKSIZE 32768, offset 40000 lies 7232 bytes into block 1, leaving 25536.
        return BLOCKSIZE - (startOffset % BLOCKSIZE);
    }

    // compare bytes to goldenBytes
    private void verifyBytes(int startOffset, int numBytes)
    {
        if (goldenBytes == null)
            return;

        int startIndex = startOffset / BLOCKSIZE;
        int endOffset = startOffset + numBytes;
        // endOffset is exclusive, hence the - 1.
        int endIndex = (endOffset - 1) / BLOCKSIZE;

        Assert.notFalse(cachedBytes != null && cachedBytes.length > endIndex);

        byte [] byteStore = null;
        for (int prevIndex = startIndex - 1; startOffset < endOffset; startOffset++)
        {
            int index = startOffset / BLOCKSIZE;
            if (prevIndex != index)
            {
                byteStore = (byte[])cachedBytes[index].get();
                Assert.notFalse(byteStore != null);
                prevIndex = index;
            }
            Assert.notFalse(goldenBytes[startOffset] == byteStore[startOffset % BLOCKSIZE]);
        }
    }

    /*
     * Add the downloaded bytes to our cache.  Return the number of bytes actually cached.
     */
    public int addBytes(InputStream is, ContiguousByteRange byteRange)
                                   throws IOException
    {
        int startArg = byteRange.getStart();
        // A range crossing a block boundary is only partly read; the return value tells how much
        // was cached.
        int index = startArg / BLOCKSIZE;

        // Set up the destination byte block
        insureBlockExists(index); // will now have something to copy into
        byte bytes[] = (byte[])cachedBytes[index].get();

        /* Only read in up to the next BLOCKSIZE boundary ...
           Reading past it is either
           (1) wasted IO since we'll throw it away; or
           (2) BAD because it would overwrite good bytes.
         */

        int countArg = Math.min(blockRemainder(startArg), byteRange.getLength());

		// The read runs without the lock; only the range and length update below is synchronized.
		// At end of stream this returns -1 and nothing is cached.
		int bytesRead = is.read(bytes, startArg % BLOCKSIZE,
							    countArg);

		// Only the bytes actually read are cached.

		if (bytesRead > 0)
		{
            verifyBytes(startArg, bytesRead);

            synchronized (this)
            {
                // Exclusive end: 100 bytes at offset 0 give 100, cached as 0..99.
                int upperBoundCache = startArg + bytesRead;

                // Update our cached byte range
                cachedByteRange = cachedByteRange.union(
                                          new ContiguousByteRange(startArg, upperBoundCache - 1));

                setLength(upperBoundCache);

                notifyAll();
                notifyByteCacheMonitors();
            }
        }

        return bytesRead;
    }

    synchronized int read(ContiguousByteRange byteRange, byte[] buf, int bOffset)
                  throws InterruptedException
    {
        if (byteRange == null || buf == null)
            return -1;

        // The caller must first make sure the whole range is cached.
        Assert.notFalse(cachedByteRange.contains(byteRange));

        int bCurrent = byteRange.getStart();
        // Clipped to the space left in buf; the return value is the count copied, which may be
        // less than the range length.
        int bCount = Math.min(byteRange.getLength(), buf.length - bOffset);
        int bytesToRead = bCount;

        while (bCount > 0)
        {
            int index = bCurrent / BLOCKSIZE;

            // make sure that the block exists before copy
            insureBlockExists(index);
            byte [] byteStore = (byte[])cachedBytes[index].get();
            int toRead = Math.min(blockRemainder(bCurrent), bCount);

            System.arraycopy(byteStore, bCurrent % BLOCKSIZE, buf, bOffset, toRead);

            bCurrent += toRead;
            bCount   -= toRead;
            bOffset  += toRead;
        }

        return bytesToRead;
    }

    // unlock the cache blocks outside the given ranges so that they can be
    // reclaimed by the garbage collector.
    synchronized void unlockRange(ByteRange unlockRange)
    {
        // no cachedBytes means leave nothing locked
        if (cachedBytes == null)
            return;

        int limit = this.cachedBytes.length;
        int unlockBarrier = 0;

        int numRanges = unlockRange.numRanges();
        for (int i = 0; i < numRanges; i++)
        {
            ContiguousByteRange range = unlockRange.getNthContiguousByteRange(i);
            int startOffset = range.getStart();
            int length = range.getLength();
            int startIndex = startOffset/BLOCKSIZE;
            int endIndex = (startOffset + length - 1)/BLOCKSIZE;

            // Clamped so a range past the array uses its last slot; a zero-length range at 0 gives
            // endIndex -1, clamped below.
            if (startIndex >= cachedBytes.length)
                startIndex = cachedBytes.length - 1;
            if (endIndex < 0 || endIndex >= cachedBytes.length)
                endIndex = cachedBytes.length - 1;

            // Unlocks blocks between the previous range's last block and this range's first;
            // blocks a range touches stay locked. Ranges are walked in the order given, so the
            // gaps are only right in ascending order.
            for (int j = unlockBarrier; j < startIndex; j++)
            {
                if (cachedBytes[j] != null)
                    cachedBytes[j].unlockAll();
            }

            unlockBarrier = endIndex + 1;
        }

        // Every block after the last range is unlocked.
        for (int i = unlockBarrier; i < limit; i++)
        {
            if (cachedBytes[i] != null)
                cachedBytes[i].unlockAll();
        }
    }


  /*
   * Check the given byte range for blocks that have been reclaimed.
   * Reclaimed blocks are removed from cachedByteRange so that
   * they get downloaded again.
   */
  void lockRange(ContiguousByteRange byteRange)
  {
    synchronized (this) {

        if (cachedBytes != null)
        {
            // determine whether there are blocks we need to re-download
            // because their weakrefs were cleared.

            boolean areMissingBlocks = false;
            int byteCount = byteRange.getLength();
            int startIndex = byteRange.getStart() / BLOCKSIZE;
            int endIndex = (byteRange.getStart() + byteCount - 1) / BLOCKSIZE;

            // A zero-length range at offset 0 gives -1 here, which becomes the last block.
            if (endIndex < 0 || endIndex >= cachedBytes.length)
                endIndex = cachedBytes.length - 1;

            for (int i = startIndex; i <= endIndex; i++)
            {
                if (cachedBytes[i] != null)
                {
                  if (cachedBytes[i].get() == null) // it's been GC'd
                  {
                    // remove the block's range from cachedByteRange
                    int start = BLOCKSIZE * i;
                    synchronized (this)
                    {
                      // The whole block leaves the cached range, so all of it is downloaded again.
                      cachedByteRange = cachedByteRange.subtract(
                                          new ContiguousByteRange(start, start + BLOCKSIZE - 1));
                    }
                    areMissingBlocks = true;
                  }
                }
            }

            if (areMissingBlocks)
                notifyByteCacheMonitors();
        }
    } // synchronized
  }

    /**
     * Stored as given, replacing any earlier error, without synchronization.
     */
    public void setError(IOException e)
    { savedException = e; }

    public IOException getError()
    { return savedException; }

    public int getBlocksize()
    { return BLOCKSIZE; }
}
