package com.adobe.acrobat.gui;

import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;

/**
 * Runs at most one dialog transactor at a time, committing it on its own thread.
 */
public class ModalDialogManager
	implements 	Runnable
{
	private Transactor currTransactor;
	private TransactionExecutionContext currContext;

	public ModalDialogManager()
	{
	}

	public synchronized void setDialogTransactor( Transactor tr, TransactionExecutionContext ec )
	{
		// A request made while another is running is dropped, not queued.
		if ( currTransactor != null )
		{
			return;
		}
		currTransactor = tr;
		currContext = ec;
		new Thread( this ).start();
	}

	public void run()
	{
		// Commit failures are reported, not rethrown. The slot is freed under the lock so the next request is
		// accepted.
		try {
			currTransactor.commit( currContext );		
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			synchronized ( this ) {
				currTransactor = null;
			}
		}
	}

}
