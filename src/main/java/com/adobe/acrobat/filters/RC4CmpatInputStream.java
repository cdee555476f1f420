/*
 * Decrypts an RC4-encrypted stream: fill reads ciphertext into inBuf and XORs it with the engine's
 * keystream into outBuf, optionally stopping after a set number of bytes.
 */
package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;

public class RC4CmpatInputStream extends DecodeInputStream {
RC4Engine engine;
/**
 * Bytes still to decode; -1 from the shorter constructors means no limit, and zero stops fill.
 */
long bytesToDecode;
public RC4CmpatInputStream(InputStream in, byte[] key, int n, long r, FilterParams parms) {
	super(in, 256, 256, 0, parms);
	engine = new RC4Engine(key, 0, n);
	bytesToDecode = r;
	}
public RC4CmpatInputStream(InputStream in, byte[] key, int n) { 
	this(in, key, n, -1, null);
	}
public RC4CmpatInputStream(InputStream in, byte[] key) {
	this(in, key, key.length);
	}
@Override
public void fill() {
	while (outCount < outBuf.length && bytesToDecode != 0) {
		int nbytes = outBuf.length - outCount;
		if (inCount <= inPos) {
			// With a mark, a full buffer is read after marking; otherwise no more than outBuf has
			// room for.
			int toRead = inBuf.length;
			if (useInMark)
				in.mark(inBuf.length);
			else if (nbytes < toRead)
				toRead = nbytes;
			inPos = 0;
			try {
				inCount = in.read(inBuf, inPos, toRead);
				}
			catch (IOException e) {
				pendingException = e;
				return;
				}
			// A read returning 0 or -1 records end of input.
			if (inCount <= inPos) {
				pendingEOF = true;
				return;
				}
			}
		// nbytes becomes the smallest of buffered input, output room and remaining limit.
		if (inCount - inPos < nbytes)
			nbytes = inCount - inPos;
		if (bytesToDecode > 0) {
			if (bytesToDecode < nbytes)
				nbytes = (int)bytesToDecode;
			}
		engine.cipher(inBuf, inPos, outBuf, outCount, nbytes);
		inPos += nbytes;
		outCount += nbytes;
		if (bytesToDecode > 0)
			bytesToDecode -= nbytes;
		}
	}
}
