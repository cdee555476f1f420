/*
 * Sets a frame's title from a string value each time change runs. Write-lock failures propagate,
 * and any other failure clears the title to an empty string. It uses a VStrobeAsync rather than a
 * plain VStrobe, and setStrobeActive forwards to it.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VStrobeAsync;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VString;

import java.awt.Frame;

/**
 * Keeps a frame's title in sync with a string value.
 */
public class VWindowTitleObserver implements VObserver, StrobeContainer
{
    private Frame window;
    private VString vString;
    VStrobe strobe;
    
    public VWindowTitleObserver(Frame window, VString vString)
    {
        this.window = window;
        this.vString = vString;
        strobe = new VStrobeAsync(this);
    }
    
    public void setStrobeActive(Transaction ta, boolean active)
    {
        this.strobe.setActive(ta, active);
    }
    
    public void change(Requester client) throws WriteLockException {
        try {
        	String s = vString.stringValue(client);
            window.setTitle(s);
        } catch (WriteLockException e) {
                throw e;
        } catch (Exception e) {
                // The title is cleared, so a failed read leaves no stale title behind.
                window.setTitle("");
        }
    }

}
