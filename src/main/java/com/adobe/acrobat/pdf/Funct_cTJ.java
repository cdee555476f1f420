package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFNumber;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFString;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.notify.Requester;
import com.adobe.util.MemUtil;

/** Handles the 'TJ' operator, in which a string is to be shown with positioning control.
 * Loops through PDFString and PDFNumber objects in the PDFArray operand.
 * The strings and their offsets are collected and passed to handleText.
 * The PDFNumbers are used to adjust offsets directly.
 */
class Funct_cTJ extends Funct_text
{
	/**
	 * Growable store for the offsets of all strings in one array, where nextOffset is the count in
	 * use.
	 */
	class CharOffsetObj {
		double[] charOffsets = null;
		int nextOffset = 0;
	}

	/** addOffset is used to add the offset for one character */
	private void addOffset(double offset, CharOffsetObj store)
	{

		// Storage starts at 50 slots and grows by 50, keeping the existing entries.
		if (store.charOffsets == null)
			store.charOffsets = MemUtil.allocDouble(50);
		else if (store.nextOffset >= store.charOffsets.length)
		{
			double[] newOffsets;
			newOffsets = MemUtil.allocDouble(store.charOffsets.length + 50);
			System.arraycopy(store.charOffsets, 0, newOffsets, 0, store.charOffsets.length);
			store.charOffsets = newOffsets;
		}
		store.charOffsets[store.nextOffset++] = offset;
	}

	/** Adjusts the offset of the last character added */
	private void adjustLastOffset(double offset, CharOffsetObj store, final int offsetsPerChar, final int offsetToUse) {
		// no character yet, the adjustment is carried by the accumulated offset
		if (store.nextOffset == 0)
			return;
		// For CID fonts each character has four slots, and only the slot matching the writing mode
		// is adjusted.
		store.charOffsets[store.nextOffset - offsetsPerChar + offsetToUse] += offset;
	}

	/**
	 * Returns the backing array itself when it is exactly full, and otherwise a copy trimmed to
	 * the used count.
	 */
	private double[] getOffsets(CharOffsetObj store) {
		if (store.charOffsets == null)
			return MemUtil.allocDouble(0);
		if (store.charOffsets.length == store.nextOffset) {
			return store.charOffsets;
		}

		double[] realOffsets = MemUtil.allocDouble(store.nextOffset);

		System.arraycopy(store.charOffsets, 0, realOffsets, 0, store.nextOffset);

		return realOffsets;
	}

	/** To do the computeOffset for a single PDFString, the array is iterated through.  PDFNumbers
	 * represent marked adjustments to offsets, and each PDFString represents a call of computeOffset
	 * on that string (with the appropriate adjustment to all offsets).  The strings are appended
	 * to a string buffer.
	 * @param array the PDFArray of offset adjustments and PDFStrings
	 * @param sb the stringBuffer to append the strings to.
	 * @return the array of offsets into that string.
	 */
	private double[] computeOffsetsAndString(Requester req, GState gs, PDFArray array, StringBuffer sb)
		throws Exception
	{
		final int size = array.size();
		//determine the number of string objects so that we can correctly determine when we're at the last one.
		int stringsLeft = 0;

		// Empty strings are not counted here, as they are skipped below.
		for (int i = 0; i < size; i++) {
			PDFObj entry = array.get(i);
			if (entry instanceof PDFString
				&& Util.stringFromRawBytes(((PDFString)entry).bytesValue()).length() > 0)
				stringsLeft++;
		}
		PDFFont myfont = gs.getVFont().pdfFontValue(req);
		CharOffsetObj store = new CharOffsetObj();
		int offsetsPerChar, offsetToUse;
		if (myfont.isCIDFont()) {
			// A vertical writing mode (WMode 1) moves along slot 1, and any other mode moves along
			// slot 0.
			offsetToUse = (myfont.getWMode() == 1 ? 1 : 0);
			offsetsPerChar = 4;
		} else {
			offsetToUse = 0;
			offsetsPerChar = 1;
		}

		// Running start of the next string, relative to the start of the array.
		double acc = 0.0;

		int numStrings = 0;
		for (int i = 0; i < size; i++) {
			PDFObj entry = array.get(i);
			String logMapString;
			boolean lastTJobject = false;

			if (entry instanceof PDFString) {
				String s = Util.stringFromRawBytes(((PDFString)entry).bytesValue());
				if (s.length() > 0) {
					logMapString = myfont.convertHexStrings(s);
					// True only when this string's position among the shown strings equals the
					// last counted string entry.
					lastTJobject = !(numStrings != stringsLeft - 1);

					double[] offsets = computeLogicalOffsets(req, gs, logMapString, lastTJobject);

					//make the offsets relative to the start of the array
					if (myfont.isCIDFont())
						for (int j = 0; j < offsets.length; j++) {
							// Only the advancing slot is shifted by acc, and the other three slots
							// are copied unchanged.
							if (j % 4 == offsetToUse)
								addOffset(offsets[j] + acc, store);
							else
								addOffset(offsets[j], store);
						}
					else
						for (int j = 0; j < offsets.length; j++)
							addOffset(offsets[j] + acc, store);
					sb.append(logMapString);
					numStrings++;
					// The next string starts where this one ends. For example, an end offset of 10
					// followed by the number 2 gives acc 8.
					acc += (myfont.isCIDFont() ? offsets[offsets.length - offsetsPerChar + offsetToUse] : offsets[offsets.length - 1]);
				}
			} else if (entry instanceof PDFNumber) {
				// Numbers move towards the origin. In vertical mode the sign is flipped first, so
				// the same subtraction moves along the other axis.
				double t = ((PDFNumber) entry).doubleValue();
				if (myfont.isCIDFont() && myfont.getWMode() == 1)
					t = -t;
				//offset is negative since we're moving towards origin
				acc -= t;
				// The character before the number is moved by the same amount as the following
				// strings.
				adjustLastOffset(-t, store, offsetsPerChar, offsetToUse);
			} else
				throw new UnexpectedTypeException(PDFObjStore.String);
		} // size - iteration
		// Entries that are neither strings nor numbers throw UnexpectedTypeException before any
		// text is handled.
		return getOffsets(store);
	}

	public void setUp(Requester req, ContentParser parser)
			throws Exception {
		PDFArray array = parser.popArray();
		parser.setGStateForText();
		GState gs = parser.getGState();

		// get string and offsets
		StringBuffer sb = new StringBuffer(20);
		double[] offsets = computeOffsetsAndString(req, gs, array, sb);
		double totalWidth = calcGreekWidth(gs, req, offsets);

		handleText(req, parser, new String(sb), offsets, totalWidth);
	}
}
