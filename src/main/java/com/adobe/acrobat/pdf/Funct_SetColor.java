/*
 * Sets the fill or stroke color of the graphics state for the color operator chosen by myType. The
 * device RGB, CMYK and gray types pop one operand per component. The color-space types pop a space
 * name and start from that model's black. The generic types reuse the current color's model and
 * pop either components or, for space code 21, a pattern name plus optional components. Each new
 * color replaces the state through setGState.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.pdf.image.PDFColorModel;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.UnexpectedTypeException;
import com.adobe.pe.notify.Requester;

// Referenced classes of package com.adobe.acrobat.pdf:
//            ColorValue, VPDFColorModel, VPattern

class Funct_SetColor extends ContentOperator
{

    /**
     * The even codes from 2 to 12 mark the stroke color. Every other code, including ri at 13,
     * marks the fill color, and 13 matches no case below.
     */
    public Funct_SetColor(int myType)
    {
        this.myType = myType;
        isFillColor = false;
        isStrokeColor = false;
        if(myType == 2 || myType == 4 || myType == 6 || myType == 8 || myType == 10 || myType == 12)
            isStrokeColor = true;
        else
            isFillColor = true;
    }

    private ColorValue makeColor(ContentParser parser, PDFColorModel colormodel)
        throws UnexpectedTypeException
    {
        // Components are popped last-first because the stack yields the final operand first. For
        // example, 0.1 0.2 0.3 0.4 under CMYK gives comps [0.1, 0.2, 0.3, 0.4].
        float comps[] = new float[colormodel.getNumComponents()];
        for(int i = comps.length - 1; i >= 0; i--)
            comps[i] = (float)parser.popDouble();

        return new ColorValue(colormodel, comps);
    }

    private ColorValue makeColor(Pattern pattern, ContentParser parser, PDFColorModel colormodel)
        throws UnexpectedTypeException
    {
        float comps[] = null;
        // Only an uncolored pattern takes components from the stack; a colored pattern leaves
        // comps null.
        if(pattern.isUncolored())
        {
            comps = new float[colormodel.getNumComponents()];
            for(int i = comps.length - 1; i >= 0; i--)
                comps[i] = (float)parser.popDouble();

        }
        return new ColorValue(pattern, colormodel, comps);
    }

    @Override
    public void setUp(Requester rq, ContentParser parser)
        throws Exception
    {
        PDFReference pageRef = parser.getResources();
        // Any exception during lookup or popping is caught below and discarded, so the graphics
        // state keeps its previous color for that operator.
        try
        {
            switch(myType)
            {
            case 1: // '\001'
            case 2: // '\002'
                PDFColorModel colormodel = VPDFColorModel.getVPDFColorModel("DeviceRGB", pageRef).colorModel(rq);
                ColorValue colorvalue = makeColor(parser, colormodel);
                if(isFillColor)
                    parser.setGState(parser.getGState().setFillColor(colorvalue));
                else
                    parser.setGState(parser.getGState().setStrokeColor(colorvalue));
                break;

            case 3: // '\003'
            case 4: // '\004'
                colormodel = VPDFColorModel.getVPDFColorModel("DeviceCMYK", pageRef).colorModel(rq);
                colorvalue = makeColor(parser, colormodel);
                if(isFillColor)
                    parser.setGState(parser.getGState().setFillColor(colorvalue));
                else
                    parser.setGState(parser.getGState().setStrokeColor(colorvalue));
                break;

            case 5: // '\005'
            case 6: // '\006'
                colormodel = VPDFColorModel.getVPDFColorModel("DeviceGray", pageRef).colorModel(rq);
                colorvalue = makeColor(parser, colormodel);
                if(isFillColor)
                    parser.setGState(parser.getGState().setFillColor(colorvalue));
                else
                    parser.setGState(parser.getGState().setStrokeColor(colorvalue));
                break;

            case 7: // '\007'
            case 8: // '\b'
                String colorspaceName = parser.popName();
                colormodel = VPDFColorModel.getVPDFColorModel(colorspaceName, pageRef).colorModel(rq);
                // Selecting a color space resets the color to that model's black without popping
                // any components.
                colorvalue = new ColorValue(colormodel, colormodel.getBlack());
                if(isFillColor)
                    parser.setGState(parser.getGState().setFillColor(colorvalue));
                else
                    parser.setGState(parser.getGState().setStrokeColor(colorvalue));
                break;

            case 9: // '\t'
            case 10: // '\n'
            case 11: // '\013'
            case 12: // '\f'
                if(isFillColor)
                    colormodel = parser.getGState().getFillColor().colormodel;
                else
                    colormodel = parser.getGState().getStrokeColor().colormodel;
                // Falls back to DeviceGray when the current color carries no model.
                if(colormodel == null)
                    colormodel = VPDFColorModel.getVPDFColorModel("DeviceGray", pageRef).colorModel(rq);
                colormodel.getNumComponents();
                // With color space code 21 the top operand is a pattern name, resolved in the
                // current resources. Any other space takes plain components.
                if(colormodel.getPDFColorSpace() == 21)
                {
                    String patternName = parser.popName();
                    Pattern pattern = VPattern.getVPattern(patternName, pageRef).patternValue(rq);
                    colorvalue = makeColor(pattern, parser, colormodel);
                } else
                {
                    colorvalue = makeColor(parser, colormodel);
                }
                if(isFillColor)
                    parser.setGState(parser.getGState().setFillColor(colorvalue));
                else
                    parser.setGState(parser.getGState().setStrokeColor(colorvalue));
                break;
            }
        }
        catch(Exception e) { }
    }

    int myType;
    boolean isFillColor;
    boolean isStrokeColor;
    public static final int RG = 2;
    public static final int rg = 1;
    public static final int K = 4;
    public static final int k = 3;
    public static final int g = 5;
    public static final int G = 6;
    public static final int cs = 7;
    public static final int CS = 8;
    public static final int sc = 9;
    public static final int SC = 10;
    public static final int scn = 11;
    public static final int SCN = 12;
    public static final int ri = 13;
    private static final String DeviceCMYK_K = "DeviceCMYK";
    private static final String DeviceRGB_K = "DeviceRGB";
    private static final String DeviceGray_K = "DeviceGray";
    private static final String Page_K = "Page";
}
