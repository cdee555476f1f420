/*
 * Checked exception with no state; its localized message uses the CantRebuildXRef key.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.util.Util;

class CantRebuildXRefException extends Exception {
	public String getLocalizedMessage() {
		return Util.getErrorString("Error:PDFObjStore:CantRebuildXRef");
	}
}
