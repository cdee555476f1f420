/*
 * Reads the Annots array of a dictionary and records each annotation under its Subtype name. A
 * reference that is not a dictionary, or a dictionary without Annots, yields an empty list rather
 * than an error.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

/**
 * Computes the annotation list from the "Annots" entry of a dictionary
 * reference.
 *
 */
class VAnnotListForRef extends VAnnotList {

    private static final String Annots_K = "Annots";
    
    private PDFReference pdfRef;
    
    VAnnotListForRef(PDFReference ref) {
        this.pdfRef = ref;
    }
    
    @Override
    protected final AnnotList computeAnnotList(Requester requester) throws Exception {
        AnnotList annotList = new AnnotList();
                
        // Checking the type first keeps dictValue from being called on an object that is not a
        // dictionary.
        if (pdfRef.type(requester) == PDFObjStore.Dict) {
            PDFDict annotListDict = pdfRef.dictValue(requester);
            
            if (annotListDict.hasKey(Annots_K)) {
                PDFArray annotArray = annotListDict.get(Annots_K).arrayValue(requester);
                for (int i = 0; i < annotArray.size(); i++) {
                    PDFObj annotObj = annotArray.get(i);
                    
                    // Array entries that are not dictionaries are skipped; each kept entry must
                    // carry a Subtype name, and the list stores the entry's reference rather than
                    // its dictionary.
                    if (annotObj.type(requester) == PDFObjStore.Dict) {
                        annotList.addAnnot(annotObj.dictValue(requester).get("Subtype").nameValue(requester),
                                                         annotObj.pdfReferenceValue(requester));
                    }
                }
            }
        }
        
        return annotList;
    }
}
