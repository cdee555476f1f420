/*
 * Reports malformed encoded data as an IOException, which decode streams store and later rethrow
 * from read.
 */
package com.adobe.acrobat.filters;

import java.io.IOException;

public class FilterDataFormatException
  extends IOException
{

  public FilterDataFormatException()
  {
    super();
  }

  public FilterDataFormatException(String msg)
  {
    super(msg);
  }

}
