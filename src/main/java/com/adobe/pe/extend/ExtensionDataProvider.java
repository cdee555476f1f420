package com.adobe.pe.extend;

/**
 * An ExtensionDataProvider packages up the data to be used in the
 * extension mechanism for the keys it is registered under.
 */
public interface ExtensionDataProvider {
    
    /**
     * Returns the data associated with this key for the given extensible.
     */
    Object provide( String key, Extensible target );
}
