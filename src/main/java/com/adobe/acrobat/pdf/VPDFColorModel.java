package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdf.image.PDFColorModel;
import com.adobe.acrobat.pdf.image.PDFColorParams;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;
import com.adobe.util.MemUtil;

import java.io.InputStream;
import java.util.Hashtable;

/*
 * VPDFColorModel is the visitor responsible for transforming color dictionaries found
 * in the PDF into ColorModel's
 */

public class VPDFColorModel extends VValue {

    /**
     * Returns the VPDFColorModel for a color space key.  This is a shared
     * VPDFColorModel, cached per resource dictionary; for example, "DeviceRGB".
     */
    public static VPDFColorModel getVPDFColorModel(String key, PDFReference rsrc)
            throws Exception {
        // The providers must be registered before any getExtensionData call, because the
        // per-resource table read here is created by VPDFColorModelProvider.
        initProvider();
        Hashtable vpdfColorModels;
        // There is one table per resource dictionary, so the same key can give different models
        // under different resources; for example, "CS0" can name different spaces on two pages.
        vpdfColorModels =
            (Hashtable) rsrc.getExtensionData(VPDFColorModelTable_K);

        VPDFColorModel model = (VPDFColorModel) vpdfColorModels.get(key);

        // The first request for a key under these resources builds the model, and later requests
        // return that same instance.
        if (model == null) {
            model = new VPDFColorModel(key, null, false, false, rsrc);
            vpdfColorModels.put(key, model);
        }

        return model;
    }

    /**
     * Returns the VPDFColorModel for an image's color space.  This is a multiplexed
     * VPDFColorModel.
     */
    public static VPDFColorModel getVPDFColorModel(PDFReference idict,
                                                   boolean inlineImage,
                                                   PDFReference rsrc)
            throws Exception {
        initProvider();
        // Inline images get their own multiplexer key because their dictionaries also accept the
        // short keys CS, BPC and D.
        if (inlineImage) {
            VPDFColorModelInlineImageMultiplexer vrdict;
            vrdict = (VPDFColorModelInlineImageMultiplexer) idict.getExtensionData(
                    VPDFColorModelInlineImageMultiplexer_K) ;

            return (VPDFColorModel) vrdict.getVObjectForResources(rsrc);
        } else {
            VPDFColorModelImageMultiplexer vrdict;
            vrdict = (VPDFColorModelImageMultiplexer) idict.getExtensionData(
                    VPDFColorModelImageMultiplexer_K) ;

            return (VPDFColorModel) vrdict.getVObjectForResources(rsrc);
        }
    }

    /**
     * Returns the VPDFColorModel for a color dictionary, whose ColorSpace entry
     * holds the color space; for example, [/Indexed /DeviceRGB 255 (RgpoqerwirqweW)].
     * This is a multiplexed VPDFColorModel.
     */
    public static VPDFColorModel getVPDFColorModel(PDFReference csdict,
                                                   PDFReference rsrc)
            throws Exception {
        initProvider();
        VPDFColorModelMultiplexer spdf;
        spdf = (VPDFColorModelMultiplexer) csdict.getExtensionData(
                VPDFColorModelMultiplexer_K) ;

        return (VPDFColorModel) spdf.getVObjectForResources(rsrc);
    }

    /**
     * Synchronized so that concurrent first callers register the providers only once; a single
     * provider instance answers all four keys.
     */
    private static synchronized void initProvider() {
        if (provider == null) {
            provider = new VPDFColorModelProvider();

            Extension.registerProvider(VPDFColorModelInlineImageMultiplexer_K,
                                       provider);

            Extension.registerProvider(VPDFColorModelImageMultiplexer_K,
                                       provider);

            Extension.registerProvider(VPDFColorModelMultiplexer_K, provider);
            Extension.registerProvider(VPDFColorModelTable_K, provider);
        }
    }

    /**
     * Creates a VPDFColorModel for a color dictionary.
     *
     * @param key The color space name.  For example, "CS0", "DeviceRGB", "Indexed".
     * Null if the color space is an array or an image.
     * @param colorDict The PDFReference to the color dictionary, or the image
     * dictionary.  Null if visitor is to be used for a key.
     * @param isImage If colorDict is the image dictionary.
     * @param inline If the image is inline.
     * @param rsrc The resource dictionary used to resolve resources (such as
     * colorspaces).
     */
    protected VPDFColorModel(String key, PDFReference colorDict,
                             boolean isImage, boolean inline,
                             PDFReference rsrc) {
        resRef = rsrc;
        this.colorDict = colorDict;
        this.isImage = isImage;
        this.inline = inline;
        csName = key;
        colorModel = null;
    }

    public PDFColorModel colorModel(Requester requester) throws Exception {
        handleRequest(requester);
        // colorModel is set only by compute, so it is null until compute has run.
        return colorModel;
    }

    @Override
    final protected void compute(Requester requester) throws Exception {
        PDFColorParams params= computeColorParams(requester);
        colorModel = params.getColorModel();
    }


    protected PDFColorParams computeColorParams(Requester requester)
            throws Exception {

        PDFColorParams params= null;

        // Reset on each computation so that a Default color space resolved earlier on this
        // instance doesn't make device names literal this time.
        inDefault = false;

        if (isImage) {
            PDFDict idict = colorDict.dictValue(requester);
            // Inline images take the short key CS first; the full ColorSpace key is accepted for
            // both kinds of image.
            if (inline && idict.hasKey(CS_K)) {
                params= getColorParams(idict.get(CS_K), requester);
            } else if (idict.hasKey(ColorSpace_K)) {
                params= getColorParams(idict.get(ColorSpace_K), requester);
            } else if (idict.hasKey(IM_K) || idict.hasKey(ImageMask_K)) {
                // image mask
                params = new PDFColorParams(7);
                params.setBitsPerComponent(1);
            } else {
                // An image with neither a color space nor a mask flag can't be given color params.
                throw new Exception("Missing ColorSpace in Image");
            }

            // BPC and D follow the same short-key rule as CS. Without either key, bits per
            // component stays 1 for an image mask and unset otherwise.
            if (inline && idict.hasKey(BPC_K)) {
                params.setBitsPerComponent(idict.
                                            get(BPC_K).integerValue(requester));
            } else if (idict.hasKey(BitsPerComponent_K)) {
                params.setBitsPerComponent(idict.
                                            get(BitsPerComponent_K).
                                            integerValue(requester));
            }

            if (inline && idict.hasKey(D_K)) {
                params.setDecode(getFloatVector(idict.get(D_K), requester));
            } else if (idict.hasKey(Decode_K)) {
                params.setDecode(getFloatVector(idict.get(Decode_K), requester));
            }

            if (idict.hasKey(Mask_K)) {
                PDFObj dimask = idict.get(Mask_K);
                // Only an array Mask (type 7) is used, as color-key ranges; any other Mask value
                // is ignored here.
                if (dimask.type(requester) == PDFObjStore.Array) {
                    params.setAlphaMask(getIntVector(dimask, requester));
                }
            }
        } else if (colorDict != null) {
            // This is a color dictionary.
            PDFDict csdict = colorDict.dictValue(requester);
            params = getColorParams(csdict.get(ColorSpace_K), requester);
        } else {
            // This is a color space name.
            if (csName != null) {
                 params = colorFromKey(csName, requester);
            }
        }
        // Null when colorDict and csName are both null.
        return params;
    }

    /**
     * An array recurses on its first element, so [/Indexed ...] starts as kind 20 and is completed
     * from the other elements. A name is resolved directly or through the resources.
     */
    private PDFColorParams getColorParams(PDFObj cs, Requester requester)
        throws Exception
    {
        PDFColorParams params= null;
        if (cs.type(requester) == PDFObjStore.Array) {
            PDFArray csary = cs.arrayValue(requester);
            params = getColorParams(csary.get(0), requester);
            if (params.getPDFColorSpace() == 20) {
                // Indexed: base, hival, lookup
                PDFColorModel baseModel = getColorParams(csary.get(1),
                                                         requester).
                                                         getColorModel();
                int nc = baseModel.getNumComponents();
                int hival = csary.get(2).integerValue(requester);
                // hival must lie in 0..255; the check also bounds the size of the lookup table
                // read below.
                if (hival < 0 || hival > 255) {
                    throw new Exception("Indexed color space hival out of range");
                }
                // The table holds hival+1 entries of nc bytes each; for example, a DeviceRGB base
                // with hival 255 needs 3*256 = 768 bytes.
                byte clut[] = getSetup(nc*(hival+1), csary.get(3), requester);
                params.setIndexed(baseModel, hival, clut);
            } else if (params.getPDFColorSpace() == 21) {
                // Pattern with an optional underlying color space
                if (csary.size()>1) {
                    PDFColorModel baseModel = getColorParams(csary.get(1),
                                                             requester).getColorModel();
                    params.setBaseModel(baseModel);
                }
            } else if (params.getPDFColorSpace() == 10) {
                // Separation or DeviceN: names, alternate space, tint transform
                PDFObj name = csary.get(1);
                // A DeviceN names array gives one component per name; a single Separation name
                // gives 1.
                params.setNumComponents(name.type(requester) == PDFObjStore.Array ?
                                        name.arrayValue(requester).size() : 1);
                PDFColorModel baseModel = getColorParams(csary.get(2),
                                                         requester).
                                                         getColorModel();
                Function tintXform = VFunction.function(csary.get(3),
                                                        requester);
                params.setBaseModel(baseModel);
                params.setTintTransform(tintXform);
            } else if (params.getPDFColorSpace() == 11) {
                // ICCBased: use the Alternate space, or a device space chosen by N
                PDFDict dict = csary.get(1).dictValue(requester);
                int n;
                // N defaults to 1 when absent.
                if (dict.hasKey(N_K)) {
                    n = dict.get(N_K).integerValue(requester);
                } else {
                    n = 1;
                }
                // An Alternate space replaces the ICCBased params entirely; only the dictionary is
                // read, never the profile data.
                if (dict.hasKey(Alternate_K)) {
                    PDFObj alt = dict.get(Alternate_K);
                    try {
                        params = getColorParams(alt, requester);
                    } catch (Throwable e) {
                        throw(e);
                    }
                } else {
                    // An N of 1, 3 or 4 picks DeviceGray, DeviceRGB or DeviceCMYK; any other N
                    // leaves the ICCBased params as they were.
                    switch (n) {
                        case 1:
                            params = new PDFColorParams(5);
                            break;
                        case 3:
                            params = new PDFColorParams(0);
                            break;
                        case 4:
                            params = new PDFColorParams(2);
                    }
                }
            } else {
                //
                //  Params is one of the calibrated color spaces like CalRGB or Lab
                //  so we get additional parameters from the dict
                //
                PDFDict dict = csary.get(1).dictValue(requester);
                // Element 1 is read as a dictionary in every case; each key in it is optional.
                if (dict.hasKey(WhitePt_K)) {
                    params.setWhitePt(getFloatVector(dict.get(WhitePt_K),
                                                     requester));
                }
                if (dict.hasKey(BlackPt_K)) {
                    params.setBlackPt(getFloatVector(dict.get(BlackPt_K),
                                                     requester));
                }
                if (dict.hasKey(Gamma_K)) {
                    params.setGamma(getFloatVector(dict.get(Gamma_K),
                                                   requester));
                }
                if (dict.hasKey(Matrix_K)) {
                    params.setMatrix(getFloatVector(dict.get(Matrix_K),
                                                    requester));
                }
                if (dict.hasKey(Range_K)) {
                    params.setRange(getFloatVector(dict.get(Range_K),
                                    requester));
                }
            }
        } else {
            // Otherwise this is a name, resolved directly or through the
            // resource dictionary.
            params = simpleColorFromKey(cs.nameValue(requester), inline);
            // This is not a family name, so a separate, uncached VPDFColorModel resolves it
            // against the same resources through colorFromKey's Default and ColorSpace lookups.
            if (params == null) {
                PDFColorModel model = new VPDFColorModel(cs.nameValue(requester),
                                                null,
                                                false,
                                                inline,
                                                resRef).
                             colorModel(requester);
                params = model.getParams();
            }
        }
        return params;
    }

    // Returns color params for a color space family name, or for a device
    // name while a Default color space is being resolved; null otherwise.
    private PDFColorParams simpleColorFromKey(String key, boolean inline)
        throws Exception
    {
        // Indexed and ICCBased return kinds that still lack base, hival and lookup, or N and
        // Alternate; getColorParams fills these from the array.
        PDFColorParams params= null;

        // The short names I, RGB, G and CMYK count only for inline images; the full names always
        // match.
        if (key.equals(CalRGB_K) || key.equals(CalGray_K)) {
            if (key.equals(CalRGB_K)) {
                params = new PDFColorParams(1);
            } else {
                params = new PDFColorParams(6);
            }
        } else if (inline && key.equals(I_K) || key.equals(Indexed_K)) {
            // Incomplete - this key requires information about the color space.
            params = new PDFColorParams(20);
        } else if (key.equals(Lab_K)) {
            params = new PDFColorParams(4);
        } else if (key.equals(Pattern_K)) {
            params = new PDFColorParams(21);
        } else if (key.equals(Separation_K) || key.equals(DeviceN_K)) {
            // Separation and DeviceN share one color space kind; details are
            // taken from the array.
            params = new PDFColorParams(10);
        } else if (key.equals(ICCBased_K)) {
            // Incomplete - This key requires information about the color space.
            params = new PDFColorParams(11);
        } else if (inDefault) {
            // Within a Default color space, device names are taken literally.
            if (inline && key.equals(RGB_K) || key.equals(DeviceRGB_K)) {
                params = new PDFColorParams(0);
            } else if (inline && key.equals(G_K) || key.equals(DeviceGray_K)) {
                params = new PDFColorParams(5);
            } else if (inline && key.equals(CMYK_K) || key.equals(DeviceCMYK_K)) {
                params = new PDFColorParams(2);
            }
        }

        return params;
    }

    /**
     * Device names go through the matching Default entry in the resources; any other name is
     * looked up in the ColorSpace resource dictionary.
     */
    private PDFColorParams colorFromKey(String key, Requester requester)
        throws Exception
    {

        PDFColorParams params;
        // Family names, and device names while inDefault is set, are settled without the
        // resources.
        params = simpleColorFromKey(key, inline);
        if (params == null) {
            if (inline && key.equals(RGB_K) || key.equals(DeviceRGB_K)) {
                params = resourceColorFromKey(DefaultRGB_K, requester);
            } else if (inline && key.equals(G_K) || key.equals(DeviceGray_K)) {
                params = resourceColorFromKey(DefaultGray_K, requester);
            } else if (inline && key.equals(CMYK_K) || key.equals(DeviceCMYK_K)) {
                params = resourceColorFromKey(DefaultCMYK_K, requester);
            } else {
                params = resourceColorFromKey(key, requester);
            }
        }

        return params;
    }

    // Returns color params for a color space in the ColorSpace subdictionary
    // of the resource dictionary.
    private PDFColorParams resourceColorFromKey(String key, Requester requester)
        throws Exception
    {
        // csObj stays null when there are no resources, no ColorSpace subdictionary, or no entry
        // for key.
        PDFObj csObj = null;
        if (resRef != null) {
            PDFDict rdict = resRef.dictValue(requester);
            if (rdict.hasKey(ColorSpace_K)) {
                PDFDict rcsdict = rdict.get(ColorSpace_K).dictValue(requester);
                if (rcsdict.hasKey(key)) {
                    csObj = rcsdict.get(key);
                }
            }
        }

        PDFColorParams params = null;
        if (key.equals(DefaultRGB_K)) {
            // A DefaultRGB entry other than /DeviceRGB is resolved below.
            if (!inDefault && csObj != null &&
                (csObj.type(requester) != PDFObjStore.Name ||
                    !csObj.nameValue(requester).equals(DeviceRGB_K))) {
                // inDefault is set before csObj is resolved, so a device name inside it, such as
                // an ICCBased Alternate of /DeviceRGB, is taken literally instead of looking up
                // DefaultRGB again without end.
                inDefault = true;
            } else {
                // Reached with no Default entry, with an entry that is just the device name (type
                // 5, a name), or inside a Default already: the plain device space is used.
                params = new PDFColorParams(0);
            }
        } else if (key.equals(DefaultGray_K)) {
            // A DefaultGray entry other than /DeviceGray is resolved below.
            if (!inDefault && csObj != null &&
                (csObj.type(requester) != PDFObjStore.Name ||
                    !csObj.nameValue(requester).equals(DeviceGray_K))) {
                inDefault = true;
            } else {
                params = new PDFColorParams(5);
            }
        } else if (key.equals(DefaultCMYK_K)) {
            // A DefaultCMYK entry other than /DeviceCMYK is resolved below.
            if (!inDefault && csObj != null &&
                (csObj.type(requester) != PDFObjStore.Name ||
                    !csObj.nameValue(requester).equals(DeviceCMYK_K))) {
                inDefault = true;
            } else {
                params = new PDFColorParams(2);
            }
        }
        // Handle the arbitrary color space objects.
        if (params == null && csObj != null) {
            // Runs for a Default that set inDefault and for any other named resource; a name with
            // no entry returns null.
            params = getColorParams(csObj, requester);
        }

        return params;
    }

    /**
     * An array gives one float per element, a lone number gives a one-element vector, and null
     * gives null; for example, Gamma 2.2 becomes {2.2}.
     */
    private float[] getFloatVector(PDFObj val, Requester requester)
        throws Exception
    {
        float[] vector= null;

        if (val != null) {
            if (val.type(requester) == PDFObjStore.Array) {
                PDFArray ary = val.arrayValue(requester);
                int nc = ary.size();

                vector = MemUtil.allocFloat(nc);
                for(int i=0; i<nc; i++) {
                    vector[i] = ary.get(i).floatValue(requester);
                }
            } else {
                vector = new float[1];
                vector[0] = val.floatValue(requester);
            }
        }

        return vector;
    }

    /**
     * The same shapes as getFloatVector, with each value cast to int.
     */
    private int[] getIntVector(PDFObj val, Requester requester)
        throws Exception
    {
        int[] vector= null;

        if (val != null) {
            if (val.type(requester) == PDFObjStore.Array) {
                PDFArray ary = val.arrayValue(requester);
                int nc = ary.size();

                vector = MemUtil.allocInt(nc);
                for(int i=0; i<nc; i++) {
                    vector[i] = ary.get(i).integerValue(requester);
                }
            } else {
                vector = new int[1];
                vector[0] = val.integerValue(requester);
            }
        }

        return vector;
    }


    // Reads the lookup table of an Indexed color space from a string or a stream.
    private byte[] getSetup(int cnt, PDFObj setup, Requester requester)
        throws Exception
    {
        // clut always has cnt bytes, whatever the source holds; a null setup leaves it as
        // allocated.
        byte clut[] = MemUtil.allocByte(cnt);

        if (setup != null) {
            // Type 4 is a string: a shorter one fills only its own length, and a longer one is cut
            // at cnt.
            if (setup.type(requester) == PDFObjStore.String) {
                byte b[] = setup.bytesValue(requester);
                int len = (b.length<cnt) ? b.length : cnt;
                System.arraycopy(b, 0, clut, 0, len);
            } else {
                // Otherwise the object is taken as a stream reference, and a single read call
                // fills clut from the input stream of its filtered stream factory.
                InputStream in = setup.pdfReferenceValue(requester).
                        getFilteredVStreamFactory().
                        streamFactoryValue(requester).getInputStream();
                try {
                    in.read(clut);
                } finally {
                    in.close();
                }
            }
        }

        return clut;
    }

    static final String DefaultRGB_K = "DefaultRGB";
    static final String DefaultGray_K = "DefaultGray";
    static final String DefaultCMYK_K = "DefaultCMYK";


    static final String CalRGB_K = "CalRGB";
    static final String CalGray_K = "CalGray";
    static final String Indexed_K = "Indexed";
    static final String Lab_K = "Lab";
    static final String Gamma_K = "Gamma";
    static final String Matrix_K = "Matrix";
    static final String WhitePt_K = "WhitePt";
    static final String BlackPt_K = "BlackPt";
    static final String Range_K = "Range";
    static final String Separation_K = "Separation";
    static final String DeviceN_K = "DeviceN";
    static final String ICCBased_K = "ICCBased";

    static final String Pattern_K = "Pattern";

    static final String RGB_K = "RGB";
    static final String G_K = "G";
    static final String CMYK_K = "CMYK";
    static final String I_K = "I";

    static final String DeviceRGB_K = "DeviceRGB";
    static final String DeviceGray_K = "DeviceGray";
    static final String DeviceCMYK_K = "DeviceCMYK";

    static final String Alternate_K = "Alternate";
    static final String N_K = "N";

    static final String ColorSpace_K = "ColorSpace";
    static final String CS_K = "CS";
    static final String IM_K = "IM";
    static final String ImageMask_K = "ImageMask";
    static final String BitsPerComponent_K = "BitsPerComponent";
    static final String BPC_K = "BPC";
    static final String Decode_K = "Decode";
    static final String D_K = "D";
    static final String Mask_K = "Mask";

    static final String VPDFColorModelInlineImageMultiplexer_K =
            "VPDFColorModelInlineImageMultiplexer";
    static final String VPDFColorModelImageMultiplexer_K =
            "VPDFColorModelImageMultiplexer";
    static final String VPDFColorModelMultiplexer_K =
            "VPDFColorModelMultiplexer";
    static final String VPDFColorModelTable_K =
            "VPDFColorModelTable";

    /**
     * Set once by initProvider; null means the keys aren't registered yet.
     */
    private static ExtensionDataProvider provider;

    /**
     * The resources used for names and Default spaces; when null, no resource lookups happen.
     */
    private PDFReference resRef;
    private PDFReference colorDict;       // colorspace or image dictionary
    private boolean isImage;
    private boolean inline;
    private String csName;  // name of color space
    private PDFColorModel colorModel;

    // Set while a Default color space is being resolved, so that device
    // names inside it are taken literally instead of looked up again.
    private boolean inDefault;

}
