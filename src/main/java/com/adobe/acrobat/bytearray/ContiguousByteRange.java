package com.adobe.acrobat.bytearray;

import com.adobe.util.Assert;

/**
 * This class supports Contiguous ranges of bytes, where "ContiguousByteRange" means
 * all bytes in range. A non-contiguous byte array would therefore consist of
 * a set of multiple byte ranges where every element is a non-empty disjoint
 * range that does not abut another range.
 */

public class ContiguousByteRange {
private int start;
private int end;

/**
	Construct a contiguous byte range from start until end.
 	@param start The first byte of the range, null ranges not supported
 	@param end The last byte in the range, capped at 2147483646.
 */
public
ContiguousByteRange(int start, int end) {
	// Every range is non-empty. Capping end at 2147483646 keeps end + 1 and getLength from
	// overflowing when start is not negative.
	Assert.notFalse(start <= end);
	this.start = start;
	this.end = Math.min(end, 2147483646);
}

/**
	Convert to a ByteRange
*/
public ByteRange
toByteRange()	{
	return new ByteRange(this);
}

/**
	Returns true if we intersect or directly abut cRange.
 	Null ranges are not supported.
*/
boolean
intersectsOrAbuts(ContiguousByteRange cRange) {
	// Abutting means no gap between them: [0-4] and [5-9] abut, while [0-4] and [6-9] do not.
	if (start < cRange.start)
		return end >= cRange.start - 1;
	else
		return start <= cRange.end + 1;
}

/**
	Returns true if we intersect cRange.
 	Null ranges are not supported.
*/
boolean
intersects(ContiguousByteRange cRange) {
	return start <= cRange.end && end >= cRange.start;
}

/**
	Returns the intersection of this and cRange, or null if they don't intersect.
*/
ContiguousByteRange
intersection(ContiguousByteRange cRange) {

	if (intersects(cRange)) {
		int s = Math.max(start, cRange.start);
		int e = Math.min(end, cRange.end);
		// Fields never change after construction, so an existing instance is returned when it
		// equals the result.
		if (start == s && end == e)
			return this;
		else if (cRange.start == s && cRange.end == e)
			return cRange;
		else
			return new ContiguousByteRange(s, e);
	}
	return null;
}

/**
	Returns true if we enclose cRange.
*/
private boolean
encloses(ContiguousByteRange cRange) {
	return start <= cRange.start && end >= cRange.end;
}

/**
	Returns the union of this and cRange, which is guaranteed to be
	a single ContiguousByteRange
*/
ContiguousByteRange
union(ContiguousByteRange cRange) {
	// The ranges must touch; otherwise the single result would also cover the gap between them.
	Assert.notFalse(intersectsOrAbuts(cRange));
	if (encloses(cRange))
		return this;
	if (cRange.encloses(this))
		return cRange;
	return new ContiguousByteRange(Math.min(start, cRange.start), Math.max(end, cRange.end));
}

/**
	Returns null or a subset of this ContiguousByteRange
	which does not start before offset.
*/
public ContiguousByteRange
decapitate(int offset) {
	if (offset <= start) {
		return this;
	} else if (offset > end) {
		return null;
	} else {
		return new ContiguousByteRange(offset, end);
	}
}

/**
	Returns the smallest number in the byte range.
*/
public int
getStart() {
	return start;
}

/**
	Returns the largest number in the byte range.
*/
public int
getEnd() {
	return end;
}

/**
	Returns end-start+1.
*/
public int
getLength() {
	return end - start + 1;
}

/**
	Returns true if byte ranges contain same bytes.
*/
public boolean equals(Object o) {
	if (!(o instanceof ContiguousByteRange)) {
		return false;
	} else {
		ContiguousByteRange cbr = (ContiguousByteRange) o;
		return cbr.start == this.start && cbr.end == this.end;
	}
}

/**
	Returns String representation of the ContiguousByteRange.
	An open end is written as "start-".
*/
public String
toString() {
	// The capped end is written open, as in an HTTP Range header.
	if (end == 2147483646) {
		return String.valueOf(start) + "-" ;
	} else {
		return String.valueOf(start) + "-" + String.valueOf(end);
	}
}
}
