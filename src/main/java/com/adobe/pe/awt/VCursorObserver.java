/*
 * Applies a VCursor's value to a component as its cursor. change reads the cursor through the
 * requester and installs it. It falls back to the default cursor when the value is null or reading
 * fails. WriteLockException is the one exception it rethrows.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Component;
import java.awt.Cursor;

/**
 *  VCursorObserver sets the cursor on a given component to be a
 * given Cursor.
 */
public class VCursorObserver implements StrobeContainer, VObserver
{
	private VCursor vCursor;
	private Component comp;
	VStrobe strobe;

	public VCursorObserver(Component comp, VCursor vCursor)
	{
		this.comp = comp;
		this.vCursor = vCursor;
		strobe = new VStrobe(this);
	}

	public void change(Requester requester) throws WriteLockException
	{
		try
		{
			Cursor cursor = vCursor.cursorValue(requester);
			// A null cursor value is replaced by the platform default cursor, not passed on.
			if (cursor != null)
				comp.setCursor(cursor);
			else
				comp.setCursor(Cursor.getDefaultCursor());
		}
		catch (WriteLockException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			comp.setCursor(Cursor.getDefaultCursor());
		}
	}

    public void setStrobeActive(Transaction etransaction, boolean active)
    {
        strobe.setActive(etransaction, active);
    }
}
