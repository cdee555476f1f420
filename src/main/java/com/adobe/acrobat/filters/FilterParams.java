/*
 * Holds decoder options in a hashtable keyed by the string constants below; a decode stream
 * consults a key only when it is present, so any absent key leaves that stream's default in place.
 */
package com.adobe.acrobat.filters;

import java.util.Hashtable;

public class FilterParams
  extends Hashtable
{
  /**
   * Value must be a Boolean, because the constructor casts it directly; when true, close drains
   * pending output and, if the source supports mark, repositions it just after the consumed input.
   */
  public static final String AvoidInOverrun_K = "AvoidInOverrun";
  /**
   * Also a Boolean; when false, close leaves the source stream open.
   */
  public static final String CloseSource_K = "CloseSource";
  public static final String BitsPerComponent_K = "BitsPerComponent";
  public static final String Width_K = "Width";
  public static final String Height_K = "Height";
  public static final String Rows_K = "Rows";
  public static final String ByteAlign_K = "ByteAlign";
  public static final String BlackIs1_K = "BlackIs1";
  public static final String K_K = "K";
  public static final String Cols_K = "Cols";
  public static final String DamagedRowsBeforeError_K = "DamagedRowsBeforeError";
  public static final String EarlyChange_K = "EarlyChange";
  public static final String UncompressedMode_K = "UncompressedMode";
  public static final String DoEOL_K = "DoEOL";
  public static final String DoRTC_K = "DoRTC";
  public static final String NewlineEvery_K = "NewlineEvery";
  public static final String Components_K = "Components";
  public static final String Predictor_K = "Predictor";
  public static final String CompressionLevel_K = "CompressionLevel";
  public static final String CompressionStrategy_K = "CompressionStrategy";
  public static final String MemoryLevel_K = "MemoryLevel";
  public static final String WindowBits_K = "WindowBits";

  public FilterParams()
  {
    super(20);
  }

}
