/*
 * Allocates arrays and StringBuffers with one retry: if the first allocation throws
 * OutOfMemoryError, collectMemory logs and requests a garbage collection, then the same allocation
 * runs again and a second OutOfMemoryError reaches the caller. arraySet fills array ranges through
 * reflection, so it works for primitive and object arrays alike.
 */
package com.adobe.util;

import java.lang.reflect.Array;

public class MemUtil
{
/*******************************************************************************
* arraySet - sets multiple elements of an array to a specified value
********************************************************************************/
    public static void arraySet( Object array, int start, int count, Object value )
    {
        // set the first element, then keep doubling the filled region by copying it
        if ( count == 0 )
            return;
        // Seeds one element, then each pass copies the filled prefix right after itself, doubling
        // it; for count 5: m=1 copies 1 (2 filled), m=2 copies 2 (4 filled), m=4 copies min(4,1)=1
        // (5 filled), then m=8 ends the loop.
        Array.set(array, start, value);
        for (int m = 1; m < count; m += m)
            System.arraycopy(array, start, array, start + m, Math.min(m, count - m));
    }

/*******************************************************************************
* arraySet - set a single array to a specified value
********************************************************************************/
    public static void arraySet( Object array, Object value )
    {
        // Fills the whole array; the value must match the component type, such as an Integer for
        // an int array, or Array.set throws.
        arraySet( array, 0, Array.getLength( array ), value );
    }


/*******************************************************************************
* allocXXXX - allocate an array of some base type
********************************************************************************/

    public static byte   [] allocByte   ( int n )
    {
        byte [] a;
        try { a = new byte   [n]; }
        catch (OutOfMemoryError e) { collectMemory(n); a = new byte   [n]; }
        return a;
    }

    public static char   [] allocChar   ( int n )
    {
        char [] a;
        try { a = new char   [n]; }
        catch (OutOfMemoryError e) { collectMemory(n*2); a = new char   [n]; }
        return a;
    }

    public static short  [] allocShort  ( int n )
    {
        short [] a;
        try { a = new short  [n]; }
        catch (OutOfMemoryError e) { collectMemory(n*2); a = new short  [n]; }
        return a;
    }

    public static int    [] allocInt    ( int n )
    {
        int [] a;
        // The number passed to collectMemory is the request in bytes, n times the element size,
        // and is used only in its log message.
        try { a = new int    [n]; }
        catch (OutOfMemoryError e) { collectMemory(n*4); a = new int    [n]; }
        return a;
    }

    public static long   [] allocLong   ( int n )
    {
        long [] a;
        try { a = new long   [n]; }
        catch (OutOfMemoryError e) { collectMemory(n*8); a = new long   [n]; }
        return a;
    }

    public static float  [] allocFloat  ( int n )
    {
        float [] a;
        try { a = new float  [n]; }
        catch (OutOfMemoryError e) { collectMemory(n*4); a = new float  [n]; }
        return a;
    }

    public static double [] allocDouble ( int n )
    {
        double [] a;
        try { a = new double [n]; }
        catch (OutOfMemoryError e) { collectMemory(n*8); a = new double [n]; }
        return a;
    }


    public static Object [] allocObject ( int n )
    {
        Object [] a;
        try { a = new Object [n]; }
        catch (OutOfMemoryError e) { collectMemory(n*4); a = new Object [n]; }
        return a;
    }


    public static StringBuffer allocStringBuffer( int n )
    {
        StringBuffer a;
        try { a = new StringBuffer(n); }
        catch (OutOfMemoryError e) { collectMemory(n*2); a = new StringBuffer(n); }
        return a;
    }

    /**
     * Returns s itself when its capacity already reaches n; otherwise returns a new buffer holding
     * a copy of s's characters, so callers must keep the returned reference.
     */
    public static StringBuffer ensureStringBufferCapacity( StringBuffer s, int n )
    {
        if ( s.capacity() >= n )
            return s;
        // Grows by at least 1024: capacity 16 with n 100 gives max(102, 1040) = 1040.
        int n1 = Math.max( n+2, s.capacity()+1024 );
        StringBuffer a;
        try { a = new StringBuffer(n1); }
        catch (OutOfMemoryError e) { collectMemory( n1*2 ); a = new StringBuffer(n1); }
        int len = s.length();
        for ( int i = 0; i < len; i++ )
            a.append(s.charAt(i));
        return a;
    }


/*******************************************************************************
* collectMemory - do an aggressive gc (to be called when out of memory)
********************************************************************************/
    public static void collectMemory( int howMuchYouWant ) {
	// Logs the requested size and the free memory before and after asking WeakRef and then the JVM
	// to collect; System.gc is only a request, so the retry may still fail.
	Runtime rt = Runtime.getRuntime();
	Log.clog( "Need "+howMuchYouWant+" bytes. " +
		       "Free memory: " + rt.freeMemory());
        WeakRef.gc();
	System.gc();
	Log.clog( " -> " + rt.freeMemory() + "\n");
    }


    /**
     * The zero appears only in the log line.
     */
    public static void collectMemory() { collectMemory( 0 ); }



}
