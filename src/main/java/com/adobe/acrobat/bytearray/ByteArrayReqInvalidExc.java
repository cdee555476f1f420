package com.adobe.acrobat.bytearray;

/**
  Exception class that indicates error in reading a contigous stream of byte
  within the low level API ByteArray.
  
*/
public class ByteArrayReqInvalidExc extends RuntimeException{

}
