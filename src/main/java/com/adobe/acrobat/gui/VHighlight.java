package com.adobe.acrobat.gui;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

/**
 * VHighlight is a Version value for Highlight objects.
 *
 * @see Highlight
 * 
 * */

public class VHighlight extends VValue
{

    Highlight value;

    /**
     * Constructs a new VHighlight.
     */
    
    public VHighlight(Highlight value)
    {
        this.value = value;
        // Marks the value settable, so it changes through setHighlightValue rather than through
        // computeHighlight.
        initializeSettable();
    }

    /**
     * Constructs a new computed VHighlight.
     */
    
    protected VHighlight()
    {
    }
    
    /**
     * Register the setting a new value for this Highlight.
     *
     * @param t the Transaction under which the change is made.
     * @param newValue the new value for the Highlight.
     * 
     * @see Highlight
     * @see Transaction
     * 
     * @exception WriteLockException
     */
    
    public void setHighlightValue (Transaction t, Highlight newValue) 
        throws WriteLockException
    { 
        // The change record takes the current value as its old value when it is created, not when
        // it is applied.
        t.registerChange(new VHighlightChange(newValue,this));
    }

    /**
     * The computation function for VHighlight.
     * 
     * @exception Exception
     */
    
    protected final void compute(Requester r) throws Exception
    {
        value = computeHighlight(r);
    }

    /**
     * The default compute function for VHighlight.
     * Throws a ComputeSettableException.
     */
    
    protected Highlight computeHighlight(Requester r) throws Exception
    {
        // Subclasses built with the protected constructor must override this to supply a value.
        throw new ComputeSettableException();
    }

    /**
     * Handles a request for the Highlight value.
     *
     * @param r the requester of the value.
     * @see Requester
     * 
     * @exception Exception
     */
    
    public Highlight highlightValue(Requester r) throws Exception
    { 
        handleRequest(r); 
        return value; 
    }

    /**
     * A class for change records for VHighlight.
     * 
     * @see VChange
     */
    
    class VHighlightChange extends VChange
    {
        private Highlight oldValue;   
        private Highlight newValue;

        VHighlightChange(Highlight newValue, VHighlight vHighlight)
        {
            // oldValue is read from the argument, while apply and repeal write the enclosing
            // instance's value. They are the same object because setHighlightValue passes this.
            super(vHighlight); oldValue = vHighlight.value; this.newValue = newValue;
        }
        
        public void apply() { value = newValue; }
        
        /**
         * Restores the value seen when the record was created.
         */
        public void repeal() { value = oldValue; }
    }
}
