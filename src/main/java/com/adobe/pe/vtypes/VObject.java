/*
 * Holds an arbitrary object that is either set directly or computed by a subclass overriding
 * computeObject, whose result the final compute stores. objectValue runs handleRequest before
 * returning the reference, and setObjectValue registers a VJavaObjectChange with a Transaction.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VObject extends VValue {
    Object value;

    public VObject(Object v) {
        value = v;
        initializeSettable();
    }

    protected VObject() {
    }

    public void setObjectValue(Transaction transaction, Object v) throws WriteLockException {
        transaction.registerChange(new VJavaObjectChange(v, this));
    }

    final protected void compute(Requester requester) throws Exception {
        value = computeObject(requester);
    }

    protected Object computeObject(Requester requester) throws Exception {
        throw new ComputeSettableException();
    }

    public Object objectValue(Requester requester) throws Exception {
        handleRequest(requester);
        return value;
    }

    class VJavaObjectChange extends VChange {
        private Object oldValue;
        private Object newValue;

        VJavaObjectChange(Object o, VObject vo) {
            super(vo);
            // The old value is taken when the change is built, so repeal restores that reference.
            oldValue = vo.value;
            newValue = o;
        }

        public void apply() {
            VObject.this.value = newValue;
        }

        public void repeal() {
            VObject.this.value = oldValue;
        }

        public boolean isNoOp() {
            // Uses equals rather than identity, so replacing an object with a distinct but equal
            // one counts as no change; null matches only null.
            return (newValue == null) ? (oldValue == null) : newValue.equals(oldValue);
        }
    }
}
