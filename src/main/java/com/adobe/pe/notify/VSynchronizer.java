package com.adobe.pe.notify;

/**
 * Runs transactors, either synchronously or in a VSynchronizerThread
 * when asynchronous or interruptable.
 */
public class VSynchronizer {

    /**
     * The thread of the latest asynchronous transactor.
     */
    private VSynchronizerThread currThread = null;

    /**
     * Whether a new transactor may interrupt the previous one.
     */
    private boolean interruptable = false;
    
    /**
     * Whether transactors run asynchronously.
     */
    private boolean async;
    
    /**
     * The priority given at construction.
     */
    private int priority;
    
    /** Constructs a synchronizer running synchronously
     *  and uninterruptably.
     */
    public VSynchronizer() {
        this(false);
    }

    /** Constructs a synchronizer running synchronously
     *  or asynchronously.
     *
     * @see VSynchronizer()
     */
    public VSynchronizer(boolean async) {
        this(async, false);
    }
        
    /** Constructs a synchronizer, running synchronously or asynchronously,
     *  interruptably or not.
     * 
     * @see VSynchronizer()
     */
    public VSynchronizer(boolean async, boolean interruptable) {
        this(async, interruptable, 5);
    }

    /** Constructs a synchronizer running synchronously
     *  or asynchronously, with the given priority.
     *
     * @see VSynchronizer()
     */
    public VSynchronizer(boolean async, int priority) {
        this(async, false, priority);
    }

    /** Constructs a synchronizer with all settings given.
     * 
     * @see VSynchronizer()
     */
    public VSynchronizer(boolean async, boolean interruptable, int priority) {
        this.async = async;
        this.priority = priority;
        this.interruptable = interruptable;
    }
    
    /** Call this method to run your transactor.
     *
     * @see VSynchronizer()
     */
    public synchronized void setTransactor(TransactionExecutionContext exContext,
                                           Transactor transactor) {
        // An interruptable synchronizer always runs in a thread, even when not async, so that the
        // previous run can be interrupted.
        if (async || interruptable) {
            // Each thread is chained to the previous one and runs its transactor only after that
            // one has ended.
            currThread = new VSynchronizerThread(exContext, transactor,
                                                 currThread, interruptable);
            currThread.start();
        }
        else {
            // Runs once in the caller's thread. Unlike Transactor.commit, it does not retry after
            // a write lock failure.
            Transaction t = new Transaction();
            try {
                t.begin(exContext);
                transactor.buildChanges(t);
                t.finish();
            }
            catch (Exception exception) {
                t.abort(exception);
            }
        }
    }
                
    /* Interrupts the current thread and waits until it has ended.
	 * Returns whether or not there was any action to cancel.
	 */
    public synchronized boolean cancel() {
        boolean retVal = false;
    	// The outer loop starts over if this thread is interrupted while joining, so cancel
    	// returns only once the thread has ended.
    	while (currThread != null) {
            try {
                while (currThread.isAlive()) {
                    retVal = true;
                    // Interrupted again every 500 ms until the thread ends.
                    currThread.interrupt();
                    currThread.join(500);
                }
                // Cleared so that the next setTransactor starts a new chain.
                currThread = null;
            }
            catch (InterruptedException ignored) {
            }
    	}
        // False when there was no thread, or it had already ended.
        return retVal;
    }
}
