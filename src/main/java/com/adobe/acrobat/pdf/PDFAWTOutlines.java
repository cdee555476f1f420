/*
 * Extends AWTOutlines so that sub-fonts are loaded by name from the shared FontCache. It can also
 * build a CID font by attaching a CMap stream after the outlines are constructed.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.sidecar.AWTOutlines;
import com.adobe.acrobat.util.FontCache;

import java.io.InputStream;

class PDFAWTOutlines extends AWTOutlines
{
    public PDFAWTOutlines(InputStream c, int index, boolean isCFF) throws Exception
    {
        super(c, index, isCFF);
    }

    // a hook for AWTOutlines to load our sub fonts...
    public InputStream namedStreamProvider (String name)
    {
        return FontCache.getTheFontCache().findFont (name);
    }

    public static PDFAWTOutlines makePdfCIDFont (InputStream is, int index, InputStream c, boolean isCFF) throws Exception
    {
        PDFAWTOutlines r = new PDFAWTOutlines (is, index, isCFF);
        // The CMap is added only after the superclass constructor has read the font stream.
        r.addCMAP (c);
        return r;
    }

}
