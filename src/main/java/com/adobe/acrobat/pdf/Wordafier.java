package com.adobe.acrobat.pdf;

import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;

// This interface provides the wordafier with the ability to walk a list
// of "wordy's."  It also allows the wordafier to retrieve the
// properties of each wordy, with the expectation that the wordafier
// will make a copy.
//
public interface Wordafier {

    // Set the position to the beginning of the wordy list.
    void resetWordafier() throws Exception;

    // Get the next wordy from the list of wordies.
    // The wordafier will query object fsome of its return values immediately
    // after he calls nextRun().  The Object is valid until the next
    // call to nextRun() on the interface.
    //
    Object nextRun() throws Exception;

    // Return the ctm for the passed wordy.
    //
    AffineTransform getCtm(Object wordy);

    // return the list of (string) glyphs for the given wordy.
    //
    String getText(Object wordy);

    // return the list of (double) horizonal kerning value for the
    // given wordy, one value for each glyph in getText().
    //
    double[] getCharOffsets(Object wordy);

    // return the font object for the current wordy.
    //
    PDFFont getFont(Object wordy);

    // get the word spacing value (for justification) of the given wordy.
    //
    double getWordSpacing(Object wordy);

    // return the bounding box of the right result of rendering a glyph
    // using the rendition mode that was used by this wordy.
    FloatRect getBBox(Object wordy) throws Exception;

    // return the bounding box of the font
    FloatRect getFontBBox(Object wordy);
}
