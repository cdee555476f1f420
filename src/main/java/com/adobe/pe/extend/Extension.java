package com.adobe.pe.extend;

import java.util.Hashtable;

/**
 * The extension mechanism. Programs register an ExtensionDataProvider
 * under a key; extension data for that key is then produced by the
 * provider for the Extensible it is requested for.
 * 
 * @see ExtensionDataProvider
 */
public class Extension {
    
    /**
     * A static registry of all the ExtensionProviders which have registered
     * themselves with this Extension mechanism.
     */
    private static Hashtable registry = new Hashtable();
    
    /**
     * Returns an object which contains Extension data for this key, generated
     * from the Extensible specified.
     */
    public static Object getExtensionData( String key, Extensible target ) {
        // Throws ProviderNotFoundException for an unregistered key. Nothing is cached here, so the
        // provider is called on every request.
        return getProvider( key ).provide( key, target );
    }
    
    /**
     * Registers an extension, identified by key, with the Extension mechanism.
     * Once registered, requesting extension data for key provides the data
     * specified by "provider".
     */
    public static void registerProvider( String key,
                                         ExtensionDataProvider provider ) {
        // A later registration under the same key replaces the earlier provider.
        registry.put( key, provider );
    }
    
    private Extension() {
    } // an Extension is never instantiated

    /**
     * Returns the Provider for this key. Throws a ProviderNotFoundException
     * if this key was not registered here previously.
     */
    private static ExtensionDataProvider getProvider( String key ) {
        // Checked first because Hashtable.get returns null for a missing key, which would only
        // fail later when provide is called on it.
        if ( !registry.containsKey( key ) )
            throw new ProviderNotFoundException( key );

        return (ExtensionDataProvider)registry.get( key );
    }
}
