package com.adobe.pe.extend;

/**
 * A source of extension data, looked up by string key.
 */
public interface Extensible {
    
    /**
     * Requests extension data from this Extensible.
     */
    Object getExtensionData(String key);
    
    /**
     * Returns whether data is available for this extension.
     */
    boolean extensionDataIsAvailable(String key);
}
