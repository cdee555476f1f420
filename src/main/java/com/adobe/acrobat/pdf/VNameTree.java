/*
 * Finds a named tree under the document root's Names dictionary and exposes it as a NameTree
 * value. getVNameTreeNamed keeps one VNameTree per tree name in a Hashtable stored as extension
 * data on the store, so callers asking for the same name share an instance. compute fills
 * nameTree, and nameTreeValue returns it after handleRequest.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;
import com.adobe.util.Assert;

import java.util.Hashtable;

/**
 * Gets the NameTree specified by an Acrobat name, such as
 * "Dests".
 */
public class VNameTree extends VValue {
    private static final String VNameTree_K = "VNameTree";
    private static final String Names_K = "Names";

    private static ExtensionDataProvider provider;
    public static VNameTree getVNameTreeNamed(PDFObjStore store, String type) throws Exception{
        initProvider();
        Hashtable vNameTreeHashtable = (Hashtable)store.getExtensionData(VNameTree_K);
        // Repeated calls with the same name, for example "Dests" twice, return the first instance
        // created for that store.
        VNameTree vnt = (VNameTree)vNameTreeHashtable.get(type);
        if(vnt==null){
            vnt = new VNameTree(store, type);
            vNameTreeHashtable.put(type, vnt);
        }
        return vnt;
    }
    
    private static synchronized void initProvider(){
        if(provider==null){
            provider = new ExtensionDataProvider(){
                public Object provide(String key, Extensible ext){
                    Assert.notFalse(ext instanceof PDFObjStore);
                    if(!key.equals(VNameTree_K))
                        throw new ProviderNotFoundException(key);
                    return new Hashtable();
                }
            };
            Extension.registerProvider(VNameTree_K, provider);
        }
    }

    private PDFObjStore store;
    private String nameTreeName;
    private NameTree nameTree;
    private VNameTree(PDFObjStore store, String nameTreeName){
        this.store = store;
        this.nameTreeName = nameTreeName;
    }

    /**
     * nameTree is set only by compute, so handleRequest has to come before the field is read.
     */
    public NameTree nameTreeValue(Requester req)throws Exception{
        handleRequest(req);
        return nameTree;
    }
    /**
     * The result is null when the root has no Names entry or when Names lacks this tree. Otherwise
     * the NameTree is obtained from the tree's root reference.
     */
    protected final void compute(Requester req)throws Exception{
        PDFReference rootRef = this.store.getRootDict().pdfReferenceValue(req);
        PDFDict rootDict = rootRef.dictValue(req);
        if(rootDict.hasKey(Names_K)){
            PDFDict namesDict = rootDict.get(Names_K).dictValue(req);
            if(namesDict.hasKey(nameTreeName)){
                PDFReference destsTreeRootRef = namesDict.get(nameTreeName).pdfReferenceValue(req);
                nameTree = NameTree.getNameTree(destsTreeRootRef);
                return;
            }
        }
        nameTree = null;
    }
}
