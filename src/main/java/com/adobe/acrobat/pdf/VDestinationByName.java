/*
 * Maps a destination name to a lazily computed reference, taken from the document root's Dests
 * dictionary through VNamedDestinationDict. A per-store Hashtable holds one VPDFReference per
 * name, so repeated requests for a name share the same virtual value. One provider is registered
 * under two keys and builds both that table and the Dests dictionary wrapper. initProvider must
 * run before either is fetched from the store.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.util.Assert;

import java.util.Hashtable;

/**
 * Obtains the PDFReference for a named destination.   This class is intended
 * to be accessed through the getVDestinationByName static method.
 */
public class VDestinationByName  extends VPDFReference {
    static final String VNamedDestinationDict_K = "VNamedDestinationDict";
    static final String VDestinationByNameTable_K = "VDestinationByNameTable";

    private static ExtensionDataProvider provider;

    public static VPDFReference getVDestinationByName(final PDFObjStore store, final String name)
        throws Exception{
        initProvider();
        Hashtable namedRefHashtable = (Hashtable)store.getExtensionData(VDestinationByNameTable_K);
        VPDFReference vref=null;
        // The lookup and the insert happen under the store's lock. Two threads asking for the same
        // name at the same time therefore end up sharing one VPDFReference rather than holding
        // two.
        synchronized(store){
            vref = (VPDFReference)namedRefHashtable.get(name);
            if(vref==null){
                // The anonymous value resolves on demand: each computation fetches the Dests
                // dictionary and returns this name's entry as a reference.
                vref = new VPDFReference(){
                    protected final PDFReference computeReference(Requester req)throws Exception{
                        PDFDict namedDestsDict  = getNamedDestsDict(store).pdfObjValue(req).dictValue(req);
                        return namedDestsDict.get(name).pdfReferenceValue(req);
                    }
                };
                namedRefHashtable.put(name, vref);
            }
        }
        return vref;
    }
    
    private static synchronized void initProvider(){
        if(provider==null){
            provider = new ExtensionDataProvider(){
                public Object provide(String key, Extensible ext){
                    Assert.notFalse(ext instanceof PDFObjStore);
                    PDFObjStore store = (PDFObjStore)ext;
                    // The same provider serves both keys; the table starts empty and
                    // getVDestinationByName fills it.
                    if(key.equals(VDestinationByNameTable_K))
                        return new Hashtable();
                    if(key.equals(VNamedDestinationDict_K))
                        return new VNamedDestinationDict(store);
                    throw new ProviderNotFoundException(key);
                }
            };
            Extension.registerProvider(VDestinationByNameTable_K, provider);
            Extension.registerProvider(VNamedDestinationDict_K, provider);
        }
    }

    private PDFObjStore store;
    private String name;
    VDestinationByName(PDFObjStore store, String name){
        this.store = store;
        this.name = name;
    }

    /**
     * Registers the provider first so the key can be resolved, then returns the store's
     * VNamedDestinationDict.
     */
    static VPDFObj getNamedDestsDict(PDFObjStore store) throws Exception{
        initProvider();
        return (VPDFObj)store.getExtensionData(VNamedDestinationDict_K);
    }

    protected final PDFReference computeReference(Requester req)throws Exception{
        PDFDict namedDestsDict  = getNamedDestsDict(store).pdfObjValue(req).dictValue(req);
        return namedDestsDict.get(name).pdfReferenceValue(req);
    }
}
