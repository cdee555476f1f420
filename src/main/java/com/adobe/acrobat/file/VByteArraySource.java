/*
 * Holds a ByteArraySource as a value that changes only through a Transaction, and offers a
 * VByteArray derived from it. The derived array asks this object for its current source through
 * byteArraySourceValue and returns that source's byte array, or null when there is no source.
 * Changes are registered as VByteArraySourceChange objects, which set or restore the stored value.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.VByteArray;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VByteArraySource extends VValue
{
	private VByteArray vByteArray = null;

	ByteArraySource value;
	protected VByteArraySource()
	{
	}
	public VByteArraySource(ByteArraySource init)
	{
		value = init;
		initializeSettable();
	}

	public VByteArray getVByteArray()
	{
		// Built once on first call and cached, so every caller shares the same derived VByteArray.
		if (vByteArray == null)
		{
			vByteArray = new VByteArray()
				{
					protected final ByteArray computeByteArray(Requester requester)
						throws Exception
					{
						ByteArraySource bas;
						bas = byteArraySourceValue(requester);
						if (bas == null)
						{
							return null;
						}
						else
						{
							return bas.getByteArray();
						}
					}
				};
		}
		return vByteArray;
	}

	public void setByteArraySourceValue(Transaction transaction, ByteArraySource newValue)
		throws WriteLockException
	{
		// The value is not set here; it changes only when the transaction applies the registered
		// change.
		transaction.registerChange(new VByteArraySourceChange(newValue, this));
	}

	protected final void compute(Requester requester) throws Exception
	{
		value = computeByteArraySource(requester);
	}

	/**
	 * The base version throws ComputeSettableException, so a subclass made with the protected
	 * constructor must override this to compute a value.
	 */
	protected ByteArraySource computeByteArraySource(Requester requester) throws Exception
	{
		throw new ComputeSettableException();
	}

	public ByteArraySource byteArraySourceValue(Requester requester) throws Exception
	{
		handleRequest(requester);
		return value;
	}



	class VByteArraySourceChange extends VChange
	{
		private ByteArraySource 		oldValue;
		private ByteArraySource			newValue;

		VByteArraySourceChange(ByteArraySource newValue, VByteArraySource vByteArraySource)
		{
			super(vByteArraySource);
			// The current value is captured when the change is created, so repeal can restore it.
			this.oldValue = vByteArraySource.value;
			this.newValue = newValue;
		}

		public void apply()
		{
			VByteArraySource.this.value = newValue;
		}

		public void repeal()
		{
			VByteArraySource.this.value = oldValue;
		}

		public boolean isNoOp()
		{
			// This compares with equals and treats two nulls as equal, so setting an equal source
			// is a no-op.
			return oldValue == null ? newValue == null : oldValue.equals(newValue);
		}
	}
}
