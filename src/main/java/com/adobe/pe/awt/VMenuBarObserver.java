/*
 * Installs the menubar computed by a VMenuBar on a frame and keeps the strobes inside it in step.
 * change fetches the menubar, activates every strobe within it under the observer strobe's last
 * owner transaction, and then sets it on the frame. Deactivating the observer also deactivates the
 * strobes in the frame's current menubar.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Frame;
import java.awt.MenuBar;

/**
 * VMenuBarObserver sets the menubar on a given frame according to the
 * menubar that it is observing.
 *
 */
public class VMenuBarObserver implements VObserver, StrobeContainer
{
	private Frame frame;
	private VMenuBar vMenuBar;
	private VStrobe strobe;

	public VMenuBarObserver(Frame frame, VMenuBar vMenuBar)
	{
		this.frame = frame;
		this.vMenuBar = vMenuBar;
		strobe = new VStrobe(this);
	}

   public void setStrobeActive(Transaction etransaction, boolean active)
   {
       strobe.setActive(etransaction, active);
       if (!active)
       {
           // Only the menubar now installed on the frame is deactivated, and a frame with no
           // menubar is skipped.
           MenuBar menuBar = frame.getMenuBar();
           if (menuBar != null)
               StrobeUtils.setAllStrobesActive(etransaction, menuBar, false);
       }
   }

	public void change(Requester requester) throws WriteLockException
	{
		try
		{
			MenuBar menubar = vMenuBar.menuBarValue(requester);
            // The strobes are activated before the menubar is attached, using the transaction this
            // observer's strobe last ran under.
            StrobeUtils.setAllStrobesActive(strobe.getLastOwnerTransaction(), menubar, true);
			frame.setMenuBar(menubar);
		}
		catch (WriteLockException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Other failures are logged, and the frame keeps whatever menubar it had before.
			Log.clog("VMenuBarObserver.change: " + e.toString());
		}
	}
}
