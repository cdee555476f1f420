/*
 * Reads font data by offset from a RandomAccessFile or an InputStream, with every offset shifted
 * by bias. pos is the logical position, and seek moves the source to pos+bias; for streams it
 * calls reset and then skip, so reset must return to the point bias counts from. getBlock reads a
 * byte range into a shared buffer, optionally decrypts it, converts it with convertObject and
 * caches the result under a key made from both ends; freeBlock drops that entry.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.util.Log;
import com.adobe.util.MemUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Font Virtual Memory access
 */

public class FontVM {

  byte[] block = MemUtil.allocByte(100);
  FastHash blockCache;
  InputStream stream;
  RandomAccessFile file;
  int bias = 0;
  int pos;

  public FontVM() {
    initFastHash();
  }

  public FontVM(InputStream stream, int bias) {
    initFastHash();
    this.stream = stream;
    this.bias = bias;
  }
  
  public FontVM(RandomAccessFile file, int bias) {
    initFastHash();
    this.file = file;
    this.bias = bias;
  }

  public void initFastHash() {
    blockCache = FastHash.newLongObjectHash(50);
  }

  /**
   * Re-seeks so the source matches the new bias.
   */
  public void addBias(int a) throws IOException {
    bias += a;
    seek(pos);
  }

  public int nextByteOffset() {
    return pos;
  }

  /**
   * skip may move less than asked, so it loops, stopping short if skip returns zero or less.
   */
  public void seek(int dloc) throws IOException {
    pos = dloc;
    if (file != null) {
      file.seek(pos+bias);
    } else {
      stream.reset();
      long want = pos+bias;
      while (want > 0) {
        long skipped = stream.skip(want);
        if (skipped <= 0) break;
        want -= skipped;
      }
    }
  }

  /**
   * Always re-seeks first, and advances pos by the whole buffer length even if fewer bytes arrive.
   */
  public int read(byte[] buf) throws IOException {
    int len = buf.length;
    seek(pos);
    pos += len;
    if (file != null) return file.read(buf);
    else return stream.read(buf,0,len);
  }

  /**
   * Does not seek; the source must already sit at pos.
   */
  public int nextByte() throws IOException {
    int n =  (file!=null?file.read():stream.read());
    pos++;
    return n;
  }

  public int getByte(int location) throws IOException {
     if (pos!= location)
       seek(location);
     return  nextByte();
  }

  public Object getBlock(int bpos, int epos, boolean encrypted)
    throws IOException {
    // bpos fills the low 32 bits and epos the high: bpos 16 and epos 48 give (48<<32)+16.
    long code = bpos + ((long)epos << 32);
    Object iter = blockCache.getObject(code);
    if (iter == null) {
      int len = epos-bpos;
      // don't want to allocate small blocks repeatedly, but don't want to reuse existing buffer if too small
      if (block.length < len) block = MemUtil.allocByte(len);
      seek(bpos);
      int got = 0;
      // Reads can return fewer bytes than asked, so it loops until len bytes arrive or the data
      // ends.
      while (got < len) {
        int r = (file != null) ? file.read(block,got,len-got) : stream.read(block,got,len-got);
        if (r < 0) break;
        got += r;
      }
      pos += got;
      // Decryption is done in place before conversion, so the cached object holds decrypted bytes.
      if (encrypted) {
        DecryptStream.charStringDecrypt(block,0,len-1);
      }
      // convertObject decides what is cached; here it returns a copy of the shared buffer.
      Object res = convertObject(block,len);
      blockCache.put(code, res);
      return res;
    } else
      return iter;
  }

  public int getReference(int bpos, int epos, boolean encrypted, int zero)
    throws IOException {
      Log.clog("getBlock not implemented");
      return -1;
  }

  public void freeBlock(int bpos,int epos) {
    long code = bpos + ((long)epos << 32);
    blockCache.remove(code);
  }

  public void purge() {
  }

  /**
   * Only a file source is closed here; a stream is left open.
   */
  protected void finalize() throws Throwable {
    try {
      if (file != null) file.close();
    } finally { super.finalize(); }
  }

 /**
  * Copies exactly len bytes, even when block is larger from an earlier call.
  */
 public  Object convertObject(byte[] block, int len) {
  byte[] copy = MemUtil.allocByte(len);
  System.arraycopy(block, 0, copy, 0, len);
  return copy;
 }
}
