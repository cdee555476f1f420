package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VBoolean;

/**
 * A <CODE>VPasswordCorrectBoolean</CODE> is the value of computing whether
 * the given <CODE>PDFObjStore</CODE>'s password supplies read-access
 * to the document.
 */

class VPasswordCorrectBoolean extends VBoolean
{
  /**
   * Reads permissions through the store's own VPDFObjStorePerms, so the answer follows whatever
   * that value last computed.
   */
  VPasswordCorrectBoolean(PDFObjStore store_)
  {
    this.store = store_;
  }

  /**
   * Whether the permissions of the given PDFObjStore allow reading;
   * true when no permissions are available.
   */
  @Override
  protected final boolean
  computeBoolean(Requester requester) throws Exception
  {
    PDFObjStorePerms perms = store.getVPDFObjStorePerms().peObjStorePermsValue (requester);
    // Null counts as readable, which matches the null that VPDFObjStorePerms returns before any
    // compute.
    if (perms == null)
      return true;
    else
      return perms.canRead();
  }
  // -------------------------PRIVATE MEMBERS-------------------------
  private PDFObjStore store;
}
