package com.adobe.acrobat.pdfobjstore;

/**
 * Thrown while reading a cross-reference table or the startxref that points to it, when what is
 * found there is not a well-formed table. XRefTable catches it and rebuilds the table by scanning
 * the file, so it never reaches the user.
 */
class BadXRefTableException extends Exception {
}
