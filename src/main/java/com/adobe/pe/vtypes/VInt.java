/*
 * Holds an int that is either set directly or computed by a subclass overriding computeInt, whose
 * result the final compute stores. intValue runs handleRequest before returning the field,
 * setIntValue registers a VIntChange with a Transaction, and getInfo renders the value as text for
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

public class VInt extends VValue implements DependencyInspectorFriend {
    int value;

    public VInt(int v) {
        value = v;
        initializeSettable();
    }

    protected VInt() {
    }

    public void setIntValue(Transaction transaction, int v) throws WriteLockException {
        transaction.registerChange(new VIntChange(v, this));
    }

    final protected void compute(Requester requester) throws Exception {
        value = computeInt(requester);
    }

    protected int computeInt(Requester requester) throws Exception {
        throw new ComputeSettableException();
    }

    public int intValue(Requester requester) throws Exception {
        handleRequest(requester);
        return value;
    }

    /** Info code 3 yields the current value as text. */
    public String getInfo(int flags) {
        if (flags == 3)
            return Integer.toString(value);
        // Other flags are answered by VValue.
        return super.getInfo(flags);
    }

    class VIntChange extends VChange {
        private int oldValue;
        private int newValue;

        VIntChange(int vi, VInt v) {
            super(v);
            oldValue = v.value;
            newValue = vi;
        }

        public void apply() {
            VInt.this.value = newValue;
        }

        public void repeal() {
            VInt.this.value = oldValue;
        }

        public boolean isNoOp() {
            return newValue == oldValue;
        }

        /**
         * Combines two changes into one that keeps this change's new value and vo's old value: 3→5
         * merged with 5→3 gives 3→3, which isNoOp reports as no change. vo must be a VIntChange or
         * the cast throws ClassCastException.
         */
        public VChange mergeChange(VChange vo) {
            VIntChange res = new VIntChange(newValue, VInt.this);
            res.oldValue = ((VIntChange) vo).oldValue;
            return res;
        }
    }
}
