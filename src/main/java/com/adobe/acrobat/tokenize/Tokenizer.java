/*
 * Reads bytes from a wrapped stream through a read-ahead buffer and splits them into tokens:
 * parenthesized or hex strings, integers, reals, slash names and other literals. Callers call
 * nextToken, then type and the matching getter, and stringValue builds and caches text for the
 * current token. The one-byte lookahead peek is shared by every token reader; nextByte consumes it
 * and refills it from the buffer, setting it to EOF (256) at end of input. The same buffer serves
 * the InputStream methods, so raw reads, skips, mark and reset can be mixed with tokenizing, and
 * currPos counts every consumed byte.
 */
package com.adobe.acrobat.tokenize;

import com.adobe.acrobat.util.Util;
import com.adobe.util.MemUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Tokenizer extends InputStream
{

	/**
	 * Source stream, read only through fillBuf, skip, available and close.
	 */
	private InputStream stm;

	/**
	 * Number of valid bytes in readAheadByteArray; bytes from readAheadOffset up to this count are
	 * buffered but not yet consumed.
	 */
	private int readAheadByteCount = 0;

	/**
	 * Index of the next unconsumed byte; after loadPeek or nextByte it is the index of the byte
	 * held in peek.
	 */
	private int readAheadOffset = 0;

	/**
	 * Starts at kReadAheadBufSize bytes and is only grown, by mark.
	 */
	private byte[] readAheadByteArray = null;

	/**
	 * Lookahead byte 0-255, or EOF (256), which is why chartype has 257 entries.
	 */
	private int peek = 0;

	/**
	 * A negative value means no mark, and reset then throws; fillBuf shifts this offset along with
	 * the data when it compacts.
	 */
	private int markedReadAheadOffset = -1;

	private int markedCurrPos;

	private int markedPeek;

	private int lastPeek;

	private int lastReadAheadOffset = -1;

	boolean type1Syntax = false;

	/**
	 * Holds name and literal characters; names stop at 127 characters, literals grow it by 256.
	 */
	private char charBuf[] = null;

	/**
	 * Scratch for string bytes; grown copies stay local to each call, so each string starts from
	 * this 256-byte array.
	 */
	private byte byteBuf[] = null;

	/**
	 * Bytes consumed since construction, including raw reads and skips; reset restores the marked
	 * value.
	 */
	private int currPos;

	private int byteBufPos;

	private int charBufPos;

	/**
	 * Value of currPos once whitespace is skipped, i.e. the offset of the current token's first
	 * byte.
	 */
	private int currTokenStart;

	/**
	 * Set together with the value by the setters, so the type and its value field always change as
	 * a pair.
	 */
	int currType = Tokenizer.Unknown;

	/**
	 * Cleared by nextToken so stringValue rebuilds text for each new token.
	 */
	private String cachedStringRep = null;

	private int integerVal;

	private float realVal;

	private byte[] stringVal;

	private String literalVal;

	private String nameVal;

	/**
	 * When true, fillBuf tops up the whole array; when false it reads only the shortfall.
	 */
	boolean bufferInput;

	
	// PUBLIC:

	public static final int Unknown = 0;

	public static final int String = 1;

	public static final int Integer = 2;

	public static final int Real = 3;

	public static final int Name = 4;

	public static final int Literal = 5;

	/**
	 * One past the byte range, so peek can hold it alongside any byte and chartype's last entry
	 * classifies it.
	 */
	public static final int EOF = 256;

	/**
	 * Defaults to no Type 1 number and string rules, and buffered input.
	 */
	public Tokenizer (InputStream input)
	throws IOException
	{
		this (input, false, true);
	}

	/**
	 * No input is read here; peek starts at 0, so the first nextToken's loadPeek fills the buffer.
	 */
	public Tokenizer (InputStream input, boolean type1Syntax, boolean bufferInput)
	throws IOException
	{
		readAheadByteArray = MemUtil.allocByte (kReadAheadBufSize);
		charBuf = MemUtil.allocChar (256);
		byteBuf = MemUtil.allocByte (256);
		stm = input;
		currPos = 0;
		currTokenStart = 0;
		this.type1Syntax = type1Syntax;
		this.bufferInput = bufferInput;
	}

	public void nextToken ()
	throws Exception
	{
		// Order matters: loadPeek refreshes the lookahead from the buffer, which raw reads, skips
		// or reset may have moved, before whitespace is skipped and the start recorded.
		cachedStringRep = null;
		loadPeek ();
		skipWhite ();
		currTokenStart = currPos;
		accumulateToken ();
	}

	public int type ()
	{
		return currType;
	}

	/**
	 * Unknown and EOF tokens give null. A name gets its slash back, e.g. name "Type" gives
	 * "/Type".
	 */
	public String stringValue ()
	{
		if (null == cachedStringRep) {
			switch (currType) {
			case Tokenizer.String:
				cachedStringRep = Util.stringFromRawBytes (stringVal);
				break;
			case Tokenizer.Integer:
				cachedStringRep = java.lang.Integer.toString (integerVal, 10);
				break;
			case Tokenizer.Real:
				cachedStringRep = Float.toString (realVal);
				break;
			case Tokenizer.Name:
				cachedStringRep = new StringBuffer ("/").append (nameVal).toString ();
				break;
			case Tokenizer.Literal:
				cachedStringRep = literalVal;
				break;
			}
		}
		return cachedStringRep;
	}

	public byte[] bytesValue () { return stringVal; }

	public String nameValue () { return nameVal; }

	public int integerValue ()
	{
		// A real is rounded, e.g. 2.5 gives 3; for non-numeric types this is the last integer set.
		return (currType == Tokenizer.Real) ? Math.round (realVal) : integerVal;
	}

	public float realValue ()
	{
		return (currType == Tokenizer.Integer) ? (float) integerVal : realVal;
	}

	public String literalValue () { return literalVal; }

	public int numBytesConsumed ()
	{
		return currPos;
	}

	public int tokenStart ()
	{
		return currTokenStart;
	}


	// InputStream implementation:

	public int available ()
	throws IOException
	{
		// Buffered unread bytes plus whatever the source stream reports.
		return stm.available () + readAheadByteCount - readAheadOffset;
	}

	public void close ()
	throws IOException
	{
		stm.close ();
	}

	public void mark (int readLimit)
	{
		// Growing to readLimit lets fillBuf keep the bytes from the mark onward while more are
		// read, since it compacts from a positive mark offset instead of the read offset.
		if (readAheadByteArray.length < readLimit) {
			byte[] newBuf = MemUtil.allocByte (readLimit);
			if (readAheadByteCount > 0) {
				System.arraycopy (readAheadByteArray, 0, newBuf, 0, readAheadByteCount);
			}
			readAheadByteArray = newBuf;
		}
		markedReadAheadOffset = readAheadOffset;
		markedCurrPos = currPos;
		markedPeek = peek;
	}

	public boolean markSupported () { return true; }

	public void reset ()
	throws IOException
	{
		// The mark is kept after reset, so the same point can be returned to again.
		if (markedReadAheadOffset >= 0) {
			readAheadOffset = markedReadAheadOffset;
			currPos = markedCurrPos;
			peek = markedPeek;
		}
		else {
			throw new IOException ("reset to invalid mark");
		}
	}

	public int read ()
	throws IOException
	{
		// Raw reads do not update peek; nextToken's loadPeek picks up the new position.
		if (readAheadByteCount > readAheadOffset || fillBuf (1) >= 0) {
			currPos++;
			return (int) readAheadByteArray [readAheadOffset++] & 0xff;
		}
		return -1;
	}

	public int read (byte[] b, int off, int len)
	throws IOException
	{
		int bytesRead = 0;
		// len is clamped to the room left in b.
		if (b.length - off < len) {
			len = b.length - off;
		}
		while (len > 0) {
			int toCopy = readAheadByteCount - readAheadOffset;
			if (toCopy > len) {
				toCopy = len;
			}
			else if (toCopy <= 0) {
				// Returns the bytes copied so far, or -1 only when none were; e.g. 10 requested
				// with 4 buffered at end of stream returns 4.
				if (fillBuf (len) < 0) {
					return bytesRead == 0 ? -1 : bytesRead;
				}
				toCopy = readAheadByteCount - readAheadOffset;
				if (toCopy > len) {
					toCopy = len;
				}
			}
			System.arraycopy (readAheadByteArray, readAheadOffset, b, off, toCopy);
			readAheadOffset += toCopy;
			currPos += toCopy;
			len -= toCopy;
			off += toCopy;
			bytesRead += toCopy;
		}
		return bytesRead;
	}

	public long skip (long amount)
	throws IOException
	{
		if (amount > 0) {
			// Each call skips at most one buffer length, e.g. amount 5000 with 100 bytes buffered
			// returns 100.
			int adj = amount > readAheadByteArray.length ? readAheadByteArray.length : (int) amount;
			int chunk = readAheadByteCount - readAheadOffset;
			if (chunk > adj)
				chunk = adj;
			if (chunk > 0) {
				readAheadOffset += chunk;
				currPos += chunk;
				return (long) chunk;
			}
			else if (markedReadAheadOffset >= 0) {
				if (fillBuf (adj) < 0)
					return -1;
				else {
					chunk = readAheadByteCount - readAheadOffset;
					if (chunk > adj)
						chunk = adj;
					readAheadOffset += chunk;
					currPos += chunk;
					return (long) chunk;
				}
			}
			else {
				long skipped = stm.skip (amount);
				currPos += (int) skipped;
				return skipped;
			}
		}
		else 
			return 0;
	}


	// whitespace:

	public void skipWhite ()
	throws Exception
	{
		while (true) {
			// The null byte, EOF and CR, LF carry EOL_CLASS, so a % comment ends at either of them
			// and never runs past end of input.
			if ((chartype [peek] & WHITESPACE_CLASS) != 0) {
				nextByte ();
				continue;
			}
			else if (peek == '%') {
				do {
					nextBytePeek ();
				} while ((chartype [peek] & EOL_CLASS) == 0);
				continue;
			}
			return;
		}
	}

	/**
	 * Scans the raw buffer for the nine bytes "endstream" and consumes through them; it returns
	 * without a match when fewer than nine bytes can be buffered, and leaves peek stale until the
	 * next loadPeek.
	 */
	public void skipEndstream ()
	throws Exception
	{
		while (true) {
			// Nine buffered bytes guarantee every index checked below is inside the valid data.
			if ((readAheadByteCount-readAheadOffset) < 9) {
				int amtRead = fillBuf (9);
				if (amtRead < 9) {
					return;
				}
			}
			int initOffset = readAheadOffset;
			byte[] buf = readAheadByteArray;
			int index = readAheadOffset;
			readAheadOffset++;
			if (buf [index] == 'e') {
				index = readAheadOffset;
				readAheadOffset++;
				if (buf [index] == 'n') {
					index = readAheadOffset;
					readAheadOffset++;
					if (buf [index] == 'd') {
						index = readAheadOffset;
						readAheadOffset++;
						if (buf [index] == 's') {
							index = readAheadOffset;
							readAheadOffset++;
							if (buf [index] == 't') {
								index = readAheadOffset;
								readAheadOffset++;
								if (buf [index] == 'r'
								&&  buf [readAheadOffset ] == 'e'
								&&  buf [readAheadOffset+1] == 'a'
								&&  buf [readAheadOffset+2] == 'm') {
									readAheadOffset += 3;
									currPos += readAheadOffset - initOffset;
									return;
								}
							}
						}
					}
				}
			}
			// On a mismatch the bytes compared so far, including the failing one, count as
			// consumed.
			currPos += readAheadOffset - initOffset;
		}
	}

	/**
	 * Consumes whitespace, line ends and delimiters, stopping at the first other byte or at EOF,
	 * which carries those classes but is tested explicitly.
	 */
	public void skipToToken ()
	throws Exception
	{
		loadPeek ();
		while (true) {
			if ((chartype [peek] & (NAME_END_CLASS | EOL_CLASS | DELIMITER_CLASS)) == 0 || peek == EOF) {
				return;
			}
			nextByte ();
		}
	}


	// static class methods:

	public static boolean isHexDigit (int ch)
	{
		// ch must be 0-256, the index range of chartype.
		return (chartype [ch] & HEX_DIGIT_CLASS) != 0;
	}


	// protected:

	protected void setStringValue (byte[] value)
	{
		currType = Tokenizer.String;
		stringVal = value;
	}

	protected void setIntegerValue (int value)
	{
		currType = Tokenizer.Integer;
		integerVal = value;
	}

	protected void setRealValue (float value)
	{
		currType = Tokenizer.Real;
		realVal = value;
	}

	protected void setNameValue (String value)
	{
		currType = Tokenizer.Name;
		nameVal = value;
	}

	protected void setLiteralValue (String value)
	{
		currType = Tokenizer.Literal;
		literalVal = value;
	}


	// PRIVATE methods:

	private void accumulateToken ()
	throws Exception
	{
		// '[' and ')' fall to the default branch and, not starting a number, become one-character
		// literals.
		switch (peek) {
		case '<':
			accumulateAngleBracketThing ();
			return;
		case '>':
		case '{':
		case '}':
		case ']':
			accumulateLiteral ();
			return;
		case '(':
			accumulateString ();
			return;
		case '/':
			accumulateName ();
			return;
		case EOF:
			currType = EOF;
			return;
		default:
			// Sign, dot and digits start a number, so "+" alone gives integer 0 and ".5" gives
			// real 0.5.
			if ((chartype [peek] & NUMBER_START_CLASS) != 0x00) {
				accumulateNumber ();
			}
			else {
				accumulateLiteral ();
			}
			return;
		}
	}

	private void accumulateName ()
	throws Exception
	{
		// The slash is consumed first, so "/" alone gives an empty name.
		charBufPos = 0;
		nextByte ();
		while (true) {
			// '#' has NAME_END_CLASS, so it fails this test and reaches the escape branch; at 127
			// characters the name ends and the rest starts the next token.
			if (charBufPos < 127 && (chartype [peek] & NAME_END_CLASS) == 0) {
				charBuf [charBufPos++] = (char) nextByte ();
			}
			else if (charBufPos < 127 && peek == '#') {
				nextByte ();
				// Two hex digits follow '#', e.g. "#20" gives a space; nextHexDigit skips
				// whitespace before each digit.
				int hex1 = nextHexDigit ();
				char ch = (char)
				(    (hex1<<4) +    nextHexDigit ()   );
				if (ch != 0) {
					charBuf [charBufPos++] = ch;
					continue;
				}
				throw new TokenizerException (); // null character in name illegal
			}
			else {
				break;
			}
		}
		setNameValue (new String (charBuf, 0, charBufPos));
	}

	private void accumulateNumber ()
	throws Exception
	{
		boolean negate = false;
		boolean foundDecimal = false;
		boolean negateExponent = false;
		int numDigitsAfterPoint = 0;
		int intPart = 0;
		int fracPart = 0;
		double expPart = 0;
		switch (peek) {
		case '-':
			// nextBytePeek consumes the '-' and returns the byte after it.
			if (nextBytePeek () == '|') { // check for "-|"
				nextByte ();
				setLiteralValue (ATMthing);
				return;
			}
			negate = true;
			break;
		case '+':
			nextByte ();
			break;
		}
		while (true) {
			if (peek >= '0' && peek <= '9') {
				int digit = nextByte () - '0';
				if (!foundDecimal) {
					// Plain int arithmetic, so integer parts past the int range wrap.
					intPart *= 10;
					intPart += digit;
				}
				else {
					// Keeps at most nine fraction digits, which fit in an int and index tenPow at
					// most 9; later digits are read and dropped.
					if (++numDigitsAfterPoint < 10) {
						fracPart *= 10;
						fracPart += digit;
					}
					else {
						numDigitsAfterPoint--;
					}
				}
				continue;
			}
			else if (peek == '.' && !foundDecimal) {
				nextByte ();
				foundDecimal = true;
				continue;
			}
			else if (type1Syntax && (peek == 'e' || peek == 'E')) {
				nextByte ();
				switch (peek) {
					case '-':
						negateExponent = true;
						// fall through
					case '+':
						nextByte ();
						break;
				}
				while (peek >= '0' && peek <= '9') {
					expPart *= 10;
					expPart += peek - '0';
					nextByte ();
				}
				// e.g. "1.5e-2": val 1.5, expPart 10^-2, result 0.015.
				expPart = Math.pow (10, negateExponent ? -expPart : expPart);
				double val = (double) intPart + (double) fracPart * tenPow [numDigitsAfterPoint];
				setRealValue ((float) ((negate ? -val : val) * expPart));
				return;
			}
			break;
		}
		if (foundDecimal) {
			// e.g. "-12.345": intPart 12, fracPart 345, three digits, 12 + 345 * 0.001 = 12.345,
			// negated.
			double val = (double) intPart + (double) fracPart * tenPow [numDigitsAfterPoint];
			setRealValue ((float) (negate ? -val : val)); // ??? potential loss of precision
		}
		else {
			setIntegerValue (negate ? -intPart : intPart);
		}
	}

	private void accumulateLiteral ()
	throws Exception
	{
		charBufPos = 0;
		// A doubled bracket becomes one literal, e.g. ">>".
		if (peek == '<' || peek == '>') {
			char ch = (char) nextByte ();
			charBuf [charBufPos++] = ch;
			if (ch == peek) {
				charBuf [charBufPos++] = (char) nextByte ();
			}
		}
		else {
			while ((chartype [peek] & DELIMITER_CLASS) == 0x00) {
				if (charBufPos >= charBuf.length) {
					char[] newBuf = MemUtil.allocChar (charBuf.length + 256);
					System.arraycopy (charBuf, 0, newBuf, 0, charBuf.length);
					charBuf = newBuf;
				}
				charBuf [charBufPos++] = (char) nextByte ();
			}
			// The first byte was a delimiter such as '{' or ']', so it alone forms the literal.
			if (charBufPos == 0) {
				if (peek == EOF) {
					throw new EOFException ();
				}
				charBuf [charBufPos++] = (char) nextByte ();
			}
		}
		// Printable characters 33 to 127 map to slots 0-94 of a static cache shared by every
		// instance, so repeated one-character literals reuse one String.
		if (charBufPos == 1
		&& (charBuf[0] - 33) >= 0
		&& (charBuf[0] - 33) < oneCharLit.length) {
			if (null == oneCharLit [charBuf [0] - 33]) {
				oneCharLit [charBuf [0] - 33] = new String (charBuf, 0, charBufPos);
			}
			setLiteralValue (oneCharLit [charBuf [0] - 33]);
			return;
		}
		setLiteralValue (new String (charBuf, 0, charBufPos));
	}

	private void accumulateAngleBracketThing ()
	throws Exception
	{
		// Consumes the first '<'; a second one makes the dictionary-open literal, anything else a
		// hex string.
		nextByte ();
		if (peek == '<') {
			nextByte ();
			setLiteralValue (angleBracketThing);
		}
		else {
			setStringValue (accumulateHexString ());
		}
	}

	/**
	 * Reads hex digit pairs up to '>', whitespace allowed between digits; an odd count pads the
	 * low nibble, e.g. "<ABC>" gives 0xAB, 0xC0, and "<>" gives no bytes.
	 */
	private byte[] accumulateHexString ()
	throws Exception
	{
		byte[] byteBuf = this.byteBuf;
		byteBufPos = 0;
		boolean outerBreak = false;
		while (!outerBreak) {
			skipWhite ();
			if (peek != '>') {
				int hex1 = nextHexDigit ();
				skipWhite ();
				int hex2 = 0;
				if (peek != '>') {
					hex2 = nextHexDigit ();
				}
				else {
					outerBreak = true;
					nextByte (); // read in the ">"
				}
				if (byteBufPos == byteBuf.length) {
					byte[] newBuf = MemUtil.allocByte (byteBuf.length + 1024);
					System.arraycopy (byteBuf, 0, newBuf, 0, byteBuf.length);
					byteBuf = newBuf;
				}
				byteBuf [byteBufPos++] = (byte) ((hex1<<4) + hex2);
			}
			else {
				outerBreak = true;
				nextByte ();
			}
		}
		// Copied to an exact-size array so the scratch buffer can be reused.
		byte[] result = MemUtil.allocByte (byteBufPos);
		System.arraycopy (byteBuf, 0, result, 0, byteBufPos);
		return result;
	}

	private int nextHexDigit ()
	throws Exception
	{
		// Non-hex input throws TokenizerException, end of input EOFException.
		skipWhite ();
		if (peek >= '0' && peek <= '9') {
			return nextByte () - '0'; // possibly 0
		}
		if (peek >= 'A' && peek <= 'F') {
			return (nextByte () - 'A') + 10; // always >= 10
		}
		if (peek >= 'a' && peek <= 'f') {
			return (nextByte () - 'a') + 10; // always >= 10
		}
		else if (peek == EOF) {
			throw new EOFException ();
		}
		throw new TokenizerException (); // non-hex digit
	}

	private void accumulateString ()
	throws Exception
	{
		nextByte (); // read in the "("
		int currByte;
		byte[] buf = byteBuf;
		byteBufPos = 0;
		// Parentheses nest only with type1Syntax; otherwise the first unescaped ')' ends the
		// string, e.g. type1 "(a(b)c)" gives "a(b)c".
		int numUnclosedParens = 1;
		while (true) {
			currByte = nextStringByte ();
			if (type1Syntax && currByte == (int) '(') {
				numUnclosedParens++;
			}
			else if (currByte == -2 && --numUnclosedParens == 0) {
				break;
			}
			else if (currByte == -2) {
				currByte = (int) ')';
			}
			if (byteBufPos >= buf.length) {
				byte[] newBuf = MemUtil.allocByte (buf.length + 256);
				System.arraycopy (buf, 0, newBuf, 0, buf.length);
				buf = newBuf;
			}
			buf [byteBufPos++] = (byte) currByte;
		}
		byte[] result = MemUtil.allocByte (byteBufPos);
		System.arraycopy (buf, 0, result, 0, byteBufPos);
		setStringValue (result);
	}

	private int nextStringByte ()
	throws Exception
	{
		while (true) {
			int nextByte = nextByte ();
			if (nextByte != EOF) {
				if (nextByte == (int) ')') {
					// EOString, telling the caller this ')' was not escaped.
					return -2;
				}
				if (nextByte != (int) '\\') {
					return nextByte;
				}
				// A backslash before CR, LF or CR LF continues the line and contributes nothing.
				if (skipNewline ()) {
					continue;
				}
				return getEscapeChar ();
			}
			throw new EOFException ();
		}
	}

	private int getEscapeChar ()
	throws Exception
	{
		// Octal escapes take up to three digits.
		if ((chartype [peek] & OCTAL_DIGIT_CLASS) != 0) {
			return getOctalChar ();
		}
		int nextByte = nextByte ();
		switch (nextByte) {
		default:
			if (nextByte == EOF) {
				throw new EOFException ();
			}
			// Unknown escapes yield the byte itself, tagged with bit 17 so it cannot equal -2 or
			// '(' in accumulateString, e.g. "\)" gives 0x20029.
			return 0x00020000 | nextByte;
		case (int) 'n':
			return (int) '\n';
		case (int) 'r':
			return (int) '\r';
		case (int) 't':
			return (int) '\t';
		case (int) 'b':
			return (int) '\b';
		case (int) 'f':
			return (int) '\f';
		}
	}

	private char getOctalChar ()
	throws Exception
	{
		int count = 0;
		char ch = (char) 0;
		while ((chartype [peek] & OCTAL_DIGIT_CLASS) != 0) {
			// A fourth digit is left for the next byte, and the value can reach 0777, of which the
			// byte cast keeps the low eight bits, e.g. "\101" gives 'A'.
			if (count++ < 3) {
				ch = (char) ((ch<<3) + (nextByte () - '0'));
			}
			else break;
		}
		return ch;
	}

	private boolean skipNewline ()
	throws Exception
	{
		boolean skipped = false;
		if (peek == (int) '\r') {
			nextByte ();
			skipped = true;
		}
		if (peek == (int) '\n') {
			nextByte ();
			skipped = true;
		}
		return skipped;
	}


	// read-ahead:

	private int fillBuf (int amt)
	throws IOException
	{
		// Returns the count of buffered unconsumed bytes after reading, or -1 when there are none
		// and the stream has ended; amt is capped at the array length.
		if (amt > readAheadByteArray.length) {
			amt = readAheadByteArray.length;
		}
		int availInBuf = readAheadByteCount - readAheadOffset;
		if (availInBuf < amt) {
			// Not enough room after the read offset: unread bytes, or bytes from a positive mark,
			// slide to the front; e.g. count 2048, offset 2040, amt 9 moves 8 bytes to index 0.
			if (readAheadByteArray.length - readAheadOffset < amt && readAheadOffset > 0) {
				int offset = readAheadOffset;
				if (markedReadAheadOffset > 0) {
					offset = markedReadAheadOffset;
				}
				readAheadByteCount -= offset;
				if (readAheadByteCount > 0) {
					System.arraycopy (readAheadByteArray, offset, readAheadByteArray, 0, readAheadByteCount);
				}
				// Without a mark this only makes the negative value more negative, so "no mark"
				// still holds.
				markedReadAheadOffset -= offset;
				readAheadOffset -= offset;
			}
			int amtToRead = bufferInput ? readAheadByteArray.length - readAheadByteCount : amt - availInBuf;
			// Loops until the requested amount arrives or the stream ends, so buffered input waits
			// for a full array or end of stream.
			while (amtToRead > 0) {
				int amtRead = stm.read (readAheadByteArray, readAheadByteCount, amtToRead);
				if (amtRead != -1) {
					readAheadByteCount += amtRead;
					amtToRead -= amtRead;
					availInBuf += amtRead;
				}
				else {
					if (availInBuf == 0) {
						availInBuf = -1;
					}
					break;
				}
			}
		}
		return availInBuf;
	}

	private void loadPeek ()
	throws IOException
	{
		// EOF is sticky: once reached, only reset can bring back a byte.
		if (peek == EOF) return;
		if (readAheadByteCount > readAheadOffset || fillBuf (1) >= 0) {
			peek = readAheadByteArray [readAheadOffset] & 0xff;
		}
		else
			peek = EOF;
	}

	/**
	 * Returns the consumed byte and loads the next into peek; at EOF it returns EOF without
	 * advancing.
	 */
	private final int nextByte ()
	throws IOException
	{
		int currByte = peek;
		if (currByte == EOF) return currByte;
		currPos++;
		readAheadOffset++;
		if (readAheadByteCount > readAheadOffset || fillBuf (1) >= 0) {
			peek = readAheadByteArray [readAheadOffset] & 0xff;
		}
		else
			peek = EOF;
		return currByte;
	}

	/**
	 * Same advance as nextByte, but returns the new lookahead instead of the consumed byte.
	 */
	protected int nextBytePeek ()
	throws IOException
	{
		if (peek == EOF) return peek;
		currPos++;
		readAheadOffset++;
		if (readAheadByteCount > readAheadOffset || fillBuf (1) >= 0) {
			peek = readAheadByteArray [readAheadOffset] & 0xff;
		}
		else
			peek = EOF;
		return peek;
	}

	/**
	 * Does no checking; any input is treated as a hex digit, e.g. 'c' gives 12.
	 */
	public static int getHexValue (int hexdigit)
	{
		return hexdigit < 'A' ?
			hexdigit - '0' : hexdigit < 'a' ?
				(hexdigit - 'A') + 10 :
				(hexdigit - 'a') + 10;
	}


	// statics:

	private static final int NO_CLASS = 0x00;
	/**
	 * Bit flags combined per byte in chartype and tested with masks.
	 */
	private static final int DELIMITER_CLASS = 0x01;
	private static final int WHITESPACE_CLASS = 0x02;
	private static final int HEX_DIGIT_CLASS = 0x04;
	private static final int OCTAL_DIGIT_CLASS = 0x08;
	private static final int NAME_END_CLASS = 0x100;
	private static final int SPECIAL_CLASS = 0x80;
	private static final int EOL_CLASS = 0x10;
	private static final int OTHER_CLASS = 0x20;
	private static final int NUMBER_START_CLASS = 0x40;
	/**
	 * The value nextStringByte returns for an unescaped ')'.
	 */
	protected static final int EOString = -2;
	private static final String angleBracketThing = "<<";
	private static final String ATMthing = "-|";
	private static final int kReadAheadBufSize = 2048;

	/**
	 * Entry n is 10 to the minus n, scaling an integer fraction with n digits.
	 */
	private static double[] tenPow = {
		1.0, 0.1, 0.01, 0.001, 0.0001, 0.00001, 0.000001, 0.0000001, 0.00000001, 0.000000001, 0.0000000001
	};

	/**
	 * Slot c-33 holds the one-character literal for printable character c.
	 */
	private static String[] oneCharLit = new String[95];

	/**
	 * Indexed by peek: 256 byte entries followed by one for EOF.
	 */
	private static int chartype[] = {
		/* ^@ */	DELIMITER_CLASS | EOL_CLASS | SPECIAL_CLASS | NAME_END_CLASS,
		/* ^A */	NO_CLASS,
		/* ^B */	NO_CLASS,
		/* ^C */	NO_CLASS,
		/* ^D */	NO_CLASS,
		/* ^E */	NO_CLASS,
		/* ^F */	NO_CLASS,
		/* ^G */	NO_CLASS,
		/* ^H */	NO_CLASS,
		/* ^I */	DELIMITER_CLASS | WHITESPACE_CLASS | NAME_END_CLASS,
		/* ^J */	DELIMITER_CLASS | WHITESPACE_CLASS | EOL_CLASS | NAME_END_CLASS,
		/* ^K */	NO_CLASS,
		/* ^L */	DELIMITER_CLASS | WHITESPACE_CLASS | NAME_END_CLASS,
		/* ^M */	DELIMITER_CLASS | WHITESPACE_CLASS | EOL_CLASS | NAME_END_CLASS,
		/* ^N */	NO_CLASS,
		/* ^O */	NO_CLASS,

		/* ^P */	NO_CLASS,
		/* ^Q */	NO_CLASS,
		/* ^R */	NO_CLASS,
		/* ^S */	NO_CLASS,
		/* ^T */	NO_CLASS,
		/* ^U */	NO_CLASS,
		/* ^V */	NO_CLASS,
		/* ^W */	NO_CLASS,
		/* ^X */	NO_CLASS,
		/* ^Y */	NO_CLASS,
		/* ^Z */	NO_CLASS,
		/* ^[ */	NO_CLASS,
		/* ^\ */	NO_CLASS,
		/* ^] */	NO_CLASS,
		/* ^^ */	NO_CLASS,
		/* ^_ */	NO_CLASS,

		/* SP */	DELIMITER_CLASS | WHITESPACE_CLASS | NAME_END_CLASS,
		/* ! */		NO_CLASS,
		/* " */		NO_CLASS,
		/* # */		NAME_END_CLASS,
		/* $ */		NO_CLASS,
		/* % */		DELIMITER_CLASS | NAME_END_CLASS,
		/* & */		NO_CLASS,
		/* ' */		NO_CLASS,
		/* ( */		DELIMITER_CLASS | SPECIAL_CLASS | NAME_END_CLASS,
		/* ) */		DELIMITER_CLASS | SPECIAL_CLASS | NAME_END_CLASS,
		/* * */		NO_CLASS,
		/* + */		NUMBER_START_CLASS | OTHER_CLASS,
		/* , */		NO_CLASS,
		/* - */		NUMBER_START_CLASS | OTHER_CLASS,
		/* . */		NUMBER_START_CLASS,
		/* / */		DELIMITER_CLASS | NAME_END_CLASS,
		/* 0 */		NUMBER_START_CLASS | OTHER_CLASS | OCTAL_DIGIT_CLASS | HEX_DIGIT_CLASS,
		/* 1 */		NUMBER_START_CLASS | OTHER_CLASS | OCTAL_DIGIT_CLASS | HEX_DIGIT_CLASS,
		/* 2 */		NUMBER_START_CLASS | OTHER_CLASS | OCTAL_DIGIT_CLASS | HEX_DIGIT_CLASS,
		/* 3 */		NUMBER_START_CLASS | OTHER_CLASS | OCTAL_DIGIT_CLASS | HEX_DIGIT_CLASS,
		/* 4 */		NUMBER_START_CLASS | OTHER_CLASS | OCTAL_DIGIT_CLASS | HEX_DIGIT_CLASS,
		/* 5 */		NUMBER_START_CLASS | OTHER_CLASS | OCTAL_DIGIT_CLASS | HEX_DIGIT_CLASS,
		/* 6 */		NUMBER_START_CLASS | OTHER_CLASS | OCTAL_DIGIT_CLASS | HEX_DIGIT_CLASS,
		/* 7 */		NUMBER_START_CLASS | OTHER_CLASS | OCTAL_DIGIT_CLASS | HEX_DIGIT_CLASS,
		/* 8 */		NUMBER_START_CLASS | OTHER_CLASS | HEX_DIGIT_CLASS,
		/* 9 */		NUMBER_START_CLASS | OTHER_CLASS | HEX_DIGIT_CLASS,
		/* : */		NO_CLASS,
		/* ; */		NO_CLASS,
		/* < */		DELIMITER_CLASS | SPECIAL_CLASS | NAME_END_CLASS,
		/* = */		NO_CLASS,
		/* > */		DELIMITER_CLASS | SPECIAL_CLASS | NAME_END_CLASS,
		/* ? */		NO_CLASS,

		/* @ */		NO_CLASS,
		/* A */		HEX_DIGIT_CLASS,
		/* B */		HEX_DIGIT_CLASS,
		/* C */		HEX_DIGIT_CLASS,
		/* D */		HEX_DIGIT_CLASS,
		/* E */		HEX_DIGIT_CLASS,
		/* F */		HEX_DIGIT_CLASS,
		/* G */		NO_CLASS,
		/* H */		NO_CLASS,
		/* I */		NO_CLASS,
		/* J */		NO_CLASS,
		/* K */		NO_CLASS,
		/* L */		NO_CLASS,
		/* M */		NO_CLASS,
		/* N */		NO_CLASS,
		/* O */		NO_CLASS,

		/* P */		NO_CLASS,
		/* Q */		NO_CLASS,
		/* R */		NO_CLASS,
		/* S */		NO_CLASS,
		/* T */		NO_CLASS,
		/* U */		NO_CLASS,
		/* V */		NO_CLASS,
		/* W */		NO_CLASS,
		/* X */		NO_CLASS,
		/* Y */		NO_CLASS,
		/* Z */		NO_CLASS,
		/* [ */		DELIMITER_CLASS | SPECIAL_CLASS | NAME_END_CLASS,
		/* \ */		NO_CLASS,
		/* ] */		DELIMITER_CLASS | SPECIAL_CLASS | NAME_END_CLASS,
		/* ^ */		NO_CLASS,
		/* _ */		NO_CLASS,

		/* ` */		NO_CLASS,
		/* a */		HEX_DIGIT_CLASS,
		/* b */		HEX_DIGIT_CLASS,
		/* c */		HEX_DIGIT_CLASS,
		/* d */		HEX_DIGIT_CLASS,
		/* e */		HEX_DIGIT_CLASS,
		/* f */		HEX_DIGIT_CLASS,
		/* g */		NO_CLASS,
		/* h */		NO_CLASS,
		/* i */		NO_CLASS,
		/* j */		NO_CLASS,
		/* k */		NO_CLASS,
		/* l */		NO_CLASS,
		/* m */		NO_CLASS,
		/* n */		NO_CLASS,
		/* o */		NO_CLASS,

		/* p */		NO_CLASS,
		/* q */		NO_CLASS,
		/* r */		NO_CLASS,
		/* s */		NO_CLASS,
		/* t */		NO_CLASS,
		/* u */		NO_CLASS,
		/* v */		NO_CLASS,
		/* w */		NO_CLASS,
		/* x */		NO_CLASS,
		/* y */		NO_CLASS,
		/* z */		NO_CLASS,
		/* { */		DELIMITER_CLASS | SPECIAL_CLASS | NAME_END_CLASS,
		/* | */		NO_CLASS,
		/* } */		DELIMITER_CLASS | SPECIAL_CLASS | NAME_END_CLASS,
		/* ~ */		NO_CLASS,
		/* ^? */	NO_CLASS,

		/* 0x80 - 0xFF */
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,
		NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS, NO_CLASS,

		/* EOF */	DELIMITER_CLASS | EOL_CLASS | NAME_END_CLASS
	};

}
