package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.vtypes.VInt;
import com.adobe.pe.vtypes.VString;
import com.adobe.util.Assert;

/** Extensions for PDF documents.  Documents are instances of
    PDF Object Store.  Note that this class has a static collection
    of extensions. */

public class Document
implements ExtensionDataProvider {
    private static final String NumPages_K = "NumPages";
    private static final String PageTreeRoot_K = "PageTreeRoot";
    private static final String DocTitle_K = "DocTitle";
	public static final String Type_K = "Type";
	public static final String Subtype_K = "Subtype";
	public static final String Rect_K = "Rect";

    //  get the total count of pages in this document
    public static VInt getNumPages(
        PDFObjStore document)
      throws Exception {
        initProvider();
        // initProvider must run first, so the key has a registered provider when the store asks
        // for it.
        return (VInt)document.getExtensionData(NumPages_K);
    }

    //  get the reference to the root of the page tree
    public static VPDFReference getPageTreeRoot(
        PDFObjStore document)
      throws Exception {
        initProvider();
        return (VPDFReference)document.getExtensionData(PageTreeRoot_K);
    }

    public static VString getDocTitle(
        PDFObjStore document)
      throws Exception {
        initProvider();
        return (VString)document.getExtensionData(DocTitle_K);
    }

    //  The following is a static collection of extensions
    //  associated with documents

    //  Extension solely to support static collection
    private static Document provider;
   
    //  Reason to own: extension provider
    @Override
    public Object provide(
        String key,
        Extensible ext) {
        // Only PDF object stores are served. Any key other than the three below throws
        // ProviderNotFoundException.
        Assert.notFalse(ext instanceof PDFObjStore);
        PDFObjStore document = (PDFObjStore)ext;
        if (key.equals(NumPages_K)) {
            return new VNumPages(document);
        } else if (key.equals(PageTreeRoot_K)) {
            return new VPageTreeRoot(document);
        } else if (key.equals(DocTitle_K)) {
            return new VDocTitle(document);
        }
        throw new ProviderNotFoundException(key);
    }

    //  Reason to own: extension provider
    private Document() {
    }

    //  Reason to own: static collection
    private synchronized static void initProvider() {
        // Synchronized and null-checked, so the three keys are registered only once, however many
        // threads call the getters.
        if (provider == null) {
            provider = new Document();
            Extension.registerProvider(NumPages_K, provider);
            Extension.registerProvider(PageTreeRoot_K, provider);
            Extension.registerProvider(DocTitle_K, provider);
        }
    }
}
