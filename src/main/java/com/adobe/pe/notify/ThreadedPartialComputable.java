package com.adobe.pe.notify;

/* A partial computable which runs its computation in its own thread.
 */
public abstract class ThreadedPartialComputable
    extends PartialComputable
    implements Runnable
{
    private Thread thread;
    
    protected ThreadedPartialComputable(Requester requester)
    {
        super( requester );
    }

    /**
     * Starts the computation thread, unless it was already started or
     * the computation is done.
     */
    protected final synchronized void beginComputing()
    {
        // At most one thread per computable, and none is started once the outcome is recorded.
        if (thread == null && !isDone()) {
            thread = new Thread(this, this + " computation thread");
            thread.start();
        }
    }

    /**
     * Runs the computation and records its outcome.
     */
    public void run()
    {
        try {
            compute(requester);
            setDone(null);
        }
        catch (Throwable t) {
            // The failure is recorded first so waiters wake up. ThreadDeath is rethrown so the
            // thread still dies.
            setDone(t);
            if (t instanceof ThreadDeath) {
                throw (ThreadDeath)t;
            }
        }
    }
    
    abstract protected void compute(Requester requester)
        throws Exception;
}
