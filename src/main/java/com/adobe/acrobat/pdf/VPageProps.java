/*
 * Serves five page properties through the extension-data mechanism. Each static getter first makes
 * sure one shared VPageProps is registered as provider for all five keys, then asks the page
 * reference for the data under its key; provide() builds that value when it is requested.
 * PDFReference and VPDFReference pages are handled by the same logic in two branches. The default
 * transform is built from the rotation and crop box, which provide() fetches back through the same
 * getters.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFInteger;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VInt;

/**
 *  Computes page properties (media box, crop box, rotation, resources and
 *  default transform) from a page reference. This is also registered as the
 *  extension data provider for those properties.
 */
public class VPageProps implements ExtensionDataProvider {
	private static final String MediaBox_K = "MediaBox";
	private static final String CropBox_K = "CropBox";
	private static final String Rotate_K = "Rotate";
	private static final String Resources_K = "Resources";
	private static final String DefaultTransform_K = "DefaultTransform";

	/**
	 * Synchronized and null-checked so that concurrent first callers register the provider only
	 * once; every public getter calls this before reading extension data, so registration happens
	 * on first use.
	 */
	private synchronized static void initProvider() {
		if (provider == null)
			{
			// Register both for PDFReference and possibly VPDFReference
			Extension.registerProvider(MediaBox_K, provider = new VPageProps());
			Extension.registerProvider(CropBox_K, provider);
			Extension.registerProvider(Rotate_K, provider);
			Extension.registerProvider(Resources_K, provider);
			Extension.registerProvider(DefaultTransform_K, provider);
			}
	}

	public static VFloatRect getMediaBox(PDFReference pge) {
		initProvider();
		return (VFloatRect) pge.getExtensionData(MediaBox_K);
		}

	public static VFloatRect getMediaBox(VPDFReference pge) {
		initProvider();
		return (VFloatRect) pge.getExtensionData(MediaBox_K);
		}

	public static VFloatRect getCropBox(PDFReference pge) {
		initProvider();
		return (VFloatRect) pge.getExtensionData(CropBox_K);
		}

	public static VFloatRect getCropBox(VPDFReference pge) {
		initProvider();
		return (VFloatRect) pge.getExtensionData(CropBox_K);
		}

	public static VInt getRotate(PDFReference pge) {
		initProvider();
		return (VInt) pge.getExtensionData(Rotate_K);
		}

	public static VInt getRotate(VPDFReference pge) {
		initProvider();
		return (VInt) pge.getExtensionData(Rotate_K);
		}

	public static VPDFReference getResources(PDFReference pge) {
		initProvider();
		return (VPDFReference) pge.getExtensionData(Resources_K);
		}

	public static VPDFReference getResources(VPDFReference pge) {
		initProvider();
		return (VPDFReference) pge.getExtensionData(Resources_K);
		}

	public static VAffineTransform getDefaultTransform(PDFReference pge) {
		initProvider();
		return (VAffineTransform) pge.getExtensionData(DefaultTransform_K);
		}

	public static VAffineTransform getDefaultTransform(VPDFReference pge) {
		initProvider();
		return (VAffineTransform) pge.getExtensionData(DefaultTransform_K);
		}

	/**
	 * Stays null until the first getter call, and is only written under the class lock in
	 * initProvider.
	 */
	private static VPageProps provider;

	// ExtensionDataProvider interface

	public Object provide(String key, Extensible context) {
		// The two branches differ only in the static type of pge, which selects the matching
		// VPageAttribute and getter overloads.
		if (context instanceof PDFReference) {
			PDFReference pge = (PDFReference) context;
			if (key.equals(MediaBox_K))
				return VPDFFloatRect.getVPDFFloatRect(
					VPageAttribute.getVPageAttribute(pge, MediaBox_K));
			// The MediaBox attribute is passed as the third argument, the same slot through which
			// Rotate passes a zero integer.
			if (key.equals(CropBox_K))
				return VPDFFloatRect.getVPDFFloatRect(
					VPageAttribute.getVPageAttribute(pge, CropBox_K,
						VPageAttribute.getVPageAttribute(pge, MediaBox_K)));
			if (key.equals(Rotate_K)) {
				// Declared final so the anonymous VInt can capture it; the integer is read only
				// when computeInt runs for a requester, not here.
				final VPDFObj theRotate =
					VPageAttribute.getVPageAttribute(pge, Rotate_K, new PDFInteger(0));
				return new VInt() {
					protected int computeInt(Requester rq) throws Exception {
						return theRotate.pdfObjValue(rq).integerValue(rq);
					}
				};
			}
			if (key.equals(Resources_K)) {
				VPDFObj resources =
					VPageAttribute.getVPageAttribute(pge, Resources_K);
				// Wraps the attribute so callers get a VPDFReference rather than a raw VPDFObj.
				return new VPDFReferenceFromVPDFObj(resources);
			}
			if (key.equals(DefaultTransform_K)) {
				// Uses the public getters, so the rotation and crop box come from extension data
				// under their own keys rather than being rebuilt here, and the crop box already
				// carries its MediaBox argument.
				VInt rotate = getRotate(pge);
				VFloatRect cropBox = getCropBox(pge);
				return new VPageRotationTransform(rotate, cropBox);
			}
		}	else if (context instanceof VPDFReference) {
			VPDFReference pge = (VPDFReference) context;
			if (key.equals(MediaBox_K))
				return VPDFFloatRect.getVPDFFloatRect(
					VPageAttribute.getVPageAttribute(pge, MediaBox_K));
			if (key.equals(CropBox_K))
				return VPDFFloatRect.getVPDFFloatRect(
					VPageAttribute.getVPageAttribute(pge, CropBox_K,
						VPageAttribute.getVPageAttribute(pge, MediaBox_K)));
			if (key.equals(Rotate_K)) {
				final VPDFObj theRotate =
					VPageAttribute.getVPageAttribute(pge, Rotate_K, new PDFInteger(0));
				return new VInt() {
					protected int computeInt(Requester rq) throws Exception {
						return theRotate.pdfObjValue(rq).integerValue(rq);
					}
				};
			}
			if (key.equals(Resources_K)) {
				VPDFObj resources =
					VPageAttribute.getVPageAttribute(pge, Resources_K);
				return new VPDFReferenceFromVPDFObj(resources);
			}
			if (key.equals(DefaultTransform_K)) {
				VInt rotate = getRotate(pge);
				VFloatRect cropBox = getCropBox(pge);
				return new VPageRotationTransform(rotate, cropBox);
			}
		}
		// Reached for an unknown key, and for any context that is neither a PDFReference nor a
		// VPDFReference.
		throw new ProviderNotFoundException(key);
		}
	}
