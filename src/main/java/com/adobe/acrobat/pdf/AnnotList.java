/*
 * Keeps annotation subtypes and references in two vectors aligned by index. addAnnot appends to
 * both, so nthSubtype(i) and nthAnnotRef(i) describe the same annotation, and size counts the
 * entries of either.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;

import java.util.Vector;

public class AnnotList {

    private Vector subtypes;
    private Vector annots;

    public AnnotList () 
    {
        subtypes = new Vector ();
        annots = new Vector();
    }

    public void addAnnot (String subtype, PDFReference ref)
    {
        subtypes.addElement (subtype);
        annots.addElement(ref);
    }

    public int size ()
    {
        return subtypes.size ();
    }

    public String nthSubtype (int n)
    {
        return (String)(subtypes.elementAt (n));
    }


    public PDFReference nthAnnotRef (int n)
    {
        return (PDFReference)(annots.elementAt (n));
    }

    public boolean containsAnnotRef (String subtype, PDFReference ref)
    {
        for (int i = 0 ; i < size () ; ++i)
        {
            String s = nthSubtype (i);
            // The subtype matches only when it is the very String instance that was stored
            // (compared with ==), while the references are compared with equals.
            if ((s == subtype) && ref.equals (nthAnnotRef (i)))
                return true;
        }
        return false;
    }

}
