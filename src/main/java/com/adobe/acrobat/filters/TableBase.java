package com.adobe.acrobat.filters;

/**
 * The start of one coding mode's part in each of the fax code tables: encode indexes
 * CCITTFaxTables.encode, decode the 256-entry block of CCITTFaxInputStream.decode that is looked
 * up by the next 8 code bits, and decodeExt the row of decode_ext used for codes longer than 8
 * bits.
 */
class TableBase {
	int encode;
	int decode;
	int decodeExt;

	TableBase(int encode, int decode, int decodeExt) {
		this.encode = encode;
		this.decode = decode;
		this.decodeExt = decodeExt;
	}
}
