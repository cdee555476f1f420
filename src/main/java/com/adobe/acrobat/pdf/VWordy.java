/*
 * A lazy value holding a Wordy: wordyValue casts what computeObject produces, and computeWordy,
 * which subclasses can override, throws ComputeSettableException instead of computing anything.
 */
package com.adobe.acrobat.pdf;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValuePurgeable;

public class VWordy extends VValuePurgeable
{
    public Wordy wordyValue(Requester r) throws Exception
    {
        return (Wordy) objectValue(r);
    }

    protected Wordy computeWordy(Requester r) throws Exception
    {
        // this seems cheesy
        throw new ComputeSettableException();
    }

    protected Object computeObject(Requester r) throws Exception
    {
        return computeWordy(r);
    }
    
}
