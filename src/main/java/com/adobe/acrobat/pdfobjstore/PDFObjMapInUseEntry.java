/*
 * Slot for an object stored at a byte offset; length starts at -1 until PDFObjMap.computeLengths
 * sets it from the next object's offset.
 */
package com.adobe.acrobat.pdfobjstore;

class PDFObjMapInUseEntry
    extends PDFObjMapEntry
{

  private int        id;
  int                offset;
  int                length;

  PDFObjMapInUseEntry(int offset, int id, short gen)
  {
    super(gen);
    this.id = id;
    this.offset = offset;
    length = -1;
  }

  void setLength(int length)
  {
    this.length = length;
  }

  int getOffset()
  {
    return offset;
  }

  int getLength()
  {
    return length;
  }

}
