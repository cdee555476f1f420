/*
 * Holds a Dimension as a transactional value. Values built from a Dimension, or from a width and
 * height, are settable. setDimensionValue does not write the field directly: it registers a
 * VDimensionChange, whose apply and repeal switch the field between the new and old values.
 * Instances made with the protected constructor instead compute their value through an overridden
 * computeDimension.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Dimension;

public class VDimension extends VValue implements DependencyInspectorFriend
{
    Dimension dimension;

    protected VDimension() {}

    public VDimension(Dimension dimension)
    {
        this.dimension = dimension;
        initializeSettable();
    }

    public VDimension(int width, int height)
    {
        this(new Dimension(width, height));
    }

    public Dimension dimensionValue(Requester resource)
        throws Exception
    {
        handleRequest(resource);
        return dimension;
    }

    public void setDimensionValue(Transaction etransaction, Dimension dimension)
        throws WriteLockException
    {
        // The change records the field's current value as its old value when it is created, so
        // repeal restores what was held at registration.
        etransaction.registerChange(new VDimensionChange(dimension, this));
    }

    /**
     * Handle re-calculation of the Dimension
     */
    protected final void compute(Requester resource) throws Exception
    {
        dimension = computeDimension(resource);
    }
    protected Dimension computeDimension(Requester resource) throws Exception
    {
        throw new ComputeSettableException();
    }

    class VDimensionChange extends VChange
    {
        private Dimension oldValue, newValue;

        VDimensionChange(Dimension newValue, VDimension vDimension)
        {
            super(vDimension);
            this.oldValue = vDimension.dimension;
            this.newValue = newValue;
        }

        public void apply()
        {
            VDimension.this.dimension = newValue;
        }

        public void repeal()
        {
            VDimension.this.dimension = oldValue;
        }

        public boolean isNoOp()
        {
            // The comparison is null-safe: a change from null to null is a no-op. Otherwise
            // Dimension.equals compares width and height, so setting (10, 20) over (10, 20) is a
            // no-op.
            if (newValue == null)
                return oldValue == null;
            else
                return newValue.equals(oldValue);
        }

        /**
         * Merges this change with an earlier one, keeping the earlier old value
         */
        public VChange mergeChange(VChange eChange)
        {
            // The merged change takes this change's new value and the earlier change's old value.
            // For example, going from (0, 0) to (1, 1) and then to (2, 2) merges into a single
            // change from (0, 0) to (2, 2).
            VDimensionChange change =
                VDimension.this.new VDimensionChange(newValue, VDimension.this);
            // The earlier change must be a VDimensionChange, or the cast throws.
            change.oldValue = ((VDimensionChange)eChange).oldValue;
            return change;
        }

    }

    public String getInfo(int hint)
    {
        // 3: dependency stack dump info
        if (hint == 3)
        {
            // For hint 3 the value prints as (width, height), for example (640, 480). Any other
            // hint goes to the parent.
            return dimension == null ? "null" : "(" +
                dimension.width + ", " + dimension.height + ")";
        }
        else
            return super.getInfo(hint);
    }

}
