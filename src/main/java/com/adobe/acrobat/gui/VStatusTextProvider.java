/*
 * Version value holding a StatusTextProvider that is either settable or computed. The public
 * constructor gives it a starting value and marks it settable. After that,
 * setStatusTextProviderValue registers a change record with the transaction instead of writing the
 * field directly. The protected constructor serves subclasses that override
 * computeStatusTextProvider; the default throws ComputeSettableException.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.awt.StatusTextProvider;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

/**
 * A VStatusTextProvider is a Version wrapper that wraps a StatusTextProvider element
 *
 * @see StatusTextProvider
 * */

class VStatusTextProvider extends VValue
{
    StatusTextProvider statusTextProvider;
    
	/**
	 * Constructs a new computed VStatusTextProvider
	 */
    protected VStatusTextProvider()
    {
    }
    
    public VStatusTextProvider(StatusTextProvider v)
    {
        statusTextProvider = v;
		initializeSettable();
    }
    
    public StatusTextProvider statusTextProviderValue(Requester r) throws Exception
    { handleRequest(r); 
      return statusTextProvider; }
    
    /**
     * The field changes only when the transaction applies the record, not during this call.
     */
    public void setStatusTextProviderValue(Transaction t, StatusTextProvider v) 
        throws WriteLockException
    { t.registerChange(new VStatusTextProviderChange(v,this)); }

    protected final void compute(Requester r) throws Exception
    {
       statusTextProvider = computeStatusTextProvider(r);
    }

    protected StatusTextProvider computeStatusTextProvider(Requester r) throws Exception
    {
        throw new ComputeSettableException();
    }
    
    
    class VStatusTextProviderChange extends VChange
    {
        private StatusTextProvider  oldValue, newValue;
            
        /**
         * The old value is captured when the record is created, not when it is applied, and repeal
         * restores that captured value.
         */
        VStatusTextProviderChange(StatusTextProvider newValue, VStatusTextProvider v)
        { super(v); oldValue = v.statusTextProvider; this.newValue = newValue; }
            
        public void apply()
        { statusTextProvider = newValue; }

        public void repeal()
        { statusTextProvider = oldValue; }

        /**
         * Two nulls count as no change, and a null new value against a non-null old value is a
         * change; otherwise equality follows newValue.equals.
         */
        public boolean isNoOp()
        { if (newValue == null)
            return (oldValue == null);
            return newValue.equals(oldValue);
        }
    }
}
