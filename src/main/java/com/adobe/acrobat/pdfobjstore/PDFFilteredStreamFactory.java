/*
 * Each getInputStream call opens the base factory's stream and wraps it with every filter in array
 * order, so the first filter sits innermost.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.util.StreamFactory;

import java.io.InputStream;

/**
 * A StreamFactory that filters other streams
 */


class PDFFilteredStreamFactory extends StreamFactory {
	private StreamFactory baseStream;
	private PDFFilter filters[];

	public PDFFilteredStreamFactory(StreamFactory baseStream, PDFFilter filters[]) {
		this.baseStream = baseStream;
		this.filters = filters;
	}

	public InputStream getInputStream() throws Exception {
		InputStream result = baseStream.getInputStream();
		for(int i = 0; i < filters.length; i++) {
			result = filters[i].apply(result);
		}
		return result;
	}
}
