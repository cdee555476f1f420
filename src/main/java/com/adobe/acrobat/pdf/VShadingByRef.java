/*
 * Turns a shading dictionary reached by reference into a BlendShading or a MeshShading, checking
 * array sizes as it goes. It first reads the entries shared by every type: the color space from
 * VPDFColorModel, plus the optional Background, BBox and AntiAlias. It then switches on
 * ShadingType: 1 gives a function-based blend, 2 and 3 give coordinate blends with an optional
 * Extend, and 4 to 7 give meshes read from the shading's filtered stream. getFloatVector and
 * getFuncVector accept either an array or a single value, and checkFunctions matches the functions
 * against the input count and the number of color components.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdf.image.BlendShading;
import com.adobe.acrobat.pdf.image.MeshShading;
import com.adobe.acrobat.pdf.image.PDFColorModel;
import com.adobe.acrobat.pdf.image.Shading;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;
import com.adobe.util.MemUtil;

class VShadingByRef extends VShading
{
    VShadingByRef(PDFReference shadeRef, PDFReference pageResources)
    {
        super(pageResources);
        this.shadeRef = shadeRef;
    }

    protected Shading computeShading(Requester r) throws Exception
    {
        PDFDict shadeDict = shadeRef.dictValue(r);

        int shadeType =
            shadeDict.get(SHADING_TYPE_KEY).integerValue(r);

        Shading shade;

        // The color space is resolved from the shading reference together with the page resources;
        // its component count ncomp drives the Background, Decode and function checks below.
        PDFColorModel csp =
            VPDFColorModel.getVPDFColorModel(shadeRef, pageResources).colorModel(r);

        int ncomp = csp.getNumComponents();

        // Both flags stay false unless an Extend array is present; only types 2 and 3 pass them
        // on.
        boolean doExtend[] = new boolean[2];

        shadeRef.getFilteredVStreamFactory().streamFactoryValue(r);

        float background[] = null;
                
        // Background must have one value per color component, for example 3 values when ncomp is
        // 3; a lone number becomes a one-element array, which passes only when ncomp is 1.
        if (shadeDict.hasKey(BACKGROUND_KEY)) {
            background = getFloatVector(shadeDict.get(BACKGROUND_KEY), r);
            if (background.length != ncomp)
                throw new Exception("Background color has wrong number of components");
        }

        FloatRect mappedBBox = null;
        
        if (shadeDict.hasKey(BBOX_KEY))
            mappedBBox = VPDFFloatRect.getVPDFFloatRect(shadeDict.get(BBOX_KEY).pdfReferenceValue(r)).
                floatRectValue(r);

        // AntiAlias defaults to false when the key is absent.
        boolean antialias = false;
        
        if (shadeDict.hasKey(ANTI_ALIAS_KEY))
            antialias = shadeDict.get(ANTI_ALIAS_KEY).booleanValue(r);

        // VerticesPerRow is read only for type 5; the other mesh types pass 0.
        int nvpr = 0;
        
        switch (shadeType) {
        case 1:
            {
                float[] domain = null;
        
                // Type 1 accepts an optional Domain of exactly 4 numbers, a minimum and a maximum
                // for each of its two inputs; null is passed on when the key is absent.
                if (shadeDict.hasKey(DOMAIN_KEY)){
                    domain = getFloatVector(shadeDict.get(DOMAIN_KEY), r);
                    if (domain.length != 4)
                        throw new Exception("Shading Domain array has wrong number of components");
                }

                AffineTransform transform = null;
        
                if (shadeDict.hasKey(MATRIX_KEY))
                    transform = VPDFTransform.getVPDFTransform((PDFReference) shadeDict.get(MATRIX_KEY)).affineTransformValue(r);
        
                Function[] func = getFuncVector(shadeDict.get(FUNCTION_KEY), r);

                // Type 1 functions take two inputs, so the expected domain size is 2, and the
                // output count must match ncomp.
                checkFunctions(func, 2, ncomp);
        
                shade = new BlendShading(shadeType, csp,
                                         background,
                                         mappedBBox, antialias,
                                         domain,
                                         transform, func);
                break;
            }
        case 2:
        case 3:
            {
                float[] coords = getFloatVector(shadeDict.get(COORDS_KEY), r);

                // Type 2 needs 4 coordinates and type 3 needs 6; for example, a type 3 Coords
                // array of length 4 throws.
                if (coords.length != (shadeType == 2 ? 4 : 6))
                    throw new Exception("Shading Coords array has wrong number of components");
        
                Function[] func = getFuncVector(shadeDict.get(FUNCTION_KEY), r);

                // Types 2 and 3 feed a single parameter into the functions, so each function must
                // have a domain size of 1.
                checkFunctions(func, 1, ncomp);

                float[] domain = null;
        
                if (shadeDict.hasKey(DOMAIN_KEY)){
                    domain = getFloatVector(shadeDict.get(DOMAIN_KEY), r);
                    if (domain.length != 2)
                        throw new Exception("Shading Domain array has wrong number of components");
                }
                
                // Extend must hold exactly two booleans, one for each end, which fill doExtend in
                // order.
                if (shadeDict.hasKey(EXTEND_KEY)) {
                    PDFArray extend = shadeDict.get(EXTEND_KEY).arrayValue(r);

                    if (extend.size() != 2)
                        throw new Exception("Shading Extend array has wrong number of components");

                    doExtend[0] = extend.get(0).booleanValue(r);
                    doExtend[1] = extend.get(1).booleanValue(r);
                }

                shade = new BlendShading(shadeType, csp,
                                         background,
                                         mappedBBox, antialias,
                                         coords, domain,
                                         func, doExtend);
                break;
            }
        // Type 5 reads VerticesPerRow and then falls through into the shared mesh code, because
        // the case has no break.
        case 5:
            nvpr = shadeDict.get(VERTICES_PER_ROW_KEY).integerValue(r);

        case 4:
        case 6:
        case 7:
            {
                int bitsPerCoord = shadeDict.get(BITS_PER_COORDINATE_KEY).integerValue(r);
                int bitsPerComp = shadeDict.get(BITS_PER_COMPONENT_KEY).integerValue(r);
                int bitsPerFlag = 0;
        
                // BitsPerFlag is required for types 4, 6 and 7 but is not read for type 5, which
                // keeps 0.
                if (shadeType != 5)
                    bitsPerFlag = shadeDict.get(BITS_PER_FLAG_KEY).integerValue(r);
                
                float[] decode = getFloatVector(shadeDict.get(DECODE_KEY), r);

                // Decode needs 4 numbers plus 2 per colour component, for example 10 with 3
                // components; with a Function there is a single colour value, so it needs 6.
                if (decode.length != (shadeDict.hasKey(FUNCTION_KEY) ? 1 : ncomp)*2 + 4)
                    throw new Exception("Shading Decode vector has wrong number of components");

                Function[] func = null;
        
                // Function is optional for meshes; when it is present each function takes one
                // input, and when it is absent func stays null.
                if (shadeDict.hasKey(FUNCTION_KEY)){
                    func = getFuncVector(shadeDict.get(FUNCTION_KEY), r);
                    checkFunctions(func, 1, ncomp);
                }

                // The mesh data is read from the shading object's own filtered stream, handed over
                // as a stream factory.
                StreamFactory sf = shadeRef.getFilteredVStreamFactory().streamFactoryValue(r);
                
                shade = new MeshShading(shadeType, csp,
                                        background,
                                        mappedBBox, antialias,
                                        bitsPerCoord,
                                        bitsPerComp,
                                        bitsPerFlag,
                                        nvpr,
                                        decode, func, sf);
                break;
            }
        default:
            throw new Exception("Unknown shading type: " + shadeType);
        }
        
        return shade;
    }

    /**
     * Reads an array as one float per element and wraps a lone number in a one-element array; a
     * null object gives null. For example, [0 1] yields {0, 1} and 0.5 yields {0.5}.
     */
    private float[] getFloatVector(PDFObj o, Requester r) throws Exception
    {
        float[] retval = null;
        
        if (o != null) {
            if (o.type(r) == PDFObjStore.Array) { // array
                PDFArray fa = o.arrayValue(r);
                int nc = fa.size();
                retval = MemUtil.allocFloat(nc);
            
                for (int i = 0; i < nc; i++)
                    retval[i] = fa.get(i).floatValue(r);
            }
            else {
                retval = new float[1];
                retval[0] = o.floatValue(r);
            }
        }
        
        return retval;
    }

    /**
     * Builds one Function per array element through VFunction, or a one-element array for a single
     * function object; a null object gives null.
     */
    private Function[] getFuncVector(PDFObj o, Requester r) throws Exception
    {
        Function[] retval = null;
        
        if (o != null) {
            if (o.type(r) == PDFObjStore.Array) { // array
                PDFArray fa = o.arrayValue(r);
                int nc = fa.size();
            
                retval = new Function[nc];
                
                for (int i = 0; i < nc; i++)
                    retval[i] = VFunction.function(fa.get(i), r);
            }
            else {
                retval = new Function[1];
                retval[0] = VFunction.function(o, r);
            }
        }
        
        return retval;
    }

    /**
     * A single function that is null or has type -1 skips the checks entirely. Otherwise the array
     * case needs exactly rsize entries; for example, with ncomp 3 and doms 1, three one-input,
     * one-output functions pass, while two such functions throw.
     */
    private void checkFunctions(Function[] f, int doms, int rsize)
        throws Exception
    {
        // if only 1 then just check domain and range size
        // if >1, check the count, the domain size and a range of 1

        if (f.length == 1) {
            if (f[0] != null && f[0].getFunctionType() != -1) {
                if (f[0].getDomainSize() != doms)
                    throw new Exception("Shading Function Domain has wrong cardinality");

                if (f[0].getRangeSize() != rsize)
                    throw new Exception("Shading Function Range has wrong cardinality");
            }
        }
        else {
            if (f.length != rsize)
                throw new Exception("Function array has wrong number of components");

            for (int i = 0; i < rsize; i++) {
                if (f[i].getDomainSize() != doms)
                    throw new Exception("Shading Function Domain has wrong cardinality");
            
                if (f[i].getRangeSize() != 1)
                    throw new Exception("Shading Function Range has wrong cardinality");
            }
        }

        // scan back for the last real function
        for (int i = f.length; i-- > 0;) {
            if (!(f[i] == null || f[i].getFunctionType() == -1))
                return;
        }
    }

    /**
     * The shading dictionary's reference, which also supplies the color space and the mesh stream.
     */
    private PDFReference shadeRef;
    
    static final String SHADING_TYPE_KEY = "ShadingType";
    static final String MATRIX_KEY = "Matrix";
    static final String COLOR_SPACE_KEY = "ColorSpace";
    static final String BACKGROUND_KEY = "Background";
    static final String BBOX_KEY = "BBox";
    static final String ANTI_ALIAS_KEY = "AntiAlias";
    static final String BITS_PER_COORDINATE_KEY = "BitsPerCoordinate";
    static final String BITS_PER_COMPONENT_KEY = "BitsPerComponent";
    static final String BITS_PER_FLAG_KEY = "BitsPerFlag";
    static final String DECODE_KEY = "Decode";
    static final String COORDS_KEY = "Coords";
    static final String DOMAIN_KEY = "Domain";
    static final String EXTEND_KEY = "Extend";
    static final String FUNCTION_KEY = "Function";
    static final String VERTICES_PER_ROW_KEY = "VerticesPerRow";
}
