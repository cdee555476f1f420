package com.adobe.util;

/**
 * Checks of conditions the code takes for granted. A failed check throws
 * an AssertionError, whatever the JVM's -ea setting.
 */
public class Assert
{
    public static void notFalse( boolean condition )
    {
	if ( !condition )
	    throw new AssertionError( "assertion failed" );
    }

    public static void notNull( Object o )
    {
	notNull( o, "unexpected null" );
    }

    public static void notNull( Object o, String message )
    {
	if ( o == null )
	    throw new AssertionError( message );
    }
}
