/*
 * Holds a double that is either set directly or computed by a subclass overriding computeDouble,
 * whose result the final compute stores. doubleValue runs handleRequest before returning the
 * field, setDoubleValue queues a VDoubleChange on a Transaction, and getInfo renders the value as
 * text for one flag.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VDouble extends VValue implements DependencyInspectorFriend {
    double value;

    public VDouble(double v) {
        value = v;
        initializeSettable();
    }

    protected VDouble() {
    }

    public void setDoubleValue(Transaction transaction, double v) throws WriteLockException {
        transaction.registerChange(new VDoubleChange(v, this));
    }

    final protected void compute(Requester requester) throws Exception {
        value = computeDouble(requester);
    }

    protected double computeDouble(Requester requester) throws Exception {
        throw new ComputeSettableException();
    }

    public double doubleValue(Requester requester) throws Exception {
        handleRequest(requester);
        return value;
    }

    /** Info code 3 yields the current value as text. */
    public String getInfo(int flags) {
        if (flags == 3)
            return Double.toString(value);
        // Any other flag is answered by VValue.
        return super.getInfo(flags);
    }

    class VDoubleChange extends VChange {
        private double oldValue;
        private double newValue;

        VDoubleChange(double vd, VDouble v) {
            super(v);
            // Captured at construction, so repeal restores the value seen when the change was
            // created.
            oldValue = v.value;
            newValue = vd;
        }

        public void apply() {
            VDouble.this.value = newValue;
        }

        public void repeal() {
            VDouble.this.value = oldValue;
        }

        public boolean isNoOp() {
            // Uses ==, so 0.0 to -0.0 counts as a no-op while NaN to NaN does not, because NaN is
            // never equal to itself.
            return oldValue == newValue;
        }
    }
}
