/*
 * Executes the XObject-drawing operator: pops an XObject name, looks it up in the current
 * resources' XObject dictionary and, by its Subtype, appends either a ContentImage or a
 * ContentXObjectForm to the parser. Images become SidecarImage objects over the XObject's filtered
 * stream, with a mask image built the same way. A new image is flagged as a stitch band when it
 * meets the previous image edge to edge. Forms carry the current graphics state together with
 * their matrix, bounding box and parsed content.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.page.VFormContentArray;
import com.adobe.acrobat.page.VXObjectFormProps;
import com.adobe.acrobat.pdf.image.PDFColorModel;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.SidecarImage;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;

// Referenced classes of package com.adobe.acrobat.pdf:
//            ContentImage

class Funct_Do extends ContentOperator
{

    Funct_Do()
    {
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws Exception
    {
        PDFReference pageRef = parser.getResources();
        String XObjectName = parser.popName();
        PDFDict pageDict = pageRef.dictValue(rq);
        PDFDict XObjectDict = pageDict.get("XObject").dictValue(rq);
        PDFReference XObjRef = XObjectDict.get(XObjectName).pdfReferenceValue(rq);
        // Subtypes other than Image and Form add no content, though the name operand has still
        // been consumed.
        String Subtype = XObjRef.dictValue(rq).get("Subtype").nameValue(rq);
        if(Subtype.equals("Image"))
            setupImage(rq, parser, XObjRef);
        else
        if(Subtype.equals("Form"))
            setupForm(rq, parser, XObjRef, pageRef);
    }

    private void setupImage(Requester rq, ContentParser parser, PDFReference XObjRef)
        throws Exception
    {
        SidecarImage sci = getImage(rq, parser, XObjRef);
        ContentImage contentImage = new ContentImage(parser.getGState(), sci, parser.getContentObjStart(), parser.getContentObjEnd());
        Content c = parser.getLastContent();
        // Two consecutive images are stitched when their x ranges match exactly and the previous
        // image's bottom lies within 1 unit of the new image's top. For example, previous y
        // 100..200 and new y 0..100.5 give |100 - 100.5| = 0.5, so the new image's SidecarImage is
        // flagged.
        if(c != null && (c instanceof ContentImage))
        {
            FloatRect bounds1 = c.getBoundingBox();
            FloatRect bounds2 = contentImage.getBoundingBox();
            if(bounds1.getxMin() == bounds2.getxMin() && bounds1.getxMax() == bounds2.getxMax() && Math.abs(bounds1.getyMin() - bounds2.getyMax()) <= 1.0D)
                sci.setStitchBand();
        }
        parser.addContent(contentImage);
    }

    private SidecarImage getImage(Requester rq, ContentParser parser, PDFReference XObjRef)
        throws Exception
    {
        PDFDict XObjDict = XObjRef.dictValue(rq);
        int width = XObjDict.get("Width").integerValue(rq);
        int height = XObjDict.get("Height").integerValue(rq);
        VPDFColorModel vColorModel = VPDFColorModel.getVPDFColorModel(XObjRef, false, parser.getResources());
        PDFColorModel colorModel = vColorModel.colorModel(rq);
        StreamFactory factory = XObjRef.getFilteredVStreamFactory().streamFactoryValue(rq);
        // Only a Mask of type Dict becomes a mask image. It is built recursively through getImage,
        // with the mask's own width, height, color model and stream. Any other Mask value yields
        // an unmasked image.
        if(XObjDict.hasKey("Mask"))
        {
            PDFObj maskObj = XObjDict.get("Mask");
            if(maskObj.type(rq) == PDFObjStore.Dict)
            {
                PDFReference maskRef = maskObj.pdfReferenceValue(rq);
                SidecarImage mask = getImage(rq, parser, maskRef);
                return new SidecarImage(width, height, colorModel, factory, mask);
            }
        }
        return new SidecarImage(width, height, colorModel, factory, null);
    }

    private void setupForm(Requester rq, ContentParser parser, PDFReference XObjFormRef, PDFReference parentResources)
        throws Exception
    {
        XObjFormRef.dictValue(rq);
        // The graphics state in effect at this operator travels with the form. The form's Matrix,
        // BBox and content array are resolved up front, the content with the current resources
        // passed as its parent resources.
        GState savedGstate = parser.getGState();
        AffineTransform formMatrix = VXObjectFormProps.getFormVMatrix(XObjFormRef).affineTransformValue(rq);
        FloatRect bounds = VXObjectFormProps.getFormVBBox(XObjFormRef).floatRectValue(rq);
        VFormContentArray vFormContent = (VFormContentArray) VFormContentArray.getVFormContentArray(XObjFormRef, parentResources);
        ContentArray contentArray = vFormContent.contentArrayValue(rq);
        ContentXObjectForm c = new ContentXObjectForm(savedGstate, contentArray, formMatrix, bounds, parser.getContentObjStart(), parser.getContentObjEnd());
        parser.addContent(c);
    }

    private int width;
    private int height;
    private int bitsPerComponent;
    private float decode[];
    private static final String H_K = "H";
    private static final String W_K = "W";
    private static final String Height_K = "Height";
    private static final String Width_K = "Width";
    private static final String Length_K = "Length";
    private static final String XObject_K = "XObject";
    private static final String Subtype_K = "Subtype";
    private static final String Page_K = "Page";
    private static final String Image_K = "Image";
    private static final String Form_K = "Form";
    private static final String Mask_K = "Mask";
    private static final String BBox_K = "BBox";
    private static final String Matrix_K = "Matrix";
}
