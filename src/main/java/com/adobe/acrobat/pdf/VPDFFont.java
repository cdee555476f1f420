/*
 * Supplies font values for page content through three lookups that feed into each other. A font
 * named in a resources dictionary is found through a per-resources table of VPDFFontByName. That
 * resolves the name to a font dictionary reference and asks the multiplexer attached to it for the
 * VPDFFontByRef tied to those resources. That in turn uses a fresh VPDFFontInstance for a Type3
 * font without its own Resources, or else the instance attached to the font dictionary. All three
 * keys are served by one VPDFFontProvider, which initProvider registers before any lookup.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValuePurgeable;

import java.util.Hashtable;

public abstract class VPDFFont extends VValuePurgeable {

    static final String VPDFFont_K = "VPDFFont";
    static final String VPDFFontTable_K = "VPDFFontTable";
    static final String VPDFFontMultiplexer_K = "VPDFFontMultiplexer";
    private static ExtensionDataProvider provider;

    /**
     * A repeated name returns the stored VPDFFontByName as long as getExtensionData yields the
     * same table for aRef. A new name creates an entry and stores it.
     */
    public static VPDFFont getVPDFFont(String aName, PDFReference aRef)
        throws Exception {
        initProvider();
        Hashtable<String,VPDFFontByName> vFontTable =
            (Hashtable<String,VPDFFontByName>)aRef.getExtensionData(VPDFFontTable_K);
        VPDFFontByName vByName = vFontTable.get(aName);
        if (vByName == null) {
            vByName = new VPDFFontByName(aName, aRef);
            vFontTable.put(aName, vByName);
        }
        return vByName;
    }

    public static VPDFFont getVPDFFont(PDFReference fontDictRef,
                                       PDFReference aRef)
        throws Exception {
        initProvider();
        return (VPDFFont)
            ((VPDFFontMultiplexer)fontDictRef.getExtensionData(VPDFFontMultiplexer_K))
            .getVObjectForResources(aRef);

    }

    protected static VPDFFont getVPDFFont(PDFReference aRef)
        throws Exception {
        initProvider();
        return (VPDFFont)aRef.getExtensionData(VPDFFont_K);
    }

    /**
     * Registers one provider object under all three keys. The null check inside the synchronized
     * method keeps this to a single registration.
     */
    private static synchronized void initProvider() {
        if (provider == null) {
            Extension.registerProvider(VPDFFont_K,
                                       provider = new VPDFFontProvider());
            Extension.registerProvider(VPDFFontTable_K, provider);
            Extension.registerProvider(VPDFFontMultiplexer_K, provider);
        }
    }

    public final PDFFont pdfFontValue(Requester rqstr) throws Exception {
        return (PDFFont)objectValue(rqstr);
    }

    protected VPDFFont vFontRef = null;
    /**
     * Holds the resources reference the font is resolved against. It is null for the instances the
     * provider attaches to a font dictionary.
     */
    protected PDFReference pageResources;

    protected VPDFFont(PDFReference aPageResources) {
        pageResources = aPageResources;
    }

    /**
     * Routes the generic computation to the font-specific hook, so the PDFFont cast in
     * pdfFontValue holds for every subclass.
     */
    protected final Object computeObject(Requester rqstr) throws Exception {
        return computePDFFont(rqstr);
    }

    protected abstract PDFFont computePDFFont(Requester rqstr) throws Exception;

}
