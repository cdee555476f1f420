package com.adobe.pe.notify;

import java.util.Vector;

public class Requester {
    
    /** whether or not this requester is currently dead */
    private boolean dead = false;
    
    /** the write lock exception which caused us to be interrupted */
    private WriteLockException interruptionException = null;
    
    /* The requestees over which we have ownership. */
    Vector requestees = new Vector();
    
    /**
     * Adding the same requestee twice is ignored. The back link is made after the requestees lock
     * is released, so addRequester never runs while that lock is held.
     */
    void addRequestee(VValue requestee) throws WriteLockException {
        boolean addedNewRequestee;
        synchronized (requestees) {
            if (isInterrupted()) {
                // Once interrupted, every later request fails with the same exception.
                throw interruptionException;
            }
            addedNewRequestee = !requestees.contains(requestee);
            if (addedNewRequestee)
                requestees.addElement(requestee);
        }
        if (addedNewRequestee)
            requestee.addRequester(this);
    }
    
    /** Interrupts this requester: it releases its requestees, and later
     *  requests fail with the write lock exception of the given transaction.
     */
    void interrupt(Transaction t) throws WriteLockException {
        // A dead requester has already released its requestees, so interrupting it again does
        // nothing.
        if (dead)
            return;
    	// With a null transaction, the requestees are released but this requester is not marked
    	// interrupted.
    	if (t != null)
    		interruptionException = t.getWriteLockException();
    	releaseRequestees();
    	interruptThis(t);
    }
    
    public void releaseRequestees() {
        if (dead)
            return;
        // Set before the loop, so a second release returns at once.
        dead = true;
        for (int i = 0; i < requestees.size(); i++) {
            ((VValue)requestees.elementAt(i)).removeRequester(this);
        }
    }
    
    public boolean isInterrupted() {
        return (interruptionException != null);
    }
    
	protected int countObservers(Vector temp) {
		return 0;
	}
    
    Transaction getOwnerTransaction() {
        return null;
    }

    int getOwnerTransactionWriteCycle() {
        return 0;
    }

	protected void interruptThis(Transaction t) throws WriteLockException {
        // Hook for subclasses; does nothing by default.
	}


}
