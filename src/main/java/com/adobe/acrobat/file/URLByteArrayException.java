package com.adobe.acrobat.file;

import com.adobe.acrobat.util.Util;

import java.io.IOException;

/**
 * This is an error which can happen when getting a URL stream.
 */

class URLByteArrayException extends IOException {
	private String errID;
	private Object[] params;
  URLByteArrayException(String errID, Object[] params) {
    this.errID = errID;
    this.params = params;
  }
  /**
   * The message is built from errID and params each time it is asked for.
   */
  public String getLocalizedMessage() {
    return Util.getErrorString(errID,params);
  }
}
