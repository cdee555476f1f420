package com.adobe.acrobat.filters;

/**
 * Reports an error in JPEG data. The decoder gives each error three texts: a printf-style format
 * (kept from the C decoder, unused here), the message with its values filled in, and the general
 * category of the fault. The call never returns normally.
 */
class DCTError {

	static void err(String cFormat, String message, String category)
			throws FilterDataFormatException {
		throw new FilterDataFormatException("DCT Error: " + message + " (" + category + ")");
	}
}
