/*
 * Holds a byte array that is either set directly or computed by a subclass overriding
 * computeBytes. bytesValue runs handleRequest before returning the array, and setBytesValue
 * records a VBytesChange on a Transaction, whose apply and repeal later swap the array in or out.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VBytes extends VValue {
    byte[] value;

    public VBytes(byte[] v) {
        // The array is kept as given, without copying.
        value = v;
        initializeSettable();
    }

    protected VBytes() {
    }

    public void setBytesValue(Transaction transaction, byte[] v) throws WriteLockException {
        transaction.registerChange(new VBytesChange(v, this));
    }

    final protected void compute(Requester requester) throws Exception {
        value = computeBytes(requester);
    }

    protected byte[] computeBytes(Requester requester) throws Exception {
        throw new ComputeSettableException();
    }

    public byte[] bytesValue(Requester requester) throws Exception {
        handleRequest(requester);
        return value;
    }

    class VBytesChange extends VChange {
        private byte[] oldValue;
        private byte[] newValue;

        VBytesChange(byte[] b, VBytes vb) {
            super(vb);
            oldValue = vb.value;
            newValue = b;
        }

        public void apply() {
            VBytes.this.value = newValue;
        }

        public void repeal() {
            VBytes.this.value = oldValue;
        }

        /**
         * Compares content, not identity: two distinct arrays {1, 2} count as a no-op, null
         * matches only null, and a length mismatch ends the check before the backward element loop
         * runs.
         */
        public boolean isNoOp() {
            if (newValue == null)
                return oldValue == null;
            int len = newValue.length;
            if (oldValue == null || oldValue.length != len)
                return false;
            while (len-- > 0)
                if (newValue[len] != oldValue[len])
                    return false;
            return true;
        }
    }
}
