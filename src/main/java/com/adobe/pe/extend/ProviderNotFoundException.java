package com.adobe.pe.extend;

/*
 * This exception is thrown if the user requests extension data on an
 * Extensible but hasn't registered this type of extension before.
 */
public class ProviderNotFoundException extends RuntimeException {
    private String key;
    
    public ProviderNotFoundException( String key ) {
        // The key doubles as the message, so it shows up in stack traces.
        super( key );
        this.key = key;    
    }
}
