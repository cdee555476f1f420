package com.adobe.pe.notify;

/**
 * A strobe registers itself with the transaction that writes it, and
 * when notified by that transaction calls its observer, as long as it
 * is active.
 */
public class VStrobe extends VValue implements DependencyInspectorFriend {
    
    /**
     * The observer which is called when the strobe synchronizes.
     */
    VObserver vObserver;
    
    /**
     * Whether the strobe is active; an inactive strobe does not call its
     * observer. Strobes start inactive.
     */
    private boolean active = false; 

    public VStrobe(VObserver observer) {
        super();
        this.vObserver = observer;
    }

    /**
     * Registers this strobe with the transaction, so that it gets notified.
     */
public void prepareWrite(Transaction t) throws WriteLockException {
	super.prepareWrite(t);
	// super.prepareWrite comes first, so if write access fails the strobe is not queued for
	// notification.
	t.registerStrobe(this);
}

    /**
     * Activates or deactivates the strobe. A change of state writes the
     * strobe in the given transaction.
     */
public synchronized void setActive( Transaction t, boolean active ) {
	// Only a change of state writes the strobe, so repeating the same call queues no notification.
	if ( this.active != active ) {
		this.active = active;
		try {
			// A write lock exception is dropped, and the new state is kept anyway.
			prepareWrite( t );
		} catch ( WriteLockException fuse ) { 
		}
	}
}

    void notify( Transaction t ) throws WriteLockException {
        // Any other exception is dropped here, so one strobe's failure does not stop the
        // transaction's notification loop.
        try {
            handleRequest( null );
        } catch ( WriteLockException e ) {
            throw e;
        } catch ( Exception e ) {
        }
    }
    
    /**
     * Calls the observer if the strobe is active, then purges the
     * dependencies.
     */
    protected void synchronize( Requester requester ) throws WriteLockException {
        try {
            if ( active ) {	
                vObserver.change( requester );
            }
        } finally {
            // Dependencies are purged even if the observer throws.
            purgeDependencies(false, true);
        }
    }
    
    /**
     * Observed only while active.
     */
    public boolean unobserved() {
        return !active;
    }

    protected void compute( Requester r )
        throws Exception {
        synchronize( r );
    }

    public String getInfo(int kind) {
        // A strobe without an observer reports a fixed placeholder.
        if (vObserver == null) {
            return "<< sleeping strobe >>";
        }
        if (vObserver instanceof DependencyInspectorFriend)
            return ((DependencyInspectorFriend)vObserver).getInfo(kind);
        if (kind == kValue)
            return vObserver.toString();
        return super.getInfo(kind);
    }
}
