/*
 * Binds an action transactor to optional enabled and checked values, and runs the action only
 * while it is enabled. invoke with an execution context commits a wrapper transactor that checks
 * enabled inside the transaction it builds. invoke with a transaction checks in that transaction
 * directly, and also requires an action to be set.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VBoolean;

public class UIVerb {
	Transactor transactor;						// the ACTION
	private Transactor metaTransactor = new Transactor() {	// assert enabled
			protected final void buildChanges(Transaction pT) throws Exception {
				if (enabled(pT))
					transactor.commit(pT);
				}
			};
	private VBoolean vEnabled;
	private VBoolean vMarked;

	public void setAttributes( Transactor pT, VBoolean enabled, VBoolean pMarked )
		{
		transactor = pT; vEnabled = enabled; vMarked = pMarked;
		}
	public void invoke(TransactionExecutionContext pTEC) throws Exception {
		metaTransactor.commit(pTEC);		// throws
		}
	public void invoke() throws Exception {
		invoke( (TransactionExecutionContext)null );
		}						// default TEC
	public void invoke(Transaction pT) throws Exception {
		if (transactor != null && enabled(pT))	// throws
			transactor.commit(pT);				// throws
		}
	/**
	 * Returns the wrapper, so callers that commit it still get the enabled check.
	 */
	public Transactor getTransactor() {
		return metaTransactor;
		}
	public boolean enabled(Requester r) throws WriteLockException {
		// No enabled value means always enabled; a read failure other than a write lock counts as
		// disabled.
		if ( vEnabled == null )
			return true;

		boolean result = false;
		try
			{
			result = vEnabled.booleanValue(r);
			}
		catch ( WriteLockException we )
			{
			throw we;
			}
		catch (Exception e)
			{

			}

		return result;
		}

	public boolean marked( Requester r ) throws WriteLockException
		{
		// No marked value means unchecked; a read failure other than a write lock also counts as
		// unchecked.
		if ( vMarked == null )
			return false;

		boolean result = false;
		try
			{
			result = vMarked.booleanValue( r );
			}
		catch ( WriteLockException we )
			{
			throw we;
			}
		catch (Exception e)
			{

			}
		return result;
		}

	public boolean isCheckable()
		{
		// Checkable only when a marked value was supplied.
		return ( vMarked != null );
		}
	}
