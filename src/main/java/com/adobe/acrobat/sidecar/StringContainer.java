package com.adobe.acrobat.sidecar;

/** A mutable holder for a single string.
 *  */
class StringContainer {
  /**
   * A callee can replace the string, and the caller sees the new value.
   */
  public String string;
  public StringContainer(String s) { string = s; }
}
