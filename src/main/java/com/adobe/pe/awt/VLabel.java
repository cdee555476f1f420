/*
 * A left-aligned AWT label that shows a VString's current text, refreshed in change. Null text
 * shows as empty. Interrupted reads leave the previous text in place, and any other failure
 * replaces the text with the exception's message. WriteLockException is rethrown.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VString;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Label;
import java.io.InterruptedIOException;

/**
 * This class creates a label that displays the value of a VString
 */
public class VLabel extends java.awt.Label
    implements VObserver, StrobeContainer
{
    /**
     * With a margin of zero the preferred size is exactly the text width by the font height. A
     * margin of 2 would add 4 pixels to each.
     */
    private static final int kMargin = 0;

    private VString vString;
    private VStrobe strobe;

    public VLabel(VString vString)
    {
        this.vString = vString;
        setAlignment(java.awt.Label.LEFT);
        strobe = new VStrobe(this);
    }

    public Dimension getPreferredSize()
    {
        FontMetrics fontMetrics = getFontMetrics(getFont());
        // The preferred size is measured from the current text, so it changes whenever change sets
        // new text.
        return new Dimension(fontMetrics.stringWidth(getText()) + 2*kMargin,
            fontMetrics.getHeight() + 2*kMargin);
    }

    public Dimension getMinimumSize()
    {
        // Minimum equals preferred, so layouts are never asked to make the label smaller than its
        // text.
        return getPreferredSize();
    }

    public void setStrobeActive(Transaction etransaction, boolean active)
    {
        strobe.setActive(etransaction, active);
    }

    public void change(Requester resource) throws WriteLockException 
	{
        try 
		{
            String newText = vString.stringValue(resource);
            setText(newText == null ?
                        "" :
                        newText);
        } 
		catch(WriteLockException e) {throw e;}
		catch(InterruptedException e) { }
		catch(InterruptedIOException e) { }
        catch(Exception e) 
		{
            // Displays the failure's message in place of the text.
            setText(PEUtil.getThrowableMessage(e, true));
        }
    }   
}
