/*
 * Supplies the per-store page-reference table: for the table key it checks that the context is a
 * PDFObjStore or VPDFObjStore and returns a new empty Hashtable, and any other key throws
 * ProviderNotFoundException.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.VPDFObjStore;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

import java.util.Hashtable;

class VPageRefByNumProvider implements ExtensionDataProvider {
	public Object provide(String key, Extensible context) {
		if (key.equals(VPageRefByNum.VPageRefByNumTable_K)) {
			Assert.notFalse(context instanceof PDFObjStore || context instanceof VPDFObjStore);
			return new Hashtable();
			}
		throw new ProviderNotFoundException(key);	
		}
	}
