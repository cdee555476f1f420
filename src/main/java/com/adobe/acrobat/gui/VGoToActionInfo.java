/*
 * Turns a PDF action dictionary, or a bare destination array, reached through a PDFReference into
 * a GoToActionInfo. The result holds the destination array or name, the target page number and
 * whether that number is relative, plus the file entry and new-window flag for GoToR actions. One
 * instance per reference is created on demand by a provider that is registered once and fetched
 * through getVGoToActionInfo. Callers read the result with goToActionInfoValue, whose
 * handleRequest call lets compute fill actionInfo before it is returned.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.VPageTreeNodeProps;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFName;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;
import com.adobe.util.Assert;

/**
 * VGoToActionInfo processes GoTo and GoToR actions into the standard
 * GoToActionInfo we deal with
 */
class VGoToActionInfo extends VValue {

    private static final String VGoToActionInfo_K="VGoToActionInfo";

    // key constants
    public static final String  GoToR_K = "GoToR",
                               F_K = "F", 
                               NewWindow_K = "NewWindow", 
                               GoTo_K = "GoTo", 
                               D_K = "D";
    private static final String FitR_K = "FitR", 
                               S_K = "S", 
                               N_K = "N", 
                               P_K = "P", 
                               R_K = "R";

    private PDFReference pdfRef;
    private GoToActionInfo actionInfo;
    
    /**
     * initProvider runs first so that the key has a registered provider before the reference is
     * asked for its extension data under that key.
     */
    static VGoToActionInfo getVGoToActionInfo(PDFReference ref)
      { 
        initProvider();
        return (VGoToActionInfo)(ref.getExtensionData(VGoToActionInfo_K));
      }

    /**
     * Unlike getVGoToActionInfo, this check does not register the provider.
     */
    static boolean vGoToActionInfoIsAvailable(PDFReference ref)
      { 
        return ref.extensionDataIsAvailable(VGoToActionInfo_K);
      }
    
    private static ExtensionDataProvider  provider;

    /**
     * The method is synchronized and tests for null, so the provider is registered at most once
     * even when several threads arrive first together.
     */
    private static synchronized void initProvider ()
      {
        if (provider == null)
          {
            Extension.registerProvider(VGoToActionInfo_K, 
                                        provider = new ExtensionDataProvider() {
                public Object provide (String key, Extensible container)
                {
                    // The provider is registered only under VGoToActionInfo_K, so any other key is
                    // rejected.
                    if (! key.equals("VGoToActionInfo"))
                    {
                        throw new ProviderNotFoundException(key);
                    }
                    Assert.notFalse(container instanceof PDFReference);
                    return new VGoToActionInfo((PDFReference)container);
                }
            });
          }
      }   
    
    GoToActionInfo goToActionInfoValue(Requester r) throws Exception
    { handleRequest(r);
      return actionInfo;
    }
    
    VGoToActionInfo (PDFReference pdfRef)
        {
            this.pdfRef = pdfRef;
        }

    protected final void compute (Requester r) throws Exception
        {
            // A fresh GoToActionInfo is built on each compute so no value from an earlier
            // computation carries over; any field left unset below keeps its default.
            actionInfo = new GoToActionInfo();
            actionInfo.store = pdfRef.getObjStore();

            if (pdfRef.type(r) == PDFObjStore.Dict)
                {
                    // process the dictionary we were given
                    PDFDict actionDict = pdfRef.dictValue(r);
                    String actionType;
                    // A dictionary without an S entry is handled as a plain GoTo.
                    if (actionDict.hasKey(S_K))
                        actionType = actionDict.get(S_K).nameValue(r);
                    else
                        actionType = GoTo_K;
                    PDFObj Dkey = actionDict.get(D_K);
                    // A Thread action is rewritten as an explicit destination. The dictionary
                    // under D has an F entry whose dictionary supplies the page P and the
                    // rectangle R, giving the six-element array [P /FitR r0 r1 r2 r3]; for R = [0
                    // 0 612 792] that is [P /FitR 0 0 612 792].
                    if (actionType.equals("Thread"))
                        {
                            PDFDict beadDict = Dkey.dictValue(r);
                            PDFDict threadDict = beadDict.get(F_K).dictValue(r);
                            PDFObj[] destElts = new PDFObj[2+4];
                            destElts[0] = threadDict.get(P_K);
                            destElts[1] = new PDFName(FitR_K);
                            PDFArray rect = threadDict.get(R_K).arrayValue(r);
                            destElts[2] = rect.get(0);
                            destElts[3] = rect.get(1);
                            destElts[4] = rect.get(2);
                            destElts[5] = rect.get(3);
                            actionInfo.destArray = new PDFArray(destElts);
                            // the page of P, as for an explicit destination
                            actionInfo.pageNumRelative = false;
                            // pageNum is the numPagesBefore count of P's page-tree node, the same
                            // rule used for a page reference in an array destination below.
                            actionInfo.pageNum = VPageTreeNodeProps.getVPageTreeNodeProps(destElts[0].pdfReferenceValue(r)).numPagesBefore(r);
                        }
                    else
                        {
                            // Other action types are handed to GoToActionHandler with the raw D
                            // value. If it returns null, the destination fields keep their
                            // defaults, but the GoToR file details below are still filled in.
                            GoToActionInfo ai = 
                              GoToActionHandler.getActionInfo(actionType, pdfRef.getObjStore(), Dkey, r);
                        
                            if (ai != null)
                                {
                                    actionInfo.destArray = ai.destArray;
                                    actionInfo.pageNumRelative = ai.pageNumRelative;
                                    actionInfo.pageNum = ai.pageNum;
                                    actionInfo.destName = ai.destName;
                                }

                            // GoToR also records the F entry as the target file object. NewWindow
                            // is read only if present; otherwise newWindow keeps its default.
                            if ( actionType.equals(GoToR_K) )
                                {
                                    // load the info about the new file
                                    actionInfo.destObj = actionDict.get(F_K);

                                    if ( actionDict.hasKey(NewWindow_K) ) 
                                        actionInfo.newWindow = 
                                          actionDict.get(NewWindow_K).booleanValue(r);
                                }
                        }
                }        
            else if ( pdfRef.type(r) == PDFObjStore.Array)
                {
                    // the array holding the destination
                    actionInfo.destArray = pdfRef.arrayValue(r);

                    // extract destination page number and type
                    PDFObj p = actionInfo.destArray.get(0);
                    // A null first element means a page relative to the current one, with an
                    // offset of 0.
                    if (p.type(r) == PDFObjStore.Null)
                        {
                            actionInfo.pageNumRelative = true;
                            actionInfo.pageNum = 0;
                        }
                    else if (p.type(r) == PDFObjStore.Integer)
                        {
                            actionInfo.pageNumRelative = false;
                            // An integer first element is used as an absolute page number exactly
                            // as stored.
                            actionInfo.pageNum = p.integerValue(r);
                        }
                    else    // page reference
                        {
                            // Anything else is treated as a page reference and converted to the
                            // count of pages before that page node.
                            VPageTreeNodeProps pi = 
                                VPageTreeNodeProps.getVPageTreeNodeProps(p.pdfReferenceValue(r));
                            actionInfo.pageNumRelative = false;
                            actionInfo.pageNum = pi.numPagesBefore(r);
                        }
                }
            else
                Assert.notFalse(false);
    }
}
