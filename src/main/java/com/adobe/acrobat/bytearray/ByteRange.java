package com.adobe.acrobat.bytearray;

import java.util.Vector;

/**
<tt>ByteRange</tt> specifies a logical range of bytes.  A
<tt>ByteRange</tt> is represented as a <tt>Vector</tt>
of <tt>ContiguousByteRange</tt>'s.
<p>
The canonical representation of a <tt>ByteRange</tt> is the minimal
list of increasing <tt>ContiguousByteRange</tt>'s that spans it.
(I.e. overlapping or abutting <tt>ContiguousByteRange</tt>'s are
merged). Note that many operations can preserve the canonical
form efficiently merely by manipulating their input canonical forms.
@see ContiguousByteRange
*/

public class ByteRange
	extends Vector {
	/**
	 * Shared instance handed to every caller. ByteRange's own operations only change fresh copies,
	 * so this one stays empty.
	 */
	private static ByteRange gEmptyByteRange = new ByteRange(0);
	/**
	 * The end is one below Integer.MAX_VALUE so that end + 1 and end - start + 1 stay in int
	 * range: 0..2147483646 has length 2147483647.
	 */
	private static ByteRange gUniversalByteRange = new ByteRange(0, 2147483646);

public static ByteRange
getEmptyByteRange() {
	return gEmptyByteRange;
}

public static ByteRange
getUniversalByteRange() {
	return gUniversalByteRange;
}

private
ByteRange(int initialCapacity) {
	super(initialCapacity);
}

/**
Make a copy of the given <tt>ByteRange</tt>
@param original the <tt>ByteRange</tt> to make the copy of.
*/
private
ByteRange(ByteRange original) {
	// The original is already canonical, so its pieces are appended as they are, without merging.
	this(original.elementCount);
	for (int i = 0; i < original.elementCount; i++)
		addElement(original.elementData[i]);
}

/**
Construct a <tt>ByteRange</tt> from the given <tt>ContiguousByteRange</tt>.
@param r the <tt>ContiguousByteRange</tt> that the returned <tt>byteRange</tt>
	will represent
*/
public
ByteRange(ContiguousByteRange r) {
	this(1);
	addRange(r);
}

/**
Construct a <tt>ByteRange</tt> from the given start and end representing a
	<tt>ContiguousByteRange</tt>.
@param start the start of the <tt>ContiguousByteRange</tt> we want to construct
	from
@param end the end of the <tt>ContiguousByteRange</tt> we want to construct
	from
*/
public
ByteRange(int start, int end) {
	this(1);
	addRange(start, end);
}

/**
Compares the canonical forms of two <tt>ByteRange</tt>s range by range.
@param obj the object we wish to check equality against
@return true if obj represents same byte ranges as this, otherwise false
*/
public boolean
equals(Object obj) {
	// Relies on both sides being canonical: the same set of bytes always yields the same list of
	// pieces.
	if (! (obj instanceof ByteRange))
		return false;
	ByteRange otherBR = (ByteRange) obj;
	if (this.elementCount != otherBR.elementCount)
		return false;
	for (int i = 0; i < this.elementCount; i++) {
		if (! getNthContiguousByteRange(i).equals(otherBR.getNthContiguousByteRange(i)))
			return false;
	}
	return true;
}

/**
Return the smallest byte offset in the <tt>ByteRange</tt>.
@return the smallest byte offset in the <tt>ByteRange</tt>
*/
public int getStart() {
	// On an empty range elementAt throws, so check numRanges first.
	return getNthContiguousByteRange(0).getStart();
}

/**
Return the largest byte offset in the <tt>ByteRange</tt>.
@return the largest byte offset in the <tt>ByteRange</tt>
*/
public int getEnd() {
	return getNthContiguousByteRange(elementCount - 1).getEnd();
}

/**
Return the length in bytes represented by this <tt>ByteRange</tt>.
@return the length in bytes represented by this <tt>ByteRange</tt>
*/
public int getLength() {
	// Summing piece lengths is valid because canonical pieces never overlap.
	int length = 0;
	for (int i = 0; i < elementCount; i++)
		length += getNthContiguousByteRange(i).getLength();
	return length;
}

/**
Return the part of this <tt>ByteRange</tt> that lies before <strong><i>length</i></strong>.
@param length the first byte offset to cut off
@return <strong>this</strong> if it is empty, <strong><i>length</i></strong> is negative
	or no byte reaches <strong><i>length</i></strong>; otherwise a new <tt>ByteRange</tt>
	holding only the bytes below <strong><i>length</i></strong>
*/
public ByteRange
truncate(int length) {
	// When no byte reaches length, nothing is cut and no copy is made.
	if (elementCount == 0 || length < 0 || getEnd() < length)
		return this;
	ByteRange newByteRange = new ByteRange(elementCount);
	for (int i = 0; i < elementCount; i++) {
		ContiguousByteRange nth = getNthContiguousByteRange(i);
		if (nth.getStart() >= length)
			break;
		if (nth.getEnd() >= length) {
			// Ends are inclusive, so the cut piece stops at length - 1: truncate(5) of [3-9] gives
			// [3-4].
			newByteRange.addRange(nth.getStart(), length - 1);
			break;
		} else {
			newByteRange.addRange(nth);
		}
	}
	return newByteRange;
}

/**
Return the part of this <tt>ByteRange</tt> that starts at or after <strong><i>headOff</i></strong>.
	A range that spans <strong><i>headOff</i></strong> is cut so that it starts
	at <strong><i>headOff</i></strong>.
@param headOff the first byte offset to keep
@return <strong>this</strong> if it is empty or starts at or after <strong><i>headOff</i></strong>,
	otherwise a new <tt>ByteRange</tt> without the bytes below <strong><i>headOff</i></strong>
*/
public ByteRange
decapitate(int headOff) {
	// A piece spanning headOff is kept from headOff on: decapitate(5) of [3-9],[12-15] gives
	// [5-9],[12-15].
	if (elementCount == 0 || getStart() >= headOff)
		return this;
	ByteRange newByteRange = new ByteRange(elementCount);
	for (int i = 0; i < elementCount; i++) {
		ContiguousByteRange nth = getNthContiguousByteRange(i);
		if (nth.getEnd() < headOff)
			continue;
		if (nth.getStart() < headOff)
			newByteRange.addRange(headOff, nth.getEnd());
		else
			newByteRange.addRange(nth);
	}
	return newByteRange;
}

/**
Find the first range of this <tt>ByteRange</tt> that intersects <strong>ciRange</strong>.
@param ciRange <tt>ContiguousByteRange</tt> to intersect with this <tt>ByteRange</tt>
@return the first non-null intersection with <strong>ciRange</strong>, or null if there is none
*/
public ContiguousByteRange
getFirstIntersection(ContiguousByteRange ciRange) {
	ContiguousByteRange commonRange = null;
	for (int i = 0; i < elementCount; i++) {
		// intersection returns null for disjoint pieces, so the first non-null result ends the
		// scan.
		commonRange = getNthContiguousByteRange(i).intersection(ciRange);
		if (commonRange != null)
			break;
	}
	return commonRange;
}

/**
Get number of <tt>ContiguousByteRange</tt>s that are inside this <tt>ByteRange</tt>
@return  number of <tt>ContiguousByteRange</tt>s that are inside this <tt>ByteRange</tt>
*/
public int
numRanges() {
	return elementCount;
}

/**
Get a <tt>ContiguousByteRange</tt> element at position defined by integer.
@param indx index of element in this vector
@return <tt>ContiguousByteRange</tt> at index defined by <i><strong>indx</i></strong>
*/
public ContiguousByteRange
getNthContiguousByteRange(int indx) {
	return (ContiguousByteRange) elementAt(indx);
}

/**
Check if this <tt>ByteRange</tt> covers the same bytes as the universal <tt>ByteRange</tt>
@return true if this <tt>ByteRange</tt> equals the universal <tt>ByteRange</tt>
*/
public boolean isUniversal() {
	// In canonical form the universe is the single piece from 0 to the universal end.
	return elementCount == 1 &&
	    getStart() == 0 && getEnd() == gUniversalByteRange.getEnd();
}

/**
Get number of bytes of this <tt>ByteRange</tt> up to and including
	<i><strong>offset</strong></i>.
@param offset byte offset to count up to
@return number of bytes of this <tt>ByteRange</tt> up to and including
	<i><strong>offset</strong></i>
*/
public int
byteIndex(int offset) {
	// Counts the bytes of this range at or below offset. For [0-4],[10-19] and offset 12 this is 5
	// + 3 = 8. An offset equal to a piece's end takes the else branch, which adds the same full
	// length.
	int byteIndex = 0;
	for (int i = 0; i < elementCount; i++) {
		ContiguousByteRange nth = getNthContiguousByteRange(i);
		if (offset < nth.getStart())
			break;
		else if (offset < nth.getEnd()) {
			byteIndex += (offset + 1) - nth.getStart();
			break;
		} else
			byteIndex += nth.getLength();
	}
	return byteIndex;
}

/**
Return the <tt>ContiguousByteRange</tt> that minimally contains the this
<tt>ByteRange</tt>.
@return the <tt>ContiguousByteRange</tt> that minimally contains the this
	<tt>ByteRange</tt>
*/
public ContiguousByteRange
getEnclosingRange() {
	// Null when empty. A single piece is returned itself rather than copied.
	if (elementCount == 0)
		return null;
	else {
		if (elementCount == 1)
			return getNthContiguousByteRange(0);
		else
			return new ContiguousByteRange(getStart(), getEnd());
	}
}

/**
Add <tt>ContiguousByteRange</tt> define by it's start and end components
	to internal vector structure.
@param start of <tt>ContiguousByteRange</tt> to add
@param end of <tt>ContiguousByteRange</tt> to add
*/
private void
addRange(int start, int end) {
	ContiguousByteRange newCERange = new ContiguousByteRange(start, end);
	addRange(newCERange);
}

/**
Add <tt>ContiguousByteRange</tt> defined in single value argument to
	the internal representation as <tt>ContiguousByteRange</tt> instance.
@param nlRange <tt>ContiguousByteRange</tt> to add
*/
synchronized private void
addRange(ContiguousByteRange nlRange) {
	// Keeps the canonical form. The fast path appends only when there is a gap of at least one
	// byte after the current end; otherwise the new range would abut the last piece.
	if (nlRange == null)
		return;
	if (elementCount == 0 || nlRange.getStart() > this.getEnd() + 1) {
		addElement(nlRange);
		return;
	}
	// Reaching here, nlRange starts no later than getEnd() + 1. So some piece either touches it or
	// lies wholly after it, and the loop always places it.
	for (int i = 0; i < elementCount; i++) {
		ContiguousByteRange beforeRange = getNthContiguousByteRange(i);
		if (beforeRange.intersectsOrAbuts(nlRange)) { //merge nlRange into [i] and absorb following ranges it now touches
			ContiguousByteRange intrRange = nlRange.union(beforeRange);
			this.setElementAt(intrRange, i);
			// The merged range may now reach later pieces. Each one it touches is folded in and
			// removed, so ind stays put while the vector shrinks.
			int ind = i + 1;
			while (ind < elementCount) {
				ContiguousByteRange cRng = getNthContiguousByteRange(ind);
				if (cRng.intersectsOrAbuts(intrRange)) {
					intrRange = intrRange.union(cRng);
					this.setElementAt(intrRange, i);
					this.removeElementAt(ind);
				} else {
					break;
				}
			}
			break;
		} else if (nlRange.getEnd() < beforeRange.getStart()) {
			// intersectsOrAbuts was false, so at least one byte separates nlRange from this piece.
			insertElementAt(nlRange, i);
			break;
		}
	}
}

/**
Subtract given <tt>range</tt> from <strong>this</strong> if
	<strong>range</strong> intersects <strong>this</strong>.
@param range <tt>ContiguousByteRange</tt> to subtract
*/
private void
subtractRange(ContiguousByteRange range) {
	if (range != null)
		subtractRange(range.getStart(), range.getEnd());
}

/**
Subtract given <tt>range</tt> defined between <i><strong>start</strong></i>
	and <i><strong>end</strong></i> from <strong>this</strong> if <strong>range</strong> intersects
	<strong>this</strong>.
@param start of <tt>ContiguousByteRange</tt> to subtract
@param end of <tt>ContiguousByteRange</tt> to subtract
*/
private void
subtractRange(int start, int end) {
	if (elementCount == 0)
		return;
	if (end < this.getStart() || start > this.getEnd())
		return;
	// Walks backward so that removing or inserting at i leaves the unvisited lower indices
	// unchanged.
	for (int i = elementCount - 1; i >= 0; i--) {
		ContiguousByteRange rng = getNthContiguousByteRange(i);
		int curRStart = rng.getStart();
		int curREnd = rng.getEnd();
		if (start > curREnd || end < curRStart)
			continue;
		else {
			if (start <= curRStart) {
				if (end >= curREnd) {
					removeElementAt(i);
				} else
					setElementAt(new ContiguousByteRange(end + 1, curREnd), i);
			} else {
				if (end >= curREnd) {
					setElementAt(new ContiguousByteRange(curRStart, start - 1), i);
				} else {
					// This is a split: [0-9] minus [3-5] sets [6-9] at i, then inserts [0-2]
					// before it, keeping the order.
					setElementAt(new ContiguousByteRange(end + 1, curREnd), i);
					insertElementAt(new ContiguousByteRange(curRStart, start - 1), i);
				}
			}
		}
	}
}

/**
Union two <tt>ByteRange</tt>s.
@param other the <tt>ByteRange</tt> to unionize with <strong>this</strong>
@return the <tt>ByteRange</tt> that is union between <strong>this</strong> and
	<strong>other</strong>
*/
public ByteRange
union(ByteRange other) {
	// A null argument returns this itself, not a copy.
	if (other == null)
		return this;
	ByteRange shorter;
	ByteRange longer;
	// Copying the longer list and adding the shorter one's pieces needs fewer addRange merges.
	if (elementCount < other.elementCount) {
		shorter = this;
		longer = other;
	} else {
		shorter = other;
		longer = this;
	}
	ByteRange unionedRange = new ByteRange(longer);
	for (int i = 0; i < shorter.elementCount; i++) {
		unionedRange.addRange(shorter.getNthContiguousByteRange(i));
	}
	return unionedRange;
}

/**
Union this <tt>ByteRange</tt> with <strong>cRange</strong>.
@param cRange the <tt>ContiguousByteRange</tt> to unionize with <strong>this</strong>
@return the <tt>ByteRange</tt> that is union between <strong>this</strong> and
	<strong>cRange</strong>
*/
public ByteRange
union(ContiguousByteRange cRange) {
	if (cRange == null)
		return this;
	ByteRange rng = new ByteRange(this);
	rng.addRange(cRange);
	return rng;
}

/**
Check if this <tt>ByteRange</tt> contains <strong>cRange</strong>.
@param cRange the <tt>ContiguousByteRange</tt> to check; null is always contained.
@return true if this <tt>ByteRange</tt> contains <tt>ContiguousByteRange</tt>, otherwise false
*/
public boolean contains(ContiguousByteRange cRange) {
	if (cRange == null)
		return true;
	int start = cRange.getStart();
	int end = cRange.getEnd();
	// Pieces are increasing and never abut. So the first piece reaching cRange's start decides: if
	// it does not enclose cRange, no later piece can.
	for (int i = 0; i < elementCount; i++) {
		ContiguousByteRange cer = getNthContiguousByteRange(i);
		if (cer.getStart() <= start && cer.getEnd() >= end)
			return true;
		if (cer.getEnd() >= start)
			return false;
	}
	return false;
}

/**
Check if this <tt>ByteRange</tt> contains other <tt>ByteRange</tt>.
@param other the <tt>ByteRange</tt> to check if this <tt>ByteRange</tt>
	contains it's ranges.
@return true if every range of <strong>other</strong> is contained in this
	<tt>ByteRange</tt>, otherwise false
*/
public boolean contains(ByteRange other) {
	for (int i = 0; i < other.elementCount; i++) {
		if (! this.contains(other.getNthContiguousByteRange(i)))
			return false;
	}
	return true;
}

/**
Check if this <tt>ByteRange</tt> contains the byte at <i><strong>byteOffset</strong></i>.
@param byteOffset the byte offset to check.
@return true if this <tt>ByteRange</tt> contains <i><strong>byteOffset</strong></i>, otherwise false
*/
public boolean contains(int byteOffset) {
	for (int i = 0; i < this.elementCount; i++) {
		ContiguousByteRange cer = getNthContiguousByteRange(i);
		if (cer.getStart() <= byteOffset && byteOffset <= cer.getEnd())
			return true;
		// Pieces are increasing, so once offset lies before a piece it lies in none after it.
		if (byteOffset < cer.getStart())
			return false;
	}
	return false;
}

/**
Check if this <tt>ByteRange</tt> intersect other <tt>ByteRange</tt>.
@param other the <tt>ByteRange</tt> to check if this <tt>ByteRange</tt> if it
	instersect with it.
@return true if the intersection of this <tt>ByteRange</tt> and
	<strong>other</strong> is not empty
*/
public boolean
intersects(ByteRange other) {
	ByteRange interect = intersect(other);
	return (interect.getLength() != 0);
}

	/**
	 * A merge walk over both canonical lists. Each step takes the piece that starts first as v1
	 * and advances the index of whichever piece ends first. Overlaps come out in increasing order,
	 * so they are appended without merging. For example, [0-9] and [2-3],[5-12] give [2-3],[5-9].
	 */
	public ByteRange
intersect(ByteRange other) {
	ByteRange result = new ByteRange(Math.max(elementCount, other.elementCount));
	int i = 0;
	int j = 0;
	ByteRange larger = this;
	ByteRange smaller = other;
	while (i < larger.elementCount && j < smaller.elementCount) {
		ContiguousByteRange v1 = larger.getNthContiguousByteRange(i);
		ContiguousByteRange v2 = smaller.getNthContiguousByteRange(j);
		if (v1.getStart() > v2.getStart()) {
			// make v1 the range that starts first
			ByteRange br = larger;
			larger = smaller;
			smaller = br;
			// The indices are swapped together with the lists, so i always indexes v1's list.
			int k = j;
			j = i;
			i = k;
			ContiguousByteRange cbr = v1;
			v1 = v2;
			v2 = cbr;
		}
		if (v1.getEnd() >= v2.getStart()) {
			if (v1.getEnd() < v2.getEnd()) {
				//result is tail of v1 and head of v2
				ContiguousByteRange cber = new ContiguousByteRange(v2.getStart(), v1.getEnd());
				result.addElement(cber);
			} else {
				//the result is the v2 range
				result.addElement(v2);
				j++;
				continue;
			}
		}
		i++;
	}
	return result;
}

/**
subtract other <tt>ByteRange</tt> from this <tt>ByteRange</tt>.
@param other the <tt>ByteRange</tt> to check if this <tt>ByteRange</tt> minus
	<strong>other</strong> is created.
@return the <tt>ByteRange</tt> that is result of substracting <strong>other</strong>
	from this <tt>ByteRange</tt>.
*/
public ByteRange
subtract(ByteRange other) {
	ByteRange ret = new ByteRange(this);
	for (int i = 0; i < other.elementCount; i++) {
		ret.subtractRange(other.getNthContiguousByteRange(i));
	}
	return ret;
}

/**
Subtract <tt>ContiguousByteRange</tt> defined by <i><strong>otherRange</strong></i> from this <tt>ByteRange</tt>.
@param otherRange the <tt>ContiguousByteRange</tt> to check if this <tt>ByteRange</tt> minus
	<strong>other</strong> is created.
@return the <tt>ByteRange</tt> that is result of substracting <strong>otherRange</strong>
	from this <tt>ByteRange</tt>.
*/
public ByteRange
subtract(ContiguousByteRange otherRange) {
	ByteRange ret = new ByteRange(this);
	ret.subtractRange(otherRange);
	return ret;
}

/**
Create <tt>String</tt> representation of the <tt>ByteRange</tt>
in HTTP range format.
@return the <tt>String</tt> representation of the <tt>ByteRange</tt>
in HTTP range format.
*/
public String
toRangeString() {
	// HTTP Range header syntax, such as bytes=0-99,200-, where the open end stands for the
	// universal end.
	String str = "bytes=";
	for (int i = 0; i < elementCount; i++) {
		ContiguousByteRange rng = getNthContiguousByteRange(i);
		if (i != 0)
			str += ",";
		str += rng.toString();
	}
	return str;
}

/**
Creates <tt>ByteRange</tt> object from a string in HTTP range format
@param str <tt>String</tt> to be used to create new <tt>ByteRange</tt> objcet
*/
public
ByteRange(String str) {
		// Each parsed piece goes through addRange, so overlapping or unordered pieces still give
		// the canonical form. A missing prefix throws, and so does a non-numeric bound.
		this(10);
		String hdr = "bytes=";
		if (!str.startsWith(hdr))
			throw new RuntimeException("Can't parse ByteRange string");
		str = str.substring(hdr.length());
		while (str.length() != 0) {
			int dashInd = str.indexOf("-");
			int commaInd = str.indexOf(",");
			// The last piece has no comma after it, so it runs to the end of the string.
			if (commaInd == -1)
				commaInd = str.length();
			String start = str.substring(0, dashInd);
			String end = str.substring(dashInd + 1, commaInd);
			addRange(Integer.parseInt(start),
			    end.length() == 0 ? gUniversalByteRange.getEnd() : Integer.parseInt(end));
			if (commaInd == str.length())
				break;
			str = str.substring(commaInd + 1);
		}
	}
}
