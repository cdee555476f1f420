package com.adobe.pe.extend;

import java.util.Hashtable;

/*
 * A proxy for an Extensible object which caches the extension data
 * obtained for each key.
 */
public class ExtensibleProxy {
    private Extensible target;
    private Hashtable table;
    
    public ExtensibleProxy( Extensible target ) {
        table = new Hashtable();
        this.target = target;
    }
    
    public Object getExtensionDataFor( String key ) {
        Object result;
        // Hashtable takes no null keys or values, so a null key, or a provider returning null,
        // throws NullPointerException here.
        if ( table.containsKey( key ) )
            result = table.get( key );
        else {
            result = Extension.getExtensionData( key, target );
            table.put( key, result );
        }            

        return result;
    }
    
    public boolean extensionDataExistsFor( String key ) {
        // True only once data for the key was fetched through this proxy; the registry is not
        // consulted.
        return table.containsKey( key );
    }
}
