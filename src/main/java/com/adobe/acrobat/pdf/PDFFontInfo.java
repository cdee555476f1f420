package com.adobe.acrobat.pdf;

/** Descriptive data of a PDF font: name, flags, bounding box, metrics and glyph widths. */
public class PDFFontInfo
{
    String ps_name;				/* The postscript name of the font if one was specified in the font file */
    int flags;					/* The font flags */
    short font_bb_left;			/* The bounding box of the font */
    short font_bb_top;			/* The bounding box of the font */
    short font_bb_right;		/* The bounding box of the font */
    short font_bb_bottom;		/* The bounding box of the font */
    short missingWidth;			/* The missing width for the font. 0 if undefined */
    short stemV;				/* The vertical stem of the font in text space */
    short stemH;				/* The horizontal stem of the font in text space */
    short capHeight;			/* The  cap height of the font */
    short xHeight;				/* The  X height of the font */
    short ascent;				/* The  ascent of the font */
    short descent;				/* The  descent of the font */
    short leading;				/* The  leading of the font.  A suggested line gap */
    short maxWidth;				/* The  maximum width of the font.  Any glyph can have a width no greater than this */
    short avgWidth;				/* The  average glyph width */
    short italicAngle;			/* Measured in text space, clockwise from vertical, a positive value indicates the upper part of the glyphs slat to the right */
    short firstChar;			/* The first char code */
    /**
     * Stored as given, not copied, so later changes to the caller's array show here. By PDF
     * convention widths[0] belongs to code firstChar: with firstChar 32, code 65 is at widths[33].
     */
    short [] widths;			/* The array of glyph widths */

    /**
     * Leaves every field zero or null, so missingWidth reads as undefined.
     */
    public PDFFontInfo() {super();}

    /**
     * Arguments are positional and nearly all short, so two swapped arguments still compile; keep
     * the order in step with the fields.
     */
    public PDFFontInfo(
    String ps_name,
    int flags,
    short font_bb_left,
    short font_bb_top,
    short font_bb_right,
    short font_bb_bottom,
    short missingWidth,
    short stemV,
    short stemH,
    short capHeight,
    short xHeight,
    short ascent,
    short descent,
    short leading,
    short maxWidth,
    short avgWidth,
    short italicAngle,
    short firstChar,
    short widths [])
    {
        this.ps_name = ps_name;
        this.flags = flags;
        this.font_bb_left = font_bb_left;
        this.font_bb_top = font_bb_top;
        this.font_bb_right = font_bb_right;
        this.font_bb_bottom = font_bb_bottom;
        this.missingWidth = missingWidth;
        this.stemV = stemV;
        this.stemH = stemH;
        this.capHeight = capHeight;
        this.xHeight = xHeight;
        this.ascent = ascent;
        this.descent = descent;
        this.leading = leading;
        this.maxWidth = maxWidth;
        this.avgWidth = avgWidth;
        this.italicAngle = italicAngle;
        this.firstChar = firstChar;
        this.widths = widths;
    }
};
