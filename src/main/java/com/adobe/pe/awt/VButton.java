/*
 * Shows an AWT button whose label and enabled state follow a VString title and a UIVerb, and whose
 * clicks post the verb's transactor on a synchronizer. change reads both values through the given
 * requester. If reading fails, the button is disabled and its label cleared. A click goes from
 * actionPerformed to perform, which, when selfCancel is set, may cancel the synchronizer's running
 * work instead of posting anything.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VString;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class VButton
    extends Button
    implements ActionListener, VObserver, StrobeContainer
{
    private VStrobe strobe;
    private VString vTitle;
    private UIVerb uiVerb;
    private TransactionExecutionContext exContext;
    private VSynchronizer vSynchronizer;
    private boolean selfCancel = false;           // button invokes cancellation
                                                  // rather than performing its action
                                                  // if another currently-executing PE
                                                  // command is currently being performed
                                                 
   public VButton(TransactionExecutionContext exContext, UIVerb uiVerb, VString vTitle, 
                   VSynchronizer vSynchronizer, boolean selfCancel)
    {
        this.exContext = exContext;
        this.uiVerb = uiVerb;
        this.vTitle = vTitle;
        this.vSynchronizer = vSynchronizer;
        this.selfCancel = selfCancel;
        
        // The button listens to its own clicks, so every press ends up in perform.
        addActionListener(this);
        strobe = new VStrobe(this);
    }
        
 
    public VButton(TransactionExecutionContext exContext, UIVerb uiVerb, VString vTitle)
    {
        // A button built this way gets a synchronizer of its own and never self-cancels.
        this(exContext, uiVerb, vTitle, new VSynchronizer(), false);
    }

    public void actionPerformed(ActionEvent e)
    {
        perform();
    }
    
    public void perform()
    {
        // If selfCancel is set and cancel() reports true, the click is spent as a cancellation and
        // no transactor is posted. Otherwise the verb's current transactor is handed to the
        // synchronizer along with the execution context.
        if(selfCancel && vSynchronizer.cancel())
            return;
        vSynchronizer.setTransactor(exContext, uiVerb.getTransactor());
    }

	public void setStrobeActive(Transaction etransaction, boolean active) 
	{
		strobe.setActive(etransaction, active);
	}

	public void change(Requester resource) throws WriteLockException 
	{
        try 
		{
            setLabel(vTitle.stringValue(resource));
            setEnabled(uiVerb.enabled(resource));
        } 
		catch(WriteLockException e) 
		{
            // On a write lock failure the button is disabled and blanked, and the exception is
            // rethrown to the caller. Any other exception is logged instead and not propagated.
            setEnabled(false);
            setLabel("");
            throw e;
        }
        catch(Exception e) 
		{
            setEnabled(false);
            setLabel("");
            Log.clog("VButton.change: " + e.toString());
        }
	}
}
