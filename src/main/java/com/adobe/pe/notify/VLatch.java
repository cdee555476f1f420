package com.adobe.pe.notify;

import com.adobe.pe.vtypes.VBoolean;

/*
 * A VLatch is a value with a latched flag. Every write unlatches it;
 * subclasses compute their latches only while it is latched.
 */
public abstract class VLatch extends VValue {
    
    /** Whether or not the latch is currently latched. */
    private VBoolean vLatched;

    public VLatch() {
        // A new latch starts latched.
        vLatched = new VBoolean(true);
    }

    /**
     * Marks the latch as latched.
     */
    public void latch( Transaction t ) throws Exception {
        vLatched.setBooleanValue( t, true );
    }
        
    public boolean isLatched( Requester requester ) throws Exception {
        // Records the requester's dependency on this value before reading the flag.
        handleRequest( requester );
        return vLatched.booleanValue( requester );
    }

    /**
     * Whenever we change, we unlatch.
     */
    void prepareWrite(Transaction t) throws WriteLockException {
        super.prepareWrite(t);
        // super.prepareWrite comes first, so a write lock exception leaves the flag unchanged.
        vLatched.setBooleanValue( t, false );
    }

    /* Computes the latches only while latched.
     */
    final protected void compute( Requester requester ) throws Exception {
        if ( vLatched.booleanValue( requester ) ) {
            computeLatches( requester );
        }
    }
    
    /* Creates a dependency upon the given value. Write lock exceptions
     * are passed on; other exceptions are ignored.
     */
    protected void query( VValue value, Requester r )
        throws WriteLockException {
        try {
            value.handleRequest( r );                
        } catch ( WriteLockException e ) {
            // Rethrown so the caller's transaction can abort and retry; any other failure of the
            // queried value is dropped.
            throw e;
        } catch ( Exception e ) {
            // just ignore the error...
        }        
    }

    protected abstract void computeLatches( Requester r )
        throws WriteLockException;
}
