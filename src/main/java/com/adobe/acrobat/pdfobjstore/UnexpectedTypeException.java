package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.util.Util;

/**
 * Carries the type code that was expected. The codes follow the numbering tested with type()
 * elsewhere, e.g. 5 for a name.
 */
public class UnexpectedTypeException extends Exception {

  private int expectedType;

  public UnexpectedTypeException() {
    // A code outside 0..8 leaves the type unspecified, giving the general message.
    expectedType = -1;
  }

  public UnexpectedTypeException(int expectedType) {
    this.expectedType = expectedType;
  }

  /**
   * Returns the localized error message, naming the expected type when it is
   * known.
   */
  public String getLocalizedMessage()
  {
    // Codes outside 0..8 give null, which selects the message without a type name.
    String typeString = stringFromType();
    return (typeString == null)
            ? Util.getErrorString("Error:PDFObjStore:UnexpectedUnspecifiedType")
            : Util.getErrorString("Error:PDFObjStore:UnexpectedType",
            Util.getAcroViewContextString(typeString));
  }

  private String stringFromType() {
    switch (expectedType) {
      case 0:
        return "PDFObjStore:Null";
      case 1:
        return "PDFObjStore:Boolean";
      case 2:
        return "PDFObjStore:Integer";
      case 3:
        return "PDFObjStore:Real";
      case 4:
        return "PDFObjStore:String";
      case 5:
        return "PDFObjStore:Name";
      case 6:
        return "PDFObjStore:Dict";
      case 7:
        return "PDFObjStore:Array";
      case 8:
        return "PDFObjStore:Reference";
      default:
        return null;
    }
  }

}
