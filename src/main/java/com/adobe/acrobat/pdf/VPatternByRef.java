/*
 * Builds a Pattern from a pattern dictionary reached by reference. PatternType 1 yields a tiling
 * pattern whose content is parsed from the pattern's own filtered stream, and type 2 yields a
 * shading pattern whose Shading comes from the shared VShading for the referenced shading and the
 * page resources; any other type throws. Both kinds get the pattern Matrix, or the identity when
 * Matrix is absent, plus an initial graphics state.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.pdf.image.Shading;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;

class VPatternByRef extends VPattern
{
    VPatternByRef(PDFReference pattRef, PDFReference pageResources)
    {
        super(pageResources);
        this.pattRef = pattRef;
    }

    protected final Pattern computePattern(Requester r) throws Exception
    {
        PDFDict pageResourcesDict = pageResources.dictValue(r);

        PDFDict pattDict = pattRef.dictValue(r);

        int pattType = pattDict.get(PATTERN_TYPE_KEY).integerValue(r);

        AffineTransform pattTrans;

        if (pattDict.hasKey(MATRIX_KEY)) {
            pattTrans = VPDFTransform.getVPDFTransform(pattDict.get(MATRIX_KEY).pdfReferenceValue(r)).affineTransformValue(r);
        }
        else
            pattTrans = AffineTransform.getIdentityMatrix();

        // right now, we always use an initial gSTate for patterns;
        // what's the spec here?

        GState gState = GState.getInitialGState();
        
        Pattern pattern;

        switch (pattType) {
        case 1: // tiling
            {
                // The tiling content is read from the pattern object's own stream, decoded through
                // its filters, and parsed against the pattern's Resources entry rather than the
                // page resources.
                PDFReference pattRsrcs = pattDict.get(RESOURCES_KEY).pdfReferenceValue(r);
                int paintType = pattDict.get(PAINT_TYPE_KEY).integerValue(r);
                int tilingType = pattDict.get(TILING_TYPE_KEY).integerValue(r);
                float xStep = pattDict.get(X_STEP_KEY).floatValue(r);
                float yStep = pattDict.get(Y_STEP_KEY).floatValue(r);
                FloatRect bbox2 = VPDFFloatRect.getVPDFFloatRect(pattDict.get(BBOX_KEY).pdfReferenceValue(r)).floatRectValue(r);
                StreamFactory sf = pattRef.getFilteredVStreamFactory().streamFactoryValue(r);

                ContentArray content = new ContentArray(pattRsrcs, sf, r);

                pattern = new Pattern(paintType, tilingType,
                                      xStep, yStep, bbox2,
                                      pattTrans, gState, content);
                break;
            }
        // A shading pattern carries no content or resources of its own; only the shading, the
        // matrix and the graphics state are passed on.
        case 2: // shading
            {
                PDFReference shader = pattDict.get(SHADING_KEY).pdfReferenceValue(r);

                // Going through VShading.getVShading shares one shading value with every other
                // user of the same shading reference and page resources.
                Shading sh = VShading.getVShading(shader, pageResources).shading(r);
                
                pattern = new Pattern(sh, pattTrans, gState);
                
                break;
            }
        default:
            throw new Exception("Unknown Pattern Type");
        }

        return pattern;
    }
    
    private PDFReference pattRef;

    private static final String PATTERN_TYPE_KEY = "PatternType";
    private static final String MATRIX_KEY = "Matrix";
    private static final String RESOURCES_KEY = "Resources";
    private static final String PAINT_TYPE_KEY = "PaintType";
    private static final String TILING_TYPE_KEY = "TilingType";
    private static final String X_STEP_KEY = "XStep";
    private static final String Y_STEP_KEY = "YStep";
    private static final String BBOX_KEY = "BBox";
    private static final String SHADING_KEY = "Shading";

}
