/*
 * Hands out cached lazy values that resolve a PDF pattern for given page resources. A named
 * pattern gets one VPatternByName per name, kept in a Hashtable stored as extension data on the
 * resources reference. A pattern reference gets one value per resources reference, through a
 * multiplexer stored as extension data on the pattern reference. Both paths first register
 * VPatternProvider, which builds those tables and multiplexers, and subclasses supply
 * computePattern as the computed value.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValuePurgeable;

import java.util.Hashtable;

public abstract class VPattern extends VValuePurgeable
{
    static final String VPATTERN_TABLE_KEY = "VPatternTable";
    static final String VPATTERN_MULTIPLEXER_KEY = "VPatternMultiplexer";

    static final String PATTERN_KEY = "Pattern";

    private static ExtensionDataProvider provider;

    /**
     * Looks the name up in the resources' table and creates and stores a VPatternByName on a miss,
     * so repeat calls with the same name and resources share one object.
     */
    public static VPattern getVPattern(String pattName, PDFReference pageResources)
        throws Exception
    {
        initProvider();

        Hashtable vPattTable = (Hashtable)
            pageResources.getExtensionData(VPATTERN_TABLE_KEY);

        VPattern retval = (VPattern)vPattTable.get(pattName);

        if (retval == null) {
            retval = new VPatternByName(pattName, pageResources);
            vPattTable.put(pattName, retval);
        }

        return retval;
    }

    public static VPattern getVPattern(PDFReference pattRef,
                                       PDFReference pageResources)
        throws Exception
    {
        initProvider();

        VPatternMultiplexer mux = (VPatternMultiplexer)
            pattRef.getExtensionData(VPATTERN_MULTIPLEXER_KEY);

        return (VPattern)mux.getVObjectForResources(pageResources);
    }

    /**
     * Registers one provider for both keys at most once; the null check runs under the class lock,
     * so concurrent first calls don't register twice.
     */
    private static synchronized void initProvider()
    {
        if (provider == null) {
            provider = new VPatternProvider();
            Extension.registerProvider(VPATTERN_TABLE_KEY, provider);
            Extension.registerProvider(VPATTERN_MULTIPLEXER_KEY, provider);
        }
    }

    protected VPattern(PDFReference pageResources)
    {
        this.pageResources = pageResources;
    }

    /**
     * Casts the value from the base class's objectValue, which computeObject below produces
     * through computePattern.
     */
    public Pattern patternValue(Requester r) throws Exception
    {
        return (Pattern) objectValue(r);
    }

    protected final Object computeObject(Requester requester) throws Exception
    {
        return computePattern(requester);
    }

    protected abstract Pattern computePattern(Requester requester) throws Exception;

    protected PDFReference pageResources;
}
