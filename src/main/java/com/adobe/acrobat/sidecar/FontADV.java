/*
 * Holds the state of one font: an AWT name and style for fonts drawn by AWT, optional AWTOutlines,
 * the font matrix, small-caps, CID and writing-mode flags, and fixed-width tracking. getBBox takes
 * the outline bounding box through fFontMatrix and scales it by unitsPerEM, caching it in both
 * bbox and saveFloatBBox, which getFontBBox reuses. getGlyph sizes an AWT font from a transform
 * and draws one character into a clip image aligned to the sample grid. The glyph cache sits
 * behind a WeakRef and is rebuilt on demand; purge and setOutlines clear it. setFontMatrix must
 * run before getBBox, getFontBBox or getGlyphCache, since they read fFontMatrix.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.util.Log;
import com.adobe.util.WeakRef;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class FontADV {


  /**
   * Metrics of the 1000-point base font, filled lazily by getAscent and getDescent.
   */
  public FontMetrics fm = null;
  /**
   * -1 means no reference width has been taken yet.
   */
  double widthStandard = -1.0;
  String cmap;
  boolean fixedWidth;
  private WeakRef glyphCacheRef = new WeakRef(); public void purge() {
  	glyphCacheRef.set(null);
  	glyphCacheRef.unlock();
  	if (outlines!=null) outlines.purge();
  }
  AWTOutlines outlines;   
  public double xHeight = 1.0;
  public boolean isSmallCaps = false;
  public double [] bbox = null;
  FloatRect saveFloatBBox;
  public static final int mode1Size = 4;     
  public static final int mode1HxOffset = 0; 
  public static final int mode1VxOffset = 1; 
  public static final int mode1HPostionOffset = 2;
  public static final int mode1VPostionOffset = 3;
  public void setCMap(String str) { cmap = str; }
  UnicodeTransliterater unicodeTransliterater; 
  int wMode = 0;
  /**
   * Built once and kept. CID fonts with a standard ordering get the table matching the ordering
   * name, and anything else gets Identity. The flag is wMode == 0 for CID fonts and always true
   * otherwise. CID fonts need outlines set before this is called.
   */
  public UnicodeTransliterater getUnicodeTransliterater() throws Exception { 
    if (unicodeTransliterater!=null) return unicodeTransliterater;
    if (isCIDFont) {
      if (outlines.isAdobeStandardOrdering(cmap)) {
        String ord = AWTOutlines.getOrdering(cmap);
        if (ord.equals("Japan1")) return unicodeTransliterater = new UnicodeTransliterater(UnicodeTransliterater.Japan1,wMode == 0); 
        else if (ord.equals("Korea1")) return unicodeTransliterater = new UnicodeTransliterater(UnicodeTransliterater.Korea1,wMode == 0); 
        else if (ord.equals("GB1")) return unicodeTransliterater = new UnicodeTransliterater(UnicodeTransliterater.GB1,wMode == 0);
        else if (ord.equals("CNS1")) return unicodeTransliterater = new UnicodeTransliterater(UnicodeTransliterater.CNS1,wMode == 0);
        else return unicodeTransliterater = new UnicodeTransliterater(UnicodeTransliterater.Identity,wMode == 0);
      }
    return unicodeTransliterater = new UnicodeTransliterater(UnicodeTransliterater.Identity,wMode == 0);
    }
    else return unicodeTransliterater = new UnicodeTransliterater(UnicodeTransliterater.Identity,true);
  }

  public int getwMode() {return wMode;} 
  public void setwMode (int m) {wMode=m;}
  boolean isCIDFont = false;
  public boolean isCIDFont() { 
    return isCIDFont;
  }
  public void setIsCIDFont(boolean iscf) {
    isCIDFont = iscf;
  }
  Font base13Font = null;
  public int fStyle;
  public String fName;

  /**
   * Builds the 1000-point font once; when outlines are set it only logs and still returns that
   * font.
   */
  private Font getFont() { 

     if (base13Font == null) base13Font = new Font(fName,fStyle,1000);
     if (outlines != null) {   

      Log.clog("called getFont on non-base13 font");
     }
     return base13Font;
  }

  public boolean getSmallCaps() { return isSmallCaps; }

  /**
   * setOutlines copies isSmallCaps to new outlines too, so it does not matter which of the two is
   * called first.
   */
  public void setSmallCaps(double xh) {
    xHeight = xh;
    isSmallCaps = true;
    if (outlines != null) outlines.setSmallCapsFont(true);
  }

  public void setAwtFontProperties(String name, int style) {
    fStyle = style;
    fName = name;
  }

    
  /**
   * Fills resbox with xMin, yMin, xMax, yMax and caches them in bbox, so the outlines are read
   * only on the first call.
   */
  public void getBBox(double [] resbox)  throws FontException 
  {  double [] bx=bbox;
     if (bx==null) {
       if (outlines==null) {
         Log.clog ("Error FontADV without outlines");
         throw new FontException(FontException.InternalFontError,fName);
       } else {       
         short[] fbox = new short[4];
         outlines.getBBox(fbox);
         // Font units go through the font matrix, then back up by unitsPerEM: a box
         // (0,-200,1000,800) with a 0.001 scale matrix becomes (0,-0.2,1,0.8), then
         // (0,-200,1000,800) at 1000 units per em.
         saveFloatBBox = new FloatRect(fbox[0],fbox[1],fbox[2],fbox[3]);
         saveFloatBBox = saveFloatBBox.transformRect(fFontMatrix);
         double unitsPerEM =  outlines.unitsPerEM();
         bbox = new double[4];
         bbox[0] = saveFloatBBox.getxMin() * unitsPerEM; resbox[0]=bbox[0];
         bbox[1] = saveFloatBBox.getyMin() * unitsPerEM; resbox[1]=bbox[1];
         bbox[2] = saveFloatBBox.getxMax() * unitsPerEM; resbox[2]=bbox[2];
         bbox[3] = saveFloatBBox.getyMax() * unitsPerEM; resbox[3]=bbox[3];
         // Replaces the unscaled rectangle, so getFontBBox returns the same numbers as bbox.
         saveFloatBBox = new FloatRect(bbox[0],bbox[1],bbox[2],bbox[3]);
       }
     } else {
        resbox[0]=bx[0]; resbox[1]=bx[1]; resbox[2]=bx[2]; resbox[3]=bx[3];
     }
  }
  /**
   * Reuses the rectangle set by getBBox, and fails with a FontException just as getBBox does when
   * there are no outlines.
   */
  public FloatRect getFontBBox() throws FontException
  {
    if (saveFloatBBox != null) return saveFloatBBox;
    double [] bbox = new double[4];
    getBBox(bbox);
    saveFloatBBox = new FloatRect(bbox[0],bbox[1],bbox[2],bbox[3]);
    return saveFloatBBox;   
  }

  /**
   * The first width seen becomes the standard. fixedWidth stays true only while every width
   * matches it, and only resetFixedWidth sets it back. After a reset, [500,500] keeps it true and
   * [500,600] clears it. Empty arrays change nothing.
   */
  public void checkForFixedWidth(double []widths)
  {
     if (widths.length ==0) return;
     if (widthStandard==-1) {
       widthStandard = widths[0];
     }
     if (fixedWidth){
        int ii =widths.length;
        while (ii-- > 0) if (widthStandard != widths[ii]) {fixedWidth = false; return;}
     }
  }

  public void resetFixedWidth() {
    fixedWidth = true;
    widthStandard = -1;
  }

  public void setItalicAngle(double angle)
  {
    italicAngle  = angle;
  } double italicAngle=0;
  public double getItalicAngle() {return italicAngle;}

  public AffineTransform fFontMatrix; 
  /**
   * Both the setter and the getter clone, so callers cannot alter the stored matrix.
   */
  public void setFontMatrix(AffineTransform a)
  {
    fFontMatrix = (AffineTransform) a.clone();
  }
  public AffineTransform getFontMatrix() {
    return (AffineTransform) fFontMatrix.clone();
  }

  public Font lastFont;
  public int lastFontSize;
  public FontMetrics fontMetrics;
  public void setLastFont(Font f,FontMetrics fm,int sz) { lastFont= f; fontMetrics=fm; lastFontSize = sz; }

  
  /**
   * Drops any glyph cache built for the previous outlines.
   */
  public void setOutlines(AWTOutlines outlines)
  {
     this.outlines = outlines;
     outlines.setSmallCapsFont(isSmallCaps);
  	 glyphCacheRef.set(null);
  	 glyphCacheRef.unlock();
  }

  public int unitsPerEM() throws FontException
  {
    if (outlines != null) return outlines.unitsPerEM();
    return defUnitsPerEM;
  } 
  int defUnitsPerEM = 1000;
  public void setUnitsPerEM(int defUnitsPerEM) {
    this.defUnitsPerEM = defUnitsPerEM;
  }

  public AWTOutlines getAwtOutlines() 
  {
      return outlines;
  }

  /**
   * When get yields null, a new cache is built from the current font matrix and stored.
   * releaseGlyphCache only unlocks the reference.
   */
  public GlyphCache getGlyphCache () {
    GlyphCache gc = (GlyphCache) glyphCacheRef.get();
    if (gc == null) {
      glyphCacheRef.unlock();
      gc = new GlyphCache(this, fFontMatrix);
      glyphCacheRef.set(gc);
    }
    return gc;
  }
  public void releaseGlyphCache () { glyphCacheRef.unlock(); }

  public SidecarImage getGlyph(int icode,AffineTransform xform,Rectangle box,int sampleWidth
  , int sampleHeight) throws Exception { 
    SidecarImage glyphImage = null;
    // The point size is the length of a 1000-unit vertical vector after xform, truncated: a 0.012
    // scale gives (0,12), so ptSize is 12.
    FloatPoint ftPoint = new FloatPoint(0, 1000);

    xform.transformPoint(ftPoint, ftPoint);
    int ptSize = (int) Math.sqrt(ftPoint.x * ftPoint.x + ftPoint.y
      * ftPoint.y);
                                           
    Font lf = lastFont;
    FontMetrics fm = null;
    // The AWT font and its metrics are rebuilt only when the size changes.
    if ((lastFont == null) || (lastFontSize != ptSize)) {
      lf = new Font(fName, fStyle, ptSize);
      fm = Toolkit.getDefaultToolkit().getFontMetrics(lf);
      setLastFont(lf,fm,ptSize);
    } else {
      fm = fontMetrics;
    }

    // Metrics in 1000-point units are scaled with rounding: ascent 880 at 12 points gives
    // (10560+500)/1000 = 11, which is negated because y grows downward.
    int ascent = (getAscent() * ptSize + 500) / 1000;
    ascent = -ascent;                              
    int descent = (getDescent() * ptSize + 500) / 1000;
    int advance = fm.charWidth(icode);

    int tlx = 0;
    // Always evaluates to 0 for positive sampleWidth, because |1-sampleWidth| < sampleWidth and
    // Java division truncates toward zero.
    tlx = (tlx - sampleWidth + 1) / sampleWidth * sampleWidth; 
    // With advance 7 and sampleWidth 4: (7+4+3)/4*4 = 12, the advance rounded up plus one spare
    // sample.
    int brx = (advance + sampleWidth + (sampleWidth - 1))
      / sampleWidth * sampleWidth;
    // With ascent -11 and sampleHeight 4: -18/4 truncates to -4, so tly is -16.
    int tly = (ascent - sampleHeight - (sampleHeight - 1))
      / sampleHeight * sampleHeight; 
    // With descent 3 and sampleHeight 4, (3+3)/4*4 gives 4.
    int bry = (descent + (sampleHeight - 1)) / sampleHeight
      * sampleHeight;                             

    // The box is in sample units: from the numbers above, x 0, y -4, width 3 and height (4+16)/4 =
    // 5.
    int xi = tlx / sampleWidth; 
    int yi = tly / sampleHeight;
    int wi = (brx - tlx) / sampleWidth; 
    int hi = (bry - tly) / sampleHeight;
    box.x = xi;  
    box.y = yi;
    box.width = wi;
    box.height = hi;
    int x1 = wi * sampleWidth;
    int y1 = hi * sampleHeight;
                                                    
    // An empty glyph returns null, but box has already been filled.
    if (x1 == 0 || y1 == 0) return null;
    // One extra sample column of width matches the sampleWidth shift in the translate below.
    glyphImage = (SidecarImage)GraphicsUtils.createClipImage(x1 + sampleWidth,
     y1); 

    Graphics g = glyphImage.getGraphics();

                               
    try {
	g.setColor(Color.white);
       if (outlines == null) {				// base 13 fonts
        char [] ca = {(char)icode}; 
        g.setFont(lf);
        // Moves the baseline origin into the image: right by sampleWidth, down by -tly, and up one
        // pixel when sampleHeight exceeds 1.
        g.translate(-tlx + sampleWidth, -tly + ((sampleHeight > 1)?-1:0));

        g.drawChars(ca, 0, 1, 0, 0);

       } else {
        g.translate(-tlx + sampleWidth, -tly + ((sampleHeight > 1)?-1:0));
       }
             
    } 
      
    finally {g.dispose();} 
    return glyphImage; 
   } 
  
  /**
   * Defaults: no alternate rendering, unit cap-height and x-height scales, and every glyph drawn
   * directly.
   */
  public void renderAlternate(AWTGraphics g, ClipShape clip, int character) {
  }   
  public boolean alternateRender() throws Exception { return false;} 
  public double getCapHeightScale() { return 1;}
  public double getxHeightScale() { return 1;}
  public boolean isDirectDrawGlyph(int character) throws Exception { return true;}

  /**
   * The result is in 1000-point units; getGlyph scales it by ptSize/1000.
   */
  public int getAscent () { if (fm == null) fm = Toolkit.getDefaultToolkit().getFontMetrics ( getFont());  return  fm.getAscent ();  }
                 
  public int getDescent () { if (fm == null) fm = Toolkit.getDefaultToolkit().getFontMetrics ( getFont());  return  fm.getDescent ();  }

}
