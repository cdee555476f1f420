/*
 * Parses one cross-reference table section and its trailer from a byte array, filling the shared
 * PDFObjMap with free and in-use entries. If the trailer has a Prev offset, the section
 * recursively parses the older section there, building a chain through prevSection. A set of
 * visited offsets, shared along the whole chain, stops loops.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

class XRefSection {

	PDFReference trailer;
	XRefSection prevSection;

	XRefSection(PDFObjStore objStore, PDFObjMap objMap,
			ByteArray byteArray, int offset, boolean updateObjMapTrailer,
			Requester r) throws Exception {
		this(objStore, objMap, byteArray, offset, updateObjMapTrailer, r,
				new HashSet());
	}

	private XRefSection(PDFObjStore objStore, PDFObjMap objMap,
			ByteArray byteArray, int offset, boolean updateObjMapTrailer,
			Requester r, Set visitedOffsets) throws Exception {
		// Example: if a trailer's Prev points back to an offset already parsed, add returns false
		// and parsing stops with BadXRefTableException instead of recursing forever.
		if (!visitedOffsets.add(new Integer(offset)))
			throw new BadXRefTableException();

		InputStream is = byteArray.getByteStream(offset);

		Tokenizer t = new Tokenizer(is);

		PDFDict trailerDict;

		try {
			t.nextToken();
			// token type 5: keyword
			if (t.type() != Tokenizer.Literal
					|| !t.literalValue().equals(xref_K))
				throw new BadXRefTableException();

			t.nextToken();

			loadMap(t, objMap);

			t.nextToken();

			PDFObj trailerObj = PDFObj.read(objStore, t, byteArray, offset,
					false);
			trailerDict = trailerObj.dictValue(r);

		} finally {
			t.close();
		}

		trailer = new PDFDirectObj(objStore, trailerDict);
		// Only the section for which the caller passed true sets the map's trailer; older sections
		// in the chain are always parsed with false.
		if (updateObjMapTrailer)
			objMap.setTrailerRef((PDFDirectObj)trailer);

		if (trailerDict.hasKey(Prev_K)) {
			PDFObj prevOffsetObj = trailerDict.get(Prev_K);
			// A Prev key mapped to null leaves prevSection at its default of null.
			if (prevOffsetObj != null) {
				if (!(prevOffsetObj instanceof PDFInteger))
					throw new BadXRefTableException();

				int prevOffset = ((PDFInteger) prevOffsetObj).integerValue();
				prevSection = new XRefSection(objStore, objMap, byteArray,
						prevOffset, false, r, visitedOffsets);
			}
		} else
			prevSection = null;

	}

	/**
	 * Reads subsections until the trailer keyword. Each subsection starts with a first object
	 * number and a count, followed by that many entries of offset, generation and an f or n
	 * keyword. Example: the header 0 3 fills objects 0, 1 and 2.
	 */
	private void loadMap(Tokenizer t, PDFObjMap objMap) throws Exception {
		// token type 5: keyword, token type 2: integer
		while (t.type() != Tokenizer.Literal
				|| !t.literalValue().equals(trailer_K)) {
			if (t.type() != Tokenizer.Integer)
				throw new BadXRefTableException();
			int firstObj = t.integerValue();
			t.nextToken();
			if (t.type() != Tokenizer.Integer)
				throw new BadXRefTableException();
			int numObj = t.integerValue();
			for (int obj = firstObj; obj < firstObj + numObj; obj++) {

				t.nextToken();
				if (t.type() != Tokenizer.Integer)
					throw new BadXRefTableException();
				int offset = t.integerValue();
				t.nextToken();
				if (t.type() != Tokenizer.Integer)
					throw new BadXRefTableException();
				// The generation number is narrowed to short.
				short generation = (short) t.integerValue();
				t.nextToken();
				if (t.type() != Tokenizer.Literal)
					throw new BadXRefTableException();
				// fillFreeEntry takes offset before generation, while fillInUseEntry takes
				// generation before offset.
				if (t.literalValue().equals(f_K))
					objMap.fillFreeEntry(obj, offset, generation);
				else if (t.literalValue().equals(n_K))
					objMap.fillInUseEntry(obj, generation, offset);
				else
					throw new BadXRefTableException();

			}
			t.nextToken();
		}

	}

	final static int kXRefEntrySize = 20;

	private static final String n_K = "n";

	private static final String f_K = "f";

	private static final String trailer_K = "trailer";

	private static final String Prev_K = "Prev";

	private static final String xref_K = "xref";

}
