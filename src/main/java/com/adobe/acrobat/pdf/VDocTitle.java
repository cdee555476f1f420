/*
 * Computes a document's title by reading the trailer, then its Info entry, then that entry's Title
 * string.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VString;

class VDocTitle extends VString{
    private static final String Title_K = "Title",
                                Info_K = "Info";

    private PDFObjStore store;
    VDocTitle(PDFObjStore store){
        this.store = store;
    }

    protected final String computeString(Requester req)throws Exception{
        PDFReference trailerRef = store.getTrailer().pdfReferenceValue(req);
        PDFDict trailerDict = trailerRef.dictValue(req);
        // The result is null when Info is absent, when Info is not a dictionary, or when it lacks
        // Title. Callers must treat null as "no title" rather than as an error.
        if(trailerDict.hasKey(Info_K)){
            PDFObj infoObj = trailerDict.get(Info_K);
            // 6 is the dictionary object type
            if(infoObj.type(req)==PDFObjStore.Dict){
                PDFDict infoDict = infoObj.dictValue(req);
                if(infoDict.hasKey(Title_K)){
                    PDFObj titleObj = infoDict.get(Title_K);
                    // The string is returned as the object yields it, with no trimming or
                    // conversion here.
                    return titleObj.stringValue(req);
                }
            }
        }
        return null;
    }
        
}
