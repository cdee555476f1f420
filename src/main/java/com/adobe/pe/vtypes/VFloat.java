/*
 * Holds a float that is either set directly or computed by a subclass overriding computeFloat,
 * whose result the final compute stores. floatValue runs handleRequest before returning the field,
 * setFloatValue queues a VFloatChange on a Transaction, and getInfo renders the value as text for
 * one flag.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VFloat extends VValue implements DependencyInspectorFriend {
    float value;

    public VFloat(float v) {
        value = v;
        initializeSettable();
    }

    protected VFloat() {
    }

    public void setFloatValue(Transaction transaction, float v) throws WriteLockException {
        transaction.registerChange(new VFloatChange(v, this));
    }

    final protected void compute(Requester requester) throws Exception {
        value = computeFloat(requester);
    }

    protected float computeFloat(Requester requester) throws Exception {
        throw new ComputeSettableException();
    }

    public float floatValue(Requester requester) throws Exception {
        handleRequest(requester);
        return value;
    }

    /** Info code 3 yields the current value as text. */
    public String getInfo(int flags) {
        if (flags == 3)
            return Float.toString(value);
        // Other flags fall through to VValue's answer.
        return super.getInfo(flags);
    }

    class VFloatChange extends VChange {
        private float oldValue;
        private float newValue;

        VFloatChange(float vd, VFloat v) {
            super(v);
            // The old value is read when the change is built, not when it is applied.
            oldValue = v.value;
            newValue = vd;
        }

        public void apply() {
            VFloat.this.value = newValue;
        }

        public void repeal() {
            VFloat.this.value = oldValue;
        }

        public boolean isNoOp() {
            // Float == treats 0.0f to -0.0f as no change, but NaN to NaN is still a change since
            // NaN never equals itself.
            return oldValue == newValue;
        }
    }
}
