/*
 * Holds a settable Tool value for the notification framework. The public constructor stores the
 * tool and marks it settable, and toolValue runs handleRequest before returning the field.
 * setToolValue never writes the field directly; it registers a VToolChange on the transaction,
 * whose apply and repeal put in the new or the old tool.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

    public class VTool extends VValue {

	protected VTool() {
	}

	public VTool(Tool value) {
	    this.value = value;
	    initializeSettable();
	} 
	
	protected Tool computeTool(Requester requestor) throws Exception { 
	    throw new ComputeSettableException();
	} 
	
	protected void compute(Requester requester) throws Exception { 
	    value = computeTool(requester);
	} 
	
	public Tool toolValue(Requester requester) throws Exception { 
	    handleRequest(requester);
	    return value; 
	} 

	public void setToolValue(Transaction transaction, Tool value) throws Exception { 
	    transaction.registerChange(new VToolChange(value, this));
	} 

	Tool value;

	class VToolChange extends VChange { 
	    private Tool oldValue;
	    private Tool newValue;

	    VToolChange(Tool newValue, VTool target) { 
		super(target);
		oldValue = target.value;
		this.newValue = newValue;
	    } 

	    public void apply() { 
		value = newValue; 
	    } 
	    
	    public void repeal() { 
		value = oldValue; 
	    } 

	    /**
	     * Example: both tools null gives true, a new null over an existing tool gives false, and
	     * otherwise equals decides.
	     */
	    public boolean isNoOp() {

		if (newValue == null) {		
		    return oldValue == null;
		}
		
		return newValue.equals(oldValue);
	    }
	    
	}
    }
