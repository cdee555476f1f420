/*
 * Builds, for one PDF stream reference, the ordered list of filters used to read its data, kept as
 * a value attached to the reference as extension data. Each reference has three variants: full
 * filtering, inline image and decryption only. A provider registered once under three keys creates
 * each variant on demand. compute reads the reference's dictionary and crypt key. It turns a
 * Filter name or array into PDFFilter objects whose parameters come from DecodeParms, and puts an
 * RC4 decryption filter in front when a crypt key exists and the dictionary has no F key. compute
 * stores the result in filterRules, which filterRulesValue returns after handleRequest.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.FilterParams;
import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;
import com.adobe.util.Assert;

////////////////////////////////////////////////////////////////////////////////
public class VFilterRules extends VValue //////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////
{

    // dict keys
    private static final String VFilterRules_K = "VFilterRules";

    /**
     * These keys name the three variants of a reference's filter list. The provider builds each
     * one on demand, and getVFilterRules picks between them.
     */
    private static final String VUnFilteredRules_K = "VUnFilteredRules";

    private static final String VInlineImageFilterRules_K = "VInlineImageFilterRules";

    /**
     * When the stream dictionary has an F key, compute reads filters from this entry instead of
     * Filter.
     */
    private static final String FFilter_K = "FFilter";


    private static final String Filter_K = "Filter";
    private static final String DecodeParms_K = "DecodeParms";
    private static final String F_K = "F";
    private static final String DP_K = "DP";
    private static final String Width_K = "Width";
    private static final String Height_K = "Height";
    private static final String BPC_K = "BPC";
    private static final String W_K = "W";
    private static final String H_K = "H";
    private static final String BitsPerComponent_K = "BitsPerComponent";
    private static final String Colors_K = "Colors";
    private static final String Predictor_K = "Predictor";
    private static final String Columns_K = "Columns";
    private static final String EarlyChange_K = "EarlyChange";
    private static final String K_K = "K";
    private static final String EndOfLine_K = "EndOfLine";
    private static final String EncodedByteAlign_K = "EncodedByteAlign";
    private static final String Rows_K = "Rows";
    private static final String EndOfBlock_K = "EndOfBlock";
    private static final String BlackIs1_K = "BlackIs1";
    private static final String DamagedRowsBeforeError_K = "DamagedRowsBeforeError";
    // abbrevs
    private static final String AHx_K = "AHx";
    private static final String A85_K = "A85";
    private static final String CCF_K = "CCF";
    private static final String DCT_K = "DCT";
    private static final String Fl_K = "Fl";
    private static final String LZW_K = "LZW";
    private static final String RL_K = "RL";
    // Long name strings.
    private static final String ASCIIHexDecode_K = "ASCIIHexDecode";
    private static final String ASCII85Decode_K = "ASCII85Decode";
    private static final String FlateDecode_K = "FlateDecode";
    private static final String RunLengthDecode_K = "RunLengthDecode";
    private static final String CCITTFaxDecode_K = "CCITTFaxDecode";
    private static final String DCTDecode_K = "DCTDecode";
    private static final String LZWDecode_K = "LZWDecode";

    /**
     * Each pair lists the full key first and the inline image abbreviation second. Outside inline
     * images only the first entry is used; for inline images the last entry is tried first.
     */
    private static final String[] inlineFilterKeys = new String[]{Filter_K, F_K};
    private static final String[] inlineDecodeKeys = new String[]{DecodeParms_K, DP_K};
    private static final String[] inlineBPCKeys = new String[]{BitsPerComponent_K, BPC_K};
    private static final String[] inlineHeightKeys = new String[]{Height_K, H_K};
    private static final String[] inlineWidthKeys = new String[]{Width_K, W_K};

    /**
     * Shared by all instances; initProvider creates and registers it once.
     */
    private static ExtensionDataProvider provider;

    private PDFReference pdfRef;
    private boolean inlineImage;
    /**
     * True for the unfiltered variant: compute then ignores every filter entry and yields at most
     * the decryption filter.
     */
    private boolean decryptonly;

    /**
     * Filled by compute. The decryption filter, when prepended, is at index 0, followed by the
     * filters in the order the dictionary lists them.
     */
    private PDFFilter[] filterRules;

    static VFilterRules getVFilterRules(PDFReference ref, boolean filtering, boolean inlineImage) {
        // The provider must be registered before the lookup below can build a missing variant.
        // When inlineImage is true, the filtering flag is ignored.
        initProvider();

        if (inlineImage)
            return (VFilterRules) ref.getExtensionData(VInlineImageFilterRules_K);
        else if (filtering)
            return (VFilterRules) ref.getExtensionData(VFilterRules_K);
        else
            return (VFilterRules) ref.getExtensionData(VUnFilteredRules_K);
    }

    /**
     * Synchronized so that concurrent first calls create and register the provider only once.
     */
    synchronized private static void initProvider() {
        if (provider == null) {
            provider = new ExtensionDataProvider() {
                public Object provide(String key, Extensible target) {
                    // Serves only PDFReference targets. The key decides which flags the new
                    // instance gets, and any other key raises ProviderNotFoundException.
                    Assert.notFalse(target instanceof PDFReference);
                    PDFReference pdfRef = (PDFReference) target;
                    if (key.equals(VInlineImageFilterRules_K))
                        return new VFilterRules(pdfRef, true, true);
                    else if (key.equals(VFilterRules_K))
                        return new VFilterRules(pdfRef, true, false);
                    else if (key.equals(VUnFilteredRules_K))
                        return new VFilterRules(pdfRef, false, false);
                    else
                        throw new ProviderNotFoundException(key);
                }
            };
            Extension.registerProvider(VInlineImageFilterRules_K, provider);
            Extension.registerProvider(VFilterRules_K, provider);
            Extension.registerProvider(VUnFilteredRules_K, provider);
        }
    }

    VFilterRules(PDFReference pdfRef, boolean filtering, boolean inlineImage) {
        this.pdfRef = pdfRef;
        this.inlineImage = inlineImage;
        this.decryptonly = !filtering;
    }

    ////////////////////////////////////////////////////////////// filterRulesValue

    public PDFFilter[] filterRulesValue(Requester requester) throws Exception {
        handleRequest(requester);
        return filterRules;
    }

    private PDFObj getFromDict(PDFDict dict, String[] keys)
            throws DictEntryNFExc {
        // For inline images the abbreviated key wins when both keys are present. Otherwise only
        // the full key is passed to dict.get.
        if (inlineImage) {
            for (int i = keys.length; i-- > 0;)
                if (dict.hasKey(keys[i]))
                    return dict.get(keys[i]);
        } else
            return dict.get(keys[0]);
        // Reached only for inline images when none of the listed keys exists.
        throw new DictEntryNFExc(keys[0]);
    }

    private boolean hasKey(PDFDict dict, String[] keys) {
        if (inlineImage) {
            for (int i = keys.length; i-- > 0;)
                if (dict.hasKey(keys[i]))
                    return true;
        } else
            return dict.hasKey(keys[0]);
        return false;
    }


    protected final void compute(Requester requester) throws Exception {
        PDFDict dict = pdfRef.dictValue(requester);
        PDFObjCryptKey decryptKey = pdfRef.getCryptKey(requester);
        PERC4DecodeFilter cryptPerFilter =
                (decryptKey != null) ? new PERC4DecodeFilter(decryptKey) : null;
        // An F key outside inline images switches filtering to the FFilter entry and leaves out
        // the decryption filter.
        boolean filtersForDecryption = !inlineImage && dict.hasKey(F_K);
        PDFObj filterObj;
        if (decryptonly)
            filterObj = null;
        else if (filtersForDecryption)
            filterObj = dict.hasKey(FFilter_K) ? dict.get(FFilter_K) : null;
        else
            filterObj = hasKey(dict, inlineFilterKeys) ? getFromDict(dict, inlineFilterKeys) : null;
        // Example: the unfiltered variant with a crypt key and no F key yields just
        // [PERC4DecodeFilter]. With no key, or with an F key, it yields an empty array.
        if (filterObj == null) {  // no filtering, but per-encryption
            if (!filtersForDecryption)
                filterRules = prependEncryptFilter(cryptPerFilter, new PDFFilter[0]);
            else
                filterRules = new PDFFilter[0];
            return;
        }
        // Decode parameters come from DecodeParms, or DP for inline images. They are either one
        // dictionary or an array that runs parallel to the filter array.
        PDFObj decodeParmsObj = hasKey(dict, inlineDecodeKeys) ? getFromDict(dict, inlineDecodeKeys) : null;
        PDFFilter[] peFilters;
        // A single name gives a one-element list. Otherwise the value is read as an array of
        // names, and entry i is paired with entry i of the decode parameter array.
        if (filterObj.type(requester) == PDFObjStore.Name) {
            peFilters = new PDFFilter[1];
            peFilters[0] = handleOneFilter(0, filterObj.nameValue(requester),
                    dict, decodeParmsObj, requester);
        } else {
            PDFArray filterArray = filterObj.arrayValue(requester);
            PDFArray decodeParmsArray = decodeParmsObj != null ?
                    decodeParmsObj.arrayValue(requester) : null;
            peFilters = new PDFFilter[filterArray.size()];
            for (int i = 0; i < filterArray.size(); i++) {
                String str = filterArray.get(i).nameValue(requester);
                peFilters[i] = handleOneFilter(i, str, dict,
                        decodeParmsObj != null ? decodeParmsArray.get(i) : null, requester);
            }
        }
        if (!filtersForDecryption) {
            filterRules = prependEncryptFilter(cryptPerFilter, peFilters);
        } else {
            filterRules = peFilters;
        }
    }

    /**
     * Example: with a key and filters [Flate], the result is [RC4, Flate]. With no key, the input
     * array is returned unchanged.
     */
    private PDFFilter[] prependEncryptFilter(PDFFilter cryptPerFilter, PDFFilter[] peFilters) {
        if (cryptPerFilter != null) {
            PDFFilter[] newFilters = new PDFFilter[peFilters.length + 1];
            newFilters[0] = cryptPerFilter;
            for (int i = peFilters.length; i-- > 0;)
                newFilters[i + 1] = peFilters[i];
            return newFilters;
        } else
            return peFilters;
    }

    /**
     * Abbreviations are expanded only for inline images, so Fl becomes FlateDecode there but stays
     * an unknown name in a stream dictionary. Any other name passes through unchanged.
     */
    private String getLongFilterName(String name) {
        if (inlineImage) {
            if (name.equals(AHx_K)) return ASCIIHexDecode_K;
            if (name.equals(A85_K)) return ASCII85Decode_K;
            if (name.equals(CCF_K)) return CCITTFaxDecode_K;
            if (name.equals(DCT_K)) return DCTDecode_K;
            if (name.equals(Fl_K)) return FlateDecode_K;
            if (name.equals(LZW_K)) return LZWDecode_K;
            if (name.equals(RL_K)) return RunLengthDecode_K;
        }
        return name;
    }

    private PDFFilter handleOneFilter(int filterNum,
                                      String filterName,
                                      PDFDict dict,
                                      PDFObj decodeParmObj,
                                      Requester requester) throws Exception {
        FilterParams filterParms = new FilterParams();
        // The first filter of an inline image gets CloseSource false and AvoidInOverrun true;
        // every other filter starts with empty parameters.
        if (inlineImage && (filterNum == 0)) {
            filterParms.put("CloseSource", Boolean.FALSE);
            filterParms.put("AvoidInOverrun", Boolean.TRUE);
        }
        filterName = getLongFilterName(filterName);

        // ASCIIHex, ASCII85 and RunLength are built without decode parameters. The other four take
        // parameters from buildDecodeParms, and any unlisted name raises UnknownFilterException.
        if (filterName.equals(ASCIIHexDecode_K)) {
            return new PEASCIIHexDecodeFilter(filterParms);
        } else if (filterName.equals(ASCII85Decode_K)) {
            return new PEASCII85DecodeFilter(filterParms);
        } else if (filterName.equals(LZWDecode_K)) {
            filterParms = buildDecodeParms(filterParms, dict, decodeParmObj, requester);
            return new PELZWDecodeFilter(filterParms);
        } else if (filterName.equals(RunLengthDecode_K)) {
            return new PERunLengthDecodeFilter(filterParms);
        } else if (filterName.equals(CCITTFaxDecode_K)) {
            filterParms = buildDecodeParms(filterParms, dict, decodeParmObj, requester);
            return new PECCITTFaxDecodeFilter(filterParms);
        } else if (filterName.equals(DCTDecode_K)) {
            filterParms = buildDecodeParms(filterParms, dict, decodeParmObj, requester);
            return new PEDCTDecodeFilter(filterParms);
        } else if (filterName.equals(FlateDecode_K)) {
            filterParms = buildDecodeParms(filterParms, dict, decodeParmObj, requester);
            return new PEFlateDecodeFilter(filterParms);
        } else {
            throw new UnknownFilterException(filterName);
        }
    }

    private FilterParams buildDecodeParms(FilterParams filterParms,
                                          PDFDict dict,
                                          PDFObj decodeParmObj,
                                          Requester requester) throws Exception {
        // A missing or Null decode parameter entry leaves the parameters untouched. So Width,
        // Height and BitsPerComponent from the dictionary are added only when decode parameters
        // exist.
        if ((decodeParmObj != null)
                && (decodeParmObj.type(requester) != PDFObjStore.Null)) {
            PDFDict decodeParmDict = decodeParmObj.dictValue(requester);
            // Height and Width come from the stream or image dictionary itself, not from the
            // decode parameters.
            if (hasKey(dict, inlineHeightKeys)) {
                int height = getFromDict(dict, inlineHeightKeys).integerValue(requester);
                filterParms.put("Height", new Integer(height));
            }
            if (hasKey(dict, inlineWidthKeys)) {
                int width = getFromDict(dict, inlineWidthKeys).integerValue(requester);
                filterParms.put("Width", new Integer(width));
            }
            // Each PDF key present is copied under a FilterParams name, some of them renamed:
            // Columns becomes Cols, Colors becomes Components, EndOfLine becomes DoEOL,
            // EncodedByteAlign becomes ByteAlign and EndOfBlock becomes DoRTC.
            PDFObj predictorObj = getParm(decodeParmDict, Predictor_K);
            if (predictorObj != null) {
                int predictor = predictorObj.integerValue(requester);
                filterParms.put("Predictor", new Integer(predictor));
            }
            PDFObj columnsObj = getParm(decodeParmDict, Columns_K);
            if (columnsObj != null) {
                int cols = columnsObj.integerValue(requester);
                filterParms.put("Cols", new Integer(cols));
            }
            PDFObj colorsObj = getParm(decodeParmDict, Colors_K);
            if (colorsObj != null) {
                int colors = colorsObj.integerValue(requester);
                filterParms.put("Components", new Integer(colors));
            }
            // BitsPerComponent in the decode parameters takes precedence. Otherwise the
            // dictionary's value is used if it has one.
            PDFObj bitsPerComponentObj = getParm(decodeParmDict, inlineBPCKeys);
            if (bitsPerComponentObj != null) {
                int bitsPerColor = bitsPerComponentObj.integerValue(requester);
                filterParms.put("BitsPerComponent", new Integer(bitsPerColor));
            } else {
                if (hasKey(dict, inlineBPCKeys)) {
                    int bitsPerColor = getFromDict(dict, inlineBPCKeys).integerValue(requester);
                    filterParms.put("BitsPerComponent", new Integer(bitsPerColor));
                }
            }
            PDFObj earlyChangeObj = getParm(decodeParmDict, EarlyChange_K);
            if (earlyChangeObj != null) {
                int earlyChange = earlyChangeObj.integerValue(requester);
                filterParms.put("EarlyChange", new Integer(earlyChange));
            }
            PDFObj kObj = getParm(decodeParmDict, K_K);
            if (kObj != null) {
                int k = kObj.integerValue(requester);
                filterParms.put("K", new Integer(k));
            }
            PDFObj doEolObj = getParm(decodeParmDict, EndOfLine_K);
            if (doEolObj != null) {
                boolean doEOL = doEolObj.booleanValue(requester);
                filterParms.put("DoEOL", new Boolean(doEOL));
            }
            PDFObj byteAlignObj = getParm(decodeParmDict, EncodedByteAlign_K);
            if (byteAlignObj != null) {
                boolean byteAlign = byteAlignObj.booleanValue(requester);
                filterParms.put("ByteAlign", new Boolean(byteAlign));
            }
            PDFObj rowsObj = getParm(decodeParmDict, Rows_K);
            if (rowsObj != null) {
                int rows = rowsObj.integerValue(requester);
                filterParms.put("Rows", new Integer(rows));
            }
            PDFObj doRtcObj = getParm(decodeParmDict, EndOfBlock_K);
            if (doRtcObj != null) {
                boolean doRTC = doRtcObj.booleanValue(requester);
                filterParms.put("DoRTC", new Boolean(doRTC));
            }
            PDFObj bi1Obj = getParm(decodeParmDict, BlackIs1_K);
            if (bi1Obj != null) {
                boolean is1 = bi1Obj.booleanValue(requester);
                filterParms.put("BlackIs1", new Boolean(is1));
            }
            PDFObj damagedObj = getParm(decodeParmDict, DamagedRowsBeforeError_K);
            if (damagedObj != null) {
                int damaged = damagedObj.integerValue(requester);
                filterParms.put("DamagedRowsBeforeError", new Integer(damaged));
            }
        }
        return filterParms;
    }

    /**
     * Returns null instead of failing when the key is absent, so an optional parameter that is
     * missing is simply skipped.
     */
    private PDFObj getParm(PDFDict dict, String key) throws Exception {
        if (dict.hasKey(key))
            return dict.get(key);
        else
            return null;
    }

    /**
     * Looks keys up in the same inline-aware order as getFromDict.
     */
    private PDFObj getParm(PDFDict dict, String[] keys) throws Exception {
        if (hasKey(dict, keys))
            return getFromDict(dict, keys);
        else
            return null;
    }

} // end VFilterRules
