/*
 * Maps object IDs to their byte offset and length in the document. compute fetches the byte array
 * and linearizer info from the store and builds an XRefTable, which fills entries through
 * fillFreeEntry, fillInUseEntry and setTrailerRef. It then derives lengths from the sorted
 * offsets. The lookup methods call handleRequest with the requester given at construction before
 * they read, and they and the fill methods synchronize on the map.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;
import com.adobe.util.Assert;

import java.util.Vector;

class PDFObjMap
    extends VValue

{

  private static final String Encrypt_K = "Encrypt";

  private PDFObjStore store;
  /**
   * Stays 0 unless the trailer's Encrypt entry is an indirect object, in which case it holds that
   * object's ID.
   */
  private int         encryptDictID = 0;
  /**
   * Indexed by object ID; slots with no entry yet hold null.
   */
  private Vector       entries       = new Vector();
  Requester  requester;
  private int         nInUseEntries;
  private PDFReference trailerDictRef;
  private ByteArray   ba;

  static final int kIndirectObjectNotPresent = -1;

  PDFObjMap(PDFObjStore store, Requester r)
  {
    requester = r;
    this.store = store;
  }

  synchronized PDFReference getTrailerDictRef() throws Exception
  {
    handleRequest(requester);
    if (trailerDictRef != null)
    {
      return trailerDictRef;
    }
    else
    {
      return null;
    }
  }

  synchronized int getIndirectObjectOffset(int id, short gen) throws Exception
  {
    handleRequest(requester);
    PDFObjMapEntry entry = getEntry(id);
    if (entry == null)
    {
      return kIndirectObjectNotPresent;
    }
    else
    {
      return entry.getOffset();
    }
  }

  synchronized int getIndirectObjectLength(int id, short gen) throws Exception
  {
    handleRequest(requester);
    PDFObjMapEntry entry = getEntry(id);
    if (entry == null)
    {
      return kIndirectObjectNotPresent;
    }
    else
    {
      return entry.getLength();
    }
  }

  /**
   * Calls getTrailerDictRef only for its handleRequest side effect, then compares against the
   * Encrypt dictionary's ID.
   */
  boolean shouldResistDecryption(int id) throws Exception
  {
    getTrailerDictRef();
    return (id == encryptDictID);
  }

  protected final void compute(Requester r) throws Exception
  {
    ba = store.getVByteArray().byteArrayValue(r);
    LinearizerInfo li = store.getVLinearizerInfo().linearizerInfoValue(r);
    if (li.isLinearized())
    {
      new XRefTable(store, this, li.getXRefStart(), r);
    }
    else
    {
      new XRefTable(store, this, r);
    }
    // Must run after the XRefTable has filled the entries, because lengths come from the offsets
    // it recorded.
    computeLengths();
  }

  /**
   * Grows the vector so that index offset exists and new slots are null; a size of 3 with offset 5
   * becomes size 6.
   */
  private void insureSpaceFor(int offset)
  {
    if (entries.size() <= offset)
    {
      entries.setSize(offset + 1);
    }
  }

  private PDFObjMapEntry getEntry(int id) throws IndirectObjectNFExc
  {
    // Negative or out-of-range IDs yield null, which the getters turn into
    // kIndirectObjectNotPresent.
    if ((id >= 0) && (id < entries.size()))
    {
      return (PDFObjMapEntry)entries.elementAt(id);
    }
    else
    {
      return null;
    }
  }

  synchronized void setTrailerRef(PDFReference trailer)
  {
    trailerDictRef = trailer;
    Assert.notFalse(trailer instanceof PDFDirectObj);
    PDFObj tmp = ((PDFDirectObj)trailer).resolve();
    Assert.notFalse(tmp instanceof PDFDict);
    PDFDict trailerDict = (PDFDict)tmp;
    // A direct Encrypt dictionary leaves encryptDictID at 0.
    if (trailerDict.hasKey(Encrypt_K))
    {
      PDFObj encryptObj;
      try
      {
        encryptObj = trailerDict.get(Encrypt_K);
      }
      catch (DictEntryNFExc exc)
      {
        Assert.notFalse(false);
        throw new RuntimeException();
      }
      if (encryptObj instanceof PDFIndirectObj)
      {
        encryptDictID = ((PDFIndirectObj)encryptObj).getID();
      }
    }
    notifyAll();
  }

  synchronized void fillFreeEntry(int id, int nextFree, short gen) throws IndirectObjectNFExc
  {
    insureSpaceFor(id);
    // The first entry recorded for an ID is kept, and later ones for the same ID are ignored.
    if (getEntry(id) == null)
    {
      entries.setElementAt(new PDFObjMapFreeEntry(nextFree, gen), id);
      notifyAll();
    }
  }

  synchronized void fillInUseEntry(int id, short gen, int offset)
      throws IndirectObjectNFExc
  {
    insureSpaceFor(id);
    if (getEntry(id) == null)
    {
      // Counted only when the slot was empty, so nInUseEntries matches the in-use entries in the
      // vector and sizes the array in computeLengths.
      nInUseEntries++;
      entries.setElementAt(new PDFObjMapInUseEntry(offset, id, gen), id);
      notifyAll();
    }
  }

  private void computeLengths()
  {
    int i;
    PDFObjMapInUseEntry[] tmp;
    i = 0;
    tmp = new PDFObjMapInUseEntry[nInUseEntries];
    for (int j = 0; j < entries.size(); j++)
    {
      PDFObjMapEntry entry = (PDFObjMapEntry)entries.elementAt(j);
      if (entry instanceof PDFObjMapInUseEntry)
      {
        tmp[i] = (PDFObjMapInUseEntry)entry;
        i++;
      }
    }
    i = nInUseEntries - 1;
    quicksort(tmp, 0, i);
    for (i = 0; i < nInUseEntries - 1; i++)
    {
      // Each length is the gap to the next higher offset; sorted offsets 100, 250 and 400 give
      // lengths 150 and 150, and the highest-offset entry keeps length -1.
      tmp[i].setLength(tmp[i + 1].getOffset() - tmp[i].getOffset());
    }
  }

  /**
   * In-place quicksort of a[p..r] by offset, using the middle element's offset as the pivot and
   * recursing on both sides.
   */
  private static void quicksort(PDFObjMapInUseEntry[] a, int p, int r)
  {
    if (r > p)
    {
      int i;
      int j;
      int x;
      x = a[(p + r) / 2].getOffset();
      i = p;
      j = r;
      do
      {
        for (; (i < r) && ((a[i]).getOffset() < x); i++)
        {
          ;
        }
        for (; (j > p) && (x < (a[j]).getOffset()); j--)
        {
          ;
        }
        if (i <= j)
        {
          PDFObjMapInUseEntry tmp = a[i];
          a[i] = a[j];
          a[j] = tmp;
          i++;
          j--;
        }
      }
      while (i <= j);
      if (p < j)
      {
        quicksort(a, p, j);
      }
      if (i < r)
      {
        quicksort(a, i, r);
      }
    }
  }

}
