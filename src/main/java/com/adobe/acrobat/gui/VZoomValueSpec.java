/*
 * Holds a settable ZoomValueSpec for the notification framework. The public constructor stores the
 * initial spec and marks it settable, and zoomValueSpecValue runs handleRequest before returning
 * the field. setZoomValueSpecValue only registers a VZoomValueSpecChange on the transaction. That
 * change records the current spec as the old value when created, and puts the new or old spec in
 * on apply and repeal.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

/** 
  * A VZoomValueSpec is a VValue which gives access to a ZoomValueSpec.
  * @see ZoomValueSpec
  */

public class VZoomValueSpec extends VValue {

    protected VZoomValueSpec() {
    }

    public VZoomValueSpec(ZoomValueSpec value) throws Exception {
        this.zoomValueSpec = value;
        initializeSettable();
    } 
    
    protected ZoomValueSpec computeZoomValueSpec(Requester requester) throws Exception { 
        throw new ComputeSettableException();
    } 
    
    /**
     * Final, so subclasses customize through computeZoomValueSpec, whose default throws
     * ComputeSettableException for instances that are only set, never computed.
     */
    protected final void compute(Requester requester) throws Exception { 
        zoomValueSpec = computeZoomValueSpec(requester);
    } 
    
    public ZoomValueSpec zoomValueSpecValue(Requester requester) throws Exception { 
        handleRequest(requester);
        return zoomValueSpec; 
    } 

    public void setZoomValueSpecValue(Transaction transaction, ZoomValueSpec value) throws Exception { 
        transaction.registerChange(new VZoomValueSpecChange(value, this));
    } 

    ZoomValueSpec zoomValueSpec; 

    class VZoomValueSpecChange extends VChange { 
        private ZoomValueSpec oldValue;
        private ZoomValueSpec newValue;
        VZoomValueSpecChange(ZoomValueSpec newValue, VZoomValueSpec target) { 
            super(target);
            oldValue = target.zoomValueSpec;
            this.newValue = newValue;
        } 

        public void apply() { 
            zoomValueSpec = newValue; 
        } 

        public void repeal() { 
            zoomValueSpec = oldValue; 
        } 
    }
}
