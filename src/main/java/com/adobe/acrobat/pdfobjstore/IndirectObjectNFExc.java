package com.adobe.acrobat.pdfobjstore;

/**
 * Thrown when the bytes at an indirect object's offset do not start with its
 * "<number> <generation> obj" header. PDFIndirectObj then resolves the reference to null.
 */
public class IndirectObjectNFExc extends Exception {
}
