package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.sidecar.EncodingVector;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.notify.Requester;
import com.adobe.util.MemUtil;

import java.util.Arrays;

/**
 *  <p>
 * This class represents a Pdf String object as described in Pdf Ref Table 3.2.
 * Any high-ascii bytes which are purported to be PdfDocEncoding
 * are converted into unicode before being returned by the stringValue methods.
 */

public class PDFString extends PDFObj {

	/**
	 * Constructs a new PdfString with a bytearray.
	 * No data is copied. It is assumed to be PdfDocEncoding.
	 */
	public PDFString( byte[] val ) {
		// Only one of val and stringVal is set at construction. The other is derived on demand and
		// cached.
		this.val = val;
		stringVal = null;
	}

    /**
     * Constructs a new PdfString with a string.
     * 
     */
    public PDFString(String val) {
        this.val = null;
        this.stringVal = val;
    }

	/**
	 * Hashes the bytes, matching equals. String-built instances first convert to bytes through
	 * Util.rawBytesFromString.
	 */
	public int hashCode() {
		return Arrays.hashCode(bytesValue());
	}
	
	public boolean equals( Object obj ) {
		if (!( obj instanceof PDFString ) ) {
			return false;
		}
		return Arrays.equals(((PDFString) obj ).bytesValue(), bytesValue() );
	}
	public String stringValue(Requester requester) {
		return stringValue();
	}
	
	private String createUnicodeString(EncodingVector ev) {
		// Bytes stay signed here. 0xFE reads as -2, which matches kFE because kFE is also a signed
		// byte.
		int byte1 = val.length>0 ? (val[0]) : 0;
		int byte2 = val.length>1 ? (val[1]) : 0;
		
		StringBuffer buf;
		if (byte1 == kFE && byte2 == kFF) {
			// A leading FE FF marks UTF-16BE text.
			buf = MemUtil.allocStringBuffer((val.length-2)/2) ;
			
			// The idx + 1 bound drops a trailing odd byte. For example, FE FF 00 41 7A gives "A".
			for (int idx = 2; idx + 1 < val.length; idx += 2) {
				byte b1 = val[idx];
				byte b2 = val[idx+1];
				// Big-endian pair: 0x00 0x41 gives 0*256+65, which is 'A'.
				char c = (char)( (b1 & 0xff) * 256 + (b2 & 0xff) );
				buf.append(c);
			}
		} else {
			if (ev == null) {
				// PDFDocEncoding is the default when no encoding vector is given.
				ev = EncodingVector.getPredefinedEncoding("PDFDocEncoding");
			}
			buf = MemUtil.allocStringBuffer(val.length);
			for (int i=0; i<val.length; i++) {
				// The mask maps the signed byte to 0..255 before lookup.
				char hostChar = ev.native2HostEncoding((int)val[i] & 0xff);
				buf.append(hostChar);
			}
		}
		// strip language escape sequences of the form ESC ll CC ESC
		for (int i=0; i<buf.length()-5; i++) {
			if (buf.charAt(i)==27 && buf.charAt(i+5)==27) {
				char ch = buf.charAt(i+1);
				if (ch>='a' && ch<='z' &&
					(ch=buf.charAt(i+2))>='a' && ch<='z' &&
					(ch=buf.charAt(i+3))>='A' && ch<='Z' &&
					(ch=buf.charAt(i+4))>='A' && ch<='Z') {
					for (int src=i+6; src<buf.length(); src++) {
						buf.setCharAt(src-6,buf.charAt(src));
					}
					buf.setLength(buf.length()-6);
					i--;
				}
			}
		}
		return buf.toString();
	}

	public byte[] bytesValue(Requester requester) {
		return bytesValue();
	}
	
	public byte[] bytesValue() {
		// Bytes are derived once from stringVal and cached.
		if (val == null) {
			val = Util.rawBytesFromString( stringVal ) ;
		}
		return val;
	}
	
	public String stringValue() {
		if ( stringVal == null ) {
			stringVal = createUnicodeString( null );
		}
		return stringVal;
	}
	
	public String stringValue(EncodingVector ev) {
		// Replaces the cached string, so a later stringValue() returns this decoding.
		bytesValue();
		stringVal =  createUnicodeString( ev );
		return stringVal;
	}
	
	public String toString() {
		return stringValue();
	}
	
	public int type(Requester requester) {
		return PDFObjStore.String;
	}

	/**
	 * 0xFF and 0xFE, the two bytes of the UTF-16BE byte-order mark.
	 */
	private static final byte kFF = (byte)'\377';
	private static final byte kFE = (byte)'\376';
	private byte[] val;
	private String stringVal;
}
