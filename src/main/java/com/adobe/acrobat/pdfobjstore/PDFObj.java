package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;

public abstract class PDFObj

{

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

  public static PDFObj readInlineImage(PDFObjStore store,
                                       Tokenizer    t) throws Exception
  {
    PDFObjParser p = new PDFObjParser(store, t, null, 0, true, true);
    return p.read();
  }

  PDFObj() { }

  public boolean booleanValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(1);
  }

  public int integerValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(2);
  }

  public float floatValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(3);
  }

  public double doubleValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(3);
  }

  public String nameValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(5);
  }

  public String stringValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(4);
  }

  public byte[] bytesValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(4);
  }

  public PDFDict dictValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(6);
  }

  public PDFArray arrayValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(7);
  }

  public PDFReference pdfReferenceValue(Requester r) throws Exception
  { throw new UnexpectedTypeException(8);
  }

  public abstract String toString();

  public abstract int type(Requester r) throws Exception;

}
