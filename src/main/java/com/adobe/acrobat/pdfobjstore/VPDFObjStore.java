/*
 * Holds a PDFObjStore as a settable VValue that also carries extension data. The public
 * constructor seeds the store, and setPDFObjStoreValue registers a VPDFObjStoreChange with the
 * transaction. That change's apply and repeal swap the field between the new value and the value
 * captured when the change was created. Subclasses that use the protected constructor supply the
 * store through computePDFObjStore instead.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VPDFObjStore extends VValue implements Extensible {
    PDFObjStore store;

    public VPDFObjStore(PDFObjStore base) {
        store = base;
        initializeSettable();
    }

    public PDFObjStore pdfObjStoreValue(Requester r) throws Exception {
        handleRequest(r);
        return store;
    }

    public void setPDFObjStoreValue(Transaction tran, PDFObjStore base)
            throws WriteLockException {
        VPDFObjStoreChange vRootChange = new VPDFObjStoreChange(base, this);
        tran.registerChange(vRootChange);
    }

    class VPDFObjStoreChange extends VChange {

        private PDFObjStore oldValue;
        private PDFObjStore newValue;

        VPDFObjStoreChange(PDFObjStore newValue, VPDFObjStore owner) {
            super(owner);

            // Reads the owner's current store now, so repeal restores the value held before this
            // change even if apply runs later.
            oldValue = owner.store;
            this.newValue = newValue;
        }

        public void apply() {
            store = newValue;
        }

        public void repeal() {
            store = oldValue;
        }

        public boolean isNoOp() {
            return (newValue == null) ? (oldValue == null)
                                      : (newValue.equals(oldValue));
        }

    }
    
	/**
	 * Created with the object by the field initializer, so both constructors leave a proxy in
	 * place for extension lookups.
	 */
	private ExtensibleProxy exProxy = new ExtensibleProxy(this);
	public Object getExtensionData(String name) {
		return exProxy.getExtensionDataFor(name);
	}
	public boolean extensionDataIsAvailable(String name) {
		return (exProxy != null)
				&& exProxy.extensionDataExistsFor(name);
	}

	protected VPDFObjStore() {
	}

	protected final void compute(Requester r) throws Exception {
		store = computePDFObjStore(r);

	}

	/**
	 * The base version throws ComputeSettableException, so only subclasses that override it can
	 * compute a store.
	 */
	protected PDFObjStore computePDFObjStore(Requester r) throws Exception {
		throw new ComputeSettableException();
	}
}
