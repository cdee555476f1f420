/*
 * Root of the PDF object types. The static read methods build a PDFObjParser over a Tokenizer and
 * return the one object it parses. Each typed accessor here throws UnexpectedTypeException naming
 * the expected type, so a subclass overrides only the accessors its type supports.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;

public abstract class PDFObj

{

  /**
   * Reads with no store, byte array or start offset; PDFObjParser.executeRef rejects an R token
   * when the store is null, so indirect references cannot be parsed this way.
   */
  public static PDFObj read(Tokenizer    t,
                            boolean      makeRef) throws Exception
  { return read(null, t, null, 0, makeRef);
  }

  public static PDFObj read(PDFObjStore store,
                            Tokenizer    t,
                            ByteArray    ba,
                            int          start,
                            boolean      makeRef) throws Exception
  {
    PDFObjParser p = new PDFObjParser(store, t, ba, start, makeRef);
    return p.read();
  }

  /**
   * Parses with isInlineImage and makeRef both true. A dictionary closed by ID is accepted, no
   * stream keyword is sought after it, and even a top-level container is wrapped in PDFDirectObj.
   */
  public static PDFObj readInlineImage(PDFObjStore store,
                                       Tokenizer    t) throws Exception
  {
    PDFObjParser p = new PDFObjParser(store, t, null, 0, true, true);
    return p.read();
  }

  /**
   * Package-private, so subclasses can only be defined inside this package.
   */
  PDFObj() { }

  public boolean booleanValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.Boolean);
  }

  public int integerValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.Integer);
  }

  public float floatValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.Real);
  }

  public double doubleValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.Real);
  }

  public String nameValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.Name);
  }

  public String stringValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.String);
  }

  public byte[] bytesValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.String);
  }

  public PDFDict dictValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.Dict);
  }

  public PDFArray arrayValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.Array);
  }

  public PDFReference pdfReferenceValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(PDFObjStore.Reference);
  }

  public abstract String toString();

  public abstract int type(Requester r) throws Exception;

}
