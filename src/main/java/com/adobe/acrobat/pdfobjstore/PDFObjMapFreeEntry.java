/*
 * Slot for a free object ID that records the next free ID; it reports offset
 * kIndirectObjectNotPresent and length 0.
 */
package com.adobe.acrobat.pdfobjstore;

class PDFObjMapFreeEntry
    extends PDFObjMapEntry
{

  int nextFree;

  PDFObjMapFreeEntry(int nextFree, short gen)
  {
    super(gen);
    this.nextFree = nextFree;
  }

  int getOffset()
  {
    return PDFObjMap.kIndirectObjectNotPresent;
  }

  int getLength()
  {
    return 0;
  }

}
