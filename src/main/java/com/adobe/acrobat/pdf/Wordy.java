/*
 * Builds a plain-text copy of a page's text runs that can be searched, and maps offsets in that
 * text back to runs, characters and page geometry. The constructor collects the runs from the
 * Wordafier as TextRun objects. buildBuffer then joins their Unicode text, expands ligatures,
 * inserts ZeroWidthNoBreakSpace where spacing suggests a word gap, and records each run's offset
 * and length. findString scans that buffer in either direction; its case-insensitive mode uses a
 * reduced, lowercased buffer that replaces the original one. The index-mapping helpers let
 * findCharAt and getPageHighlight turn page points into offsets and offsets into highlight paths,
 * and the static reduction tables are built lazily and shared by all instances.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.sidecar.AffineException;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.acrobat.sidecar.EncodingVector;
import com.adobe.acrobat.sidecar.FastHash;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.FontADV;
import com.adobe.pe.util.ReaderFactory;
import com.adobe.util.MemUtil;

import java.awt.Point;
import java.io.Reader;
import java.util.Vector;

public class Wordy
{
	/**
	 * Word-break marker that buildBuffer inserts; search, getSubstring and whole-word tests treat
	 * it as a space, and the index mappers skip it because the runs have no such character.
	 */
	public static final char ZeroWidthNoBreakSpace = (char) 65279;

	/**
	 * Returns a Point whose x is the match offset and whose y is the matched length, including any
	 * skipped hyphens or extra spaces, or null; start greater than stop means a backward scan.
	 */
	public Point findString( String str, int start, int stop, boolean wholeWord, boolean matchCase )
	{
		StringBuffer tb = matchCase ? getTextBuffer() : getLowerTextBuffer();

		// First, fixup 'str' to be the search string. Zap anything we don't like.
		StringBuffer searchBuf = MemUtil.allocStringBuffer( str.length() );
		searchBuf.append( str );
		int j, i;
		// Compacts in place: each run of whitespace or control characters becomes one space, and
		// leading ones are dropped, so "  foo\t\n bar " becomes "foo bar" before the trailing
		// trim.
		for ( i = j = 0; i < searchBuf.length(); i++ )
		{
			char c = searchBuf.charAt( i );
			if ( Character.isISOControl( c ) || Character.isWhitespace( c ) )
			{
				if ( j != 0 && searchBuf.charAt( j-1 ) != ' ' )
					searchBuf.setCharAt( j++, ' ' );
			}
			else
				searchBuf.setCharAt( j++, c );
		}
		// Trim trailing spaces
		while ( j > 0 && searchBuf.charAt( j-1 ) == ' ' )
			j--;
		if ( j == 0 )
			// Nothing left
			return null;
		searchBuf.setLength( j );
		// Must get the same reduction and lowercasing as the lowered text buffer, or reduced
		// characters in the text could never equal the search characters.
		if ( !matchCase )
			searchBuf = reduceStringBuffer( searchBuf );

		int buflen = tb.length();
		int n = searchBuf.length();

		int forwards = start > stop ? 0 : 1;

		// Per-position skip distances, used only when a full match fails the whole-word test.
		int[] shift = new int[n];

		if ( forwards == 0 )
		{
			int t = buflen - n;

			// Clamps start so that start + n - 1 stays inside the buffer and stop is not below
			// zero.
			start = Math.min( t, start );
			stop = Math.max( 0, stop );

			// shift[i-1] = i - j, where j is the next later position holding the same character,
			// or n if there is none.
			for ( i = n; i > 0; i-- )
			{
				char c = searchBuf.charAt( i-1 );
				// Look to the right for first occurrance
				for ( j = i; j < n && c != searchBuf.charAt( j ); j++ )
					;
				shift[i-1] = i - j;
			}

			for ( ; start >= stop; start-- )
			{
				int space_extra = 0;
				for ( j = n; j-- > 0; )
				{
					t = start + j;
					char c = tb.charAt( t );
					char searchChar = searchBuf.charAt( j );
					// Convert word-space character to space
					if ( c == ZeroWidthNoBreakSpace || Character.isWhitespace( c ) ||
																				Character.isISOControl( c ) )
						c = ' ';
					// Besides real mismatches, this handles two kinds of text that may still
					// match: a hyphen inside a word, and extra spaces where the search has one.
					if ( c != searchChar )
					{
						// See if we have a match with a '-'
						if ( start > stop && j != 0 && j != n-1 && c == '-' && tb.charAt( t-1 ) == searchChar &&
								Character.isLetterOrDigit( tb.charAt( t+1 ) ) &&
								Character.isLetterOrDigit( tb.charAt( t-1 ) ) )
						{
							// Skip over the hyphen
							start--;
							space_extra++;
							continue;
						}
						// See if we need to ignore one space
						if ( c != ' ' || j >= n-1 || searchBuf.charAt( j+1 ) != ' ' || start <= stop )
						{
							// Align the text character with its next occurrence to the right in
							// the search string.
							int k;
							for ( k = j+1; k < n && c != searchBuf.charAt( k ); k++ )
								;
							start += j - k + 1;
							break;
						}
						// Moves the text window left one place while j++ cancels the loop's j--,
						// so the same search character is compared again one text position further
						// left; this lets several text spaces match one search space.
						start--;
						space_extra++;
						j++;
						continue;
					}

					// Because start was moved down for every skipped character, it is now the
					// leftmost matched offset, and the match covers n + space_extra text
					// characters.
					if ( j == 0 )
					{
						// Found!
						if ( !wholeWord || testWholeWord( tb, start, start + n + space_extra - 1 ) )
							return new Point( start, n + space_extra );
						// else:
						start += shift[j];
						break;
					}
				}
			}
		}
		else
		{
			// endpoint = buflen - n keeps start + j inside the buffer for the base match; skipped
			// characters are allowed only while start < endpoint.
			start = Math.max( 0, start );
			int endpoint = Math.min( buflen - n, stop );

			// shift[i] = i - j - 1, where j is the previous position with the same character; for
			// "abca" this gives 0, 0, 0, 2.
			for ( i = 0; i < n; i++ )
			{
				char c = searchBuf.charAt( i );
				// Look to the left for first occurrance
				for ( j = i-1; j >= 0 && c != searchBuf.charAt( j ); j-- )
					;
				shift[i] = i - j - 1;
			}

			for ( ; start <= endpoint; start++ )
			{
				int space_extra = 0;
				for ( j = 0; j < n; j++ )
				{
					// Each skipped hyphen or space advances start, so start + j keeps pointing at
					// the text character that pairs with search index j.
					char c = tb.charAt( start + j );
					char searchChar = searchBuf.charAt( j );
					// Convert word-space character to space
					if ( c == ZeroWidthNoBreakSpace || Character.isWhitespace( c ) ||
																				Character.isISOControl( c ) )
						c = ' ';
					if ( c == searchChar )
					{
						if ( j == n-1 )
						{
							if ( wholeWord && !testWholeWord( tb, start - space_extra, start + n-1 ) )
							{
								// Not a whole word, so continue scanning.
								start += shift[j];
								break;
							}
							return new Point( start - space_extra, n + space_extra );
						}
						continue;
					}

					// See if we have a match with a '-'
					if ( start < endpoint && j != 0 && j != n-1 &&
										c == '-' && tb.charAt( start+j+1 ) == searchChar &&
										Character.isLetterOrDigit( tb.charAt( start+j+1 ) ) &&
										Character.isLetterOrDigit( tb.charAt( start+j-1 ) ) )
					{
						// Skip over the hyphen
						start++;
						// The character after the hyphen already equals searchBuf[j], so moving
						// start and letting continue advance j resumes at the next pair.
						space_extra++;
						continue;
					}

					if ( c == ' ' && j > 0 && searchBuf.charAt( j-1 ) == ' ' && start < endpoint )
					{
						// Ignore one extra space
						start++;
						// Paired with the j-- below, this keeps j fixed while the text moves one
						// place right, so "a  b" in the text matches "a b".
						space_extra++;
						j--;
						continue;
					}
					// Not a candidate because it doesn't match, so skip ahead to align the text
					// character with its previous occurrence in the search string.
					int k;
					// k is the previous occurrence of c before j, or -1; together with the loop's
					// start++ the window moves j - k places. For "abc" against "abx", k is -1 and
					// the window moves 3.
					for ( k = j-1; k >= 0 && c != searchBuf.charAt( k ); k-- )
						;
					start += j - k - 1;
					break;
				}
			}
		}

		return null;
	}

	/**
	 * True when the characters just outside [start, end] are break characters; the buffer's ends
	 * count as breaks.
	 */
	private static boolean testWholeWord( StringBuffer tb, int start, int end )
	{
		boolean rtn = true;
		if ( start > 0 )
			rtn = isBreakCharacter( tb.charAt( start - 1 ) );
		if ( rtn && end + 1 < tb.length() )
			rtn = isBreakCharacter( tb.charAt( end + 1 ) );
		return rtn;
	}

	/**
	 * Maps single character codes to the letters they stand for; built once, on first use.
	 */
	private static FastHash ligatureTable = null;

	private static void initLigatureTable()
	{
		if ( ligatureTable != null )
			return;

		ligatureTable = FastHash.newIntObjectHash( 43 );
		ligatureTable.put( 64256, "ff" );
		ligatureTable.put( 64257, "fi" );
		ligatureTable.put( 64258, "fl" );
		ligatureTable.put( 64259, "ffi" );
		ligatureTable.put( 64260, "ffl" );

		ligatureTable.put( 61014, "ff" );
		ligatureTable.put( 61017, "ffi" );
		ligatureTable.put( 61018, "ffl" );

		ligatureTable.put( 198, "AE" );
		ligatureTable.put( 230, "ae" );
		ligatureTable.put( 482, "AE" );
		ligatureTable.put( 483, "ae" );
		ligatureTable.put( 508, "AE" );
		ligatureTable.put( 509, "ae" );

		ligatureTable.put( 306, "IJ" );
		ligatureTable.put( 307, "ij" );

		ligatureTable.put( 338, "OE" );
		ligatureTable.put( 339, "oe" );
		ligatureTable.put( 630, "OE" );

		ligatureTable.put( 418, "OI" );
		ligatureTable.put( 419, "oi" );

		ligatureTable.put( 223, "ss" );

		ligatureTable.put( 329, "'n" );

		ligatureTable.put( 405, "hv" );
		ligatureTable.put( 422, "yr" );

		ligatureTable.put( 452, "DZ" );
		ligatureTable.put( 453, "Dz" );
		ligatureTable.put( 454, "dz" );
		ligatureTable.put( 497, "DZ" );
		ligatureTable.put( 498, "Dz" );
		ligatureTable.put( 499, "dz" );
		ligatureTable.put( 675, "dz" );
		ligatureTable.put( 677, "dz" );
		ligatureTable.put( 678, "ts" );
		ligatureTable.put( 680, "tc" );

		ligatureTable.put( 455, "LJ" );
		ligatureTable.put( 456, "Lj" );
		ligatureTable.put( 457, "lj" );
		ligatureTable.put( 458, "NJ" );
		ligatureTable.put( 459, "Nj" );
		ligatureTable.put( 460, "nj" );

		ligatureTable.put( 64261, "Sst" );
		ligatureTable.put( 64262, "sst" );
	}

	/**
	 * Returns the multi-letter expansion of c, or null; buildBuffer and both index mappers must
	 * agree on it, since each expanded character takes str.length() buffer positions.
	 */
	private static String expandLigature( char c )
	{
		if ( ligatureTable == null )
			initLigatureTable();
		return (String) ligatureTable.getObject( c );
	}

	//
	// Suffixes stripped to reduce decorated glyph names such as gravesuperior or
	// Agravesmall to a plain glyph.

	private static final String[] SuffixList =
	{
		"superior",
		"inferior",
		"small",
		"centered",
		"oldstyle",
		"left",
		"right",
		"base",
		"swash",
		"alt",
		"grave",
		"acute",
		"circumflex",
		"tilde",
		"macron",
		"breve",
		"dotaccent",
		"dieresis",
		"ring",
		"cedilla",
		"hungarumlaut",
		"ogonek",
		"caron",
		"slash",
		"periodcentered"
	};

	/**
	 * Removes one known suffix, checking SuffixList from its last entry to its first, and
	 * recurses. "Agravesmall" drops "small", then "grave", and "A" is then looked up. Returns the
	 * host glyph code, trying the lowercased name first, or -1 when no lookup succeeds.
	 */
	private static int reduceOneGlyph( String glyphName )
	{
		FastHash hostGlyphs = EncodingVector.hostGlyphs;

		int i, c;
		// Chew off any funny suffixes..
		for ( i = SuffixList.length; i-- > 0; )
		{
			String suffixStr = SuffixList[i];
			int l1 = suffixStr.length();
			int l2 = glyphName.length();
			if ( l1 >= l2 )
				continue;
			if ( glyphName.endsWith( suffixStr ) )
			{
				c = reduceOneGlyph( glyphName.substring( 0, l2-l1 ) );
				if ( c >= 0 )
					return c;
				break;
			}
		}

		// Look up the lowercased name, then the name as given.
		c = hostGlyphs.getInt( glyphName.toLowerCase() );
		// wasFound reports on the getInt call just before it.
		if ( !hostGlyphs.wasFound() )
		{
			c = hostGlyphs.getInt( glyphName );
			if ( !hostGlyphs.wasFound() )
				c = -1;
		}
		return c;
	}

	/**
	 * Maps a host glyph code to the code of its reduced base glyph; it is static and shared by
	 * every Wordy.
	 */
	static FastHash charReduction = null;

	private static void initCharReduction()
	{
		if ( charReduction != null )
			return;

		charReduction = charReduction = FastHash.newIntIntHash( 50 );
		FastHash hostGlyphs = EncodingVector.hostGlyphs;
		int i, n = hostGlyphs.size();
		for ( i = 0; i < n; i++ )
		{
			String glyphName = (String) hostGlyphs.getObjectKeyByIndex( i );
			int origCode = hostGlyphs.getInt( glyphName );
			int code = reduceOneGlyph( glyphName );
			// Only codes that actually change are stored, so reduceStringBuffer leaves all other
			// characters as they are, apart from lowercasing them.
			if ( origCode != code && code != 0 )
				charReduction.put( origCode, code );
		}

		// Hand-plugged values!
		int quoteleft = 39;
		int quoteright = 39;
		int quotesinglbase = 39;

		// These puts run after the loop, so they replace whatever it stored for these three glyphs
		// and send all of them to the same code, 39.
		charReduction.put( hostGlyphs.getInt( "quoteleft" ), quoteleft );
		charReduction.put( hostGlyphs.getInt( "quoteright" ), quoteright );
		charReduction.put( hostGlyphs.getInt( "quotesinglbase" ), quotesinglbase );
	}

	/**
	 * Clamps length to the characters left after start and returns "" when none are left; break
	 * markers, whitespace and control characters each become one space, so the result keeps the
	 * buffer's length.
	 */
	public String getSubstring( int start, int length )
	{
		int charCount = Math.min( getLength() - start, length );
		if ( charCount > 0 )
		{
			char[] charBuffer = new char[ charCount ]; 
			StringBuffer sb = getTextBuffer();
			int i;
			sb.getChars( start, start + charCount, charBuffer, 0 );
			for ( i = 0; i < charCount; i++ )
			{
				char c = charBuffer[i];
				if ( c == ZeroWidthNoBreakSpace || Character.isISOControl( c ) || Character.isWhitespace( c ) )
					charBuffer[i] = ' ';
			}
			return new String( charBuffer );
		}
		return "";
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Stuff to do the actual work:

	StringBuffer strBuf;					// Set by the accessor.
	/**
	 * Same object as strBuf after reduction; see getLowerTextBuffer.
	 */
	StringBuffer lowerStrBuf;				// Set by the accessor.
	ReaderFactory readerFactory;			// Set by the accessor.
	/**
	 * TextRun entries in the order nextRun returned them; buildBuffer assigns their offsets in
	 * increasing order, which runForCharacter's binary search depends on.
	 */
	Vector wordList;						// Set in constructor.
	Wordafier wordafier;					// Set in constructor.

	/**
	 * The Wordafier is reset and read until nextRun returns null, and the buffer is built here, so
	 * length is fixed when construction ends.
	 */
	public Wordy( Wordafier wordafier )
		throws Exception
	{
		this.wordafier = wordafier;

		initCharReduction();

		wordList = new Vector( 100, 100 );
		wordafier.resetWordafier();
		for (; ;)
		{
			Object aRunObject = wordafier.nextRun();
			if ( aRunObject == null )
				break;
			wordList.addElement( new TextRun( aRunObject ) );
		}

		strBuf = null;
		lowerStrBuf = null;
		readerFactory = null;

		// Get the buffer, and cache its length.
		getTextBuffer();
		// Cached once. The lowered buffer is reduced one character for one, so its length is the
		// same.
		length = strBuf.length();
	}

	/**
	 * Builds lazily. If buildBuffer throws, its partial buffer is replaced with an empty one.
	 */
	public synchronized StringBuffer getTextBuffer()
	{
		if ( strBuf == null )
		{
			try
			{
				buildBuffer();
			}
			catch ( Exception e )
			{
				strBuf = new StringBuffer();
			}
		}

		return strBuf;
	}

	/**
	 * Returns the lowered buffer when it exists and avoids rebuilding strBuf; the index mappers
	 * only test for break markers, whose positions both buffers share.
	 */
	public StringBuffer getAnyTextBuffer()
	{
		StringBuffer rtn = lowerStrBuf != null ? lowerStrBuf : strBuf;
		if ( rtn == null )
			rtn = getTextBuffer();
		return rtn;
	}

	public StringBuffer getLowerTextBuffer()
	{
		if ( lowerStrBuf == null )
		{
			lowerStrBuf = reduceStringBuffer( getTextBuffer() );
			// reduceStringBuffer changes the buffer in place, so strBuf is dropped; a later
			// getTextBuffer call rebuilds the case-preserving text.
			strBuf = null;
		}
		return lowerStrBuf;
	}

	/**
	 * Changes tb in place and returns it, working from the end: the reduction table is applied
	 * first, then lowercasing.
	 */
	private StringBuffer reduceStringBuffer( StringBuffer tb )
	{
		if ( tb == null )
			return tb;

		int i = tb.length();
		while ( i-- > 0 )
		{
			char c = tb.charAt( i );

			if ( charReduction.contains( c ) )
				c = (char) charReduction.getInt( c );

			tb.setCharAt( i, Character.toLowerCase( c ) );
		}

		return tb;
	}

	private void buildBuffer()
		throws Exception
	{
		int i, len = 0;
		// Capacity estimate of the raw text plus one break per run; ligature expansion and in-run
		// breaks may grow it later.
		for ( i = 0; i < wordList.size(); i++ )
			len += wordafier.getText( ((TextRun) wordList.elementAt( i )).runObject ).length() + 1;
		strBuf = MemUtil.allocStringBuffer( len );

		TextRun lastTr = null;
		PDFFont lastFont = null;
		int wMode;
		boolean isCID;

		for ( i = 0; i < wordList.size(); i++ )
		{
			TextRun tr = (TextRun) wordList.elementAt( i );
			String t = wordafier.getText( tr.runObject );
			double[] widths = wordafier.getCharOffsets( tr.runObject );
			PDFFont font = wordafier.getFont( ((TextRun) wordList.elementAt( i )).runObject );
			wMode = font.getWMode();
			isCID = font.isCIDFont();
			double ws = wordafier.getWordSpacing( tr.runObject );

			StringBuffer sb = font.getUnicodeTransliterater().transliterateString( t );

			// A break between runs is tested only for horizontal, non-CID fonts, and only if the
			// text so far does not end in '-'. The last glyph box of the previous run and the
			// first glyph box of this one are each widened by a third of the word spacing; if they
			// don't overlap in device space, a break is inserted.
			if ( strBuf.length() > 0 && ( strBuf.charAt( strBuf.length() - 1 ) != '-' ) && ( sb.length() > 0 ) &&
											( wMode == 0 ) && ( lastFont.getWMode() == 0 ) && !isCID && !lastFont.isCIDFont() )
			{
				FloatRect r = wordafier.getFontBBox( lastTr.runObject );

				double[] lastWidths = wordafier.getCharOffsets( lastTr.runObject );

				// Offsets are cumulative and are divided by 1000 to convert them to text-space
				// units.
				r = new FloatRect(	r.getxMin() + ( ( lastWidths.length > 1 ) ? ( lastWidths[ lastWidths.length - 2 ] / 1000.0 ) : 0 ),
									r.getyMin(),
									lastWidths[ lastWidths.length - 1] / 1000 +
											0.33 * wordafier.getWordSpacing( lastTr.runObject ) / 1000.0,
									r.getyMax() );
				r = r.transformRect( wordafier.getCtm( lastTr.runObject ) );
				FloatRect r1 = wordafier.getFontBBox( tr.runObject );
				r1 = new FloatRect(		r1.getxMin() - 0.33 * ws / 1000,
										r1.getyMin(),
										widths[0] / 1000.0,
										r1.getyMax() );
				r1 = r1.transformRect( wordafier.getCtm( tr.runObject ) );
				if ( !r.overlap( r1 ) )
					strBuf.append( ZeroWidthNoBreakSpace );
			}
			// This offset is set after the break between runs, so the previous run's length
			// includes that break.
			tr.index = strBuf.length();
			if ( lastTr != null )
				lastTr.length = tr.index - lastTr.index;

			// ws = 250 gives 165, so a glyph whose advance is 600 but whose logical width is 400
			// leaves a gap of 200, and a break follows it.
			double acceptableGap = 0.66 * ws;

			MemUtil.ensureStringBufferCapacity( strBuf, strBuf.length() + sb.length() );
			int j;
			for ( j = 0; j < sb.length(); j++ )
			{
				char ch = sb.charAt( j );
				String str = expandLigature( ch );
				if ( str != null )
					strBuf.append( str );
				else
					strBuf.append( ch );

				if ( !isCID && wMode == 0 )
				{
					// Gotta insert a word space if there's a measurable gap b/w
					// the last character and this one
					double width = font.getLogicalCharWidth( null, ch );
					// widths[j] is the cumulative end offset of character j, so the difference is
					// its own advance and the gap is the part not covered by its glyph.
					double gap = j == 0 ? widths[0] - width : ( widths[j] - widths[j - 1] ) - width;
					if ( gap >= acceptableGap )
						strBuf.append( ZeroWidthNoBreakSpace );
				}
			}
			lastTr = tr;
			lastFont = font;
		}

		// The last run has no following run to set its length, so it runs to the end of the
		// buffer.
		if ( lastTr != null )
			lastTr.length = strBuf.length() - lastTr.index;
	}

	/**
	 * Returns the box of characters first to last in the run's own text space, before its CTM; the
	 * range is clamped and null means it is empty. CID offsets come in groups of four per
	 * character, x at 4k and y at 4k+1, while others use one entry per character.
	 */
	public FloatRect runBBox( TextRun tr, int firstCharacter, int lastCharacter )
	{
		FloatRect fontBBox = wordafier.getFontBBox( tr.runObject );
		FontADV font = wordafier.getFont( tr.runObject );
		double[] runWidths = wordafier.getCharOffsets( tr.runObject );
		String runtext = wordafier.getText( tr.runObject );
		double xmin, ymin, xmax, ymax;

		if ( firstCharacter < 0 )
			firstCharacter = 0;
		if ( lastCharacter >= runtext.length() )
			lastCharacter = runtext.length() - 1;
		if ( firstCharacter > lastCharacter )
			return null;
		xmin = fontBBox.getxMin();
		if ( font.isCIDFont() )
		{
			if ( font.getwMode() == 1 )
			{   // vertical
					ymin = fontBBox.getyMin();
				if ( firstCharacter > 0 )
					ymin += runWidths[ 1 + ( firstCharacter - 1 )*4 ] / 1000;
			}
			else
			{   //horizontal
				ymin = fontBBox.getyMin();
				if ( firstCharacter > 0 )
					xmin += runWidths[ ( firstCharacter - 1 )*4 ] / 1000;
			}
		}
		else
		{
			ymin = fontBBox.getyMin();
			if ( firstCharacter > 0 )
				xmin += runWidths[ firstCharacter - 1 ] / 1000;
		}
		if ( font.isCIDFont() )
		{
			if ( font.getwMode() == 1 )
			{
				xmax = fontBBox.getxMax();
				ymax = fontBBox.getyMin() + runWidths[ 1 + ( lastCharacter )*4 ] / 1000;
			}
			else
			{
				xmax = fontBBox.getxMin() + runWidths[ ( lastCharacter )*4 ] / 1000;
				ymax = fontBBox.getyMax();
			}
		}
		else
		{
			// For non-CID offsets 500, 1000 and 1500, character 1 spans xMin + 0.5 to xMin + 1.0.
			xmax = fontBBox.getxMin() + runWidths[ lastCharacter ] / 1000;
			ymax = fontBBox.getyMax();
		}

		return new FloatRect( xmin, ymin, xmax, ymax );
	}

	/**
	 * Converts a character index in the run to a buffer offset by walking from the run's offset.
	 * Break markers are skipped and each character advances by its ligature length, so with an fi
	 * ligature in "ﬁx", index 1 becomes tr.index + 2.
	 */
	int runIndexToWordyCharacter( TextRun aTextRun, int runIndex )
	{
		StringBuffer sb = getAnyTextBuffer();
		String runStr = wordafier.getText( aTextRun.runObject );
		int i, rtn;

		// Walk the run's characters, advancing through the wordy buffer.
		rtn = aTextRun.index;
		for ( i = 0; i < runIndex; i++ )
		{
			// Scan past the space positions
			for (; sb.charAt( rtn ) == ZeroWidthNoBreakSpace; rtn++ )
				;
			char c = runStr.charAt( i );
			String str = expandLigature( c );
			if ( str != null )
				rtn += str.length();
			else
				rtn++;
		}
		// Trailing markers are skipped too, stopping at the buffer end, so the result points at a
		// real character.
		for (; ( rtn < getLength() ) && ( sb.charAt( rtn ) == ZeroWidthNoBreakSpace ); rtn++ )
			;

		return rtn;
	}

	/**
	 * Binary search over [index, index + length) ranges; an offset outside every range, such as
	 * one at or after the end, returns the last run.
	 */
	int runForCharacter( int characterIndex )
	{
		int hi = wordList.size() - 1;
		int lo = 0;
		for (; hi >= lo; )
		{
			int mid = ( hi + lo ) >> 1;
			TextRun tr = (TextRun) wordList.elementAt( mid );
			if ( characterIndex < tr.index )
				hi = mid - 1;
			else if ( characterIndex < tr.index + tr.length )
				return mid;
			else
				lo = mid + 1;
		}
		return wordList.size() - 1;
	}

	/**
	 * Inverse of runIndexToWordyCharacter.
	 */
	int wordyCharacterToRunIndex( int runIndex, int wordyCharacterIndex )
	{
		// Skip the wordy spaces, since they don't exist in the runs
		TextRun tr = ( ( TextRun ) wordList.elementAt( runIndex ) );
		StringBuffer buf = getAnyTextBuffer();
		int i = tr.index;
		int rs = 0;
		String runStr = wordafier.getText( tr.runObject );
		for (; i < wordyCharacterIndex && rs < runStr.length(); )
		{
			if ( buf.charAt( i ) == ZeroWidthNoBreakSpace )
				i++;
			else
			{
				rs++;
				String str = expandLigature( runStr.charAt( rs - 1 ) );
				if ( str != null )
					i += str.length();
				else
					i++;
			}
		}
		// Overshooting means the offset lies inside a ligature expansion: for a three-letter
		// expansion at tr.index, offset tr.index + 1 ends with i = tr.index + 3, so rs drops back
		// to 0.
		if ( i > wordyCharacterIndex )
			rs--;
		rs = Math.min( rs, runStr.length() );
		return rs;
	}

	/**
	 * Returns the buffer offset of the character under p. Failing that, it takes the nearest run
	 * whose device box starts to the right of p: runs whose vertical band contains p come first,
	 * then the smallest distance above. With no hit it returns getLength().
	 */
	public int findCharAt( FloatPoint p )
	{
		int i = wordList.size();

		double hitDistX = 0;
		double hitDistY = 0;
		int hitIdx = -1;

		while ( i-- > 0 )
		{
			try
			{
				TextRun tr = ( ( TextRun ) wordList.elementAt( i ) );
				FloatRect r = runBBox( tr, 0, Integer.MAX_VALUE );
				FloatPoint adjustedPoint = new FloatPoint();
				if ( r == null || r.isEmpty() )
					continue;
				AffineTransform at = wordafier.getCtm( tr.runObject );
				at.getInverse().transformPoint( p, adjustedPoint );
				if ( r.ptInRect( adjustedPoint ) )
				{
					// Characters from the last down to index 1 are tested, and the first box
					// holding the point wins; otherwise character 0 is used.
					int k = wordafier.getText( tr.runObject ).length();

					while ( k-- > 1 )
					{
						FloatRect subRect = runBBox( tr, k, k );
						if ( subRect.ptInRect( adjustedPoint ) )
							return runIndexToWordyCharacter( tr, k );
					}
					return runIndexToWordyCharacter( tr, 0 );
				}
				else
				{
					// Candidate distances are measured in device space, after the CTM, because p
					// is a device point.
					r = r.transformRect( at );
					double dx = r.getxMin() - p.x;
					if ( dx >= 0 )
					{
						double dy = p.y - r.getyMax();
						if ( dy <= 0 )
						{
							if ( p.y > r.getyMin() )
							{
								// Band hits store hitDistY = 0. The branch below needs dy <
								// hitDistY with dy > 0, so it can never replace a band hit.
								if ( hitIdx < 0 || hitDistY > 0 || dx < hitDistX )
								{
									hitIdx = runIndexToWordyCharacter( tr, 0 );
									hitDistY = 0;
									hitDistX = dx;
								}
							}
						}
						else
						{
							if ( hitIdx < 0 ||
								 dy < hitDistY ||
								 ( dy == hitDistY && dx < hitDistX ) )
							{
								hitIdx = runIndexToWordyCharacter( tr, 0 );
								hitDistY = dy;
								hitDistX = dx;
							}
						}
					}
				}
			}
			catch ( AffineException e )
			{
			}
		}

		// An AffineException, raised when the CTM can't be inverted, skips just that run.
		if ( hitIdx < 0 )
		{
			return getLength();
		}
		else
		{
			return hitIdx;
		}
	}

	/**
	 * Returns a path with one quadrilateral per run covered by count characters starting at index.
	 * A count of zero gives an empty path.
	 */
	public BezierPath getPageHighlight( int index, int count )
	{
		int startRunIndex = runForCharacter( index );

		int startIndex = wordyCharacterToRunIndex( startRunIndex, index );

		// The sum is done in long so it cannot overflow; index 10 with count 5 gives lastIndex 14.
		int lastIndex = (int) Math.min( (long) index + count - 1, Integer.MAX_VALUE );

		if ( lastIndex >= getLength() )
			lastIndex = getLength() - 1;
		int endRunIndex = runForCharacter( lastIndex );
		int endIndex = wordyCharacterToRunIndex( endRunIndex, lastIndex );
		BezierPath path = new BezierPath( 30 );
		path.setWinding();

		for ( ; startRunIndex < endRunIndex; startRunIndex++ )
		{
			// Every run before the last is highlighted to its end; runBBox clamps
			// Integer.MAX_VALUE to the run's last character.
			addHighlight( path, startRunIndex, startIndex, Integer.MAX_VALUE );
			startIndex = 0;
		}

		if ( startRunIndex == endRunIndex )
		{
			addHighlight( path, startRunIndex, startIndex, endIndex );
		}

		return path;
	}

	/**
	 * Adds one closed quad for the run's characters from startIndex to endIndex. The corners go
	 * through the CTM, so rotated or skewed text gets a matching shape.
	 */
	private void addHighlight( BezierPath path, int startRunIndex, int startIndex, int endIndex )
	{
		if ( startIndex > endIndex )
			return;
		TextRun tr = ( ( TextRun ) wordList.elementAt( startRunIndex ) );
		FloatRect fr = runBBox( tr, startIndex, endIndex );
		if ( fr == null || fr.isEmpty() )
			return;

		double xmin = fr.getxMin();
		double xmax = fr.getxMax();
		double ymin = fr.getyMin();
		double ymax = fr.getyMax();

		// Degenerate or inverted boxes add nothing.
		if ( !( xmin < xmax && ymin < ymax ) )
			return;

		FloatPoint p1 = new FloatPoint( xmin, ymax );
		FloatPoint p2 = new FloatPoint( xmax, ymax );
		FloatPoint p3 = new FloatPoint( xmax, ymin );
		FloatPoint p4 = new FloatPoint( xmin, ymin );
		// Corners are added in the same order for every run, and the winding rule set in
		// getPageHighlight keeps overlapping quads filled.
		AffineTransform at = wordafier.getCtm( tr.runObject );
		at.transformPoint( p1 );
		at.transformPoint( p2 );
		at.transformPoint( p3 );
		at.transformPoint( p4 );
		path.moveTo( p1.x, p1.y );
		path.lineTo( p2.x, p2.y );
		path.lineTo( p3.x, p3.y );
		path.lineTo( p4.x, p4.y );
		path.closePath();
	}

	// Accessor for length member:

	private int length;					// Set in constructor.

	public int getLength()
	{
		return length;
	}

	// Stuff for ReaderFactory
	public ReaderFactory getReaderFactory()
	{
		// Created on first request and then reused; its readers read from this Wordy.
		if ( readerFactory == null )
			readerFactory = new WordyReaderFactory();
		return readerFactory;
	}

	/**
	 * Any character that is not a letter or digit counts, including the break marker, hyphens and
	 * punctuation.
	 */
	public static boolean isBreakCharacter( char c )
	{
		return !Character.isLetterOrDigit( c );
	}

	/**
	 * Inner class so that each reader it creates is bound to the enclosing Wordy.
	 */
	class WordyReaderFactory extends ReaderFactory
	{
		@Override
		public Reader getReader()
		{
			return new WordyReader( Wordy.this );
		}
	}
}
