/*
 * Supplies a page's content array as a value attached to the page reference. The static getters
 * register the provider once and then fetch the instance kept for that reference.
 * computeContentArray resolves the page reference, reads the page's resources and contents stream
 * factory, and builds a ContentArray from them.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.VContentsStreamFactory;
import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;

 public class VPageContentArray extends VContentArray
{
	/**
	 * Holds either a PDFReference or a VPDFReference; anything that is not a PDFReference is cast
	 * to VPDFReference when computed.
	 */
	private Object pageObj;

	private static VPageContentArrayProvider provider;

	//////////////////////////////////////////////////
	//  getVPageContentArray static methods
	//////////////////////////////////////////////////
	static final String VPageContentArray_K = "VPageContentArray";

	public static VContentArray getVPageContentArray(PDFReference pageRef)
	{
		initProvider();
		return (VContentArray)pageRef.getExtensionData(VPageContentArray_K);
	}
	
	public static VContentArray getVPageContentArray(VPDFReference vpageRef)
	{
		initProvider();
		return (VContentArray)vpageRef.getExtensionData(VPageContentArray_K);
	}

	/**
	 * Synchronized with a null check, so the provider is created and registered only once even
	 * when first callers race.
	 */
	private static synchronized void initProvider()
	{
		if (provider == null)
			Extension.registerProvider(VPageContentArray_K, provider = new VPageContentArrayProvider());
	}


	/**
	 * Creates new <code>VPageContentArray</code>
	 *
	 * @param 	vpageRef the page, a PDFReference or a VPDFReference
	 */
	public VPageContentArray(Object vpageRef)
	{
		pageObj = vpageRef;
	}

	/**
	 * Computes the ContentArray of the page.
	 *
	 * @param	dependent 
	 *
	 */
	protected final ContentArray computeContentArray(Requester dependent)
		throws Exception
	{
		PDFReference pageRef;
		// A VPDFReference is resolved through the same dependent as the other inputs before the
		// page dictionary is used.
		if ( pageObj instanceof PDFReference ) 
			pageRef = (PDFReference)pageObj;
		else
			pageRef = ((VPDFReference)pageObj).pdfReferenceValue(dependent);
		
		PDFReference myResRef;
		// Resources come from the page properties, with no caller-supplied fallback as the form
		// variant has.
		myResRef = VPageProps.getResources(pageRef).pdfReferenceValue(dependent);
				
		StreamFactory streamFactory = VContentsStreamFactory.getVContentsStreamFactory(pageRef).streamFactoryValue(dependent);

		return new ContentArray(myResRef, streamFactory, dependent);
	}
}
