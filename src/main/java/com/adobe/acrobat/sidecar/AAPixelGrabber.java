/*
 * Reduces an image from a SidecarImage's producer to anti-aliased coverage. Each destination byte
 * sums an xsampling by ysampling cell of source pixels, and each counted pixel adds 256 /
 * (xsampling * ysampling). grabPixels registers this object as the producer's consumer and blocks
 * until imageComplete reports a final status. Meanwhile the producer's setPixels calls add row by
 * row into one, two or four byte planes of aaWidth bytes per row. With several planes, each plane
 * reads the same source row a different number of entries further along. The planes are added
 * into, not cleared, so whatever they held beforehand counts toward the result.
 */
package com.adobe.acrobat.sidecar;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * PixelGrabber clone that converts pixel values into an anti-aliased array
 * that is 8 bits per pixel.
 */

class AAPixelGrabber implements ImageConsumer {

     /**
      * Producer of the source image, taken from the SidecarImage at construction; grabPixels
      * starts production on it with this object as the consumer.
      */
     ImageProducer ip;

     /**
      * Destination planes supplied by the caller, each indexed as destinationRow * aaWidth +
      * column; their count chooses the branch taken in both setPixels overloads.
      */
     byte[][] pixArray;

     int shift;

     /**
      * Source pixels summed per destination byte across a row; ysampling is the matching count
      * down a column.
      */
     int xsampling;

     int ysampling;

     int width;

     int height;

     int aaWidth;

     int aaHeight;

     /**
      * Coverage that each counted source pixel adds, so a fully covered cell sums to inc *
      * xsampling * ysampling.
      */
     int inc;

     /**
      * Set by imageComplete and polled by grabPixels, both under this object's monitor.
      */
     boolean allDone;

     /**
      * Cached plane references: pix0 is always set, pix1 only when there are at least two planes,
      * and pix2 and pix3 only when there are more than two.
      */
     byte[] pix0;

     byte[] pix1;

     byte[] pix2;

     byte[] pix3;

     int currRowCount = 0;

     /**
      * Sampling factors must be at least 1, or the divisions below throw ArithmeticException. A
      * product above 256 leaves inc at 0, so nothing accumulates.
      */
     public AAPixelGrabber(SidecarImage sidecarImage, int width, int height,
               byte[][] pixArray, int xsampling, int ysampling, int shift) {
          this.ip = sidecarImage.getSource();
          this.pixArray = pixArray;
          this.xsampling = xsampling;
          this.ysampling = ysampling;
          this.shift = shift;
          // Integer division drops leftover columns: width 103 with xsampling 4 gives 25 bytes per
          // row, and the last 3 source columns are never summed.
          this.aaWidth = width / xsampling;
          this.aaHeight = height / ysampling;
          this.width = width;
          this.height = height;
          // Example: 4 by 4 sampling gives inc 16, so 16 counted pixels sum to 256, which the
          // writes store as 255. With 3 by 3 sampling, inc is 28, so a fully covered cell reaches
          // only 252.
          inc = 256 / (xsampling * ysampling);
          pix0 = pixArray[0];
          if (pixArray.length > 1) {
               pix1 = pixArray[1];
          }
          if (pixArray.length > 2) {
               pix2 = pixArray[2];
               pix3 = pixArray[3];
          }
     }

     /**
      * Holding the monitor while calling startProduction is possible because the lock is
      * reentrant. A producer that delivers on this thread inside startProduction reaches
      * imageComplete and sets allDone, so the loop never waits. A producer on another thread gets
      * the monitor once wait releases it. An interrupt ends the wait and returns normally, so the
      * planes may then hold partial sums.
      */
     public synchronized void grabPixels() {
          // Reset first so that a second grab on the same object waits again instead of returning
          // at once.
          allDone = false;
          ip.startProduction(this);
          try {
               while (!allDone) {
                    wait();
               }
          }
          catch (InterruptedException e) {
          }
     }

     /**
      * All four final statuses, error and abort included, end the wait the same way, so grabPixels
      * gives no sign of whether the image finished or failed.
      */
     public synchronized void imageComplete(int status) {
          switch (status) {
          case ImageConsumer.IMAGEERROR:
          case ImageConsumer.IMAGEABORTED:
          case ImageConsumer.SINGLEFRAMEDONE:
          case ImageConsumer.STATICIMAGEDONE: {
               allDone = true;
               notifyAll();
          }

          }
     }

     /**
      * The x, w and colorModel arguments are never read. Each row is consumed from index as if the
      * block began at column 0, and only zero versus non-zero source values matter.
      */
     public void setPixels(int x, int y, int w, int h, ColorModel colorModel,
               byte[] pixs, int index, int scanSize) {
          int dataOffset = index;
          // Rows at or past height are dropped, and a block crossing height is cut: height 100, y
          // 96, h 8 keeps 4 rows.
          if (y >= height) return;
          if (y + h > height) h = height - y;
          int currDataRow;

          if (pixArray.length == 4) {
               // After a row has consumed aaWidth * xsampling entries, adding scanSize - width
               // moves index to the next row's start when those two widths are equal.
               int concount = scanSize - width;
               for (int row = 0; row < h; row++) {
                    // The rewrite below changes the producer's array in place, starting at
                    // position 0, over width + xsampling entries. Zero bytes become inc and all
                    // others become 0, so zero counts as ink here.
                    int endIndex = width + xsampling;
                    // turn pixel values into coverage increments
                    for (int i = 0; i < endIndex; i++)
                         pixs[i] = (byte) (pixs[i] == 0 ? inc : 0);

                    // ysampling consecutive source rows add into the same destination row: with
                    // ysampling 4, rows 0 to 3 go to row 0 and row 5 goes to row 1.
                    currDataRow = (y + row) / ysampling;
                    int plane0Offset = currDataRow * aaWidth;
                    int plane1Offset = currDataRow * aaWidth;
                    int plane2Offset = currDataRow * aaWidth;
                    int plane3Offset = currDataRow * aaWidth;
                    for (int x2 = 0; x2 < aaWidth; x2++, plane0Offset++, plane1Offset++, plane2Offset++, plane3Offset++) {
                         int val0 = pix0[plane0Offset] & 0xff;
                         int val1 = pix1[plane1Offset] & 0xff;
                         int val2 = pix2[plane2Offset] & 0xff;
                         int val3 = pix3[plane3Offset] & 0xff;
                         for (int i = 0; i < xsampling; i++, index++) {
                              // Each plane reads the same row shifted by a different amount: plane
                              // 0 reads eight entries ahead of index, plane 1 six, plane 2 four
                              // and plane 3 two.
                              val0 += (int) pixs[index + 8];
                              val1 += (int) pixs[index + 6];
                              val2 += (int) pixs[index + 4];
                              val3 += (int) pixs[index + 2];
                         }
                         // A full cell sums to 256, which would wrap to 0 when cast to a byte, so
                         // it is stored as 255.
                         pix0[plane0Offset] = (byte) (val0 == 256 ? 255 : val0);
                         pix1[plane1Offset] = (byte) (val1 == 256 ? 255 : val1);
                         pix2[plane2Offset] = (byte) (val2 == 256 ? 255 : val2);
                         pix3[plane3Offset] = (byte) (val3 == 256 ? 255 : val3);
                    }
                    index += concount;
               }
          }
          else if (pixArray.length == 2) {
               // Two planes follow the same steps as four, with read offsets of four and two
               // entries.
               int concount = scanSize - width;
               for (int row = 0; row < h; row++) {
                    // turn pixel values into coverage increments
                    for (int i = 0; i < width + xsampling; i++) {
                         pixs[i] = (byte) (pixs[i] == 0 ? inc : 0);
                    }
                    currDataRow = (y + row) / ysampling;
                    int plane0Offset = currDataRow * aaWidth;
                    int plane1Offset = currDataRow * aaWidth;
                    for (int x2 = 0; x2 < aaWidth; x2++, plane0Offset++, plane1Offset++) {
                         int val0 = pix0[plane0Offset] & 0xff;
                         int val1 = pix1[plane1Offset] & 0xff;
                         for (int i = 0; i < xsampling; i++, index++) {
                              val0 += (int) pixs[index + 4];
                              val1 += (int) pixs[index + 2];
                         }
                         pix0[plane0Offset] = (byte) (val0 == 256 ? 255 : val0);
                         pix1[plane1Offset] = (byte) (val1 == 256 ? 255 : val1);
                    }
                    index += concount;
               }
          }
          else {
               // Here index restarts from dataOffset on every row, so scan-line padding needs no
               // skip. Each non-zero source byte, ink in the glyph image FontADV draws, adds inc.
               pix0 = pixArray[0];
               for (int row = 0; row < h; row++) {
                    index = row * scanSize + dataOffset;
                    currDataRow = (y + row) / ysampling;
                    int plane0Offset = currDataRow * aaWidth;
                    for (int x2 = 0; x2 < aaWidth; x2++, plane0Offset++) {
                         int val0 = pix0[plane0Offset] & 0xff;
                         for (int i = 0; i < xsampling; i++, index++) {
                              // This branch only reads pixs, with no in-place rewrite, and counts
                              // every non-zero byte.
                              val0 += pixs[index] != 0 ? inc : 0;
                         }
                         pix0[plane0Offset] = (byte) (val0 == 256 ? 255 : val0);
                    }
               }
          }
     }

     /**
      * Accumulates int pixels with the same plane layout. Here the single-plane branch counts zero
      * values as ink, where the byte overload counts non-zero ones.
      */
     public void setPixels(int x, int y, int w, int h, ColorModel colorModel,
               int[] pixs, int index, int scanSize) {
          int dataOffset = index;
          if (y >= height) return;
          if (y + h > height) h = height - y;
          if (pixArray.length == 4) {
               int concount = scanSize - width;
               for (int row = 0; row < h; row++) {
                    // Int elements take inc without a byte cast, so 1 by 1 sampling adds 256,
                    // which the clamp stores as 255.
                    int endIndex = width + xsampling;
                    // turn pixel values into coverage increments
                    for (int i = 0; i < endIndex; i++)
                         pixs[i] = pixs[i] == 0 ? inc : 0;
                    int currDataRow = (y + row) / ysampling;
                    int plane0Offset = currDataRow * aaWidth;
                    int plane1Offset = currDataRow * aaWidth;
                    int plane2Offset = currDataRow * aaWidth;
                    int plane3Offset = currDataRow * aaWidth;
                    for (int x2 = 0; x2 < aaWidth; x2++, plane0Offset++, plane1Offset++, plane2Offset++, plane3Offset++) {
                         int val0 = pix0[plane0Offset] & 0xff;
                         int val1 = pix1[plane1Offset] & 0xff;
                         int val2 = pix2[plane2Offset] & 0xff;
                         int val3 = pix3[plane3Offset] & 0xff;
                         for (int i = 0; i < xsampling; i++, index++) {
                              val0 += pixs[index + 8];
                              val1 += pixs[index + 6];
                              val2 += pixs[index + 4];
                              val3 += pixs[index + 2];
                         }
                         pix0[plane0Offset] = (byte) (val0 == 256 ? 255 : val0);
                         pix1[plane1Offset] = (byte) (val1 == 256 ? 255 : val1);
                         pix2[plane2Offset] = (byte) (val2 == 256 ? 255 : val2);
                         pix3[plane3Offset] = (byte) (val3 == 256 ? 255 : val3);
                    }
                    index += concount;
               }
          }
          else if (pixArray.length == 2) {
               int concount = scanSize - width;
               for (int row = 0; row < h; row++) {
                    int endIndex = width + xsampling;
                    // turn pixel values into coverage increments
                    for (int i = 0; i < endIndex; i++)
                         pixs[i] = pixs[i] == 0 ? inc : 0;
                    int currDataRow = (y + row) / ysampling;
                    int plane0Offset = currDataRow * aaWidth;
                    int plane1Offset = currDataRow * aaWidth;
                    for (int x2 = 0; x2 < aaWidth; x2++, plane0Offset++, plane1Offset++) {
                         int val0 = pix0[plane0Offset] & 0xff;
                         int val1 = pix1[plane1Offset] & 0xff;
                         for (int i = 0; i < xsampling; i++, index++) {
                              val0 += pixs[index + 4];
                              val1 += pixs[index + 2];
                         }
                         pix0[plane0Offset] = (byte) (val0 == 256 ? 255 : val0);
                         pix1[plane1Offset] = (byte) (val1 == 256 ? 255 : val1);
                    }
                    index += concount;
               }
          }
          else {
               pix0 = pixArray[0];
               int currDataRow = y / ysampling;
               for (int row = 0; row < h; row++) {
                    int endIndex = width + xsampling;
                    // turn pixel values into coverage increments
                    for (int i = 0; i < endIndex; i++) {
                         pixs[i] = pixs[i] == 0 ? inc : 0;
                    }
                    currDataRow = (y + row) / ysampling;
                    int plane0Offset = currDataRow * aaWidth;
                    // index restarts from dataOffset on each row, so no padding skip is needed,
                    // while the rewrite above still starts at position 0 of pixs.
                    index = dataOffset + row * scanSize;
                    for (int x2 = 0; x2 < aaWidth; x2++, plane0Offset++) {
                         int val0 = pix0[plane0Offset] & 0xff;
                         for (int i = 0; i < xsampling; i++, index++) {
                              val0 += pixs[index];
                         }
                         // Same clamp as the other branches, keeping a full 256 from wrapping to
                         // 0.
                         pix0[plane0Offset] = (byte) (val0 == 256 ? 255 : val0);
                    }
               }
          }
     }

     /** Not used */
     public void setDimensions(int width, int height) {
     }

     /** Not Used */
     public void setHints(int hintflags) {
     }

     /** Not Used */
     public void setProperties(Hashtable props) {
     }

     /** Not Used */
     public void setColorModel(ColorModel model) {
     }
}
