package com.adobe.acrobat.bytearray;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VByteArray extends VValue {
    ByteArray ba;

    /**
     * Construct a VByteArray without an initial value.
     */
    public VByteArray()
    { }

    /**
     * Only this constructor stores a value and calls initializeSettable. The no-argument
     * constructor leaves ba null.
     */
    public VByteArray(ByteArray ny)
    {
	ba = ny;
	initializeSettable();
    }

    /** 
     * Return the value of this settable.  Read is registered.
     */
    public ByteArray byteArrayValue(Requester req)
	throws Exception
    {
	handleRequest(req);
	return ba;
    }

    /*
     * Set the value of this settable.  Write is bound by the given
     * transaction.
     */
    public void setByteArrayValue(Transaction trans, ByteArray newValue)
	throws WriteLockException
    {
	// ba is not changed here. The registered change records the current ba as the value repeal
	// restores, and ba changes only when the change is applied.
	trans.registerChange(new VByteArrayChange(newValue,this));
    }

    protected final void compute(Requester req)
	throws Exception
    {
	ba = computeByteArray(req);
    }

    /** 
     * Compute the value. A plain settable has nothing to compute, so this
     * throws a ComputeSettableException.
     */
    protected ByteArray computeByteArray(Requester req)
	throws Exception
    {
	throw new ComputeSettableException();
    }

    /**
     * isNoOp compares with equals, so an equal ByteArray counts as no change. Two nulls also count
     * as no change.
     */
    class VByteArrayChange extends VChange {
	private ByteArray oldValue;
	private ByteArray newValue;

	VByteArrayChange(ByteArray aNewValue,VByteArray aVB)
	{
	    super(aVB);
	    oldValue = aVB.ba;
	    newValue = aNewValue;
	}

	public void apply()
	{
	    // ba is the enclosing VByteArray's field. In the one use shown, that is the same object
	    // passed in as aVB.
	    ba = newValue;
	}

	public void repeal()
	{
	    ba = oldValue;
	}

	public boolean isNoOp()
	{
	    if (newValue==null)
		return (oldValue==null);
	    else
		return newValue.equals(oldValue);
	}
    }
}
