/*
 * Shared text-showing support for content operators. computeLogicalOffsets turns a string into
 * running advances in thousandths of the font size. handleText records the string as page content,
 * as clip, or as both, and then moves the text matrix past it by the last advance. calcGreekWidth
 * reads the same last advance, less the character spacing. popString supplies the string from the
 * parser's operand stack, passed through the current font. An offsets array holds one entry per
 * character for simple fonts and four per character for CID fonts, and each method that reads one
 * depends on that layout.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.notify.Requester;
import com.adobe.util.MemUtil;

abstract class Funct_text extends ContentOperator {
  int textCount = 0;
  
  double calcGreekWidth(GState gs, Requester req, double[] offsets) throws Exception {
    // An empty string has no advance.
    if (offsets.length == 0)
      return 0.0D; 
    PDFFont font = gs.getVFont().pdfFontValue(req);
    // Width leaves out the character spacing added after the last glyph. A horizontal CID string
    // reads the x entry of the last group of four. Vertical strings read the y entry of the last
    // group.
    return font.isCIDFont() ? ((font.getWMode() == 0) ? ((offsets.length < 4) ? 0.0D : (offsets[offsets.length - 4] - gs.getCharSpacing() / gs.getFontSize() * 1000.0D)) : (offsets[offsets.length - 4 + 1] - gs.getCharSpacing() / gs.getFontSize() * 1000.0D)) : (offsets[offsets.length - 1] - gs.getCharSpacing() / gs.getFontSize() * 1000.0D);
  }
  
  protected double[] computeLogicalOffsets(Requester requester, GState state, String text, boolean ignoreTrailingSpace) throws Exception {
    int i = text.length();
    // Character and word spacing are converted from text space into the same
    // thousandths-of-font-size units as glyph widths; for example, a character spacing of 1 at
    // font size 10 becomes 100.
    double d = state.getCharSpacing() / state.getFontSize() * 1000.0D;
    double d1 = state.getWordSpacing() / state.getFontSize() * 1000.0D;
    PDFFont font = state.getVFont().pdfFontValue(requester);
    double[] offsets;
    if (font.isCIDFont()) {
      int m = font.getWMode();
      boolean vertical = (m == 1) ? true : false;
      // four values per character for Type 0 fonts
      offsets = MemUtil.allocDouble(i * 4);
      int k = 0;
      for (int n = 0; n < i; n++, k += 4) {
        char c = text.charAt(n);
        if (n == 0) {
          // getType0Widths fills the four entries starting at k; only the advance entry (x when
          // horizontal, y when vertical) is then made cumulative by adding the previous group's
          // entry.
          font.getType0Widths(requester, c, offsets, k);
        } else {
          font.getType0Widths(requester, c, offsets, k);
          if (!vertical) {
            offsets[k] = offsets[k] + offsets[k - 4];
          } else {
            offsets[k + 1] = offsets[k + 1] + offsets[k + 1 - 4];
          } 
        } 
        // In vertical mode spacing is subtracted from the y entry, which handleText later negates
        // when it moves the text matrix.
        if (!vertical) {
          offsets[k] = offsets[k] + d;
        } else {
          offsets[k + 1] = offsets[k + 1] - d;
        } 
        // Word spacing applies only to the space character; with ignoreTrailingSpace, a space in
        // the last position gets none.
        if (c == ' ' && (n < i - 1 || !ignoreTrailingSpace))
          if (!vertical) {
            offsets[k] = offsets[k] + d1;
          } else {
            offsets[k + 1] = offsets[k + 1] - d1;
          }  
      } 
    } else {
      offsets = MemUtil.allocDouble(i);
      // Entries are running totals: with widths 500 and 250 for "a ", character spacing 100, word
      // spacing 200 and trailing spaces kept, the entries are 600 (500+100) and 1150
      // (600+250+100+200).
      for (int j = 0; j < i; j++) {
        char c = text.charAt(j);
        if (j == 0) {
          offsets[j] = font.getLogicalCharWidth(requester, c);
        } else {
          offsets[j] = offsets[j - 1] + font.getLogicalCharWidth(requester, c);
        } 
        offsets[j] = offsets[j] + d;
        if (c == ' ' && (j < i - 1 || !ignoreTrailingSpace))
          offsets[j] = offsets[j] + d1; 
      } 
      font.checkForFixedWidth(offsets);
      return offsets;
    } 
    return offsets;
  }
  
  protected void moveToNextLine(ContentParser parser) throws PageException {
    // The new position comes from the line matrix, not the text matrix, so text already shown on
    // this line does not move the start of the next one; both matrices are then set to it.
    AffineTransform affineTransform = parser.getLineMatrix().preTranslate(0.0D, -parser.getGState().getLeading());
    parser.setLineMatrix(affineTransform);
    parser.setTextMatrix(affineTransform);
  }
  
  protected void handleText(Requester requester, ContentParser parser, String text, double[] offsets, double width) throws Exception {
    // -1 means greeking is off; otherwise the preference's limit is passed on to ContentText.
    int greekLimit = -1;
    ContentText contentText = null;
    GState gState = parser.getGState();
    int renderMode = gState.getTextRenderMode();
    ReaderPrefs.initialize();
    if (ReaderPrefs.fGreekText.booleanValue(requester))
      greekLimit = ReaderPrefs.fGreekTextLimit.intValue(requester); 
    // render modes 3 and 7 draw nothing visible
    if (renderMode != GState.kTextRenderInvisible && renderMode != GState.kTextRenderClip) {
      contentText = new ContentText(gState, greekLimit, gState.getTextRenderMode(), text, offsets, width, parser.getContentObjStart(), parser.getContentObjEnd());
      parser.addContent(contentText);
    } 
    // render modes 4 and up add the text to the clip path
    if (renderMode >= 4) {
      // Modes 4 to 6 already built contentText above; mode 7 draws nothing, so the object is built
      // here only for the clip.
      if (contentText == null)
        contentText = new ContentText(gState, greekLimit, gState.getTextRenderMode(), text, offsets, width, parser.getContentObjStart(), parser.getContentObjEnd()); 
      parser.setGState(gState.appendClip(text, gState.getVFont(), contentText, offsets));
    } 
    AffineTransform affineTransform = parser.getTextMatrix();
    if (offsets.length > 0) {
      double d1 = 0.0D;
      double d2 = 0.0D;
      PDFFont font = gState.getVFont().pdfFontValue(requester);
      if (font.isCIDFont()) {
        // For a CID font the total advance is the last group's x entry when horizontal, or its
        // negated y entry when vertical.
        if (font.getWMode() == 1) {
          d2 = -offsets[offsets.length - 4 + 1];
        } else {
          d1 = offsets[offsets.length - 4];
        } 
      } else {
        d1 = offsets[offsets.length - 1];
      } 
      // The advance is scaled from thousandths to text space, and only the horizontal move
      // includes horizontal scaling; a last offset of 1150 at font size 12 and scale 1 moves x by
      // 13.8.
      affineTransform = affineTransform.translate(d1 / 1000.0D * parser.getGState().getFontSize() * parser.getGState().getHorizontalTextScale(), d2 / 1000.0D * parser.getGState().getFontSize());
    } 
    parser.setTextMatrix(affineTransform);
  }
  
  String popString(Requester requester, ContentParser parser) throws Exception {
    PDFFont font = parser.getGState().getVFont().pdfFontValue(requester);
    // The raw operand bytes are made into a String and then passed through the current font's
    // convertHexStrings, so the result depends on the font in the graphics state at the moment of
    // the pop.
    byte[] bytes = parser.popPDFString().bytesValue();
    String str = Util.stringFromRawBytes(bytes);
    return font.convertHexStrings(str);
  }
}
