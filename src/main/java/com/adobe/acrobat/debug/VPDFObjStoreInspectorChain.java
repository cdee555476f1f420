package com.adobe.acrobat.debug;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

/**
	Settable value holding a PDFObjStoreInspectorChain.
*/
public class VPDFObjStoreInspectorChain extends VValue implements DependencyInspectorFriend
{
	PDFObjStoreInspectorChain peObjStoreInspectorChain;


	/** Required by subclasses. */
	protected VPDFObjStoreInspectorChain()
	{
	}

	public VPDFObjStoreInspectorChain( PDFObjStoreInspectorChain value)
	{
		this.peObjStoreInspectorChain = value;
		initializeSettable();
	}

	/**
		Return this VPDFObjStoreInspectorChain's value.
		@param requester the requester relative to which this VPDFObjStoreInspectorChain's value is computed
		@return the value of this VPDFObjStoreInspectorChain
	*/
	public PDFObjStoreInspectorChain peObjStoreInspectorChainValue( Requester requester) throws Exception
	{
		handleRequest( requester);

		return peObjStoreInspectorChain;
	}

	/**
		Set this VPDFObjStoreInspectorChain's value within the given transaction.
	*/
	public void setPDFObjStoreInspectorChainValue( Transaction transaction, PDFObjStoreInspectorChain value) throws WriteLockException
	{
		transaction.registerChange( new VPDFObjStoreInspectorChainChange( value, this));
	}

	/**
		Compute the value of this VPDFObjStoreInspectorChain.
	*/
	protected final void compute( Requester requester) throws Exception
	{
		peObjStoreInspectorChain = computePDFObjStoreInspectorChain( requester);
	}

	/**
		Subclass hook for compute.  Concrete subclasses implement this method.
		@param r the requester relative to which to compute
		@return the computed PDFObjStoreInspectorChain
	*/
	protected PDFObjStoreInspectorChain computePDFObjStoreInspectorChain( Requester r) throws Exception
	{
		throw new ComputeSettableException();
	}

	class VPDFObjStoreInspectorChainChange extends VChange
	{
			/** The old value of the VPDFObjStoreInspectorChain. */
			private PDFObjStoreInspectorChain oldValue;

			/** The new value of the VPDFObjStoreInspectorChain. */
			private PDFObjStoreInspectorChain newValue;

			VPDFObjStoreInspectorChainChange( PDFObjStoreInspectorChain newValue, VPDFObjStoreInspectorChain vPDFObjStoreInspectorChain)
			{
				super( vPDFObjStoreInspectorChain);
				this.oldValue = vPDFObjStoreInspectorChain.peObjStoreInspectorChain;
				this.newValue = newValue;
			}

			/**
				Set this VPDFObjStoreInspectorChain's value to its new value.
			*/
			public void apply()
			{
				peObjStoreInspectorChain = newValue;
			}

			/**
				Set this VPDFObjStoreInspectorChain's value to its old value.
			*/
			public void repeal()
			{
				peObjStoreInspectorChain = oldValue;
			}

			/**
				Return true iff this VPDFObjStoreInspectorChainChange is a no-op.
				@return true iff this VPDFObjStoreInspectorChainChange is a no-op
			*/
			public boolean isNoOp()
			{
				if( newValue == null)
				{
					return oldValue == null;
				}

				return newValue.equals( oldValue);
			}

	}
}
