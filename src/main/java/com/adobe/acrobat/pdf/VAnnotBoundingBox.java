/*
 * Gives an annotation's bounding box as a VFloatRect read from its Rect entry.
 * getVAnnotBoundingBox registers an anonymous provider once and then takes the instance attached
 * to the reference as extension data. computeFloatRect resolves Rect and hands the parsing of the
 * rectangle to the VPDFFloatRect for that entry's reference.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.util.Assert;

/** 
 * Provides a V-Value for calculation of the bounding box of an
 * annotation dictionary
 */

public class VAnnotBoundingBox extends VFloatRect {

    static final String VAnnotBoundingBox_K = "VAnnotBoundingBox";
    private static ExtensionDataProvider provider;
    private static final String Rect_K = "Rect";

    private PDFReference annotRef;

    public static VFloatRect getVAnnotBoundingBox(PDFReference annotRef) 
      throws Exception {
      
      initProvider();
      
      return (VFloatRect) annotRef.getExtensionData(VAnnotBoundingBox_K);
    }    

    /**
     * Synchronized so that two first callers cannot both create and register a provider; later
     * calls find provider set and do nothing.
     */
    private static synchronized void initProvider() {
        if (provider == null) {
            provider = new ExtensionDataProvider() {
                    @Override
                    public Object provide(String extensionDataKey, 
						  Extensible target) {
                        if (extensionDataKey.equals(VAnnotBoundingBox_K)) {
                            Assert.notFalse
				(target instanceof PDFReference);

                            return new VAnnotBoundingBox
				 ((PDFReference)target);
                        } else {
                            throw new ProviderNotFoundException
				 (extensionDataKey);
                        }
                    }
                };
            Extension.registerProvider(VAnnotBoundingBox_K, provider);
        }
    }
    
    @Override
    protected final FloatRect computeFloatRect(Requester requester) 
			    throws Exception {

		// The annotation must resolve to a dictionary that holds Rect; nothing here supplies a
		// fallback rectangle when either is missing.
		PDFDict annotDict = annotRef.dictValue(requester);
		PDFReference rectRef = annotDict.get(Rect_K).pdfReferenceValue(requester);
        	VFloatRect vrect =
        	    VPDFFloatRect.getVPDFFloatRect(rectRef);

        	return vrect.floatRectValue(requester);
    }

    VAnnotBoundingBox(PDFReference annotRef) {
	this.annotRef = annotRef;
    }

}
