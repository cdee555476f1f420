/*
 * Holds a String that is either set directly or computed by a subclass overriding computeString,
 * whose result the final compute stores. stringValue runs handleRequest before returning the
 * field, and setStringValue registers a VStringChange with a Transaction rather than assigning the
 * field.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VString extends VValue {
    String value;

    public VString(String v) {
        value = v;
        initializeSettable();
    }

    protected VString() {
    }

    public void setStringValue(Transaction transaction, String v) throws WriteLockException {
        transaction.registerChange(new VStringChange(v, this));
    }

    final protected void compute(Requester requester) throws Exception {
        value = computeString(requester);
    }

    protected String computeString(Requester requester) throws Exception {
        throw new ComputeSettableException();
    }

    public String stringValue(Requester requester) throws Exception {
        handleRequest(requester);
        return value;
    }

    class VStringChange extends VChange {
        private String oldValue;
        private String newValue;

        VStringChange(String s, VString v) {
            super(v);
            // Captured at construction, so repeal returns to the text held when the change was
            // made.
            oldValue = v.value;
            newValue = s;
        }

        public void apply() {
            VString.this.value = newValue;
        }

        public void repeal() {
            VString.this.value = oldValue;
        }

        public boolean isNoOp() {
            // Compares by content: replacing "a" with a new String "a" is no change, and null
            // matches only null.
            return (oldValue == null) ? (newValue == null) : oldValue.equals(newValue);
        }
    }

}
