package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.util.Util;

/**
 * Carries the type code that was expected: one of the PDFObjStore type codes that type()
 * returns, e.g. PDFObjStore.Name.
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
      case PDFObjStore.Null:
        return "PDFObjStore:Null";
      case PDFObjStore.Boolean:
        return "PDFObjStore:Boolean";
      case PDFObjStore.Integer:
        return "PDFObjStore:Integer";
      case PDFObjStore.Real:
        return "PDFObjStore:Real";
      case PDFObjStore.String:
        return "PDFObjStore:String";
      case PDFObjStore.Name:
        return "PDFObjStore:Name";
      case PDFObjStore.Dict:
        return "PDFObjStore:Dict";
      case PDFObjStore.Array:
        return "PDFObjStore:Array";
      case PDFObjStore.Reference:
        return "PDFObjStore:Reference";
      default:
        return null;
    }
  }

}
