/*
 * Gives each PDFReference a NameTree through the extension mechanism and caches one VPDFObj per
 * requested name. getNameTree first makes sure a single provider is registered under the
 * "NameTree" key, then asks the reference for that extension. The provider builds a NameTree
 * rooted at the reference. getVPDFObjNamed fills a per-tree table that knowsVPDFObjNamed then
 * queries.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

import java.util.Hashtable;

/** Provides access to the name tree of a PDF document.  Hands out cached
    VPDFObjs that represent the elements named in the name tree. */
public class NameTree
{
    private static final String NameTree_K = "NameTree";

    /** Gets the name tree given a PDFReference. */
	public static NameTree getNameTree(PDFReference ref) throws Exception {
		// we set up extension data
        initProvider();
		// initProvider has to run before this lookup so that a provider exists for the key.
		return (NameTree) ref.getExtensionData(NameTree_K);
    }

    private static ExtensionDataProvider provider = null;

    private static synchronized void initProvider() {
        // The check runs under the class lock, so concurrent first calls register the provider
        // only once.
        if (provider==null) {
	        Extension.registerProvider(NameTree_K,
		        provider = new ExtensionDataProvider() {
                    public Object provide(String extensionName, Extensible e) {
                        Assert.notFalse(e instanceof PDFReference);
                        PDFReference ref = (PDFReference) e;
                        // The provider serves only the NameTree key and throws for any other name.
                        if (!extensionName.equals(NameTree_K))
                            throw new ProviderNotFoundException(extensionName);
                        return new NameTree(ref);
                    }
                }
            );
        }
    }

    NameTree(PDFReference gen) {
        rootRef = gen;
    }

    private Hashtable vPDFObjTable = new Hashtable();

    private PDFReference rootRef;
    public VPDFObj getVPDFObjNamed(String pdfName) {
        // A null result means the name has not been requested through this tree yet. Later calls
        // with the same name return the same object.
        VPDFObj r = (VPDFObj) vPDFObjTable.get(pdfName);
        if (r == null) {
            r = new VPDFObjNamed(rootRef, pdfName);
            vPDFObjTable.put(pdfName, r);
        }
        return r;
    }

    public boolean knowsVPDFObjNamed(String pdfName) {
        // This is true only for names already passed to getVPDFObjNamed. It does not say whether
        // the document contains the name.
        return vPDFObjTable.containsKey(pdfName);
    }
}
