/*
 * Holds a boolean that is either set directly or derived on demand by a subclass overriding
 * computeBoolean, whose result compute stores. booleanValue runs handleRequest before returning
 * the field, and setBooleanValue hands a VBooleanChange to a Transaction instead of assigning the
 * field.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VBoolean extends VValue {
    boolean value;

    protected VBoolean() {
    }

    public VBoolean(boolean value) {
        this.value = value;
        initializeSettable();
    }

    protected void compute(Requester requester) throws Exception {
        value = computeBoolean(requester);
    }

    /** Compute the boolean. */
    protected boolean computeBoolean(Requester requester) throws Exception {
        throw new ComputeSettableException();
    }

    public boolean booleanValue(Requester requester) throws Exception {
        handleRequest(requester);
        return value;
    }

    /**
     * The change records the current value as its old value when it is created, not when it is
     * applied.
     */
    public void setBooleanValue(Transaction transaction, boolean v) throws WriteLockException {
        transaction.registerChange(new VBooleanChange(v, this));
    }

    class VBooleanChange extends VChange {
        private boolean oldValue;
        private boolean newValue;

        VBooleanChange(boolean b, VBoolean vb) {
            super(vb);
            oldValue = vb.value;
            newValue = b;
        }

        public void apply() {
            VBoolean.this.value = newValue;
        }

        public void repeal() {
            VBoolean.this.value = oldValue;
        }

        public boolean isNoOp() {
            return oldValue == newValue;
        }
	
        /**
         * Keeps this change's new value and vo's old value, so false→true merged with true→false
         * becomes false→false, which isNoOp reports as no change; vo must be a VBooleanChange or
         * the cast throws ClassCastException.
         */
        public VChange mergeChange(VChange vo) {
            VBooleanChange res = new VBooleanChange(newValue, VBoolean.this);
            res.oldValue = ((VBooleanChange) vo).oldValue;
            return res;
        }
    }
}
