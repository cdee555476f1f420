package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.VValue;

import java.util.Hashtable;

/**
 * Attached to a resource object (a font, pattern, shading or colour dictionary), it keeps one
 * virtual value for each Resources dictionary the object is used under, since the same object can
 * mean different things under different page or form resources. Subclasses say how the value for
 * one Resources reference is made.
 */
abstract class ResourceMultiplexer {

    /**
     * Keyed by the Resources reference. A null reference (no resources) cannot be a Hashtable key,
     * so its value is kept in noResourcesValue.
     */
    private Hashtable values = new Hashtable();
    private VValue noResourcesValue;

    /**
     * Makes the value for one Resources reference; called once per reference.
     */
    protected abstract VValue createVObjectForResources(PDFReference resources);

    /**
     * Returns the value for these resources, making it on the first request, so later requests
     * under the same resources get the same instance.
     */
    synchronized VValue getVObjectForResources(PDFReference resources) {
        if (resources == null) {
            if (noResourcesValue == null)
                noResourcesValue = createVObjectForResources(null);
            return noResourcesValue;
        }
        VValue value = (VValue) values.get(resources);
        if (value == null) {
            value = createVObjectForResources(resources);
            values.put(resources, value);
        }
        return value;
    }
}
