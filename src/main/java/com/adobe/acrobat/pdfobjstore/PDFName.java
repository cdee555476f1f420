/*
 * Holds a name string fixed at construction; both nameValue forms and toString return it, hashing
 * uses the string's hash, and type reports the store's Name code.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

public class PDFName
    extends PDFObj

{

  private String val;

  public PDFName(String val)
  { this.val = val;
  }

  public String nameValue()
  { return val;
  }

  public String nameValue(Requester r)
  { return val;
  }

  public int hashCode()
  { return val.hashCode();
  }

  public boolean equals(Object o)
  {
    if ( ! (o instanceof PDFName) )
      return false;
    return ((PDFName)o).val == val;
  }

  public String toString()
  { return val;
  }

  public int type(Requester r)
  {
    return PDFObjStore.Name;
  }

}
