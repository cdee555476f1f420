package com.adobe.acrobat.vtypes;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

/**
*	An object which has a DashArray value that is settable by subclass
*/
public class VDashArray extends VValue
{
	/**
	 * The change record reads these package-visible fields through its dirtySource argument.
	 */
	double dashArray[];
	double dashPhase;


	/**
	*	A protected constructor for subclasser's use only.
	*/
	protected VDashArray ()
	{
	}
	
	
	/**
	*	Construct from a DashArray value.
	*/
	public VDashArray (double dashPhase, double dashArray[])
	{
		this.dashPhase 	= dashPhase;
		this.dashArray 	= dashArray;
		initializeSettable();
	}


	/**
	*	Set the DashArray value
	*/
	public void setDash (Transaction t, double dashPhase, double dashArray[]) throws Exception
	{
		// Nothing is assigned here; the transaction applies the change and can repeal it. The
		// array is kept by reference.
		t.registerChange(new VDashArrayChange(dashPhase, dashArray, this));
	}


	/**
	*	Answer the dashPhase
	*/
	public double dashPhaseValue (Requester r) throws Exception
	{
		handleRequest(r);
		return dashPhase;
	}


	/** 
	* 	Answer the dashArray
	*/
	public double[] dashArrayValue (Requester r) throws Exception
	{
		handleRequest(r);
		return dashArray;
	}


	/**
	*	Compute
	*/
	protected final void compute (Requester r) throws Exception
	{
		// Phase is computed before the array; both are overwritten on every compute.
		dashPhase = computeDashPhase(r);
		dashArray = computeDashArray(r);
	}


	/** 
	*	Compute the dash array.
	*/	
	protected double[] computeDashArray (Requester r) throws Exception
	{
		// By default there is no dash array (null) and the phase is 0.0.
		return null;
	}

	/** 
	*	Compute the dash phase.
	*/	
	protected double computeDashPhase (Requester r) throws Exception
	{
		return 0.0;
	}


	//--------------------------------------------------------------------------------
	//		VDashArrayChange
	//--------------------------------------------------------------------------------

	class VDashArrayChange extends VChange
	{
		private double oldDashPhase;
		private double oldDashArray[];
		private double newDashPhase;
		private double newDashArray[];


		/**
		*	Ivar initialization.
		*/
		VDashArrayChange (double dashPhase, double dashArray[], VDashArray dirtySource)
		{
			super(dirtySource);
			// The old values are captured when the change is created, not when it is applied, so
			// repeal restores that snapshot.
			oldDashPhase = dirtySource.dashPhase;
			oldDashArray = dirtySource.dashArray;
			newDashPhase = dashPhase;
			newDashArray = dashArray;
		}


		/**
		*	Install the new data.
		*/
		public void apply ()
		{
			// This writes to the enclosing instance, which is the same object as dirtySource when
			// the change comes from setDash.
			VDashArray.this.dashPhase = newDashPhase;
			VDashArray.this.dashArray = newDashArray;
		}


		/**
		*	Undo the changes.
		*/
		public void repeal ()
		{
			VDashArray.this.dashPhase = oldDashPhase;
			VDashArray.this.dashArray = oldDashArray;
		}

	}
}
