/*
 * Exposes a form XObject's BBox and Matrix as values attached to its PDFReference. One provider
 * instance is created lazily and registered under both keys, and provide picks a VFormBBox or a
 * VFormMatrix by key. Each of these reads the form dictionary only when it is computed. A form
 * without a Matrix entry yields the identity transform.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.VPDFFloatRect;
import com.adobe.acrobat.pdf.VPDFTransform;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.util.Assert;

public class VXObjectFormProps 
	implements ExtensionDataProvider
{
	private static final String FormBBox_K = "FormBBox";
	private static final String FormMatrix_K = "FormMatrix";
	public static final String BBox_K = "BBox";
	public static final String Matrix_K = "Matrix";

	/**
	 * Shared by both keys; once it is non-null, both registrations have been made.
	 */
	private static ExtensionDataProvider provider;

	public static VFloatRect getFormVBBox(PDFReference formRef) throws Exception
	{
		initProvider();
		return (VFloatRect)formRef.getExtensionData(FormBBox_K);
	}

	public static VAffineTransform getFormVMatrix(PDFReference formRef) throws Exception
	{
		initProvider();
		return (VAffineTransform)formRef.getExtensionData(FormMatrix_K);
	}
	
	private static synchronized void initProvider()
	{
		if (provider == null)
		{
			// The same instance serves both keys, which is why provide has to dispatch on the key
			// string.
			Extension.registerProvider(FormBBox_K, provider = new VXObjectFormProps());
			Extension.registerProvider(FormMatrix_K, provider);
		}
	}

    /**
     * Any key other than the two registered ones raises ProviderNotFoundException, and the target
     * must be a PDFReference.
     */
    public Object provide(String key,Extensible target)
	{
		Assert.notFalse(target instanceof PDFReference);
		PDFReference formRef = (PDFReference)target;
		if (key.equals(FormBBox_K))
			return new VFormBBox(formRef);
		else if (key.equals(FormMatrix_K))
			return new VFormMatrix(formRef);
		else
			throw new ProviderNotFoundException(key);
	}

    static class VFormBBox extends VFloatRect
	{
		private PDFReference pdfRef;
		VFormBBox(PDFReference pdfRef) {this.pdfRef = pdfRef;}

		protected final FloatRect computeFloatRect(Requester dependent)
			throws Exception
		{
			// BBox is read with no presence check, unlike Matrix, and is converted to a rectangle
			// through VPDFFloatRect.
			PDFReference bbox = pdfRef.dictValue(dependent).get(BBox_K).pdfReferenceValue(dependent);
			return VPDFFloatRect.getVPDFFloatRect(bbox).floatRectValue(dependent);
		}
    }

	static class VFormMatrix extends VAffineTransform
	{
		private PDFReference pdfRef;
		VFormMatrix(PDFReference pdfRef) {this.pdfRef = pdfRef;}

		protected final AffineTransform computeAffineTransform(Requester dependent)
			throws Exception
		{
			PDFDict dict = pdfRef.dictValue(dependent);
			// Matrix is optional: if it is absent, the identity matrix is returned instead of
			// reading an entry.
			if (dict.hasKey(Matrix_K))
			{
				PDFReference mat = dict.get(Matrix_K).pdfReferenceValue(dependent);
				return VPDFTransform.getVPDFTransform(mat).affineTransformValue(dependent);
			}
			else
				return AffineTransform.getIdentityMatrix();
		}

    }
}
