/*
 * A single reference, built once in the static block with a null superclass argument, that
 * resolves to the shared PDFNull without going through a store.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

public class PDFNullRef
    extends PDFReference

{

  static private PDFReference gPDFNullRef;

  static
  {
    gPDFNullRef = new PDFNullRef();
  }

  static public PDFReference getPDFNullRef()
  { return gPDFNullRef;
  }


  private PDFNullRef()
  { super(null);
  }

  public PDFObj resolveFromStore(Requester r)
  { return PDFNull.getPDFNull();
  }

  public String toString()
  { return "<<reference to null>>";
  }

}
