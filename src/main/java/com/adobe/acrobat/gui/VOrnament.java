/*
 * Abstract version value for an Ornament: ornamentValue calls handleRequest, whose compute stores
 * what the subclass's computeOrnament returns, and then hands back that stored ornament.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

public abstract class VOrnament extends VValue  {

    private Ornament ornament;

    protected VOrnament () {
        }

    public Ornament ornamentValue (Requester r) throws Exception {
        handleRequest(r);
        return ornament; }

    protected final void compute (Requester r) throws Exception {
        ornament = computeOrnament(r); }
        
    protected abstract Ornament computeOrnament (Requester r) throws Exception;
}
