/*
 * Holds a PDFReference as a settable VValue with extension data attached. The value comes either
 * from the public constructor and setReferenceValue, which registers a VPDFReferenceChange with a
 * transaction, or from a subclass override of computeReference, whose result compute stores in the
 * same field.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

public class VPDFReference extends VValue implements Extensible{

    PDFReference value;

    protected VPDFReference() {
    }

    public VPDFReference(PDFReference base) {
        value = base;
        initializeSettable();
    }

    public void setReferenceValue(Transaction tran,
                                  PDFReference acrobatPDFReference)
            throws Exception {
        VPDFReferenceChange vRootChange
                = new VPDFReferenceChange(acrobatPDFReference, this);
        tran.registerChange(vRootChange);

    }
	/**
	 * Null until getExtensionData is first called, which creates the proxy on demand.
	 */
	private ExtensibleProxy exProxy;
	public Object getExtensionData(String name) {
		if (exProxy == null)
			exProxy = new ExtensibleProxy(this);

		return exProxy.getExtensionDataFor(name);
	}
	/**
	 * Returns false while the proxy does not yet exist, so it reports nothing before the first
	 * getExtensionData call.
	 */
	public boolean extensionDataIsAvailable(String name) {
		return (exProxy != null)
				&& exProxy.extensionDataExistsFor(name);
	}
	
	protected PDFReference computeReference(Requester r) throws Exception {
		throw new ComputeSettableException();
    }

	protected final void compute(Requester r) throws Exception {
		value = computeReference(r);

	}

    public PDFReference pdfReferenceValue(Requester r) throws Exception {
        handleRequest(r);
        return value;

    }

    class VPDFReferenceChange extends VChange {
        private PDFReference oldValue;
        private PDFReference newValue;

        VPDFReferenceChange(PDFReference newValue, VPDFReference owner) {
            super(owner);

            // The prior value is captured here, so repeal restores what the owner held when the
            // change was created.
            oldValue = owner.value;
            this.newValue = newValue;
        }

        public void apply() {
            value = newValue;
        }

        public void repeal() {
            value = oldValue;
        }

        /**
         * Null against null counts as a no-op; otherwise equals decides.
         */
        public boolean isNoOp() {
            return (newValue == null) ? (oldValue == null)
                                      : (newValue.equals(oldValue));
        }
    }

}
