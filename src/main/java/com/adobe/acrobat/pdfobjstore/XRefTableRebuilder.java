/*
 * Rebuilds a PDF object map by scanning the whole byte stream token by token, and all of this work
 * runs inside the constructor. Each "id gen obj" header found is entered into the PDFObjMap at the
 * offset of its id token. "xref" sections are skipped, and dictionaries that follow "trailer" are
 * kept. Catalog dictionaries and Pages dictionaries without a Parent are collected as root
 * candidates, and dictionaries with a Producer string as info candidates. At the end
 * buildTrailerDict takes the last trailer dictionary, or builds one from the last root and info
 * candidates, with Size set to the highest id plus one.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.WriteLockException;

import java.io.EOFException;
import java.io.InputStream;
import java.util.Vector;

class XRefTableRebuilder {

	// Constant symbols.
	private static final String trailer_K = "trailer";
	private static final String xref_K = "xref";
	private static final String obj_K = "obj";
	private static final String endobj_K = "endobj";
	private static final String Type_K = "Type";
	private static final String Catalog_K = "Catalog";
	private static final String Root_K = "Root";
	private static final String Pages_K = "Pages";
	private static final String Parent_K = "Parent";
	private static final String Info_K = "Info";
	private static final String Producer_K = "Producer";
	private static final String Creator_K = "Creator";
	private static final String Size_K = "Size";

	private ByteArray ba;
	/**
	 * One more than the highest object id seen; it stays 0 until an object header is matched and
	 * becomes the trailer's Size.
	 */
	private int numEntries;
	private PDFObjMap map;
	/**
	 * Package-visible result of the rebuild, holding the trailer dictionary wrapped as a direct
	 * object; it is set once the scan reaches end of input.
	 */
	PDFReference trailer;
	/**
	 * Candidate lists kept in file order; the last element of each is the one used.
	 */
	private Vector roots;
	private Vector infos;
	private Vector trailers;
	private PDFObjStore objStore;
	private Requester requester;

	/*************************************************************************
	 ** Rebuild the xref table by scanning the whole file for indirect
	 ** objects and trailers. The last trailer found is used; if there is
	 ** none, a trailer is built from the guessed root and info dicts, and
	 ** CantRebuildXRefException is thrown when no root can be found.
	 *************************************************************************/

	public XRefTableRebuilder(ByteArray inBa, PDFObjStore inObjStore,
		PDFObjMap inMap, Requester inRequester) throws Exception {
		Log.clog("Rebuilding xref table...");
		ba = inBa;
		objStore = inObjStore;
		map = inMap;
		requester = inRequester;
		roots = new Vector(0);
		infos = new Vector(0);
		trailers = new Vector(0);
		// The constructor returns with trailer set or throws, for example CantRebuildXRefException
		// when neither a trailer nor a root candidate was found.
		rebuildXRefTable();
		Log.clog("Done rebuilding xref table.");

	}

	private void rebuildXRefTable() throws Exception {
		InputStream is = ba.getByteStream(0);
		Tokenizer t = new Tokenizer(is);

		// Only the very first token is read at the top of the loop; after that every branch leaves
		// the tokenizer on the next token to examine. An empty stream breaks out at once and then
		// fails in buildTrailerDict.
		boolean firstTrial = true;

		// Token types: 256 end of input, 2 integer, 5 literal.
		try {
			do {
				try {
					if (firstTrial) {
						t.nextToken();
						if (t.type() == Tokenizer.EOF)
							break;
						firstTrial = false;
					}
					// Taken before readObjectForRebuild advances, so the entry points at the id
					// token: "12 0 obj" starting at byte 400 gives fillInUseEntry(12, 0, 400) and
					// raises numEntries to at least 13.
					int curOffset = t.tokenStart();
					if (t.type() == Tokenizer.Integer) {
						PDFIndirectObj pio = readObjectForRebuild(t);
						if (pio != null) {
							map.fillInUseEntry(pio.getID(), pio
								.getGeneration(), curOffset);
							if (pio.getID() >= numEntries)
								numEntries = pio.getID() + 1;
						}
					} else if (t.type() == Tokenizer.Literal) {
						if (t.literalValue().equals(xref_K)) {
							// Leaves the tokenizer on the following trailer keyword, which the
							// next pass of the loop handles.
							skipXRefSection(t);
						} else if (t.literalValue().equals(trailer_K)) {
							t.nextToken();
							// Anything other than a dictionary after the keyword is parsed and
							// dropped.
							PDFObj atrailer = PDFObj.read(objStore, t, ba,
								0, false);
							// 6 is the dictionary object type.
							if (atrailer.type(requester) == PDFObjStore.Dict) {
								trailers.addElement(atrailer);
							}
						} else {
							t.nextToken();
						}
					} else
						t.nextToken();
				} catch (WriteLockException wle) {
					// Write lock exceptions are passed on to the caller.
					throw (wle);
				} catch (Exception e) {
					// Skip past the damaged part and resume scanning.
					t.skipToToken();
					// If even the next token fails, one byte is consumed so the scan still moves
					// forward instead of retrying the same spot.
					try {
						t.nextToken();
					} catch (Exception e2) {
						t.read();
					}
				}
			} while (t.type() != Tokenizer.EOF);

			// Reached only when the scan hits end of input; a WriteLockException leaves before
			// this.
			trailer = new PDFDirectObj(objStore, buildTrailerDict());
		} finally {
			t.close();
		}
	}

	private PDFDict buildTrailerDict() throws Exception {
		PDFDict res;
		// A trailer read from the file is preferred over guessed dictionaries, and the last one
		// found is taken.
		if (trailers.size() != 0) {
			res = ((PDFObj) trailers.lastElement()).dictValue(requester);
		} else {
			PDFIndirectObj root, info;
			if (roots.size() == 0)
				throw new CantRebuildXRefException();
			else {
				root = guessRootDict();
				if (infos.size() == 0) {
					info = null;
				} else {
					info = guessInfoDict();
				}
			}
			// Two entries without an info candidate, three with one.
			String[] keys = new String[info == null ? 2 : 3];
			PDFObj[] vals = new PDFObj[info == null ? 2 : 3];
			keys[0] = Root_K;
			vals[0] = root;
			keys[1] = Size_K;
			vals[1] = new PDFInteger(numEntries);
			if (info != null) {
				keys[2] = Info_K;
				vals[2] = info;
			}
			res = new PDFDict(keys, vals);
		}
		// Size is replaced by the scanned count, also on a trailer read from the file.
		return res.put(Size_K, new PDFInteger(numEntries));
	}

	/**
	 * Each subsection header is two integers (start, count) followed by count*20 bytes that are
	 * jumped over; for example, "0 3" skips 60 bytes. Stops on trailer or on any non-integer and
	 * leaves that token current; returns false on a bad header or end of input.
	 */
	private boolean skipXRefSection(Tokenizer t) throws Exception {
		boolean res = true;

		try {
			t.nextToken();
			while (true) {
				if (t.type() == Tokenizer.Literal
					&& t.literalValue().equals(trailer_K))
					break;
				if (t.type() != Tokenizer.Integer) {
					res = false;
					break;
				}
				t.nextToken();
				if (t.type() != Tokenizer.Integer) {
					res = false;
					break;
				}
				// Each xref entry takes 20 bytes.
				t.skip(t.integerValue() * 20);
				t.nextToken();
			}
		} catch (EOFException e) {
			res = false;
		}
		return res;
	}

	/**
	 * Expects the tokenizer on an integer and matches "id gen obj". On a mismatch it returns null
	 * with the mismatching token still current, so "5 6 7 0 obj" fails at 7 and the loop retries
	 * from 7, finding object 7.
	 */
	private PDFIndirectObj readObjectForRebuild(Tokenizer t) throws Exception {
		int id = t.integerValue();
		t.nextToken();
		if (t.type() != Tokenizer.Integer)
			return null;
		short gen = (short) t.integerValue();
		t.nextToken();
		if (t.type() != Tokenizer.Literal
			|| !t.literalValue().equals(obj_K))
			return null;
		t.nextToken();
		// Read in the object
		PDFObj decl = PDFObj.read(objStore, t, ba, 0, false);
		// A missing endobj is tolerated; the current token is then examined by the main loop.
		if (t.type() == Tokenizer.Literal
			&& t.literalValue().equals(endobj_K))
			t.nextToken();
		PDFIndirectObj res = objStore.getPDFIndirectObj(id, gen);
		if (decl.type(requester) == PDFObjStore.Dict) {
			PDFDict dict = decl.dictValue(requester);
			// Catalog dictionaries, and Pages nodes without a Parent, count as root candidates.
			if (dict.hasKey(Type_K)) {
				PDFObj o = dict.get(Type_K);
				if (o instanceof PDFName) {
					String s = ((PDFName) o).nameValue();
					if (s.equals(Catalog_K))
						roots.addElement(res);
					else if (s.equals(Pages_K)) {
						if (!dict.hasKey(Parent_K)) {
							roots.addElement(res);
						}
					}
				}
			}
			if (dict.hasKey(Producer_K) && dict.get(Producer_K) instanceof PDFString)
				infos.addElement(res);
			// Stream dictionaries are followed by raw data, so the tokenizer is moved past
			// endstream before scanning continues.
			if (dict.getByteArray() != null) {
				t.skipEndstream();
			}
		}
		return res;
	}

	/* guarantees non null result */
	PDFIndirectObj guessRootDict() throws CantRebuildXRefException {
		if (roots.size() == 0) {
			throw new CantRebuildXRefException();
		}
		// The last candidate in file order wins.
		return ((PDFIndirectObj) (roots.lastElement()));
	}

	/* may return null */
	PDFIndirectObj guessInfoDict() {
		if (infos.size() == 0) {
			return null;
		}
		return ((PDFIndirectObj) (infos.lastElement()));
	}
}
