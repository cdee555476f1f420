package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.VByteArray;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VString;

/**
 * Code for getting the header string from a PDF file as a String object
 */

class HeaderString extends VString
{
	/**
	 * The PDF header string (as e.g. '%PDF-1.4') gets read from these bytes
	 */
	private VByteArray vByteArray;

	/**
	 * Construct a VString for the header
	 * @param vByteArray the bytes from which to get the PDF header
	 */
	public HeaderString(VByteArray vByteArray)
	{
		this.vByteArray = vByteArray;
	}

	/**
	 * Compute the PDF version string
	 * @param r for sync lock
	 */
	protected String computeString(Requester r)
	throws Exception
	{
		// Without any bytes the header falls back to version 1.0.
		if(vByteArray != null) {
			// Get out the first 100 bytes and search for
			// the first CR or LF, which should conclude
			// the %PDF-1.x header
			
			int len = 100;
			byte byteArray[] = new byte[len];
			ByteArray ba = vByteArray.byteArrayValue(r);

			ba.getBytes(0, byteArray);

			int l;

			// Stops at the first LF (10) or CR (13). If neither is in the 100 bytes, l ends at 100
			// and all of them are used.
			for(l = 0; l < len; l++)
				if(byteArray[l] == (byte)10 ||
					byteArray[l] == (byte)13)
						break;

			return(Util.stringFromRawBytes(byteArray, 0, l));
		} else
			return("%PDF-1.0");
	}
}
