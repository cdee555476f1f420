package com.adobe.acrobat.sidecar;

import com.adobe.util.MemUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ByteArrayOutputStream implementation that doesn't copy the data on
 * toByteArray().
 */
class AWTByteArrayOutputStream extends OutputStream {

     /**
      * The buffer where data is stored. Elements <code>buf[0]</code> through
      * <code>buf[count-1] </code> are the valid bytes of the stream; element
      * <code>buf[count]</code> is the next byte to be written.
      */
     protected byte buf[];

     /**
      * The number of valid bytes in the buffer.
      */
     protected int count;

     /** Count to increment memory chunk by. */
     protected int allocSize;

     /**
      * Creates a new byte array output stream. The buffer capacity is initially
      * 32 bytes, though its size increases if necessary.
      */
     public AWTByteArrayOutputStream() {
          this(32);
     }

     /**
      * Creates a new byte array output stream, with a buffer capacity of the
      * specified size, in bytes.
      * 
      * @param size
      *            the initial size.
      */
     public AWTByteArrayOutputStream(int size) {
          // allocSize is the fixed growth step, so the buffer grows linearly: 32 to 64 to 96. A
          // write needing more grows it to exactly the needed size. With size 0 every growth is
          // exact and copies the whole buffer.
          allocSize = size;
          buf = MemUtil.allocByte(size);
     }

     /**
      * Writes the specified byte to this byte array output stream.
      * 
      * @param b
      *            the byte to be written.
      */
     public synchronized void write(int b) {
          int newcount = count + 1;
          if (newcount > buf.length) {
               byte newbuf[] = MemUtil.allocByte(Math.max(buf.length+allocSize, newcount));
               System.arraycopy(buf, 0, newbuf, 0, count);
               buf = newbuf;
          }
          buf[count] = (byte) b;
          count = newcount;
     }

     /**
      * Writes <code>len</code> bytes from the specified byte array starting at
      * offset <code>off</code> to this byte array output stream.
      * 
      * @param b
      *            the data.
      * @param off
      *            the start offset in the data.
      * @param len
      *            the number of bytes to write.
      */
     public synchronized void write(byte b[], int off, int len) {
          // If off or len is out of range, System.arraycopy throws IndexOutOfBoundsException. If
          // growth happened first, the larger buffer stays in place and count is unchanged.
          int newcount = count + len;
          if (newcount > buf.length) {
               byte newbuf[] = MemUtil.allocByte(Math.max(buf.length+allocSize, newcount));
               System.arraycopy(buf, 0, newbuf, 0, count);
               buf = newbuf;
          }
          System.arraycopy(b, off, buf, count, len);
          count = newcount;
     }

     /**
      * Writes the complete contents of this byte array output stream to the
      * specified output stream argument, as if by calling the output stream's
      * write method using <code>out.write(buf, 0, count)</code>.
      * 
      * @param out
      *            the output stream to which to write the data.
      * @exception IOException
      *                if an I/O error occurs.
      */
     public void writeTo(OutputStream out) throws IOException {
          out.write(buf, 0, count);
     }

     /**
      * Resets the <code>count</code> field of this byte array output stream to
      * zero, so that all currently accumulated output in the ouput stream is
      * discarded. The output stream can be used again, reusing the already
      * allocated buffer space.
      */
     public void reset() {
          // The old bytes stay in buf and remain visible through toByteArray beyond size().
          count = 0;
     }

     /**
      * Returns the internal buffer without copying it. Only the first
      * <code>size()</code> bytes are valid.
      * 
      * @return the internal buffer of this output stream.
      */
     public byte[] toByteArray() {
          // The returned array is shared. Later writes overwrite it in place until the buffer
          // grows, after which it is detached from the stream. Callers must limit reads to size().
          return buf;
     }

     /**
      * Returns the current size of the buffer.
      * 
      * @return the value of the <code>count</code> field, which is the number
      *            of valid bytes in this output stream.
      */
     public int size() {
          return count;
     }

     /**
      * Converts the buffer's contents into a string, translating bytes into
      * characters according to the platform's default character encoding.
      * 
      * @return String translated from the buffer's contents.
      */
     public String toString() {
          return new String(buf, 0, count);
     }
}
