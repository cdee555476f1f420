package com.adobe.acrobat.sidecar;

import java.awt.Rectangle;

/**
 * Cache key for a rendered glyph. Equality uses only the code, transform terms a to d within 0.1,
 * whether a path stroker is present, and the small-glyph flag.
 */
class GlyphCacheEntry {

  final static String notice =
    "Examplecorp patent application tracking #P309 , entitled \"IMAGE RENDERING TECHNIQUE\", Inventors: Alex Sample";

  int [][][] iruns;
  AlphaRecord [][] ar;// For Alpha based rendering  
  byte [][] glyphDataArray;// Actual Rendering data.  
  char unicodeCode; // Used by Hash function.  
  boolean lsbAdjust;
  float bezWidth; // For Path stroking  
  AffineTransform userToDevTransform; // CTM mapped to device space used in hash function.  
  AffineTransform fontToUserTransform; // Font units mapped to UserSpace. 
  double vStemThreshold;
  int xOverSample;
  byte xOverSampleMask;
  int scanlines;
  boolean printing; // printer or display 
  double  strokeWidth; 
  Rectangle bbox; // bounding box in device space.  
  PathStroker pathStroker; // Path Stroking.  
  double vhStemRatio;
  double sideBearing;
  double italicComponent; // Used for italics.  
  boolean smallGlyph; // Used for SmallCaps.

  boolean convertToUpper; // To indicate upperCase is Rendered.


  public boolean equals (Object o) {

    GlyphCacheEntry gce = (GlyphCacheEntry) o;

    if (unicodeCode != gce.unicodeCode ) return false;
    if (Math.abs(userToDevTransform.a - gce.userToDevTransform.a) >0.1 ||
        Math.abs(userToDevTransform.b - gce.userToDevTransform.b) >0.1||
        Math.abs(userToDevTransform.c - gce.userToDevTransform.c) >0.1||
        Math.abs(userToDevTransform.d - gce.userToDevTransform.d) >0.1)
    	return false;

    if (( this.pathStroker == null) != (gce.pathStroker == null)) return false;
    if (smallGlyph != gce.smallGlyph) return false;
    return true;
  } 
  public int hashCode()
  {
    double code = userToDevTransform.a +
         userToDevTransform.b +
         userToDevTransform.c +
         userToDevTransform.d;

    // Code shifted by 8 only; the coefficient sum is left out because equality compares the
    // terms within a tolerance: 'A' (65) gives 16640 for any transform.
    return (int) ((double)(unicodeCode <<8));
  }
  

}
