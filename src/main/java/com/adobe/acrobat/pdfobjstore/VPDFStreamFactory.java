/*
 * Supplies a VStreamFactory for a PDFReference stream, obtained as extension data on the reference
 * under one of four ids. Each id combines an inline-image flag with a filtered flag. The static
 * getters first make sure that a single provider is registered for all four ids, then ask the
 * reference for the matching id. computeStreamFactory reads the stream dictionary, takes the raw
 * bytes from the embedded data or from an external file, and wraps them in a filtering factory
 * when filter rules exist.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.pdf.FileSpec;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;
import com.adobe.pe.vtypes.VStreamFactory;
import com.adobe.util.Assert;

class VPDFStreamFactory extends VStreamFactory {

	private PDFReference pdfRef;
	private boolean inlineImage;
	private VFilterRules filterRules;

	/**
	 * Defaults to a non-inline, filtered factory.
	 */
	static VStreamFactory getVPDFStreamFactory(PDFReference ref) {
		return getVPDFStreamFactory(ref, false, true);
	}

	static VStreamFactory getVPDFStreamFactory(PDFReference ref, boolean inlineImage) {
		return getVPDFStreamFactory(ref, inlineImage, true);
	}

	static VStreamFactory getVPDFStreamFactory(PDFReference ref, boolean inlineImage, boolean filtered) {
		
		initProvider();
		
		if (inlineImage) {
			if ( filtered ) {
				return (VStreamFactory) ref.getExtensionData(VInlineImageFilteredStreamFactory_K);
			}
			else {
				return (VStreamFactory) ref.getExtensionData(VInlineImageUnfilteredStreamFactory_K);
			}
		}
		else {
			if (filtered) {
				return (VStreamFactory) ref.getExtensionData(VFilteredStreamFactory_K);
			}
			else {
				return (VStreamFactory) ref.getExtensionData(VUnfilteredStreamFactory_K);
			}
		}
		
	}
	
	private static ExtensionDataProvider provider;
	
	private static final String VInlineImageFilteredStreamFactory_K = "VInlineImageFilteredStreamFactory";
	private static final String VInlineImageUnfilteredStreamFactory_K = "VInlineImageUnfilteredStreamFactory";
	private static final String VFilteredStreamFactory_K = "VFilteredStreamFactory";
	private static final String VUnfilteredStreamFactory_K = "VUnfilteredStreamFactory";
	private static final String Length_K = "Length";
	private static final String F_K = "F";
	
	
	/**
	 * Synchronized so that concurrent first calls register the provider only once; once provider
	 * is non-null, later calls do nothing.
	 */
	private synchronized static void initProvider()
	{
		if (provider == null)
		{
			provider = new ExtensionDataProvider()
			{
				public Object provide(String id, Extensible e)
				{
					Assert.notFalse(e instanceof PDFReference);
					PDFReference ref = (PDFReference) e;
					
					// The provider decodes the flags from the id. For example,
					// VInlineImageUnfilteredStreamFactory_K gives filtered false and inlineImage
					// true.
					boolean filtered = (id.equals(VFilteredStreamFactory_K) || id.equals(VInlineImageFilteredStreamFactory_K));
					boolean inlineImage = (id.equals(VInlineImageFilteredStreamFactory_K) || id.equals(VInlineImageUnfilteredStreamFactory_K));
					
					// The constructor takes filtered before inlineImage, which is the reverse of
					// the parameter order in the static getters.
					return new VPDFStreamFactory(ref, filtered, inlineImage);
					
				}
			}
			;
			
			// One provider serves all four stream factory extension ids.
			Extension.registerProvider(VInlineImageFilteredStreamFactory_K, provider);
			Extension.registerProvider(VInlineImageUnfilteredStreamFactory_K, provider);
			Extension.registerProvider(VFilteredStreamFactory_K, provider);
			Extension.registerProvider(VUnfilteredStreamFactory_K, provider);
		}
		
	}
	
	
	
	VPDFStreamFactory(PDFReference ref, boolean filtered, boolean inlineImage) {
		pdfRef = ref;
		this.inlineImage = inlineImage; 
		filterRules = VFilterRules.getVFilterRules(pdfRef, filtered, inlineImage);
	}

	protected StreamFactory computeStreamFactory(Requester req) throws Exception {
		StreamFactory sf = null;
		PDFDict dict = pdfRef.dictValue(req);

		ByteArray ba = dict.getByteArray();
		// Returns null, meaning no stream factory, when the dictionary has no backing byte array.
		if (ba == null)
			return null;

		int offset = dict.getByteArrayOffset();

		PDFFilter[] rules = null;
		// An empty rules array is turned into null, so no filtering wrapper is added.
		if (filterRules != null) {
			rules = filterRules.filterRulesValue(req);
			if (rules != null)
				if (rules.length == 0)
					rules = null;
		}
		
		if (dict.hasKey(F_K)) {
			// external file
			PDFObj fsObj = dict.get(F_K);
			// With an F key, the stream data comes from the file specification and is read from
			// its start, so the in-file offset and Length are not used.
			ba = FileSpec.getByteArraySource(fsObj, pdfRef.getObjStore(), req).getByteArray();
			PDFUnfilteredStreamFactory usf = new PDFUnfilteredStreamFactory(ba, 0);
			sf = usf;
		}
		else {
			// Embedded data spans Length bytes, starting at the dictionary's byte array offset.
			int length = dict.get(Length_K).integerValue(req);
			PDFUnfilteredStreamFactory usf = new PDFUnfilteredStreamFactory(ba, offset, length, true);
			
			sf = usf;
		}
		
		if (rules != null) {
			PDFFilteredStreamFactory fsf = new PDFFilteredStreamFactory(sf, rules);
			sf = fsf;
		}

		return sf;
	}
	
	
}
