package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.pe.util.StreamFactory;

import java.io.InputStream;

/**
 * Serves stream bytes straight from the byte array at startPos, with no filters applied.
 */
public class PDFUnfilteredStreamFactory extends StreamFactory {
	
	/**
	 * Constructor.
	 */
	public PDFUnfilteredStreamFactory( ByteArray ba, int startPos, int length, boolean lengthCertainty ) {
		this.ba = ba;
		this.startPos = startPos;
		this.length = length;
		this.lengthCertainty = lengthCertainty;
	}
	
	/**
	 * Constructor. Matches the the simplest case, expecting no length.
	 * The stream will be assumed to continue to the end of this factory's byte array.
	 * 
	 */
	public PDFUnfilteredStreamFactory( ByteArray ba, int startPos ) {
		// A length of -1 means the stream runs to the end of the byte array.
		this( ba, startPos, -1, true );
	}
	/**
	 * Override {@link StreamFactory#getInputStream}.
	 * @see StreamFactory#getInputStream()
	 */
	public InputStream getInputStream() throws Exception {
		
		// -1 is tested first, so lengthCertainty is ignored when no length is given.
		if ( length == -1 ) {
			return ba.getByteStream( this.startPos );
		} else if ( lengthCertainty ) {			
			return ba.getByteStream( this.startPos, length );			
		} else {			
			// An uncertain length is handed to UncertainEndStreamStream, not used as a fixed byte
			// count.
			return new UncertainEndStreamStream( ba, startPos, length );
		}
	}
	
	private ByteArray ba;
	private int startPos;
	private int length;
	private boolean lengthCertainty;
}
