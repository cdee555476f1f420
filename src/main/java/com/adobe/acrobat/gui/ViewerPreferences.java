/*
 * Looks up the document catalog's ViewerPreferences entry through the context's object store,
 * returning early when no store is loaded.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.DictEntryNFExc;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.pe.notify.Transaction;

public class ViewerPreferences {

	public static void applyViewerPreferences(Transaction r, AcroViewContext context) throws Exception {

		PDFObjStore store = context.getPDFObjStore(r);
		if (store == null)
			return;

		PDFDict catalog = store.getRootDict().pdfReferenceValue(r).dictValue(r);
		if (catalog.hasKey(ViewerPreferences_K)) {

			catalog.get(ViewerPreferences_K).dictValue(r);

		}
	}

	private final static String ViewerPreferences_K = "ViewerPreferences";

	/**
	 * Tries the primary dictionary, then the fallback; either may be null, and null is returned
	 * when neither holds the key.
	 */
	private static PDFObj getKey(String key, PDFDict dict, PDFDict fallback) throws DictEntryNFExc {
		if (dict != null) {
			if (dict.hasKey(key))
				return dict.get(key);
		} 
		if (fallback != null) {
			if (fallback.hasKey(key))
				return fallback.get(key);
		}
		return null;
	}

}
