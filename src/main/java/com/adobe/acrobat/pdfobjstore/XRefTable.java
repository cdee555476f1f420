/*
 * Loads the document's cross-reference data into a PDFObjMap when constructed. With a byte array,
 * it parses the section chain starting at the given offset, or at the offset named after startxref
 * when the offset is -1. If that parse throws BadXRefTableException, it switches to
 * XRefTableRebuilder and uses the rebuilder's trailer instead. Without a byte array, the map gets
 * an empty trailer dictionary.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;

import java.io.InputStream;

class XRefTable {

	private ByteArray ba;
	private PDFObjStore store;
	private PDFObjMap map;

	XRefTable(PDFObjStore objStore, PDFObjMap objMap, int startOffset,
			Requester r) throws Exception {
		ba = objStore.getVByteArray().byteArrayValue(r);
		store = objStore;
		map = objMap;

		if (ba != null) {

			try {
				int offset;
				if (startOffset == -1) {
					offset = findXRefStart(objStore, r);
				} else
					offset = startOffset;
				lastXRefSection = new XRefSection(objStore, objMap, ba, offset,
						true, r);
			} catch (BadXRefTableException e) {
				// Try to rebuild
				rebuildInfo = new XRefTableRebuilder(ba, objStore, objMap, r);
				objMap.setTrailerRef(rebuildInfo.trailer);
			}
		} else {
			// No byte array: use an empty trailer dict.
			PDFObj[] objs = new PDFObj[0];
			PDFDict trailerDict = new PDFDict(new String[0], objs);
			objMap.setTrailerRef(new PDFDirectObj(objStore, trailerDict));
		}

	}

	XRefTable(PDFObjStore objStore, PDFObjMap objMap, Requester r)
			throws Exception {
		this(objStore, objMap, -1, r);
	}

	private XRefSection lastXRefSection;

	private XRefTableRebuilder rebuildInfo;

	private static final String Info_K = "Info";

	private static final String Catalog_K = "Catalog";

	private static final String Size_K = "Size";

	private static final String trailer_K = "trailer";

	private static final String Prev_K = "Prev";

	private static final String xref_K = "xref";

	/**
	 * Locates the startxref keyword with findString and returns the integer that follows it. A
	 * missing keyword or a non-integer token throws BadXRefTableException, and -1 is returned only
	 * when the store has no byte array.
	 */
	private static int findXRefStart(PDFObjStore objStore, Requester r)
			throws Exception {
		int offset = -1;
		ByteArray byteArray = objStore.getVByteArray().byteArrayValue(r);
		if (byteArray != null) {
			int pos = byteArray.findString(startxref_K, -1, 1024, false, -1);
			if (pos == -1)
				throw new BadXRefTableException();

			InputStream is = byteArray.getByteStream(pos);
			Tokenizer t = new Tokenizer(is);
			try {
				t.nextToken();
				// token type 5: keyword, token type 2: integer
				if (t.type() != Tokenizer.Literal
						|| !t.literalValue().equals(startxref_K))
					throw new BadXRefTableException();

				t.nextToken();
				if (t.type() != Tokenizer.Integer)
					throw new BadXRefTableException();

				offset = t.integerValue();

			} finally {
				t.close();
			}
		}
		return offset;

	}

	static final private String startxref_K = "startxref";
}
