package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.WriteLockException;

import java.io.InputStream;

/**
 * Class representing the linearized-specific information in a PDF file
 */

public class LinearizerInfo {
	private boolean linearized = false;
	/**
	 * Stays -1 unless the first object proves linearized. It then holds the bytes the tokenizer
	 * consumed reading that object.
	 */
	private int xrefStart = -1;

	// The values correspond to the values in the /Linearized dict
	// in the linearizer hint table file...

	private int linLength;
	private int h1Offset;
	private int h1Length;
	private boolean h2Present;
	private int h2Offset;
	private int h2Length;
	private int firstPageNum;
	private int firstPageObjNum;
	private int firstPageEndOffset;
	private int numPages;
	private int mainXRefTableOffset;
	
	static private final String endobj_K = "endobj", obj_K = "obj";
	static private final String N_K = "N", T_K = "T", P_K = "P";
	static private final String E_K = "E", O_K = "O", L_K = "L", H_K = "H";
	static private final String Linearized_K = "Linearized";

	/**
	 * A missing byte array leaves every field at its default, so the file reads as not linearized.
	 */
	LinearizerInfo(Requester r, PDFObjStore pdfObjStore) throws Exception {
		ByteArray firstObjBA = pdfObjStore.getVByteArray().byteArrayValue(r);

		// Handle case of PDF file not even long enough
		// to contain a header...

		if(firstObjBA == null) return;

		// Read the first object and succeed only if it's linearized

		InputStream is = firstObjBA.getByteStream(0);
		Tokenizer tok = new Tokenizer(is);

		try {
			loadLinearizationInfo(r, pdfObjStore, tok, firstObjBA);
			if(linearized)
				this.xrefStart = tok.numBytesConsumed();
		} finally {
			// The tokenizer is closed even when loading throws.
			tok.close();
		}
	}

	/** Check to see if the PDF contained in the PDFObjStore hierarchy
	 *	of which we are a part is linearized.
	 */

	public boolean isLinearized() {
		return(linearized);
	}

	/** Get the "official" file length of the linearized file
	 */

	public int getFileLength() {
		return(linLength);
	}

	/** Get the number of pages in a the linearized file as an int
	 */

	public int getNumPages() {
		return(numPages);
	}

	/** Get the number of the first page in the linearized file
	 */

	public int getFirstPageNum() {
		return(firstPageNum);
	}

	/** Get the number of the first page object in the linearized file
	 */

	public int getFirstPageID() {
		return(firstPageObjNum);
	}

	/** Get the offset of the root xref table for a linearized file
	 */

	int getXRefStart() {
		return(xrefStart);
	}

	private void loadLinearizationInfo(Requester r, PDFObjStore pdfObjStore, Tokenizer tok, ByteArray fileBA) throws Exception {
		PDFObj firstObj;

		try {
			tok.numBytesConsumed();

			// Read the first object number

			tok.nextToken();

			// Anything but an integer token here means no "N G obj" header, so the file is simply
			// not linearized.
			if(tok.type() != Tokenizer.Integer) return;

			tok.integerValue();

			// Read the first generation number

			tok.nextToken();

			if(tok.type() != Tokenizer.Integer) return;

			tok.integerValue();

			// Check for the keyword "obj"

			tok.nextToken();
			// The third token must be the keyword "obj".
			if(tok.type() != Tokenizer.Literal ||
				!tok.literalValue().equals(obj_K))
					return;

			// Read the first object
			tok.nextToken();
			firstObj = PDFObj.read(pdfObjStore, tok, fileBA, 0,
																false);
			} catch(WriteLockException wle) {
				// Blow through sync errors
				throw wle;
			} catch(Exception e) {
				// Any other read failure means not linearized. Write lock errors are rethrown so
				// the sync failure reaches the caller.
				return;
			}

		try {
			if(!(firstObj instanceof PDFDict)) return;

			// Linearized-specific stuff...

			PDFDict firstObjDict = (PDFDict) firstObj;

			// See if it's linearized

			int linTypeI;
			PDFObj linPDFObj = firstObjDict.get(Linearized_K);
			String typeS;

			if(linPDFObj instanceof PDFInteger)
				linTypeI = ((PDFInteger)linPDFObj).integerValue();
			else if(linPDFObj instanceof PDFReal) {
				// A real such as 1.0 becomes "1.0", and the part before the dot gives 1.
				typeS = String.valueOf(((PDFReal)linPDFObj).floatValue());
				int dotPos = typeS.lastIndexOf('.');
				linTypeI = Integer.parseInt(dotPos != -1 ? typeS.substring(0, dotPos) : typeS);
				// The result is dropped, but a fraction that is not plain digits, as in "1.0E10",
				// throws and leaves the file unlinearized.
				if(dotPos != -1)
					Integer.parseInt(typeS.substring(dotPos+1));
				} else
					return;

			// See if the linearized status is anything other than "1"

			if(linTypeI != 1) {
				return;
			}

			// Get the overall length

			PDFObj tempPDFObj = firstObjDict.get(L_K);
			// A non-integer L throws, and the catch below turns that into not linearized.
			if(tempPDFObj instanceof PDFInteger) {
				linLength = ((PDFInteger)tempPDFObj).integerValue();
				// The stated length must equal the actual byte count, or the linearization data is
				// not used.
				if(linLength != fileBA.getLength()) {
					return;
					}
			} else
				throw new UnexpectedTypeException(PDFObjStore.Integer);

			// Get the hints offset and length

			PDFObj tempPDFObj2 = firstObjDict.get(H_K);
			// H must be a direct array of 2 or 4 integers: one offset/length pair, or two when a
			// second hint stream is present.
			if(tempPDFObj2 instanceof PDFDirectObj) {
				tempPDFObj2 = ((PDFDirectObj)tempPDFObj2).resolve();
				if(tempPDFObj2 instanceof PDFArray) {
					PDFArray tempPDFArray = (PDFArray) tempPDFObj2;

					int valCount = tempPDFArray.size();

					if(valCount != 2 && valCount != 4) return;

					h1Offset = tempPDFArray.get(0).integerValue(r);
					h1Length = tempPDFArray.get(1).integerValue(r);

					h2Present = (valCount == 4);

					if(h2Present) {
						h2Offset = tempPDFArray.get(2).integerValue(r);
						h2Length = tempPDFArray.get(3).integerValue(r);
						}
				} else
					throw new UnexpectedTypeException(PDFObjStore.Array);
			} else
				throw new UnexpectedTypeException(PDFObjStore.Array);

			// Get the first page object number

			firstPageObjNum = firstObjDict.get(O_K).integerValue(r);

			// Get the end of the first page

			firstPageEndOffset = firstObjDict.get(E_K).integerValue(r);

			// Get the number of pages

			numPages = firstObjDict.get(N_K).integerValue(r);

			// Get the file offset of the main xref table

			mainXRefTableOffset = firstObjDict.get(T_K).integerValue(r);

			// Handle case where there's a hole
			// for the first page number

			firstPageNum = 0;
			// P is optional. It keeps the default 0 when absent or not an integer.
			if(firstObjDict.hasKey(P_K)) {
				PDFObj pagePDFObj = firstObjDict.get(P_K);
				if(pagePDFObj instanceof PDFInteger)
					firstPageNum = pagePDFObj.integerValue(r);
				}
		} catch(WriteLockException wle) {
			// Throw out sync errors
			throw wle;
		} catch(Exception e) {
			return;
		}

		// Reached only when every required entry has been read. O, E, N or T missing or not an
		// integer throws first.
		linearized = true;
		}
}
