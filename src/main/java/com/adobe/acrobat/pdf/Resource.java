/*
 * Builds a fixed table of fourteen PDFFontInfo records once, when the class is initialized, and
 * hands a record out by position through ResourceAcquire. Each record pairs a font name string
 * with an int, sixteen shorts and one of fourteen short arrays. The res constants give the
 * positions 0 to 13 in the order the records are listed, so ResourceAcquire(resTimesBold) returns
 * the record built with the name "Times-Bold". A separate list of 260 glyph names, the same length
 * as eight of the arrays, can be logged one name at a time through printGlyphName. All state is
 * static and is set in the single static initializer, and neither accessor checks its index before
 * using it.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.util.Log;
import com.adobe.util.MemUtil;

/**
 * Package-private and declares only static members, so the table is reached through the class
 * itself and only from code in com.adobe.acrobat.pdf.
 */
class Resource {
  /**
   * Each constant is an index into utilRes, passed to ResourceAcquire after widening from short to
   * int. The values run from 0 to 13 with no gaps, which matches the fourteen records built at the
   * end of the static block, so a new constant needs a record at the same position.
   */
  public static final short resCourier = (short) 0;
  /**
   * Position 1 holds the record whose name is "Courier-Oblique"; the lookup goes purely by the
   * number, not by the constant's name.
   */
  public static final short resCourierItalic = (short)1;
  /**
   * Position 2 holds the record named "Courier-Bold", built with widthArray3.
   */
  public static final short resCourierBold = (short)2;
  /**
   * Position 3 holds the record named "Courier-BoldOblique", the last of the four records given
   * one-element width arrays.
   */
  public static final short resCourierBoldItalic = (short)3;
  /**
   * Positions 4 to 7 hold the records whose names begin with "Helvetica"; this first one is built
   * with widthArray5.
   */
  public static final short resHelvetica = (short)4;
  /**
   * Position 5 holds the record named "Helvetica-Oblique", built with widthArray6, whose values
   * match widthArray5.
   */
  public static final short resHelveticaOblique = (short)5;
  /**
   * Position 6 holds the record named "Helvetica-Bold", built with widthArray7.
   */
  public static final short resHelveticaBold = (short)6;
  /**
   * Position 7 holds the record named "Helvetica-BoldOblique", built with widthArray8, whose
   * values match widthArray7.
   */
  public static final short resHelveticaBoldOblique = (short)7;
  /**
   * Positions 8 to 11 hold the records whose names begin with "Times"; this first one is named
   * "Times-Roman" and is built with widthArray9.
   */
  public static final short resTimesRoman = (short)8;
  /**
   * Position 9 holds the record named "Times-Italic", built with widthArray10.
   */
  public static final short resTimesItalic = (short)9;
  /**
   * Position 10 holds the record named "Times-Bold", built with widthArray11.
   */
  public static final short resTimesBold = (short)10;
  /**
   * Position 11 holds the record named "Times-BoldItalic", built with widthArray12, the last of
   * the 260-element arrays.
   */
  public static final short resTimesBoldItalic = (short)11;
  /**
   * Position 12 holds the record named "Symbol", the only one built with widthArray13 (257
   * elements).
   */
  public static final short resSymbol = (short)12;
  /**
   * Highest valid position: utilRes has exactly fourteen elements, so ResourceAcquire with any
   * value above 13 throws ArrayIndexOutOfBoundsException.
   */
  public static final short resZapfDingbats = (short)13;
  
  /**
   * 260 names in ascending String.compareTo order, which puts every name that starts with an
   * uppercase letter ahead of all the lowercase ones (so "Zcaron" at index 65 comes before "a" at
   * index 66). In this class only printGlyphName reads it. Because the field is package-private
   * and final, the reference is fixed but any class in the package can overwrite its elements.
   */
  static final String[] glyphList;
  /**
   * widthArray1 to widthArray4 each hold a single element, 600, and are given to the records at
   * positions 0 to 3. final fixes only the array reference, and the record constructors receive
   * these same references.
   */
  static final short[] widthArray1;
  /**
   * Given to the record at position 1, "Courier-Oblique".
   */
  static final short[] widthArray2;
  /**
   * Given to the record at position 2, "Courier-Bold".
   */
  static final short[] widthArray3;
  /**
   * Given to the record at position 3, "Courier-BoldOblique".
   */
  static final short[] widthArray4;
  /**
   * widthArray5 to widthArray12 each hold 260 elements, the same count as glyphList, and are given
   * in turn to the records at positions 4 to 11.
   */
  static final short[] widthArray5;
  /**
   * Holds the same values as widthArray5 but is a separate array object, so a write to one element
   * of either leaves the other unchanged.
   */
  static final short[] widthArray6;
  /**
   * Given to the record at position 6, "Helvetica-Bold"; its values differ from widthArray5, for
   * example 722 rather than 667 at index 0.
   */
  static final short[] widthArray7;
  /**
   * Holds the same values as widthArray7 in a separate array object; given to position 7.
   */
  static final short[] widthArray8;
  /**
   * Given to position 8, "Times-Roman"; index 1 holds 889 here, against 1000 in widthArray5 to
   * widthArray8.
   */
  static final short[] widthArray9;
  /**
   * Given to position 9, "Times-Italic".
   */
  static final short[] widthArray10;
  /**
   * Given to position 10, "Times-Bold".
   */
  static final short[] widthArray11;
  /**
   * Given to position 11, "Times-BoldItalic".
   */
  static final short[] widthArray12;
  /**
   * 257 elements, filled one index at a time rather than from a literal; given to position 12,
   * "Symbol".
   */
  static final short[] widthArray13;
  /**
   * 270 elements, filled one index at a time; given to position 13, "ZapfDingbats".
   */
  static final short[] widthArray14;
  /**
   * Declared as Object[], so ResourceAcquire returns Object and callers must cast; every element
   * stored here is a PDFFontInfo. Being private, it leaves the class only through ResourceAcquire,
   * which returns the stored instances themselves.
   */
  private static final Object[] utilRes;

  static {
    // Written as fifty-two rows of five names, the same five-per-row, fifty-two-row layout used by
    // widthArray5 through widthArray12, so the count of 260 can be checked by eye against those
    // arrays. Inserting or removing a name shifts every later name to a new index, so a caller of
    // printGlyphName that holds a numeric index would then log a different name, and the name at
    // index i would no longer share its position with element i of the eight 260-element arrays.
    glyphList = new String[] { "A", "AE", "Aacute", "Acircumflex", "Adieresis", 
        "Agrave", "Aring", "Atilde", "B", "C", 
        "Ccedilla", "D", "E", "Eacute", "Ecircumflex", 
        "Edieresis", "Egrave", "Eth", "F", "G", 
        "Gcaron", "H", "I", "IJ", "Iacute", 
        "Icircumflex", "Idieresis", "Idot", "Igrave", "J", 
        "K", "L", "LL", "Lslash", "M", 
        "N", "Ntilde", "O", "OE", "Oacute", 
        "Ocircumflex", "Odieresis", "Ograve", "Oslash", "Otilde", 
        "P", "Q", "R", "S", "Scaron", 
        "Scedilla", "T", "Thorn", "U", "Uacute", 
        "Ucircumflex", "Udieresis", "Ugrave", "V", "W", 
        "X", "Y", "Yacute", "Ydieresis", "Z", 
        "Zcaron", "a", "aacute", "acircumflex", "acute", 
        "adieresis", "ae", "agrave", "ampersand", "aring", 
        "arrowboth", "arrowdown", "arrowleft", "arrowright", "arrowup", 
        "asciicircum", "asciitilde", "asterisk", "at", "atilde", 
        "b", "backslash", "bar", "braceleft", "braceright", 
        "bracketleft", "bracketright", "breve", "brokenbar", "bullet", 
        "c", "caron", "ccedilla", "cedilla", "cent", 
        "center", "circumflex", "colon", "comma", "copyright", 
        "currency", "d", "dagger", "daggerdbl", "dectab", 
        "degree", "dieresis", "divide", "dollar", "dotaccent", 
        "dotlessi", "down", "e", "eacute", "ecircumflex", 
        "edieresis", "egrave", "eight", "ellipsis", "emdash", 
        "endash", "equal", "eth", "exclam", "exclamdown", 
        "f", "fi", "five", "fl", "florin", 
        "format", "four", "fraction", "g", "gcaron", 
        "germandbls", "grave", "graybox", "greater", "guillemotleft", 
        "guillemotright", "guilsinglleft", "guilsinglright", "h", "hungarumlaut", 
        "hyphen", "i", "iacute", "icircumflex", "idieresis", 
        "igrave", "ij", "indent", "j", "k", 
        "l", "largebullet", "left", "less", "lira", 
        "ll", "logicalnot", "lslash", "m", "macron", 
        "merge", "minus", "mu", "multiply", "n", 
        "nine", "notegraphic", "ntilde", "numbersign", "o", 
        "oacute", "ocircumflex", "odieresis", "oe", "ogonek", 
        "ograve", "one", "onehalf", "onequarter", "onesuperior", 
        "ordfeminine", "ordmasculine", "oslash", "otilde", "overscore", 
        "p", "paragraph", "parenleft", "parenright", "percent", 
        "period", "periodcentered", "perthousand", "plus", "plusminus", 
        "prescription", "q", "question", "questiondown", "quotedbl", 
        "quotedblbase", "quotedblleft", "quotedblright", "quoteleft", "quoteright", 
        "quotesinglbase", "quotesingle", "r", "registered", "return", 
        "ring", "s", "scaron", "scedilla", "section", 
        "semicolon", "seven", "six", "slash", "space", 
        "square", "sterling", "stop", "t", "tab", 
        "thorn", "three", "threequarters", "threesuperior", "tilde", 
        "trademark", "two", "twosuperior", "u", "uacute", 
        "ucircumflex", "udieresis", "ugrave", "underscore", "up", 
        "v", "w", "x", "y", "yacute", 
        "ydieresis", "yen", "z", "zcaron", "zero" };
    // The four one-element arrays each hold 600 but are four distinct objects created by four
    // separate array expressions, so changing an element of one has no effect on the others or on
    // the records built with them.
    widthArray1 = new short[] { (short)600 };
    widthArray2 = new short[] { (short)600 };
    widthArray3 = new short[] { (short)600 };
    widthArray4 = new short[] { (short)600 };
    // Element i of this literal shares its position with glyphList[i]. For example, the zeros at
    // indices 20 and 23 fall where glyphList holds "Gcaron" and "IJ", and the run of five zeros at
    // indices 75 to 79 falls where it holds "arrowboth" through "arrowup".
    widthArray5 = new short[] { (short)667, (short)1000, (short)667, (short)667, (short)667, 
        (short)667, (short)667, (short)667, (short)667, (short)722, 
        (short)722, (short)722, (short)667, (short)667, (short)667, 
        (short)667, (short)667, (short)722, (short)611, (short)778, 
        (short)0, (short)722, (short)278, (short)0, (short)278, 
        (short)278, (short)278, (short)0, (short)278, (short)500, 
        (short)667, (short)556, (short)0, (short)556, (short)833, 
        (short)722, (short)722, (short)778, (short)1000, (short)778, 
        (short)778, (short)778, (short)778, (short)778, (short)778, 
        (short)667, (short)778, (short)722, (short)667, (short)667, 
        (short)0, (short)611, (short)667, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)667, (short)944, 
        (short)667, (short)667, (short)667, (short)667, (short)611, 
        (short)611, (short)556, (short)556, (short)556, (short)333, 
        (short)556, (short)889, (short)556, (short)667, (short)556, 
        (short)0, (short)0, (short)0, (short)0, (short)0, 
        (short)469, (short)584, (short)389, (short)1015, (short)556, 
        (short)556, (short)278, (short)260, (short)334, (short)334, 
        (short)278, (short)278, (short)333, (short)260, (short)350, 
        (short)500, (short)333, (short)500, (short)333, (short)556, 
        (short)0, (short)333, (short)278, (short)278, (short)737, 
        (short)556, (short)556, (short)556, (short)556, (short)0, 
        (short)400, (short)333, (short)584, (short)556, (short)333, 
        (short)278, (short)0, (short)556, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)1000, (short)1000, 
        (short)556, (short)584, (short)556, (short)278, (short)333, 
        (short)278, (short)500, (short)556, (short)500, (short)556, 
        (short)0, (short)556, (short)167, (short)556, (short)0, 
        (short)611, (short)333, (short)0, (short)584, (short)556, 
        (short)556, (short)333, (short)333, (short)556, (short)333, 
        (short)333, (short)222, (short)278, (short)278, (short)278, 
        (short)278, (short)0, (short)0, (short)222, (short)500, 
        (short)222, (short)0, (short)0, (short)584, (short)0, 
        (short)0, (short)584, (short)222, (short)833, (short)333, 
        (short)0, (short)584, (short)556, (short)584, (short)556, 
        (short)556, (short)0, (short)556, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)944, (short)333, 
        (short)556, (short)556, (short)834, (short)834, (short)333, 
        (short)370, (short)365, (short)611, (short)556, (short)0, 
        (short)556, (short)537, (short)333, (short)333, (short)889, 
        (short)278, (short)278, (short)1000, (short)584, (short)584, 
        (short)0, (short)556, (short)556, (short)611, (short)355, 
        (short)333, (short)333, (short)333, (short)222, (short)222, 
        (short)222, (short)191, (short)333, (short)737, (short)0, 
        (short)333, (short)500, (short)500, (short)0, (short)556, 
        (short)278, (short)556, (short)556, (short)278, (short)278, 
        (short)0, (short)556, (short)0, (short)278, (short)0, 
        (short)556, (short)556, (short)834, (short)333, (short)333, 
        (short)1000, (short)556, (short)333, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)556, (short)0, 
        (short)500, (short)722, (short)500, (short)500, (short)500, 
        (short)500, (short)556, (short)500, (short)500, (short)556 };
    // The values repeat widthArray5 element for element, but a new array is created here rather
    // than sharing widthArray5's reference, so the records at positions 4 and 5 hold different
    // array objects.
    widthArray6 = new short[] { (short)667, (short)1000, (short)667, (short)667, (short)667, 
        (short)667, (short)667, (short)667, (short)667, (short)722, 
        (short)722, (short)722, (short)667, (short)667, (short)667, 
        (short)667, (short)667, (short)722, (short)611, (short)778, 
        (short)0, (short)722, (short)278, (short)0, (short)278, 
        (short)278, (short)278, (short)0, (short)278, (short)500, 
        (short)667, (short)556, (short)0, (short)556, (short)833, 
        (short)722, (short)722, (short)778, (short)1000, (short)778, 
        (short)778, (short)778, (short)778, (short)778, (short)778, 
        (short)667, (short)778, (short)722, (short)667, (short)667, 
        (short)0, (short)611, (short)667, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)667, (short)944, 
        (short)667, (short)667, (short)667, (short)667, (short)611, 
        (short)611, (short)556, (short)556, (short)556, (short)333, 
        (short)556, (short)889, (short)556, (short)667, (short)556, 
        (short)0, (short)0, (short)0, (short)0, (short)0, 
        (short)469, (short)584, (short)389, (short)1015, (short)556, 
        (short)556, (short)278, (short)260, (short)334, (short)334, 
        (short)278, (short)278, (short)333, (short)260, (short)350, 
        (short)500, (short)333, (short)500, (short)333, (short)556, 
        (short)0, (short)333, (short)278, (short)278, (short)737, 
        (short)556, (short)556, (short)556, (short)556, (short)0, 
        (short)400, (short)333, (short)584, (short)556, (short)333, 
        (short)278, (short)0, (short)556, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)1000, (short)1000, 
        (short)556, (short)584, (short)556, (short)278, (short)333, 
        (short)278, (short)500, (short)556, (short)500, (short)556, 
        (short)0, (short)556, (short)167, (short)556, (short)0, 
        (short)611, (short)333, (short)0, (short)584, (short)556, 
        (short)556, (short)333, (short)333, (short)556, (short)333, 
        (short)333, (short)222, (short)278, (short)278, (short)278, 
        (short)278, (short)0, (short)0, (short)222, (short)500, 
        (short)222, (short)0, (short)0, (short)584, (short)0, 
        (short)0, (short)584, (short)222, (short)833, (short)333, 
        (short)0, (short)584, (short)556, (short)584, (short)556, 
        (short)556, (short)0, (short)556, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)944, (short)333, 
        (short)556, (short)556, (short)834, (short)834, (short)333, 
        (short)370, (short)365, (short)611, (short)556, (short)0, 
        (short)556, (short)537, (short)333, (short)333, (short)889, 
        (short)278, (short)278, (short)1000, (short)584, (short)584, 
        (short)0, (short)556, (short)556, (short)611, (short)355, 
        (short)333, (short)333, (short)333, (short)222, (short)222, 
        (short)222, (short)191, (short)333, (short)737, (short)0, 
        (short)333, (short)500, (short)500, (short)0, (short)556, 
        (short)278, (short)556, (short)556, (short)278, (short)278, 
        (short)0, (short)556, (short)0, (short)278, (short)0, 
        (short)556, (short)556, (short)834, (short)333, (short)333, 
        (short)1000, (short)556, (short)333, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)556, (short)0, 
        (short)500, (short)722, (short)500, (short)500, (short)500, 
        (short)500, (short)556, (short)500, (short)500, (short)556 };
    // Same 260-element layout as widthArray5, with different values in places, for example 722 at
    // index 0 and 975 at index 83 where widthArray5 has 667 and 1015.
    widthArray7 = new short[] { (short)722, (short)1000, (short)722, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)722, (short)722, 
        (short)722, (short)722, (short)667, (short)667, (short)667, 
        (short)667, (short)667, (short)722, (short)611, (short)778, 
        (short)0, (short)722, (short)278, (short)0, (short)278, 
        (short)278, (short)278, (short)0, (short)278, (short)556, 
        (short)722, (short)611, (short)0, (short)611, (short)833, 
        (short)722, (short)722, (short)778, (short)1000, (short)778, 
        (short)778, (short)778, (short)778, (short)778, (short)778, 
        (short)667, (short)778, (short)722, (short)667, (short)667, 
        (short)0, (short)611, (short)667, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)667, (short)944, 
        (short)667, (short)667, (short)667, (short)667, (short)611, 
        (short)611, (short)556, (short)556, (short)556, (short)333, 
        (short)556, (short)889, (short)556, (short)722, (short)556, 
        (short)0, (short)0, (short)0, (short)0, (short)0, 
        (short)584, (short)584, (short)389, (short)975, (short)556, 
        (short)611, (short)278, (short)280, (short)389, (short)389, 
        (short)333, (short)333, (short)333, (short)280, (short)350, 
        (short)556, (short)333, (short)556, (short)333, (short)556, 
        (short)0, (short)333, (short)333, (short)278, (short)737, 
        (short)556, (short)611, (short)556, (short)556, (short)0, 
        (short)400, (short)333, (short)584, (short)556, (short)333, 
        (short)278, (short)0, (short)556, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)1000, (short)1000, 
        (short)556, (short)584, (short)611, (short)333, (short)333, 
        (short)333, (short)611, (short)556, (short)611, (short)556, 
        (short)0, (short)556, (short)167, (short)611, (short)0, 
        (short)611, (short)333, (short)0, (short)584, (short)556, 
        (short)556, (short)333, (short)333, (short)611, (short)333, 
        (short)333, (short)278, (short)278, (short)278, (short)278, 
        (short)278, (short)0, (short)0, (short)278, (short)556, 
        (short)278, (short)0, (short)0, (short)584, (short)0, 
        (short)0, (short)584, (short)278, (short)889, (short)333, 
        (short)0, (short)584, (short)611, (short)584, (short)611, 
        (short)556, (short)0, (short)611, (short)556, (short)611, 
        (short)611, (short)611, (short)611, (short)944, (short)333, 
        (short)611, (short)556, (short)834, (short)834, (short)333, 
        (short)370, (short)365, (short)611, (short)611, (short)0, 
        (short)611, (short)556, (short)333, (short)333, (short)889, 
        (short)278, (short)278, (short)1000, (short)584, (short)584, 
        (short)0, (short)611, (short)611, (short)611, (short)474, 
        (short)500, (short)500, (short)500, (short)278, (short)278, 
        (short)278, (short)238, (short)389, (short)737, (short)0, 
        (short)333, (short)556, (short)556, (short)0, (short)556, 
        (short)333, (short)556, (short)556, (short)278, (short)278, 
        (short)0, (short)556, (short)0, (short)333, (short)0, 
        (short)611, (short)556, (short)834, (short)333, (short)333, 
        (short)1000, (short)556, (short)333, (short)611, (short)611, 
        (short)611, (short)611, (short)611, (short)556, (short)0, 
        (short)556, (short)778, (short)556, (short)556, (short)556, 
        (short)556, (short)556, (short)500, (short)500, (short)556 };
    // Repeats widthArray7's values element for element in a separate array object; its zeros fall
    // at the same indices as in widthArray5, including 75 to 79.
    widthArray8 = new short[] { (short)722, (short)1000, (short)722, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)722, (short)722, 
        (short)722, (short)722, (short)667, (short)667, (short)667, 
        (short)667, (short)667, (short)722, (short)611, (short)778, 
        (short)0, (short)722, (short)278, (short)0, (short)278, 
        (short)278, (short)278, (short)0, (short)278, (short)556, 
        (short)722, (short)611, (short)0, (short)611, (short)833, 
        (short)722, (short)722, (short)778, (short)1000, (short)778, 
        (short)778, (short)778, (short)778, (short)778, (short)778, 
        (short)667, (short)778, (short)722, (short)667, (short)667, 
        (short)0, (short)611, (short)667, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)667, (short)944, 
        (short)667, (short)667, (short)667, (short)667, (short)611, 
        (short)611, (short)556, (short)556, (short)556, (short)333, 
        (short)556, (short)889, (short)556, (short)722, (short)556, 
        (short)0, (short)0, (short)0, (short)0, (short)0, 
        (short)584, (short)584, (short)389, (short)975, (short)556, 
        (short)611, (short)278, (short)280, (short)389, (short)389, 
        (short)333, (short)333, (short)333, (short)280, (short)350, 
        (short)556, (short)333, (short)556, (short)333, (short)556, 
        (short)0, (short)333, (short)333, (short)278, (short)737, 
        (short)556, (short)611, (short)556, (short)556, (short)0, 
        (short)400, (short)333, (short)584, (short)556, (short)333, 
        (short)278, (short)0, (short)556, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)1000, (short)1000, 
        (short)556, (short)584, (short)611, (short)333, (short)333, 
        (short)333, (short)611, (short)556, (short)611, (short)556, 
        (short)0, (short)556, (short)167, (short)611, (short)0, 
        (short)611, (short)333, (short)0, (short)584, (short)556, 
        (short)556, (short)333, (short)333, (short)611, (short)333, 
        (short)333, (short)278, (short)278, (short)278, (short)278, 
        (short)278, (short)0, (short)0, (short)278, (short)556, 
        (short)278, (short)0, (short)0, (short)584, (short)0, 
        (short)0, (short)584, (short)278, (short)889, (short)333, 
        (short)0, (short)584, (short)611, (short)584, (short)611, 
        (short)556, (short)0, (short)611, (short)556, (short)611, 
        (short)611, (short)611, (short)611, (short)944, (short)333, 
        (short)611, (short)556, (short)834, (short)834, (short)333, 
        (short)370, (short)365, (short)611, (short)611, (short)0, 
        (short)611, (short)556, (short)333, (short)333, (short)889, 
        (short)278, (short)278, (short)1000, (short)584, (short)584, 
        (short)0, (short)611, (short)611, (short)611, (short)474, 
        (short)500, (short)500, (short)500, (short)278, (short)278, 
        (short)278, (short)238, (short)389, (short)737, (short)0, 
        (short)333, (short)556, (short)556, (short)0, (short)556, 
        (short)333, (short)556, (short)556, (short)278, (short)278, 
        (short)0, (short)556, (short)0, (short)333, (short)0, 
        (short)611, (short)556, (short)834, (short)333, (short)333, 
        (short)1000, (short)556, (short)333, (short)611, (short)611, 
        (short)611, (short)611, (short)611, (short)556, (short)0, 
        (short)556, (short)778, (short)556, (short)556, (short)556, 
        (short)556, (short)556, (short)500, (short)500, (short)556 };
    // The third distinct value set among the 260-element arrays. Index 83 holds 921 here, against
    // 1015 in widthArray5 and 975 in widthArray7.
    widthArray9 = new short[] { (short)722, (short)889, (short)722, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)667, (short)667, 
        (short)667, (short)722, (short)611, (short)611, (short)611, 
        (short)611, (short)611, (short)722, (short)556, (short)722, 
        (short)0, (short)722, (short)333, (short)0, (short)333, 
        (short)333, (short)333, (short)0, (short)333, (short)389, 
        (short)722, (short)611, (short)0, (short)611, (short)889, 
        (short)722, (short)722, (short)722, (short)889, (short)722, 
        (short)722, (short)722, (short)722, (short)722, (short)722, 
        (short)556, (short)722, (short)667, (short)556, (short)556, 
        (short)0, (short)611, (short)556, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)722, (short)944, 
        (short)722, (short)722, (short)722, (short)722, (short)611, 
        (short)611, (short)444, (short)444, (short)444, (short)333, 
        (short)444, (short)667, (short)444, (short)778, (short)444, 
        (short)0, (short)0, (short)0, (short)0, (short)0, 
        (short)469, (short)541, (short)500, (short)921, (short)444, 
        (short)500, (short)278, (short)200, (short)480, (short)480, 
        (short)333, (short)333, (short)333, (short)200, (short)350, 
        (short)444, (short)333, (short)444, (short)333, (short)500, 
        (short)0, (short)333, (short)278, (short)250, (short)760, 
        (short)500, (short)500, (short)500, (short)500, (short)0, 
        (short)400, (short)333, (short)564, (short)500, (short)333, 
        (short)278, (short)0, (short)444, (short)444, (short)444, 
        (short)444, (short)444, (short)500, (short)1000, (short)1000, 
        (short)500, (short)564, (short)500, (short)333, (short)333, 
        (short)333, (short)556, (short)500, (short)556, (short)500, 
        (short)0, (short)500, (short)167, (short)500, (short)0, 
        (short)500, (short)333, (short)0, (short)564, (short)500, 
        (short)500, (short)333, (short)333, (short)500, (short)333, 
        (short)333, (short)278, (short)278, (short)278, (short)278, 
        (short)278, (short)0, (short)0, (short)278, (short)500, 
        (short)278, (short)0, (short)0, (short)564, (short)0, 
        (short)0, (short)564, (short)278, (short)778, (short)333, 
        (short)0, (short)564, (short)500, (short)564, (short)500, 
        (short)500, (short)0, (short)500, (short)500, (short)500, 
        (short)500, (short)500, (short)500, (short)722, (short)333, 
        (short)500, (short)500, (short)750, (short)750, (short)300, 
        (short)276, (short)310, (short)500, (short)500, (short)0, 
        (short)500, (short)453, (short)333, (short)333, (short)833, 
        (short)250, (short)250, (short)1000, (short)564, (short)564, 
        (short)0, (short)500, (short)444, (short)444, (short)408, 
        (short)444, (short)444, (short)444, (short)333, (short)333, 
        (short)333, (short)180, (short)333, (short)760, (short)0, 
        (short)333, (short)389, (short)389, (short)0, (short)500, 
        (short)278, (short)500, (short)500, (short)278, (short)250, 
        (short)0, (short)500, (short)0, (short)278, (short)0, 
        (short)500, (short)500, (short)750, (short)300, (short)333, 
        (short)980, (short)500, (short)300, (short)500, (short)500, 
        (short)500, (short)500, (short)500, (short)500, (short)0, 
        (short)500, (short)722, (short)500, (short)500, (short)500, 
        (short)500, (short)500, (short)444, (short)444, (short)500 };
    // Same length and zero positions as the other 260-element arrays; index 0 holds 611 here.
    widthArray10 = new short[] { (short)611, (short)889, (short)611, (short)611, (short)611, 
        (short)611, (short)611, (short)611, (short)611, (short)667, 
        (short)667, (short)722, (short)611, (short)611, (short)611, 
        (short)611, (short)611, (short)722, (short)611, (short)722, 
        (short)0, (short)722, (short)333, (short)0, (short)333, 
        (short)333, (short)333, (short)0, (short)333, (short)444, 
        (short)667, (short)556, (short)0, (short)556, (short)833, 
        (short)667, (short)667, (short)722, (short)944, (short)722, 
        (short)722, (short)722, (short)722, (short)722, (short)722, 
        (short)611, (short)722, (short)611, (short)500, (short)500, 
        (short)0, (short)556, (short)611, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)611, (short)833, 
        (short)611, (short)556, (short)556, (short)556, (short)556, 
        (short)556, (short)500, (short)500, (short)500, (short)333, 
        (short)500, (short)667, (short)500, (short)778, (short)500, 
        (short)0, (short)0, (short)0, (short)0, (short)0, 
        (short)422, (short)541, (short)500, (short)920, (short)500, 
        (short)500, (short)278, (short)275, (short)400, (short)400, 
        (short)389, (short)389, (short)333, (short)275, (short)350, 
        (short)444, (short)333, (short)444, (short)333, (short)500, 
        (short)0, (short)333, (short)333, (short)250, (short)760, 
        (short)500, (short)500, (short)500, (short)500, (short)0, 
        (short)400, (short)333, (short)675, (short)500, (short)333, 
        (short)278, (short)0, (short)444, (short)444, (short)444, 
        (short)444, (short)444, (short)500, (short)889, (short)889, 
        (short)500, (short)675, (short)500, (short)333, (short)389, 
        (short)278, (short)500, (short)500, (short)500, (short)500, 
        (short)0, (short)500, (short)167, (short)500, (short)0, 
        (short)500, (short)333, (short)0, (short)675, (short)500, 
        (short)500, (short)333, (short)333, (short)500, (short)333, 
        (short)333, (short)278, (short)278, (short)278, (short)278, 
        (short)278, (short)0, (short)0, (short)278, (short)444, 
        (short)278, (short)0, (short)0, (short)675, (short)0, 
        (short)0, (short)675, (short)278, (short)722, (short)333, 
        (short)0, (short)675, (short)500, (short)675, (short)500, 
        (short)500, (short)0, (short)500, (short)500, (short)500, 
        (short)500, (short)500, (short)500, (short)667, (short)333, 
        (short)500, (short)500, (short)750, (short)750, (short)300, 
        (short)276, (short)310, (short)500, (short)500, (short)0, 
        (short)500, (short)523, (short)333, (short)333, (short)833, 
        (short)250, (short)250, (short)1000, (short)675, (short)675, 
        (short)0, (short)500, (short)500, (short)500, (short)420, 
        (short)556, (short)556, (short)556, (short)333, (short)333, 
        (short)333, (short)214, (short)389, (short)760, (short)0, 
        (short)333, (short)389, (short)389, (short)0, (short)500, 
        (short)333, (short)500, (short)500, (short)278, (short)250, 
        (short)0, (short)500, (short)0, (short)278, (short)0, 
        (short)500, (short)500, (short)750, (short)300, (short)333, 
        (short)980, (short)500, (short)300, (short)500, (short)500, 
        (short)500, (short)500, (short)500, (short)500, (short)0, 
        (short)444, (short)667, (short)444, (short)444, (short)444, 
        (short)444, (short)500, (short)389, (short)389, (short)500 };
    // Index 59 holds 1000 here, where widthArray5 through widthArray8 hold 944 at that index.
    widthArray11 = new short[] { (short)722, (short)1000, (short)722, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)667, (short)722, 
        (short)722, (short)722, (short)667, (short)667, (short)667, 
        (short)667, (short)667, (short)722, (short)611, (short)778, 
        (short)0, (short)778, (short)389, (short)0, (short)389, 
        (short)389, (short)389, (short)0, (short)389, (short)500, 
        (short)778, (short)667, (short)0, (short)667, (short)944, 
        (short)722, (short)722, (short)778, (short)1000, (short)778, 
        (short)778, (short)778, (short)778, (short)778, (short)778, 
        (short)611, (short)778, (short)722, (short)556, (short)556, 
        (short)0, (short)667, (short)611, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)722, (short)1000, 
        (short)722, (short)722, (short)722, (short)722, (short)667, 
        (short)667, (short)500, (short)500, (short)500, (short)333, 
        (short)500, (short)722, (short)500, (short)833, (short)500, 
        (short)0, (short)0, (short)0, (short)0, (short)0, 
        (short)581, (short)520, (short)500, (short)930, (short)500, 
        (short)556, (short)278, (short)220, (short)394, (short)394, 
        (short)333, (short)333, (short)333, (short)220, (short)350, 
        (short)444, (short)333, (short)444, (short)333, (short)500, 
        (short)0, (short)333, (short)333, (short)250, (short)747, 
        (short)500, (short)556, (short)500, (short)500, (short)0, 
        (short)400, (short)333, (short)570, (short)500, (short)333, 
        (short)278, (short)0, (short)444, (short)444, (short)444, 
        (short)444, (short)444, (short)500, (short)1000, (short)1000, 
        (short)500, (short)570, (short)500, (short)333, (short)333, 
        (short)333, (short)556, (short)500, (short)556, (short)500, 
        (short)0, (short)500, (short)167, (short)500, (short)0, 
        (short)556, (short)333, (short)0, (short)570, (short)500, 
        (short)500, (short)333, (short)333, (short)556, (short)333, 
        (short)333, (short)278, (short)278, (short)278, (short)278, 
        (short)278, (short)0, (short)0, (short)333, (short)556, 
        (short)278, (short)0, (short)0, (short)570, (short)0, 
        (short)0, (short)570, (short)278, (short)833, (short)333, 
        (short)0, (short)570, (short)556, (short)570, (short)556, 
        (short)500, (short)0, (short)556, (short)500, (short)500, 
        (short)500, (short)500, (short)500, (short)722, (short)333, 
        (short)500, (short)500, (short)750, (short)750, (short)300, 
        (short)300, (short)330, (short)500, (short)500, (short)0, 
        (short)556, (short)540, (short)333, (short)333, (short)1000, 
        (short)250, (short)250, (short)1000, (short)570, (short)570, 
        (short)0, (short)556, (short)500, (short)500, (short)555, 
        (short)500, (short)500, (short)500, (short)333, (short)333, 
        (short)333, (short)278, (short)444, (short)747, (short)0, 
        (short)333, (short)389, (short)389, (short)0, (short)500, 
        (short)333, (short)500, (short)500, (short)278, (short)250, 
        (short)0, (short)500, (short)0, (short)333, (short)0, 
        (short)556, (short)500, (short)750, (short)300, (short)333, 
        (short)1000, (short)500, (short)300, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)500, (short)0, 
        (short)500, (short)722, (short)500, (short)500, (short)500, 
        (short)500, (short)500, (short)444, (short)444, (short)500 };
    // Last of the eight 260-element arrays; index 1 holds 944, which differs from both 889 and
    // 1000 used in the other seven.
    widthArray12 = new short[] { (short)667, (short)944, (short)667, (short)667, (short)667, 
        (short)667, (short)667, (short)667, (short)667, (short)667, 
        (short)667, (short)722, (short)667, (short)667, (short)667, 
        (short)667, (short)667, (short)722, (short)667, (short)722, 
        (short)0, (short)778, (short)389, (short)0, (short)389, 
        (short)389, (short)389, (short)0, (short)389, (short)500, 
        (short)667, (short)611, (short)0, (short)611, (short)889, 
        (short)722, (short)722, (short)722, (short)944, (short)722, 
        (short)722, (short)722, (short)722, (short)722, (short)722, 
        (short)611, (short)722, (short)667, (short)556, (short)556, 
        (short)0, (short)611, (short)611, (short)722, (short)722, 
        (short)722, (short)722, (short)722, (short)667, (short)889, 
        (short)667, (short)611, (short)611, (short)611, (short)611, 
        (short)611, (short)500, (short)500, (short)500, (short)333, 
        (short)500, (short)722, (short)500, (short)778, (short)500, 
        (short)0, (short)0, (short)0, (short)0, (short)0, 
        (short)570, (short)570, (short)500, (short)832, (short)500, 
        (short)500, (short)278, (short)220, (short)348, (short)348, 
        (short)333, (short)333, (short)333, (short)220, (short)350, 
        (short)444, (short)333, (short)444, (short)333, (short)500, 
        (short)0, (short)333, (short)333, (short)250, (short)747, 
        (short)500, (short)500, (short)500, (short)500, (short)0, 
        (short)400, (short)333, (short)570, (short)500, (short)333, 
        (short)278, (short)0, (short)444, (short)444, (short)444, 
        (short)444, (short)444, (short)500, (short)1000, (short)1000, 
        (short)500, (short)570, (short)500, (short)389, (short)389, 
        (short)333, (short)556, (short)500, (short)556, (short)500, 
        (short)0, (short)500, (short)167, (short)500, (short)0, 
        (short)500, (short)333, (short)0, (short)570, (short)500, 
        (short)500, (short)333, (short)333, (short)556, (short)333, 
        (short)333, (short)278, (short)278, (short)278, (short)278, 
        (short)278, (short)0, (short)0, (short)278, (short)500, 
        (short)278, (short)0, (short)0, (short)570, (short)0, 
        (short)0, (short)606, (short)278, (short)778, (short)333, 
        (short)0, (short)606, (short)576, (short)570, (short)556, 
        (short)500, (short)0, (short)556, (short)500, (short)500, 
        (short)500, (short)500, (short)500, (short)722, (short)333, 
        (short)500, (short)500, (short)750, (short)750, (short)300, 
        (short)266, (short)300, (short)500, (short)500, (short)0, 
        (short)500, (short)500, (short)333, (short)333, (short)833, 
        (short)250, (short)250, (short)1000, (short)570, (short)570, 
        (short)0, (short)500, (short)500, (short)500, (short)555, 
        (short)500, (short)500, (short)500, (short)333, (short)333, 
        (short)333, (short)278, (short)389, (short)747, (short)0, 
        (short)333, (short)389, (short)389, (short)0, (short)500, 
        (short)333, (short)500, (short)500, (short)278, (short)250, 
        (short)0, (short)500, (short)0, (short)278, (short)0, 
        (short)500, (short)500, (short)750, (short)300, (short)333, 
        (short)1000, (short)500, (short)300, (short)556, (short)556, 
        (short)556, (short)556, (short)556, (short)500, (short)0, 
        (short)444, (short)667, (short)500, (short)444, (short)444, 
        (short)444, (short)500, (short)389, (short)389, (short)500 };
    // Allocated through MemUtil.allocShort and then filled index by index. Every index from 0
    // through 256 is written below, so the final contents do not depend on what allocShort leaves
    // in a new array, but the allocation has to provide at least 257 slots or the store at index
    // 256 throws ArrayIndexOutOfBoundsException during class initialization.
    widthArray13 = MemUtil.allocShort(257);
    // Indices 0 to 31 are all set to zero, written out explicitly rather than relying on default
    // initialization.
    widthArray13[0] = (short)0;
    widthArray13[1] = (short)0;
    widthArray13[2] = (short)0;
    widthArray13[3] = (short)0;
    widthArray13[4] = (short)0;
    widthArray13[5] = (short)0;
    widthArray13[6] = (short)0;
    widthArray13[7] = (short)0;
    widthArray13[8] = (short)0;
    widthArray13[9] = (short)0;
    widthArray13[10] = (short)0;
    widthArray13[11] = (short)0;
    widthArray13[12] = (short)0;
    widthArray13[13] = (short)0;
    widthArray13[14] = (short)0;
    widthArray13[15] = (short)0;
    widthArray13[16] = (short)0;
    widthArray13[17] = (short)0;
    widthArray13[18] = (short)0;
    widthArray13[19] = (short)0;
    widthArray13[20] = (short)0;
    widthArray13[21] = (short)0;
    widthArray13[22] = (short)0;
    widthArray13[23] = (short)0;
    widthArray13[24] = (short)0;
    widthArray13[25] = (short)0;
    widthArray13[26] = (short)0;
    widthArray13[27] = (short)0;
    widthArray13[28] = (short)0;
    widthArray13[29] = (short)0;
    widthArray13[30] = (short)0;
    widthArray13[31] = (short)0;
    // From index 32 through 126 every entry is nonzero; the run starts with 250 here and ends with
    // 549 at index 126.
    widthArray13[32] = (short)250;
    widthArray13[33] = (short)333;
    widthArray13[34] = (short)713;
    widthArray13[35] = (short)500;
    widthArray13[36] = (short)549;
    widthArray13[37] = (short)833;
    widthArray13[38] = (short)778;
    widthArray13[39] = (short)439;
    widthArray13[40] = (short)333;
    widthArray13[41] = (short)333;
    widthArray13[42] = (short)500;
    widthArray13[43] = (short)549;
    widthArray13[44] = (short)250;
    widthArray13[45] = (short)549;
    widthArray13[46] = (short)250;
    widthArray13[47] = (short)278;
    widthArray13[48] = (short)500;
    widthArray13[49] = (short)500;
    widthArray13[50] = (short)500;
    widthArray13[51] = (short)500;
    widthArray13[52] = (short)500;
    widthArray13[53] = (short)500;
    widthArray13[54] = (short)500;
    widthArray13[55] = (short)500;
    widthArray13[56] = (short)500;
    widthArray13[57] = (short)500;
    widthArray13[58] = (short)278;
    widthArray13[59] = (short)278;
    widthArray13[60] = (short)549;
    widthArray13[61] = (short)549;
    widthArray13[62] = (short)549;
    widthArray13[63] = (short)444;
    widthArray13[64] = (short)549;
    widthArray13[65] = (short)722;
    widthArray13[66] = (short)667;
    widthArray13[67] = (short)722;
    widthArray13[68] = (short)612;
    widthArray13[69] = (short)611;
    widthArray13[70] = (short)763;
    widthArray13[71] = (short)603;
    widthArray13[72] = (short)722;
    widthArray13[73] = (short)333;
    widthArray13[74] = (short)631;
    widthArray13[75] = (short)722;
    widthArray13[76] = (short)686;
    widthArray13[77] = (short)889;
    widthArray13[78] = (short)722;
    widthArray13[79] = (short)722;
    widthArray13[80] = (short)768;
    widthArray13[81] = (short)741;
    widthArray13[82] = (short)556;
    widthArray13[83] = (short)592;
    widthArray13[84] = (short)611;
    widthArray13[85] = (short)690;
    widthArray13[86] = (short)439;
    widthArray13[87] = (short)768;
    widthArray13[88] = (short)645;
    widthArray13[89] = (short)795;
    widthArray13[90] = (short)611;
    widthArray13[91] = (short)333;
    widthArray13[92] = (short)863;
    widthArray13[93] = (short)333;
    widthArray13[94] = (short)658;
    widthArray13[95] = (short)500;
    widthArray13[96] = (short)500;
    widthArray13[97] = (short)631;
    widthArray13[98] = (short)549;
    widthArray13[99] = (short)549;
    widthArray13[100] = (short)494;
    widthArray13[101] = (short)439;
    widthArray13[102] = (short)521;
    widthArray13[103] = (short)411;
    widthArray13[104] = (short)603;
    widthArray13[105] = (short)329;
    widthArray13[106] = (short)603;
    widthArray13[107] = (short)549;
    widthArray13[108] = (short)549;
    widthArray13[109] = (short)576;
    widthArray13[110] = (short)521;
    widthArray13[111] = (short)549;
    widthArray13[112] = (short)549;
    widthArray13[113] = (short)521;
    widthArray13[114] = (short)549;
    widthArray13[115] = (short)603;
    widthArray13[116] = (short)439;
    widthArray13[117] = (short)576;
    widthArray13[118] = (short)713;
    widthArray13[119] = (short)686;
    widthArray13[120] = (short)493;
    widthArray13[121] = (short)686;
    widthArray13[122] = (short)494;
    widthArray13[123] = (short)480;
    widthArray13[124] = (short)200;
    widthArray13[125] = (short)480;
    widthArray13[126] = (short)549;
    // Indices 127 through 160 are all zero, a run of thirty-four entries.
    widthArray13[127] = (short)0;
    widthArray13[128] = (short)0;
    widthArray13[129] = (short)0;
    widthArray13[130] = (short)0;
    widthArray13[131] = (short)0;
    widthArray13[132] = (short)0;
    widthArray13[133] = (short)0;
    widthArray13[134] = (short)0;
    widthArray13[135] = (short)0;
    widthArray13[136] = (short)0;
    widthArray13[137] = (short)0;
    widthArray13[138] = (short)0;
    widthArray13[139] = (short)0;
    widthArray13[140] = (short)0;
    widthArray13[141] = (short)0;
    widthArray13[142] = (short)0;
    widthArray13[143] = (short)0;
    widthArray13[144] = (short)0;
    widthArray13[145] = (short)0;
    widthArray13[146] = (short)0;
    widthArray13[147] = (short)0;
    widthArray13[148] = (short)0;
    widthArray13[149] = (short)0;
    widthArray13[150] = (short)0;
    widthArray13[151] = (short)0;
    widthArray13[152] = (short)0;
    widthArray13[153] = (short)0;
    widthArray13[154] = (short)0;
    widthArray13[155] = (short)0;
    widthArray13[156] = (short)0;
    widthArray13[157] = (short)0;
    widthArray13[158] = (short)0;
    widthArray13[159] = (short)0;
    widthArray13[160] = (short)0;
    // From index 161 through 254 every entry is nonzero except index 240.
    widthArray13[161] = (short)620;
    widthArray13[162] = (short)247;
    widthArray13[163] = (short)549;
    widthArray13[164] = (short)167;
    widthArray13[165] = (short)713;
    widthArray13[166] = (short)500;
    widthArray13[167] = (short)753;
    widthArray13[168] = (short)753;
    widthArray13[169] = (short)753;
    widthArray13[170] = (short)753;
    widthArray13[171] = (short)1042;
    widthArray13[172] = (short)987;
    widthArray13[173] = (short)603;
    widthArray13[174] = (short)987;
    widthArray13[175] = (short)603;
    widthArray13[176] = (short)400;
    widthArray13[177] = (short)549;
    widthArray13[178] = (short)411;
    widthArray13[179] = (short)549;
    widthArray13[180] = (short)549;
    widthArray13[181] = (short)713;
    widthArray13[182] = (short)494;
    widthArray13[183] = (short)460;
    widthArray13[184] = (short)549;
    widthArray13[185] = (short)549;
    widthArray13[186] = (short)549;
    widthArray13[187] = (short)549;
    widthArray13[188] = (short)1000;
    widthArray13[189] = (short)603;
    widthArray13[190] = (short)1000;
    widthArray13[191] = (short)658;
    widthArray13[192] = (short)823;
    widthArray13[193] = (short)686;
    widthArray13[194] = (short)795;
    widthArray13[195] = (short)987;
    widthArray13[196] = (short)768;
    widthArray13[197] = (short)768;
    widthArray13[198] = (short)823;
    widthArray13[199] = (short)768;
    widthArray13[200] = (short)768;
    widthArray13[201] = (short)713;
    widthArray13[202] = (short)713;
    widthArray13[203] = (short)713;
    widthArray13[204] = (short)713;
    widthArray13[205] = (short)713;
    widthArray13[206] = (short)713;
    widthArray13[207] = (short)713;
    widthArray13[208] = (short)768;
    widthArray13[209] = (short)713;
    widthArray13[210] = (short)790;
    widthArray13[211] = (short)790;
    widthArray13[212] = (short)890;
    widthArray13[213] = (short)823;
    widthArray13[214] = (short)549;
    widthArray13[215] = (short)250;
    widthArray13[216] = (short)713;
    widthArray13[217] = (short)603;
    widthArray13[218] = (short)603;
    widthArray13[219] = (short)1042;
    widthArray13[220] = (short)987;
    widthArray13[221] = (short)603;
    widthArray13[222] = (short)987;
    widthArray13[223] = (short)603;
    widthArray13[224] = (short)494;
    widthArray13[225] = (short)329;
    widthArray13[226] = (short)790;
    widthArray13[227] = (short)790;
    widthArray13[228] = (short)786;
    widthArray13[229] = (short)713;
    widthArray13[230] = (short)384;
    widthArray13[231] = (short)384;
    widthArray13[232] = (short)384;
    widthArray13[233] = (short)384;
    widthArray13[234] = (short)384;
    widthArray13[235] = (short)384;
    widthArray13[236] = (short)494;
    widthArray13[237] = (short)494;
    widthArray13[238] = (short)494;
    widthArray13[239] = (short)494;
    // The only zero between 161 and 254, set between 494 at index 239 and 329 at index 241.
    widthArray13[240] = (short)0;
    widthArray13[241] = (short)329;
    widthArray13[242] = (short)274;
    widthArray13[243] = (short)686;
    widthArray13[244] = (short)686;
    widthArray13[245] = (short)686;
    widthArray13[246] = (short)384;
    widthArray13[247] = (short)384;
    widthArray13[248] = (short)384;
    widthArray13[249] = (short)384;
    widthArray13[250] = (short)384;
    widthArray13[251] = (short)384;
    widthArray13[252] = (short)494;
    widthArray13[253] = (short)494;
    widthArray13[254] = (short)494;
    // Index 255 is zero.
    widthArray13[255] = (short)0;
    // Index 256 is the last slot and the reason the allocation asks for 257 elements rather than
    // 256.
    widthArray13[256] = (short)790;
    // Filled the same way as widthArray13, with every index from 0 through 269 written, so the
    // allocation must supply at least 270 slots. It has thirteen more entries than widthArray13,
    // all of them beyond index 256.
    widthArray14 = MemUtil.allocShort(270);
    // As in widthArray13, indices 0 to 31 are set to zero.
    widthArray14[0] = (short)0;
    widthArray14[1] = (short)0;
    widthArray14[2] = (short)0;
    widthArray14[3] = (short)0;
    widthArray14[4] = (short)0;
    widthArray14[5] = (short)0;
    widthArray14[6] = (short)0;
    widthArray14[7] = (short)0;
    widthArray14[8] = (short)0;
    widthArray14[9] = (short)0;
    widthArray14[10] = (short)0;
    widthArray14[11] = (short)0;
    widthArray14[12] = (short)0;
    widthArray14[13] = (short)0;
    widthArray14[14] = (short)0;
    widthArray14[15] = (short)0;
    widthArray14[16] = (short)0;
    widthArray14[17] = (short)0;
    widthArray14[18] = (short)0;
    widthArray14[19] = (short)0;
    widthArray14[20] = (short)0;
    widthArray14[21] = (short)0;
    widthArray14[22] = (short)0;
    widthArray14[23] = (short)0;
    widthArray14[24] = (short)0;
    widthArray14[25] = (short)0;
    widthArray14[26] = (short)0;
    widthArray14[27] = (short)0;
    widthArray14[28] = (short)0;
    widthArray14[29] = (short)0;
    widthArray14[30] = (short)0;
    widthArray14[31] = (short)0;
    // Index 32 is 278, and every entry through index 126 is nonzero.
    widthArray14[32] = (short)278;
    widthArray14[33] = (short)974;
    widthArray14[34] = (short)961;
    widthArray14[35] = (short)974;
    widthArray14[36] = (short)980;
    widthArray14[37] = (short)719;
    widthArray14[38] = (short)789;
    widthArray14[39] = (short)790;
    widthArray14[40] = (short)791;
    widthArray14[41] = (short)690;
    widthArray14[42] = (short)960;
    widthArray14[43] = (short)939;
    widthArray14[44] = (short)549;
    widthArray14[45] = (short)855;
    widthArray14[46] = (short)911;
    widthArray14[47] = (short)933;
    widthArray14[48] = (short)911;
    widthArray14[49] = (short)945;
    widthArray14[50] = (short)974;
    widthArray14[51] = (short)755;
    widthArray14[52] = (short)846;
    widthArray14[53] = (short)762;
    widthArray14[54] = (short)761;
    widthArray14[55] = (short)571;
    widthArray14[56] = (short)677;
    widthArray14[57] = (short)763;
    widthArray14[58] = (short)760;
    widthArray14[59] = (short)759;
    widthArray14[60] = (short)754;
    widthArray14[61] = (short)494;
    widthArray14[62] = (short)552;
    widthArray14[63] = (short)537;
    widthArray14[64] = (short)577;
    widthArray14[65] = (short)692;
    widthArray14[66] = (short)786;
    widthArray14[67] = (short)788;
    widthArray14[68] = (short)788;
    widthArray14[69] = (short)790;
    widthArray14[70] = (short)793;
    widthArray14[71] = (short)794;
    widthArray14[72] = (short)816;
    widthArray14[73] = (short)823;
    widthArray14[74] = (short)789;
    widthArray14[75] = (short)841;
    widthArray14[76] = (short)823;
    widthArray14[77] = (short)833;
    widthArray14[78] = (short)816;
    widthArray14[79] = (short)831;
    widthArray14[80] = (short)923;
    widthArray14[81] = (short)744;
    widthArray14[82] = (short)723;
    widthArray14[83] = (short)749;
    widthArray14[84] = (short)790;
    widthArray14[85] = (short)792;
    widthArray14[86] = (short)695;
    widthArray14[87] = (short)776;
    widthArray14[88] = (short)768;
    widthArray14[89] = (short)792;
    widthArray14[90] = (short)759;
    widthArray14[91] = (short)707;
    widthArray14[92] = (short)708;
    widthArray14[93] = (short)682;
    widthArray14[94] = (short)701;
    widthArray14[95] = (short)826;
    widthArray14[96] = (short)815;
    widthArray14[97] = (short)789;
    widthArray14[98] = (short)789;
    widthArray14[99] = (short)707;
    widthArray14[100] = (short)687;
    widthArray14[101] = (short)696;
    widthArray14[102] = (short)689;
    widthArray14[103] = (short)786;
    widthArray14[104] = (short)787;
    widthArray14[105] = (short)713;
    widthArray14[106] = (short)791;
    widthArray14[107] = (short)785;
    widthArray14[108] = (short)791;
    widthArray14[109] = (short)873;
    widthArray14[110] = (short)761;
    widthArray14[111] = (short)762;
    widthArray14[112] = (short)762;
    widthArray14[113] = (short)759;
    widthArray14[114] = (short)759;
    widthArray14[115] = (short)892;
    widthArray14[116] = (short)892;
    widthArray14[117] = (short)788;
    widthArray14[118] = (short)784;
    widthArray14[119] = (short)438;
    widthArray14[120] = (short)138;
    widthArray14[121] = (short)277;
    widthArray14[122] = (short)415;
    widthArray14[123] = (short)392;
    widthArray14[124] = (short)392;
    widthArray14[125] = (short)668;
    widthArray14[126] = (short)668;
    // Indices 127 to 130 are zero; unlike widthArray13, the zero run ends here rather than at 160.
    widthArray14[127] = (short)0;
    widthArray14[128] = (short)0;
    widthArray14[129] = (short)0;
    widthArray14[130] = (short)0;
    // Indices 131 to 139 hold nonzero values, where widthArray13 holds zeros at the same indices.
    widthArray14[131] = (short)790;
    widthArray14[132] = (short)668;
    widthArray14[133] = (short)537;
    widthArray14[134] = (short)537;
    widthArray14[135] = (short)668;
    widthArray14[136] = (short)668;
    widthArray14[137] = (short)537;
    widthArray14[138] = (short)537;
    widthArray14[139] = (short)537;
    // Indices 140 through 160 are zero.
    widthArray14[140] = (short)0;
    widthArray14[141] = (short)0;
    widthArray14[142] = (short)0;
    widthArray14[143] = (short)0;
    widthArray14[144] = (short)0;
    widthArray14[145] = (short)0;
    widthArray14[146] = (short)0;
    widthArray14[147] = (short)0;
    widthArray14[148] = (short)0;
    widthArray14[149] = (short)0;
    widthArray14[150] = (short)0;
    widthArray14[151] = (short)0;
    widthArray14[152] = (short)0;
    widthArray14[153] = (short)0;
    widthArray14[154] = (short)0;
    widthArray14[155] = (short)0;
    widthArray14[156] = (short)0;
    widthArray14[157] = (short)0;
    widthArray14[158] = (short)0;
    widthArray14[159] = (short)0;
    widthArray14[160] = (short)0;
    // From index 161 through 254 every entry is nonzero except index 240, the same pattern of
    // zeros as in widthArray13.
    widthArray14[161] = (short)732;
    widthArray14[162] = (short)544;
    widthArray14[163] = (short)544;
    widthArray14[164] = (short)910;
    widthArray14[165] = (short)667;
    widthArray14[166] = (short)760;
    widthArray14[167] = (short)760;
    widthArray14[168] = (short)776;
    widthArray14[169] = (short)595;
    widthArray14[170] = (short)694;
    widthArray14[171] = (short)626;
    // Indices 172 through 211 all hold 788, forty equal entries in a row.
    widthArray14[172] = (short)788;
    widthArray14[173] = (short)788;
    widthArray14[174] = (short)788;
    widthArray14[175] = (short)788;
    widthArray14[176] = (short)788;
    widthArray14[177] = (short)788;
    widthArray14[178] = (short)788;
    widthArray14[179] = (short)788;
    widthArray14[180] = (short)788;
    widthArray14[181] = (short)788;
    widthArray14[182] = (short)788;
    widthArray14[183] = (short)788;
    widthArray14[184] = (short)788;
    widthArray14[185] = (short)788;
    widthArray14[186] = (short)788;
    widthArray14[187] = (short)788;
    widthArray14[188] = (short)788;
    widthArray14[189] = (short)788;
    widthArray14[190] = (short)788;
    widthArray14[191] = (short)788;
    widthArray14[192] = (short)788;
    widthArray14[193] = (short)788;
    widthArray14[194] = (short)788;
    widthArray14[195] = (short)788;
    widthArray14[196] = (short)788;
    widthArray14[197] = (short)788;
    widthArray14[198] = (short)788;
    widthArray14[199] = (short)788;
    widthArray14[200] = (short)788;
    widthArray14[201] = (short)788;
    widthArray14[202] = (short)788;
    widthArray14[203] = (short)788;
    widthArray14[204] = (short)788;
    widthArray14[205] = (short)788;
    widthArray14[206] = (short)788;
    widthArray14[207] = (short)788;
    widthArray14[208] = (short)788;
    widthArray14[209] = (short)788;
    widthArray14[210] = (short)788;
    widthArray14[211] = (short)788;
    widthArray14[212] = (short)894;
    widthArray14[213] = (short)838;
    widthArray14[214] = (short)1016;
    widthArray14[215] = (short)458;
    widthArray14[216] = (short)748;
    widthArray14[217] = (short)924;
    widthArray14[218] = (short)748;
    widthArray14[219] = (short)918;
    widthArray14[220] = (short)927;
    widthArray14[221] = (short)928;
    widthArray14[222] = (short)928;
    widthArray14[223] = (short)834;
    widthArray14[224] = (short)873;
    widthArray14[225] = (short)828;
    widthArray14[226] = (short)924;
    widthArray14[227] = (short)924;
    widthArray14[228] = (short)917;
    widthArray14[229] = (short)930;
    widthArray14[230] = (short)931;
    widthArray14[231] = (short)463;
    widthArray14[232] = (short)883;
    widthArray14[233] = (short)836;
    widthArray14[234] = (short)836;
    widthArray14[235] = (short)867;
    widthArray14[236] = (short)867;
    widthArray14[237] = (short)696;
    widthArray14[238] = (short)696;
    widthArray14[239] = (short)874;
    // The only zero between 161 and 254, as in widthArray13.
    widthArray14[240] = (short)0;
    widthArray14[241] = (short)874;
    widthArray14[242] = (short)760;
    widthArray14[243] = (short)946;
    widthArray14[244] = (short)771;
    widthArray14[245] = (short)865;
    widthArray14[246] = (short)771;
    widthArray14[247] = (short)888;
    widthArray14[248] = (short)967;
    widthArray14[249] = (short)888;
    widthArray14[250] = (short)831;
    widthArray14[251] = (short)873;
    widthArray14[252] = (short)927;
    widthArray14[253] = (short)970;
    widthArray14[254] = (short)918;
    // Index 255 is zero in both widthArray13 and widthArray14.
    widthArray14[255] = (short)0;
    // Indices 256 through 269 are the fourteen trailing entries, all nonzero, that make this array
    // longer than widthArray13.
    widthArray14[256] = (short)410;
    widthArray14[257] = (short)509;
    widthArray14[258] = (short)334;
    widthArray14[259] = (short)509;
    widthArray14[260] = (short)390;
    widthArray14[261] = (short)234;
    widthArray14[262] = (short)276;
    widthArray14[263] = (short)390;
    widthArray14[264] = (short)410;
    widthArray14[265] = (short)317;
    widthArray14[266] = (short)317;
    widthArray14[267] = (short)276;
    widthArray14[268] = (short)334;
    widthArray14[269] = (short)234;
    // Builds the fourteen records in res-constant order. Each constructor call passes a name, an
    // int, sixteen shorts and widthArray(k+1) for position k, so Courier at 0 gets widthArray1 and
    // ZapfDingbats at 13 gets widthArray14. This statement comes last because the width fields are
    // blank finals, and Java rejects reading one by its simple name before it has been definitely
    // assigned. If any constructor throws, class initialization fails with
    // ExceptionInInitializerError, and later uses of Resource fail with NoClassDefFoundError.
    utilRes = new Object[] { new PDFFontInfo("Courier", 51, (short)-28, (short)805, (short)628, (short)-250, (short)0, (short)51, (short)51, (short)562, (short)426, (short)629, (short)-157, (short)0, (short)0, (short)0, (short)0, (short)0, widthArray1), new PDFFontInfo("Courier-Oblique", 115, (short)-28, (short)805, (short)742, (short)-250, (short)0, (short)51, (short)51, (short)562, (short)426, (short)629, (short)-157, (short)0, (short)0, (short)0, (short)-12, (short)0, widthArray2), new PDFFontInfo("Courier-Bold", 51, (short)-113, (short)801, (short)749, (short)-250, (short)0, (short)106, (short)84, (short)562, (short)439, (short)626, (short)-142, (short)0, (short)0, (short)0, (short)0, (short)0, widthArray3), new PDFFontInfo("Courier-BoldOblique", 115, (short)-56, (short)801, (short)868, (short)-250, (short)0, (short)106, (short)84, (short)562, (short)439, (short)626, (short)-142, (short)0, (short)0, (short)0, (short)-12, (short)0, widthArray4), new PDFFontInfo("Helvetica", 48, (short)-166, (short)931, (short)1000, (short)-225, (short)0, (short)88, (short)88, (short)718, (short)523, (short)718, (short)-207, (short)0, (short)0, (short)0, (short)0, (short)0, widthArray5), new PDFFontInfo("Helvetica-Oblique", 112, (short)-170, (short)931, (short)1116, (short)-225, (short)0, (short)88, (short)88, (short)718, (short)523, (short)718, (short)-207, (short)0, (short)0, (short)0, (short)-12, (short)0, widthArray6), new PDFFontInfo("Helvetica-Bold", 48, (short)-170, (short)962, (short)1003, (short)-228, (short)0, (short)140, (short)140, (short)718, (short)532, (short)718, (short)-207, (short)0, (short)0, (short)0, (short)0, (short)0, widthArray7), new PDFFontInfo("Helvetica-BoldOblique", 112, (short)-174, (short)962, (short)1114, (short)-228, (short)0, (short)140, (short)140, (short)718, (short)532, (short)718, (short)-207, (short)0, (short)0, (short)0, (short)-12, (short)0, widthArray8), new PDFFontInfo("Times-Roman", 50, (short)-168, (short)898, (short)1000, (short)-218, (short)0, (short)84, (short)84, (short)662, (short)450, (short)683, (short)-217, (short)0, (short)0, (short)0, (short)0, (short)0, widthArray9), new PDFFontInfo("Times-Italic", 114, (short)-169, (short)883, (short)1010, (short)-217, (short)0, (short)76, (short)76, (short)653, (short)441, (short)683, (short)-205, (short)0, (short)0, (short)0, (short)-15, (short)0, widthArray10), new PDFFontInfo("Times-Bold", 50, (short)-168, (short)935, (short)1000, (short)-218, (short)0, (short)139, (short)139, (short)676, (short)461, (short)676, (short)-205, (short)0, (short)0, (short)0, (short)0, (short)0, widthArray11), new PDFFontInfo("Times-BoldItalic", 114, (short)-200, (short)921, (short)996, (short)-218, (short)0, (short)121, (short)121, (short)669, (short)462, (short)699, (short)-205, (short)0, (short)0, (short)0, (short)-15, (short)0, widthArray12), new PDFFontInfo("Symbol", 20, (short)-180, (short)1010, (short)1090, (short)-293, (short)0, (short)95, (short)92, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, widthArray13), new PDFFontInfo("ZapfDingbats", 20, (short)-1, (short)820, (short)981, (short)-143, (short)0, (short)100, (short)100, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, widthArray14) };
  }
  
  /**
   * Returns the record stored at position i with no range check of its own, so i below 0 or above
   * 13 throws ArrayIndexOutOfBoundsException. Every call with the same i returns the same instance
   * built in the static block, not a new one, so all callers share one object per position.
   * Example: ResourceAcquire(resHelveticaBold) passes i = 6 and yields the record named
   * "Helvetica-Bold", built with widthArray7.
   */
  static Object ResourceAcquire(int i) {
    // The static result type is Object, so the caller casts; a cast to any type that the stored
    // PDFFontInfo instance is not an instance of throws ClassCastException.
    return utilRes[i];
  }
  
  /**
   * Passes the name at index i to Log.clog. Valid indices are 0 to 259; any other value throws
   * ArrayIndexOutOfBoundsException before Log is reached. Example: i = 75 passes "arrowboth", and
   * i = 259 passes "zero", the last entry.
   */
  public static void printGlyphName(int i) {
    // The array access happens before the call, so an out-of-range index means Log.clog is never
    // invoked.
    Log.clog(glyphList[i]);
  }
}
