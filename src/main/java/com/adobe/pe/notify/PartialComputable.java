package com.adobe.pe.notify;

import com.adobe.pe.util.PEUtil;

/* A PartialComputable is a computation which may finish at a later time.
 * Callers block in throwTerminationException() until the computation
 * is marked done, and then get the exception that terminated it, if any.
 */
public abstract class PartialComputable
{
    private boolean done; // whether the last computation has been executed
    protected Requester requester;
    // the requester object used for the computation
    private Throwable terminationException; // the exception that terminated computation
    
    protected PartialComputable(Requester requester)
    {
        this.requester = requester;
    }
    
    protected boolean isDone()
    {
        return done;
    }

    /**
     * The basic blocking operation.
     *
     * @exception Exception the exception that terminated computation
     */
    protected synchronized void throwTerminationException()
        throws Exception
    {
        // A loop rather than a single wait, so a spurious wakeup waits again. The notifyAll in
        // setDone releases every waiter.
        while (!done) {
            wait();
        }
        // A null termination exception means the computation finished normally, so return quietly.
        if (terminationException != null) {
            PEUtil.throwThrowable(terminationException);
        }
    }

    /**
     * Called when the computation method has executed; only the first
     * call has an effect.
     */
    protected synchronized void setDone(Throwable t)
    {
        if (!done) {
            done = true;
            terminationException = t;
            notifyAll();
        }
    }
}
