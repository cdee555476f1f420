/*
 * Holds a UIElement that is either set through the constructor or produced by a subclass's
 * computeUIElement. uiElementValue calls handleRequest and then returns the cached field, which
 * compute refreshes. The base computeUIElement throws ComputeSettableException, so only subclasses
 * that override it can be computed.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

public class VUIElement extends VValue
{
    private UIElement uiElement;

    // For derived classes that compute their element instead of having it set.
    protected VUIElement()
    {
    }
    
    public VUIElement(UIElement val)
    {
        uiElement = val;
        initializeSettable();
    }

    protected final void compute(Requester client) throws Exception
    {
    	uiElement = computeUIElement(client);
    }

    public UIElement uiElementValue(Requester client) throws Exception
    {
    	handleRequest(client);
    	return uiElement;
    }
    
    protected UIElement computeUIElement(Requester client) throws Exception
    {
    	throw new ComputeSettableException();
    }
}
