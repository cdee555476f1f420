/*
 * Hands out cached lazy values that resolve a PDF shading for given page resources, in the same
 * way VPattern does for patterns. A shading name gets one VShadingByName per name in a Hashtable
 * kept as extension data on the resources reference. A shading reference gets one value per
 * resources reference through a VShadingMultiplexer kept on the shading reference. Each entry
 * point first registers VShadingProvider, which builds those tables and multiplexers.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdf.image.Shading;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValuePurgeable;

import java.util.Hashtable;

public abstract class VShading extends VValuePurgeable
{
    static final String VSHADING_TABLE_KEY = "VShadingTable";
    static final String VSHADING_MULTIPLEXER_KEY = "VShadingMultiplexer";

    static final String SHADING_KEY = "Shading";

    private static ExtensionDataProvider provider;

    /**
     * A miss creates and stores a VShadingByName, so later calls with the same name and resources
     * return the same object.
     */
    public static VShading getVShading(String shadeName, PDFReference pageResources)
        throws Exception
    {
        initProvider();

        Hashtable vShadesTable = (Hashtable)
            pageResources.getExtensionData(VSHADING_TABLE_KEY);

        VShading retval = (VShading)vShadesTable.get(shadeName);

        if (retval == null) {
            retval = new VShadingByName(shadeName, pageResources);
            vShadesTable.put(shadeName, retval);
        }

        return retval;
    }

    public static VShading getVShading(PDFReference shader, PDFReference pageResources)
    {
        initProvider();

        VShadingMultiplexer mux = (VShadingMultiplexer)
            shader.getExtensionData(VSHADING_MULTIPLEXER_KEY);

        return (VShading)mux.getVObjectForResources(pageResources);
    }
    
    /**
     * Registers one provider for both keys at most once; the null check runs under the class lock.
     */
    private static synchronized void initProvider()
    {
        if (provider == null) {
            provider = new VShadingProvider();
            Extension.registerProvider(VSHADING_MULTIPLEXER_KEY, provider);
            Extension.registerProvider(VSHADING_TABLE_KEY, provider);
        }
    }

    protected VShading(PDFReference pageResources)
    {
        this.pageResources = pageResources;
    }

    /**
     * Casts the value from objectValue, which computeObject below produces by calling the
     * subclass's computeShading.
     */
    public Shading shading(Requester r) throws Exception
    {
        return (Shading) objectValue(r);
    }

    protected final Object computeObject(Requester requester) throws Exception
    {
        return computeShading(requester);
    }

    protected abstract Shading computeShading(Requester requester) throws Exception;

    protected PDFReference pageResources;
}
