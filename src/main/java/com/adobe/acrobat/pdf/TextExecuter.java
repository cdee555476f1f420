package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.Log;
import com.adobe.util.MemUtil;

import java.util.Hashtable;

/**
 * Static helpers that register the text operators and read text, font, box and spacing data from a
 * text content object.
 */
public class TextExecuter {

    /**
     * Logs a marker; a debugging aid.
     */

    public static void loadme() {
        Log.clog("here");
    }

    /**
     * Logs a marker followed by the given text; a debugging aid.
     */

    public static void loadme(String mark) {
        Log.clog("here"+mark);
    }

    /**
     * Initializes the table of the operators for Text.
     *
     * @param table an operator table.
     */

     public static void populateOperators(Hashtable table)
     {
         // Operators that share a class are told apart by the code passed in, so codes must stay
         // distinct within each class. A later put with the same key replaces the earlier entry.
         table.put("BT", new Funct_TextSimple(1));
         table.put("ET", new Funct_TextSimple(2));
         table.put("Tc", new Funct_TextDoubleParam((byte) 2));
         table.put("Td", new Funct_TwoParam((byte) 1));
         table.put("TD", new Funct_TwoParam((byte) 2));
         table.put("Tf", new Funct_Tf());
         table.put("Tj", new Funct_Tj());
         table.put("TJ", new Funct_cTJ());
         table.put("TL", new Funct_TextDoubleParam((byte) 1));
         table.put("Tm", new Funct_Tm());
         table.put("Tr", new Funct_TextIntParam((byte) 1));
         table.put("Ts", new Funct_TextDoubleParam((byte) 3));
         table.put("Tw", new Funct_TextDoubleParam((byte) 4));
         table.put("Tz", new Funct_TextDoubleParam((byte) 5));
         table.put("T*", new Funct_TextSimple(3));
         table.put("'" , new Funct_SingleQuote());
         table.put("\"", new Funct_DoubleQuote());
     }
     
    /**
     * Returns a bounding box for a string painted as a result of executing the
     * text showing operator (Tj) in the specified user coordinate system.
     */
    public static FloatRect getTjBoundingBox(
        Object contentText, DrawContext context, String str)
            throws Exception {
        
        // The str argument is not used; the box comes from the content object alone.
        ContentText cc = (ContentText)contentText;
        // Uses the context's current transform at call time, unlike getTextBBox, which uses the
        // CTM stored with the content.
        AffineTransform at = context.awtg.getCurrentTransform();
        
        return cc.getBoundingBox(at);
    }  
    
    /**
     * Returns true iff content is a text container content object
     */
    public static boolean textContainer(Content content) {

        // Call this first: the getters below cast to ContentText and throw ClassCastException for
        // any other content.
        return ((content instanceof ContentText))? true : false;
    }

    /**
     * Returns a text string associated with a text container content object.
     */
    public static String getText(Content content) {

        ContentText contentText = (ContentText)content;
        return contentText.getText();
    }

    /**
     * Returns the font associated with a text container content object.
     */ 
    public static PDFFont getFont(Content content) {

        ContentText contentText = (ContentText)content;
        return contentText.getFont();
    }

    /**
     * Returns a bounding box for the whole string chunk
     * painted with one of the text showing operators.
     */
    public static FloatRect getTextBBox(Content content) throws Exception {

        ContentText contentText = (ContentText)content;
        AffineTransform at = contentText.getGState().getCTM();
        return contentText.getBoundingBox(at);
    }

    /**
     * Returns the CTM at the time this content was created.
     */
    public static AffineTransform getCTM(Content content) {

        ContentText contentText = (ContentText)content;
        return contentText.getGState().getCTM();
    }

    /**
     * Returns offsets into the text to be used for glyph positioning.
     */
    public static double [] getCharOffsets(Content content) {

        ContentText contentText = (ContentText)content;
        return contentText.getLogicalOffsets();
    }
    

  /** 
   * Returns pdf font bounding box of this text, scaled by the font's
   * units per em.
   *
   * @param content the text content
   * @return a bounding box, or null if it could not be computed
   */  
  public static FloatRect getFontBBox(Content content) {

      FloatRect fontRect = null;
      GState gs;
      PDFFont tfont;
      double [] bb;
      double scale;
      double b;
      try {
          ContentText contentText = (ContentText)content;
          gs   = contentText.getGState(); 
          // Filled by getBBox in the order read below: indices 0 and 2 are one axis, 1 and 3 the
          // other.
          bb   = new double[4];
          tfont = gs.getVFont().pdfFontValue(null);

          tfont.getBBox(bb);

          // Each edge is divided by units per em. With 1000 units, a box of -100, -200, 1000, 900
          // becomes -0.1, -0.2, 1.0, 0.9.
          scale = (double) tfont.unitsPerEM();
          b     = bb[0]; b/=scale; bb[0]=b;
          b     = bb[2]; b/=scale; bb[2]=b;
          b     = bb[1]; b/=scale; bb[1]=b;
          b     = bb[3]; b/=scale; bb[3]=b;
          // Any exception on the way leaves fontRect null, which is the documented failure result.
          fontRect = new FloatRect(bb);
      } catch(Exception e) {
      }
      return fontRect;
  }  

  /*
   * Width of a space plus character and word spacing, in thousandths
   * of the font size.
   */
  public static double getWordSpacing(Content content)
  {
    ContentText contentText = (ContentText)content;
    PDFFont font = contentText.getFont();
    GState gState = contentText.getGState();
    // Both spacings are turned into thousandths of the font size. With size 10, char spacing 0.5
    // gives 50 and word spacing 1 gives 100. A zero font size yields infinity or NaN, not an
    // exception.
    double charSpacing = gState.getCharSpacing() / gState.getFontSize() * 1000.0;
    double wordSpacing = gState.getWordSpacing() / gState.getFontSize() * 1000.0;

    double spaceWidth = 0.0;
    try
    {
      if (font.isCIDFont())
      {
        font.getWMode();
        // Only the first slot of this four-slot buffer is used as the space width.
        double [] widths = MemUtil.allocDouble(4);
        font.getType0Widths(null, ' ', widths, 0);
        spaceWidth = widths[0];
      }
      else
      {
        // The space width is added directly to the thousandths above, so it must be in the same
        // unit.
        spaceWidth = font.getLogicalCharWidth(null, ' ');
      }
    }
    catch (Exception ex)
    {
    }

    // A space width of 250 with the numbers above gives 400. If the width lookup threw, the space
    // counts as 0.
    return (spaceWidth + charSpacing + wordSpacing);
  }

}
