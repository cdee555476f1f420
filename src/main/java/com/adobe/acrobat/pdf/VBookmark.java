package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

/**
 * The class VBookmark allows bookmark information to be gained.
 *
 * @see com.adobe.acrobat.pdf.Bookmark
 *
 **/
public final class VBookmark extends VValue{

    static final String VBookmark_K = "VBookmark";
    static final String VBookmarkRoot_K = "VBookmarkRoot";

    private static VBookmarkProvider provider;

    private PDFReference bookmarkRef;

    // if this is true, we use the object store to create the bookmark
    // otherwise, use the PDFReference
    private boolean root;
    private PDFObjStore store;
    private Bookmark bookmark;

    /** Create a VBookmark for an existing Bookmark PDFReference. */
    public VBookmark(PDFReference bookmarkRef) {
        this.bookmarkRef = bookmarkRef;
        this.root = false;
    }

    /** Create a VBookmark for the "super" Bookmark root. */
    public VBookmark(PDFObjStore store) {
        this.store = store;
        this.root = true;
    }

    public Bookmark bookmarkValue(Requester requester) throws Exception {
        handleRequest(requester);
        return bookmark;
    }

    @Override
    protected void compute(Requester requester) throws Exception {
        // The root bookmark is built from the object store; any other bookmark is built from its
        // reference.
        if (root)
            bookmark = new Bookmark(store, requester);
        else
            bookmark = new Bookmark(bookmarkRef, requester);
    }

    public static VBookmark getVBookmark(PDFReference pdfRef) {
        initProvider();
        return (VBookmark)pdfRef.getExtensionData(VBookmark_K);
    }

    /**
     * The root is attached to the store, so a store has a single root VBookmark.
     */
    public static VBookmark getVBookmarkRoot(PDFObjStore store) {
        initProvider();
        return (VBookmark)store.getExtensionData(VBookmarkRoot_K);
    }

    private static synchronized void initProvider() {
        if (provider == null) {
            // One provider serves both keys and picks the constructor by key.
            provider = new VBookmarkProvider();
            Extension.registerProvider(VBookmark_K, provider);
            Extension.registerProvider(VBookmarkRoot_K, provider);
        }
    }
}
