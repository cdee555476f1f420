package com.adobe.acrobat.pdfobjstore;

/**
 * Base for cross-reference slots, holding the generation and reporting offset and length.
 */
abstract class PDFObjMapEntry

{

  PDFObjMapEntry(short gen)
  {
    this.gen = gen;
  }

  abstract int getOffset();

  abstract int getLength();

  short       gen;

}
