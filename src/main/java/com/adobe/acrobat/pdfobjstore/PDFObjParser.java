/*
 * Stack-based parser that turns a Tokenizer's tokens into one PDFObj. read pushes scalars and
 * opening marks. Each closing token pops back to the innermost PEMark, with ] building an array,
 * >> or ID a dictionary, and R an indirect reference; marks link through nextMark. Parsing stops
 * once no mark is open and one object remains. Containers are wrapped in PDFDirectObj when nested
 * or when makeRef is set. Strings are RC4-decrypted when a crypt key is given, and a dictionary
 * followed by stream records where its data starts in ba.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.filters.RC4Engine;
import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.util.Assert;
import com.adobe.util.MemUtil;

import java.util.Stack;

class PDFObjParser

{

  private static final String _OpenBracket_K            = "[";
  private static final String _CloseBracket_K           = "]";
  private static final String _OpenDoubleAngleBracket_K = "<<";
  private static final String _CloseDoubleAngleBracket_K= ">>";
  private static final String null_K               = "null";
  private static final String R_K                  = "R";
  private static final String true_K               = "true";
  private static final String false_K              = "false";
  private static final String ID_K                 = "ID";
  private static final String BI_K                 = "BI";
  private static final String Length_K             = "Length";

  private Tokenizer t;
  private Stack stack;
  /**
   * Innermost open array, dictionary or inline-image mark; null when none is open.
   */
  private PEMark topMark;
  private boolean makeRef;
  private PDFObjStore store;
  private ByteArray ba;
  /**
   * Offset of the tokenizer's input within ba, added to the tokenizer's consumed byte count to
   * locate stream data.
   */
  private int start;
  private boolean isInlineImage;
  private PDFObjCryptKey cryptKey;

  /**
   * Every constructor ends in the seven-argument one; those without a key leave cryptKey null, so
   * strings are not decrypted.
   */
  public PDFObjParser(PDFObjStore store,
                      Tokenizer    t,
                      ByteArray    ba,
                      int          start,
                      boolean      makeRef)
  { this(store, t, ba, start, false, makeRef);
  }

  public PDFObjParser(PDFObjStore store,
                      Tokenizer    t,
                      ByteArray    ba,
                      int          start,
                      boolean      makeRef,
                      PDFObjCryptKey cryptKey)
  { this(store, t, ba, start, false, makeRef, cryptKey);
  }

  public PDFObjParser(Tokenizer t,
                      boolean   isInlineImage,
                      boolean   makeRef)
  { this(null,  t, null, 0, isInlineImage, makeRef);
  }

  public PDFObjParser(PDFObjStore store,
                      Tokenizer    t,
                      ByteArray    ba,
                      int          start,
                      boolean      isInlineImage,
                      boolean      makeRef)
  { this(store, t, ba, start, isInlineImage, makeRef, null);
  }

  public PDFObjParser(PDFObjStore store,
                      Tokenizer    t,
                      ByteArray    ba,
                      int          start,
                      boolean      isInlineImage,
                      boolean      makeRef,
                      PDFObjCryptKey cryptKey)
  { this.store = store;
    this.t = t;
    this.ba = ba;
    this.start = start;
    this.isInlineImage = isInlineImage;
    this.makeRef  = makeRef;
    this.cryptKey = cryptKey;
    stack = new Stack();
  }

  /**
   * Every scalar and opening mark goes through here, so the tokenizer moves past each token it
   * pushes.
   */
  private void pushAndAdvance(PDFObj obj) throws Exception
  { stack.push(obj);
    t.nextToken();
  }

  public PDFObj read() throws Exception
  { topMark = null;
    stack.setSize(0);
    // For [1 2], the [ mark and both integers fill the stack until ] collapses them into one array
    // with no mark open. A lone top-level scalar ends the loop after one token, so R can only be
    // reached inside a container.
    do
    { switch (t.type())
      { case Tokenizer.Integer:
          pushAndAdvance (new PDFInteger(t.integerValue()));
          break;
        case Tokenizer.Real:
          pushAndAdvance (new PDFReal(t.realValue()));
          break;
        case Tokenizer.String:
          byte[] bytes = t.bytesValue();
          // A fresh RC4Engine is built for each string, so no cipher state carries over from one
          // string to the next.
          if (cryptKey != null)
          { RC4Engine dec;
            dec = new RC4Engine(cryptKey.bytes, 0, 10);
            byte[] cleartext = MemUtil.allocByte(bytes.length);
            dec.cipher(bytes, cleartext);
            bytes = cleartext;
          }
          pushAndAdvance (new PDFString(bytes));
          break;
        case Tokenizer.Name:
          pushAndAdvance (new PDFName(t.nameValue()));
          break;
        case Tokenizer.Literal:
          handleLiteral( t.literalValue() );
          break;
        default:
          throw new UnexpectedTokenException(t.stringValue());
      }
    } while (!(topMark == null && stack.size() == 1));

    return (PDFObj) stack.pop();
  }

  private void handleLiteral(String literalVal) throws Exception
  { if (literalVal.equals(true_K))
      pushAndAdvance(PDFBoolean.getPDFBoolean(true));
    else if (literalVal.equals(false_K))
      pushAndAdvance(PDFBoolean.getPDFBoolean(false));
    else if (literalVal.equals(null_K))
      pushAndAdvance(PDFNull.getPDFNull());
    else if (literalVal.equals(_OpenBracket_K))
    {
      // The mark records the stack size before it is pushed, so the container's items are those
      // above stackPos; array marks use type 2, dictionaries 1 and inline images 3.
      pushAndAdvance(topMark =
          new PEMark(2, stack.size(), topMark));
    }
    else if (literalVal.equals(_OpenDoubleAngleBracket_K))
    {
      pushAndAdvance(topMark =
          new PEMark(1, stack.size(), topMark));
    }
    else if (literalVal.equals(BI_K))
    {
      pushAndAdvance(topMark =
          new PEMark(3, stack.size(), topMark));
    }
    else if (literalVal.equals(_CloseBracket_K))
      executeArray();
    else if (literalVal.equals(_CloseDoubleAngleBracket_K))
      executeDict(1);
    else if (literalVal.equals(ID_K))
      executeDict(3);
    else if (literalVal.equals(R_K))
      executeRef();
    else
      throw new UnexpectedTokenException(literalVal);
  }

  private void executeArray() throws Exception
  {
    // Rejects a ] when no mark is open or when the innermost mark is not an array.
    if (topMark == null || topMark.markType != 2)
      throw new UnexpectedTokenException(_CloseBracket_K);
    t.nextToken();
    // Counts the items above the mark; a mark at stackPos 0 with a stack of size 4 gives 3 items,
    // and popping fills objs from the back to keep source order.
    int i = stack.size() - topMark.stackPos - 1;
    PDFObj[] objs = new PDFObj[i];
    for (i--; i >= 0; i--)
    { PDFObj obj = (PDFObj) stack.pop();
      Assert.notFalse(!(obj instanceof PDFContainer));
      objs[i] = obj;
    }
    // Pops the mark itself, then the enclosing mark becomes current.
    stack.pop();
    topMark = topMark.nextMark;
    PDFArray array = new PDFArray(objs);
    PDFObj val;
    // Nested or makeRef containers are wrapped with the store; a bare top-level array is returned
    // unwrapped.
    if (stack.size() > 0 || makeRef)
      val = new PDFDirectObj(store, array);
    else
      val = array;
    stack.push(val);
  }

  private void executeDict(int markType) throws Exception
  { if ((topMark == null) || (topMark.markType != markType))
      throw new UnexpectedTokenException((markType == 1) ?
                                         _CloseDoubleAngleBracket_K : ID_K);
    // Items must come in key-value pairs: 4 items make 2 entries, while 3 items are rejected.
    if ((stack.size()-topMark.stackPos-1) % 2 != 0)
      throw new UnexpectedTokenException((markType == 1) ?
                                         _CloseDoubleAngleBracket_K : ID_K);

    int i = (stack.size()-topMark.stackPos-1)/2;
    String[] keys = new String[i];
    PDFObj[] values = new PDFObj[i];
    for (i--; i >= 0; i--)
    { PDFObj obj = (PDFObj) stack.pop();
      Assert.notFalse(!(obj instanceof PDFContainer));
      values[i] = obj;
      obj = (PDFObj) stack.pop();
      // The lower item of each pair must be a PDFName.
      if (!(obj instanceof PDFName))
        throw new UnexpectedTypeException(PDFObjStore.Name);
      keys[i] = ((PDFName) obj).nameValue(null);
    }
    stack.pop();
    topMark = topMark.nextMark;

    // advance if we're not at an inline image already
    if (markType != 3)
      t.nextToken();

    // check to see if we have the word "stream" next, if so, figure out position
    // in bytes of stream
    int streamPositionInBytes = -1;
    // A following stream keyword is looked for only outside inline-image mode; after ID the
    // tokenizer has not advanced.
    if (!isInlineImage && t.type() == Tokenizer.Literal
                       && t.literalValue().equals("stream"))
    { streamPositionInBytes = start + t.numBytesConsumed();
      // check over the next characters in the ByteArray to verify that the stream
      // clause is valid
      byte[] nextTwoBytes = new byte[2];
      ba.getBytes(streamPositionInBytes, nextTwoBytes);
      boolean valid;
      // Data begins after a line feed, a carriage return plus line feed, or a lone carriage
      // return. From position 500, CR LF gives 502 and LF gives 501, and any other byte throws.
      if (nextTwoBytes[0] == 0x0A)
      { valid                     = true;
        streamPositionInBytes +=1;
      }
      else if (nextTwoBytes[0] != 0x0D)
      { valid                     = false;
      }
      else // (nextTwoBytes[0] == 0x0D)
      { if (nextTwoBytes[1] == 0x0A)
        { valid                     = true;
          streamPositionInBytes +=2;
        }
        else
        { valid                     = true;
          streamPositionInBytes +=1;
        }
      }
      if (!valid)
      { throw new Exception("Malformed stream clause");
      }
    }

    PDFObj val;
    PDFDict pDict;
    if (streamPositionInBytes != -1)  // we have a stream clause
    { pDict = new PDFDict(keys, values, ba, streamPositionInBytes);
    }
    else          // no stream clause
    { pDict = new PDFDict(keys, values);
    }

    if ((stack.size() > 0) || makeRef)
      val = new PDFDirectObj(store, pDict);
    else
      val = pDict;
    stack.push(val);
  }

  /**
   * R needs the object number and generation on the stack and a store to resolve them.
   */
  private void executeRef() throws Exception
  { if (stack.size() < 2 || store == null)
      throw new UnexpectedTokenException(R_K);
    // The generation was pushed last, so it pops first.
    PDFObj obj = (PDFObj) stack.pop();
    PDFObj pdfref = (PDFObj) stack.pop();
    if (!(obj instanceof PDFInteger) ||
             !(pdfref instanceof PDFInteger))
      throw new UnexpectedTypeException(PDFObjStore.Integer);
    t.nextToken();
    // The generation is narrowed to short, so 12 0 R asks the store for object 12 with generation
    // 0.
    PDFIndirectObj pdfRef =
        store.getPDFIndirectObj(((PDFInteger) pdfref).integerValue(),
                                (short) ((PDFInteger) obj).integerValue());
    stack.push(pdfRef);
  }

}
