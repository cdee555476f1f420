/*
 * Checked exception carrying one of the kind constants and a font name, with null replaced by an
 * empty string; Util.getErrorString builds the message from both.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.util.Util;

public class FontException extends Exception
{
    public static final String InternalFontError ="Error:InternalFontError";	
    public static final String BadFont = "Error:BadFont";
    public static final String NoFont = "Error:NoFont";
    private String fontFile;
    private String kind;
    
  public FontException(String kind,String font) {
    this.kind = kind;
    fontFile =  (font!= null)?font:"";
  }
  public String getLocalizedMessage() {
    return  Util.getErrorString(kind,fontFile);
  }

}
