/*
 * A single shared null object: the constructor is private, so getPDFNull hands out the one
 * instance made at class load.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

public class PDFNull
    extends PDFObj

{

  static PDFNull gPDFNull = new PDFNull();

  static public PDFNull getPDFNull()
  { return gPDFNull;
  }


  private PDFNull()
  { }

  public String toString()
  { return "null";
  }

  public int type(Requester r)
  {
    return PDFObjStore.Null;
  }

}
