package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.pe.notify.Requester;
import com.adobe.util.Assert;

import java.util.Enumeration;

/**
 * keys and vals are parallel arrays of the same length. Lookups scan from the end, so with a
 * duplicate key the last one wins.
 */
public class PDFDict extends PDFContainer {
	String keys[];
	PDFObj vals[];
	ByteArray ba;
	int baOffset;

	PDFDict(String keys[], PDFObj vals[], ByteArray ba, int baOffset) {
		this.keys = keys;
		this.vals = vals;
		this.ba = ba;
		this.baOffset = baOffset;
	}

	public PDFDict(String keys[], PDFObj vals[]) {
		// Dictionaries built in memory have no source bytes, shown by a null array and offset -1.
		this(keys, vals, null, -1);
	}

	/**
	 * Merges new entries into a copy. A null value removes the key. Slots fill from the end:
	 * new-only keys first, then the existing ones. Example: existing [A, B] with new {C: x, A:
	 * null} gives 2 - 1 + 1 = 2 entries, ordered [B, C].
	 */
	public PDFDict(PDFDict existingPDFDictSrc, String newPDFDictKeys[], PDFObj newPDFDictValues[], boolean ignorePDFDictByteArray, ByteArray ba, int baOffset) {
		int origEntries = existingPDFDictSrc.keys.length;
		int finalEntries = origEntries;

		// Figure out the number of entries in the resulting PDFDict...
		// A null value removes an existing entry

		for(int counter = 0; counter < newPDFDictKeys.length; counter++) {
			boolean nonExistantValue = (newPDFDictValues[counter] == null);
			boolean existingEntry =
									existingPDFDictSrc.hasKey(newPDFDictKeys[counter]);

			// Adjust the number of entries in the final PDFDict

			if(existingEntry) {
				if(nonExistantValue)
					--finalEntries;
				} else {
					if(!nonExistantValue)
						++finalEntries;
				}
			}

		keys = new String[finalEntries];
		vals = new PDFObj[finalEntries];

		// Start filling out the new entries here

		int dstIndex = finalEntries;

		// Add any new entries

		for(int i = 0; i < newPDFDictKeys.length; i++) {
			if(newPDFDictValues[i] != null &&
				!existingPDFDictSrc.hasKey(newPDFDictKeys[i]))
					{
						dstIndex--;
						keys[dstIndex] = newPDFDictKeys[i];
						vals[dstIndex] = newPDFDictValues[i];
					}
				}

		// Add any old entries that have new values

		for(int i = 0; i < existingPDFDictSrc.keys.length; i++) {
			boolean oldSrcEntryFound = false;

			// See if the current existing entry appears
			// in the array of new entries

			for(int j = 0; j < newPDFDictKeys.length; j++) {
				if(existingPDFDictSrc.keys[i].equals(newPDFDictKeys[j])) {
					if(newPDFDictValues[j] != null) {
						dstIndex--;
						keys[dstIndex] = newPDFDictKeys[j];
						vals[dstIndex] = newPDFDictValues[j];
						}

					oldSrcEntryFound = true;

					// While we're here...do no additional work

					break;
					}
				}

			// If we got here and the current
			// old src entry has not yet been accounted
			// for, add it to the new array

			if(!oldSrcEntryFound) {
				--dstIndex;

				// Remember that the end of the
				// arrays at this time contains the
				// new entries from above, so just leave
				// them be

				keys[dstIndex] = existingPDFDictSrc.keys[i];
				vals[dstIndex] = existingPDFDictSrc.vals[i];
				}
			}

		// Checks that the count from the first pass filled every slot.
		Assert.notFalse(dstIndex == 0);

		// Set the byte array

		if(ignorePDFDictByteArray) {
			this.ba = ba;
			this.baOffset = baOffset;
		} else {
			this.ba = existingPDFDictSrc.ba;
			this.baOffset = existingPDFDictSrc.baOffset;
		}
	}

	/**
	 * An existing key keeps its position with the new value; a new key goes in the last slot. The
	 * value must not be an array or dictionary.
	 */
	public PDFDict(PDFDict d, String k, PDFObj v) {
		Assert.notFalse(!(v instanceof PDFContainer));
		boolean hasKey = d.hasKey(k);
		int count = hasKey? d.keys.length : d.keys.length + 1;
		keys = new String[count];
		vals = new PDFObj[count];
		for (int i = 0; i < count; i++) {
			if (i != count - 1 || hasKey) {
				keys[i] = d.keys[i];
				if (d.keys[i].equals(k))
					vals[i] = v;
				else
					vals[i] = d.vals[i];
			} else {
				keys[i] = k;
				vals[i] = v;
			}
		}

		ba = d.ba;
		baOffset = d.baOffset;
	}


	ByteArray getByteArray() {
		return ba;
	}

	int getByteArrayOffset() {
		return baOffset;
	}


	/**
	 * Returns a new dictionary and leaves this one unchanged. The result has no byte array, offset
	 * -1.
	 */
	PDFDict put(String k, PDFObj v) {
		int i = indexOfKey(k);
		int count;
		if (i == -1) {
			i = keys.length;
			count = keys.length + 1;
		} else {
			count = keys.length;
		}

		String newKeys[] = new String[count];
		PDFObj newVals[] = new PDFObj[count];
		System.arraycopy(keys, 0, newKeys, 0, keys.length);
		System.arraycopy(vals, 0, newVals, 0, vals.length);
		newKeys[i] = k;
		newVals[i] = v;
		return new PDFDict(newKeys, newVals);
	}
	
	public int hashCode() {
		throw new RuntimeException("PDFDict.hashCode() not yet implemented!");
	}

	/**
	 * Compares by key lookup, so entry order does not matter.
	 */
	public boolean equals(Object i_Obj) {
		if (i_Obj instanceof PDFDict) {
			PDFDict d = (PDFDict) i_Obj;
			if (d.keys.length != keys.length)
				return false;

			for (int i = keys.length; i-- > 0; ) {
				int j = d.indexOfKey(keys[i]);
				if (j == -1)
					return false;

				if (!vals[i].equals(d.vals[j]))
					return false;
			}

			return true;
		} else
			return false;
	}

	public boolean hasKey(String k) {
		return (indexOfKey(k) != -1);
	}

	
	public boolean hasAnyKey(String[] keyArray)
	{
		for (int i = keyArray.length; i-- > 0; )
		{
			if (hasKey(keyArray[i]))
			{
				return true;
			}
		}

		// If we get this far, no key has been found
		return(false);
	}
	
	private int indexOfKey(String k) {
		for (int i = keys.length; i-- > 0; ) {
			if (keys[i].equals(k))
				return i;
		}

		return -1;
	}

	private int indexOfValue(PDFObj i_PDFObj) {
		for (int i = vals.length; i-- > 0; ) {
			if (vals[i].equals(i_PDFObj))
				return i;
		}

		return -1;
	}
	
	public PDFObj get(String k) throws DictEntryNFExc {
		int i = indexOfKey(k);
		if (i == -1) throw new DictEntryNFExc(k);
		return vals[i];
	}

	public String toString() {
		String s = "<<\r";
		for(int i = 0; i < keys.length; i++) {
			try {
				s += "\t" + keys[i] + " " + vals[i].toString() + "\r";
			} catch(Exception e) {
				s += "\t" + keys[i] + " " + e.toString() + "\r";
			}
		}
		return(s + ">>");
	}

	public int type(Requester r) {
		return PDFObjStore.Dict;
	}

	public boolean contains(PDFObj i_PDFObj) {
		return(indexOfValue(i_PDFObj) != -1);
	}

	/**
	 * Returns the key of the last matching value, or null when nothing matches.
	 */
	public String keyOf(PDFObj i_PDFObj)
	{
		int index = indexOfValue(i_PDFObj);
		return((index != -1) ? keys[index] : null);
	}

	/**
	 * n must be in 0..size()-1, or the array access throws.
	 */
	public String nthKey(int n)
	{
		return(keys[n]);
	}

	public PDFObj nthValue(int n)
	{
		return(vals[n]);
	}

	public int size()
	{
		return(keys.length);
	}

	public Enumeration keys() {
		return new PDFDictEnumeration();
	}

	/**
	 * Holds the keys array from creation time and skips null entries.
	 */
	class PDFDictEnumeration implements Enumeration {
		int i = 0;
		String[] keys = PDFDict.this.keys;

		public boolean hasMoreElements()
		{
			while (i < keys.length && keys[i] == null)
				i++;
			return i < keys.length;
		}

		public Object nextElement()
		{
			// Returns null once exhausted instead of throwing.
			return hasMoreElements() ? keys[i++] : null;
		}
	}

	public PDFDict dictValue(Requester r) { return this; }
}
