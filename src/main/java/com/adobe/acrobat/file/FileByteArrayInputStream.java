/*
 * Stream over one subrange of a file: a RandomAccessFileStream starting at the subrange's start is
 * passed to ByteRangeInputStream together with that subrange.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteRangeInputStream;
import com.adobe.acrobat.bytearray.ContiguousByteRange;

import java.io.RandomAccessFile;

class FileByteArrayInputStream extends ByteRangeInputStream {
	public FileByteArrayInputStream( ContiguousByteRange subrange, RandomAccessFile rf) {
		super(new RandomAccessFileStream(rf, subrange.getStart()), subrange);
	}
}
