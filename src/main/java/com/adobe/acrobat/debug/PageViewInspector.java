/*
 * Shows a page view's dumped state in a read-only text area, refreshed each time change is called
 * as an observer through the panel's strobe. A static factory wraps the panel in its own frame.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.gui.PageView;
import com.adobe.pe.awt.PEFrame;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.InterruptedIOException;

public class PageViewInspector extends Panel 
    implements VObserver, StrobeContainer {
    private PageView pv;
    private TextArea textArea;
    private VStrobe strobe;

    /**
     * The frame is placed at 600,100, is 300 pixels square, and has the inspector filling its
     * center.
     */
    static public Frame createPageViewInspector(PageView pv) {
        PEFrame   pvf = 
            new PEFrame("Page View Inspector", true);
        pvf.setBounds(600, 100, 300, 300);
        pvf.setLayout(new BorderLayout());
        PageViewInspector pvi = new PageViewInspector(pv);
        pvf.add(pvi, "Center");
        return pvf;
    }
    
    public PageViewInspector(PageView pv) {
        this.pv = pv;
        setLayout(new BorderLayout());
        // Starts empty with zero rows and columns, leaving its size to the layout, and scrolls
        // vertically only.
        textArea = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
        textArea.setEditable(false);
        add(textArea, "Center");
        strobe = new VStrobe(this);
    }
    
    public void setStrobeActive(Transaction tx, boolean isActive) {
        strobe.setActive(tx, isActive);
    }

    /**
     * An InterruptedException or InterruptedIOException leaves the previous text as it was. Other
     * failures replace the text with the exception message, and a write lock failure is passed on.
     */
    public void change(Requester rqstr) throws WriteLockException {
        try {
            String info = pv.dumpState(rqstr);
            textArea.setText(info);
        }
        catch (WriteLockException exn) {
            throw exn;
        }
        catch (InterruptedException ie) {
        }
        catch (InterruptedIOException iioe) {
        }
        catch (Exception exn) {
            textArea.setText(
                PEUtil.getThrowableMessage(exn, false));
        }
    }

}
