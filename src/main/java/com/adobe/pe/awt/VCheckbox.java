package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VBoolean;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The class which creates a check box which is an observer of 2 VBooleans 
 * and responds to a state change on the check box by posting a transaction
 * on a synchronizer. The transactor sets the VBoolean.
 */
public class VCheckbox extends Checkbox 
	implements VObserver , StrobeContainer, ItemListener
{
	/**
	 * User clicks write vIn. The displayed state and enabled flag are read from vOut and vEnabled.
	 */
	VBoolean vIn;
	private VBoolean vOut, vEnabled;
	/**
	 * Each checkbox posts through its own synchronizer.
	 */
	private VSynchronizer checkboxSynchronizer = new VSynchronizer();
    private VStrobe strobe;

	public VCheckbox(String label, VBoolean vIn, VBoolean vOut) 
	{
		this(label, vIn, vOut, null);
	}

	public VCheckbox(String label, VBoolean vIn, VBoolean vOut, VBoolean vEnabled) 
	{
		super(label);
		this.vIn = vIn;
		this.vOut = vOut;
		this.vEnabled = vEnabled;
        strobe = new VStrobe(this);
		addItemListener(this);
	}

	public void setStrobeActive(Transaction esession, boolean active) 
	{
		strobe.setActive(esession, active);
	}

	public void change(Requester resource) throws WriteLockException 
	{
		// Read failures other than a write lock are ignored, and the box keeps its previous state
		// and enabled flag.
		try 
		{
			setState(vOut.booleanValue(resource));
			// A null vEnabled means the box is always enabled.
			setEnabled(vEnabled == null || vEnabled.booleanValue(resource));
		}
		catch(WriteLockException e) {throw e;}
		catch(Exception e) {}
	}

	public void itemStateChanged(final ItemEvent e) 
	{
		// create the transactor
		final boolean newVal = (e.getStateChange() == ItemEvent.SELECTED);
		// newVal is fixed when the event fires, so the transaction writes the state the user
		// selected.
		Transactor transactor = new Transactor() 
		{
			protected final void buildChanges(Transaction etransaction) throws Exception
			{
				vIn.setBooleanValue(etransaction, newVal);
			}
		};

		// post the transactor
		checkboxSynchronizer.setTransactor(null, transactor);
	}
}
