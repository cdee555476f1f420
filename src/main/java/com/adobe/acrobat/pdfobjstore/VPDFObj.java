/*
 * Holds a PDFObj as a settable VValue. The public constructor seeds the value, and setPDFObjValue
 * registers a VPDFObjChange with a transaction instead of assigning the field directly.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

public class VPDFObj extends VValue {

	public VPDFObj(PDFObj base) {
		pdfObj = base;
		initializeSettable();
	}

	public void setPDFObjValue(Transaction tran, PDFObj acrobatPDFBase)
			throws Exception {
		VPDFObjChange vRootChange = new VPDFObjChange(acrobatPDFBase, this);
		tran.registerChange(vRootChange);
        
	}

	/**
	 * Subclasses built with the protected constructor override this to derive the value; the base
	 * version throws ComputeSettableException.
	 */
	protected PDFObj computePDFObj(Requester r) throws Exception {
		throw new ComputeSettableException();
	}

	public PDFObj pdfObjValue(Requester r) throws Exception {
		handleRequest(r);
		return pdfObj;

	}

	private PDFObj pdfObj;
    
    protected VPDFObj() {
        super();
    }

	/**
	 * Stores the computed value in the same field that the change's apply and repeal write.
	 */
	protected final void compute(Requester r) throws Exception {
		pdfObj = computePDFObj(r);

	}
    
    class VPDFObjChange extends VChange {
        private PDFObj oldValue;
        private PDFObj newValue;
        
        VPDFObjChange(PDFObj newValue, VPDFObj owner) {
            super(owner);
            
            // Captures the owner's value when the change is created, so repeal can restore it.
            oldValue = owner.pdfObj;
            this.newValue = newValue;
        }
        
        public void apply() {
            pdfObj = newValue;
        }
        
        public void repeal() {
            pdfObj = oldValue;
        }

        /**
         * Two nulls, or equal objects, count as no change.
         */
        public boolean isNoOp() {
            return (newValue == null) ? (oldValue == null)
                                      : (newValue.equals(oldValue));
        }
    }

}
