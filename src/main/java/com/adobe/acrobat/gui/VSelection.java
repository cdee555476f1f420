package com.adobe.acrobat.gui;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

/**
 * VSelection is a Version value for Selection objects.
 *
 * @see Selection
 * 
 * */

public class VSelection extends VValue
{
    Selection selection;

    /**
     * Constructs a new computed VSelection.
     */
    

	protected VSelection()
    {
    }

    /**
     * Constructs a new VSelection with an initial value.
     * 
     * @param s the initial Selection value.
     * 
     * @see Selection
     */

	public VSelection(Selection s)
	{
        this.selection = s;
		// This is the settable form. The protected constructor is for subclasses that override
		// computeSelection.
		initializeSettable();
	}

    /**
     * Handles a value request for the Selection.
     *
     * @param r the requester of the Selection.
     * @see Requester
     * 
     * @exception Exception
     */
    
    public Selection selectionValue(Requester r) throws Exception
    {
        handleRequest(r);
        return selection;
    }

    /**
     * Register the setting a new value for this Selection.
     *
     * @param t the Transaction under which the change is made.
     * @param s the new value for the Selection.
     * 
     * @see Selection
     * @see Transaction
     * 
     * @exception Exception
     */
    
    public void setSelectionValue(Transaction t, Selection s)  throws Exception
    { 
        // The record takes the current selection as its old value when it is created.
        t.registerChange(new VSelectionChange(s,this));
    }

    /**
     * The computation function for VSelection.
     * 
     * @exception Exception
     */
    
    protected final void compute(Requester r) throws Exception
    {
        selection = computeSelection(r);
    }

    /**
     * The default compute function for VSelection.
     * Throws a ComputeSettableException.
     */
    
    protected Selection computeSelection(Requester r) throws Exception
    {
        throw new ComputeSettableException();
    }

    /**
     * A class for change records for VSelection.
     * 
     * @see VChange
     */
    
    class VSelectionChange extends VChange
    {
        private Selection oldValue;
        private Selection newValue;

        VSelectionChange(Selection newValue, VSelection vSelection)
        {
            super(vSelection); oldValue = vSelection.selection; this.newValue = newValue;
        }
        
        public void apply() { selection = newValue; }
        public void repeal() { selection = oldValue; }

        /**
         * The comparison is null-safe: two nulls are a no-op, and otherwise Selection.equals
         * decides. A null old value with a non-null new one is therefore a real change.
         */
        public boolean isNoOp()
        {
			if (newValue == null)
				return (oldValue == null);
			return newValue.equals(oldValue);
        }

        /**
         * vc must be a VSelectionChange, or the cast throws. The merged record keeps this record's
         * new value and vc's old value, treating vc as the earlier change, so A→B merged with B→C
         * gives A→C.
         */
        public VChange mergeChange(VChange vc)
        {
            VSelectionChange v = new VSelectionChange(newValue,VSelection.this);
            v.oldValue = ((VSelectionChange)vc).oldValue;
            return v;
        }
    }
}
