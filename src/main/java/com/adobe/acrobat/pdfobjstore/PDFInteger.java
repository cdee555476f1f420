/*
 * Wraps one fixed int as a PDF number; every accessor, with or without a Requester, returns that
 * value widened as needed, and equality and hashing depend on the value alone.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

public class PDFInteger
    extends PDFNumber

{

  private int val;

  public PDFInteger(int val)
  { this.val = val;
  }

  public int integerValue(Requester r)
  { return val;
  }

  public int integerValue()
  { return val;
  }

  public float floatValue()
  { return val;
  }

  public double doubleValue()
  { return val;
  }

  public float floatValue(Requester r)
  { return val;
  }

  public double doubleValue(Requester r)
  { return val;
  }

  /**
   * The hash is the value itself, so two PDFIntegers that are equal also hash alike.
   */
  public int hashCode()
  { return val;
  }

  public boolean equals(Object o)
  {
    if ( ! (o instanceof PDFInteger) )
      return false;
    return ((PDFInteger)o).val == val;
  }

  public String toString()
  { return Integer.toString(val);
  }

  public int type(Requester r)
  {
    return PDFObjStore.Integer;
  }

}
