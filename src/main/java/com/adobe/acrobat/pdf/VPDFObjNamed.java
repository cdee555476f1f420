/*
 * Finds a name in a name tree rooted at a PDF reference and yields the value paired with it.
 * computePDFObj starts a depth-first search that descends through Kids and binary-searches Names
 * arrays. Limits let it skip any node whose range cannot hold the name. A name that is not found
 * becomes an exception.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.pe.notify.Requester;

import java.util.HashSet;
import java.util.Set;

class VPDFObjNamed extends VPDFObj {
    private static final String Kids_K = "Kids";
    private static final String Limits_K = "Limits";
    private static final String Names_K = "Names";
    private String name;
    private PDFReference rootRef;

    VPDFObjNamed(PDFReference aRootRef, String aName) {
        rootRef = aRootRef;
        name = aName;
    }

    protected final PDFObj computePDFObj(Requester rqstr) throws Exception {
        PDFObj anObj = digForName(rootRef, rqstr);
        if (anObj == null)
            throw new Exception("Destination named "+name+" not found.");
        else return anObj;
    }

    private PDFObj digForName(PDFReference aRef,
                              Requester rqstr) throws Exception {
        return digForName(aRef, new HashSet<PDFReference>(), rqstr);
    }

    /**
     * Each reference is searched at most once per lookup. A reference reached again, such as a kid
     * that points back to an ancestor, returns null instead of recursing forever.
     */
    private PDFObj digForName(PDFReference aRef, Set<PDFReference> visited,
                              Requester rqstr) throws Exception {
        if (!visited.add(aRef)) return null;
        PDFDict tNode;
        int type = aRef.type(rqstr);
        // only dictionary nodes are searched
        if (type == PDFObjStore.Dict) tNode = aRef.dictValue(rqstr);
        else return null;

        // Without a Limits entry, both bounds stay null and the node is always searched.
        String min = null, max = null;
        if (tNode.hasKey(Limits_K)) {
            PDFArray limits = tNode.get(Limits_K).arrayValue(rqstr);
            min = limits.get(0).stringValue(rqstr);
            max = limits.get(1).stringValue(rqstr);
        }
        if (tNode.hasKey(Kids_K)) {
            PDFArray kids = tNode.get(Kids_K).arrayValue(rqstr);
            // Kids are tried in order and the first non-null result wins. A null from one kid
            // moves the search on to the next.
            if (min == null || max == null ||
                (min.compareTo(name) <= 0 && max.compareTo(name) >= 0))
                for (int v=0; v<kids.size(); v++) {
                    PDFObj aResult =
                        digForName(kids.get(v).pdfReferenceValue(rqstr),
                                   visited, rqstr);
                    if (aResult != null) return aResult;
                }
        }
        if (tNode.hasKey(Names_K)) {
            if (min == null || max == null ||
                (min.compareTo(name) <= 0 && max.compareTo(name) >= 0)) {
                PDFArray names = tNode.get(Names_K).arrayValue(rqstr);
                // Names holds key/value pairs, so there are size/2 keys, with key k at index 2k.
                // For six elements, hi starts at 2.
                int lo=0, hi=(names.size()/2)-1;
                while (lo<=hi) {
                    // Keys are compared with String.compareTo and must be sorted ascending. For
                    // example, searching [a,1,c,2,e,3] for "c" gives mid=1 and idx=2, which
                    // matches, so element 3 is returned.
                    int mid = (hi+lo)/2, idx = mid*2;
                    int order =
                        names.get(idx).stringValue(rqstr).compareTo(name);
                    if (order==0) return names.get(idx+1);
                    if (order<0) lo=mid+1;
                    else hi=mid-1;
                }
            }
        }
        // Null tells the caller to keep searching sibling nodes; only computePDFObj turns it into
        // an error.
        return null;
    }
}
