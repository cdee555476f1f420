package com.adobe.acrobat.page;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;

public class VFormContentArray extends VContentArray
{
	private PDFReference formRef;

    // cached components of form ref for computation
	private PDFReference resRef;

	private static VFormContentArrayProvider provider;

	private static final String Resources_K = "Resources";

	//////////////////////////////////////////////////
	//  getVFormContentArray static methods
	//////////////////////////////////////////////////
	static final String VFormContentArray_K = "VFormContentArray";

	/**
	 * The instance comes from VFormContentArrayProvider, which builds it with a null resRef.
	 */
	public static VContentArray getVFormContentArray(PDFReference formRef) throws Exception
	{
		initProvider();
		return (VContentArray)formRef.getExtensionData(VFormContentArray_K);
	}

    public static VContentArray getVFormContentArray(PDFReference formRef,
													 PDFReference resRef) throws Exception
	{
		initProvider();
		// The cast relies on the provider for this key returning a VFormContentArray.
		VFormContentArray result = (VFormContentArray)formRef.getExtensionData(VFormContentArray_K);
		// The shared instance serves only callers with its resRef; another resRef gets an instance
		// of its own, so no holder's content is computed with another caller's resources.
		if (result.resRef != resRef)
			result = new VFormContentArray(formRef, resRef);
		return result;
    }

	/**
	 * Synchronized so that concurrent first calls register the provider only once.
	 */
	private static synchronized void initProvider()
	{
		if (provider == null)
			Extension.registerProvider(VFormContentArray_K, provider = new VFormContentArrayProvider());
	}


	/**
	 * Creates new <code>VFormContentArray</code>
	 *
	 * @param 	formRef the Form reference
	 * @param 	resRef the Resources reference used when the form has none
	 */
    
	public VFormContentArray(final PDFReference formRef, final PDFReference resRef)
	{
		this.formRef = formRef;
		this.resRef = resRef;
	}

	/**
	 * Creates new <code>VFormContentArray</code>
	 *
	 * @param 	formRef the Form reference
	 */
	public VFormContentArray(PDFReference formRef)
	{
		this(formRef, null);
	}

	/**
	 * Computes the ContentArray of the form XObject.
	 *
	 * @param	dependent 
	 *
	 */
	protected final ContentArray computeContentArray(Requester dependent)
		throws Exception
	{
	    // cache resRef if already set
		PDFReference myResRef = resRef;
		
	    // use the form's own resources if it has any
		PDFDict formDict = formRef.dictValue(dependent);
		// The form's own Resources take precedence; resRef is used only when the form has none,
		// and it may be null.
		if (formDict.hasKey(Resources_K))
			myResRef = formDict.get(Resources_K).pdfReferenceValue(dependent);
				
		StreamFactory streamFactory =
			formRef.getFilteredVStreamFactory().streamFactoryValue(dependent);

		return new ContentArray(myResRef, streamFactory, dependent);
	}
}
