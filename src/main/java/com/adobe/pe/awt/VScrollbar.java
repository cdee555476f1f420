/*
 * Mirrors one axis of a ScrollerLogic as an AWT scrollbar and writes the user's scroll position
 * back into that axis's input value. The orientation, fixed at construction, chooses which of the
 * logic's values are bound. When change runs, it rebuilds the range from the logic's scroll
 * maximum, the out value and the aperture, caching them in the real* fields. componentShown
 * reapplies that cache, because the bar starts hidden. adjustmentValueChanged clamps the new
 * position and commits it through a Transactor.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VInt;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Scrollbar that follows the scroll values of a ScrollerLogic and commits user adjustments
 * back to the logic's input value.
 */
public class VScrollbar extends Scrollbar implements AdjustmentListener, ComponentListener, VObserver, StrobeContainer
{
	/**
	 * These four fields hold the last range computed by change, so setFromRealValues can reapply
	 * it when the component is shown.
	 */
	private int realMax;
	private int realMir;
	private int realVal;
	private int realVis;
	private ScrollerLogic logic;
	private boolean horizontal;
	
	VInt vInValue;		// also written from outside this class.
	/**
	 * This is the position the bar displays; user adjustments are written to vInValue instead.
	 */
	private VInt vOutValue;
	private VDimension vAperture;
	private VInt vContainee;

	private VStrobe strobe;

	//
	// Methods override/inherited from Scrollbar
	//

	public VScrollbar(ScrollerLogic logic, int orientation)
	{
		super(orientation);
		this.logic = logic;
		horizontal = orientation == Scrollbar.HORIZONTAL;
		// Horizontal bars bind the logic's H values and width; vertical bars bind the V values and
		// height. vAperture is shared by both.
		vInValue = horizontal ? logic.vHInValue : logic.vVInValue;
		vOutValue = horizontal ? logic.vHOutValue : logic.vVOutValue;
		vAperture = logic.vAperture;
		vContainee = horizontal ? logic.vContaineeWidth : logic.vContaineeHeight;
		
		setVisible(false);		// start out hidden.
		setEnabled(true);
		setCursor(Cursor.getDefaultCursor());
		
		setUnitIncrement(15);
		
		addComponentListener(this);
		addAdjustmentListener(this);
		// setStrobeActive forwards activation requests to this strobe.
		strobe = new VStrobe(this);
		setBackground(SystemColor.scrollbar);
	}

	/**
	 * A zero width or height is reported as 15, so a 0x200 bar reports 15x200 before it has been
	 * laid out.
	 */
	public Dimension getSize()
	{
		Dimension result = super.getSize();
		// never report a zero dimension.
		if(result.width == 0)
			result.width = 15;
		if(result.height == 0)
			result.height = 15;
		return result;
	}

	public void componentShown(ComponentEvent e)
	{
		// change may have run while the bar was hidden, so the cached range is applied now.
		setFromRealValues();
	}
	
	public void setBlockIncrement ( int v )
	{
		// Values below 1 are raised to 1, so 0 or -5 both become 1.
		if ( v < 1 )
			v = 1;
		super.setBlockIncrement( v );
	}
	
	private void setFromRealValues()
	{
		setValues(realVal, realVis, realMir, realMax);
	}
	
	public void setStrobeActive(Transaction ta, boolean active)
	{
		strobe.setActive(ta, active);
	}


	//
	// Methods support/inherited from VObserver
	//
	
	public void change(Requester gtr) throws WriteLockException
	{
		try
		{
			int scrollMax = horizontal ? logic.getHScrollMax(gtr) : logic.getVScrollMax(gtr);
			// A maximum of zero or less means there is nothing to scroll, and the bar is emptied.
			if(scrollMax > 0)
			{
				int scrollIn = vOutValue.intValue(gtr);
				Dimension d = vAperture.dimensionValue(gtr);
				int extent = horizontal ? d.width : d.height;
				realVal = scrollIn;
				realVis = extent;
				realMir = 0;
				// An AWT maximum includes the visible amount. With scrollMax 300 and extent 100,
				// realMax is 400 and the value can run from 0 to 300.
				realMax = scrollMax + extent;
				// The block increment is the extent minus 12, but at least 2: an extent of 100
				// gives 88, and an extent of 10 gives 2.
				int v = extent -12;
				setBlockIncrement(Math.max(2,v));
				setFromRealValues();
			}
			else
				setValues(0, 0, 0, 0);
		}
		catch ( WriteLockException wle )
		{
			// Write-lock failures propagate to the caller; any other failure empties the bar.
			throw wle;
		}
		catch (Exception e)
		{
			setValues(0, 0, 0, 0);
		}
		finally
		{
			// The layout is refreshed whatever the outcome.
			invalidate();
			validate();
		}
	}
	
	
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		final int eVal = e.getValue();
		// The event value is capped at realMax - realVis and then raised to at least realMir.
		final int scrollInValue = Math.min(realMax - realVis, eVal);
		
		// will need some thought if value in and max and vis are separately computed.
		final int safeScrollInValue = Math.max(realMir, scrollInValue);
		// The current position gets the same cap. With realMax 400 and realVis 100, a position of
		// 350 is reset to 300; an event value of 350 also clamps to 300, the two match, and 300 is
		// committed. If they differ, nothing is committed.
		final int scrollLimited = Math.min(realMax - realVis, getValue());
		if(scrollLimited != getValue())
			setValue(scrollLimited);
		if(safeScrollInValue !=scrollLimited)
			return;
		Transactor transactor = new Transactor()
				{
					public void buildChanges(Transaction ta) throws Exception
					{
						vInValue.setIntValue(ta, scrollLimited);
					}
				};

		try
		{
			// A failed commit is logged and dropped, and the bar keeps its position.
			transactor.commit();
		}
		catch (Exception exception)
		{
			Log.clog("VScrollbar.adjustmentValueChanged: " + exception.toString());
		}
	}
	
	/**
	 * Only componentShown does anything; the other component events are ignored.
	 */
	public void componentHidden(ComponentEvent e)
	{
		;
	}
	
	public void componentMoved(ComponentEvent e)
	{
		;
	}
	
	public void componentResized(ComponentEvent e)
	{
		;
	}
	
}
