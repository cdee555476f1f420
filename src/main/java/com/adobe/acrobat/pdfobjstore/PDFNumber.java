/*
 * Base for numeric objects, requiring float and double conversions without a Requester.
 */
package com.adobe.acrobat.pdfobjstore;

public abstract class PDFNumber
    extends PDFObj

{

  public abstract float floatValue();

  public abstract double doubleValue();

}
