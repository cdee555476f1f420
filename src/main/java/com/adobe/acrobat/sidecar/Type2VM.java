/*
 * Reads charstrings by byte range from a file or stream, decrypts them if needed, converts them to
 * shorts with AWTOutlines.convertString, and copies the result into paged short memory.
 * getReference caches the paged address of each (position, end) range in blockCache, so a repeated
 * range is read and converted only once.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.util.MemUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class Type2VM extends FontVM {

	PagedVMShort pagedVM;
	int fontType;
	short[] conversionBuffer;
	byte[] readBuffer;

	/**
	 * Counts getReference calls across all instances.
	 */
	static int getReferenceCall = 0;

	@Override
	public void initFastHash() {
		// The cache maps packed long range keys to int addresses, starting at 50 entries.
		blockCache = FastHash.newLongIntHash(50);
	}

	public Type2VM(InputStream stream, PagedVMShort pagedVM, short[] conversionBuffer, int fontType, int clientData) {
		super(stream, clientData);
		this.fontType = fontType;
		this.pagedVM = pagedVM;
		this.conversionBuffer = conversionBuffer;
		// The read buffer matches the conversion buffer in length, which caps the longest
		// charstring accepted below.
		readBuffer = MemUtil.allocByte(conversionBuffer.length);
	}
	
	public Type2VM(RandomAccessFile file, PagedVMShort pagedVM, short[] conversionBuffer, int fontType, int clientData) {
		super(file, clientData);
		this.fontType = fontType;
		this.pagedVM = pagedVM;
		this.conversionBuffer = conversionBuffer;
		readBuffer = MemUtil.allocByte(conversionBuffer.length);
	}

	public int getReference(int position, int end, boolean isEncoded, int flags) throws IOException {
		getReferenceCall++;
		// Packs end into the high 32 bits and position into the low ones, e.g. position 100 and
		// end 160 give (160 << 32) + 100.
		long x = position + (((long) end) << 32);
		int address = blockCache.getInt(x);

		if (!blockCache.wasFound()) {
			int stringLength = end - position;
			// Rejects negative starts, reversed ranges and ranges longer than the read buffer
			// before any seek or read.
			if (position < 0 || stringLength < 0 || stringLength > readBuffer.length) {
				throw new IOException("Invalid charstring range: " + position + " to " + end);
			}
			seek(position);
			if (file != null) {
				file.readFully(readBuffer, 0, stringLength);
			} else {
				new DataInputStream(stream).readFully(readBuffer, 0, stringLength);
			}
			if (isEncoded) {
				DecryptStream.charStringDecrypt(readBuffer, 0, stringLength - 1);
			}
			// From here stringLength counts the converted shorts, not the raw bytes.
			stringLength = AWTOutlines.convertString(readBuffer, stringLength, flags, conversionBuffer, 0, fontType);
			// The returned start is the handle that is cached and returned; getOffset and getStore
			// turn it into a page array and an index within it.
			int newStart = pagedVM.reserveMemory(stringLength, 268435456);
			int newOffset = pagedVM.getOffset(newStart);
			short[] pagingBuffer = (short[]) pagedVM.getStore(newStart);
			System.arraycopy(conversionBuffer, 0, pagingBuffer, newOffset, stringLength);
			blockCache.put(x, newStart);
			return newStart;
		}
		return address;
	}

	@Override
	public Object convertObject(byte[] data, int offset) {
		return data;
	}
}
