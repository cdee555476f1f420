package com.adobe.util;

import sunmisc.Ref;

//WeakRef is a reference which holds its object strongly while it is locked
//(each get() or set() locks it once) and hands the object back to Ref's
//reclaimable storage once every lock has been released with unlock() or
//unlockAll().

//This class extends Ref. Subclasses may override reconstitute() to
//rebuild the object after it has been reclaimed.

public class WeakRef extends Ref
{
    /**
     * NULLobject marks a stored null. myObject == null instead means the object has been handed to
     * Ref.
     */
    private static final Object NULLobject = new Object();

    private int refcount = 0;
    private Object myObject = NULLobject;

    public WeakRef() { }

    public WeakRef( Object o )
    {
        this();
        set( o );
    }

    public synchronized void set( Object o )
    {
        // Any value Ref still holds is discarded first. Each set counts as one lock.
        flush();
        myObject = o; // don't reconstitute since set over writes values
        if ( o == null ) 
            myObject = NULLobject;
        refcount++;
    }

    public boolean isValid()
    {
        // valid if held locally or still available from Ref
        return (myObject != null || check() != null);
    }

    public synchronized Object get()
    {
        Object o = null;
        if ( myObject == NULLobject )
            o = null;
        else if ( refcount != 0 )
            // we're locked, just return the object
            o = myObject;
        else
        {
            // When unlocked, the object is reloaded from Ref and may be null if it was reclaimed.
            // It is then held locally and Ref's copy is flushed.
            o = super.get();
            myObject = o; // whether it's null or not
            flush();
        }
        refcount++;
        return o;
    }


    public boolean isLocked()
    {
        return ( refcount > 0 );
    }

    // Call this function, once for each get(), when you no
    // longer wish to hold a ref to the object
    public synchronized void unlock()
    {
        // The last unlock hands the object back to Ref through setThing and drops the local strong
        // reference.
        if ( refcount > 0 && --refcount == 0 )
        {
            if ( myObject != null )
            {
                if ( myObject != NULLobject )
                {
                    setThing( myObject );
                    myObject = null;
                }
            }
        }
    }

    public synchronized void unlockAll()
    {
        if ( refcount > 0 )
        {
            if ( myObject != null )
            {
                if ( myObject != NULLobject )
                {
                    setThing( myObject );
                    myObject = null;
                }
            }
            // All locks are released at once, whatever the count was.
            refcount = 0;
        }
    }

    public synchronized void purge()
    {
        // Both the local object and Ref's copy are dropped, and the lock count resets to zero.
        flush();
        myObject = null;
        refcount = 0;
    }


    public synchronized void purgeIfUnreferenced()
    {
        if ( refcount == 0 ) purge();
    }


	/**
	 * Subclasses override this method. Here it returns null.
	 */
	public Object reconstitute()
		{ return null; };

      
    public static void gc()
    {
    }

}
