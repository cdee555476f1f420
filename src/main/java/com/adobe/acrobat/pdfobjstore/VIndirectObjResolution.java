/*
 * Resolves an indirect reference to its parsed object. It looks up the object's byte offset and
 * length in the store's map and chooses a crypt key for that object. It then tokenizes the bytes
 * at that offset and checks the "number generation obj" header against the reference. Finally it
 * hands the tokenizer to PDFObjParser, which reads the value.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;
import com.adobe.acrobat.pdfobjstore.security.PDFObjStoreCryptKey;
import com.adobe.acrobat.pdfobjstore.security.SecurityHandler;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;

import java.io.InputStream;

////////////////////////////////////////////////////////////////////////////////
class VIndirectObjResolution extends VPDFObj //////////////////////////////////////
    implements DependencyInspectorFriend
////////////////////////////////////////////////////////////////////////////////
{
  private static final String obj_K = "obj";
  private static final String endobj_K = "endobj";

  private PDFIndirectObj ref;

  VIndirectObjResolution(PDFIndirectObj ref) {
    this.ref = ref;
  }

  protected final PDFObj computePDFObj(Requester requester) throws Exception {
    PDFObjStore store = ref.store;
    PDFObjMap map = store.getMap(requester);
    int objectNumber = ref.getID();
    short generationNumber = ref.getGeneration();

    // An indirect reference not in the PDF file resolves to PDFNull.
    int byteOffset = map.getIndirectObjectOffset(objectNumber, generationNumber);
    if (byteOffset == -1)
      return PDFNull.getPDFNull();

    // objects the map marks as resisting decryption are read without a crypt key
    PDFObjStoreCryptKey objStoreCryptKey;
    if (map.shouldResistDecryption(objectNumber))
      objStoreCryptKey = null;
    else {
      // Unless the map exempts the object, an incorrect password makes resolution fail altogether.
      if (SecurityHandler.getPasswordCorrectBoolean(store).booleanValue(requester))
        objStoreCryptKey = store.getVPDFObjStoreCryptKey().peObjStoreCryptKeyValue(requester);
      else
        throw new Exception("Incorrect password");
    }

    ByteArray ba = store.getVByteArray().byteArrayValue(requester);
    int length = map.getIndirectObjectLength(objectNumber, generationNumber);

    // The per-object key combines the store key with this object's number and generation. A null
    // key means the parser reads the object without decryption.
    PDFObjCryptKey cryptKey =
        (objStoreCryptKey != null)
            ? new PDFObjCryptKey(objStoreCryptKey, objectNumber, generationNumber)
            : null;

    InputStream in = ba.getByteStream(byteOffset, length);
    Tokenizer tk = new Tokenizer(in);
    try {
      // expect "<objectNumber> <generationNumber> obj"
      tk.nextToken();
      // Any header mismatch means the mapped offset does not hold this object, so the object is
      // reported as not found.
      if ((tk.type() != Tokenizer.Integer) || (tk.integerValue() != objectNumber))
        throw new IndirectObjectNFExc();
      tk.nextToken();
      if ((tk.type() != Tokenizer.Integer) || (tk.integerValue() != generationNumber))
        throw new IndirectObjectNFExc();
      tk.nextToken();
      if ((tk.type() != Tokenizer.Literal) || (!tk.literalValue().equals(obj_K)))
        throw new IndirectObjectNFExc();

      // Moves past the obj keyword, so the parser starts on the object's first token.
      tk.nextToken();
      PDFObjParser parser =
          new PDFObjParser(store, tk, ba, byteOffset, false, cryptKey);
      PDFObj obj = parser.read();

      if ((tk.type() == Tokenizer.Literal) && (tk.literalValue().equals(endobj_K)))
        ;
      return obj;
    } finally {
      // Closes the tokenizer even when the header check or the parse throws.
      tk.close();
    }
  }

  public String getInfo(int detail) {
    String str = super.getInfo(detail);
    // Detail level 1 appends the object and generation numbers, for example [12, 0].
    return detail == 1
        ? str + "[" + ref.getID() + ", " + ref.getGeneration() + "]"
        : str;
  }

}
