/*
 * Looks up a page attribute that may be inherited from ancestor nodes. The static overloads share
 * one VPageAttribute for each key, default mode and default value on a given reference, kept in a
 * Hashtable that VPageAttributeProvider attaches to it. On computation the value comes from the
 * page dictionary or the nearest ancestor reached through Parent. Otherwise the default mode
 * decides: throw DictEntryNFExc, return a fixed PDFObj, or evaluate another VPDFObj.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.DictEntryNFExc;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class
VPageAttribute extends VPDFObj
{
    private static final String Parent_K = "Parent";
    static final String VPageAttribute_K = "VPageAttribute";
    private static VPageAttributeProvider provider;

    /**
     * These default modes are stored in the descriptor. The overloads with no default, a PDFObj
     * default or a VPDFObj default choose 0, 1 or 2.
     */
    static final int kNoDefaultValue = 0;
    static final int kConstantDefaultValue = 1;
    static final int kVariableDefaultValue = 2;

    public static VPDFObj
    getVPageAttribute(PDFReference refObj,
                      String key)
    {
        return getVPageAttribute(refObj,key,
                                 kNoDefaultValue,null);
    }

    public static VPDFObj
    getVPageAttribute(VPDFReference refObj,
                      String key)
    {
        return getVPageAttribute(refObj,key,
                                 kNoDefaultValue,null);
    }

    public static VPDFObj
    getVPageAttribute(PDFReference refObj,
                      String key,
                      PDFObj defObj)
    {
        return getVPageAttribute(refObj,key,
                                 kConstantDefaultValue,defObj);
    }

    public static VPDFObj
    getVPageAttribute(VPDFReference refObj,
                      String key,
                      PDFObj defObj)
    {
        return getVPageAttribute(refObj,key,
                                 kConstantDefaultValue,defObj);
    }

    public static VPDFObj
    getVPageAttribute(PDFReference refObj,
                      String key,
                      VPDFObj defObj)
    {
        return getVPageAttribute(refObj,key,
                                 kVariableDefaultValue,defObj);
    }

    public static VPDFObj
    getVPageAttribute(VPDFReference refObj,
                      String key,
                      VPDFObj defObj)
    {
        return getVPageAttribute(refObj,key,
                                 kVariableDefaultValue,defObj);
    }

    /**
     * PDFReference and VPDFReference callers both arrive here as Extensible, so each object keeps
     * its own table. A repeated request with an equal descriptor returns the stored value instead
     * of a new one.
     */
    private static VPDFObj
    getVPageAttribute(Extensible refObj,
                      String key,
                      int dfltMode,
                      Object dfltValue)
    {
        initProvider();
        VPageAttributeDescriptor vKey =
            new VPageAttributeDescriptor(key,dfltMode,dfltValue);
        Hashtable tbl =
            (Hashtable)refObj.getExtensionData(VPageAttribute_K);
        if (tbl.containsKey(vKey)) return (VPDFObj)tbl.get(vKey);
        VPageAttribute vValue = new VPageAttribute(refObj,vKey);
        tbl.put(vKey,vValue);
        return vValue;
    }

    private static synchronized void initProvider() {
        if (provider == null)
            Extension.registerProvider(VPageAttribute_K,
                                       (provider = new VPageAttributeProvider()));
    }

    /**
     * Holds either a PDFReference or a VPDFReference; a VPDFReference is resolved only when the
     * value is computed.
     */
    private Object refObj;
    private String key;
    private int defaultMode;
    private Object defaultValue;

    VPageAttribute(Object obj, VPageAttributeDescriptor descriptor)
    {
        refObj = obj;
        key = descriptor.key;
        defaultMode = descriptor.defaultMode;
        defaultValue = descriptor.defaultValue;
    }

    protected PDFObj
    computePDFObj(Requester rqstr)
        throws Exception
    {
        PDFReference refValue =
            (refObj instanceof PDFReference)
            ? (PDFReference)refObj
            : ((VPDFReference)refObj).pdfReferenceValue(rqstr);
        PDFDict dict = refValue.dictValue(rqstr);
        // The visited set stops Parent chains that loop. The starting page goes in first, so a
        // parent pointing back to it ends the walk.
        Set<PDFReference> visited = new HashSet<PDFReference>();
        visited.add(refValue);
        while (true) {
            // The nearest dictionary wins, so a key on the page hides the same key on its parent.
            if (dict.hasKey(key)) return dict.get(key);
            if (dict.hasKey(Parent_K)) {
                PDFReference parentRef =
                    dict.get(Parent_K).pdfReferenceValue(rqstr);
                if (!visited.add(parentRef)) break;
                dict = parentRef.dictValue(rqstr);
            }
            else break;
        }
        // Reached only when no dictionary in the chain has the key. With kConstantDefaultValue the
        // stored PDFObj is returned as is, and with kVariableDefaultValue the stored VPDFObj is
        // evaluated with the same requester.
        switch (defaultMode) {
        case kNoDefaultValue:
            throw new DictEntryNFExc(key);
        case kConstantDefaultValue:
            return (PDFObj)defaultValue;
        case kVariableDefaultValue:
            return ((VPDFObj)defaultValue).pdfObjValue(rqstr);
        }
        // Any mode value outside the three cases also reports the key as not found.
        throw new DictEntryNFExc(key);
    }
}
