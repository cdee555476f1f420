/*
 * Holds an Insets as a transactional value. It is settable when built with insets, and otherwise
 * computed by a subclass through computeInsets. setInsetsValue registers a VInsetsChange on the
 * transaction instead of writing the field. That change stores the old and new insets, so apply
 * and repeal can move between them.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Insets;

public class VInsets extends VValue implements DependencyInspectorFriend
{
    Insets insets;

    protected VInsets() {}

    public VInsets(Insets insets)
    {
        this.insets = insets;
        initializeSettable();
    }

    public Insets insetsValue(Requester resource)
        throws Exception
    {
        handleRequest(resource);
        return insets;
    }

    public void setInsetsValue(Transaction etransaction, Insets insets)
        throws WriteLockException
    {
        // The change takes the field's current insets as its old value at registration, so repeal
        // restores that state.
        etransaction.registerChange(new VInsetsChange(insets, this));
    }

    /**
     * Handle re-calculation of the Insets
     */
    protected final void compute(Requester resource) throws Exception
    {
        insets = computeInsets(resource);
    }
    protected Insets computeInsets(Requester resource) throws Exception
    {
        throw new ComputeSettableException();
    }

    class VInsetsChange extends VChange
    {
        private Insets oldValue, newValue;

        VInsetsChange(Insets newValue, VInsets vInsets)
        {
            super(vInsets);
            this.oldValue = vInsets.insets;
            this.newValue = newValue;
        }

        public void apply()
        {
            VInsets.this.insets = newValue;
        }

        public void repeal()
        {
            VInsets.this.insets = oldValue;
        }

        public boolean isNoOp()
        {
            // The check is null-safe, and Insets.equals compares all four edges. Replacing insets
            // (1, 2, 3, 4) with equal ones is therefore a no-op.
            if (newValue == null)
                return oldValue == null;
            else
                return newValue.equals(oldValue);
        }

    }

    public String getInfo(int hint)
    {
        // 3: dependency stack dump info
        if (hint == 3)
        {
            // The edges print in the order left, top, right, bottom, which differs from the Insets
            // constructor's order of top, left, bottom, right. new Insets(1, 2, 3, 4) prints as
            // (2, 1, 4, 3).
            return insets == null ? "null" : "(" +
                insets.left + ", " + insets.top + ", " + insets.right + ", " + insets.bottom + ")";
        }
        else
            return super.getInfo(hint);
    }

}
