/*
 * Thrown by PDFIndirectObj.resolveFromStore when the reference has no store.
 */
package com.adobe.acrobat.pdfobjstore;

public class IllegalIndirectObjRef extends Exception {
}
