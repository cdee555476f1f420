package com.adobe.acrobat.gui;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValuePurgeable;

/**
 * VOrnamentList is a version value for OrnamentList objects.
 * 
 * @see OrnamentList
 */
public class VOrnamentList extends VValuePurgeable
{

    /**
     * The value of a VOrnamentList is an OrnamentList.
     * 
     * @return the value of a VOrnamentList.
     * @exception Exception
     */
    OrnamentList ornamentListValue(Requester r) throws Exception
        { return (OrnamentList)(objectValue(r)); }

    /**
     * Computes the OrnamentList.
     * 
     * @return the OrnamentList.
     * @exception Exception
     */
    protected Object computeObject(Requester r) throws Exception
        { return computeOrnamentList(r); }

    /**
     * Computes the OrnamentList.
     * A default function that throws a ComputeSettableException.
     * 
     * @return the OrnamentList.
     * @exception Exception
     */
    protected OrnamentList computeOrnamentList(Requester r) throws Exception
        { throw new ComputeSettableException(); }

}
