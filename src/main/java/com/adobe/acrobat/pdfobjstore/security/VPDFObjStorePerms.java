package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

/**
 * <P>
 * A <CODE>VPDFObjStorePerms</CODE> is the value of computing the
 * <CODE>PDFObjStorePerms</CODE> for the given <CODE>PDFObjStore</CODE>.
 * </P>
 */

public class VPDFObjStorePerms extends VValue {
  /**
   * Keeps the store whose encryption method and password hash feed every compute. A null store is
   * not rejected here.
   */
  public VPDFObjStorePerms (PDFObjStore store_)
  {
    this.store = store_;
  }

  /**
   * Returns whatever compute last stored. The field is written nowhere else, so it is null until a
   * compute has run.
   */
  public PDFObjStorePerms
  peObjStorePermsValue(Requester requester) throws Exception
  {
    this.handleRequest( requester );
    return peObjStorePerms;
  }

  protected final PDFObjStorePerms
  computePDFObjStorePerms(Requester requester) throws Exception
  {
    // The password hash is read only when a method is named. With no method, the full-permission
    // result is built without it.
    String secMethod 
      = SecurityHandler.getEncryptionMethod (store).stringValue(requester);

    if (secMethod == null)
      // There is no security method - the default is an all-access
      // <CODE>PDFObjStorePerms</CODE>.
      return PDFObjStorePerms.getFullPDFObjStorePerms (null, false, false);

    // Compute permissions using the security handler
    return SecurityHandler.computePerms(secMethod,
                                        store.getVPasswordHash().objectValue(requester),
                                        store,
                                        requester);
  }

  @Override
  protected final void
  compute (Requester requester) throws Exception {
    // This is the only write to peObjStorePerms. If computePDFObjStorePerms throws, the field
    // keeps its previous value.
    this.peObjStorePerms = this.computePDFObjStorePerms(requester);
  }
  // -------------------------PRIVATE MEMBERS-------------------------
  private PDFObjStorePerms peObjStorePerms;
  private PDFObjStore      store;
}
