/*
 * Holds a Cursor that is computed on demand. cursorValue asks handleRequest to bring the value up
 * to date, then returns the stored field. compute fills that field from computeCursor, which
 * subclasses must override.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

import java.awt.Cursor;

public class VCursor extends VValue 
{
    private Cursor cursor;

    protected VCursor() {}

    /**
     * Return the Cursor, forcing recalculation if necessary
     */
    public Cursor cursorValue(Requester resource) throws Exception 
	{
        handleRequest(resource);
        return cursor;
    }

    /**
     * Handle re-calculation of the Cursor
     */
    protected final void compute(Requester resource) throws Exception
    {
        cursor = computeCursor(resource);
    }
    /**
     * The base version throws, so a subclass has to supply the cursor.
     */
    protected Cursor computeCursor(Requester resource) throws Exception
    {
        throw new ComputeSettableException();
    }

}
