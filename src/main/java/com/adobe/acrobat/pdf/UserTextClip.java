package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.UserClip;

/**
 * Encapsulates a text clip. 
 *
 * @see com.adobe.acrobat.sidecar.UserClip
 *
 */
public class UserTextClip extends UserClip {

    /**
     * Clip region shaped like a string of text, set up from a text content object.
     */
    private String text;
    private VPDFFont vfont;
    private double [] logicalOffsets;

    private double greekWidth;

    private Object contentText;

    // Constructors

    /**
     * Constructor for a text clip with no parent.
     *
     * @param text the text for the text clip
     * @param vfont the font for the text clip
     * @param contentText the text content object
     * @param logicalOffsets
     */
    public UserTextClip(String text,
			VPDFFont vfont, 
			Object contentText,
			double[] logicalOffsets) { 
        this(text, vfont, contentText, logicalOffsets, null);
    }

    /**
     * Constructor for a text clip with a parent.
     *
     * @param text the text for the text clip
     * @param vfont the font for the text clip
     * @param contentText the text content object
     * @param logicalOffsets
     * @param parent a parent clip for this clip
     */
    public UserTextClip(String text,
			VPDFFont vfont, 
			Object contentText,
			double[] logicalOffsets, 
			UserClip parent) { 

        super(parent);
        this.text = text;
        this.vfont = vfont;
        // The array is kept by reference, so later changes by the caller show up when the clip is
        // applied.
        this.logicalOffsets = logicalOffsets;
        this.contentText = contentText;
    }

    // Method overrides from UserClip

    /**
     * Applies the clip of this text to the specified context,
     * first having its parent clip apply itself if needed.
     *
     * @param context the draw context
     * @throws Exception if something really bad happens
     */
    @Override
    public void applyClip(DrawContext context) 
	throws Exception {
        // The parent clip is applied only when it is not already the current clip, which avoids
        // applying it twice.
        if (context.getCurrState().getClip() != superClip)
	    superClip.applyClip(context);

        // The box is taken in the context's transform at the time the clip is applied, not when
        // the clip was made.
        FloatRect bb = TextExecuter.getTjBoundingBox(contentText, context, text);
        context.awtg.clipString(text, vfont.pdfFontValue(null),
				logicalOffsets, bb);
    }

}
